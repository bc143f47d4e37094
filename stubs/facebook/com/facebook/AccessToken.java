// Stand-in for the Facebook SDK (its sign-in and graph need Facebook's servers, which can't be had here; see
// login/LoginManager.java): the access token a sign-in gives, and the one signed in now.
package com.facebook;

public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** The token of the signed-in user; null when signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
