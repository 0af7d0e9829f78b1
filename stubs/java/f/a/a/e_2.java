// Stand-in for Toasty (e_2): real Toasts carrying the text; the kinds with an icon (and success)
// get a plain view with the icon and the text in the configured typeface.
package f.a.a;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class e_2 {
    private static Typeface typeface;

    // Normal toast.
    public static Toast a(Context context, String msg) {
        return a(context, msg, Toast.LENGTH_SHORT);
    }

    // Normal toast with a duration.
    public static Toast a(Context context, String msg, int duration) {
        return Toast.makeText(context, msg, duration);
    }

    // Success toast.
    public static Toast b(Context context, String msg) {
        return withView(context, msg, Toast.LENGTH_SHORT, null);
    }

    // Custom toast: the icon, tinted with the colour resource when asked.
    public static Toast a(Context context, String msg, int iconRes, int tintColorRes, int duration,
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

    // Toasty's config: the typeface the toasts' views use.
    public static class a_2 {
        private static a_2 instance;
        private Typeface pending;

        public static synchronized a_2 b() {
            if (instance == null) {
                instance = new a_2();
            }
            return instance;
        }

        // Sets the typeface.
        public a_2 a(Typeface typeface) {
            pending = typeface;
            return this;
        }

        // Applies the settings.
        public void a() {
            typeface = pending;
        }
    }
}
