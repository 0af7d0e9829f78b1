/*
 * Shows the latest episodes as a grid without using BaseListFragment. It builds its own views,
 * layout manager, adapter and request client in onCreateView and starts loadLatestEpisodes right
 * there. The client reports through ItemCallbacks, which has an onEmpty case but no end-of-list
 * case, and there is no paging. The episode list belongs to each instance, and swipe-to-refresh
 * empties it and loads again.
 */
package com.dorteza.animex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.LatestEpisodeAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Latest episodes list fragment
 */
public class LatestEpisodesFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<AnimeModel> episodes = new ArrayList<>();
    private ProgressBar progressBar;
    private LatestEpisodeAdapter adapter;
    private AnimeRequests apiClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applied before inflating, so the views are created under the theme that ThemeUtils
        // returns.
        getActivity().setTheme(ThemeUtils.getThemeId(getActivity()));
        View v = inflater.inflate(R.layout.recycler_view, container, false);
        recyclerView = v.findViewById(R.id.recycler_view_recycler_view);
        swipeRefreshLayout = v.findViewById(R.id.recycler_view_swipe_refresh_layout);
        progressBar = v.findViewById(R.id.recycler_view_progress_bar);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        getActivity().setTitle(getString(R.string.latest_episodes_added));

        // The listener uses adapter and apiClient, which are assigned below. It only runs on a
        // later user gesture, by which time both are set.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                episodes.clear();
                adapter.notifyDataSetChanged();
                apiClient.loadLatestEpisodes();
            }
        });

        adapter = new LatestEpisodeAdapter(getActivity(), episodes);

        recyclerView.setLayoutManager(SettingsStore.createGridLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        apiClient = new AnimeRequests(getActivity());
        apiClient.setItemListener(new ScreenCallbacks.ItemCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel item) {
                progressBar.setVisibility(View.GONE);
                // The bar is hidden even for a null item. That item is then skipped, leaving the
                // list and the refresh indicator unchanged.
                if (item == null)
                    return;

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                episodes.add(item);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String networkError) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.createToast(getActivity(), networkError == null ? getString(R.string.error_on_loading) : networkError).show();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorCode(int position) {
                progressBar.setVisibility(View.GONE);
                // Unlike the other list screens, every error code here produces a message: 101
                // gets its own text and all other codes get the generic loading error.
                if (position == 101)
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
                else
                    ToastUtils.createToast(getActivity(), getString(R.string.error_on_loading)).show();

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onEmpty() {
                // An empty result is reported with the same generic loading-error message.
                progressBar.setVisibility(View.GONE);
                ToastUtils.createToast(getActivity(), getString(R.string.error_on_loading)).show();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
        apiClient.loadLatestEpisodes();

        return v;
    }
}
