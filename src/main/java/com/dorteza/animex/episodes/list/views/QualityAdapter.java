/*
 * Builds the rows of a quality picker dialog from a list of ItemTriple items. Each row shows the
 * quality title with play and download buttons; a tap calls QualityListener with an action code
 * and that row's url and image. Only the first row shows the dialog title, so it acts as the
 * list's heading. A fresh row is inflated on every getView call.
 */
package com.dorteza.animex.episodes.list.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ItemTriple;
import com.dorteza.animex.R;

import java.util.ArrayList;

public class QualityAdapter extends BaseAdapter {

    private ArrayList<ItemTriple> qualities;
    private QualityListener listener;
    private Context context;
    private String title;

    public QualityAdapter(Context context, ArrayList<ItemTriple> qualities, String title, QualityListener listener) {
        this.qualities = qualities;
        this.title = title;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return qualities != null ? qualities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return qualities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        // The recycled row passed in is ignored and a new view is inflated each time, so no state
        // carries over between positions.
        row = LayoutInflater.from(context).inflate(R.layout.alert_dialog_title_item, parent, false);
        TextView titleView = row.findViewById(R.id.text_view_title_dialog);
        // Only position 0 shows the title; every other row removes it with GONE so it takes no
        // space.
        if (position == 0) {
            titleView.setText(title);
        } else
            titleView.setVisibility(View.GONE);

        LinearLayout linearLayout = row.findViewById(R.id.select_quality_form);

        TextView qualityTextView = row.findViewById(R.id.alert_dialog_text_quality);
        qualityTextView.setText(qualities.get(position).title);

        // The row layout holds more than one form; this adapter turns on the quality form.
        linearLayout.setVisibility(View.VISIBLE);

        ImageButton playBtn = row.findViewById(R.id.alert_dialog_btn_play_online);
        ImageButton downloadBtn = row.findViewById(R.id.alert_dialog_btn_download);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 7: play online
                listener.onQualitySelected(7, qualities.get(position).url, qualities.get(position).image);
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 6: download
                listener.onQualitySelected(6, qualities.get(position).url, qualities.get(position).image);
            }
        });
        return row;
    }

    /**
     * code tells the caller which action was chosen, and url and picture come from the selected
     * ItemTriple.
     */
    public interface QualityListener {
        void onQualitySelected(int code, String url, String picture);
    }
}
