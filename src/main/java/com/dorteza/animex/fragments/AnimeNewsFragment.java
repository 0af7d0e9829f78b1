/*
 * Shows news entries in a two-column grid, loaded page by page through AnimeRequests.loadNews with
 * a single DetailListener. Entries arrive one at a time and are appended to the static newsItems
 * list, so they survive view recreation and are not fetched again while the list is non-empty. The
 * loading and endReached flags gate the scroll listener, which asks for more only when no request
 * is running, the end has not been signalled and the last item is visible. A null entry marks the
 * end. Pull-to-refresh clears the list and starts again from 0.
 */
package com.dorteza.animex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import app.adapter.NewsAdapter;
import app.anime.request.AnimeRequests;
import app.callback.DetailListener;
import app.model.AnimeInfo;

import java.util.ArrayList;

public class AnimeNewsFragment extends Fragment {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;

    private AnimeRequests loader;

    private DetailListener loadCallback;

    /**
     * Starts true so that scroll events before the first load finishes cannot trigger another
     * request.
     */
    private boolean loading = true;
    private boolean endReached = false;

    /**
     * Static, so entries persist across instances and view recreation.
     */
    private static ArrayList<AnimeInfo> newsItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.list_anime_news, container, false);

        getActivity().setTitle(getString(R.string.anime_news));

        progressBar = view.findViewById(R.id.list_anime_news_progress_bar);

        recyclerView = view.findViewById(R.id.list_anime_news_recycler_view);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.list_anime_news_swipe_refresh_layout);

        adapter = new NewsAdapter(getActivity(), newsItems);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                2, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        setProgressVisible(true);

        // One callback instance serves every page request, including refreshes.
        loadCallback = new DetailListener() {
            @Override
            public void onDetailLoaded(AnimeInfo entry) {
                // A null entry means there are no more entries; endReached then stops the scroll
                // listener from asking again.
                if (entry == null) {
                    setProgressVisible(false);
                    swipeRefreshLayout.setRefreshing(false);
                    loading = false;
                    endReached = true;
                } else {
                    newsItems.add(entry);
                    adapter.notifyDataSetChanged();

                    setProgressVisible(false);

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    loading = false;
                }
            }

            @Override
            public void onError() {
                ToastUtils.createToast(getActivity(), getString(R.string.error_on_loading)).show();

                setProgressVisible(false);

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // An error leaves endReached unchanged, so scrolling to the bottom again retries
                // the same page.
                loading = false;
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // request the next page once the end of the list is reached
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!loading && !endReached) {
                    // With 20 items and the last visible position at 19, loadPage(20) runs; the
                    // argument is the item count, used as the offset of the next entry.
                    if (totalItemCount == (lastVisibleItem + 1)) {
                        loadPage(totalItemCount);
                    }
                }
            }
        });

        loader = new AnimeRequests(getActivity());

        // Reuses kept entries when there are any, and only clears the loading flag so scrolling
        // can fetch further pages.
        if (newsItems.size() < 1) {
            loader.loadNews(loadCallback, 0);
        } else {
            setProgressVisible(false);
            loading = false;
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                newsItems.clear();
                adapter.notifyDataSetChanged();
                // Resets endReached so paging works again after the list is reloaded from 0.
                endReached = false;
                loadPage(0);
            }
        });

        return view;
    }

    private void loadPage(int page) {
        // Set before the request so further scroll events do not send duplicate requests while
        // this one is pending.
        loading = true;
        loader.loadNews(loadCallback, page);
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
