// Stand-in for Facebook Login's AccessToken (a_2): the current token is whatever the process set.
package com.facebook;

public class a_2 {
    private static a_2 current;

    private final String token;

    public a_2(String token) {
        this.token = token;
    }

    // The token string.
    public String i() {
        return token;
    }

    public static synchronized a_2 getCurrentAccessToken() {
        return current;
    }

    // Makes a token current (null: none), as a finished Facebook login would.
    public static synchronized void setCurrentAccessToken(a_2 token) {
        current = token;
    }
}
