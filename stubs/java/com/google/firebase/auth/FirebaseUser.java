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

    public synchronized String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public synchronized Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getUid() {
        return uid;
    }

    // Applies the fields the request sets.
    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        // Applied at once with an already finished task, unlike Firebase, which waits for its
        // servers.
        if (request.nameSet) {
            displayName = request.name;
        }
        if (request.photoSet) {
            photoUrl = request.photo;
        }
        return Tasks.forResult(null);
    }
}
