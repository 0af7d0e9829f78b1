// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException: no account has that email.
package com.google.firebase.auth;

/**
 * Extends Exception directly in this stub, unlike Firebase, where it is a FirebaseAuthException
 * carrying an error code.
 */
public class FirebaseAuthInvalidUserException extends Exception {

    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
