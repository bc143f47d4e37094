// Stand-in for ShareSDK's WeChat platform name (see stubs/sharesdk/cn/sharesdk/framework/ShareSDK.kt).
package cn.sharesdk.wechat.friends

object Wechat {
    const val NAME = "Wechat"
}
