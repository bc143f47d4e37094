// Stand-in for the Facebook SDK's sign-in (facebook-login): the real one asks Facebook's servers, which can't be had
// here. There is no Facebook to sign in with: a sign-in answers, on the main thread, the callback last registered
// (until its manager unregisters it) with the account set in LoginManager.account (tests set it), and reports cancel
// when none is set. The signed-in token is AccessToken.getCurrentAccessToken() until logOut.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    /** The Facebook user a sign-in gives, as the graph's user fields (id, name, email, picture); null: the user cancels. */
    public static volatile JSONObject account;

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        if (callbackManager == this.callbackManager) {
            callback = null;
        }
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        JSONObject user = account;
        FacebookCallback<LoginResult> answer = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                if (answer != null) {
                    answer.onCancel();
                }
                return;
            }
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), user.optString("id"));
            AccessToken.setCurrentAccessToken(token);
            if (answer != null) {
                answer.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
