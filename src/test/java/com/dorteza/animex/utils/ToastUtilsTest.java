package com.dorteza.animex.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.activities.MainActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ToastUtilsTest extends AppTestBase {

    private static TextView text(View view) {
        if (view instanceof TextView)
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** Every kind of toast carries its text; the kinds with a view use the app's typeface set at start. */
    @Test
    public void everyKindCarriesItsText() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            Toast[] toasts = {ToastUtils.createInfoToast(a, "t0"), ToastUtils.createErrorToastWithDuration(a, "t1", Toast.LENGTH_LONG),
                    ToastUtils.createToastWithDuration(a, "t2", Toast.LENGTH_LONG), ToastUtils.createInfoToastWithDuration(a, "t3", Toast.LENGTH_LONG),
                    ToastUtils.createErrorToast(a, "t4"), ToastUtils.createToast(a, "t5"), ToastUtils.createPlainToast(a, "t6")};
            int[] durations = {Toast.LENGTH_SHORT, Toast.LENGTH_LONG, Toast.LENGTH_LONG, Toast.LENGTH_LONG, Toast.LENGTH_SHORT, Toast.LENGTH_SHORT, Toast.LENGTH_SHORT};
            for (int i = 0; i < toasts.length; i++) {
                toasts[i].show();
                assertEquals("t" + i, toast());
                assertEquals(durations[i], toasts[i].getDuration());
                TextView view = text(toasts[i].getView());
                if (i != 2 && i != 5)
                    assertEquals("t" + i + " stc_bold.ttf", view.getText() + " " + shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
            }
        } finally {
            Locale.setDefault(locale);
        }
    }
}
