// Stand-in for Firebase Auth's FirebaseAuthWeakPasswordException (p): a password under 6 characters.
package com.google.firebase.auth;

public class p extends k {

    public p(String message) {
        super(message);
    }
}
