// Stand-in for Firebase Auth's UserProfileChangeRequest (d0) and its builder (d0.a_2).
package com.google.firebase.auth;

import android.net.Uri;

public class d0 {
    final String name;
    final boolean nameSet;
    final Uri photo;
    final boolean photoSet;

    d0(a_2 builder) {
        name = builder.name;
        nameSet = builder.nameSet;
        photo = builder.photo;
        photoSet = builder.photoSet;
    }

    public static class a_2 {
        private String name;
        private boolean nameSet;
        private Uri photo;
        private boolean photoSet;

        // Sets the display name.
        public a_2 a(String name) {
            this.name = name;
            nameSet = true;
            return this;
        }

        // Sets the photo address.
        public a_2 a(Uri photo) {
            this.photo = photo;
            photoSet = true;
            return this;
        }

        // Builds the request.
        public d0 a() {
            return new d0(this);
        }
    }
}
