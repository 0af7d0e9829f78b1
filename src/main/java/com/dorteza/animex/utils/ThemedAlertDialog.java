/*
 * An AlertDialog created with the alert style matching the saved theme. Both setTitle overloads
 * replace the standard title with a custom bold TextView in the app typeface and highlight colour,
 * and show sets the app typeface on the message view once it exists.
 */
package com.dorteza.animex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class ThemedAlertDialog extends AlertDialog {

    public ThemedAlertDialog(final Context context) {
        super(context, ThemeUtils.getAlertDialogThemeId(context));
    }

    public TextView createTitleView() {
        final TextView textView = new TextView(getContext());
        // Padding is in raw pixels; the text size of 20 is in sp, the TextView default unit.
        textView.setPadding(25, 5, 25, 5);
        textView.setTypeface(FontUtils.getAppTypeface(getContext()), Typeface.BOLD);
        textView.setTextSize(20f);
        textView.setTextColor(ThemeUtils.getHighlightColor(getContext()));
        return textView;
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = createTitleView();
        titleView.setText(title);
        setCustomTitle(titleView);
    }

    @Override
    public void show() {
        super.show();
        // The message view is only reachable after super.show() has built the layout; the null
        // check covers layouts without it.
        final TextView textView = findViewById(android.R.id.message);
        if(textView != null){
            textView.setTypeface(FontUtils.getAppTypeface(getContext()));
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string itself so id-based titles get the same custom view as text titles.
        TextView titleView = createTitleView();
        titleView.setText(getContext().getString(titleId));
        setCustomTitle(titleView);
    }
}
