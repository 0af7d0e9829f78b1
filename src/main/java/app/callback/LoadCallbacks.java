/*
 * Reports either a failed URL fetch or a list of ItemTriple results, passed together with an
 * Episode and one of its EpisodeEntry values.
 */
package app.callback;

import java.util.ArrayList;

import app.model.ItemTriple;

import com.dorteza.animex.episodes.list.Episode;

public interface LoadCallbacks {
    void onFailFetchUrl();
    void onItemsLoaded(ArrayList<ItemTriple> items,
                       Episode episode,
                       Episode.EpisodeEntry episodeItem);
}
