// Stand-in for the Facebook SDK's graph requests (Facebook's graph can't be had here): a GET of the signed-in user
// ("/<user id>/" or "me") answers, on the main thread, with the fields asked for (?fields=) of the account set in
// LoginManager.account; anything else answers with no JSON, as an error does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        JSONObject answer = answer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(new GraphResponse(answer));
            }
        });
    }

    private JSONObject answer() {
        JSONObject account = LoginManager.account;
        String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
        if (account == null || accessToken == null || httpMethod != HttpMethod.GET
                || !accessToken.getUserId().equals(account.optString("id"))
                || !(path.equals("me") || path.equals(accessToken.getUserId()))) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject user = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim().split("[.{]")[0];
                if (account.has(name)) {
                    user.put(name, account.get(name));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return user;
    }
}
