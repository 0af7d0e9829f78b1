/*
 * Binds AnimeModel episode entries to RecyclerView rows in a linear (mode 2) or grid (mode 1)
 * layout, read from SettingsStore each time a holder is created. Tapping a row opens the episode
 * list for that anime and records its key in the last_views.db history, the same file name
 * AnimeListAdapter uses for its last-viewed store. In grid mode, a long press marks one item
 * selected so that only its title shows. selectedPosition remembers that index so the previous
 * selection can be cleared on the next long press.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorteza.animex.R;
import com.dorteza.animex.episodes.list.MainEpisodesListActivity;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;

import app.model.AnimeModel;

import java.util.ArrayList;

public class LatestEpisodeAdapter extends RecyclerView.Adapter<LatestEpisodeAdapter.LatestEpisodeViewHolder> {

    private ArrayList<AnimeModel>   episodes;
    /**
     * In-memory copy of the history keys, filled once in the constructor and appended to on
     * clicks.
     */
    private ArrayList<String>       viewedIds = new ArrayList<>();
    private HistoryDatabase         viewedStore;
    /**
     * -1 until the first onCreateViewHolder call sets it.
     */
    private int                     layoutMode = -1;
    /**
     * -1 means no item has been selected yet.
     */
    private int                     selectedPosition = -1;

    public LatestEpisodeAdapter(Context context, ArrayList<AnimeModel> episodes) {
        this.episodes = episodes;
        viewedStore = new HistoryDatabase(context, "last_views.db");
        viewedIds.addAll(viewedStore.getHistory());
    }

    public class LatestEpisodeViewHolder extends RecyclerView.ViewHolder {
        private ImageView       posterImage;
        private TextView        titleText;
        private TextView        episodeText;
        private View            itemView;

        public LatestEpisodeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Reads layoutMode at construction; onCreateViewHolder sets it just before. For any
            // mode other than 1 or 2, all three view fields stay null.
            if (layoutMode == 2) {
                posterImage = itemView.findViewById(R.id.latest_episode_added_item_poster);
                titleText = itemView.findViewById(R.id.latest_episode_added_title);
                episodeText = itemView.findViewById(R.id.latest_episode_added_item_episode_number);
            } else if (layoutMode == 1) {
                titleText = itemView.findViewById(R.id.latest_episode_added_item_grid_anime_title);
                posterImage = itemView.findViewById(R.id.latest_episode_added_item_grid_poster);
                episodeText = itemView.findViewById(R.id.latest_episode_added_item_grid_episode_number);
            }
        }

        public ImageView getPosterImage() {
            return posterImage;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getEpisodeText() {
            return episodeText;
        }

        public View getItemView() { return itemView; }
    }

    @Override
    public void onBindViewHolder(final LatestEpisodeViewHolder holder, int position) {

        // Looks the item up by the holder's adapter position rather than the position argument.
        final AnimeModel anim = episodes.get(holder.getAdapterPosition());

        if (anim.getPosterUrl() != null && holder.getPosterImage() != null)
            Picasso.get().load(anim.getPosterUrl()).into(holder.getPosterImage());

        if (holder.getTitleText() != null && anim.getTitle() != null)
            holder.getTitleText().setText(anim.getTitle());

        if (holder.getEpisodeText() != null && anim.getEpisode() != null) {
            // Shows the episode label, a space, then the episode value, all built into the same
            // TextView.
            holder.getEpisodeText().setText(holder.getItemView().getContext().getString(R.string.episode));
            holder.getEpisodeText().append(" ");
            holder.getEpisodeText().append(anim.getEpisode());
        }

        if (holder.getItemView() != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), MainEpisodesListActivity.class);
                    intent.putExtras(AnimeModel.toIntent(anim));
                    v.getContext().startActivity(intent);
                    // A new key is appended to both the store and the list; a repeat key is only
                    // moved to the front in the store.
                    if (!viewedIds.contains(anim.getKey())) {
                        viewedStore.addItem(anim.getKey());
                        viewedIds.add(anim.getKey());
                    }
                    else {
                        viewedStore.moveToFront(anim.getKey());
                    }
                }
            });
            // Only the selected item shows its title. On a long press, the previous item's flag is
            // cleared and this one is set, and every row is rebound. Example: item 3 selected,
            // then a long press on 5 clears 3's flag, sets 5's, stores 5, and the rebind hides 3's
            // title and shows 5's.
            if (layoutMode == 1) {
                if (anim.isSelected()) holder.getTitleText().setVisibility(View.VISIBLE);
                else holder.getTitleText().setVisibility(View.GONE);
                holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (selectedPosition != -1) {
                            episodes.get(selectedPosition).setSelected(false);
                        }
                        anim.setSelected(true);
                        selectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public LatestEpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The setting is reread for each new holder, and the holder constructor depends on this
        // value.
        layoutMode = SettingsStore.getViewType(parent.getContext());
        View v = null;
        if (layoutMode == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_episode_added_item_linear, parent, false);
        } else if (layoutMode == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_episode_added_item_grid, parent, false);
        }
        return new LatestEpisodeViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return (episodes != null) ? episodes.size() : 0;
    }

    @Override
    public long getItemId(int itemPosition) {
        return itemPosition;
    }

}
