/*
 * Tests the comments screen against the comments service: listing, sorting, posting, replying,
 * rating, editing, deleting and reporting. The static helpers open a screen for a key, find rows
 * by their visible text, read the adapter's comment contents, press the send button and drive a
 * row's popup menu. add and stored seed and read the service directly by posting forms, as another
 * client would. An episode page's key joins the anime id and episode number, as a16_3 for anime
 * a16, episode 3. Service results arrive asynchronously, so they are awaited with waitFor or
 * waitForToast.
 */
package com.dorteza.animex.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.android.volley.NetworkDispatcher;
import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.LoginActivity;
import com.dorteza.animex.utils.AppUtils;
import com.dorteza.animex.utils.HistoryDatabase;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class CommentsActivityTest extends AppTestBase {

    /** Opens the comments of an anime, or of its episode when one is given, as the anime page does. */
    static CommentsActivity open(String key, String episode) {
        // episodeNumber may be null, which opens the anime-wide page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("KEY", key).putExtra("TITLE", "Anime").putExtra("episodeNumber", episode);
        CommentsActivity c = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        // The progress bar going away marks the end of loading; rows read before that could be
        // missing.
        waitFor("the comments", () -> c.findViewById(R.id.comments_progress_bar).getVisibility() == View.GONE);
        return c;
    }

    static ListView comments(CommentsActivity c) {
        return c.findViewById(R.id.comments_list_view);
    }

    static View row(CommentsActivity c, String text) {
        ListView list = comments(c);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is inflated fresh from the adapter with no convertView, so rows off screen
            // are found too. The first row whose texts include the string wins.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text))
                return row;
        }
        return null;
    }

    static List<String> contents(CommentsActivity c) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < comments(c).getCount(); i++)
            contents.add(((Comment) comments(c).getAdapter().getItem(i)).getContent());
        return contents;
    }

    static String service(String form) {
        try {
            return post("https://app.example/Comments.php", form);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a comment on the service as the user uid, as another device would. */
    static String add(String uid, String key, String content) throws Exception {
        // The timestamp is URL-encoded because its spaces and colons would otherwise break the
        // form. content is not encoded, so callers pass plain words.
        String date = URLEncoder.encode(AppUtils.getCurrentTimestamp(true), StandardCharsets.UTF_8.name());
        // The service answers with a JSON object whose id is the new comment's id.
        return new JSONObject(service("action=add&is_reply=0&uid=" + uid + "&key=" + key + "&content=" + content + "&date=" + date)).getString("id");
    }

    /** The comment with this text as the service keeps it, replies included, or null. */
    static JSONObject stored(String key, String content) {
        try {
            JSONArray list = new JSONArray(service("action=list&key=" + key));
            for (int i = 0; i < list.length(); i++) {
                JSONObject comment = list.getJSONObject(i);
                // Matching on the serialised replies array means a reply's text finds its parent
                // thread, not the reply itself.
                if (comment.getString("content").equals(content) || comment.getJSONArray("replies").toString().contains(content))
                    return comment;
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void send(CommentsActivity c, String text) {
        EditText edit = c.findViewById(R.id.comments_activity_edit_text_comment);
        edit.setText(text);
        // The send button is found as an ImageButton sibling of the text field, and every
        // ImageButton in that bar is clicked.
        ViewGroup bar = (ViewGroup) edit.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton)
                bar.getChildAt(i).performClick();
        }
    }

    static PopupMenu menu(View row) {
        row.findViewById(R.id.row_comment_btn_menu).performClick();
        // Returns the popup shown most recently, so menu() must be called just before its items
        // are used.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void choose(PopupMenu menu, int item) {
        // Calls the listener directly with the item, as a tap on that entry would; idle() runs any
        // work it posts.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    /**
     * Volley request queues do their network work on NetworkDispatcher threads, so this count
     * grows if a screen creates a new queue.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The list shows user, text, time, likes, dislikes and replies; removed, admin and spoiler comments their own way;
     *  opened again, it starts no more request threads. */
    @Test
    public void showsTheComments() {
        open("a01", null);
        // Counting after one screen is already open means the second opening must reuse the
        // existing queue rather than start more threads.
        long threads = volleyThreads();
        CommentsActivity c = open("a01", null);
        assertEquals(threads, volleyThreads());
        // The admin comment shows the verified badge, and its texts include the admin author name,
        // 12 likes and 0 dislikes.
        View admin = row(c, "أهلا بكم في تعليقات الأنمي، يرجى احترام الجميع.");
        assertEquals(View.VISIBLE, admin.findViewById(R.id.row_comment_icon_verified_account).getVisibility());
        assertTrue(texts(admin).containsAll(Arrays.asList("فريق AnimeX", "12", "0")));
        View thread = row(c, "من أجمل الأنميات هذا الموسم!");
        // The time is compared with getTimeAgo for the stored timestamp, so the assertion holds
        // whatever the current time is.
        assertTrue(texts(thread).containsAll(Arrays.asList("سارة", "5", "1", AppUtils.getTimeAgo(c, "2026:11:25 18:30:00 GMT", true))));
        assertEquals(View.GONE, thread.findViewById(R.id.row_comment_icon_verified_account).getVisibility());
        // The removed comment shows the removed-by-admin text in place of its content, so it is
        // found by its author's name.
        assertTrue(texts(row(c, "عمر")).contains(c.getString(R.string.comment_removed_by_admin)));

        String spoiler = "في الحلقة الأخيرة يموت المعلم";
        // The spoiler comment is hidden behind a warning; clicking the warning text reveals it
        // together with its author.
        assertNull(row(c, spoiler));
        row(c, c.getString(R.string.the_comment_contains_burning_message)).findViewById(R.id.row_comment_the_comment).performClick();
        assertTrue(texts(row(c, spoiler)).contains("عمر"));
    }

    /** No comments: the user is told so; a page opened without its key closes with an error. */
    @Test
    public void tellsWhenThereAreNoComments() {
        // Episode 2 of a13 has no comments, and the screen reports this with a toast.
        open("a13", "2");
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.there_are_no_comment));
        // Built with no intent, the screen has no KEY, so it shows an error toast and closes.
        CommentsActivity noKey = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        assertEquals(noKey.getString(R.string.error_happened), toast());
        assertTrue(noKey.isFinishing());
    }

    /** Sorts the comments by most liked, oldest and latest. */
    @Test
    public void sortsTheComments() {
        CommentsActivity c = open("a01", null);
        String admin = "أهلا بكم في تعليقات الأنمي، يرجى احترام الجميع.", sara = "من أجمل الأنميات هذا الموسم!";
        String spoiler = "في الحلقة الأخيرة يموت المعلم", removed = "تعليق مخالف";
        // The default order is latest first. Most-liked must put the admin comment (12 likes)
        // ahead of the thread comment (5 likes), and oldest reverses the default.
        assertEquals(Arrays.asList(removed, spoiler, sara, admin), contents(c));
        shadowOf(c).clickMenuItem(R.id.menu_comments_action_sort_the_most_impressive);
        assertEquals(Arrays.asList(admin, sara), contents(c).subList(0, 2));
        shadowOf(c).clickMenuItem(R.id.menu_comments_action_sort_oldest);
        assertEquals(Arrays.asList(admin, sara, spoiler, removed), contents(c));
        shadowOf(c).clickMenuItem(R.id.menu_comments_action_sort_latest);
        assertEquals(Arrays.asList(removed, spoiler, sara, admin), contents(c));
    }

    /** Posting: empty does nothing, signed out opens the login screen, signed in the comment tops the list and is stored. */
    @Test
    public void postsAComment() throws Exception {
        CommentsActivity c = open("a16", null);
        CheckBox spoiler = c.findViewById(R.id.comments_activity_contains_burning_checkbox);
        // The spoiler checkbox is awaited until it is visible before anything is sent.
        waitFor("the spoiler checkbox", () -> spoiler.getVisibility() == View.VISIBLE);
        int before = comments(c).getCount();
        // The blank send starts nothing. Only the second send opens the login screen, which the
        // null check below confirms.
        send(c, "   ");
        send(c, "first words");
        assertEquals(c.getString(R.string.you_have_to_login_first), toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(c).getNextStartedActivity());
        assertEquals(before, comments(c).getCount());

        signIn("poster@test.example");
        spoiler.setChecked(true);
        send(c, "first words");
        // Signed in, the same text must come first in the list, show as just now, and be stored
        // with burning set because the spoiler box was ticked.
        waitFor("the new comment", () -> comments(c).getCount() == before + 1);
        assertEquals("first words", contents(c).get(0));
        assertTrue(texts(comments(c).getAdapter().getView(0, null, comments(c))).contains(c.getString(R.string.now)));
        JSONObject stored = stored("a16", "first words");
        assertTrue(stored.getBoolean("burning"));

        // A proxy on loopback port 1 is expected to refuse connections, so the next send fails to
        // connect. The error toast comes from that failure, and the typed text must stay in the
        // field with the list unchanged.
        through(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)), () -> {
            send(c, "lost words");
            waitForToast("Cannot connect to Internet... Please check your connection!");
        });
        assertEquals("lost words", ((EditText) c.findViewById(R.id.comments_activity_edit_text_comment)).getText().toString());
        assertEquals(before + 1, comments(c).getCount());
    }

    /** Replying: the thread's view, the reply stored under its parent and its author notified once; back returns to the list;
     *  a reply to a thread deleted meanwhile is refused, its text kept. */
    @Test
    public void repliesToAComment() throws Exception {
        // The thread is seeded under a16_3 by another uid, so the reply has an author to notify.
        String thread = add("u-sara", "a16_3", "who saw the ending");
        signIn("replier@test.example");
        CommentsActivity c = open("a16", "3");
        // Tapping reply switches the screen to a replies view, titled accordingly and listing only
        // the parent.
        row(c, "who saw the ending").findViewById(R.id.row_comment_reply).performClick();
        assertEquals(c.getString(R.string.replies), c.getTitle().toString());
        assertEquals(Arrays.asList("who saw the ending"), contents(c));
        send(c, "I did");
        waitFor("the reply", () -> row(c, "I did") != null);
        // The service nests the reply in the parent's replies array.
        assertEquals("I did", stored("a16_3", "who saw the ending").getJSONArray("replies").getJSONObject(0).getString("content"));
        waitFor("the notice", () -> service("action=notifications&to=u-sara").contains("I did"));

        c.onBackPressed();
        assertEquals(c.getString(R.string.comments), c.getTitle().toString());
        assertTrue(texts(row(c, "who saw the ending")).contains("1"));
        // Exactly one notice must exist for the parent's author after the reply and the return to
        // the list.
        assertEquals(1, new JSONArray(service("action=notifications&to=u-sara")).length());

        row(c, "who saw the ending").findViewById(R.id.row_comment_reply).performClick();
        // Deleting the thread on the service after the replies view opens makes the next reply
        // target a parent that no longer exists. The screen must show the server-error toast and
        // keep the text.
        service("action=delete&id=" + thread + "&parent_id=" + thread);
        send(c, "too late");
        waitForToast("The server could not be found. Please try again after some time!!");
        assertEquals("too late", ((EditText) c.findViewById(R.id.comments_activity_edit_text_comment)).getText().toString());
    }

    /** Like and dislike count once per user, on the service and in likes.db/dislikes.db; signed out asks to log in. */
    @Test
    public void likesAndDislikes() throws Exception {
        String id = add("u-omar", "a17", "rate me");
        CommentsActivity c = open("a17", null);
        // Signed out, like opens the login screen instead of rating.
        row(c, "rate me").findViewById(R.id.row_comment_btn_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        signIn("liker@test.example");
        View row = row(c, "rate me");
        row.findViewById(R.id.row_comment_btn_like).performClick();
        // The like button disables at once, so a second press cannot count again.
        assertFalse(row.findViewById(R.id.row_comment_btn_like).isEnabled());
        waitFor("the like", () -> stored("a17", "rate me").optString("likes").equals("1"));
        assertTrue(new HistoryDatabase(c, "likes.db").getHistory().contains(id));

        // Disliking after liking moves the vote: likes drop back to 0, dislikes rise to 1, and the
        // id moves from likes.db to dislikes.db.
        row.findViewById(R.id.row_comment_btn_dislike).performClick();
        waitFor("the dislike", () -> stored("a17", "rate me").optString("dislikes").equals("1"));
        assertEquals("0", stored("a17", "rate me").getString("likes"));
        assertTrue(texts(row(c, "rate me")).containsAll(Arrays.asList("0", "1")));
        assertEquals(Arrays.asList(id), new HistoryDatabase(c, "dislikes.db").getHistory());
        assertFalse(new HistoryDatabase(c, "likes.db").getHistory().contains(id));
        // A freshly opened screen reads dislikes.db and keeps the dislike button disabled.
        assertFalse(row(open("a17", null), "rate me").findViewById(R.id.row_comment_btn_dislike).isEnabled());
    }

    /** The author edits a comment (new text shown and stored) and deletes it (gone from the list and the service). */
    @Test
    public void editsAndDeletesOwnComment() throws Exception {
        String uid = signIn("author@test.example");
        // Both comments are posted under the signed-in uid, so the screen treats them as the
        // user's own.
        add(uid, "a18", "my first take");
        String stale = add(uid, "a18", "a stale take");
        CommentsActivity c = open("a18", null);
        edit(c, "my first take", "my second take");
        waitForToast(c.getString(R.string.edit_was_successfully));
        assertTrue(texts(row(c, "my second take")).contains("my second take"));
        assertEquals("my second take", stored("a18", "my second take").getString("content"));

        choose(menu(row(c, "my second take")), R.id.comment_options_manage_comment_delete);
        waitForToast(c.getString(R.string.delete_successful));
        assertNull(row(c, "my second take"));
        assertNull(stored("a18", "my second take"));

        // The stale comment is deleted on the service only, so the screen still lists it. Editing
        // it must fail and leave the old text.
        service("action=delete&id=" + stale);
        edit(c, "a stale take", "too late");
        waitFor("the refusal", () -> ShadowToast.showedToast(c.getString(R.string.edit_failed)));
        assertTrue(texts(row(c, "a stale take")).contains("a stale take"));
    }

    /**
     * Chooses edit from the row's menu, types into the dialog's EditText and confirms. Nothing
     * idles after the confirm, so callers wait for the outcome.
     */
    static void edit(CommentsActivity c, String text, String newText) {
        choose(menu(row(c, text)), R.id.comment_options_manage_comment_edit);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText(newText);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Another's comment can only be reported, and the service's answer is shown. */
    @Test
    public void reportsAnothersComment() throws Exception {
        add("u-omar", "a14", "rude words");
        signIn("reporter@test.example");
        CommentsActivity c = open("a14", null);
        PopupMenu menu = menu(row(c, "rude words"));
        // For another user's comment, the edit item is absent from the menu.
        assertNull(menu.getMenu().findItem(R.id.comment_options_manage_comment_edit));
        choose(menu, R.id.menu_item_report_a_comment);
        // Confirms the report dialog; the toast shown is the service's answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("تم إرسال البلاغ عن التعليق، شكرا لك");
    }
}
