/*
 * Thin AnimeListAdapter subclass built with the two-argument constructor, so its view mode comes
 * from SettingsStore; its override only calls the empty base hook.
 */
package app.adapter;

import android.app.Activity;

import app.model.AnimeModel;

import java.util.ArrayList;

public class CompactAnimeListAdapter extends AnimeListAdapter {

    public CompactAnimeListAdapter(Activity activity, ArrayList<AnimeModel> items) {
        super(activity, items);
    }

    @Override
    protected void onItemBound(AnimeModel anim, AnimeViewHolder holder) {
        super.onItemBound(anim, holder);
    }
}
