/*
 * Stores the chosen theme as a style resource id in the private "Designs" preferences and derives
 * every themed colour and style from it. Each getter reads the stored id through getThemeId
 * (default AppTheme), compares it with the public style fields below and falls back to the
 * default-theme resource when no branch matches, so an unknown id gets the default look. Adding a
 * theme means adding a field and a branch to each mapping method. saveTheme stores the id and then
 * calls MainActivity.instance.onDone, so that instance must already be set.
 */
package com.dorteza.animex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.dorteza.animex.R;
import com.dorteza.animex.activities.MainActivity;

public class ThemeUtils {
    /**
     * The fields are public and mutable; getters compare against their current values, so
     * reassigning one changes which stored id picks that branch.
     */
    public static int defaultTheme = R.style.AppTheme;
    public static int nightMode = R.style.NightMode;
    public static int nightMode2 = R.style.NightMode2;
    public static int theme1 = R.style.Theme1;
    public static int theme2 = R.style.Theme2;
    public static int theme3 = R.style.Theme3;
    public static int theme4 = R.style.Theme4;

    /**
     * apply updates the in-memory preferences before returning, so getThemeId already sees the new
     * id when onDone runs; a null MainActivity.instance throws after the value is saved.
     */
    public static void saveTheme(final Context context, final int themeId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Designs", Context.MODE_PRIVATE).edit();
        editor.putInt("theme", themeId);
        editor.apply();
        MainActivity.instance.onDone();
    }

    /**
     * Only the two night modes have their own background; Theme1 to Theme4 share the default
     * background.
     */
    public static int getBackgroundColor(Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return context.getResources().getColor(R.color.background_color_night_mode);
        } else if (theme == ThemeUtils.nightMode2) {
            return context.getResources().getColor(R.color.background_color_night_mode2);
        }
        return context.getResources().getColor(R.color.background_color);
    }

    /**
     * Each of the six named themes maps to its own accent colour and anything else to colorAccent;
     * getAccentColorResId mirrors this mapping as resource ids, so the two must be changed
     * together.
     */
    public static int getAccentColor(Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return context.getResources().getColor(R.color.colorAccentNightMode);
        } else if (theme == ThemeUtils.nightMode2) {
            return context.getResources().getColor(R.color.colorAccentNightMode2);
        } else if (theme == ThemeUtils.theme1) {
            return context.getResources().getColor(R.color.colorAccentTheme1);
        } else if (theme == ThemeUtils.theme2) {
            return context.getResources().getColor(R.color.colorAccentTheme2);
        } else if (theme == ThemeUtils.theme3) {
            return context.getResources().getColor(R.color.colorAccentTheme3);
        } else if (theme == ThemeUtils.theme4) {
            return context.getResources().getColor(R.color.colorAccentTheme4);
        }
        return context.getResources().getColor(R.color.colorAccent);
    }

    /**
     * Mirrors getAccentColor's branch order; getStatusBarColor returns this value.
     */
    public static int getPrimaryDarkColor(Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return context.getResources().getColor(R.color.colorPrimaryDarkNightMode);
        } else if (theme == ThemeUtils.nightMode2) {
            return context.getResources().getColor(R.color.colorPrimaryDarkNightMode2);
        } else if (theme == ThemeUtils.theme1) {
            return context.getResources().getColor(R.color.colorPrimaryDarkTheme1);
        } else if (theme == ThemeUtils.theme2) {
            return context.getResources().getColor(R.color.colorPrimaryDarkTheme2);
        } else if (theme == ThemeUtils.theme3) {
            return context.getResources().getColor(R.color.colorPrimaryDarkTheme3);
        } else if (theme == ThemeUtils.theme4) {
            return context.getResources().getColor(R.color.colorPrimaryTheme4);
        }
        return context.getResources().getColor(R.color.colorPrimaryDark);
    }

    /**
     * Night modes use the accent colour and every other theme plain black; ThemedAlertDialog uses
     * this for its titles.
     */
    public static int getHighlightColor(Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode || theme == ThemeUtils.nightMode2) {
            return ThemeUtils.getAccentColor(context);
        }
        return Color.BLACK;
    }

    /**
     * Delegates unchanged, so this returns the same value as getHighlightColor.
     */
    public static int getHighlightColorCompat(Context context) {
        return ThemeUtils.getHighlightColor(context);
    }

    /**
     * Also delegates unchanged to getHighlightColor.
     */
    public static int getHighlightColorFallback(Context context) {
        return ThemeUtils.getHighlightColor(context);
    }

    /**
     * Theme3 and Theme4 share text_color_hint, while AppTheme and unknown ids fall through to
     * normal_color instead.
     */
    public static int getHintColor(Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return context.getResources().getColor(R.color.text_color_hint_night_mode);
        } else if (theme == ThemeUtils.nightMode2) {
            return context.getResources().getColor(R.color.text_color_hint_night_mode2);
        } else if (theme == ThemeUtils.theme1) {
            return context.getResources().getColor(R.color.text_color_hint_theme1);
        } else if (theme == ThemeUtils.theme2) {
            return context.getResources().getColor(R.color.text_color_hint_theme2);
        } else if ((theme == ThemeUtils.theme3) || (theme == ThemeUtils.theme4)) {
            return context.getResources().getColor(R.color.text_color_hint);
        }
        return context.getResources().getColor(R.color.normal_color);
    }

    /**
     * Same branching as getHintColor: Theme3 and Theme4 share text_color, and AppTheme or an
     * unknown id gets normal_color.
     */
    public static int getTextColor(Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return context.getResources().getColor(R.color.text_color_night_mode);
        } else if (theme == ThemeUtils.nightMode2) {
            return context.getResources().getColor(R.color.text_color_night_mode2);
        } else if (theme == ThemeUtils.theme1) {
            return context.getResources().getColor(R.color.text_color_theme1);
        } else if (theme == ThemeUtils.theme2) {
            return context.getResources().getColor(R.color.text_color_theme2);
        } else if ((theme == ThemeUtils.theme3) || (theme == ThemeUtils.theme4)) {
            return context.getResources().getColor(R.color.text_color);
        }
        return context.getResources().getColor(R.color.normal_color);
    }

    /**
     * Unlike getTextColor, Theme1 and Theme2 get no colour of their own here; every non-night
     * theme gets normal_color.
     */
    public static int getSecondaryTextColor(Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return context.getResources().getColor(R.color.text_color_night_mode);
        } else if (theme == ThemeUtils.nightMode2) {
            return context.getResources().getColor(R.color.text_color_night_mode2);
        }
        return context.getResources().getColor(R.color.normal_color);
    }

    /**
     * Night hint colours for the two night modes, black for every other theme.
     */
    public static int getNightHintColor(Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return context.getResources().getColor(R.color.text_color_hint_night_mode);
        } else if (theme == ThemeUtils.nightMode2) {
            return context.getResources().getColor(R.color.text_color_hint_night_mode2);
        }
        return Color.BLACK;
    }

    public static int getStatusBarColor(Context context) {
        return ThemeUtils.getPrimaryDarkColor(context);
    }

    /**
     * The value is a style resource id, usable with setTheme; AppTheme is returned when nothing
     * has been saved.
     */
    public static int getThemeId(final Context context) {
        return context.getSharedPreferences("Designs", Context.MODE_PRIVATE).getInt("theme", R.style.AppTheme);
    }

    /**
     * Reads the same key directly instead of through getThemeId and maps each theme to its
     * NoActionBar variant, with AppTheme_NoActionBar for anything else.
     */
    public static int getNoActionBarThemeId(final Context context) {
        int themeId = context.getSharedPreferences("Designs", Context.MODE_PRIVATE).getInt("theme", R.style.AppTheme);

        if (themeId == ThemeUtils.nightMode) {
            return R.style.NightMode_NoActionBar;
        } else if (themeId == ThemeUtils.nightMode2) {
            return R.style.NightMode2_NoActionBar;
        } else if (themeId == ThemeUtils.theme1) {
            return R.style.Theme1_NoActionBar;
        } else if (themeId == ThemeUtils.theme2) {
            return R.style.Theme2_NoActionBar;
        } else if (themeId == ThemeUtils.theme3) {
            return R.style.Theme3_NoActionBar;
        } else if (themeId == ThemeUtils.theme4) {
            return R.style.Theme4_NoActionBar;
        }
        return R.style.AppTheme_NoActionBar;
    }

    /**
     * Returns a colour resource id rather than a resolved colour, for APIs such as the Toasty
     * calls in ToastUtils that take a resource.
     */
    public static int getAccentColorResId(final Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return R.color.colorAccentNightMode;
        } else if (theme == ThemeUtils.nightMode2) {
            return R.color.colorAccentNightMode2;
        } else if (theme == ThemeUtils.theme1) {
            return R.color.colorAccentTheme1;
        } else if (theme == ThemeUtils.theme2) {
            return R.color.colorAccentTheme2;
        } else if (theme == ThemeUtils.theme3) {
            return R.color.colorAccentTheme3;
        } else if (theme == ThemeUtils.theme4) {
            return R.color.colorAccentTheme4;
        }
        return R.color.colorAccent;
    }

    /**
     * ThemedAlertDialog and ThemedProgressDialog pass this to their super constructors.
     */
    public static int getAlertDialogThemeId(final Context context) {
        int theme = ThemeUtils.getThemeId(context);
        if (theme == ThemeUtils.nightMode) {
            return R.style.ThemeAlertDialogNightMode;
        } else if (theme == ThemeUtils.nightMode2) {
            return R.style.ThemeAlertDialogNightMode2;
        } else if (theme == ThemeUtils.theme1) {
            return R.style.ThemeAlertDialogTheme1;
        } else if (theme == ThemeUtils.theme2) {
            return R.style.ThemeAlertDialogTheme2;
        } else if (theme == ThemeUtils.theme3) {
            return R.style.ThemeAlertDialogTheme3;
        } else if (theme == ThemeUtils.theme4) {
            return R.style.ThemeAlertDialogTheme4;
        }
        return R.style.ThemeAlertDialogAppTheme;
    }
}
