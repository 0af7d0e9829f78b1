// Stand-in for Facebook Login's AccessToken: the current token is whatever the process set.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    // Makes a token current (null: none), as a finished Facebook login would.
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
