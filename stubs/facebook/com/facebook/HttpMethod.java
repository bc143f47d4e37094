// Stand-in for the Facebook SDK (see login/LoginManager.java).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
