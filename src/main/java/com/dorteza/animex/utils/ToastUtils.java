package com.dorteza.animex.utils;

import android.content.Context;
import android.widget.Toast;

import com.dorteza.animex.R;

public class ToastUtils {
    public static void initToastConfig(final Context context) {
        f.a.a.e_2.a_2 config = f.a.a.e_2.a_2.b();
        config.a(FontUtils.getAppTypeface(context));
        config.a();
    }

    public static Toast createInfoToast(Context context, String msg) {
        return f.a.a.e_2.a(context, msg, R.drawable.ic_info_outline_white_24dp, ThemeUtils.getAccentColorResId(context),
                Toast.LENGTH_SHORT, true, true);
    }

    public static Toast createErrorToastWithDuration(final Context context, final String msg, int duration) {
        return f.a.a.e_2.a(context, msg, R.drawable.ic_error_outline_white_24dp, ThemeUtils.getAccentColorResId(context),
                duration, true, true);
    }

    public static Toast createToastWithDuration(final Context context, final String msg, int duration) {
        return f.a.a.e_2.a(context, msg, duration);
    }

    public static Toast createInfoToastWithDuration(Context context, String msg, int duration) {
        return f.a.a.e_2.a(context, msg, R.drawable.ic_info_outline_white_24dp, ThemeUtils.getAccentColorResId(context),
                duration, true, true);
    }

    public static Toast createErrorToast(final Context context, final String msg) {
        return f.a.a.e_2.a(context, msg, R.drawable.ic_error_outline_white_24dp, ThemeUtils.getAccentColorResId(context),
                Toast.LENGTH_SHORT, true, true);
    }

    public static Toast createToast(Context context, String msg) {
        return f.a.a.e_2.a(context, msg);
    }

    public static Toast createPlainToast(final Context context, final String msg) {
        return f.a.a.e_2.b(context, msg);
    }
}
