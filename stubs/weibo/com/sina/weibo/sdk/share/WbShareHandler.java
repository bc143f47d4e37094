// Stand-in for the old Weibo SDK 4.x (a sign-in and share service that is not served). There is no Weibo app to
// share to: shareMessage keeps the message in WbShareHandler.shared and reports, on the main thread, the result set
// in WbShareHandler.result (tests set it; success by default) to the activity when it is a WbShareCallback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WbShareHandler {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    /** The result every share reports. */
    public static volatile int result = RESULT_SUCCESS;
    /** Every message shared, oldest first. */
    public static final List<WeiboMultiMessage> shared = new CopyOnWriteArrayList<>();

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
        registered = true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        int answer = registered ? result : RESULT_FAIL;
        if (answer == RESULT_SUCCESS) {
            shared.add(message);
        }
        if (activity instanceof WbShareCallback) {
            new Handler(Looper.getMainLooper()).post(() -> report(answer, (WbShareCallback) activity));
        }
    }

    /** shareMessage has already reported; a result intent has nothing more to carry. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }

    private static void report(int answer, WbShareCallback callback) {
        if (answer == RESULT_SUCCESS) {
            callback.onWbShareSuccess();
        } else if (answer == RESULT_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
