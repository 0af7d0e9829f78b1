/*
 * Supplies the shared list screen that the other fragments extend. It inflates a layout holding a
 * recycler view, a progress bar and a swipe-refresh container, and installs a grid layout manager
 * from SettingsStore. A scroll listener turns reaching the bottom of the list into a call to
 * loadPage, which subclasses override. Three flags gate that call, and subclasses drive them
 * through setLoading, setReachedEnd and setPagingEnabled. The views exist only once onCreateView
 * has run, so subclasses use them from onActivityCreated, which the platform calls later. It also
 * builds three check-list dialogs that return the checked entries as one comma-joined string
 * through a TextListener.
 */
package com.dorteza.animex.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CheckListAdapter;
import app.callback.TextListener;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.AppUtils;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.ThemedAlertDialog;
import com.dorteza.animex.utils.ThemedProgressDialog;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseListFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    protected ThemedProgressDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * loading starts true, so no page is requested until a subclass reports that its first load
     * has finished. pagingEnabled starts false, so the scroll listener does nothing unless a
     * subclass turns it on.
     */
    private boolean reachedEnd = false, loading = true, pagingEnabled = false;

    /**
     * Sets progress bar visibility
     * @param isVisible true to show or false to hide
     */
    protected void setProgressVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar.setVisibility(isVisible ? ProgressBar.VISIBLE : ProgressBar.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycler_view, container, false);
        recyclerView = v.findViewById(R.id.recycler_view_recycler_view);
        progressBar = v.findViewById(R.id.recycler_view_progress_bar);
        swipeRefreshLayout = v.findViewById(R.id.recycler_view_swipe_refresh_layout);

        // The scroll listener below captures this same instance and reads its item count and last
        // visible position from it.
        final GridLayoutManager layoutManager = SettingsStore.createGridLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!pagingEnabled)
                    return;

                // Example: with 20 items and last visible position 19, 19 + 1 equals 20, so
                // loadPage(20) runs and subclasses use 20 as the offset of the next page. loadPage
                // sets loading back to true before returning, which stops later scroll events from
                // requesting the same page again.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // request the next page once the scroll reaches the end of the list
                if (!loading && !reachedEnd && totalItemCount == lastVisibleItem + 1)
                    loadPage(totalItemCount);
            }
        });

        return v;
    }

    /**
     * Attaches item touch helper to recycler view
     * @param simpleCallback callback for the item touch helper
     */
    public void attachItemTouchHelper(ItemTouchHelper.SimpleCallback simpleCallback) {
        // Needs onCreateView to have run first, because getRecyclerView returns null before that.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
    }

    /**
     * Loads page at totalItemCount position
     */
    protected void loadPage(int totalItemCount) {
    }

    /**
     * Returns {@link #recyclerView}
     * @return {@link #recyclerView}
     */
    public RecyclerView getRecyclerView() {
        // Null until onCreateView has assigned it.
        return recyclerView;
    }

    /**
     * Returns {@link #swipeRefreshLayout}
     * @return {@link #swipeRefreshLayout}
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * @return the {@link #loading} flag
     */
    public boolean isLoading() {
        return loading;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

    public ThemedProgressDialog getProgressDialog() {
        // Built on the first call and reused afterwards. The field is protected, so a subclass
        // reading it directly may find it still null.
        if (progressDialog == null) {
            progressDialog = new ThemedProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.loading));
            progressDialog.setMessage(getString(R.string.please_wait));
        }
        return progressDialog;
    }

    /**
     * Shows year picker dialog
     * @param listener for returning result
     */
    protected void showYearPicker(final TextListener listener) {
        final ThemedAlertDialog alertDialog = new ThemedAlertDialog(getActivity());
        ListView lv = new ListView(getActivity());

        ArrayList<String> entryList = new ArrayList<>();
        // Years run from 1978 up to the current year inclusive. Every entry has four digits, so
        // the reverse string sort below is also a reverse numeric sort, and the newest year comes
        // first.
        for (int y = 1978; y <= AppUtils.getCurrentYear(); y++) {
            entryList.add(String.valueOf(y));
        }

        Collections.sort(entryList, Collections.reverseOrder());
        // Keys are kept in the order they were checked, not in list order, and unchecking removes
        // the key. The list lives only as long as this dialog.
        final ArrayList<String> selectionList = new ArrayList<>();
        lv.setAdapter(new CheckListAdapter(entryList, new CheckListAdapter.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(String key, boolean selected) {
                if (selected)
                    selectionList.add(key);
                else
                    selectionList.remove(key);
            }
        }));

        alertDialog.setTitle(getString(R.string.select));
        alertDialog.setView(lv);
        // The apply action sits in the negative button slot and no positive button is set. Closing
        // the dialog any other way does not call the listener.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.apply),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: checking 2021 then 2019 gives "[2021, 2019]", which becomes
                        // "2021,2019". With nothing checked, "[]" reduces to an empty string.
                        String key = selectionList.toString()
                                .trim()
                                .replace("[", "")
                                .replace("]", "")
                                .replace(" ", "");
                        listener.onText(key);
                    }
                });

        alertDialog.show();
    }

    /**
     * Shows genre picker dialog
     * @param listener for returning result
     */
    protected void showGenrePicker(final TextListener listener) {
        final ThemedAlertDialog alertDialog = new ThemedAlertDialog(getActivity());
        final ListView lv = new ListView(getActivity());

        // Entries come from a string array resource rather than being computed.
        String[] entryList = getResources().getStringArray(R.array.genres_array);
        final ArrayList<String> selectionList = new ArrayList<>();
        lv.setAdapter(new CheckListAdapter(entryList, new CheckListAdapter.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(String key, boolean selected) {
                if (selected)
                    selectionList.add(key);
                else
                    selectionList.remove(key);
            }
        }));

        alertDialog.setView(lv);
        alertDialog.setTitle(getString(R.string.select_genres));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.apply),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the year picker, spaces are not stripped. Checking A then B
                        // yields "A, B", and spaces inside an entry also survive.
                        String key = selectionList.toString()
                                .trim()
                                .replace("[", "")
                                .replace("]", "");
                        listener.onText(key);
                    }
                });

        alertDialog.show();
    }

    /**
     * Shows studio name picker dialog
     * @param studioNames names of studios
     * @param listener for returning result
     */
    protected void showStudioPicker(final ArrayList<String> studioNames, final TextListener listener) {
        final ThemedAlertDialog alertDialog = new ThemedAlertDialog(getActivity());
        final ListView lv = new ListView(getActivity());

        final ArrayList<String> selectionList = new ArrayList<>();
        // The adapter is given the caller's list of studio names directly.
        CheckListAdapter adapter = new CheckListAdapter(studioNames, new CheckListAdapter.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(String key, boolean selected) {
                if (selected)
                    selectionList.add(key);
                else
                    selectionList.remove(key);
            }
        });

        lv.setAdapter(adapter);
        alertDialog.setView(lv);
        alertDialog.setTitle(getString(R.string.select_studio));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.apply),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joined the same way as in the genre picker: a comma and a space between
                        // names, or an empty string when nothing is checked.
                        String key = selectionList.toString()
                                .trim()
                                .replace("[", "")
                                .replace("]", "");
                        listener.onText(key);
                    }
                });

        alertDialog.show();
    }
}
