// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: wrong password or malformed email.
package com.google.firebase.auth;

/**
 * Extends Exception directly in this stub, unlike Firebase, where it is a FirebaseAuthException
 * carrying an error code.
 */
public class FirebaseAuthInvalidCredentialsException extends Exception {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
