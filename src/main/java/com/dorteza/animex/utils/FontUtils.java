/*
 * Chooses the typeface for app text: the system default when the device language is English,
 * otherwise a bold font loaded from the app's assets on every call.
 */
package com.dorteza.animex.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

public class FontUtils {

    public static Typeface getAppTypeface(final Context context){
            if(Locale.getDefault().getLanguage().equals("en")){
            return Typeface.DEFAULT;
        }
        return Typeface.createFromAsset(context.getAssets(),  "stc_bold.ttf");
    }
}
