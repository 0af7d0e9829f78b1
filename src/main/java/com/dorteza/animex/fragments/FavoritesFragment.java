/*
 * Shows a paged list of favorites. On activity creation it wires a swipe-refresh handler, an
 * adapter over the per-instance list, and a request client whose callbacks append each loaded
 * item. It then enables paging and starts loading type 103. When the base scroll listener calls
 * loadPage, the client's offset moves to the current item count and the current type is reloaded,
 * with a loading footer shown meanwhile. A refresh resets the offset and the loading and end
 * flags, then empties the list before loading again.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.AnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Favorites list fragment
 */
public class FavoritesFragment extends BaseListFragment {

    private ArrayList<AnimeModel> favorites = new ArrayList<>();
    private AnimeRequests apiClient;
    private AnimeListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.favorite));

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reachedEnd must be reset here, because after onEndReached it stays true and
                // blocks any further paging.
                apiClient.setOffset(0);
                setLoading(true);
                setReachedEnd(false);
                favorites.clear();
                adapter.notifyDataSetChanged();
                apiClient.loadByType(103);
            }
        });

        adapter = new AnimeListAdapter(getActivity(), getRecyclerView(), favorites) {
            @Override
            protected void onItemBound(final AnimeModel model, AnimeViewHolder holder) {
                super.onItemBound(model, holder);
            }
        };
        getRecyclerView().setAdapter(adapter);

        apiClient = new AnimeRequests(getActivity());
        apiClient.setScreen(new ScreenCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel card) {
                // The loading flag marks the first item of a request, so the spinner and footer
                // are hidden only then. The flag is cleared after the item is added.
                if (isLoading()) {
                    setProgressVisible(false);
                    adapter.setLoadingFooter(false);
                }

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);

                favorites.add(card);
                adapter.notifyDataSetChanged();
                setLoading(false);
            }

            @Override
            public void onEndReached() {
                setProgressVisible(false);
                setLoading(false);
                setReachedEnd(true);
                adapter.setLoadingFooter(false);

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onError(String networkError) {
                ToastUtils.createToast(getActivity(), networkError == null ? getString(R.string.error_on_loading) : networkError).show();
                setProgressVisible(false);
                setLoading(false);
                adapter.setLoadingFooter(false);

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onErrorCode(int position) {
                // Only code 101 shows a message. Other codes are ignored and leave the flags
                // unchanged.
                if (position == 101)
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
            }
        });
        setPagingEnabled(true);

        apiClient.loadByType(103);
    }

    @Override
    protected void loadPage(int totalItemCount) {
        setLoading(true);
        adapter.setLoadingFooter(true);
        apiClient.setOffset(totalItemCount);
        apiClient.reloadCurrentType();
    }
}
