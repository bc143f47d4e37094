// Stand-in for the Facebook SDK's share dialog (facebook-share; the real one needs the Facebook app or Facebook's
// servers, which can't be had here): show keeps the content in ShareDialog.shared and reports, on the main thread,
// the result set in ShareDialog.result (tests set it; success by default) to the registered callback.
package com.facebook.share.widget;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareDialog {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    /** The result every share reports. */
    public static volatile int result = RESULT_SUCCESS;
    /** Every content shared, oldest first. */
    public static final List<ShareLinkContent> shared = new CopyOnWriteArrayList<>();

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        int answer = result;
        if (answer == RESULT_SUCCESS) {
            shared.add(content);
        }
        FacebookCallback<Sharer.Result> to = callback;
        if (to == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == RESULT_SUCCESS) {
                to.onSuccess(new Sharer.Result(null));
            } else if (answer == RESULT_CANCEL) {
                to.onCancel();
            } else {
                to.onError(new FacebookException("share failed"));
            }
        });
    }
}
