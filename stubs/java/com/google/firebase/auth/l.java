// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (l): no account has that email.
package com.google.firebase.auth;

public class l extends FirebaseAuthException {

    public l(String message) {
        super(message);
    }
}
