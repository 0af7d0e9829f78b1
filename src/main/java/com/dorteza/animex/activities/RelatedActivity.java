/*
 * Shows titles related to one anime, grouped by type under header rows, in a single list. onCreate
 * reads the KEY and RELATED_ID extras, binds an AnimeAdapter to the items list and starts the
 * related-anime request. Each loaded model is added to its type group in a TreeMap, and the whole
 * items list is rebuilt from that map and redrawn. Swipe-to-refresh is disabled, and the progress
 * bar hides on the first item or when loading finishes.
 */
package com.dorteza.animex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorteza.animex.R;

import app.anime.base.BaseActivity;
import app.adapter.AnimeAdapter;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import app.anime.request.AnimeRequests;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class RelatedActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AnimeAdapter adapter;
    /**
     * TreeMap keeps the type keys in ascending order, which buildItemList depends on when ordering
     * groups; a null type makes the lookup throw.
     */
    private Map<String, ArrayList<AnimeModel>> episodesByType = new TreeMap<>();
    /**
     * The list the adapter displays; it is rebuilt in place, so the adapter keeps the same
     * reference.
     */
    ArrayList<AnimeModel> items = new ArrayList<>();
    private String key , relatedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);
        setTitle(getString(R.string.related));
        recyclerView = findViewById(R.id.recycler_view_recycler_view);
        progressBar = findViewById(R.id.recycler_view_progress_bar);
        SwipeRefreshLayout refreshLayout = findViewById(R.id.recycler_view_swipe_refresh_layout);
        progressBar.setVisibility(View.VISIBLE);


        try {
            key = getIntent().getStringExtra("KEY");
            relatedId = getIntent().getStringExtra("RELATED_ID");
        }catch (Exception e) {
            e.printStackTrace();
        }

        refreshLayout.setEnabled(false);

        adapter = new AnimeAdapter(this , items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        new AnimeRequests(this).loadRelatedAnime(key, relatedId, new ScreenCallbacks.DetailCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel model) {
                // A null type or any other exception here is printed and that model is skipped;
                // the list shown stays as it was.
                try {
                    ArrayList<AnimeModel> animes = new ArrayList<>();
                    if (episodesByType.get(model.getType()) == null){
                        animes.add(model);
                        episodesByType.put(model.getType() , animes);
                    }else {
                        episodesByType.get(model.getType()).add(model);
                    }
                    progressBar.setVisibility(View.GONE);
                    // The full list is regenerated on every item, so each call costs time
                    // proportional to all items loaded so far.
                    buildItemList(episodesByType);
                    adapter.notifyDataSetChanged();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFinished() {
                progressBar.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Walks the type keys in ascending order and inserts each group, then its header, at index 0,
     * so the final order is reversed. Example: groups "Movie" [m1] and "TV" [t1] give [TV header,
     * t1, Movie header, m1].
     */
    private void buildItemList( Map<String, ArrayList<AnimeModel>> episodesByType) {
        items.clear();
        for (String key : episodesByType.keySet()) {
            items.addAll(0, episodesByType.get(key));
            // Header item (page 101) placed before each type group
            AnimeModel header = new AnimeModel();
            header.setViewType(101);
            header.setTitle(translateType(key));
            items.add(0 , header);
        }
    }

    /**
     * Maps the known type codes to localized section titles; any other code is returned unchanged
     * as the title.
     */
    public String translateType(String originalType) {
        String type = "";
        switch (originalType) {
            case "TV":
                type = getString(R.string.seasons);
                break;
            case "ONA":
                type = getString(R.string.ona);
                break;
            case "OVA":
                type = getString(R.string.ova);
                break;
            case "Movie":
                type = getString(R.string.movies);
                break;
            case "Especially":
                type = getString(R.string.especially);
                break;
            default:
                type = originalType;
                break;
        }
        return type;
    }
}
