// Stand-in for the old Weibo SDK 4.x (a sign-in and share service that is not served).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void onFailure(WbConnectErrorMessage message);

    void cancel();
}
