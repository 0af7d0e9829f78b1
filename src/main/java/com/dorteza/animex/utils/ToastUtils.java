/*
 * Creates Toasty toasts for the app without showing them; callers must call show. initToastConfig
 * sets the app typeface on Toasty's global config, which applies only to toasts created after it
 * runs. Info and error toasts draw their icon on the current theme's accent colour resource, and
 * the duration variants take a Toast duration such as LENGTH_SHORT or LENGTH_LONG.
 */
package com.dorteza.animex.utils;

import android.content.Context;
import android.widget.Toast;

import com.dorteza.animex.R;

import es.dmoral.toasty.Toasty;

public class ToastUtils {
    public static void initToastConfig(final Context context) {
        Toasty.Config config = Toasty.Config.getInstance();
        config.setToastTypeface(FontUtils.getAppTypeface(context));
        config.apply();
    }

    public static Toast createInfoToast(Context context, String msg) {
        return Toasty.custom(context, msg, R.drawable.ic_info_outline_white_24dp, ThemeUtils.getAccentColorResId(context),
                Toast.LENGTH_SHORT, true, true);
    }

    public static Toast createErrorToastWithDuration(final Context context, final String msg, int duration) {
        return Toasty.custom(context, msg, R.drawable.ic_error_outline_white_24dp, ThemeUtils.getAccentColorResId(context),
                duration, true, true);
    }

    public static Toast createToastWithDuration(final Context context, final String msg, int duration) {
        return Toasty.normal(context, msg, duration);
    }

    public static Toast createInfoToastWithDuration(Context context, String msg, int duration) {
        return Toasty.custom(context, msg, R.drawable.ic_info_outline_white_24dp, ThemeUtils.getAccentColorResId(context),
                duration, true, true);
    }

    public static Toast createErrorToast(final Context context, final String msg) {
        return Toasty.custom(context, msg, R.drawable.ic_error_outline_white_24dp, ThemeUtils.getAccentColorResId(context),
                Toast.LENGTH_SHORT, true, true);
    }

    public static Toast createToast(Context context, String msg) {
        return Toasty.normal(context, msg);
    }

    /**
     * Returns Toasty's success-styled toast rather than the normal style used by createToast.
     */
    public static Toast createPlainToast(final Context context, final String msg) {
        return Toasty.success(context, msg);
    }
}
