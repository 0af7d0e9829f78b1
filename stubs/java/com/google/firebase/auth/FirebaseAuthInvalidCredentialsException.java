// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (k): wrong password or malformed email.
package com.google.firebase.auth;

public class k extends Exception {

    public k(String message) {
        super(message);
    }
}
