// Stand-in for Firebase Auth's AuthCredential: a Facebook access token to sign in with.
package com.google.firebase.auth;

public class AuthCredential {
    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
