// Stand-in for Firebase Auth's FacebookAuthProvider (g_2): turns a Facebook token into a credential.
package com.google.firebase.auth;

public class g_2 {

    public static c_2 a(String accessToken) {
        return new c_2(accessToken);
    }
}
