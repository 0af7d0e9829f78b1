/*
 * Hands AnimeListAdapter an activity and an anime list, always passing 2 as its third constructor
 * argument.
 */
package app.adapter;

import android.app.Activity;

import app.model.AnimeModel;

import java.util.ArrayList;

public class AnimeAdapter extends AnimeListAdapter {

    public AnimeAdapter(Activity activity, ArrayList<AnimeModel> animeList) {
        super(activity, animeList, 2);
    }
}
