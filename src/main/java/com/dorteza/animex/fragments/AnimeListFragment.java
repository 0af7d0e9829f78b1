/*
 * Shows the paged anime catalogue and lets the user search it or re-query it by genre, year,
 * rating or studio, swapping the recycler view between a main adapter and a search adapter. The
 * main list is a static field, so it outlives the fragment, and on a return visit the cached items
 * are redisplayed through showByType instead of fetched again. Items from the default load arrive
 * one at a time through the ScreenCallbacks set on the presenter. Filters point the presenter at
 * loadCallback, which receives whole pages. Every new query clears the list, resets the offset to
 * 0 and clears the end-reached flag before asking the presenter for data.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import app.adapter.AnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.callback.SuggestionListener;
import app.callback.TextListener;
import app.model.AnimeModel;

import java.util.ArrayList;

public class AnimeListFragment extends BaseListFragment {

    /**
     * Backs searchAdapter; it is cleared at the start of every search and refilled from the
     * results callback.
     */
    private ArrayList<AnimeModel> searchResults = new ArrayList<>();
    /**
     * Static, so the list survives fragment recreation; every reload path clears it first so new
     * data is not appended to stale items.
     */
    private static ArrayList<AnimeModel> allAnimes = new ArrayList<>();
    private AnimeListAdapter adapter, searchAdapter;
    private AnimeRequests presenter;
    /**
     * Receives filtered results a page at a time; the presenter is pointed at it only when a
     * filter is applied.
     */
    private ScreenCallbacks.ListCallbacks loadCallback = new ScreenCallbacks.ListCallbacks() {
        @Override
        public void onListLoaded(ArrayList<AnimeModel> animes) {
            setProgressVisible(false);
            // The size check runs before the new page is added. On the first page of an empty list
            // (size 0) the footer is left alone; it is hidden only once earlier pages exist.
            if (allAnimes.size() > 1) {
                adapter.setLoadingFooter(false);
            }
            allAnimes.addAll(animes);
            adapter.notifyDataSetChanged();
            setLoading(false);
        }

        @Override
        public void onEndReached() {
            setProgressVisible(false);
            adapter.notifyDataSetChanged();
            setLoading(false);
            setReachedEnd(true);
            if (allAnimes.size() > 1) {
                adapter.setLoadingFooter(false);
            }
            // An empty list at the end means the query matched nothing, so the user gets a
            // no-result notice instead of a blank screen.
            if (allAnimes.size() < 1) {
                ToastUtils.createInfoToast(getActivity(), getString(R.string.no_result)).show();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setProgressVisible(true);
        getActivity().setTitle(getString(R.string.anime_list));

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while search results are shown first restores the main list, because
                // the reload writes only into allAnimes.
                if (getRecyclerView().getAdapter() != adapter) {
                    getRecyclerView().setAdapter(adapter);
                }
                presenter.setOffset(0);
                setLoading(true);
                setReachedEnd(false);
                allAnimes.clear();
                adapter.notifyDataSetChanged();
                // 101 is the full anime list type
                presenter.loadByType(101);
            }
        });

        // Wraps the shared static list, so anything added to allAnimes shows up after
        // notifyDataSetChanged without building a new adapter.
        adapter = new AnimeListAdapter(getActivity(), getRecyclerView(), allAnimes) {
            @Override
            protected void onItemBound(AnimeModel anime, AnimeViewHolder holder) {
                super.onItemBound(anime, holder);
            }
        };

        searchAdapter = new AnimeListAdapter(getActivity(), getRecyclerView(), searchResults) {
            @Override
            protected void onItemBound(AnimeModel anime, AnimeViewHolder holder) {
                super.onItemBound(anime, holder);
            }
        };

        getRecyclerView().setAdapter(adapter);

        presenter = new AnimeRequests(getActivity());
        // Default-load callbacks append each item as it arrives. The first item to come in while
        // loading also hides the spinner and the paging footer.
        presenter.setScreen(new ScreenCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel anime) {
                if (isLoading()) {
                    setProgressVisible(false);
                    adapter.setLoadingFooter(false);
                }
                // Also ends a pull-to-refresh, whose spinner stays up until the first item or an
                // error arrives.
                if (getSwipeRefreshLayout().isRefreshing()) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }
                allAnimes.add(anime);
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
                setProgressVisible(false);
                setLoading(false);
                adapter.setLoadingFooter(false);
                if (getSwipeRefreshLayout().isRefreshing()) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            }

            @Override
            public void onErrorCode(int code) {
                // Only code 101 has a message; any other code is ignored here.
                if (code == 101) {
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data)).show();
                }
            }
        });

        setPagingEnabled(true);

        // An empty cache triggers a network load. Otherwise the existing items are kept and the
        // progress view is hidden at once.
        if (allAnimes.size() < 1) {
            presenter.loadByType(101);
        } else {
            setProgressVisible(false);
            setLoading(false);
            presenter.showByType(101);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        // The search field is the action view of the inflated menu, so the menu must define
        // action_search as a SearchView.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        ScreenCallbacks.SearchCallbacks searchCallback = new ScreenCallbacks.SearchCallbacks() {
            @Override
            public void onResults(ArrayList<AnimeModel> results) {
                searchResults.clear();
                setLoading(false);
                setProgressVisible(false);

                // A null result set is treated as no matches, which leaves the cleared list empty.
                if (results != null) {
                    searchResults.addAll(results);
                }

                // Switching to the search adapter also turns paging off while results are shown.
                if (getRecyclerView().getAdapter() != searchAdapter) {
                    getRecyclerView().setAdapter(searchAdapter);
                    setPagingEnabled(false);
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMessage(String msg) {
                if (msg != null) {
                    ToastUtils.createInfoToast(getActivity(), msg).show();
                }
            }
        };
        presenter.setSearchListener(searchCallback);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchAnimes(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchAnimes(newText);
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only list type 106 drops the cached list when the view is destroyed; other types keep it
        // for the next visit.
        if (presenter.getCurrentType() == 106) {
            allAnimes.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select_genres) {
            // Each filter resets the same way: clear the list, set the filter type and value, set
            // offset 0, clear end-reached, then route results to loadCallback before applyFilter.
            showGenrePicker(new TextListener() {
                @Override
                public void onText(String genres) {
                    allAnimes.clear();
                    adapter.notifyDataSetChanged();
                    presenter.setFilterType("filter_by_genres");
                    presenter.setFilterValue(genres);
                    presenter.setOffset(0);
                    setReachedEnd(false);
                    presenter.setListListener(loadCallback);
                    presenter.applyFilter();
                    setLoading(true);
                    setProgressVisible(true);
                }
            });
        } else if (item.getItemId() == R.id.action_sort_by_year) {
            showYearPicker(new TextListener() {
                @Override
                public void onText(String year) {
                    setLoading(true);
                    setProgressVisible(true);
                    allAnimes.clear();
                    adapter.notifyDataSetChanged();
                    presenter.setFilterType("filter_by_years");
                    presenter.setFilterValue(year);
                    presenter.setOffset(0);
                    setReachedEnd(false);
                    presenter.setListListener(loadCallback);
                    presenter.applyFilter();
                }
            });
        } else if (item.getItemId() == R.id.action_sort_by_highest_rated) {
            allAnimes.clear();
            adapter.notifyDataSetChanged();
            setLoading(true);
            setProgressVisible(true);
            presenter.setFilterType("filter_by_highest_rated");
            presenter.setOffset(0);
            setReachedEnd(false);
            presenter.setListListener(loadCallback);
            presenter.applyFilter();
        } else if (item.getItemId() == R.id.action_sort_by_studios) {
            // The dialog covers the wait for studio names. Both onSuggestions and onError dismiss
            // it, so neither path leaves it showing.
            if (!getProgressDialog().isShowing()) {
                getProgressDialog().show();
            }
            presenter.setSuggestionListener(new SuggestionListener() {
                @Override
                public void onSuggestions(ArrayList<String> results) {
                    getProgressDialog().dismiss();
                    showStudioPicker(results, new TextListener() {
                        @Override
                        public void onText(String studio) {
                            allAnimes.clear();
                            adapter.notifyDataSetChanged();
                            setLoading(true);
                            setProgressVisible(true);
                            presenter.setFilterType("filter_by_studio");
                            presenter.setFilterValue(studio);
                            presenter.setOffset(0);
                            setReachedEnd(false);
                            presenter.setListListener(loadCallback);
                            presenter.applyFilter();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    ToastUtils.createToast(getActivity(), error == null ? getString(R.string.error_happened) : error).show();
                    getProgressDialog().dismiss();
                }
            });
        }
        // Returns true for any item, including ones not matched above.
        return true;
    }

    /**
     * Whitespace-only input counts as empty: "  " trims to "", so the main list and paging come
     * back and no search is sent.
     */
    private void searchAnimes(String query) {
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();
        if (!query.trim().isEmpty()) {
            setLoading(true);
            setProgressVisible(true);
            presenter.searchAnime(query, 101);
        } else {
            getRecyclerView().setAdapter(adapter);
            setPagingEnabled(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the loading footer, then asks the presenter to rerun its current type from offset
     * page. An item, end or error callback hides the footer again.
     */
    @Override
    protected void loadPage(int page) {
        setLoading(true);
        adapter.setLoadingFooter(true);
        presenter.setOffset(page);
        presenter.reloadCurrentType();
    }

}
