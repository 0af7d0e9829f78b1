/*
 * Exercises LoginActivity's login and registration through its real views while Firebase auth and
 * the service answer asynchronously. open() must run first, since the field helpers and submit
 * read the activity it stores. submit only clicks and idles, so refusals reported later are
 * awaited with waitForError. Accounts persist in the shared FirebaseAuth instance, so emails get a
 * nanoTime suffix, and each helper that creates one signs out again.
 */
package com.dorteza.animex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.HistoryDatabase;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity activity;
    /**
     * One shared instance, read by both the test and the activity.
     */
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    private LoginActivity open() {
        return activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void submit(String email, String password) {
        field(R.id.email).setText(email);
        field(R.id.password).setText(password);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        idle();
    }

    private void waitForError(int field, int error) {
        String text = activity.getString(error);
        // A field with no error yields "null" here, which never matches, so this waits until the
        // expected error is set.
        waitFor("error " + text, () -> text.equals(String.valueOf(field(field).getError())));
    }

    /** Registration mode through the "I don't have an account" button (its 1 s delay included). */
    private Button toRegister() {
        ArrayList<View> found = new ArrayList<>();
        // The toggle is found by its visible text; get(0) throws if no view has it.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.i_do_not_have_an_account), View.FIND_VIEWS_WITH_TEXT);
        Button toggle = (Button) found.get(0);
        toggle.performClick();
        // The toggle's text flips at once, while the username field appears only after the
        // button's delay, hence the wait.
        assertEquals(activity.getString(R.string.login), toggle.getText().toString());
        waitFor("username field", () -> field(R.id.sign_in_edit_text_username).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.register), ((TextView) activity.findViewById(R.id.email_sign_in_button)).getText().toString());
        return toggle;
    }

    private String account(String name) throws Exception {
        String email = name + System.nanoTime() + "@mail.com";
        // Creating an account signs it in, so it is signed out and the test starts with no user.
        auth.createUserWithEmailAndPassword(email, "Secret123");
        auth.signOut();
        return email;
    }

    /** Login refuses empty fields, a malformed email, a password with $, an unknown email and a wrong password. */
    @Test
    public void loginRefusals() throws Exception {
        open();
        submit("", "");
        // Empty fields are refused at once, without waiting for any answer.
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(field(R.id.email).getError()));
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(field(R.id.password).getError()));
        submit("someone@mail", "Secret123");
        waitForError(R.id.email, R.string.error_invalid_email);
        field(R.id.email).setText("someone@mail.com");
        field(R.id.password).setText("Sec$ret123");
        // The keyboard's Done action on the password submits like the button.
        field(R.id.password).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForError(R.id.password, R.string.error_invalid_password);
        submit("nobody" + System.nanoTime() + "@mail.com", "Secret123");
        waitForError(R.id.email, R.string.error_the_email_not_registered);
        submit(account("wrong"), "Secret124");
        waitForError(R.id.password, R.string.error_password_is_incorrect);
        // A wrong password also clears the password field, and nobody is signed in afterwards.
        assertEquals("", field(R.id.password).getText().toString());
        assertNull(auth.getCurrentUser());
    }

    /** The right password signs in, toasts, pulls the user's episode marks and closes. */
    @Test
    public void loginSignsInAndPullsMarks() throws Exception {
        String email = account("login");
        auth.signInWithEmailAndPassword(email, "Secret123");
        String uid = auth.getCurrentUser().getUid();
        auth.signOut();
        // The marks are stored on the service under the uid before the login, so the login must
        // fetch them.
        post("https://app.example/EpisodeMarks.php", "action=add&uid=" + uid + "&mark=a01-1");
        post("https://app.example/EpisodeMarks.php", "action=add&uid=" + uid + "&mark=a01-2");
        open();
        // Spaces around the email are expected to be trimmed before sign-in.
        submit(" " + email + " ", "Secret123");
        waitForToast(activity.getString(R.string.login_successful));
        assertTrue(activity.isFinishing());
        assertEquals(uid, auth.getCurrentUser().getUid());
        HistoryDatabase marks = new HistoryDatabase(activity, "mark_is_completed.db");
        // Marks may arrive after the login toast, so the test waits for both, then checks their
        // order.
        waitFor("marks", () -> marks.getHistory().size() == 2);
        assertEquals("[a01-1, a01-2]", marks.getHistory().toString());
    }

    /** Register refuses a short username, a weak password and an email already used; the toggle goes back to login. */
    @Test
    public void registerRefusals() throws Exception {
        open();
        Button toggle = toRegister();
        // A three-letter username is refused, while six letters pass on to the password check.
        field(R.id.sign_in_edit_text_username).setText("Sam");
        submit("new" + System.nanoTime() + "@mail.com", "Secret123");
        waitForError(R.id.sign_in_edit_text_username, R.string.error_username_is_short);
        field(R.id.sign_in_edit_text_username).setText("Samira");
        // This password has no digit or capitals and must be refused as weak.
        submit("new" + System.nanoTime() + "@mail.com", "secretpass");
        waitForError(R.id.password, R.string.error_weak_password);
        submit(account("used"), "Secret123");
        waitForError(R.id.email, R.string.error_user_exists);
        assertNull(auth.getCurrentUser());
        // Back in login mode, the username field is gone and the forgot-password button shows
        // again.
        toggle.performClick();
        waitFor("login mode", () -> field(R.id.sign_in_edit_text_username).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.login), ((TextView) activity.findViewById(R.id.email_sign_in_button)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_activity_btn_forgot_password).getVisibility());
    }

    /** A valid registration creates the account, names it on the account and the service and closes. */
    @Test
    public void registerCreatesTheAccount() throws Exception {
        open();
        toRegister();
        String email = "reg" + System.nanoTime() + "@mail.com";
        field(R.id.sign_in_edit_text_username).setText("Samira Reg");
        submit(email, "Secret123");
        waitFor("closed", activity::isFinishing);
        assertEquals(email, auth.getCurrentUser().getEmail());
        assertEquals("Samira Reg", auth.getCurrentUser().getDisplayName());
        String uid = auth.getCurrentUser().getUid();
        // Posting a comment and listing it shows the username the service holds for the uid,
        // proving that registration sent the name there.
        post("https://app.example/Comments.php", "action=add&uid=" + uid + "&key=reg-" + uid + "&content=hi");
        // The name may reach the service after the activity closes, so the listing is polled.
        waitFor("user on the service", () -> {
            try {
                return post("https://app.example/Comments.php", "action=list&key=reg-" + uid).contains("\"username\":\"Samira Reg\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Facebook login: an error toast through the stand-in, a Facebook sign-in with a current token. */
    @Test
    public void facebookLogin() {
        open();
        View button = activity.findViewById(R.id.login_activity_facebook_login_button);
        button.performClick();
        // With no current access token, the click ends in an error toast and no user.
        waitForToast(activity.getString(R.string.error_on_login));
        assertNull(auth.getCurrentUser());
        // A current token with a unique value makes the next click sign in through Facebook.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-" + System.nanoTime()));
        try {
            button.performClick();
            waitForToast(activity.getString(R.string.login_successful));
            assertTrue(activity.isFinishing());
            // This account has no email, unlike the password accounts.
            assertNull(auth.getCurrentUser().getEmail());
        } finally {
            // The current token is static state, so it is cleared even when an assertion fails,
            // keeping it out of later tests.
            com.facebook.AccessToken.setCurrentAccessToken(null);
        }
    }
}
