/*
 * Password reset screen: prefills the email field from the "email" intent extra and hands the
 * field, submit button and progress bar to ResetPasswordClickListener, which does the validation
 * and the request.
 */
package com.dorteza.animex.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.dorteza.animex.R;

import app.anime.base.BaseActivity;

public class ResetPassword extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setTitle(getString(R.string.reset_password));

        EditText emailField = findViewById(R.id.activity_reset_password_edit_text_email);
        emailField.setText(getIntent().getStringExtra("email"));
        Button submitButton = findViewById(R.id.activity_reset_password_button_submit);
        ProgressBar progressBar = findViewById(R.id.activity_reset_progress_bar);

        submitButton.setOnClickListener(new ResetPasswordClickListener(this , emailField , submitButton , progressBar));
    }



}
