/*
 * Walks the password-reset flow end to end. A Firebase account is created, and the login screen's
 * forgot button forwards the typed email to ResetPassword. That screen's submit button is tried
 * with three refused inputs before a valid one. Refusals are read from the email field's error
 * text; success is read from a toast and the activity finishing.
 */
package com.dorteza.animex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResetPasswordTest extends AppTestBase {

    /** From the login screen's forgot button, with the typed email: empty, malformed and unknown emails refused; a known one gets the email and closes. */
    @Test
    public void resetPasswordFromLogin() {
        // System.nanoTime() makes the address unique per run, so repeated runs do not reuse an
        // existing account.
        String known = "reset" + System.nanoTime() + "@mail.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(known, "Secret123");
        // Signing out leaves the app in the signed-out state that a password reset starts from.
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(known);
        login.findViewById(R.id.login_activity_btn_forgot_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPassword.class.getName(), intent.getComponent().getClassName());
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, intent).setup().get();
        EditText email = reset.findViewById(R.id.activity_reset_password_edit_text_email);
        assertEquals(known, email.getText().toString());
        // Each row pairs an input with the error it must produce: empty, lacking a domain suffix,
        // and well formed but never registered (again made unique with nanoTime).
        String[][] refused = {{"", reset.getString(R.string.error_field_required)},
                {"reset@mail", reset.getString(R.string.error_invalid_email)},
                {"nobody" + System.nanoTime() + "@mail.com", reset.getString(R.string.error_the_email_not_registered)}};
        for (String[] step : refused) {
            email.setText(step[0]);
            reset.findViewById(R.id.activity_reset_password_button_submit).performClick();
            // Deciding that an email is unregistered needs an answer from the server, so the error
            // text is polled for rather than asserted at once.
            waitFor(step[1], () -> step[1].equals(String.valueOf(email.getError())));
            assertFalse(reset.isFinishing());
        }
        // The trailing space checks that surrounding whitespace is trimmed before the known
        // address is accepted.
        email.setText(known + " ");
        reset.findViewById(R.id.activity_reset_password_button_submit).performClick();
        waitForToast(reset.getString(R.string.password_reset_email_was_sent));
        assertTrue(reset.isFinishing());
    }
}
