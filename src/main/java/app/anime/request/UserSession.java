/*
 * Wraps the Firebase signed-in user and also forwards profile data to AnimeRequests. The user is
 * read in the constructor and again only by refreshAuth, which isLoggedIn calls, so the other
 * getters see the user as of the last of those reads.
 */
package app.anime.request;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import com.google.android.gms.tasks.OnCompleteListener;

public class UserSession {
    private FirebaseAuth auth;
    private FirebaseUser user;

    public UserSession() {
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
    }

    public void saveProfile(Context context) {
        // A user without a photo URL is registered with the string default instead of null.
        new AnimeRequests(context).registerNewUser(getUid(), getDisplayName(), getEmail(), getPhotoUrl() == null? "default" :getPhotoUrl());
    }

    /**
     * getEmail, getDisplayName and getPhotoUrl call the cached user directly and need a signed-in
     * user; getUid returns null instead.
     */
    public String getEmail() {
        return user.getEmail();
    }

    public String getPhotoUrl() {
        if (user.getPhotoUrl() == null)
            return null;
        return user.getPhotoUrl().toString();
    }

    public String getUid() {
        if (getUser() != null)
            return user.getUid();
        else
            return null;
    }

    public FirebaseUser getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        refreshAuth();
        return getUser() != null;
    }

    public void refreshAuth() {
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
    }

    public String getDisplayName() {
        return user.getDisplayName();
    }

    public void updateDisplayName(Context context, String userName, OnCompleteListener<Void> onCompleteListener) {
        getUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(userName).build())
                .addOnCompleteListener(onCompleteListener);
        // Sent at once without waiting for onCompleteListener, so the name goes to AnimeRequests
        // even if the Firebase update fails.
        new AnimeRequests(context).updateUserInfo(getUid(), userName);
    }

    public void updatePhotoUrl(Uri photoUrl, OnCompleteListener<Void> onCompleteListener) {
        getUser().updateProfile(new UserProfileChangeRequest.Builder().setPhotoUri(photoUrl).build())
                .addOnCompleteListener(onCompleteListener);
    }

}
