/*
 * Lists recently viewed items, loaded as type 105, with no paging. The list is static and
 * therefore shared across instances, but it is cleared before each load. As a result, every
 * creation fetches from the start instead of reusing earlier items.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.DefaultAnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import java.util.ArrayList;

public class LastViewsFragment extends BaseListFragment {

    private static ArrayList<AnimeModel> lastViews = new ArrayList<>();
    private AnimeRequests apiClient;
    private DefaultAnimeListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.last_views));

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears only the list and leaves the base loading flag untouched. The
                // base scroll listener ignores that flag here because paging is never enabled.
                lastViews.clear();
                adapter.notifyDataSetChanged();
                apiClient.loadByType(105);
            }
        });

        adapter = new DefaultAnimeListAdapter(getActivity(), lastViews);
        getRecyclerView().setAdapter(adapter);

        apiClient = new AnimeRequests(getActivity());
        apiClient.setScreen(new ScreenCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel card) {
                // Every item hides the progress bar, not only the first. The end and error paths
                // hide it too, so it disappears whatever the outcome.
                setProgressVisible(false);

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);

                lastViews.add(card);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEndReached() {
                setProgressVisible(false);

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onError(String networkError) {
                ToastUtils.createToast(getActivity(), networkError == null ? getString(R.string.error_on_loading) : networkError).show();
                setProgressVisible(false);

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onErrorCode(int position) {
                // Other error codes are ignored.
                if (position == 101)
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
            }
        });

        lastViews.clear();
        apiClient.loadByType(105);
    }
}
