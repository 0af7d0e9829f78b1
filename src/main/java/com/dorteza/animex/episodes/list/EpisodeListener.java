/*
 * Receives episode list actions: completion changes keyed by a unique id, plus reports and clicks
 * that carry the episode and its list position.
 */
package com.dorteza.animex.episodes.list;

import android.view.View;

import java.util.ArrayList;

public interface EpisodeListener {
    void onCompletedChanged(boolean completed, String uniqueId);

    void onReport(View view, String reason, String message, Episode episode, int position);

    void onEpisodeClicked(Episode episode, int position);

    interface Callbacks {
        void onEpisodesLoaded(ArrayList<Episode> episodes);

        void onError(String message);
    }
}
