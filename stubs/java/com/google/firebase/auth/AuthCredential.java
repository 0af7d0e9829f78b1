// Stand-in for Firebase Auth's AuthCredential (c_2): a Facebook access token to sign in with.
package com.google.firebase.auth;

public class c_2 {
    final String token;

    c_2(String token) {
        this.token = token;
    }
}
