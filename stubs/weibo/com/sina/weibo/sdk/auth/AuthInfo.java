// Stand-in for the old Weibo SDK 4.x (a sign-in and share service that is not served): the app's key, redirect URL
// and scope, which nothing here needs.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
