// Stand-in for Firebase Auth's FirebaseAuthWeakPasswordException: a password under 6 characters.
package com.google.firebase.auth;

/**
 * Has no getReason(), which Firebase's class offers.
 */
public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
