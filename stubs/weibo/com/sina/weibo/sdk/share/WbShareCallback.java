// Stand-in for the old Weibo SDK 4.x (a sign-in and share service that is not served).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
