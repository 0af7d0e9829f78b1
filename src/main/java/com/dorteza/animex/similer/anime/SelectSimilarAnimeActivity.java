/*
 * Search screen that returns one chosen anime to the screen that started it. Each edit with
 * non-blank text calls AnimeRequests.searchAnime. Results arrive in SearchCallbacks.onResults,
 * replace the contents of animeList, and the inner adapter, which holds that same list object,
 * redraws. Tapping a row packs its AnimeModel into the result intent with AnimeModel.toIntent,
 * sets RESULT_OK and finishes; AddAnimeSimilarActivity reads this in onActivityResult.
 */
package com.dorteza.animex.similer.anime;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import app.anime.base.BaseActivity;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import app.anime.request.AnimeRequests;

import java.util.ArrayList;

public class SelectSimilarAnimeActivity extends BaseActivity {

    private ListView resultsList;
    private EditText searchEdit;
    private ProgressBar progressBar;

    private AnimeListAdapter adapter;

    /**
     * The adapter is built on this same list instance, so the list must be cleared and refilled in
     * place rather than replaced, or the adapter would keep showing the old one.
     */
    private ArrayList<AnimeModel> animeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_anime_similar);


        setTitle(getString(R.string.select_the_anime));


        resultsList = findViewById(R.id.activity_select_anime_listView);


        searchEdit = findViewById(R.id.activity_select_anime_edit_text_search);


        progressBar = findViewById(R.id.activity_select_anime_progress_bar);
        progressBar.setVisibility(View.GONE);


        adapter = new AnimeListAdapter(animeList);

        resultsList.setAdapter(adapter);


        final AnimeRequests requests = new AnimeRequests(this);

        requests.setSearchListener(new ScreenCallbacks.SearchCallbacks() {
            @Override
            public void onResults(ArrayList<AnimeModel> results) {
                // A null result leaves the current rows on screen, while an empty list clears
                // them.
                if (results == null)
                    return;


                animeList.clear();
                animeList.addAll(results);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onMessage(String message) {
                // Non-null messages are shown as an info toast using the application context.
                if (message != null) {

                    ToastUtils.createInfoToast(SelectSimilarAnimeActivity.this.getApplicationContext(), message).show();

                }
            }
        });



        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This runs after every edit, so typing a six-letter word fires up to six
                // searches, one per keystroke, and each result set replaces the list when it
                // arrives.
                String key = s.toString();

                // Blank or whitespace-only text sends no search, so clearing the field keeps the
                // last results visible.
                if (key.trim().isEmpty())
                    return;


                // 109 identifies this screen as the origin of the search
                requests.searchAnime(key, 109);


            }
        });


    }






    /**
     * It is an inner class so it can call the activity's getLayoutInflater, setResult and finish.
     */
    private class AnimeListAdapter extends BaseAdapter {


        ArrayList<AnimeModel> animes;


        public AnimeListAdapter(ArrayList<AnimeModel> animes) {
            this.animes = animes;
        }

        @Override
        public int getCount() {
            return animes.size();
        }

        @Override
        public Object getItem(int position) {
            return animes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they only stay meaningful while the list is
            // unchanged.
            return position;
        }


        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            final AnimeModel anime = animes.get(position);

            // Every call inflates a new row and ignores convertView, so no view state carries over
            // between rows; the ViewHolder lint suppression above covers this.
            View root = getLayoutInflater().inflate(R.layout.row_item_anime, parent, false);


            ImageView animePoster = root.findViewById(R.id.activity_anime_titles_poster);

            final ToggleButton isFavoriteToggle = root.findViewById(R.id.activity_anime_add_to_favorite);
            TextView title = root.findViewById(R.id.activity_anime_titles_title);
            TextView score = root.findViewById(R.id.activity_anime_titles_score);

            TextView status = root.findViewById(R.id.activity_anime_titles_status);
            TextView date = root.findViewById(R.id.activity_anime_titles_date);

            TextView showStory = root.findViewById(R.id.activity_anime_titles_show_story);



            // The status field is hidden but keeps its space (INVISIBLE), while the favorite
            // toggle is removed from the layout (GONE).
            status.setVisibility(View.INVISIBLE);
            isFavoriteToggle.setVisibility(View.GONE);



            Picasso.get().load(anime.getPosterUrl()).into(animePoster);


            title.setText(anime.getTitle());
            score.setText(anime.getScore());
            date.setText(anime.getDate());


            showStory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The fully qualified name points to app.adapter.AnimeListAdapter, not to this
                    // inner class of the same simple name.
                    app.adapter.AnimeListAdapter.showAnimeInfoDialog(SelectSimilarAnimeActivity.this, anime);

                }
            });



            // The click handler looks up the item at this position when the row is tapped, not
            // when the row was built.
            final int pos = position;

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectAnime(animes.get(pos));

                }
            });


            return root;
        }



        /**
         * The caller reads the "KEY", "TITLE" and "POSTER_ANIME_URL" extras from this result
         * intent; finishing right after setResult hands the result back at once.
         */
        private void selectAnime(AnimeModel anime) {



            Intent data = new Intent();
            data.putExtras(AnimeModel.toIntent(anime));

            setResult(RESULT_OK, data);
            finish();

        }

    }


}
