package com.dorteza.animex.activities;

import android.app.Activity;

import com.dorteza.animex.utils.ThemeUtils;

public class ThemeHelper {
    public static void applyDefaultTheme(Activity activity) {
        activity.setTheme(ThemeUtils.getThemeId(activity));
    }

    public static void applyDarkTheme(Activity activity) {
        activity.setTheme(ThemeUtils.getNoActionBarThemeId(activity));
    }
}
