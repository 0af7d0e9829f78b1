/*
 * Shows a paged list of anime of type 102, with search, genre, year, rating and studio filters and
 * pull-to-refresh. A single AnimeRequests instance does all loading: its ScreenCallbacks add items
 * one at a time to the static animeList, and listListener adds whole pages after a filter is
 * applied. Two adapters share the RecyclerView: movieAdapter over animeList and searchAdapter over
 * searchResults. A search result swaps in searchAdapter and turns paging off, and an empty query
 * swaps back. Because animeList is static it outlives the view, so a recreated view reuses the
 * loaded items instead of starting a new load.
 */
package com.dorteza.animex.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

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

public class AnimeMoviesFragment extends BaseListFragment {

    /**
     * Static, so it is shared by every instance and survives view destruction; onDestroyView
     * clears it only when the loader's current type is 106.
     */
    private static ArrayList<AnimeModel> animeList = new ArrayList<>();
    /**
     * Cleared on every query, so it only ever holds the results of the latest search.
     */
    private ArrayList<AnimeModel> searchResults = new ArrayList<>();

    private AnimeRequests loader;
    private AnimeListAdapter movieAdapter;
    private AnimeListAdapter searchAdapter;

    /**
     * Receives filter results only; each filter branch in onOptionsItemSelected registers it with
     * setListListener before calling applyFilter.
     */
    private ScreenCallbacks.ListCallbacks listListener = new ScreenCallbacks.ListCallbacks() {
        @Override
        public void onListLoaded(ArrayList<AnimeModel> list) {
            setProgressVisible(false);

            int currentSize = animeList.size();

            // The footer is switched off only when more than one item is already listed; with 0 or
            // 1 items the footer is left as it is.
            if (currentSize > 1) {
                movieAdapter.setLoadingFooter(false);
            }

            // Pages are appended; each filter branch clears animeList before applyFilter, so the
            // first page lands in an empty list.
            animeList.addAll(list);
            movieAdapter.notifyDataSetChanged();

            setLoading(false);
        }

        @Override
        public void onEndReached() {
            setProgressVisible(false);
            movieAdapter.notifyDataSetChanged();
            setLoading(false);
            // Marks the list as ended so paging stops until a refresh or a new filter resets the
            // flag.
            setReachedEnd(true);

            int currentSize = animeList.size();

            if (currentSize > 1) {
                movieAdapter.setLoadingFooter(false);
            }

            // The toast appears only when the filter produced no items at all.
            if (animeList.size() < 1) {
                ToastUtils.createInfoToast(getActivity(), getString(R.string.no_result)).show();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setProgressVisible(true);

        getActivity().setTitle(getString(R.string.anime_movies));

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh can arrive while search results are showing, so the movie list is put
                // back first to make the reloaded items visible.
                if (getRecyclerView().getAdapter() != movieAdapter) {
                    getRecyclerView().setAdapter(movieAdapter);
                }

                // The offset and flags are reset and the list cleared before loadByType, so new
                // items append to an empty list starting from offset 0.
                loader.setOffset(0);
                setLoading(true);
                setReachedEnd(false);
                animeList.clear();
                movieAdapter.notifyDataSetChanged();
                loader.loadByType(102);
            }
        });

        // Both adapters hide the status and type views on every row they bind.
        movieAdapter = new AnimeListAdapter(getActivity(), getRecyclerView(), animeList) {
            @Override
            protected void onItemBound(AnimeModel model, AnimeViewHolder holder) {
                holder.setViewVisibility(holder.getStatusView(), View.INVISIBLE);
                holder.setViewVisibility(holder.getTypeView(), View.INVISIBLE);
            }
        };

        searchAdapter = new AnimeListAdapter(getActivity(), getRecyclerView(), searchResults) {
            @Override
            protected void onItemBound(AnimeModel model, AnimeViewHolder holder) {
                holder.setViewVisibility(holder.getStatusView(), View.INVISIBLE);
                holder.setViewVisibility(holder.getTypeView(), View.INVISIBLE);
            }
        };

        getRecyclerView().setAdapter(movieAdapter);

        loader = new AnimeRequests(getActivity());
        // These callbacks serve the unfiltered type loads and paging, delivering one item per
        // call.
        loader.setScreen(new ScreenCallbacks() {
            @Override
            public void onItemLoaded(AnimeModel anime) {

                // A pending page request is shown by isLoading; the first item that arrives hides
                // the progress bar and, when more than one item is listed, the footer.
                if (isLoading()) {
                    setProgressVisible(false);

                    int currentSize = animeList.size();

                    if (currentSize > 1) {
                        movieAdapter.setLoadingFooter(false);
                    }
                }

                // Ends the swipe spinner that onRefresh started.
                if (getSwipeRefreshLayout().isRefreshing()) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }

                // The adapter is notified after each single item, and the loading flag is dropped
                // so paging may request again.
                animeList.add(anime);
                movieAdapter.notifyDataSetChanged();

                setLoading(false);
            }

            @Override
            public void onEndReached() {
                setProgressVisible(false);
                setLoading(false);
                setReachedEnd(true);
                movieAdapter.setLoadingFooter(false);
            }

            @Override
            public void onError(String errorMsg) {
                // A null message falls back to a generic text; the spinner, footer and loading
                // flag are all reset so the screen does not stay busy.
                ToastUtils.createToast(getActivity(),
                        (errorMsg == null) ? getString(R.string.unknown_error) : errorMsg)
                        .show();
                setProgressVisible(false);
                setLoading(false);
                movieAdapter.setLoadingFooter(false);
                getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onErrorCode(int position) {
                // Only code 101 produces a toast; any other code is ignored.
                if (position == 101) {
                    ToastUtils.createToast(getActivity(), getString(R.string.failed_in_reading_data))
                            .show();
                }
            }
        });

        setPagingEnabled(true);

        // An empty static list means a fresh load; otherwise the items kept from an earlier view
        // stay and showByType is called with the same type, without clearing the list.
        if (animeList.size() < 1) {
            loader.loadByType(102);
        } else {
            setProgressVisible(false);
            setLoading(false);

            loader.showByType(102);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // Each result set replaces the previous one; a null list leaves the results empty, which
        // still swaps the empty search list into view.
        ScreenCallbacks.SearchCallbacks searchListener = new ScreenCallbacks.SearchCallbacks() {
            @Override
            public void onResults(ArrayList<AnimeModel> models) {
                searchResults.clear();

                setLoading(false);
                setProgressVisible(false);

                if (models != null) {
                    searchResults.addAll(models);
                }

                // The swap happens only once per search session; paging is turned off because
                // loadPage works on movieAdapter and the loader's current type, not on search
                // results.
                if (getRecyclerView().getAdapter() != searchAdapter) {
                    getRecyclerView().setAdapter(searchAdapter);
                    setPagingEnabled(false);
                }

                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMessage(String errorMsg) {
                if (errorMsg != null) {
                    ToastUtils.createToast(getActivity(), errorMsg).show();
                }
            }
        };

        loader.setSearchListener(searchListener);

        // Both a submit and every text change run a search, so typing fires one request per
        // keystroke, and clearing the text restores the movie list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchAnime(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchAnime(s);
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only when the loader's current type is 106 is the static list dropped with the view; for
        // other types the items stay for reuse.
        if (loader.getCurrentType() == 106) {
            animeList.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every filter branch follows the same order: clear the list, set filter type (and value
        // where one applies), reset offset and end flag, attach listListener, then applyFilter.
        if (item.getItemId() == R.id.action_select_genres) {
            showGenrePicker(new TextListener() {
                @Override
                public void onText(String text) {
                    animeList.clear();
                    movieAdapter.notifyDataSetChanged();
                    loader.setFilterType("filter_by_genres");
                    loader.setFilterValue(text);
                    loader.setOffset(0);
                    setReachedEnd(false);
                    loader.setListListener(listListener);
                    loader.applyFilter();

                    setLoading(true);
                    setProgressVisible(true);
                }
            });

        } else if (item.getItemId() == R.id.action_sort_by_year) {
            showYearPicker(new TextListener() {
                @Override
                public void onText(String text) {
                    setLoading(true);
                    setProgressVisible(true);
                    animeList.clear();
                    movieAdapter.notifyDataSetChanged();
                    loader.setFilterType("filter_by_years");
                    loader.setFilterValue(text);
                    loader.setOffset(0);
                    setReachedEnd(false);
                    loader.setListListener(listListener);
                    loader.applyFilter();
                }
            });

        } else if (item.getItemId() == R.id.action_sort_by_highest_rated) {
            // No filter value is set here; only the filter type changes.
            animeList.clear();
            movieAdapter.notifyDataSetChanged();
            setLoading(true);
            setProgressVisible(true);
            loader.setFilterType("filter_by_highest_rated");
            loader.setOffset(0);
            setReachedEnd(false);
            loader.setListListener(listListener);
            loader.applyFilter();

        } else if (item.getItemId() == R.id.action_sort_by_studios) {
            // The progress dialog stays up until the suggestion listener reports either
            // suggestions or an error, and both paths dismiss it.
            getProgressDialog().show();

            loader.setSuggestionListener(new SuggestionListener() {
                @Override
                public void onSuggestions(final ArrayList<String> suggestions) {
                    getProgressDialog().dismiss();

                    showStudioPicker(suggestions, new TextListener() {
                        @Override
                        public void onText(String text) {
                            animeList.clear();
                            movieAdapter.notifyDataSetChanged();
                            setLoading(true);
                            setProgressVisible(true);
                            loader.setFilterType("filter_by_studio");
                            loader.setFilterValue(text);
                            loader.setOffset(0);
                            setReachedEnd(false);
                            loader.setListListener(listListener);
                            loader.applyFilter();
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtils.createToast(getActivity(),
                            (errorMsg == null) ? getString(R.string.error_happened)
                            : errorMsg
                    ).show();

                    getProgressDialog().dismiss();
                }
            });
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }

    @Override
    protected void loadPage(int offset) {
        // Shows the footer and moves the loader to the requested offset before reloading whatever
        // type or filter is current.
        setLoading(true);
        movieAdapter.setLoadingFooter(true);
        loader.setOffset(offset);
        loader.reloadCurrentType();
    }

    /**
     * Whitespace counts as empty: for "  " the trim gives "", so the movie list and paging return;
     * any other text searches type 102.
     */
    private void searchAnime(String name) {
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();

        if (!name.trim().isEmpty()) {
            setLoading(true);
            setProgressVisible(true);
            loader.searchAnime(name, 102);
        } else {
            getRecyclerView().setAdapter(movieAdapter);
            setPagingEnabled(true);
            movieAdapter.notifyDataSetChanged();
        }
    }
}
