// Stand-in for Toasty: real Toasts carrying the text; the kinds with an icon (and success)
// get a plain view with the icon and the text in the configured typeface.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class Toasty {
    private static Typeface typeface;

    public static Toast normal(Context context, String msg) {
        return normal(context, msg, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, String msg, int duration) {
        // Unlike Toasty, whose normal toast uses its own layout and the typeface set through
        // Config, this stub returns a plain Toast, so that typeface is not applied here.
        return Toast.makeText(context, msg, duration);
    }

    public static Toast success(Context context, String msg) {
        // Shows no icon and no tint, unlike Toasty's success toast.
        return withView(context, msg, Toast.LENGTH_SHORT, null);
    }

    // The icon, tinted with the colour resource when asked.
    public static Toast custom(Context context, String msg, int iconRes, int tintColorRes, int duration,
                               boolean withIcon, boolean shouldTint) {
        Drawable icon = null;
        if (withIcon) {
            icon = ContextCompat.getDrawable(context, iconRes).mutate();
            if (shouldTint)
                icon.setColorFilter(ContextCompat.getColor(context, tintColorRes), PorterDuff.Mode.SRC_IN);
        }
        return withView(context, msg, duration, icon);
    }

    private static Toast withView(Context context, String msg, int duration, Drawable icon) {
        Toast toast = Toast.makeText(context, msg, duration);
        LinearLayout root = new LinearLayout(context);
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            root.addView(iconView);
        }

        TextView text = new TextView(context);
        text.setText(msg);
        if (typeface != null) {
            text.setTypeface(typeface);
        }
        root.addView(text);

        toast.setView(root);
        return toast;
    }

    // The typeface the toasts' views use.
    public static class Config {
        private static Config instance;
        private Typeface pending;

        public static synchronized Config getInstance() {
            if (instance == null) {
                instance = new Config();
            }
            return instance;
        }

        public Config setToastTypeface(Typeface typeface) {
            pending = typeface;
            return this;
        }

        public void apply() {
            typeface = pending;
        }
    }
}
