/*
 * A ProgressDialog using the theme's alert dialog style; after super.show() builds the layout it
 * sets the app typeface on the message view when one is present.
 */
package com.dorteza.animex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

public class ThemedProgressDialog extends ProgressDialog {

    public ThemedProgressDialog(final Context context) {
        super(context, ThemeUtils.getAlertDialogThemeId(context));
    }

    @Override
    public void show() {
        super.show();
        final TextView textView = findViewById(android.R.id.message);
        if(textView != null) {
            textView.setTypeface(FontUtils.getAppTypeface(getContext()));
        }
    }
}
