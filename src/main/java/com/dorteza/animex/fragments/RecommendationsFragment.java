/*
 * Shows recommendations loaded once as type 108 into a static list kept across instances.
 * Swipe-to-refresh is disabled and paging is turned off. When the list already has items, no
 * request is made and those items show at once. The client is a local variable because nothing
 * outside this method uses it.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;

import app.adapter.AnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Recommendations fragment controller
 */
public class RecommendationsFragment extends BaseListFragment {

    private static ArrayList<AnimeModel> recommendations = new ArrayList<>();
    private AnimeListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.anime_recommendations));
        setProgressVisible(true);

        adapter = new AnimeListAdapter(getActivity(), recommendations) {
            @Override
            protected void onItemBound(final AnimeModel model, AnimeViewHolder holder) {
                super.onItemBound(model, holder);
            }
        };
        getRecyclerView().setAdapter(adapter);

        getSwipeRefreshLayout().setEnabled(false);

        final AnimeRequests apiClient = new AnimeRequests(getActivity());
        apiClient.setScreen(new ScreenCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel card) {
                // The item is added before progress is hidden. Every item clears the loading flag,
                // not only the first.
                recommendations.add(card);
                setProgressVisible(false);
                adapter.notifyDataSetChanged();
                setLoading(false);
            }

            @Override
            public void onEndReached() {
                setProgressVisible(false);
                setLoading(false);
            }

            @Override
            public void onError(String networkError) {
                ToastUtils.createToast(getActivity(), networkError == null ? getString(R.string.error_on_loading) : networkError).show();
                setLoading(false);
                setProgressVisible(false);
            }

            @Override
            public void onErrorCode(int position) {
                // Unlike the other screens, every error code here clears loading and hides
                // progress, although only 101 shows a message.
                if (position == 101)
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
                setLoading(false);
                setProgressVisible(false);
            }
        });

        if (recommendations.size() < 1)
            apiClient.loadByType(108);
        else {
            setProgressVisible(false);
            setLoading(false);
        }

        // Called last, after the load has started. pagingEnabled already defaults to false, so the
        // scroll listener stays inactive.
        setPagingEnabled(false);
    }
}
