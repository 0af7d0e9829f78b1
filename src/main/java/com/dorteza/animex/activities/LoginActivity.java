/*
 * Sign-in and registration screen backed by Firebase Authentication, with a Facebook login button
 * as a second path. One form serves both modes: the isSignIn flag, toggled by create_account,
 * decides whether attemptLogin requires a username and a strong password and calls createAccount,
 * or just calls signIn. Each email path hides the form with showProgress while its Firebase task
 * runs, maps failures to field errors, and on success syncs completed marks or saves the profile
 * before finishing the activity. Facebook results only reach their callback because
 * onActivityResult forwards them to callbackManager.
 */
package com.dorteza.animex.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ThemedProgressDialog;
import com.dorteza.animex.utils.ToastUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.anime.base.BaseActivity;
import app.anime.request.AnimeRequests;
import app.anime.request.UserSession;

import java.util.Arrays;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    // UI references.
    private Button submitButton;
    /**
     * Shown in place of loginForm by showProgress while an email auth request or a mode switch is
     * pending.
     */
    private View progressView;
    private View loginForm;
    private EditText passwordField;
    private EditText usernameField;
    private AutoCompleteTextView emailField;
    /**
     * Non-cancelable dialog used only on the Facebook path: shown in the login callback and
     * dismissed when the Firebase credential sign-in completes.
     */
    private ThemedProgressDialog progressDialog;
    private LoginButton facebookLoginButton;
    /**
     * Its syncCompletedMarks is called with the Firebase user id after email or Facebook sign-in.
     */
    private AnimeRequests session;
    /**
     * Receives the Facebook SDK's activity results through onActivityResult and routes them to the
     * callback registered on the login button.
     */
    private CallbackManager callbackManager;

    private FirebaseAuth auth;
    /**
     * True in login mode and false in register mode; it starts true, is flipped only by
     * create_account, and is read by attemptLogin to choose the validation rules and the Firebase
     * call.
     */
    private boolean isSignIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setTitle(getString(R.string.title_activity_login));

        // get fields from XML
        emailField = findViewById(R.id.email);
        usernameField = findViewById(R.id.sign_in_edit_text_username);
        passwordField = findViewById(R.id.password);

        // Pressing the keyboard's done action in the password field, or Enter, which arrives as
        // IME_NULL, submits the form just like the button.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // Login/Register Button Clicked
        submitButton = findViewById(R.id.email_sign_in_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        loginForm = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        facebookLoginButton = findViewById(R.id.login_activity_facebook_login_button);

        progressDialog = new ThemedProgressDialog(LoginActivity.this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.signing_in));
        progressDialog.setCancelable(false);

        session = new AnimeRequests(getApplicationContext());

        auth = FirebaseAuth.getInstance();

        callbackManager = CallbackManager.Factory.create();

        // Only the email and public profile read permissions are requested from Facebook.
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // A cancelled Facebook login does nothing, and the form stays as it was.
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Firebase exchange starts before the dialog is shown; signInWithFacebook's
                // completion handler dismisses the dialog whatever the result.
                if (loginResult != null) {
                    signInWithFacebook(loginResult.getAccessToken());
                    progressDialog.show();
                }
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.createToast(getApplicationContext() ,LoginActivity.this.getString(R.string.error_on_login)).show();
            }
        });

    }

    /**
     * Public with a View parameter so it can act as a click handler; the clicked view must be a
     * Button, because it is cast and relabelled to offer the other mode.
     */
    public void create_account(final View view) {
        final Button button = (Button) view;

        emailField.setError(null);
        passwordField.setError(null);

        // Email and password are emptied on each switch; the username field keeps its text but is
        // hidden again in login mode.
        emailField.setText("");
        passwordField.setText("");

        // The form stays hidden for a fixed 1000 ms while labels and field visibility change, and
        // the delayed runnable shows it again.
        showProgress(true);

        // Entering register mode: the toggle now offers login, the submit button reads register,
        // the username field appears and forgot-password is hidden. INVISIBLE keeps that button's
        // layout space.
        if (isSignIn) {

            button.setText(getString(R.string.login));
            isSignIn = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitButton.setText(getString(R.string.register));
                    usernameField.setVisibility(View.VISIBLE);
                    findViewById(R.id.login_activity_btn_forgot_password).setVisibility(View.INVISIBLE);
                    showProgress(false);
                }
            }, 1000);

        } else {
            // Returning to login mode reverses each change; the username field becomes GONE, so it
            // takes no space.
            button.setText(getString(R.string.i_do_not_have_an_account));
            isSignIn = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitButton.setText(getString(R.string.login));
                    usernameField.setVisibility(View.GONE);

                    findViewById(R.id.login_activity_btn_forgot_password).setVisibility(View.VISIBLE);
                    showProgress(false);
                }
            }, 1000);
        }
    }

    /**
     * Validates the fields for the current mode and marks every invalid one. Only when all of them
     * pass does it show progress and start the Firebase request.
     */
    private void attemptLogin() {

        // The checks run username, then password, then email, and each failure overwrites
        // focusView, so the last failing field gets focus. For example, with an empty password and
        // a malformed email, both fields show errors but the email field is focused.
        View focusView = null;
        boolean cancel = false;

        // reset errors
        emailField.setError(null);
        passwordField.setError(null);

        // get user input
        String username = usernameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

        // check if username is valid
        if (!isSignIn) {
            if (TextUtils.isEmpty(username)) {
                usernameField.setError(getString(R.string.error_field_required));
                cancel = true;
                focusView = usernameField;
            }
            else if (!isValidUsername(username)) {
                usernameField.setError(getString(R.string.error_username_is_short));
                cancel = true;
                focusView = usernameField;
            }
        }

        // check if password is valid
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            cancel = true;
            focusView = passwordField;
        }
        else if ((!isSignIn && password.contains("+")) || password.contains("$")) {
            passwordField.setError(getString(R.string.error_invalid_password));
            cancel = true;
            focusView = passwordField;
        }
        else if (!isSignIn && !isStrongPassword(password)) {
            passwordField.setError(getString(R.string.error_weak_password));
            cancel = true;
            focusView = passwordField;
        }

        // check if the email is valid
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            cancel = true;
            focusView = emailField;
        }
        else if (!isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            cancel = true;
            focusView = emailField;
        }

        // When cancel is true, focusView is never null, since every branch that sets cancel also
        // sets focusView.
        if (cancel) {
            focusView.requestFocus();
        }
        else {
            showProgress(true);
            if (!isSignIn) {
                createAccount(username, email, password);
            } else {
                signIn(email, password);
            }
        }
    }

    /**
     * Requires at least 8 characters, no whitespace, a digit and letters; with CASE_INSENSITIVE
     * on, 'abcd1234' passes, 'abcdefgh' fails for lack of a digit and 'abcd 1234' fails on the
     * space.
     */
    private boolean isStrongPassword(String password) {

        final Pattern PASSWORD_PATTERN =
                Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}$", Pattern.CASE_INSENSITIVE);

        return PASSWORD_PATTERN.matcher(password).find();
    }

    /**
     * Usernames need more than three characters after trimming: 'abcd' passes and 'abc' fails.
     */
    private boolean isValidUsername(String username) {
        return username.length() > 3;
    }

    /**
     * The listener is bound to this activity, so the Tasks API drops it if the activity stops
     * before sign-in finishes.
     */
    private void signIn(String email, String password) {
        auth
            .signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        ToastUtils.createPlainToast(getApplicationContext() ,LoginActivity.this.getString(R.string.login_successful)).show();
                        showProgress(false);
                        // Completed marks are synced only when the result carries a user; finish()
                        // runs either way.
                        if (task.getResult() != null && task.getResult().getUser() != null) {
                            session.syncCompletedMarks(task.getResult().getUser().getUid());
                        }
                        finish();
                    } else {
                        ToastUtils.createToast(getApplicationContext() ,LoginActivity.this.getString(R.string.error_on_login)).show();
                        showProgress(false);
                        // Rethrowing the task's exception lets the catch clauses sort failures by
                        // type. An unknown account marks the email, a wrong password marks and
                        // clears the password field, and anything else is only logged.
                        try {
                            throw task.getException();
                        } catch (FirebaseAuthInvalidUserException e) {
                            emailField.setError(LoginActivity.this.getString(R.string.error_the_email_not_registered));
                            emailField.requestFocus();
                        } catch (FirebaseAuthInvalidCredentialsException e) {
                            passwordField.setError(LoginActivity.this.getString(R.string.error_password_is_incorrect));
                            passwordField.requestFocus();
                            passwordField.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    /**
     * Registers the account, then sets the chosen username as the display name; the activity
     * closes only after that second step succeeds.
     */
    private void createAccount(final String username, String email, String password) {

        auth
            .createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {

                    // Firebase-side rejections become field errors: a weak password, a malformed
                    // email, or an email already in use. The error toast and the hidden progress
                    // follow in every failure case.
                    if (!task.isSuccessful()) {
                        try {
                            throw task.getException();
                        } catch (FirebaseAuthWeakPasswordException e) {
                            passwordField.setError(LoginActivity.this.getString(R.string.error_weak_password));
                            passwordField.requestFocus();
                        } catch (FirebaseAuthInvalidCredentialsException e) {
                            emailField.setError(LoginActivity.this.getString(R.string.error_invalid_email));
                            emailField.requestFocus();
                        } catch (FirebaseAuthUserCollisionException e) {
                            emailField.setError(LoginActivity.this.getString(R.string.error_user_exists));
                            emailField.requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.createToast(getApplicationContext() ,LoginActivity.this.getString(R.string.error_on_login)).show();
                        showProgress(false);
                    } else {

                        // This success toast appears once here and again if the display-name
                        // update succeeds.
                        ToastUtils.createPlainToast(getApplicationContext() ,LoginActivity.this.getString(R.string.login_successful)).show();

                        final UserSession userSession = new UserSession();

                        // Progress stays up until the display-name update finishes. If it fails,
                        // the account exists but the user stays on this screen with a long error
                        // toast.
                        userSession.updateDisplayName(getApplicationContext(), username, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    ToastUtils.createPlainToast(getApplicationContext() ,LoginActivity.this.getString(R.string.login_successful)).show();

                                    userSession.saveProfile(getApplicationContext());

                                    finish();
                                } else {
                                    ToastUtils.createToastWithDuration(getApplicationContext() ,LoginActivity.this.getString(R.string.error_on_login) ,Toast.LENGTH_LONG).show();
                                }
                                showProgress(false);
                            }
                        });
                    }
                }
            });
    }

    public static boolean isValidEmail(String email) {
        final Pattern VALID_EMAIL_ADDRESS_REGEX =
                Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$" ,Pattern.CASE_INSENSITIVE);
        return VALID_EMAIL_ADDRESS_REGEX.matcher(email).find();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results must reach the Facebook CallbackManager, otherwise the login button's onSuccess
        // and onError never fire.
        callbackManager.onActivityResult(requestCode ,resultCode ,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void signInWithFacebook(AccessToken token) {
        // Turns the Facebook access token into a Firebase credential, so both login paths end up
        // with a Firebase user.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        auth
            .signInWithCredential(credential)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {

                    if (task.isSuccessful()) {
                        final UserSession userSession = new UserSession();
                        ToastUtils.createPlainToast(getApplicationContext() ,LoginActivity.this.getString(R.string.login_successful)).show();

                        // Unlike the email path, the profile is saved right after sign-in, and
                        // marks are synced for the user id when one is present.
                        userSession.saveProfile(getApplicationContext());
                        if (task.getResult() != null && task.getResult().getUser() != null) {
                            session.syncCompletedMarks(task.getResult().getUser().getUid());
                        }
                        finish();
                    } else {
                        ToastUtils.createToastWithDuration(getApplicationContext() ,LoginActivity.this.getString(R.string.error_on_login) ,Toast.LENGTH_LONG).show();
                    }

                    // Dismissed on both outcomes, closing the dialog opened in the Facebook
                    // onSuccess callback.
                    progressDialog.dismiss();
                }
            });
    }

    /**
     * Opens ResetPassword with the trimmed email under the 'email' extra, even when that email is
     * empty.
     */
    public void resetPassword(final View view) {
        String email = emailField.getText().toString().trim();

        Intent intent = new Intent(this, ResetPassword.class);
        intent.putExtra("email", email);
        startActivity(intent);
    }

    /**
     * Shows or hides the progress UI and the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {

        // Both views fade over the system short animation time. Visibility is set at once and set
        // again when each fade ends, so the form and the progress view always end in opposite
        // states.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        loginForm.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
