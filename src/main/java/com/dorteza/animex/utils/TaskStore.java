/*
 * Gates one-time and periodic work with timestamps kept in the private "TASKS" preferences. Each
 * check both answers and, when it answers true, records the current time, so a second call right
 * after returns false; call each check once per decision. Timestamps are written by
 * getCurrentTimestamp(false) and read back by getElapsedTime, which parses the same local format.
 */
package com.dorteza.animex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskStore {

    /**
     * True only on the first call after install or a data clear; the flag is cleared before
     * returning, so later calls get false.
     */
    public static boolean isFirstRun(Context context) {
        final boolean isFirstRun = getPrefs(context).getBoolean("is_first_run", true);
        if (isFirstRun) {
            getEditor(context).putBoolean("is_first_run", false).apply();
        }
        return isFirstRun;
    }

    /**
     * Due only when more than one whole day has passed, and days truncate, so 47 hours counts as 1
     * and is not due. With nothing stored and a null default the task is due at once and now is
     * recorded; an unparseable stored value yields 0 days and is never due.
     */
    public static boolean isDailyTaskDue(Context context, String key, String defaultValue) {
        final String expiryDate = getPrefs(context).getString(key, defaultValue);
        if (expiryDate != null) {
            final long elapsedDays = AppUtils.getElapsedTime(expiryDate, false, false, true);
            if (elapsedDays > 1) {
                getEditor(context).putString(key, AppUtils.getCurrentTimestamp(false)).apply();
                return true;
            }
            return false;
        } else {
            getEditor(context).putString(key, AppUtils.getCurrentTimestamp(false)).apply();
            return true;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("TASKS", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * The minute count must strictly exceed minutes: with minutes 30, the task is due from the
     * 31st whole minute on.
     */
    public static boolean isTaskDueByMinutes(Context context, String key, String defaultValue, int minutes) {
        final String expiryDate = getPrefs(context).getString(key, defaultValue);
        if (expiryDate != null) {
            final long elapsedMinutes = AppUtils.getElapsedTime(expiryDate, true, false, false);
            if (elapsedMinutes > minutes) {
                getEditor(context).putString(key, AppUtils.getCurrentTimestamp(false)).apply();
                return true;
            }
            return false;
        } else {
            getEditor(context).putString(key, AppUtils.getCurrentTimestamp(false)).apply();
            return true;
        }
    }
}
