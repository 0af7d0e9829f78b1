/*
 * Lists news entries with a title and a Picasso-loaded image, fading each bound row in. Tapping a
 * row opens ViewNewsActivity with the entry's HTML body, date, title and id as intent extras. One
 * AlphaAnimation instance is shared by every row.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.ViewNewsActivity;

import app.model.AnimeInfo;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private ArrayList<AnimeInfo> news;
    private Context context;
    /**
     * Fades from fully transparent to fully opaque; its interpolator and duration are set in the
     * constructor.
     */
    private Animation fadeIn = new AlphaAnimation(0.0f , 1.0f );

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView imageView;
        View itemView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = itemView.findViewById(R.id.row_anime_news_title);
            imageView = itemView.findViewById(R.id.row_anime_news_image);
        }
    }

    public NewsAdapter(Context context, ArrayList<AnimeInfo> news) {
        fadeIn.setInterpolator(new DecelerateInterpolator());
        // 0x3e8 is 1000 and setDuration takes milliseconds, so each fade lasts one second and
        // slows toward the end.
        fadeIn.setDuration(0x3e8L);
        this.news = news;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return (news != null) ? news.size() : 0;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument; the click listener
        // captures this item.
        final AnimeInfo item = news.get(holder.getAdapterPosition());
        if (item.getTitle() != null) holder.titleText.setText(item.getTitle());
        if (item.getImageUrl() != null) Picasso.get().load(item.getImageUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewNewsActivity.class);
                intent.putExtra("HTML_CONTENT_BODY", item.getHtml());
                intent.putExtra("PUBLISH_DATE", item.getDate());
                intent.putExtra("TITLE", item.getTitle());
                intent.putExtra("ID", item.getId());
                context.startActivity(intent);
            }
        });
        // Attaches the same shared animation object to each bound row.
        holder.itemView.setAnimation(fadeIn);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_iteml_anime_news, parent, false);
        return new NewsViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and RecyclerView pools recycled holders by type,
        // so a holder is never reused for a different position.
        return position;
    }

}
