/*
 * Renders each SimilarAnimePair as a row with both titles, both posters and the description. The
 * adapter keeps a reference to the caller's list, so the caller changes that list and then calls
 * notifyDataSetChanged. Tapping a poster opens MainEpisodesListActivity. The first poster forwards
 * the hosting activity's own intent extras, and the second forwards extras built from the second
 * anime.
 */
package com.dorteza.animex.similer.anime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorteza.animex.R;
import com.dorteza.animex.episodes.list.MainEpisodesListActivity;

import app.model.AnimeModel;

import java.util.ArrayList;

public class SimilarAnimeAdapter extends BaseAdapter {

    private Activity activity;

    private ArrayList<SimilarAnimePair> items;


    public SimilarAnimeAdapter(Activity activity, ArrayList<SimilarAnimePair> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list view asks for no rows and getItem and getView
        // are never reached.
        if (items == null)
            return 0;

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // A new row is inflated on every call; convertView is not reused.
        View root = activity.getLayoutInflater().inflate(R.layout.row_item_anime_similar, parent, false);


        TextView title1 = root.findViewById(R.id.row_anime_similar_title_anime1);
        TextView title2 = root.findViewById(R.id.row_anime_similar_title_anime2);


        TextView description = root.findViewById(R.id.row_anime_similar_text_description);

        ImageView poster1 = root.findViewById(R.id.row_anime_similar_image_view_poster1);
        ImageView poster2 = root.findViewById(R.id.row_anime_similar_image_view_poster2);

        LinearLayout animeInfoContainer = root.findViewById(R.id.row_anime_similar_anime_info_container);




        final AnimeModel anime1 = this.items.get(position).getFirstAnime();
        final AnimeModel anime2 = this.items.get(position).getSecondAnime();



        // If either anime is missing, the row comes back with empty views and no click handlers
        // instead of throwing.
        if (anime1 == null || anime2 == null)
            return root;


        title1.setText(anime1.getTitle());
        title2.setText(anime2.getTitle());


        description.setText(this.items.get(position).getDescription());



        Picasso.get().load(anime1.getPosterUrl()).into(poster1);
        Picasso.get().load(anime2.getPosterUrl()).into(poster2);




        poster1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(activity, MainEpisodesListActivity.class);
                // Copies every extra from the hosting activity's intent; in
                // SimilarAnimeListActivity that intent carries the anime the list was opened for.
                intent.putExtras(activity.getIntent());

                activity.startActivity(intent);

            }
        });



        poster2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launches through the list view's context, with extras built from the second
                // anime of this row.
                Intent intent = new Intent(parent.getContext(), MainEpisodesListActivity.class);

                intent.putExtras(AnimeModel.toIntent(anime2));

                parent.getContext().startActivity(intent);

            }
        });



        return root;
    }

}
