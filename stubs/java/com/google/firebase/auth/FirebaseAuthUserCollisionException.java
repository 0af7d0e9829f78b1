// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (o): the email already has an account.
package com.google.firebase.auth;

public class o extends Exception {

    public o(String message) {
        super(message);
    }
}
