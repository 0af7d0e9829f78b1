/*
 * Lists the latest movies, loaded as type 114, into a static list kept across instances. It
 * fetches only when that list is empty; otherwise it shows the list at once through showByType. A
 * refresh empties the list and fetches again, and paging stays off.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.AnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import java.util.ArrayList;

public class LatestMoviesFragment extends BaseListFragment {

    private static ArrayList<AnimeModel> movies = new ArrayList<>();
    private AnimeRequests apiClient;
    private AnimeListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.latest_movies_added));

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                movies.clear();
                adapter.notifyDataSetChanged();
                apiClient.loadByType(114);
            }
        });

        // This override does not call super.onItemBound, unlike the other screens, and only hides
        // the type and status views. It uses INVISIBLE, so those views keep their space in the
        // row.
        adapter = new AnimeListAdapter(getActivity(), movies) {
            @Override
            protected void onItemBound(final AnimeModel model, AnimeViewHolder holder) {
                holder.setViewVisibility(holder.getTypeView(), View.INVISIBLE);
                holder.setViewVisibility(holder.getStatusView(), View.INVISIBLE);
            }
        };
        getRecyclerView().setAdapter(adapter);

        apiClient = new AnimeRequests(getActivity());
        apiClient.setScreen(new ScreenCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel card) {
                setProgressVisible(false);

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);

                // Each item is appended and the whole adapter is redrawn. The refresh indicator
                // stops with the first item.
                movies.add(card);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEndReached() {
                setProgressVisible(false);
            }

            @Override
            public void onError(String networkError) {
                ToastUtils.createToast(getActivity(), networkError == null ? getString(R.string.unknown_error) : networkError).show();
                setProgressVisible(false);
                getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onErrorCode(int position) {
                if (position == 101)
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
            }
        });

        // When items are already kept, progress is hidden and loading cleared, since this fragment
        // sends no request.
        if (movies.size() < 1)
            apiClient.loadByType(114);
        else {
            setProgressVisible(false);
            setLoading(false);
            apiClient.showByType(114);
        }
    }
}
