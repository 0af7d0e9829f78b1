/*
 * Exercises the settings screen reached from MainActivity's drawer: theme and list-layout choices,
 * notification topics, clearing local and remote data, the external player and downloader
 * switches, username and icon editing, and the FAQ page. openSettings() keeps the launching
 * MainActivity in main, so tests can check that a choice needing a restart finished it. started()
 * drains the started activities from the application shadow, keyed by class name or, for intents
 * without a component, by data string. call() seeds and reads server-side state through plain HTTP
 * posts to the service at API.
 */
package com.dorteza.animex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.ThemeUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Base address of the backend; call() appends a page name to it.
     */
    private static final String API = "https://app.example/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by every openSettings() call, so it refers to the most recently launched
     * MainActivity.
     */
    private MainActivity main;

    private SettingsActivity openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The drawer click only queues an intent. The settings screen is then built from that same
        // intent so it receives the same extras.
        return Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
    }

    /**
     * Fails with the class name as the message when no activity of that type was started, instead
     * of returning null. Because it drains through started(), every other queued intent is
     * discarded too.
     */
    private Intent started(Class<?> type) {
        Intent intent = started().get(type.getName());
        assertNotNull(type.getName(), intent);
        return intent;
    }

    /** The activities started since the last call, by class name (or address). */
    private Map<String, Intent> started() {
        Map<String, Intent> all = new HashMap<>();
        // Loops until the shadow's queue is empty, so each call consumes everything started so
        // far. An intent with no component, such as a view intent for a web page, is keyed by its
        // data string. Two intents with the same key keep only the later one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            all.put(i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName(), i);
        return all;
    }

    /**
     * Wraps checked exceptions from post in AssertionError so the call can be used inside lambdas
     * and wait conditions.
     */
    private static String call(String page, String form) {
        try {
            return post(API + page, form);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Theme: a light and a dark choice are saved and the settings screen and MainActivity come back in it. */
    @Test
    public void themes() {
        SettingsActivity settings = openSettings();
        // buttons[i] and themes[i] are paired: the first entry is a light theme, the second a
        // night theme.
        int[] buttons = {R.id.activity_settings_purple, R.id.activity_settings_night_mode2_design};
        int[] themes = {R.style.Theme1, R.style.NightMode2};
        Intent restartedMain = null;
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(themes[i], ThemeUtils.getThemeId(app));
            Map<String, Intent> started = started();
            restartedMain = started.get(MainActivity.class.getName());
            // Choosing a theme finishes the settings screen and restarts both it and MainActivity,
            // so both intents must appear in the same drain.
            assertTrue(settings.isFinishing() && restartedMain != null);
            // The next pass clicks on this rebuilt screen, so each theme is applied to an activity
            // that came up in the previous theme.
            settings = Robolectric.buildActivity(SettingsActivity.class, started.get(SettingsActivity.class.getName())).setup().get();
            // The accent resolved from the rebuilt screen's theme must match what ThemeUtils
            // reports for the saved theme, and the chosen radio button must come back checked.
            assertEquals(ThemeUtils.getAccentColor(app), accent(settings));
            assertTrue(((RadioButton) settings.findViewById(buttons[i])).isChecked());
        }
        // main is the MainActivity opened at the start and must have finished. The last restart
        // intent must bring MainActivity up with the night accent.
        assertTrue(main.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restartedMain).setup().get();
        assertEquals(app.getColor(R.color.colorAccentNightMode2), accent(again));
    }

    /**
     * resolveAttribute with resolveRefs true follows references, so value.data holds the final
     * colour integer.
     */
    private static int accent(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }

    /** View type: grid or list is saved, MainActivity restarts and its list shows in that mode. */
    @Test
    public void viewType() {
        // Each choice pairs a radio button with the view-type value SettingsStore must hold: 1 for
        // grid, 2 for list.
        for (int[] choice : new int[][]{{R.id.activity_settings_grid_type_view_item, 1}, {R.id.activity_settings_linear_view_type_item, 2}}) {
            SettingsActivity settings = openSettings();
            settings.findViewById(choice[0]).performClick();
            assertEquals(choice[1], SettingsStore.getViewType(app));
            assertTrue(settings.isFinishing() && main.isFinishing());
            // Built from the restart intent. The list fills asynchronously, so the adapter is
            // awaited before the layout manager is read.
            MainActivity again = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
            waitFor("latest episodes", () -> list(again).getAdapter() != null && list(again).getAdapter().getItemCount() > 0);
            int span = ((GridLayoutManager) list(again).getLayoutManager()).getSpanCount();
            // Grid mode needs a span count of at least three and list mode fewer. For example, a
            // span of 1 passes only for the list choice.
            assertEquals(choice[1] == 1, span >= 3);
        }
    }

    /** Notifications: the favourites switch moves topics from the manual subscriptions to the favourites'; the news switch (un)subscribes "news". */
    @Test
    public void notifications() {
        // Seeds one favourite topic and one manual subscription, and subscribes to the manual one,
        // so the switch has something to move each way.
        new HistoryDatabase(app, "FAVORITE_SUBSCRIBES_DB").addItem("fav-topic-14");
        new HistoryDatabase(app, "SUBSCRIBES_DB").addItem("manual-topic-14");
        FirebaseMessaging.getInstance().subscribeToTopic("manual-topic-14");
        SettingsActivity settings = openSettings();
        Switch favorites = settings.findViewById(R.id.activity_settings_receive_notifications_for_new_episodes_for_favorite_animes);
        // Turning the favourites switch on must unsubscribe the manual topic, subscribe the
        // favourite one and leave SUBSCRIBES_DB holding only the favourite.
        favorites.performClick();
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        assertTrue(SettingsStore.isFavoriteEpisodesNotificationsEnabled(app) && topics.contains("fav-topic-14") && !topics.contains("manual-topic-14"));
        assertEquals(Arrays.asList("fav-topic-14"), new HistoryDatabase(app, "SUBSCRIBES_DB").getHistory());
        // Turning it off unsubscribes the favourite and leaves SUBSCRIBES_DB empty; the manual
        // topic is not put back.
        favorites.performClick();
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("fav-topic-14"));
        assertTrue(new HistoryDatabase(app, "SUBSCRIBES_DB").getHistory().isEmpty());

        Switch news = settings.findViewById(R.id.activity_settings_receive_notifications_for_news);
        // News notifications start enabled, so the first click turns them off and drops the news
        // topic, and the second click restores both.
        news.performClick();
        assertFalse(SettingsStore.isNewsNotificationsEnabled(app) || FirebaseMessaging.getInstance().getTopics().contains("news"));
        news.performClick();
        assertTrue(SettingsStore.isNewsNotificationsEnabled(app) && FirebaseMessaging.getInstance().getTopics().contains("news"));
    }

    /** Storage: deleting last views empties them, removing completed marks clears the local and the service's marks, auto-marking is saved. */
    @Test
    public void storage() throws Exception {
        // Signing in gives the screen a uid to fetch the service's marks under. The mark a01-1 is
        // added on the service only, not locally.
        String uid = signIn("storage14@mail.example");
        call("EpisodeMarks.php", "action=add&uid=" + uid + "&mark=a01-1");
        new HistoryDatabase(app, "last_views.db").addItem("a01");
        SettingsActivity settings = openSettings();
        HistoryDatabase marks = new HistoryDatabase(app, "mark_is_completed.db");
        // Opening the screen is expected to copy the service's marks into mark_is_completed.db,
        // which happens asynchronously.
        waitFor("the service's marks", () -> marks.getHistory().contains("a01-1"));

        settings.findViewById(R.id.activity_settings_delete_last_views).performClick();
        assertEquals(settings.getString(R.string.delete_successful), toast());
        assertTrue(new HistoryDatabase(app, "last_views.db").getHistory().isEmpty());
        settings.findViewById(R.id.activity_settings_remove_completed_mark_of_episodes).performClick();
        assertTrue(marks.getHistory().isEmpty());
        // The remote clear is asynchronous, so the service's list is polled until it comes back as
        // an empty JSON array.
        waitFor("the service's marks cleared", () -> call("EpisodeMarks.php", "action=list&uid=" + uid).equals("[]"));

        // Auto-marking starts enabled, so one click must store it as disabled.
        settings.findViewById(R.id.activity_settings_auto_episodes_marking).performClick();
        assertFalse(SettingsStore.isAutoEpisodesMarkingEnabled(app));
    }

    /** MX Player / ADM: not installed, the switch goes back off, the store page opens and an error toast shows; installed, the choice is saved. */
    @Test
    public void playerAndDownloader() {
        SettingsActivity settings = openSettings();
        // Each entry pairs a switch id with the package name that switch depends on.
        Object[][] apps = {{R.id.activity_settings_use_mx_player_app_as_a_default_player, "com.mxtech.videoplayer.ad"},
                {R.id.activity_settings_use_adm_app_as_a_default_app_to_download, "com.dv.adm"}};
        for (Object[] each : apps) {
            Switch toggle = settings.findViewById((Integer) each[0]);
            toggle.performClick();
            // With the package absent, the switch is turned back off, a store-page view intent is
            // started and a toast explains why. started() keys that intent by its URL.
            assertFalse(toggle.isChecked());
            assertTrue(started().containsKey("https://play.google.com/store/apps/details?id=" + each[1]));
            assertEquals(settings.getString(R.string.you_do_not_have_this_app), toast());

            // Registering a launcher activity for the package makes the package manager report the
            // app as present, so the next click keeps the switch on.
            ComponentName launcher = new ComponentName((String) each[1], each[1] + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
            toggle.performClick();
            assertTrue(toggle.isChecked());
        }
        assertTrue(SettingsStore.isMxPlayerEnabled(app) && SettingsStore.isAdmEnabled(app));
    }

    /** Profile: disabled signed out; signed in, the username dialog renames the account and the service's user, an empty or unchanged name does nothing. */
    @Test
    public void username() throws Exception {
        SettingsActivity settings = openSettings();
        // Signed out, both profile controls are disabled and the icon view is hidden.
        assertFalse(settings.findViewById(R.id.activity_settings_edit_username).isEnabled()
                || settings.findViewById(R.id.activity_settings_edit_icon).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.activity_settings_user_icon).getVisibility());

        String uid = signIn("name14@mail.example");
        // A fresh screen is opened after signing in, because the one above was built while signed
        // out.
        settings = openSettings();
        // Resetting the toasts lets assertNull(toast()) show that the blank name produced no toast
        // at all.
        ShadowToast.reset();
        // A name of only a space counts as empty: no toast appears and the display name stays
        // null.
        rename(settings, " ");
        assertNull(toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        rename(settings, "Neo Fourteen");
        assertEquals(settings.getString(R.string.update_successful), toast());
        assertEquals("Neo Fourteen", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // The service's copy of the name is updated asynchronously, so it is polled through
        // serviceName.
        waitFor("the service's name", () -> serviceName(uid).equals("Neo Fourteen"));
        ShadowToast.reset();
        // Submitting the current name again counts as unchanged and shows nothing.
        rename(settings, "Neo Fourteen");
        assertNull(toast());
    }

    /**
     * Opens the username dialog, types into its EditText view and confirms; idle() runs the work
     * the click posts.
     */
    private static void rename(SettingsActivity settings, String name) {
        settings.findViewById(R.id.activity_settings_edit_username).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the name the service holds by posting a comment under a key unique to this uid, then
     * taking the username of the first listed comment. Each call adds one more comment.
     */
    private static String serviceName(String uid) {
        call("Comments.php", "action=add&uid=" + uid + "&key=name-" + uid + "&content=hi");
        try {
            return new JSONArray(call("Comments.php", "action=list&key=name-" + uid)).getJSONObject(0).getString("username");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Profile: a chosen icon is uploaded to the service, becomes the account's photo and is shown. */
    @Test
    public void icon() throws Exception {
        signIn("icon14@mail.example");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.activity_settings_edit_icon).performClick();
        // The icon button starts a pick for a result. The intent is kept so the result can be
        // delivered against it.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap built from 64 zero ints is fully transparent; PNG-encoding it
        // gives a small valid image to upload.
        Bitmap.createBitmap(new int[64], 8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/media/14");
        // The content resolver shadow returns these PNG bytes when this URI is opened.
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // -1 is Activity.RESULT_OK, and the result carries the image URI as its data.
        shadowOf(settings).receiveResult(pick, -1, new Intent().setData(image));

        waitForToast(settings.getString(R.string.update_successful));
        Uri photo = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl();
        // The account's photo URL must point under the service's icon folder, which shows the
        // uploaded address was saved.
        assertTrue(photo.toString().startsWith("https://media.example/users/icons/"));
        // The icon is loaded into the image view asynchronously, so its drawable is polled.
        waitFor("the icon shown", () -> ((android.widget.ImageView) settings.findViewById(R.id.activity_settings_user_icon)).getDrawable() != null);
    }

    /** Common questions open the FAQ page in a WebView, or without network a "no internet connection" toast. */
    @Test
    public void commonQuestions() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.activity_settings_common_questions).performClick();
        // started() fails here if the FAQ activity was not started.
        Intent faq = started(CommonQuestions.class);
        CommonQuestions page = Robolectric.buildActivity(CommonQuestions.class, faq).setup().get();
        WebView web = page.findViewById(R.id.common_questions_web_view);
        assertEquals("https://app.example/CommonQuestions.php", shadowOf(web).getLastLoadedUrl());

        // With no active network, a second FAQ activity built from the same intent must show the
        // no-connection toast.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(CommonQuestions.class, faq).setup();
        assertEquals(settings.getString(R.string.no_internet_connection), toast());
    }
}
