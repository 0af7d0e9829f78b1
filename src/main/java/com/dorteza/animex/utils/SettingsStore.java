/*
 * Reads and writes user settings in the private "Settings" shared preferences file, one boolean or
 * int per key, each with a default that is returned until its setter is first called. Setters use
 * apply, so the disk write happens in the background while later reads through the same
 * preferences already see the new value. createGridLayoutManager turns the stored view type into a
 * column count for list screens.
 */
package com.dorteza.animex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.GridLayoutManager;

public class SettingsStore {

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }


    public static boolean isNewsNotificationsEnabled(Context context) {
        // The second argument is the default: true here and for AEM, false for RNFNEFFA, ADM and
        // MX_PLAYER.
        return getPrefs(context).getBoolean("RNFNN", true);
    }

    public static void setNewsNotificationsEnabled(Context context, boolean value) {
        getEditor(context).putBoolean("RNFNN", value).apply();
    }

    public static boolean isAutoEpisodesMarkingEnabled(Context context) {
        return getPrefs(context).getBoolean("AEM", true);
    }

    public static void setAutoEpisodesMarkingEnabled(Context context, boolean value) {
        getEditor(context).putBoolean("AEM", value).apply();
    }

    public static boolean isFavoriteEpisodesNotificationsEnabled(Context context) {
        return getPrefs(context).getBoolean("RNFNEFFA", false);
    }

    public static void setFavoriteEpisodesNotificationsEnabled(Context context, boolean value) {
        getEditor(context).putBoolean("RNFNEFFA", value).apply();
    }

    public static boolean isAdmEnabled(Context context) {
        return getPrefs(context).getBoolean("ADM", false);
    }

    public static void setAdmEnabled(Context context, boolean value) {
        getEditor(context).putBoolean("ADM", value).apply();
    }

    public static boolean isMxPlayerEnabled(Context context) {
        return getPrefs(context).getBoolean("MX_PLAYER", false);
    }

    public static void setMxPlayerEnabled(Context context, boolean value) {
        getEditor(context).putBoolean("MX_PLAYER", value).apply();
    }

    public static int getViewType(Context context) {
        // Defaults to 2; only the value 1 gives a multi-column grid in createGridLayoutManager,
        // and every other value gives a single column.
        return getPrefs(context).getInt("IVTK", 2);
    }

    public static void setViewType(Context context, int value) {
        getEditor(context).putInt("IVTK", value).apply();
    }

    // الـ Mode 1 (Grid) بيتحسب هنا، غير كده عمود واحد
public static GridLayoutManager createGridLayoutManager(Activity activity) {
    // One column per 150 dp, converted to pixels by the screen density.
    float width = 150.0f * activity.getResources().getDisplayMetrics().density;
    int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    // Integer division truncates: a 1080 px wide screen at density 3 gives 450 px per column and
    // 1080 / 450 = 2.4, so 2, which grid mode then raises to the minimum of 3.
    int spanCount = (int) (screenWidth / width);

    if (getViewType(activity) == 1) {
        if (spanCount < 3) {
            spanCount = 3;
        }
        return new GridLayoutManager(activity, spanCount);
    }
    return new GridLayoutManager(activity, 1);
}}
