/*
 * Shows the weekly episode schedule as one flat list in which a header row for each day comes
 * before that day's anime, and lets the user toggle notifications per title. loadPublicationDates
 * delivers groups keyed by day into animeByDay; a background thread polls every 500 ms until that
 * map fills, the static scheduleItems already has content, or the view is gone, and then builds
 * the list on the UI thread. A TreeMap sorts the keys, so the digit prefix of keys such as
 * "0Saturday" sets the day order. Subscriptions live in subscribedTitles and are mirrored to a
 * HistoryDatabase and to Firebase topics.
 */
package com.dorteza.animex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.ToastUtils;

import app.adapter.AnimeListAdapter;
import app.anime.request.AnimeRequests;
import app.callback.ScreenCallbacks;
import app.model.AnimeModel;
import app.anime.request.FirebaseTopics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PublicationScheduleFragment extends BaseListFragment {

    /**
     * Filled by onGroupsLoaded and read by the polling thread; once it is non-empty the thread
     * stops waiting.
     */
    private HashMap<String, ArrayList<AnimeModel>> animeByDay = new HashMap<>();
    /**
     * In-memory copy of the subscription database, loaded at start and updated together with the
     * database on each toggle.
     */
    private ArrayList<String> subscribedTitles = new ArrayList<>();

    /**
     * Static, so a built schedule survives view recreation and a non-empty list skips the network
     * load.
     */
    private static ArrayList<AnimeModel> scheduleItems = new ArrayList<>();

    private HistoryDatabase subscriptionDb;

    private String[] weekDayNames;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(getString(R.string.publication_date_of_episodes));

        subscriptionDb = new HistoryDatabase(getActivity(), "SUBSCRIBES_DB");

        subscribedTitles.addAll(subscriptionDb.getHistory());

        setProgressVisible(true);

        // Refresh is switched off; this screen registers no refresh handler.
        getSwipeRefreshLayout().setEnabled(false);

        final boolean subscriptionDisabled = SettingsStore.isFavoriteEpisodesNotificationsEnabled(getActivity());


        AnimeListAdapter animeListAdapter = new AnimeListAdapter(getActivity(), scheduleItems, 2) {

            @Override
            protected void onItemBound(AnimeModel model, AnimeViewHolder holder) {
                holder.setViewVisibility(holder.getTypeView(), View.INVISIBLE);

                // The toggle is made visible only when the setting read into subscriptionDisabled
                // is false.
                if (!subscriptionDisabled) {
                    holder.getNotifyToggle().setVisibility(View.VISIBLE);
                }
            }

            // On a tap, a checked title not yet listed is added to memory, the database and its
            // topic; otherwise a listed title is removed from all three, and isChecked is
            // returned. When not tapped, a listed title is reported as checked whatever isChecked
            // is.
            @Override
            protected boolean resolveCheckedState(AnimeModel model, AnimeViewHolder holder, boolean isChecked, boolean buttonTapped) {

                // Update in DB
                String topicName = FirebaseTopics.cleanTopic(model.getTitle());

                if (buttonTapped) {

                    if (isChecked && !subscribedTitles.contains(topicName)) {
                        subscribedTitles.add(topicName);
                        subscriptionDb.addItem(topicName);

                        FirebaseTopics.subscribe(topicName);
                    } else if (subscribedTitles.contains(topicName)) {
                        subscribedTitles.remove(topicName);
                        subscriptionDb.removeItem(topicName);

                        FirebaseTopics.unsubscribe(topicName);
                    }

                    return isChecked;
                }

                if (subscribedTitles.contains(topicName)) {
                    return true;
                }

                return isChecked;
            }
        };

        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        getRecyclerView().setAdapter(animeListAdapter);

        weekDayNames = getResources().getStringArray(R.array.week_days);

        new Thread() {
            @Override
            public void run() {
                // wait until the schedule has been delivered, is already shown, or the screen's view is gone
                while (animeByDay.size() < 1 && scheduleItems.isEmpty() && getView() != null) {
                    // Polls every 500 ms; an interruption is only logged and the loop carries on.
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The fragment may be detached by now, in which case nothing is built.
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A TreeMap copy orders keys by string, so "0Saturday" precedes "1Sunday"
                        // and so on to "6Friday"; if the loop ended because scheduleItems was
                        // already filled, the map is empty and nothing is added.
                        Map<String, ArrayList<AnimeModel>> groupOfAnime = new TreeMap<>(animeByDay);

                        for (String day : groupOfAnime.keySet()) {
                            AnimeModel header = new AnimeModel();
                            // Header rows carry view type 101 and the translated day name as their
                            // title.
                            header.setViewType(101);
                            header.setTitle(translateWeekDay(day));
                            scheduleItems.add(header);

                            // A day whose group is null still gets its header, with no rows under
                            // it.
                            if (groupOfAnime.get(day) != null) {
                                scheduleItems.addAll(groupOfAnime.get(day));
                            }
                        }

                        setProgressVisible(false);
                        animeListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();

        AnimeRequests animeRequests = new AnimeRequests(getActivity());
        animeRequests.setGroupListener(new ScreenCallbacks.GroupCallbacks() {
            @Override
            public void onGroupsLoaded(HashMap<String, ArrayList<AnimeModel>> groupData) {
                // Making the map non-empty is what releases the polling thread.
                animeByDay.putAll(groupData);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.createToast(getActivity(),
                        (msg == null) ? getString(R.string.error_on_loading) : msg)
                        .show();

                // On an error the map stays empty, so the polling thread keeps waiting until the
                // view is gone.
                setProgressVisible(false);
            }
        });

        if (scheduleItems.size() < 1) {
            animeRequests.loadPublicationDates();
        } else {
            setProgressVisible(false);
        }
    }

    /**
     * Maps a day key to its localized name by index into the week_days array, e.g. "2Monday" gives
     * weekDayNames[2]; any key not listed returns null.
     */
    private String translateWeekDay(String originalValue) {
        String translatedDayName = null;

        switch (originalValue) {
            case "0Saturday":
                translatedDayName = weekDayNames[0];
                break;
            case "1Sunday":
                translatedDayName = weekDayNames[1];
                break;
            case "2Monday":
                translatedDayName = weekDayNames[2];
                break;
            case "3Tuesday":
                translatedDayName = weekDayNames[3];
                break;
            case "4Wednesday":
                translatedDayName = weekDayNames[4];
                break;
            case "5Thursday":
                translatedDayName = weekDayNames[5];
                break;
            case "6Friday":
                translatedDayName = weekDayNames[6];
                break;
        }

        return translatedDayName;
    }
}
