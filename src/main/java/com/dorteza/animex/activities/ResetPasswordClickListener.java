/*
 * Handles the reset button: validates the entered email, then locks the form and asks Firebase
 * Auth to send a reset email, passing itself to ResetPasswordCompleteListener.
 */
package com.dorteza.animex.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.dorteza.animex.R;

class ResetPasswordClickListener implements View.OnClickListener {
    /**
     * Package-private so ResetPasswordCompleteListener can reach the screen and its views through
     * this object.
     */
    final ResetPassword activity;
    final EditText emailField;
    final Button submitButton;
    final ProgressBar progressBar;

    ResetPasswordClickListener(ResetPassword activity, EditText emailField,
                               Button submitButton, ProgressBar progressBar) {
        this.activity = activity;
        this.emailField = emailField;
        this.submitButton = submitButton;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {

        // Trimmed first, so input of only spaces counts as empty and gets the required-field
        // error.
        String email = emailField.getText().toString().trim();
        if (email.isEmpty()) {
            emailField.setError(activity.getString(R.string.error_field_required));
            emailField.requestFocus();
            return;
        }

        if (!LoginActivity.isValidEmail(email)) {
            emailField.setError(activity.getString(R.string.error_invalid_email));
            emailField.requestFocus();
            return;
        }

        // The button stays disabled and the progress bar visible until the completion listener
        // restores both, which stops repeated requests while one is pending.
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        FirebaseAuth
                .getInstance()
                .sendPasswordResetEmail(email)
                .addOnCompleteListener(new ResetPasswordCompleteListener(ResetPasswordClickListener.this));
    }
}
