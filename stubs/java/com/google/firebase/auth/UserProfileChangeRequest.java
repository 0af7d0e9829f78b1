// Stand-in for Firebase Auth's UserProfileChangeRequest and its builder.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    final String name;
    final boolean nameSet;
    final Uri photo;
    final boolean photoSet;

    UserProfileChangeRequest(Builder builder) {
        name = builder.name;
        nameSet = builder.nameSet;
        photo = builder.photo;
        photoSet = builder.photoSet;
    }

    public static class Builder {
        private String name;
        private boolean nameSet;
        private Uri photo;
        private boolean photoSet;

        public Builder setDisplayName(String name) {
            this.name = name;
            nameSet = true;
            return this;
        }

        public Builder setPhotoUri(Uri photo) {
            this.photo = photo;
            photoSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
