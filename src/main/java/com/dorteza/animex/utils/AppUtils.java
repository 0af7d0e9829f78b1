/*
 * Static helpers used across the app: timestamps in the colon-separated "yyyy:MM:dd HH:mm:ss"
 * pattern, elapsed time and relative "ago" text computed from those strings, a launcher-app
 * lookup, opening a Play Store page, showing the keyboard, and mapping raw type and quality codes
 * to display labels. The timestamp helpers work as a pair: strings written by getCurrentTimestamp
 * are later parsed by getTimeAgo and getElapsedTime with the same pattern, so the pattern and the
 * gmt flag must match between writer and reader. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.dorteza.animex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.dorteza.animex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * With gmt the zone is forced to GMT and written as a trailing " z" so a reader using gmt=true
     * can parse it back; without gmt the string is device local time with no zone marker and must
     * be read with gmt=false.
     */
    public static String getCurrentTimestamp(boolean gmt) {
        String format;
        if (gmt) {
            format = "yyyy:MM:dd HH:mm:ss z";
        } else {
            format = "yyyy:MM:dd HH:mm:ss";
        }
        final SimpleDateFormat sdfDate = new SimpleDateFormat(format);
        if (gmt) {
            sdfDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return sdfDate.format(Calendar.getInstance().getTime());
    }

    /**
     * Lists every activity that answers MAIN/LAUNCHER and compares its application's process name
     * with packageName. An app with no launcher activity, or whose process name differs from its
     * package name, gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        Iterator iterator;
        for (iterator = pm.queryIntentActivities(mainIntent, 0).iterator(); iterator.hasNext(); ) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            if (resolveInfo.activityInfo.applicationInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the Google Play details page for packageName as a VIEW intent; NEW_TASK lets this
     * start from a non-activity context. Any exception from startActivity, such as when nothing
     * can handle the link, becomes an error toast instead of propagating.
     */
    public static void openPlayStore(final Context context, final String packageName) {
        try {
            final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            ToastUtils.createErrorToast(context, context.getString(R.string.you_do_not_have_browser)).show();
        }
    }

    /**
     * Builds a localized relative phrase for the timestamp old. The current time is formatted and
     * parsed back with the same formatter so both dates are cut to whole seconds in the same zone;
     * gmt must match how old was written. The difference is bucketed by whole days, then hours,
     * then minutes, each truncated: 90 minutes gives Days 0 and Hours 1, so the one-hour string.
     */
    public static String getTimeAgo(Context context, String old, boolean gmt) {
        String format;
        if (gmt) {
            format = "yyyy:MM:dd HH:mm:ss z";
        } else {
            format = "yyyy:MM:dd HH:mm:ss";
        }
        final SimpleDateFormat sdfDate = new SimpleDateFormat(format);
        if (gmt) {
            sdfDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        final String strDate = sdfDate.format(Calendar.getInstance().getTime());
        long difference = 0;
        long Days = 0;
        try {
            final Date oldDate = sdfDate.parse(old);
            final Date currentDate = sdfDate.parse(strDate);
            difference = currentDate.getTime() - oldDate.getTime();
            Days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String ret;
        if (Days == 0) {
            final long Hours = TimeUnit.HOURS.convert(difference, TimeUnit.MILLISECONDS);
            final long Minutes = TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS);
            if (Hours == 0) {
                if (Minutes == 0) {
                    ret = context.getString(R.string.now);
                } else if (Minutes == 1) {
                    ret = context.getString(R.string.minute_ago);
                } else if (Minutes == 2) {
                    ret = context.getString(R.string.two_minutes_ago);
                } else if (Minutes <= 10) {
                    ret = context.getString(R.string.unknown_minutes_ago);
                    ret = ret.replace("%m", String.valueOf(Minutes));
                } else {
                    ret = context.getString(R.string.unknown_minute_ago);
                    ret = ret.replace("%m", String.valueOf(Minutes));
                }
            } else if (Hours == 1) {
                ret = context.getString(R.string.an_hour_ago);
            } else if (Hours == 2) {
                ret = context.getString(R.string.two_hour_ago);
            } else if (Hours <= 10) {
                ret = context.getString(R.string.unknown_hours_ago);
                ret = ret.replace("%h", String.valueOf(Hours));
            } else {
                ret = context.getString(R.string.unknown_hour_ago);
                ret = ret.replace("%h", String.valueOf(Hours));
            }
        } else {
            if (Days == 1) {
                ret = context.getString(R.string.day_ago);
            } else if (Days == 2) {
                ret = context.getString(R.string.two_days_ago);
            } else if (Days <= 10) {
                ret = context.getString(R.string.unknown_days_ago);
                ret = ret.replace("%d", String.valueOf(Days));
            } else {
                ret = context.getString(R.string.unknown_day_ago);
                ret = ret.replace("%d", String.valueOf(Days));
            }
        }
        return ret;
    }

    /**
     * Only 240p, 360p and 480p get fixed Arabic labels; any other value, higher resolutions
     * included, is returned unchanged. A null quality throws NullPointerException from the string
     * switch.
     */
    public static String getQualityLabelBasic(String quality) {
        switch (quality) {
            case "240p":
                return "جودة منخفضة";
            case "360p":
                return "جودة متوسطة";
            case "480p":
                return "جودة عالية";
            default:
                return quality;
        }
    }

    /**
     * Returns whole minutes, hours or days since date; the flags are checked in that order, so the
     * first true one wins and all false gives 0. date must be local time with no zone, as written
     * by getCurrentTimestamp(false). Null, empty or unparseable input gives 0, and values
     * truncate, so 59 minutes with checkHours gives 0.
     */
    public static long getElapsedTime(String date, boolean checkMinutes, boolean checkHours, boolean checkDays) {
        if (date == null || date.isEmpty()) {
            return 0;
        }
        long result = 0;
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        final String strDate = sdfDate.format(Calendar.getInstance().getTime());
        long difference = 0;
        try {
            final Date oldDate = sdfDate.parse(date);
            final Date currentDate = sdfDate.parse(strDate);

            difference = currentDate.getTime() - oldDate.getTime();

            if(checkMinutes){
                result = TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS);
            }else if(checkHours){
                result = TimeUnit.HOURS.convert(difference, TimeUnit.MILLISECONDS);
            }else if(checkDays){
                result = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
            }
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Starts from the Calendar year, then replaces it with the "yyyy" formatted value; if that
     * parse fails the Calendar year is kept.
     */
    public static int getCurrentYear() {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        try {
            year = Integer.parseInt(dateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    public static void showKeyboard(Context context, EditText editText) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns null for any code other than the four listed, so callers must handle null; a null
     * type throws from the switch.
     */
    @Nullable
    public static String getTypeLabel(Context context, String type) {
        switch (type) {
            case "Movie":
                return context.getString(R.string.movie);
            case "ONA":
                return context.getString(R.string.ona);
            case "OVA":
                return context.getString(R.string.ova);
            case "Especially":
                return context.getString(R.string.especially);
            default:
                return null;
        }
    }

    /**
     * The same 240p, 360p and 480p inputs map to different labels here than in
     * getQualityLabelBasic, so the two methods are not interchangeable. 720p and HD share one
     * label, as do 1080p, FHD and Full HD; anything else comes back unchanged.
     */
    public static String getQualityLabel(String quality) {
        switch (quality) {
            case "240p":
                return "جودة منخفضة جدا";
            case "360p":
                return "جودة منخفضة";
            case "480p":
                return "جودة متوسطة";
            case "720p":
            case "HD":
                return "جودة عالية";
            case "1080p":
            case "FHD":
            case "Full HD":
                return "جودة عالية جدا";
            default:
                return quality;
        }
    }
}
