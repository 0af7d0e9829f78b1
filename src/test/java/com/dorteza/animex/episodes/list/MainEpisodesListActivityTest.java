/*
 * Robolectric tests for the episode page, driven as a user would. open clicks a row in
 * MainActivity's latest list, and reopen builds the page from the intent that click recorded.
 * Helpers find an episode by its overall index, 25 to a pager page, read dialog rows, and step
 * through the translation dialog and then the quality dialog. Tests check started intents, toasts,
 * local databases and the state the HTTP service reports through service. ShadowAlertDialog's
 * latest dialog is shared global state, so qualities resets it before each click.
 */
package com.dorteza.animex.episodes.list;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.MainActivity;
import com.dorteza.animex.activities.RelatedActivity;
import com.dorteza.animex.comments.CommentsActivity;
import com.dorteza.animex.episodes.list.views.EpisodeFragmentAdapter;
import com.dorteza.animex.similer.anime.SimilarAnimeListActivity;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainEpisodesListActivityTest extends AppTestBase {

    /** Opens the anime's page from its row in MainActivity's latest-episodes list. */
    static MainEpisodesListActivity open(String title) {
        // setup() runs the activity through create, start and resume, but the latest list fills
        // later, so the row is awaited before it is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the row of " + title, () -> row(list(main), title) != null);
        row(list(main), title).performClick();
        // The click only records the intent in the shadow; the episode page must be built from
        // that intent separately.
        return reopen(shadowOf(main).getNextStartedActivity());
    }

    static MainEpisodesListActivity reopen(Intent intent) {
        MainEpisodesListActivity page = Robolectric.buildActivity(MainEpisodesListActivity.class, intent).setup().get();
        // Page 0 has no list until the pager has an adapter and its first fragment has a view, so
        // this wait covers the whole load.
        waitFor("the episodes", () -> page(page, 0) != null);
        return page;
    }

    static View row(RecyclerView list, String text) {
        // Returning null instead of throwing lets the method serve as a condition polled while the
        // list is still loading.
        if (list == null || list.getAdapter() == null)
            return null;
        // A RecyclerView has no child views until it is laid out, so only laid-out rows are
        // searched; a row outside the laid-out area gives null.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        }
        return null;
    }

    static RecyclerView page(MainEpisodesListActivity a, int n) {
        ViewPager pager = a.findViewById(R.id.episodes_view_pager);
        // getView() stays null until the fragment for page n has created its view, and the caller
        // treats that as not ready yet.
        View page = pager.getAdapter() == null ? null : ((EpisodeFragmentAdapter) pager.getAdapter()).getItem(n).getView();
        return page == null ? null : layOut(page.findViewById(R.id.recycler_view_recycler_view));
    }

    static View episode(MainEpisodesListActivity a, int i) {
        // Index i maps to page i/25 and child i%25; for example index 27, the 28th episode, is
        // child 2 of page 1. This relies on every row of the page being laid out.
        return page(a, i / 25).getChildAt(i % 25);
    }

    static String service(String php, String form) {
        try {
            // Checked exceptions become an AssertionError, so callers, including waitFor
            // conditions, need not handle them.
            return AppTestBase.post("https://app.example/" + php, form);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static ListView dialogList() {
        // The latest dialog's custom view is cast, so this fails if that dialog does not hold a
        // list.
        return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return rows;
    }

    /** Taps episode i and the translation t; returns the qualities dialog's list once it shows. */
    static ListView qualities(MainEpisodesListActivity a, int i, int t) {
        // Clearing the recorded dialogs makes dialogList read the translations dialog opened by
        // this click, not one left from an earlier step.
        ShadowAlertDialog.reset();
        episode(a, i).performClick();
        ListView translations = dialogList();
        // The position t and id t pick the translation; no row view is needed for the click
        // listener.
        translations.performItemClick(null, t, t);
        // The qualities dialog is recognised by a list adapter that differs from the translations
        // one, since both dialogs hold a ListView.
        waitFor("the qualities", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && dialogList().getAdapter() != translations.getAdapter());
        return dialogList();
    }

    static View quality(ListView qualities, int i, int button) {
        // A fresh row view is built; its button listeners are the ones set in getView, so clicking
        // it acts on row i.
        return qualities.getAdapter().getView(i, null, qualities).findViewById(button);
    }

    /** The page shows the anime's title and its episodes with their translation, 25 to a page under its label; turning the phone keeps them. */
    @Test
    public void showsTheEpisodesInPages() {
        MainEpisodesListActivity a = open("Court Kings");
        assertEquals("Court Kings", a.getTitle().toString());
        ViewPager pager = a.findViewById(R.id.episodes_view_pager);
        // 28 episodes at 25 a page give two pages, labelled 1 - 25 and 26 - 28.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(pager).containsAll(Arrays.asList("1 - 25", "26 - 28")));
        assertEquals(25, page(a, 0).getAdapter().getItemCount());
        assertEquals(3, page(a, 1).getAdapter().getItemCount());
        String episode = a.getString(R.string.episode);
        assertTrue(texts(episode(a, 0)).containsAll(Arrays.asList(episode + " 1", "مترجم")));
        assertTrue(texts(episode(a, 27)).contains(episode + " 28"));

        // A controller of its own is kept so that recreate() can simulate a rotation on this
        // instance.
        ActivityController<MainEpisodesListActivity> turned = Robolectric.buildActivity(MainEpisodesListActivity.class, a.getIntent()).setup();
        waitFor("the episodes", () -> page(turned.get(), 1) != null);
        // recreate() destroys the activity and builds a new one, so turned.get() returns the new
        // instance afterwards.
        turned.recreate();
        waitFor("the episodes after turning", () -> page(turned.get(), 1) != null);
        assertTrue(texts(episode(turned.get(), 27)).contains(episode + " 28"));
    }

    /** An anime the service can't serve shows the error instead of episodes. */
    @Test
    public void showsAnErrorWhenTheEpisodesFail() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The intent is built directly with a key the service cannot serve, bypassing
        // MainActivity.
        Robolectric.buildActivity(MainEpisodesListActivity.class, new Intent(context, MainEpisodesListActivity.class)
                .putExtra("KEY", "gone").putExtra("TITLE", "Gone")).setup();
        waitForToast("The server could not be found. Please try again after some time!!");
    }

    /** Ticking an episode marks it completed locally and on the service; opening one ticks it while auto-marking is on. */
    @Test
    public void marksEpisodesCompleted() throws Exception {
        String uid = signIn("page-marks@test.example");
        MainEpisodesListActivity a = open("Blade of the Eastern Wind");
        // Marks are keyed as anime key, underscore and episode number, so index 1 of a01 is
        // "a01_2".
        HistoryDatabase marks = new HistoryDatabase(a, "mark_is_completed.db");
        CheckBox box = episode(a, 1).findViewById(R.id.checkbox_episode_is_completed);
        box.performClick();
        // The service is polled because the mark is sent asynchronously after the tick.
        waitFor("the mark on the service", () -> service("EpisodeMarks.php", "action=list&uid=" + uid).contains("\"a01_2\""));
        assertTrue(marks.getHistory().contains("a01_2"));
        box.performClick();
        waitFor("the mark removed", () -> !service("EpisodeMarks.php", "action=list&uid=" + uid).contains("\"a01_2\""));
        assertFalse(marks.getHistory().contains("a01_2"));

        // Clicking the row itself, not its box, marks episode 3 only while auto-marking is on.
        episode(a, 2).performClick();
        waitFor("the opened episode marked", () -> service("EpisodeMarks.php", "action=list&uid=" + uid).contains("\"a01_3\""));
        assertTrue(((CheckBox) episode(a, 2).findViewById(R.id.checkbox_episode_is_completed)).isChecked());
        // The setting is changed before the page is rebuilt, so the new instance runs with it off.
        SettingsStore.setAutoEpisodesMarkingEnabled(a, false);
        MainEpisodesListActivity again = reopen(a.getIntent());
        episode(again, 3).performClick();
        idle();
        assertFalse(marks.getHistory().contains("a01_4"));
    }

    /** "Episode not working" and "other" with a typed message reach the service, which answers. */
    @Test
    public void reportsAnEpisode() {
        MainEpisodesListActivity a = open("Court Kings");
        String answer = "تم إرسال البلاغ، شكرا لك";
        View report = episode(a, 4).findViewById(R.id.title_episode_btn_send_report);
        // Both buttons are tried in turn; the neutral one leads to a second dialog with a text
        // field.
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_NEUTRAL}) {
            // Clearing toasts keeps the previous round's answer from satisfying this round's wait.
            ShadowToast.reset();
            report.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
            if (button == BUTTON_NEUTRAL) {
                AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
                ((EditText) shadowOf(other).getView()).setText("no sound after 10:00");
                other.getButton(BUTTON_POSITIVE).performClick();
            }
            waitForToast(answer);
        }
        String reports = service("ReportEpisode.php", "action=list&key=a07");
        for (String sent : new String[]{"EPISODE NOT WORKING", "OTHER PROBLEM", "no sound after 10:00"})
            assertTrue(sent, reports.contains(sent));
    }

    /** Tapping an episode lists its translations; a direct link or a watch page gives the qualities, a dead page an error. */
    @Test
    public void resolvesAnEpisodesLinks() {
        MainEpisodesListActivity a = open("Tokyo Night Detectives");
        episode(a, 0).performClick();
        ListView translations = dialogList();
        // Row 0 of the translations list is the episode header; rows 1 and 2 are the two
        // translations, and row 3 is the backup server.
        assertEquals(Arrays.asList("الحلقة 1", "مترجم", "رابط مباشر", "سيرفر احتياطي"), rows(translations, R.id.text_view_item_dialog));
        assertEquals(a.getString(R.string.select_translation), rows(translations, R.id.text_view_title_dialog).get(0));
        translations.performItemClick(null, 0, 0);
        idle();

        // The direct-link translation yields exactly one quality.
        ListView direct = qualities(a, 0, 2);
        assertEquals(1, direct.getCount());
        quality(direct, 0, R.id.alert_dialog_btn_play_online).performClick();
        assertEquals("https://media.example/videos/a03-1.mp4", shadowOf(a).getNextStartedActivity().getDataString());

        ListView page = qualities(a, 0, 1);
        assertEquals(Arrays.asList("جودة عالية جدا", "جودة عالية", "جودة متوسطة"), rows(page, R.id.alert_dialog_text_quality));
        assertEquals(a.getString(R.string.select_quality), rows(page, R.id.text_view_title_dialog).get(0));

        episode(a, 0).performClick();
        // Position 3, the backup server, leads to a dead page and the error toast.
        dialogList().performItemClick(null, 3, 3);
        waitForToast(a.getString(R.string.error_happened));
    }

    /** Play opens the link in a video player, MX Player when it is chosen in the settings. */
    @Test
    public void playsAnEpisode() {
        MainEpisodesListActivity a = open("Tokyo Night Detectives");
        quality(qualities(a, 1, 1), 0, R.id.alert_dialog_btn_play_online).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://media.example/videos/a03-2-1080p.mp4", play.getDataString());
        assertEquals("video/*", play.getType());
        assertNull(play.getPackage());

        SettingsStore.setMxPlayerEnabled(a, true);
        quality(qualities(a, 1, 1), 1, R.id.alert_dialog_btn_play_online).performClick();
        play = shadowOf(a).getNextStartedActivity();
        // Once the setting is on, the same kind of intent is bound to a fixed package.
        assertEquals("com.mxtech.videoplayer.ad", play.getPackage());
        assertEquals("https://media.example/videos/a03-2-720p.mp4", play.getDataString());
    }

    /** Download hands the link to the system's DownloadManager, or to ADM when it is chosen in the settings. */
    @Test
    public void downloadsAnEpisode() {
        MainEpisodesListActivity a = open("Tokyo Night Detectives");
        // Episode index 2 is opened through translation 2, the direct link.
        quality(qualities(a, 2, 2), 0, R.id.alert_dialog_btn_download).performClick();
        waitForToast(a.getString(R.string.downloading));
        // The shadow DownloadManager records each enqueued request, so the count can be read.
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://media.example/videos/a03-3.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());

        SettingsStore.setAdmEnabled(a, true);
        quality(qualities(a, 2, 2), 0, R.id.alert_dialog_btn_download).performClick();
        Intent adm = shadowOf(a).getNextStartedActivity();
        assertEquals("com.dv.adm", adm.getPackage());
        assertEquals("https://media.example/videos/a03-3.mp4", adm.getDataString());
        // The count stays at 1, which shows the second download went to the external app's intent
        // and not to DownloadManager.
        assertEquals(1, downloads.getRequestCount());
    }

    /** The page's menu opens the related anime (a header per type), the similar anime and the comments; an episode's button its comments. */
    @Test
    public void opensRelatedSimilarAndComments() {
        MainEpisodesListActivity a = open("Blade of the Eastern Wind");
        shadowOf(a).clickMenuItem(R.id.menu_episodes_list_related);
        RelatedActivity related = Robolectric.buildActivity(RelatedActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Four items are expected: the seasons header and its title, then the movies header and
        // its title.
        waitFor("the related anime", () -> list(related).getAdapter().getItemCount() == 4);
        List<String> rows = texts(layOut(list(related)));
        assertEquals(Arrays.asList(a.getString(R.string.seasons), "Blade of the Eastern Wind 2"), rows.subList(0, 2));
        // The movie's row comes right after the movies header, wherever that header sits.
        assertEquals("Blade of the Eastern Wind: The Movie", rows.get(rows.indexOf(a.getString(R.string.movies)) + 1));

        shadowOf(a).clickMenuItem(R.id.menu_episodes_list_similar);
        Intent similar = shadowOf(a).getNextStartedActivity();
        assertEquals(SimilarAnimeListActivity.class.getName(), similar.getComponent().getClassName());
        assertEquals("a01", similar.getStringExtra("KEY"));
        shadowOf(a).clickMenuItem(R.id.menu_episodes_list_comments);
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("a01", comments.getStringExtra("KEY"));
        // From the page menu no episode number is passed; the episode button below passes index
        // plus one, "4" for index 3.
        assertNull(comments.getStringExtra("episodeNumber"));
        episode(a, 3).findViewById(R.id.title_episode_btn_comments_episode).performClick();
        comments = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("4", comments.getStringExtra("episodeNumber"));
    }
}
