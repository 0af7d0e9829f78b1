// Stand-in for Firebase Auth's FirebaseUser: a signed-up account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    // Display name.
    public synchronized String g() {
        return displayName;
    }

    // Email.
    public String h() {
        return email;
    }

    // Photo address.
    public synchronized Uri i() {
        return photoUrl;
    }

    // Uid.
    public String k() {
        return uid;
    }

    // Applies the fields the request sets.
    public synchronized Task<Void> a(d0 request) {
        if (request.nameSet) {
            displayName = request.name;
        }
        if (request.photoSet) {
            photoUrl = request.photo;
        }
        return Tasks.forResult(null);
    }
}
