// Stand-in for Firebase Auth's AuthResult (d_2): the user a sign-in or sign-up gave.
package com.google.firebase.auth;

public class d_2 {
    private final FirebaseUser user;

    d_2(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
