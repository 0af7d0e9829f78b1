/*
 * Builds the settings screen from six inner section objects. Each section looks up its own views
 * in the activity_settings layout during onCreate, seeds them from SettingsStore, ThemeUtils or
 * UserSession, then attaches listeners that write changes back. The sections share the activity's
 * spinner dialog, which ProfileSection's callbacks show and dismiss. A profile icon change takes
 * two steps: ProfileSection launches an image picker, and onActivityResult hands the picked Uri to
 * IconUploader with that section's uploadListener, which updates the account photo and redraws the
 * icon. Theme and view-type choices end this screen, either restarting it or finishing it.
 */
package com.dorteza.animex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.AppUtils;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ThemedAlertDialog;
import com.dorteza.animex.utils.ThemedProgressDialog;
import com.dorteza.animex.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.android.gms.tasks.Task;
import app.anime.base.BaseActivity;
import app.callback.VideoCallbacks;
import app.anime.request.AnimeRequests;
import app.anime.request.FirebaseTopics;
import app.anime.request.IconUploader;
import app.anime.request.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingsActivity extends BaseActivity {
    /**
     * Kept in a field so onActivityResult can reach the session and the upload callbacks. The
     * other sections stay alive only through the listeners they attach to views.
     */
    private ProfileSection profileSection;
    /**
     * Spinner shared by the username and icon updates. It is shown before each request and
     * dismissed in every completion path of those requests.
     */
    private ThemedProgressDialog progressDialog;

    // Reopens the settings screen so a newly chosen theme is applied
    private void restartActivity() {
        startActivity(new Intent(this, SettingsActivity.class));
        this.finish();
    }

    @Override
    protected void onActivityResult(int code, int result, Intent data) {
        // 23 is the request code of the profile icon picker
        if (code == 23) {
            // A cancelled pick returns silently; only RESULT_OK goes on to an upload.
            if (result == Activity.RESULT_OK) {
                Uri photoUrl = data.getData();
                // A result with no Uri is reported through the same failure callback as a failed
                // upload, which shows an error toast and dismisses the dialog.
                if (photoUrl == null) {
                    profileSection.uploadListener.onUploadFailed();
                    return;
                }
                // The dialog stays up until one of uploadListener's four callbacks dismisses it;
                // onUploaded does so only after the photo update completes.
                progressDialog.show();
                // Uploads under the current user's uid. The icon picker that leads here is
                // disabled for signed-out users in ProfileSection.
                IconUploader.uploadIcon(getApplicationContext(), profileSection.profileApi.getUid(), photoUrl, profileSection.uploadListener);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getString(R.string.action_settings));
        // Created before the sections are built because ProfileSection's callbacks show and
        // dismiss this dialog.
        progressDialog = new ThemedProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.updating));
        // Only ProfileSection is stored, since onActivityResult needs it; the remaining sections
        // are constructed for their side effects on the views.
        profileSection = new ProfileSection(this);
        new ThemeSection(this);
        new ViewTypeSection(this);
        new NotificationSection(this);
        new StorageSection(this);
        new AboutSection(this);
    }

    /**
     * Opens the link with an ACTION_VIEW intent. If starting it throws, for example when no
     * installed app can handle the link, the stack trace is printed and a toast reports that no
     * browser is available.
     */
    private void openUrl(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.createToast(this, getString(R.string.it_is_look_like_you_dont_have_browser_to_open_this)).show();
        }
    }

    /**
     * Clears two local history database files and manages three switches stored in SettingsStore.
     * This object is the shared listener for all three switches, which onCheckedChanged tells
     * apart by reference.
     */
    private class StorageSection implements CompoundButton.OnCheckedChangeListener {
        private Context context;
        private Switch mxPlayerDefaultSwitch;
        private TextView removeCompletedMarkItem;
        private TextView deleteLastViewsItem;
        private Switch admDefaultSwitch;
        private Switch autoMarkingSwitch;

        public StorageSection(Context ctx) {
            context = ctx;
            deleteLastViewsItem = SettingsActivity.this.findViewById(R.id.activity_settings_delete_last_views);
            removeCompletedMarkItem = SettingsActivity.this.findViewById(R.id.activity_settings_remove_completed_mark_of_episodes);
            admDefaultSwitch = SettingsActivity.this.findViewById(R.id.activity_settings_use_adm_app_as_a_default_app_to_download);
            mxPlayerDefaultSwitch = SettingsActivity.this.findViewById(R.id.activity_settings_use_mx_player_app_as_a_default_player);
            autoMarkingSwitch = SettingsActivity.this.findViewById(R.id.activity_settings_auto_episodes_marking);
            // One helper serves both delete rows; each click removes a whole database file by name
            // (last_views.db or mark_is_completed.db), not individual rows.
            final HistoryDatabase historyDatabase = new HistoryDatabase(ctx, "last_views.db");
            deleteLastViewsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyDatabase.deleteDatabaseFile("last_views.db");
                    ToastUtils.createPlainToast(SettingsActivity.this.getApplication(), SettingsActivity.this.getString(R.string.delete_successful)).show();
                }
            });
            removeCompletedMarkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyDatabase.deleteDatabaseFile("mark_is_completed.db");
                    ToastUtils.createPlainToast(SettingsActivity.this.getApplication(), SettingsActivity.this.getString(R.string.delete_successful)).show();
                    // Local completion marks are deleted first; for a signed-in user the marks
                    // stored under their uid are also reset through AnimeRequests.
                    UserSession userSession = new UserSession();
                    if (userSession.isLoggedIn()) {
                        new AnimeRequests(context).formatEpisodesMarks(userSession.getUid());
                    }
                }
            });
            // Each switch gets its stored value before its listener is attached, so seeding the UI
            // neither writes back to SettingsStore nor runs the app-install check.
            mxPlayerDefaultSwitch.setChecked(SettingsStore.isMxPlayerEnabled(ctx));
            mxPlayerDefaultSwitch.setOnCheckedChangeListener(this);
            admDefaultSwitch.setChecked(SettingsStore.isAdmEnabled(ctx));
            admDefaultSwitch.setOnCheckedChangeListener(this);
            autoMarkingSwitch.setChecked(SettingsStore.isAutoEpisodesMarkingEnabled(ctx));
            autoMarkingSwitch.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (compoundButton == mxPlayerDefaultSwitch) {
                // Turning the player option on requires either of two player packages to be
                // installed. If neither is, the store page opens, the switch is flipped back and
                // an error toast shows. Turning it off skips the check and stores false.
                if (checked && !(AppUtils.isAppInstalled(SettingsActivity.this.getApplication(), "com.mxtech.videoplayer.ad") || AppUtils.isAppInstalled(SettingsActivity.this.getApplication(), "com.mxtech.videoplayer.pro"))) {
                    AppUtils.openPlayStore(SettingsActivity.this.getApplication(), "com.mxtech.videoplayer.ad");
                    // setChecked(false) re-enters this method with checked false, which takes the
                    // else branch and stores false, so the saved value stays off.
                    compoundButton.setChecked(false);
                    ToastUtils.createErrorToast(SettingsActivity.this.getApplication(), SettingsActivity.this.getString(R.string.you_do_not_have_this_app)).show();
                } else {
                    SettingsStore.setMxPlayerEnabled(SettingsActivity.this.getApplication(), checked);
                }
            } else if (compoundButton == admDefaultSwitch) {
                // Same rule for the download app: either of its two packages must be installed
                // before true is stored.
                if (checked && !(AppUtils.isAppInstalled(SettingsActivity.this.getApplication(), "com.dv.adm") || AppUtils.isAppInstalled(SettingsActivity.this.getApplication(), "com.dv.adm.pay"))) {
                    AppUtils.openPlayStore(SettingsActivity.this.getApplication(), "com.dv.adm");
                    compoundButton.setChecked(false);
                    ToastUtils.createErrorToast(SettingsActivity.this.getApplication(), SettingsActivity.this.getString(R.string.you_do_not_have_this_app)).show();
                } else {
                    SettingsStore.setAdmEnabled(SettingsActivity.this.getApplication(), checked);
                }
            }
            // Auto-marking needs no installed app and is saved directly. Because the switches are
            // distinct objects, at most one of these branches runs per call.
            if (compoundButton == autoMarkingSwitch) {
                SettingsStore.setAutoEpisodesMarkingEnabled(context, checked);
            }
        }
    }

    /**
     * Keeps topic subscriptions in step with two switches: one for new-episode notices about
     * favorite anime and one for a fixed news topic. SUBSCRIBES_DB records the topics currently
     * subscribed, and FAVORITE_SUBSCRIBES_DB supplies the favorites list.
     */
    private class NotificationSection {
        private HistoryDatabase subscribesDb;
        private ArrayList<String> subscribedAnimes;

        NotificationSection(Context context) {
            Switch favoriteSwitch = SettingsActivity.this.findViewById(R.id.activity_settings_receive_notifications_for_new_episodes_for_favorite_animes);
            Switch newsSwitch = SettingsActivity.this.findViewById(R.id.activity_settings_receive_notifications_for_news);
            final HistoryDatabase favoriteSubscribesDb = new HistoryDatabase(context, "FAVORITE_SUBSCRIBES_DB");
            subscribesDb = new HistoryDatabase(context, "SUBSCRIBES_DB");
            // Read once at construction, so favorites added while this screen is open are not part
            // of later toggles.
            subscribedAnimes = favoriteSubscribesDb.getHistory();
            favoriteSwitch.setChecked(SettingsStore.isFavoriteEpisodesNotificationsEnabled(context));
            favoriteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The setting is saved before any topic change, in both directions.
                    SettingsStore.setFavoriteEpisodesNotificationsEnabled(context, checked);
                    if (checked) {
                        // Drop the current topic subscriptions, then subscribe to the favorites
                        Iterator it = subscribesDb.getHistory().iterator();
                        while (it.hasNext()) {
                            String item = (String) it.next();
                            FirebaseTopics.unsubscribe(item);
                            subscribesDb.removeItem(item);
                        }

                        // Example: with recorded subscriptions [a, b] and favorites [b, c],
                        // enabling unsubscribes a and b and removes them, then subscribes b and c
                        // and records them.
                        Iterator it2 = subscribedAnimes.iterator();
                        while (it2.hasNext()) {
                            String item2 = (String) it2.next();
                            FirebaseTopics.subscribe(item2);
                            subscribesDb.addItem(item2);
                        }
                        return;
                    }
                    // Disabling only drops the favorites' topics; any other recorded topic stays
                    // subscribed.
                    Iterator it3 = subscribedAnimes.iterator();
                    while (it3.hasNext()) {
                        String item3 = (String) it3.next();
                        FirebaseTopics.unsubscribe(item3);
                        subscribesDb.removeItem(item3);
                    }
                }
            });
            newsSwitch.setChecked(SettingsStore.isNewsNotificationsEnabled(context));
            newsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The news topic has a fixed name, and this switch does not record it in
                    // SUBSCRIBES_DB.
                    if (checked) {
                        FirebaseTopics.subscribe("news");
                    } else {
                        FirebaseTopics.unsubscribe("news");
                    }
                    SettingsStore.setNewsNotificationsEnabled(context, checked);
                }
            });
        }
    }

    /**
     * Maps two radio buttons to stored view type 1 for grid and 2 for linear; any other stored
     * value leaves both unchecked.
     */
    private class ViewTypeSection {
        public ViewTypeSection(final Context context) {
            RadioButton gridButton = SettingsActivity.this.findViewById(R.id.activity_settings_grid_type_view_item);
            RadioButton linearButton = SettingsActivity.this.findViewById(R.id.activity_settings_linear_view_type_item);
            gridButton.setChecked(SettingsStore.getViewType(context) == 1);
            linearButton.setChecked(SettingsStore.getViewType(context) == 2);
            // Only the button turning on acts. It saves its type, calls onDone on the static
            // MainActivity instance, then finishes this screen.
            gridButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SettingsStore.setViewType(context, 1);
                        MainActivity.instance.onDone();
                        SettingsActivity.this.finish();
                    }
                }
            });
            linearButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SettingsStore.setViewType(context, 2);
                        MainActivity.instance.onDone();
                        SettingsActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Seven radio buttons, each tied to one ThemeUtils theme id. The button whose id matches the
     * saved theme starts checked, and checking another one saves its id and restarts the screen.
     */
    private class ThemeSection implements CompoundButton.OnCheckedChangeListener {
        private RadioButton defaultDesignButton;
        private RadioButton greenButton;
        private RadioButton nightMode2DesignButton;
        private RadioButton nightModeDesignButton;
        private RadioButton orangeButton;
        private RadioButton purpleButton;
        private RadioButton redButton;

        public ThemeSection(Context context) {
            nightModeDesignButton = SettingsActivity.this.findViewById(R.id.activity_settings_night_mode_design);
            nightMode2DesignButton = SettingsActivity.this.findViewById(R.id.activity_settings_night_mode2_design);
            defaultDesignButton = SettingsActivity.this.findViewById(R.id.activity_settings_default_design);
            purpleButton = SettingsActivity.this.findViewById(R.id.activity_settings_purple);
            greenButton = SettingsActivity.this.findViewById(R.id.activity_settings_green);
            orangeButton = SettingsActivity.this.findViewById(R.id.activity_settings_orange);
            redButton = SettingsActivity.this.findViewById(R.id.activity_settings_red);
            int themeId = ThemeUtils.getThemeId(context);
            defaultDesignButton.setChecked(themeId == ThemeUtils.defaultTheme);
            nightModeDesignButton.setChecked(themeId == ThemeUtils.nightMode);
            nightMode2DesignButton.setChecked(themeId == ThemeUtils.nightMode2);
            purpleButton.setChecked(themeId == ThemeUtils.theme1);
            greenButton.setChecked(themeId == ThemeUtils.theme2);
            orangeButton.setChecked(themeId == ThemeUtils.theme3);
            redButton.setChecked(themeId == ThemeUtils.theme4);
            // Listeners are attached after the initial setChecked calls. Attached earlier, the
            // seeding would save the same theme and restart the activity on every launch.
            defaultDesignButton.setOnCheckedChangeListener(this);
            nightModeDesignButton.setOnCheckedChangeListener(this);
            nightMode2DesignButton.setOnCheckedChangeListener(this);
            purpleButton.setOnCheckedChangeListener(this);
            greenButton.setOnCheckedChangeListener(this);
            orangeButton.setOnCheckedChangeListener(this);
            redButton.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Only a button turning on saves and restarts; a callback with checked false does
            // nothing.
            if (compoundButton == defaultDesignButton) {
                if (checked) {
                    ThemeUtils.saveTheme(SettingsActivity.this.getApplicationContext(), ThemeUtils.defaultTheme);
                    SettingsActivity.this.restartActivity();
                }
            } else if (compoundButton == nightModeDesignButton) {
                if (checked) {
                    ThemeUtils.saveTheme(SettingsActivity.this.getApplicationContext(), ThemeUtils.nightMode);
                    SettingsActivity.this.restartActivity();
                }
            } else if (compoundButton == nightMode2DesignButton) {
                if (checked) {
                    ThemeUtils.saveTheme(SettingsActivity.this.getApplicationContext(), ThemeUtils.nightMode2);
                    SettingsActivity.this.restartActivity();
                }
            } else if (compoundButton == purpleButton) {
                if (checked) {
                    ThemeUtils.saveTheme(SettingsActivity.this.getApplicationContext(), ThemeUtils.theme1);
                    SettingsActivity.this.restartActivity();
                }
            } else if (compoundButton == greenButton) {
                if (checked) {
                    ThemeUtils.saveTheme(SettingsActivity.this.getApplicationContext(), ThemeUtils.theme2);
                    SettingsActivity.this.restartActivity();
                }
            } else if (compoundButton == orangeButton) {
                if (checked) {
                    ThemeUtils.saveTheme(SettingsActivity.this.getApplicationContext(), ThemeUtils.theme3);
                    SettingsActivity.this.restartActivity();
                }
            } else if (compoundButton == redButton && checked) {
                ThemeUtils.saveTheme(SettingsActivity.this.getApplicationContext(), ThemeUtils.theme4);
                SettingsActivity.this.restartActivity();
            }
        }
    }

    /**
     * Shows the signed-in user's photo and display name. The user can rename through a dialog and
     * change the photo through an image picker. uploadListener is read by onActivityResult, so it
     * has to be assigned in the constructor before any pick returns.
     */
    private class ProfileSection {
        private Context context;
        private TextView usernameView;
        private UserSession profileApi;
        private CircleImageView userIcon;
        private TextView editIconView;
        private VideoCallbacks uploadListener;
        /**
         * Last known display name. It pre-fills the rename dialog and blocks unchanged
         * submissions, and it changes only after a rename succeeds.
         */
        private String username;

        private void editUsername() {
            final ThemedAlertDialog dialog = new ThemedAlertDialog(context);
            dialog.setTitle(SettingsActivity.this.getString(R.string.edit_username));
            final EditText input = new EditText(context);
            input.setHint(SettingsActivity.this.getString(R.string.enter_the_new_username));
            if (username != null) {
                input.setText(username);
            }
            dialog.setView(input);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, SettingsActivity.this.getString(R.string.edit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Trimmed input that is empty or equal to the current name sends no request;
                    // for example "  abc " when the name is "abc" just closes the dialog.
                    final String newName = input.getText().toString().trim();
                    if (!newName.isEmpty() && !newName.equals(username)) {
                        progressDialog.show();
                        profileApi.updateDisplayName(context, newName, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    username = newName;
                                    ToastUtils.createPlainToast(context, SettingsActivity.this.getString(R.string.update_successful)).show();
                                } else {
                                    ToastUtils.createToastWithDuration(context, SettingsActivity.this.getString(R.string.error_updating_profile), Toast.LENGTH_LONG).show();
                                }
                              // Dismissed for both outcomes so the spinner never outlives the
                              // request.
                              progressDialog.dismiss();
                            }
                        });
                    }
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, SettingsActivity.this.getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }

        public ProfileSection(final Activity activity) {
            
            context = activity;
            usernameView = SettingsActivity.this.findViewById(R.id.activity_settings_edit_username);
            editIconView = SettingsActivity.this.findViewById(R.id.activity_settings_edit_icon);
            userIcon = SettingsActivity.this.findViewById(R.id.activity_settings_user_icon);
            profileApi = new UserSession();
            // Signed-out users get the profile controls disabled and the icon hidden. Disabled
            // views do not deliver clicks, so the listeners attached below stay inert for them.
            if (profileApi.isLoggedIn()) {
                // With no photo URL the icon keeps whatever the layout sets.
                if (profileApi.getPhotoUrl() != null) {
                    Picasso.get().load(profileApi.getPhotoUrl()).into(userIcon);
                }
                username = profileApi.getDisplayName();
            } else {
                userIcon.setEnabled(false);
               editIconView.setEnabled(false);
                usernameView.setEnabled(false);
                userIcon.setVisibility(View.GONE);
                usernameView.setTextColor(SettingsActivity.this.getResources().getColor(R.color.disable_color));
                editIconView.setTextColor( SettingsActivity.this.getResources().getColor(R.color.disable_color));
            }
            usernameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editUsername();
                }
            });
            uploadListener = new VideoCallbacks() {
                @Override
                public void onUploaded(final Uri uri) {
                    // The uploaded file's Uri becomes the account photo; the icon is redrawn only
                    // after that update succeeds.
                    profileApi.updatePhotoUrl(uri, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                ToastUtils.createPlainToast(SettingsActivity.this.getApplicationContext(), SettingsActivity.this.getString(R.string.update_successful)).show();
                                RequestCreator requestCreator = Picasso.get().load(uri);
                                // Skips Picasso's memory cache so the new image is fetched rather
                                // than an older entry being reused.
                                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                                requestCreator.into(userIcon);
                            } else {
                                ToastUtils.createToastWithDuration(SettingsActivity.this.getApplicationContext(), SettingsActivity.this.getString(R.string.error_happened_on_updating_prfile_icon), Toast.LENGTH_LONG).show();
                            }
                            progressDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onError() {
                    ToastUtils.createToastWithDuration(SettingsActivity.this.getApplicationContext(), SettingsActivity.this.getString(R.string.error_updating_profile), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onUnknownError() {
                    ToastUtils.createToastWithDuration(SettingsActivity.this.getApplicationContext(), SettingsActivity.this.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onUploadFailed() {
                    ToastUtils.createToastWithDuration(activity, SettingsActivity.this.getString(R.string.failed_on_upload_user_profile_icon), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            };
            editIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks from external storage images; the request code must match the one
                    // checked in onActivityResult.
                    startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 23);
                }
            });
        }
    }

    /**
     * Appends the version to its label and wires each link row to openUrl and the common-questions
     * row to the CommonQuestions activity.
     */
    private class AboutSection {
        AboutSection(final Context context) {
            TextView version = SettingsActivity.this.findViewById(R.id.activity_settings_version_app);
            TextView appPageView = SettingsActivity.this.findViewById(R.id.activity_settings_app_page);
            TextView twitterView = SettingsActivity.this.findViewById(R.id.activity_settings_twitter);
            TextView instagramView = SettingsActivity.this.findViewById(R.id.activity_settings_instagram);
            TextView facebookView = SettingsActivity.this.findViewById(R.id.activity_settings_facebook);
            TextView commonQuestionsView = SettingsActivity.this.findViewById(R.id.activity_settings_common_questions);
            // Two appends turn the layout's label text into that text followed by " :1.1.0".
            version.append(" :");
            version.append("1.1.0");
            appPageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.this.openUrl("https://app-page.example");
                }
            });
            twitterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.this.openUrl("https://twitter.com/example_app");
                }
            });
            instagramView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.this.openUrl("https://www.instagram.com/example_app");
                }
            });
            facebookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.this.openUrl("https://www.facebook.com/example_app");
                }
            });
            commonQuestionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.this.startActivity(new Intent(context, CommonQuestions.class));
                }
            });
        }
    }
}
