/*
 * Robolectric tests for each drawer screen of MainActivity, run against the HTTP service. Before
 * each test, the static ArrayList fields of the listed fragment classes are emptied by reflection,
 * so no list kept from an earlier test or screen is shown instead of a fresh load. Helpers open a
 * drawer entry once the first screen has its six rows, read whichever list is showing, fire a
 * pull-to-refresh through the layout's private listener, tick filters in a picker dialog, and wait
 * for a toast shown after a given action. The failure tests route traffic through a proxy: an
 * unreachable loopback port, or a local TLS server that answers with a body that is not JSON.
 */
package com.dorteza.animex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.MainActivity;
import com.dorteza.animex.activities.ViewNewsActivity;
import com.dorteza.animex.episodes.list.MainEpisodesListActivity;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;
import com.google.android.material.navigation.NavigationView;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.Proxy;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerListsTest extends AppTestBase {

    /**
     * This is the toast text the screens show when a search or filter matches nothing.
     */
    private static final String NO_RESULT = "لا توجد نتائج";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void clearStaticLists() throws Exception {
        for (Class<?> c : new Class<?>[]{AnimeListFragment.class, AnimeMoviesFragment.class, MostWatchedFragment.class,
                LatestAnimeFragment.class, LatestMoviesFragment.class, RecommendationsFragment.class,
                LastViewsFragment.class, PublicationScheduleFragment.class, AnimeNewsFragment.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields declared exactly as ArrayList are cleared; one declared as List or
                // as a subclass would be skipped.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == ArrayList.class) {
                    f.setAccessible(true);
                    ((List<?>) f.get(null)).clear();
                }
            }
        }
    }

    private void start() {
        // The controller is kept so that airingSchedule can pause, stop and destroy the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private void nav(int id) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        // idle() runs the pending main-looper work, such as the fragment transaction, before
        // callers read the new list.
        idle();
    }

    /** Starts MainActivity, lets its first screen fill and opens a drawer entry. */
    private void open(int id) {
        start();
        // The next screen opens only after the first screen's six latest episodes have loaded.
        waitFor("latest episodes", () -> count() == 6);
        nav(id);
    }

    private RecyclerView list() {
        RecyclerView list = list(main);
        // The news screen uses its own RecyclerView id, so the shared lookup falls back to it
        // there.
        return list != null ? list : main.findViewById(R.id.list_anime_news_recycler_view);
    }

    private int count() {
        // It returns 0 while the list or its adapter is missing, so wait conditions can poll
        // without throwing.
        return list() == null || list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    private View row(int position) {
        // The holder is null for a position that is not laid out, and then this throws.
        return layOut(list()).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The title each row shows (header text for schedule headers), in list order. */
    private List<String> rows() {
        RecyclerView list = layOut(list());
        List<String> rows = new ArrayList<>();
        // Positions without a laid-out holder add nothing, so rows() can be shorter than count();
        // several tests compare its size on purpose.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            // The ids are tried in order and the first present one gives the row's text; text1 is
            // the schedule's header row.
            for (int id : new int[]{R.id.activity_anime_titles_title, android.R.id.text1,
                    R.id.latest_episode_added_title, R.id.row_anime_news_title}) {
                TextView title = holder == null ? null : holder.itemView.findViewById(id);
                if (title != null) {
                    rows.add(title.getText().toString());
                    break;
                }
            }
        }
        return rows;
    }

    private void pull() throws Exception {
        // The list's direct parent is taken to be the SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list().getParent();
        // setRefreshing does not call the listener, so the private listener is read by reflection
        // and its onRefresh called directly, as a user's pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first so that refreshing() shows whether the screen turned it off
        // after reloading.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private boolean refreshing() {
        return ((SwipeRefreshLayout) list().getParent()).isRefreshing();
    }

    /** Lays the list out 100 pixels high, runs the action and, before any answer, scrolls to the end and a little back. */
    private void scrollAfter(Runnable action) {
        RecyclerView list = list();
        // The list is laid out 1080 wide and 100 high, so few rows fit and a scroll can reach the
        // end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        action.run();
        // A scroll far past the content lands at the end; the 10-pixel scroll back adds a second
        // scroll event, all before the action's answer arrives.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
    }

    private Menu menu() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private void search(String query) {
        ((SearchView) menu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** Picks a filter from the toolbar menu, ticks the labels in its check list and applies; returns the listed names. */
    private List<String> pick(int menuItem, String... labels) {
        // The dialog shown before is remembered so the wait can tell a new one apart.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        menu().performIdentifierAction(menuItem, 0);
        waitFor("picker", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ListView);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView view = (ListView) shadowOf(picker).getView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Adapter items are taken as the names shown; a label not among them is silently not
            // ticked.
            names.add((String) view.getAdapter().getItem(i));
            if (Arrays.asList(labels).contains(names.get(i)))
                ((CheckBox) view.getAdapter().getView(i, null, view).findViewById(R.id.checkBox)).performClick();
        }
        Button apply = picker.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Apply sits on the negative button, so its text is checked to guard against pressing the
        // wrong one.
        assertEquals(str(R.string.apply), apply.getText().toString());
        apply.performClick();
        return names;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void expectToast(String text, Runnable action) {
        // The count is taken before the action, so a toast with the same text shown earlier cannot
        // satisfy the wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor("toast " + text, () -> ShadowToast.shownToastCount() > shown && text.equals(toast()));
    }

    /** Latest episodes (first screen): rows with poster, title and "episode N"; pull to refresh loads them again. */
    @Test
    public void latestEpisodes() throws Exception {
        start();
        waitFor("latest episodes", () -> count() == 6);
        assertEquals(1, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Star Courier Yui", "Tokyo Night Detectives", "Dungeon Cooks",
                "Blade of the Eastern Wind", "Kitsune Post Office", "Court Kings"), rows());
        assertEquals(Arrays.asList("Tokyo Night Detectives", str(R.string.episode) + " 10"), texts(row(1)));
        // Posters load asynchronously, so the drawable is awaited.
        waitFor("poster", () -> ((ImageView) row(1).findViewById(R.id.latest_episode_added_item_poster)).getDrawable() != null);
        pull();
        // Right after the pull the list is empty, before the reload fills it again.
        assertEquals(0, count());
        waitFor("reloaded", () -> count() == 6 && !refreshing());
        assertEquals("Court Kings", rows().get(5));
    }

    /** Latest episodes in grid mode: titles hidden, a long press shows the title of the pressed one only. */
    @Test
    public void latestEpisodesGrid() {
        // The view type is stored as 1 before start so MainActivity reads it at creation; the test
        // then expects at least three columns.
        SettingsStore.setViewType(RuntimeEnvironment.getApplication(), 1);
        start();
        waitFor("latest episodes", () -> count() == 6);
        assertTrue(((GridLayoutManager) list().getLayoutManager()).getSpanCount() >= 3);
        assertEquals(Arrays.asList(str(R.string.episode) + " 10"), texts(row(1)));
        assertTrue(row(1).performLongClick());
        assertEquals(Arrays.asList("Tokyo Night Detectives", str(R.string.episode) + " 10"), texts(row(1)));
        // Long-pressing another row hides the first row's title again, so only one title shows at
        // a time.
        row(2).performLongClick();
        assertEquals(Arrays.asList(str(R.string.episode) + " 10"), texts(row(1)));
        assertEquals(Arrays.asList("Dungeon Cooks", str(R.string.episode) + " 9"), texts(row(2)));
    }

    /** Anime series: a first page of 15, searched as typed (scrolled meanwhile), again after a cleared search, the next page behind a loading footer at the end;
     *  highest rated after the end (scrolled before the answer) pages on; pull to refresh. */
    @Test
    public void seriesPages() throws Exception {
        open(R.id.nav_anime_list);
        waitFor("first page", () -> count() == 15);
        search("c");
        waitFor("results", () -> rows().contains("Court Kings"));
        // The query is changed while the list is scrolled to its end, and the results must replace
        // the page rather than add to it.
        scrollAfter(() -> search("club"));
        waitFor("results", () -> rows().equals(Arrays.asList("Mecha Girls Club")));
        search("");
        assertEquals("Blade of the Eastern Wind", rows().get(0));
        // Clearing the query brings back the 15 rows at once plus one footer row, so the count is
        // 16; position 15 has view type 102.
        assertEquals(16, count());
        assertEquals(102, list().getAdapter().getItemViewType(15));
        // The next page replaces the footer with three rows: 15 + 3 = 18.
        waitFor("second page", () -> count() == 18);
        assertEquals(Arrays.asList("Crimson Archive", "Kitsune Post Office", "Last Train to Aomori"), rows().subList(15, 18));
        // Sorting starts while scrolled to the end, so the sorted list pages on to all 18 rows.
        scrollAfter(() -> menu().performIdentifierAction(R.id.action_sort_by_highest_rated, 0));
        waitFor("highest rated to the end", () -> rows().size() == 18);
        assertEquals(Arrays.asList("Spring Piano Letters", "Blade of the Eastern Wind 2"), Arrays.asList(rows().get(0), rows().get(17)));
        pull();
        // Refresh returns to the first page of 15 in the default order.
        waitFor("refreshed", () -> count() == 15 && !refreshing());
        assertEquals("Blade of the Eastern Wind", rows().get(0));
    }

    /** Anime movies, searched as the title is typed (scrolled meanwhile); a title nobody has gives "no result", an empty query the list again. */
    @Test
    public void moviesSearch() {
        open(R.id.nav_anime_movies);
        waitFor("movies", () -> count() == 6);
        assertEquals(Arrays.asList("Blade of the Eastern Wind: The Movie", "Paper Planes Over Osaka", "Tokyo Night Detectives: Zero",
                "The Clockwork Forest", "Star Courier Yui: Orbit", "Winter Lantern"), rows());
        search("the");
        waitFor("results", () -> rows().equals(Arrays.asList("Blade of the Eastern Wind: The Movie", "The Clockwork Forest")));
        scrollAfter(() -> search("tokyo"));
        waitFor("results", () -> count() == 1);
        assertEquals(Arrays.asList("Tokyo Night Detectives: Zero"), rows());
        // A query with no match shows the toast and leaves the list empty.
        expectToast(NO_RESULT, () -> search("tokyo zz"));
        assertEquals(0, count());
        search("");
        assertEquals(6, rows().size());
    }

    /** Series filtered by two genres; two genres no series has together give "no result". */
    @Test
    public void seriesByGenres() {
        open(R.id.nav_anime_list);
        waitFor("series", () -> count() == 15);
        pick(R.id.action_select_genres, "أكشن", "مغامرة");
        waitFor("filtered", () -> count() == 2);
        assertEquals(Arrays.asList("Blade of the Eastern Wind", "Blade of the Eastern Wind 2"), rows());
        // The second pair of genre labels matches no series, so the toast shows and the list stays
        // empty.
        expectToast(NO_RESULT, () -> pick(R.id.action_select_genres, "رياضي", "رعب"));
        assertEquals(0, count());
    }

    /** Series filtered by studios: the picker lists the studio names the service has. */
    @Test
    public void seriesByStudios() {
        open(R.id.nav_anime_list);
        waitFor("series", () -> count() == 15);
        // The picker's names come back in adapter order; the two named ones are ticked.
        assertEquals(Arrays.asList("Bamboo Studio", "Gears Works", "Kyoto Lights", "Orbit Frames", "Pierrot Lane",
                "Studio Kaze", "Sunrise Hill"), pick(R.id.action_sort_by_studios, "Kyoto Lights", "Orbit Frames"));
        waitFor("filtered", () -> count() == 5);
        assertEquals(Arrays.asList("Spring Piano Letters", "Star Courier Yui", "Little Bakery Days", "Blue Lagoon Summer",
                "Mecha Girls Club"), rows());
    }

    /** Movies filtered by two years. */
    @Test
    public void moviesByYears() {
        open(R.id.nav_anime_movies);
        waitFor("movies", () -> count() == 6);
        pick(R.id.action_sort_by_year, "2024", "2021");
        waitFor("filtered", () -> count() == 2);
        assertEquals(Arrays.asList("Paper Planes Over Osaka", "The Clockwork Forest"), rows());
    }

    /** Most watched: every kind of anime by views, most watched first. */
    @Test
    public void mostWatched() {
        open(R.id.nav_anime_most_watched);
        waitFor("most watched", () -> count() == 15);
        assertEquals(Arrays.asList("Blade of the Eastern Wind", "Spring Piano Letters", "Star Courier Yui",
                "Blade of the Eastern Wind: The Movie", "Tokyo Night Detectives"), rows().subList(0, 5));
    }

    /** Latest anime added: the series newest first. */
    @Test
    public void latestAnime() {
        open(R.id.nav_latest_anime_added);
        waitFor("latest anime", () -> count() == 15);
        assertEquals(Arrays.asList("Blade of the Eastern Wind 2", "Star Courier Yui", "Tokyo Night Detectives"), rows().subList(0, 3));
        assertEquals("Last Train to Aomori", rows().get(14));
    }

    /** Latest movies added: the movies newest first, without type and status. */
    @Test
    public void latestMovies() {
        open(R.id.nav_latest_movies_added);
        waitFor("latest movies", () -> count() == 6);
        assertEquals(Arrays.asList("Star Courier Yui: Orbit", "Tokyo Night Detectives: Zero", "Blade of the Eastern Wind: The Movie",
                "Paper Planes Over Osaka", "Winter Lantern", "The Clockwork Forest"), rows());
        // INVISIBLE, not GONE, is expected, so the hidden fields still take up space in the row.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.activity_anime_titles_type).getVisibility());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.activity_anime_titles_status).getVisibility());
    }

    /** Recommendations: the best rated anime of every kind, best first. */
    @Test
    public void recommendations() {
        open(R.id.nav_anime_recommendations);
        waitFor("recommendations", () -> count() == 11);
        assertEquals(Arrays.asList("Spring Piano Letters", "Blade of the Eastern Wind: The Movie", "Blade of the Eastern Wind",
                "Paper Planes Over Osaka"), rows().subList(0, 4));
        assertEquals("Shadows of Edo", rows().get(10));
    }

    /** Last views: the anime opened from a list; one opened again moves to the end; read again each time, all of them. */
    @Test
    public void lastViews() {
        open(R.id.nav_anime_recommendations);
        waitFor("recommendations", () -> count() == 11);
        // Rows 0, 2, 0 open a06, a01, then a06 again; the history ends a01, a06, which shows a
        // reopened anime moves to the end and is not added twice.
        for (int position : new int[]{0, 2, 0}) {
            row(position).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(MainEpisodesListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(position == 0 ? "a06" : "a01", started.getStringExtra("KEY"));
        }
        assertEquals(Arrays.asList("a01", "a06"), new HistoryDatabase(main, "last_views.db").getHistory());
        nav(R.id.nav_last_views);
        waitFor("last views", () -> count() == 2);
        assertEquals(Arrays.asList("Blade of the Eastern Wind", "Spring Piano Letters"), rows());
        nav(R.id.nav_latest_anime_added);
        waitFor("latest anime", () -> count() == 15);
        // All 15 latest series are opened, then one movie; with no duplicates kept, the total is
        // 16 and the movie is last.
        for (int position = 0; position < 15; position++)
            row(position).performClick();
        nav(R.id.nav_latest_movies_added);
        waitFor("latest movies", () -> count() == 6);
        row(0).performClick();
        nav(R.id.nav_last_views);
        waitFor("every last view", () -> count() == 16);
        assertEquals("Star Courier Yui: Orbit", rows().get(15));
    }

    private static List<Thread> scheduleThreads() {
        // These are the threads whose class name starts with the fragment's, which are its nested
        // or anonymous Thread subclasses.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(PublicationScheduleFragment.class.getName())).collect(Collectors.toList());
    }

    /** Airing schedule: a header per week day followed by that day's airing anime; opened again, or the app closed before it loads,
     *  the screen's waiting thread ends without error. */
    @Test
    public void airingSchedule() throws Exception {
        open(R.id.nav_the_date_of_publication_of_the_episodes);
        // Twelve rows are six day headers, each followed by one anime; day[5] is absent because
        // nothing airs that day.
        waitFor("schedule", () -> count() == 12);
        String[] day = main.getResources().getStringArray(R.array.week_days);
        assertEquals(Arrays.asList(day[0], "Blade of the Eastern Wind", day[1], "Dungeon Cooks", day[2], "Tokyo Night Detectives",
                day[3], "Kitsune Post Office", day[4], "Court Kings", day[6], "Star Courier Yui"), rows());

        nav(R.id.nav_latest_episodes_adeed);
        nav(R.id.nav_the_date_of_publication_of_the_episodes);
        // Reopening after the first load shows 12 rows at once, with no wait, from the static
        // list.
        assertEquals(12, count());
        nav(R.id.nav_latest_episodes_adeed);
        // Emptying the static lists forces a fresh load, and the activity is destroyed before that
        // load can answer.
        clearStaticLists();
        nav(R.id.nav_the_date_of_publication_of_the_episodes);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The handler records a failure on a schedule thread that would otherwise go unseen
        // outside the test thread.
        scheduleThreads().forEach(t -> t.setUncaughtExceptionHandler((thread, e) -> failure.set(e)));
        controller.pause().stop().destroy();
        waitFor("the schedule threads to end", () -> scheduleThreads().isEmpty());
        assertNull(failure.get());
    }

    private static int newsHits() {
        try {
            // The hits count of the first item at offset 0 is read straight from the service.
            return new JSONObject(post("https://app.example/News.php", "offset=0")).getJSONArray("items").getJSONObject(0).getInt("hits");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** News: two columns of pictures and titles, the next page once at the end; a news item opens with title, date and body and counts a hit;
     *  pulled to refresh, it pages to the end again. */
    @Test
    public void news() throws Exception {
        open(R.id.nav_anime_news);
        waitFor("news", () -> count() == 15);
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals("خبر أنمي رقم 18: إعلان جديد لموسم الخريف", rows().get(0));
        scrollAfter(() -> { });
        waitFor("next page", () -> count() >= 18);
        // After 18 rows appear, the wait runs for up to one second more, so a second request for
        // the same page would have time to add rows.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the page again, if asked twice", () -> count() > 18 || System.currentTimeMillis() > end);
        assertEquals(18, count());
        assertEquals("خبر أنمي رقم 1: إعلان جديد لموسم الخريف", rows().get(17));
        waitFor("picture", () -> ((ImageView) row(0).findViewById(R.id.row_anime_news_image)).getDrawable() != null);
        int hits = newsHits();
        row(0).performClick();
        ViewNewsActivity news = Robolectric.buildActivity(ViewNewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The page's HTML is the data last passed to loadDataWithBaseURL.
        String page = shadowOf((WebView) news.findViewById(R.id.activity_view_news_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h3>2026-07-19</h3><!--the news title--><h3>خبر أنمي رقم 18: إعلان جديد لموسم الخريف</h3>"));
        assertTrue(page.contains("<p>تم الإعلان اليوم عن تفاصيل جديدة (الخبر 18).</p>"));
        // The hit is counted on the service asynchronously, so it is polled until it rises by one.
        waitFor("hit counted", () -> newsHits() == hits + 1);

        pull();
        waitFor("refreshed", () -> count() == 15 && !refreshing());
        scrollAfter(() -> { });
        // Paging must work again after the refresh has reset the list to 15 rows.
        waitFor("next page after the refresh", () -> count() == 18);
    }

    /** Order anime: an empty title or one under 6 characters is refused; a new one, confirmed, is stored and "the request was sent" shown. */
    @Test
    public void orderAnime() {
        open(R.id.nav_order_anime);
        EditText field = main.findViewById(R.id.activity_order_anime_anime_name_field);
        main.findViewById(R.id.activity_order_anime_btn_insert).performClick();
        assertEquals(str(R.string.fill_in_the_field), field.getError().toString());
        // Five characters fall under the six-character minimum.
        field.setText("Bleac");
        main.findViewById(R.id.activity_order_anime_btn_insert).performClick();
        assertEquals(str(R.string.must_be_the_name_over_6_character), field.getError().toString());
        // nanoTime makes the title new, so the first order is accepted and the second with the
        // same title gets the already-ordered answer.
        String title = "Ordered " + System.nanoTime();
        expectToast("تم إرسال الطلب، شكرا لك", () -> order(title));
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.activity_order_anime_progressBar).getVisibility());
        expectToast("تم طلب هذا الأنمي من قبل وسيضاف قريبا", () -> order(title));
    }

    private void order(String title) {
        ((EditText) main.findViewById(R.id.activity_order_anime_anime_name_field)).setText(title);
        main.findViewById(R.id.activity_order_anime_btn_insert).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog must name the typed title before it is accepted.
        assertTrue(shadowOf(confirm).getMessage().toString().contains(title));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Tapping a row's story opens the info dialog: story, genres, rating, studio, duration and, for a series only, the episode count. */
    @Test
    public void infoDialog() {
        open(R.id.nav_anime_recommendations);
        waitFor("recommendations", () -> count() == 11);
        row(0).findViewById(R.id.activity_anime_titles_show_story).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(info.getWindow().getDecorView()).contains("Spring Piano Letters"));
        // The message runs: story, three newlines, genres joined by " -  ", rating, studio,
        // duration, then the episode count for a series.
        assertEquals("مسلسل أنمي عن Spring Piano Letters. قصة من Kyoto Lights تجمع بين موسيقى ورومانسي ودراما.\n\n\n"
                + str(R.string.genres) + "موسيقى -  رومانسي -  دراما\nPG-13 - من 13 سنة فما فوق\n" + str(R.string.studio)
                + "Kyoto Lights\n" + str(R.string.duration) + "24 دقيقة\n" + str(R.string.episodes_count) + "12",
                shadowOf(info).getMessage().toString());
        row(1).findViewById(R.id.activity_anime_titles_show_story).performClick();
        // Row 1 is a movie, so the message ends at the duration, with no episode count.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith(str(R.string.duration) + "1 ساعة و45 دقيقة"));
    }

    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        // Bytes are read one at a time up to the blank line ending the HTTP head, each taken as
        // one character, which suits an ASCII head.
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0)
                throw new EOFException();
            head.append((char) c);
        }
        return head.toString();
    }

    /** A proxy that answers every request tunnelled through it, with the service's certificate, by a body that is not JSON. */
    private static ServerSocket unreadableService() throws Exception {
        // The key store is the same file as the JVM trust store, so the client trusts the
        // certificate this server presents.
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), pass), pass);
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keys.getKeyManagers(), null, null);
        // Port 0 picks a free port; the socket is bound to loopback with a backlog of 50.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket plain = server.accept()) {
                    // The first head is the proxy CONNECT request; after it is answered, TLS runs
                    // over the same socket.
                    head(plain.getInputStream());
                    plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                    // The TLS socket wraps the accepted one with autoClose false;
                    // setUseClientMode(false) makes it the server side of the handshake.
                    SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
                    socket.setUseClientMode(false);
                    // The tunnelled request's Content-Length header is matched case-insensitively,
                    // so its body can be consumed before the reply.
                    Matcher length = Pattern.compile("(?i)content-length: (\\d+)").matcher(head(socket.getInputStream()));
                    socket.getInputStream().readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0);
                    // The reply declares a 9-byte body, exactly "<no json>", and asks the client
                    // to close the connection.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9\r\nConnection: close\r\n\r\n<no json>".getBytes());
                    socket.close();
                } catch (IOException e) {
                    // A failed connection is only printed, and the loop goes on to the next accept
                    // until the server socket is closed.
                    System.err.println(e);
                }
            }
        });
        // As a daemon, the thread does not keep the JVM running after the tests.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** No route to the service: each screen shows its error toast and stops its progress bar. */
    @Test
    public void networkErrors() {
        // Port 1 on loopback is used as the proxy, so each connection is expected to fail.
        through(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)), () -> {
            String noConnection = "Cannot connect to Internet... Please check your connection!";
            expectToast(noConnection, this::start);
            assertEquals(View.GONE, main.findViewById(R.id.recycler_view_progress_bar).getVisibility());
            expectToast(noConnection, () -> nav(R.id.nav_anime_list));
            assertEquals(View.GONE, main.findViewById(R.id.recycler_view_progress_bar).getVisibility());
            expectToast(noConnection, () -> menu().performIdentifierAction(R.id.action_sort_by_highest_rated, 0));
            // The news screen uses its own error text instead of the no-connection one.
            expectToast(str(R.string.error_on_loading), () -> nav(R.id.nav_anime_news));
            assertEquals(View.GONE, main.findViewById(R.id.list_anime_news_progress_bar).getVisibility());
            nav(R.id.nav_order_anime);
            expectToast(noConnection, () -> order("Unreachable order"));
            assertEquals(View.GONE, main.findViewById(R.id.activity_order_anime_progressBar).getVisibility());
        });
    }

    /** An answer that is not JSON: each screen shows its error toast and stops its progress. */
    @Test
    public void unreadableAnswers() throws Exception {
        String unreadable = str(R.string.failed_in_reading_data);
        // Try-with-resources closes the server socket, which ends the accept loop.
        try (ServerSocket service = unreadableService()) {
            through(new Proxy(Proxy.Type.HTTP, service.getLocalSocketAddress()), () -> {
                expectToast(unreadable, this::start);
                assertEquals(View.GONE, main.findViewById(R.id.recycler_view_progress_bar).getVisibility());
                expectToast(str(R.string.error_on_loading), () -> nav(R.id.nav_anime_news));
                assertEquals(View.GONE, main.findViewById(R.id.list_anime_news_progress_bar).getVisibility());
                expectToast(unreadable, () -> nav(R.id.nav_anime_list));
                expectToast(unreadable, () -> menu().performIdentifierAction(R.id.action_sort_by_studios, 0));
                // The studios picker needs the service's answer, so after an unreadable one the
                // latest dialog is not left showing.
                assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            });
        }
    }
}
