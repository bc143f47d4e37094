// Stand-in for ShareSDK's QQ platform name (see stubs/sharesdk/cn/sharesdk/framework/ShareSDK.kt).
package cn.sharesdk.tencent.qq

object QQ {
    const val NAME = "QQ"
}
