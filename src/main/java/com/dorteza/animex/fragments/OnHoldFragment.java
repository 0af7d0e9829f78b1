/*
 * Shows the user's on-hold list with paging, swipe-to-refresh and swipe-right removal. It loads
 * type 112 through a client whose PageCallbacks also report a count, which is shown in the title.
 * Both the list and the count are static, so they survive across instances: kept items are shown
 * through showByType, and otherwise the screen fetches. A swipe sends a delete request for that
 * item's key and removes the row at once. The count in the title drops only when the reply arrives
 * with a result.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.AnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.anime.request.UserSession;
import app.callback.MessageListener;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import java.util.ArrayList;

/**
 * On hold list fragment
 */
public class OnHoldFragment extends BaseListFragment {

    private static ArrayList<AnimeModel> onHoldItems = new ArrayList<>();
    private AnimeRequests apiClient;
    private AnimeListAdapter adapter;
    /**
     * Shown in the title as "(n)". It starts at zero until onCountChanged or a delete reply
     * changes it.
     */
    private static int onHoldCount = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.on_hold) + " (" + onHoldCount + ")");

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiClient.setOffset(0);
                setLoading(true);
                setReachedEnd(false);
                onHoldItems.clear();
                adapter.notifyDataSetChanged();
                apiClient.loadByType(112);
            }
        });

        adapter = new AnimeListAdapter(getActivity(), getRecyclerView(), onHoldItems) {
            @Override
            protected void onItemBound(final AnimeModel model, AnimeViewHolder holder) {
                super.onItemBound(model, holder);
            }
        };
        getRecyclerView().setAdapter(adapter);

        apiClient = new AnimeRequests(getActivity());
        apiClient.setDetailListener(new ScreenCallbacks.PageCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel card) {
                // loading marks the first item of a request, so the spinner and footer are hidden
                // once before loading is cleared.
                if (isLoading()) {
                    setProgressVisible(false);
                    adapter.setLoadingFooter(false);
                }

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);

                onHoldItems.add(card);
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
            public void onError(String error) {
                ToastUtils.createToast(getActivity(), error == null ? getString(R.string.error_on_loading) : error).show();
                setProgressVisible(false);
                setLoading(false);
                adapter.setLoadingFooter(false);

                if (getSwipeRefreshLayout().isRefreshing())
                    getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onErrorCode(int position) {
                if (position == 101)
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
            }

            @Override
            public void onCountChanged(int newCount) {
                // A zero count is accepted only while the stored count is already zero. Example:
                // stored 5 and new 0 keeps 5; stored 5 and new 7 stores 7; stored 0 and new 0
                // stays 0.
                if (onHoldCount == 0 || newCount != 0)
                onHoldCount = newCount;

                getActivity().setTitle(getString(R.string.on_hold) + " (" + onHoldCount + ")");
            }
        });
        setPagingEnabled(true);

        // No drag directions are allowed and only RIGHT swipes are handled, so onMove just returns
        // false.
        attachItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                UserSession session = new UserSession();
                // The key is read before the row is removed below, so it belongs to the swiped
                // item.
                apiClient.deleteFromOnHold(session.getUid(), onHoldItems.get(viewHolder.getAdapterPosition()).getKey(), new MessageListener() {
                    @Override
                    public void onMessage(String result) {
                        // the screen was closed before the reply: only the count follows it
                        if (getActivity() == null) {
                            // The static count outlives this fragment, so a later instance shows
                            // the lowered value.
                            if (result != null)
                                onHoldCount--;
                            return;
                        }
                        // A null result counts as a failed delete. Only a toast is shown, and the
                        // count is left unchanged.
                        if (result == null)
                            ToastUtils.createToast(getActivity(), getString(R.string.delete_failed)).show();
                        else {
                            ToastUtils.createInfoToast(getActivity(), result).show();
                            onHoldCount--;
                            getActivity().setTitle(getString(R.string.on_hold) + " (" + onHoldCount + ")");
                        }
                    }
                });
                // Runs right after the request is sent, without waiting for the reply.
                onHoldItems.remove(viewHolder.getAdapterPosition());
                adapter.notifyDataSetChanged();
            }
        });

        if (onHoldItems.size() < 1)
            apiClient.loadByType(112);
        else {
            setProgressVisible(false);
            setLoading(false);
            apiClient.showByType(112);
        }
    }

    @Override
    protected void loadPage(int totalItemCount) {
        // Example: with 40 rows loaded, the offset is set to 40 and the current type is reloaded.
        // The footer stays until the first new item, the end or an error arrives.
        setLoading(true);
        adapter.setLoadingFooter(true);
        apiClient.setOffset(totalItemCount);
        apiClient.reloadCurrentType();
    }
}
