/*
 * Lists the similar-anime pairs for the anime carried in the launching intent and links to the
 * screen for adding a new pair. onCreate parses the anime with AnimeModel.fromIntent and stops
 * early if its key, title or poster URL is missing. Otherwise it attaches SimilarAnimeAdapter to
 * entries and calls AnimeRequests.loadSimilar with the anime's key, and pairs then arrive one by
 * one through SimilarAnimeListener. onRestart clears the list and reloads, so pairs added in
 * AddAnimeSimilarActivity show up on return.
 */
package com.dorteza.animex.similer.anime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import app.anime.base.BaseActivity;
import app.model.AnimeModel;
import app.anime.request.AnimeRequests;

import java.util.ArrayList;

public class SimilarAnimeListActivity extends BaseActivity {

    /**
     * This activity shows the anime similar to a given anime
     * It is opened with an intent carrying an AnimeModel
     */

    private ProgressBar progressBar;

    private SimilarAnimeAdapter adapter;
    /**
     * The adapter shares this list, so it must always be changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<SimilarAnimePair> entries = new ArrayList<>();
    private AnimeModel anime;


    private AnimeRequests loader;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_similar_list);


        setTitle(getString(R.string.animes_similar));



        ListView listView = findViewById(R.id.activity_anime_similar_list_view);
        Button addButton = findViewById(R.id.activity_anime_similar_btn_add);


        progressBar = findViewById(R.id.activity_anime_similar_progress_bar);
        progressBar.setVisibility(View.VISIBLE);



        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(SimilarAnimeListActivity.this, AddAnimeSimilarActivity.class);
                // The add screen gets the same extras, so its first anime is the anime of this
                // list.
                intent.putExtras(getIntent());

                startActivity(intent);



            }
        });






        try {

            anime = AnimeModel.fromIntent(getIntent());


        } catch (Exception e) {

            e.printStackTrace();
            ToastUtils.createToast(this, getString(R.string.error_happened)).show();

        }



        // On this early return the loader is never created, and onRestart checks for that before
        // reloading.
        if (anime != null) {

            if (anime.getKey() == null || anime.getTitle() == null || anime.getPosterUrl() == null) {

                ToastUtils.createToast(this, getString(R.string.error_happened)).show();

                progressBar.setVisibility(View.GONE);
                addButton.setVisibility(View.INVISIBLE);

                return;

            }

        }






        adapter = new SimilarAnimeAdapter(this, entries);


        listView.setAdapter(adapter);


        loader = new AnimeRequests(this);
        loader.setSimilarCallbacks(new SimilarAnimeListener() {
            @Override
            public void onItemLoaded(SimilarAnimePair entry) {


                // Each item is inserted at the front, so rows appear in reverse of their delivery
                // order: deliveries A, B, C show as C, B, A.
                entries.add(0, entry);


                adapter.notifyDataSetChanged();


                // The bar hides on the first item, on failure or on completion, whichever comes
                // first.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadFailed() {

                ToastUtils.createToast(SimilarAnimeListActivity.this, getString(R.string.error_on_loading)).show();

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadComplete() {

                progressBar.setVisibility(View.GONE);

            }


        });


        loader.loadSimilar(anime.getKey());

    }


    @Override
    protected void onRestart() {
        super.onRestart();
    
        // A null loader means onCreate returned early, so there is nothing to reload.
        if (loader == null)
            return;


        // The list is cleared before reloading because onItemLoaded only adds items, so every pair
        // would otherwise appear twice.
        entries.clear();
        adapter.notifyDataSetChanged();
        loader.loadSimilar(anime.getKey());


    }
}
