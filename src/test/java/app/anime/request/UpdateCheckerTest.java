/*
 * Drives the app's start-up update check against the service's release record. Each test posts
 * changed release fields, starts MainActivity through Robolectric, and checks the dialogs,
 * intents, toasts and stored preferences that follow. Answers arrive on other threads, so every
 * observation goes through waitFor, which idles the main looper until the condition holds or 10
 * seconds pass. The @After method puts the release back, so tests do not depend on their order.
 */
package app.anime.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check against the service's release; every test here changes that release and restores it. */
public class UpdateCheckerTest extends AppTestBase {

    /**
     * Posts the form and returns the service's answer, which the tests read as the release JSON;
     * fields left out keep their earlier values, as the second starts in
     * downloadApkOpensTheReleaseUrl and autoUpdateFailureShowsError rely on.
     */
    private static String release(String form) throws Exception {
        return post("https://updates.example/release", form);
    }

    @After
    public void restoreRelease() throws Exception {
        // Baseline: version code 18 counts as no update (noNewerReleaseShowsNoDialog), nothing is
        // mandatory and the developer-messages code is 1.
        release("version_code=18&mandatory_update_for=0&developer_messages_code=1&download_apk_url=https://updates.example/AnimeX.apk");
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void lastCheckMinutesAgo(int minutes) {
        // Stores the last check time in the pattern yyyy:MM:dd HH:mm:ss; the long literal keeps
        // the product from overflowing int, e.g. 31 minutes gives 1,860,000 ms before now.
        prefs("TASKS").edit().putString("check_update", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutes * 60_000L))).commit();
    }

    private static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        // The dialog appears only after the release answer comes back, so this waits;
        // ShadowAlertDialog keeps the latest one until reset, hence the resets before second
        // starts.
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent started(MainActivity activity) {
        // Takes the intent off the shadow's queue, so each call returns the next started activity,
        // or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** No newer release: no dialog, and the first developer-messages code is only stored. */
    @Test
    public void noNewerReleaseShowsNoDialog() {
        start();
        // The stored code reaching 1 shows the answer was handled; with no newer release the code
        // is only stored, not announced.
        waitFor("the release answer", () -> prefs("DEVELOPER_MESSAGES").getInt("code", 0) == 1);
        long end = System.currentTimeMillis() + 1500;
        // Up to 1.5 s more are idled, ending early if a dialog shows, so a late dialog would still
        // fail the assertion.
        waitFor("a late dialog, if any", () -> ShadowAlertDialog.getLatestAlertDialog() != null || System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Newer release: the changelog with the installed-version line; Not now closes it. */
    @Test
    public void newerReleaseShowsChangeLog() throws Exception {
        // The change log is read from the service's answer rather than written into the test.
        String changeLog = new JSONObject(release("version_code=19")).getString("change_log");
        MainActivity activity = start();
        AlertDialog dialog = dialog();
        // The message is the installed-version string with %d replaced literally by 1.1.0, then a
        // blank line, then the change log.
        assertEquals(activity.getString(R.string.current_version_installed_is).replace("%d", "1.1.0") + "\n\n" + changeLog,
                shadowOf(dialog).getMessage().toString());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.new_update_available).replace("%s", "AnimeX")));
        assertEquals(activity.getString(R.string.not_now), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Mandatory release: the button reads Exit and closes the app. */
    @Test
    public void mandatoryReleaseExits() throws Exception {
        // With version 19 out and updates mandatory for 18, the neutral button reads Exit and
        // finishes the activity.
        release("version_code=19&mandatory_update_for=18");
        MainActivity activity = start();
        AlertDialog dialog = dialog();
        assertEquals(activity.getString(R.string.exit), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Download APK opens the release's url, or the store page for "google-play". */
    @Test
    public void downloadApkOpensTheReleaseUrl() throws Exception {
        release("version_code=19&download_apk_url=https://media.example/AnimeX-19.apk");
        MainActivity activity = start();
        // The negative button is Download APK; it starts an ACTION_VIEW intent on the release's
        // url.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent view = started(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://media.example/AnimeX-19.apk", view.getDataString());

        // Only the url changes; version 19 stays. Clearing TASKS removes the stored check time so
        // the second start is not throttled, and the reset makes dialog() wait for the new dialog.
        release("download_apk_url=google-play");
        ShadowAlertDialog.reset();
        prefs("TASKS").edit().clear().commit();
        MainActivity again = start();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The value google-play turns into the store's details page for the app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.dorteza.animex", started(again).getDataString());
    }

    /** Auto update without install permission: the unknown-sources dialog leads to the system setting; once allowed, the update is offered again. */
    @Test
    public void autoUpdateWithoutPermissionAsksForIt() throws Exception {
        release("version_code=19");
        MainActivity activity = start();
        // Set after start but before the click, since the permission is consulted when the
        // auto-update button is pressed.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        AlertDialog changeLog = dialog();
        changeLog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog unknownSources = ShadowAlertDialog.getLatestAlertDialog();
        // Without permission, a second, separate dialog asks for unknown sources instead of
        // downloading.
        assertTrue(unknownSources != changeLog && unknownSources.isShowing());
        unknownSources.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent setting = started(activity);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.getAction());
        assertEquals("package:com.dorteza.animex", setting.getDataString());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowAlertDialog.reset();
        // Simulates returning from the setting with the permission now allowed; the app toasts the
        // given text and, after the reset above, a fresh update dialog must show.
        shadowOf(activity).receiveResult(setting, Activity.RESULT_OK, null);
        assertEquals("تم منح التصريح!", toast());
        dialog();
    }

    /** Auto update with install permission: the APK is downloaded into Downloads and installed through the FileProvider. */
    @Test
    public void autoUpdateDownloadsAndInstalls() throws Exception {
        // Roots external storage at the parent of Downloads so the public Downloads directory lies
        // inside it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        release("version_code=19");
        MainActivity activity = start();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Downloading runs off the main thread, so the test waits for the install intent itself.
        waitFor("the install intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = started(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through the FileProvider under its downloads path rather than as a
        // file URI, so the read grant below is what lets the installer open it.
        assertEquals("content://com.dorteza.animex.provider/downloads/AnimeX.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The whole body must be written: 48 × 1024 = 49,152 bytes.
        assertEquals(48 * 1024, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AnimeX.apk").length());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog reaches 100 and is dismissed, and the activity finishes once the
        // installer is started.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** Auto update from a release whose APK the service lacks, or with no room for it (Downloads is a file): the error toast, the app stays. */
    @Test
    public void autoUpdateFailureShowsError() throws Exception {
        // A url the service has no file for must fail the download.
        release("version_code=19&download_apk_url=https://updates.example/AnimeX-19.apk");
        MainActivity missing = start();
        shadowOf(missing.getPackageManager()).setCanRequestPackageInstalls(true);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Error: Try Again");
        assertFalse(missing.isFinishing());

        release("download_apk_url=https://updates.example/AnimeX.apk");
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        prefs("TASKS").edit().clear().commit();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // File.delete removes only an empty directory, so the APK goes first; a plain file then
        // takes the directory's place, and the APK cannot be written there.
        new File(downloads, "AnimeX.apk").delete();
        downloads.delete();
        downloads.createNewFile();
        MainActivity activity = start();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Error: Try Again");
        assertFalse(activity.isFinishing());
    }

    /** Developer messages: a code higher than a stored one shows the service's message. */
    @Test
    public void higherDeveloperCodeShowsTheMessage() throws Exception {
        // The service's code 2 is above the stored 1, which triggers the message.
        String message = new JSONObject(release("developer_messages_code=2")).getString("developer_message");
        prefs("DEVELOPER_MESSAGES").edit().putInt("code", 1).commit();
        start();
        AlertDialog dialog = dialog();
        // The message may hold HTML, so it is compared as rendered text with the first non-empty
        // visible text in the dialog.
        assertEquals(android.text.Html.fromHtml(message).toString(), texts(dialog.getWindow().getDecorView()).stream().filter(t -> !t.isEmpty()).findFirst().get());
        assertEquals(2, prefs("DEVELOPER_MESSAGES").getInt("code", 0));
    }

    /** The check runs at most every 30 minutes. */
    @Test
    public void checksAtMostEveryThirtyMinutes() throws Exception {
        release("version_code=19");
        // 10 minutes is inside the 30-minute window, so this start must skip the check.
        lastCheckMinutesAgo(10);
        String before = prefs("TASKS").getString("check_update", null);
        start();
        AtomicBoolean checked = new AtomicBoolean();
        // A marker on AsyncTask's serial executor: once it has run, tasks queued there before it
        // have run too. An unchanged timestamp then shows no check ran.
        AsyncTask.execute(() -> checked.set(true));
        waitFor("the check to run", checked::get);
        assertEquals(before, prefs("TASKS").getString("check_update", null));

        // 31 minutes is past the window, so the check runs and the dialog shows.
        lastCheckMinutesAgo(31);
        start();
        dialog();
    }
}
