/*
 * Exercises the user-facing lists reached from MainActivity's drawer: the catalogue's favourite
 * toggle, the Favourites screen, the row options menu, and the Watching, Completed and On hold
 * screens. Each test signs in or stays signed out, may seed data on the device or on the service,
 * and then opens a drawer item through open and drawer. It reads the laid-out rows through titles
 * and row, drives clicks and swipes, and checks toasts, activity titles and the service's stored
 * lists through has. The fragments keep their lists and counts in static fields, so
 * clearStaticLists resets them around every test.
 */
package com.dorteza.animex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.LoginActivity;
import com.dorteza.animex.activities.MainActivity;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.TaskStore;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class UserListsTest extends AppTestBase {

    /**
     * The title "Blade of the Eastern Wind" with its spaces removed, used as the messaging topic
     * name the favourite toggle is expected to follow.
     */
    private static final String AIRING = "BladeoftheEasternWind";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs both before and after each test because the static fields outlive any single activity
     * and would otherwise carry titles and counts from one test into the next.
     */
    @Before
    @After
    public void clearStaticLists() throws Exception {
        // Each row gives a class, a static field name and a reset value; a null value means the
        // field is a List to clear, and any other value is written in directly.
        Object[][] statics = {{AnimeListFragment.class, "allAnimes", null}, {WatchingFragment.class, "watchingAnimes", null},
                {OnHoldFragment.class, "onHoldItems", null}, {WatchingFragment.class, "watchingCount", 0},
                {OnHoldFragment.class, "onHoldCount", 0},
                {CompletedAnimesFragment.class, "completedCount", 0}};
        for (Object[] s : statics) {
            Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            field.setAccessible(true);
            if (s[2] == null)
                ((List<?>) field.get(null)).clear();
            else
                field.set(null, s[2]);
        }
    }

    /** A returning user (no first-run topic sync) on MainActivity, the drawer item opened. */
    private void open(int item) {
        // The return value is ignored; only the call before MainActivity is built matters for the
        // returning-user setup.
        TaskStore.isFirstRun(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        drawer(item);
    }

    private void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Rows are read only after layOut, since children of a list that has not been laid out
        // would be missing or stale.
        RecyclerView list = layOut(list(activity));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.activity_anime_titles_title);
            // Children without a title view are skipped, so the result holds only rows that carry
            // a title.
            if (title != null)
                titles.add(title.getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        waitFor("row " + title, () -> titles().contains(title));
        // The child index is taken as the title's position in titles(), which matches while every
        // laid-out child has a title view.
        return list(activity).getChildAt(titles().indexOf(title));
    }

    private static String userList(String type, String uid) throws Exception {
        // The reply is read as raw text; has searches it for a quoted KEY entry instead of parsing
        // it.
        return post("https://app.example/AnimeList.php", "type=" + type + "&uid=" + uid);
    }

    private static boolean has(String type, String uid, String key) {
        try {
            // For example, the key a04 matches the text "KEY":"a04" anywhere in the reply.
            return userList(type, uid).contains("\"KEY\":\"" + key + "\"");
        } catch (Exception e) {
            // Checked request failures become an unchecked AssertionError, so the waitFor
            // conditions can call has and a failed request fails the test.
            throw new AssertionError(e);
        }
    }

    private static Set<String> topics() {
        return com.google.firebase.messaging.FirebaseMessaging.getInstance().getTopics();
    }

    /** The row's favourite toggle stores the title on the device and the service, follows an airing title's topic, and the Favourites screen lists what is left. */
    @Test
    public void favouriteToggle() throws Exception {
        // The topic is dropped first so that the later containment check proves the toggle
        // subscribed it.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(AIRING);
        // Favourite-episode notifications are switched on, since the topic is expected to follow
        // the toggle with this setting enabled.
        SettingsStore.setFavoriteEpisodesNotificationsEnabled(RuntimeEnvironment.getApplication(), true);
        String uid = signIn("fav" + System.nanoTime() + "@mail.com");
        open(R.id.nav_anime_list);
        row("Blade of the Eastern Wind").findViewById(R.id.activity_anime_add_to_favorite).performClick();
        row("Harvest Moon Academy").findViewById(R.id.activity_anime_add_to_favorite).performClick();
        assertTrue(topics().contains(AIRING));
        // Both favourites, a01 and a04, must reach the service under type 103 before the first one
        // is toggled off.
        waitFor("favourites on the service", () -> has("103", uid, "a01") && has("103", uid, "a04"));
        row("Blade of the Eastern Wind").findViewById(R.id.activity_anime_add_to_favorite).performClick();
        assertFalse(topics().contains(AIRING));
        // The device's favourite store keeps only a04 once a01 has been toggled back.
        assertEquals("[a04]", new HistoryDatabase(activity, "favorite.db").getHistory().toString());
        waitFor("removed on the service", () -> !has("103", uid, "a01") && has("103", uid, "a04"));
        drawer(R.id.nav_favorite);
        waitFor("favourites screen", () -> titles().equals(List.of("Harvest Moon Academy")));
        assertEquals(activity.getString(R.string.favorite), activity.getTitle().toString());
    }

    /** Signed out, the Favourites screen pages through the device's favourites and the row options ask to log in first. */
    @Test
    public void signedOutFavouritesPagedAndOptionsRefused() {
        HistoryDatabase favourites = new HistoryDatabase(RuntimeEnvironment.getApplication(), "favorite.db");
        // String.format pads the number to two digits, so the keys run a01 to a16.
        for (int i = 1; i <= 16; i++)
            favourites.addItem(String.format("a%02d", i));
        open(R.id.nav_favorite);
        // Sixteen rows appear only after a further page has loaded, and index 15 is the sixteenth
        // title.
        waitFor("second page", () -> titles().size() == 16);
        assertEquals("Crimson Archive", titles().get(15));
        row("Ghost Radio").findViewById(R.id.row_item_anime_options_button).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.anime_options_add_to_currently_watching, 0);
        waitForToast(activity.getString(R.string.you_have_to_login_first));
    }

    /** Signed in, each row option adds the title to its list on the service and shows the service's message. */
    @Test
    public void rowOptionsAddToLists() throws Exception {
        String uid = signIn("opt" + System.nanoTime() + "@mail.com");
        open(R.id.nav_anime_list);
        // Each option row holds the menu item to pick, the list type has queries afterwards, and
        // the exact toast the service's message should produce.
        Object[][] options = {{R.id.anime_options_add_to_currently_watching, "111", "تمت الإضافة إلى قائمة أشاهده حاليا"},
                {R.id.anime_options_add_to_animes_completed, "113", "تمت الإضافة إلى قائمة الأنميات المكتملة"},
                {R.id.anime_options_add_to_on_hold, "112", "تمت الإضافة إلى قائمة المؤجلة"}};
        for (Object[] option : options) {
            // The popup closes after each pick, so the options button is clicked again for every
            // option.
            row("Iron Giants Rising").findViewById(R.id.row_item_anime_options_button).performClick();
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction((Integer) option[0], 0);
            waitForToast((String) option[2]);
            assertTrue(has((String) option[1], uid, "a05"));
        }
    }

    /** Watching, Completed and On hold show the user's titles with their count, kept when opened again; a right swipe removes a row from the service
     *  and the list, also when the app is closed before the answer. */
    @Test
    public void userListsShowAndSwipeAway() throws Exception {
        String uid = signIn("lists" + System.nanoTime() + "@mail.com");
        // Each list row holds its drawer item, its title string, the list name used when seeding,
        // and the type code has queries for that list.
        Object[][] lists = {{R.id.nav_currently_watching, R.string.currently_watching, "watching", "111"},
                {R.id.nav_animes_completed_list, R.string.animes_completed, "completed", "113"},
                {R.id.nav_on_hold_list, R.string.on_hold, "on_hold", "112"}};
        for (Object[] l : lists) {
            // Seeding a03 and a06 directly on the service means each screen should open showing
            // two titles and a count of 2.
            for (String key : new String[]{"a03", "a06"})
                post("https://app.example/UserList.php", "action=insert&list=" + l[2] + "&uid=" + uid + "&key=" + key);
        }
        open(R.id.nav_latest_episodes_adeed);
        for (Object[] l : lists) {
            drawer((Integer) l[0]);
            String name = activity.getString((Integer) l[1]);
            waitFor(name, () -> titles().equals(List.of("Tokyo Night Detectives", "Spring Piano Letters"))
                    && activity.getTitle().toString().equals(name + " (2)"));
            swipeFirstRow();
            waitForToast("تم الحذف من القائمة");
            // Resetting the toast stops the next list's waitForToast from matching this list's
            // toast.
            ShadowToast.reset();
            waitFor(name + " (1)", () -> activity.getTitle().toString().equals(name + " (1)"));
            assertEquals(List.of("Spring Piano Letters"), titles());
            assertFalse(has((String) l[3], uid, "a03"));
            assertTrue(has((String) l[3], uid, "a06"));
        }
        // Reopening On hold without a new swipe must still show the count of 1, so the count
        // survives switching screens.
        drawer(R.id.nav_on_hold_list);
        assertEquals(activity.getString(R.string.on_hold) + " (1)", activity.getTitle().toString());

        // swiped, then the app closed before the service answers: the count follows all the same
        String completed = activity.getString(R.string.animes_completed);
        drawer(R.id.nav_animes_completed_list);
        waitFor(completed, () -> titles().equals(List.of("Spring Piano Letters")));
        swipeFirstRow();
        // The activity is torn down right after the swipe, before the service answers, so the
        // removal must finish without it.
        controller.pause().stop().destroy();
        waitFor("removed on the service", () -> !has("113", uid, "a06"));
        idle();
        // open builds a new activity, and the Completed count of 0 comes from the static count
        // updated after the teardown.
        open(R.id.nav_animes_completed_list);
        waitFor(completed + " (0)", () -> activity.getTitle().toString().equals(completed + " (0)"));
    }

    private void swipeFirstRow() throws Exception {
        RecyclerView list = list(activity);
        // ItemTouchHelper keeps its callback in the private mCallback field, so reflection lets
        // the test call onSwiped directly instead of simulating a drag.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // ItemTouchHelper attaches itself as an item decoration, so the list's decorations are
        // scanned; every helper found receives a right swipe on the row at adapter position 0.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper)
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        }
    }

    /** Signed out, the drawer's Watching, Completed and On hold ask to log in and open the login screen. */
    @Test
    public void signedOutListsOpenLogin() {
        open(R.id.nav_latest_episodes_adeed);
        // Launches left over from setup are cleared so that getNextStartedActivity returns only
        // the login screen opened by each drawer item.
        shadowOf(activity).clearNextStartedActivities();
        for (int item : new int[]{R.id.nav_currently_watching, R.id.nav_animes_completed_list, R.id.nav_on_hold_list}) {
            // Toasts are reset on each pass so that an earlier item's message cannot satisfy this
            // item's wait.
            ShadowToast.reset();
            drawer(item);
            waitForToast(activity.getString(R.string.you_have_to_login_first));
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
