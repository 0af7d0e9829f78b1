/*
 * Lists the latest additions, loaded as type 104, into a static list that survives across
 * instances. On creation it fetches only when that list is empty. Otherwise it shows the kept
 * items at once and calls showByType instead of loadByType. A refresh empties the list and fetches
 * again.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CompactAnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Latest anime added list fragment
 */
public class LatestAnimeFragment extends BaseListFragment {

    private static ArrayList<AnimeModel> latestAnime = new ArrayList<>();
    private AnimeRequests apiClient;
    private CompactAnimeListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.latest_anime_added));

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                latestAnime.clear();
                adapter.notifyDataSetChanged();
                apiClient.loadByType(104);
            }
        });

        adapter = new CompactAnimeListAdapter(getActivity(), latestAnime);
        getRecyclerView().setAdapter(adapter);

        apiClient = new AnimeRequests(getActivity());
        apiClient.setScreen(new ScreenCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel card) {
                setProgressVisible(false);

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);

                latestAnime.add(card);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEndReached() {
                // Only the progress bar is hidden here. The refresh indicator is stopped by
                // onItemLoaded or onError.
                setProgressVisible(false);
            }

            @Override
            public void onError(String networkError) {
                ToastUtils.createToast(getActivity(), networkError == null ? getString(R.string.unknown_error) : networkError).show();
                setProgressVisible(false);
                // Stops the refresh indicator without first checking isRefreshing.
                getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onErrorCode(int position) {
                if (position == 101)
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
            }
        });

        // A size below 1 means the list is empty. The other branch clears loading because this
        // fragment makes no request there.
        if (latestAnime.size() < 1)
            apiClient.loadByType(104);
        else {
            setProgressVisible(false);
            setLoading(false);
            apiClient.showByType(104);
        }
    }
}
