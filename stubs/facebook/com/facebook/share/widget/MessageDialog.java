// Stand-in for the Facebook SDK's message dialog (facebook-share; the real one needs the Messenger app): show keeps
// the content in ShareDialog.shared when ShareDialog.result is success.
package com.facebook.share.widget;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
    public static void show(Fragment fragment, ShareLinkContent content) {
        if (ShareDialog.result == ShareDialog.RESULT_SUCCESS) {
            ShareDialog.shared.add(content);
        }
    }
}
