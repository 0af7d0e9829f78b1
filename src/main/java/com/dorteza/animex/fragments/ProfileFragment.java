/*
 * Shows the signed-in user's name, email and avatar in a header view, or a login prompt when
 * nobody is signed in, and offers a logout button. A Firebase auth listener is attached in onStart
 * and detached in onStop, so the view follows sign-in changes only while the fragment is started.
 * Logging out fires that listener, which redraws the header in its logged-out state.
 */
package com.dorteza.animex.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.LoginActivity;
import com.dorteza.animex.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends Fragment {

    private TextView usernameView;
    private TextView emailView;
    private CircleImageView avatarView;
    private ImageButton logoutButton;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the navigation header layout, so the view ids looked up below must exist in it.
        View root = inflater.inflate(R.layout.nav_header_main, container, false);
        usernameView = root.findViewById(R.id.username);
        emailView = root.findViewById(R.id.user_email);
        avatarView = root.findViewById(R.id.profile_icon);
        logoutButton = root.findViewById(R.id.btn_logout);
        auth = FirebaseAuth.getInstance();
        // Forwards to the private handler, which relies on the view fields set just above.
        authListener = new FirebaseAuth.AuthStateListener(){
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                ProfileFragment.this.onAuthStateChanged(firebaseAuth);
            }
        };
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // signs out of Firebase, then of Facebook
                auth.signOut();

                LoginManager.getInstance().logOut();

                // The toast shows at once; the header updates separately through the auth
                // listener.
                ToastUtils.createPlainToast(getActivity(), getString(R.string.logged_out)).show();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // starts listening for auth state changes
        auth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // stops listening for auth state changes
        auth.removeAuthStateListener(authListener);
    }

    /**
     * Any exception, such as getString while the fragment is detached, is printed and dropped so
     * it does not escape the auth callback.
     */
    private void onAuthStateChanged(FirebaseAuth mAuth) {
        try{
            FirebaseUser user = mAuth.getCurrentUser();
            if(user != null){
                bindUser(user);
            }else{
                // In the logged-out state, email and logout are hidden and the name slot becomes a
                // tap target that opens LoginActivity.
                emailView.setVisibility(View.INVISIBLE);
                logoutButton.setVisibility(View.INVISIBLE);
                usernameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
                usernameView.setText(getString(R.string.login));
                avatarView.setImageResource(R.drawable.ic_user);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void bindUser(FirebaseUser user){
        // If any view is null, the header is left untouched.
        if(usernameView != null && emailView != null && avatarView != null){
            // Removes the login click set by the logged-out state.
            usernameView.setOnClickListener(null);
            // Null fields are skipped, so a user with no display name keeps whatever text was
            // shown before.
            if(user.getDisplayName() != null){
                usernameView.setText(user.getDisplayName());
            }
            if(user.getEmail() != null){
                if(emailView.getVisibility() == View.INVISIBLE){
                    emailView.setVisibility(View.VISIBLE);
                }
                emailView.setText(user.getEmail());
            }
            if(user.getPhotoUrl() != null){
                // Picasso loads the photo asynchronously; with no photo URL the previous image
                // stays.
                Picasso.get().load(user.getPhotoUrl()).into(avatarView);
            }
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

}
