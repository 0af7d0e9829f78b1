// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (k): wrong password or malformed email.
package com.google.firebase.auth;

public class k extends FirebaseAuthException {

    public k(String message) {
        super(message);
    }
}
