// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (l): no account has that email.
package com.google.firebase.auth;

public class l extends Exception {

    public l(String message) {
        super(message);
    }
}
