/*
 * Lists translation names for a dialog, using the same row layout as the quality picker with its
 * translation form shown. The first row also shows the dialog title as a heading and is set not
 * clickable; later rows hide the title. The list must not be null, since getCount reads its size
 * directly.
 */
package com.dorteza.animex.episodes.list.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorteza.animex.R;

import java.util.ArrayList;

public class TranslationAdapter extends BaseAdapter {

    private ArrayList<String> translations;
    private String title;

    public TranslationAdapter(ArrayList<String> translations, String title) {
        this.translations = translations;
        this.title = title;
    }

    @Override
    public int getCount() {
        return translations.size();
    }

    @Override
    public Object getItem(int position) {
        return translations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        // A new row is inflated on every call, so the title visibility and clickable state set
        // below always start from the layout defaults.
        row = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_dialog_title_item, parent, false);
        TextView titleView = row.findViewById(R.id.text_view_title_dialog);
        LinearLayout linearLayout = row.findViewById(R.id.select_translation_form);
        linearLayout.setVisibility(View.VISIBLE);
        TextView textView = row.findViewById(R.id.text_view_item_dialog);
        if (position == 0) {
            titleView.setText(title);
            // Only the heading row is marked not clickable; the other rows keep the layout's
            // setting.
            row.setClickable(false);
        } else
            titleView.setVisibility(View.GONE);
        textView.setText(translations.get(position));
        return row;
    }
}
