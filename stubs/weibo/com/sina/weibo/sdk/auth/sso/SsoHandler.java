// Stand-in for the old Weibo SDK 4.x (a sign-in and share service that is not served). There is no Weibo app to
// sign in with: authorize answers, on the main thread, with the account set in SsoHandler.account (tests set it),
// and reports cancel when none is set.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    /** The Weibo account a sign-in gives; null: the user cancels. */
    public static volatile Oauth2AccessToken account;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        Oauth2AccessToken token = account;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) {
                listener.onSuccess(token);
            } else {
                listener.cancel();
            }
        });
    }

    /** authorize has already answered; an activity result has nothing more to carry. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
