/*
 * Robolectric tests of the similar-anime screens: listing an anime's pairs, opening a paired
 * anime, refusing an anime without a poster, and adding a pair whose second anime is picked in a
 * search screen. Anime intents are built from the seed data file. Each activity is built from the
 * intent taken off the previous activity's shadow, and picked results are handed back with
 * receiveResult. Stored pairs are counted by posting straight to the pairs endpoint.
 */
package com.dorteza.animex.similer.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.dorteza.animex.episodes.list.MainEpisodesListActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SimilarAnimeTest extends AppTestBase {

    /** A seed anime as AnimeModel.toIntent carries it. */
    private static Intent anime(String key) throws Exception {
        // The seed file is read again on each call, from a path relative to the directory the
        // tests run in.
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getJSONArray("anime");
        Intent intent = new Intent();
        for (int i = 0; i < all.length(); i++) {
            // With no match the intent has no extras; with two matches the later one's fields
            // overwrite the earlier one's.
            if (all.getJSONObject(i).getString("KEY").equals(key)) {
                for (Iterator<String> it = all.getJSONObject(i).keys(); it.hasNext(); ) {
                    String name = it.next();
                    // Every field, KEY included, goes in as a String extra, so the asserts read
                    // them back with getStringExtra.
                    intent.putExtra(name, all.getJSONObject(i).optString(name));
                }
            }
        }
        return intent;
    }

    private static ActivityController<SimilarAnimeListActivity> openSimilar(Intent anime) {
        MainEpisodesListActivity page = Robolectric.buildActivity(MainEpisodesListActivity.class, anime).setup().get();
        shadowOf(page).clickMenuItem(R.id.menu_episodes_list_similar);
        // The started intent is taken from the page's shadow and reused below, so the list screen
        // gets exactly the extras the page sent.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SimilarAnimeListActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SimilarAnimeListActivity> similar = Robolectric.buildActivity(SimilarAnimeListActivity.class, next).setup();
        // The pairs arrive after setup returns; the progress bar turning GONE marks the end of
        // loading, after which the list can be read.
        waitFor("the pairs", () -> similar.get().findViewById(R.id.activity_anime_similar_progress_bar).getVisibility() == View.GONE);
        return similar;
    }

    private static View row(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        // A null convertView makes the adapter build a fresh row that is not attached to the list,
        // so rows can be read and clicked without the ListView laying them out.
        return view.getAdapter().getView(position, null, view);
    }

    private static int pairs(String key) throws Exception {
        // The key is added to the form body as is, without URL encoding, which works for the plain
        // keys used here; the count comes from the server, not from any screen.
        return new JSONObject(post("https://app.example/Similar.php", "key=" + key)).getJSONArray("items").length();
    }

    /** The anime page lists its similar pairs (posters, titles, description); the second poster opens that anime's page. */
    @Test
    public void listsPairs() throws Exception {
        SimilarAnimeListActivity similar = openSimilar(anime("a01")).get();
        View row = row(similar, R.id.activity_anime_similar_list_view, 0);
        // The first row's texts, in order: both titles, then the pair's description.
        assertEquals(Arrays.asList("Blade of the Eastern Wind", "Crimson Archive", "عالم خيالي ومعارك بالسيوف في كليهما"), texts(row));
        waitFor("both posters", () -> ((ImageView) row.findViewById(R.id.row_anime_similar_image_view_poster1)).getDrawable() != null
                && ((ImageView) row.findViewById(R.id.row_anime_similar_image_view_poster2)).getDrawable() != null);
        // The second poster is the paired anime, so the page opens with KEY a16 rather than a01.
        row.findViewById(R.id.row_anime_similar_image_view_poster2).performClick();
        Intent opened = shadowOf(similar).getNextStartedActivity();
        assertEquals(MainEpisodesListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a16", opened.getStringExtra("KEY"));
    }

    /** With no pairs the list stays empty; an anime missing its poster is refused with an error, also when returned to. */
    @Test
    public void emptyAndIncompleteAnime() throws Exception {
        SimilarAnimeListActivity similar = openSimilar(anime("m06")).get();
        assertEquals(0, ((ListView) similar.findViewById(R.id.activity_anime_similar_list_view)).getCount());

        Intent noPoster = anime("m05");
        // Only the poster URL is dropped, so that field alone causes the refusal.
        noPoster.removeExtra("POSTER_ANIME_URL");
        ActivityController<SimilarAnimeListActivity> controller = Robolectric.buildActivity(SimilarAnimeListActivity.class, noPoster).setup();
        SimilarAnimeListActivity refused = controller.get();
        assertEquals(refused.getString(R.string.error_happened), toast());
        assertEquals(View.INVISIBLE, refused.findViewById(R.id.activity_anime_similar_btn_add).getVisibility());
        // Leaving and returning runs onRestart, onStart and onResume again; the progress bar must
        // still be GONE afterwards, not left showing.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, refused.findViewById(R.id.activity_anime_similar_progress_bar).getVisibility());
    }

    /** Add: the second anime is picked by searching as you type (with its info dialog), described, stored and listed on return. */
    @Test
    public void addsAPairPickedBySearch() throws Exception {
        // a05 starts with no pairs: after one insert, both the server count and the list read one.
        ActivityController<SimilarAnimeListActivity> list = openSimilar(anime("a05"));
        list.get().findViewById(R.id.activity_anime_similar_btn_add).performClick();
        AddAnimeSimilarActivity add = Robolectric.buildActivity(AddAnimeSimilarActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        assertTrue(texts(add).contains("Iron Giants Rising"));
        add.findViewById(R.id.add_anime_similar_image_view_poster2).performClick();
        // The poster click starts the picker for a result. Its intent builds
        // SelectSimilarAnimeActivity and later matches the result in receiveResult.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectSimilarAnimeActivity select = Robolectric.buildActivity(SelectSimilarAnimeActivity.class, pick).setup().get();

        EditText search = select.findViewById(R.id.activity_select_anime_edit_text_search);
        search.setText("zzz14");
        // The results follow the typed text, with no search button; a text with no match shows the
        // no_result toast.
        waitForToast(select.getString(R.string.no_result));
        search.setText("court");
        ListView results = select.findViewById(R.id.activity_select_anime_listView);
        waitFor("the results", () -> results.getCount() == 1);
        View row = row(select, R.id.activity_select_anime_listView, 0);
        assertTrue(texts(row).contains("Court Kings"));
        row.findViewById(R.id.activity_anime_titles_show_story).performClick();
        // The info dialog's message must begin with a07's story; startsWith allows more text after
        // it.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(anime("a07").getStringExtra("STORY")));
        row.performClick();
        // Robolectric does not pass results between activities built separately, so the picker's
        // result code and intent are handed to the add screen here.
        shadowOf(add).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(texts(add).contains("Court Kings"));

        ((EditText) add.findViewById(R.id.add_anime_similar_edit_text_description)).setText("Teams that rise together 14");
        add.findViewById(R.id.add_anime_similar_btn_insert).performClick();
        waitForToast(add.getString(R.string.data_entered));
        assertEquals(1, pairs("a05"));
        // Bringing the list screen back to resumed makes it fetch the pairs again, which shows the
        // stored pair.
        list.pause().stop().restart().start().resume();
        waitFor("the new pair", () -> ((ListView) list.get().findViewById(R.id.activity_anime_similar_list_view)).getCount() == 1);
        assertTrue(texts(row(list.get(), R.id.activity_anime_similar_list_view, 0)).containsAll(Arrays.asList("Court Kings", "Teams that rise together 14")));
    }

    /** Add refuses a missing second anime, the same anime twice, an empty description and a pair that already stands, and stores nothing. */
    @Test
    public void refusesIncompletePairs() throws Exception {
        AddAnimeSimilarActivity add = Robolectric.buildActivity(AddAnimeSimilarActivity.class, anime("a03")).setup().get();
        EditText description = add.findViewById(R.id.add_anime_similar_edit_text_description);
        View insert = add.findViewById(R.id.add_anime_similar_btn_insert);
        insert.performClick();
        assertEquals(add.getString(R.string.enter_the_second_anime), toast());
        assertNotNull(description.getError());

        add.findViewById(R.id.add_anime_similar_image_view_poster2).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, anime("a03"));
        assertEquals(add.getString(R.string.can_not_enter_the_same_anime), toast());

        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, anime("a18"));
        assertTrue(texts(add).contains("Last Train to Aomori"));
        description.setText("  ");
        // The error is cleared first, so the assert below sees an error set by this click on the
        // blank description.
        description.setError(null);
        insert.performClick();
        assertNotNull(description.getError());

        // a14 replaces a18 through the same pick intent; a03 and a14 are expected to be paired
        // already, since the count stays at one.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, anime("a14"));
        description.setText("Night mysteries again");
        insert.performClick();
        // The server refuses the duplicate, the screen shows the generic error toast, and a03
        // still has one pair.
        waitForToast(add.getString(R.string.error_happened));
        assertEquals(1, pairs("a03"));
    }
}
