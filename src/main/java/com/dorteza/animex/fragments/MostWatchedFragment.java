/*
 * Shows the most-watched animes from a static list that outlives the fragment, so a return visit
 * redisplays the cache instead of fetching again. Items arrive one at a time through the
 * presenter's ScreenCallbacks, and a pull-to-refresh clears the list and loads again. Unlike the
 * other lists, this screen never enables paging.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import app.adapter.AnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;

import java.util.ArrayList;

public class MostWatchedFragment extends BaseListFragment{

    private AnimeListAdapter adapter;
    /**
     * Static so the cache persists across fragment instances; a refresh is the only place it is
     * cleared.
     */
    private static ArrayList<AnimeModel> mostWatchedAnimes = new ArrayList<>();
    private AnimeRequests presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.most_watched));

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets only the list and the loading flag, not the offset or the
                // end-reached flag.
                setLoading(true);
                mostWatchedAnimes.clear();
                adapter.notifyDataSetChanged();
                // 110 is the most watched list type
                presenter.loadByType(110);
            }
        });

        adapter = new AnimeListAdapter(getActivity(), getRecyclerView(), mostWatchedAnimes) {
            @Override
            protected void onItemBound(AnimeModel anime, AnimeViewHolder holder) {
                super.onItemBound(anime, holder);
            }
        };

        getRecyclerView().setAdapter(adapter);

        presenter = new AnimeRequests(getActivity());
        presenter.setScreen(new ScreenCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel anime) {
                // Only the first item of a load hides the spinner and footer; later items just
                // append.
                if(isLoading()){
                    setProgressVisible(false);
                    adapter.setLoadingFooter(false);
                }
                if(getSwipeRefreshLayout().isRefreshing()){
                    getSwipeRefreshLayout().setRefreshing(false);
                }
                mostWatchedAnimes.add(anime);
                adapter.notifyDataSetChanged();
                setLoading(false);
            }

            @Override
            public void onEndReached() {
                setProgressVisible(false);
                setLoading(false);
                setReachedEnd(true);
                adapter.setLoadingFooter(false);
            }

            @Override
            public void onError(String error) {
                ToastUtils.createToast(getActivity(), error == null ? getString(R.string.unknown_error) : error).show();
                // Cleanup runs only while loading, so an error at another time shows the toast but
                // leaves the spinners unchanged.
                if(isLoading()){
                    setProgressVisible(false);
                    adapter.setLoadingFooter(false);
                    if(getSwipeRefreshLayout().isRefreshing()){
                        getSwipeRefreshLayout().setRefreshing(false);
                    }
                    setLoading(false);
                }
            }

            @Override
            public void onErrorCode(int code) {
                if(code == 101){
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
                }
            }
        });

        // Fetches only when the cache is empty; otherwise the cached items stay and the progress
        // view is hidden.
        if(mostWatchedAnimes.size() < 1){
            presenter.loadByType(110);
        }else{
            setProgressVisible(false);
            setLoading(false);
            presenter.showByType(110);
        }
    }

}
