/*
 * Completion handler for the password reset request: restores the form and then either confirms
 * and closes the screen or reports the failure.
 */
package com.dorteza.animex.activities;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

class ResetPasswordCompleteListener implements OnCompleteListener<Void> {
    final ResetPasswordClickListener listener;

    ResetPasswordCompleteListener(ResetPasswordClickListener l) {
        listener = l;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // Runs on both success and failure, so the form is always usable again after a reply.
        listener.submitButton.setEnabled(true);
        listener.progressBar.setVisibility(View.GONE);
        if (task.isSuccessful()){
            // The application context is used for the toast because the activity finishes right
            // after.
            ToastUtils.createPlainToast(listener.activity.getApplicationContext() , listener.activity.getString(R.string.password_reset_email_was_sent)).show();
            listener.activity.finish();
        }else {
            try {
                // Rethrowing the task's exception lets the catch clauses pick a message by its
                // type; if the exception is null, throwing it raises a NullPointerException, which
                // the last clause catches.
                throw task.getException();
            }catch (FirebaseAuthInvalidUserException e) {
                listener.emailField.setError(listener.activity.getString(R.string.error_the_email_not_registered));
                listener.emailField.requestFocus();
            }catch (FirebaseAuthInvalidCredentialsException e){
                listener.emailField.setError(listener.activity.getString(R.string.error));
                listener.emailField.requestFocus();
            }catch (Exception e2) {
                e2.printStackTrace();
                ToastUtils.createToast(listener.activity.getApplicationContext() , listener.activity.getString(R.string.error)).show();
            }
        }
    }
}
