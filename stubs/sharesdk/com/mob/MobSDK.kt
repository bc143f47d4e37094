// Stand-in for MobSDK (com.mob), ShareSDK's base (see stubs/sharesdk/cn/sharesdk/framework/ShareSDK.kt): the
// user's privacy-policy answer is only recorded.
package com.mob

object MobSDK {
    @JvmStatic
    var policyGranted: Boolean? = null
        private set

    @JvmStatic
    fun submitPolicyGrantResult(granted: Boolean) {
        policyGranted = granted
    }
}
