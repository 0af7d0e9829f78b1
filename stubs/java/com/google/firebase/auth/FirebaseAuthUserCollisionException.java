// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException: the email already has an account.
package com.google.firebase.auth;

/**
 * Extends Exception directly in this stub, unlike Firebase, where it is a FirebaseAuthException
 * carrying an error code.
 */
public class FirebaseAuthUserCollisionException extends Exception {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
