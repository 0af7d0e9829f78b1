package app.anime.request;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.d0;
import com.google.firebase.auth.FirebaseUser;

import com.google.android.gms.tasks.OnCompleteListener;

public class UserSession {
    private FirebaseAuth auth;
    private FirebaseUser user;

    public UserSession() {
        auth = FirebaseAuth.getInstance();
        user = auth.a();
    }

    public void saveProfile(Context context) {
        new AnimeRequests(context).registerNewUser(getUid(), getEmail(), getDisplayName(), getPhotoUrl() == null? "default" :getPhotoUrl());
    }

    public String getDisplayName() {
        return user.h();
    }

    public String getPhotoUrl() {
        if (user.i() == null)
            return null;
        return user.i().toString();
    }

    public String getUid() {
        if (getUser() != null)
            return user.k();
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
        user = auth.a();
    }

    public String getEmail() {
        return user.g();
    }

    public void updateDisplayName(Context context, String userName, OnCompleteListener<Void> onCompleteListener) {
        d0.a_2 builder = new d0.a_2();
        builder.a(userName);
        d0 userProfileChangeRequest = builder.a();
        getUser().a(userProfileChangeRequest)
                .addOnCompleteListener(onCompleteListener);
        new AnimeRequests(context).updateUserInfo(getUid(), userName);
    }

    public void updatePhotoUrl(Uri photoUrl, OnCompleteListener<Void> onCompleteListener) {
        d0.a_2 builder = new d0.a_2();
        builder.a(photoUrl);
        d0 userProfileChangeRequest = builder.a();
        getUser().a(userProfileChangeRequest)
                .addOnCompleteListener(onCompleteListener);
    }

}
