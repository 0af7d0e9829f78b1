package app.anime.request;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.d0;
import com.google.firebase.auth.r;

import e.f.a.a.h.c_2;

public class UserSession {
    private FirebaseAuth auth;
    private r user;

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

    public r getUser() {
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

    public void updateDisplayName(Context context, String userName, c_2<Void> onCompleteListener) {
        d0.a_2 builder = new d0.a_2();
        builder.a(userName);
        d0 userProfileChangeRequest = builder.a();
        getUser().a(userProfileChangeRequest)
                .a(onCompleteListener);
        new AnimeRequests(context).updateUserInfo(getUid(), userName);
    }

    public void updatePhotoUrl(Uri photoUrl, c_2<Void> onCompleteListener) {
        d0.a_2 builder = new d0.a_2();
        builder.a(photoUrl);
        d0 userProfileChangeRequest = builder.a();
        getUser().a(userProfileChangeRequest)
                .a(onCompleteListener);
    }

}
