// Stand-in for Firebase Auth's FirebaseAuthException: the common type of the stand-in's failures.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    public FirebaseAuthException(String message) {
        super(message);
    }
}
