/*
 * Lists the animes the user is currently watching, with pull-to-refresh, paging,
 * swipe-right-to-remove and a count in the title. Both the list and the count are static, so a
 * reopened screen shows the cached rows and the last known count. In that case it only redisplays
 * the cache through showByType instead of loading again. Items arrive one at a time through
 * PageCallbacks. A swipe removes the row locally at once, and the count changes only when the
 * server confirms the delete.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import app.adapter.AnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.anime.request.UserSession;
import app.callback.MessageListener;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;

import java.util.ArrayList;

public class WatchingFragment extends BaseListFragment {

    /**
     * Shared by every instance; refresh clears it, and swipes remove single rows.
     */
    private static ArrayList<AnimeModel> watchingAnimes = new ArrayList<>();
    /**
     * Last known count for the title; onCountChanged and successful deletions change it.
     */
    private static int watchingCount = 0;
    private AnimeRequests presenter;
    private AnimeListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.currently_watching) + " (" + watchingCount + ")");

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.setOffset(0);
                setLoading(true);
                setReachedEnd(false);
                watchingAnimes.clear();
                adapter.notifyDataSetChanged();
                // 111 is the currently watching list type
                presenter.loadByType(111);
            }
        });

        adapter = new AnimeListAdapter(getActivity(), getRecyclerView(), watchingAnimes) {
            @Override
            protected void onItemBound(AnimeModel anime, AnimeViewHolder holder) {
                super.onItemBound(anime, holder);
            }
        };

        getRecyclerView().setAdapter(adapter);

        presenter = new AnimeRequests(getActivity());
        presenter.setDetailListener(new ScreenCallbacks.PageCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel anime) {
                if(isLoading()){
                    setProgressVisible(false);
                    adapter.setLoadingFooter(false);
                }
                if(getSwipeRefreshLayout().isRefreshing()){
                    getSwipeRefreshLayout().setRefreshing(false);
                }
                watchingAnimes.add(anime);
                adapter.notifyDataSetChanged();
                setLoading(false);
            }

            @Override
            public void onCountChanged(int count) {
                // A zero report never overwrites a known count. With watchingCount 6, a count of 0
                // keeps 6 and a count of 2 replaces it; from 0, any count is taken.
                if(watchingCount == 0 || count != 0) {
                    watchingCount = count;
                }
                getActivity().setTitle(getString(R.string.currently_watching) + " (" + watchingCount + ")");
            }

            @Override
            public void onEndReached() {
                setProgressVisible(false);
                setLoading(false);
                setReachedEnd(true);
                adapter.setLoadingFooter(false);
                if(getSwipeRefreshLayout().isRefreshing()){
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.createToast(getActivity(), error == null ? getString(R.string.unknown_error) : error).show();
                setProgressVisible(false);
                setLoading(false);
                adapter.setLoadingFooter(false);
                if(getSwipeRefreshLayout().isRefreshing()){
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            }

            @Override
            public void onErrorCode(int code) {
                if(code == 101){
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
                }
                setProgressVisible(false);
                if(getSwipeRefreshLayout().isRefreshing()){
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            }
        });

        setPagingEnabled(true);

        // Allows no drag directions and only right swipes, so rows can be removed but not
        // reordered.
        attachItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder start, RecyclerView.ViewHolder end) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final UserSession userSession = new UserSession();
                // The key is read before the row is removed below, since removal shifts the
                // positions of later rows.
                presenter.deleteFromCurrentlyWatching(userSession.getUid(),
                        watchingAnimes.get(viewHolder.getAdapterPosition()).getKey(),
                        new MessageListener() {
                            @Override
                            public void onMessage(String message) {
                                // the screen was closed before the reply: only the count follows it
                                if (getActivity() == null) {
                                    if (message != null)
                                        watchingCount--;
                                    return;
                                }
                                // A null message means the delete failed. The row stays removed
                                // locally, and the count is not decremented.
                                if (message == null) {
                                    ToastUtils.createToast(getActivity(),
                                            getString(R.string.delete_failed)).show();
                                } else {
                                    ToastUtils.createInfoToast(getActivity(), message).show();
                                    watchingCount--;
                                    getActivity().setTitle(getString(R.string.currently_watching)
                                            + " (" + watchingCount + ")");
                                }
                            }
                        });
                // The row is removed immediately, without waiting for the server reply.
                watchingAnimes.remove(viewHolder.getAdapterPosition());
                adapter.notifyDataSetChanged();
            }
        });

        // An empty static list means nothing is cached yet, so the list is fetched; otherwise the
        // cached rows are shown and the spinners are turned off.
        if(watchingAnimes.size() < 1){
            presenter.loadByType(111);
        }else{
            setProgressVisible(false);
            setLoading(false);
            presenter.showByType(111);
        }
    }

    /**
     * Shows the loading footer, then has the presenter rerun its current type from offset page.
     * The next item, end or error callback hides the footer.
     */
    @Override
    protected void loadPage(int page) {
        setLoading(true);
        adapter.setLoadingFooter(true);
        presenter.setOffset(page);
        presenter.reloadCurrentType();
    }
}
