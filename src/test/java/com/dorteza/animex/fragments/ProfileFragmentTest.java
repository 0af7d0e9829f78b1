/*
 * Drives MainActivity under Robolectric and checks the navigation drawer header in both sign-in
 * states. Two helpers fetch the header view and read a TextView inside it. Each test builds a
 * fresh activity, waits for the header to settle, clicks header controls and checks the result.
 * The signed-in test sets the Firebase profile before building the activity, then checks that
 * logout returns the same header to its signed-out form.
 */
package com.dorteza.animex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.LoginActivity;
import com.dorteza.animex.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileFragmentTest extends AppTestBase {

    /**
     * Index 0 is the drawer's first header view, which holds the username, email, avatar and
     * logout views that both tests read.
     */
    private View header(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    /** Signed out, the drawer header shows "login" and opens the login screen. */
    @Test
    public void signedOutHeaderOpensLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = header(activity);
        // The header can fill in after setup returns, so the test waits for the login text instead
        // of asserting at once.
        waitFor("login", () -> text(header, R.id.username).equals(activity.getString(R.string.login)));
        assertEquals(View.INVISIBLE, header.findViewById(R.id.user_email).getVisibility());
        header.findViewById(R.id.username).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed in, the header shows name, email and avatar; logout signs out and toasts. */
    @Test
    public void signedInHeaderAndLogout() throws Exception {
        // nanoTime gives each run its own address, so signIn does not reuse an account left by an
        // earlier run.
        String email = "head" + System.nanoTime() + "@mail.com";
        signIn(email);
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Nour").setPhotoUri(Uri.parse("https://media.example/users/nour.png")).build());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = header(activity);
        ImageView avatar = header.findViewById(R.id.profile_icon);
        // The email checks run only after both the display name and a BitmapDrawable avatar have
        // appeared.
        waitFor("profile", () -> text(header, R.id.username).equals("Nour") && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(email, text(header, R.id.user_email));
        assertEquals(View.VISIBLE, header.findViewById(R.id.user_email).getVisibility());
        header.findViewById(R.id.btn_logout).performClick();
        waitForToast(activity.getString(R.string.logged_out));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The signed-out state must reach the header already on screen, because the activity is
        // not rebuilt after logout.
        waitFor("signed out header", () -> text(header, R.id.username).equals(activity.getString(R.string.login)));
        assertEquals(View.INVISIBLE, header.findViewById(R.id.btn_logout).getVisibility());
    }
}
