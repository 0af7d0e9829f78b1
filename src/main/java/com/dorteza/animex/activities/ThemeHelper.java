/*
 * Applies the saved ThemeUtils theme, normal or no-action-bar, to an activity; call this before
 * its views are inflated.
 */
package com.dorteza.animex.activities;

import android.app.Activity;

import com.dorteza.animex.utils.ThemeUtils;

public class ThemeHelper {
    public static void applyTheme(Activity activity) {
        activity.setTheme(ThemeUtils.getThemeId(activity));
    }

    public static void applyNoActionBarTheme(Activity activity) {
        activity.setTheme(ThemeUtils.getNoActionBarThemeId(activity));
    }
}
