/*
 * Lists the user's completed animes with pull-to-refresh, paging and swipe-right-to-delete, and
 * shows a running count in the screen title. The list belongs to the fragment instance, but the
 * count is static. A reopened screen therefore titles itself with the last known count before the
 * server reports a new one. Items arrive one at a time through the PageCallbacks set on the
 * presenter. A swipe removes the row at once and asks the presenter to delete the entry for the
 * current user.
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

public class CompletedAnimesFragment extends BaseListFragment {

    /**
     * Static, so it survives fragment recreation; only onCountChanged and successful deletions
     * change it.
     */
    private static int completedCount;
    private AnimeRequests presenter;
    private ArrayList<AnimeModel> animes = new ArrayList<>();
    private AnimeListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.animes_completed) + " (" + completedCount + ")");

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.setOffset(0);
                setLoading(true);
                setReachedEnd(false);
                animes.clear();
                adapter.notifyDataSetChanged();
                // 113 is the completed animes list type
                presenter.loadByType(113);
            }
        });

        adapter = new AnimeListAdapter(getActivity(), getRecyclerView(), animes) {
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
                animes.add(anime);
                adapter.notifyDataSetChanged();
                setLoading(false);
            }

            @Override
            public void onCountChanged(int count) {
                // A zero report never overwrites a known count. With completedCount 4, a count of
                // 0 keeps 4 and a count of 3 replaces it; from 0, any count is accepted.
                if(completedCount == 0 || count != 0) {
                    completedCount = count;
                }
                getActivity().setTitle(getString(R.string.animes_completed) + " (" + completedCount + ")");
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
                ToastUtils.createToast(getActivity(), error == null ? getString(R.string.error_on_loading) : error).show();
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
            }
        });

        setPagingEnabled(true);

        // Allows no drag directions and only right swipes, so rows can be swiped away but never
        // reordered.
        attachItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder start, RecyclerView.ViewHolder end) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final UserSession userSession = new UserSession();
                // The key is read before the row is removed below, since removal shifts later rows
                // up one position.
                presenter.deleteFromCompleted(userSession.getUid(), animes.get(viewHolder.getAdapterPosition()).getKey(), new MessageListener() {
                            @Override
                            public void onMessage(String message) {
                                // the screen was closed before the reply: only the count follows it
                                if (getActivity() == null) {
                                    if (message != null)
                                        completedCount--;
                                    return;
                                }
                                // A null message means the server delete failed. The row is
                                // already gone locally, and the count drops only on success.
                                if (message == null) {
                                    ToastUtils.createToast(getActivity(), getString(R.string.delete_failed)).show();
                                } else {
                                    ToastUtils.createInfoToast(getActivity(), message).show();
                                    completedCount--;
                                    getActivity().setTitle(getString(R.string.animes_completed)
                                            + " (" + completedCount + ")");
                                }
                            }
                        });
                    // The row is dropped from the list without waiting for the server reply.
                    animes.remove(viewHolder.getAdapterPosition());
                    adapter.notifyDataSetChanged();
            }
        });

        // An empty list means a first load; otherwise the presenter only redisplays the current
        // type.
        if(animes.size() < 1){
            presenter.loadByType(113);
        }else{
            setProgressVisible(false);
            setLoading(false);
            presenter.showByType(113);
        }
    }

    /**
     * Shows the paging footer and asks the presenter to rerun its current type from offset page.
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
