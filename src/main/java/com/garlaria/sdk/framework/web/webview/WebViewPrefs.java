/*
 * Stores per-key counters and timestamps in the private SharedPreferences file webview_util_pf.
 * Each key is prefixed with count or time, so one key can hold both values. isWithinTime measures
 * the age of a saved timestamp against the wall clock.
 */
package com.garlaria.sdk.framework.web.webview;

import android.content.Context;
import android.content.SharedPreferences;

public class WebViewPrefs {

    public static void saveCount(Context mContext, String key, int count) {
        SharedPreferences pref = mContext.getSharedPreferences(
                "webview_util_pf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("count" + key, count);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }

    public static int getCount(Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(
                "webview_util_pf", Context.MODE_PRIVATE);
        // A key that was never saved reads as 1.
        return pref.getInt("count" + key, 1);
    }

    public static void saveTime(Context mContext, String key, long time) {
        SharedPreferences pref = mContext.getSharedPreferences(
                "webview_util_pf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("time" + key, time);
        editor.commit();
    }

    public static long getTime (Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(
                "webview_util_pf", Context.MODE_PRIVATE);
        // A key that was never saved reads as 1 ms after the epoch, so isWithinTime sees an
        // elapsed time close to the current clock.
        return pref.getLong("time" + key, 1);
    }

    public static boolean isWithinTime(Context mContext, String key, long time) {
        long elapsedTime = System.currentTimeMillis() - getTime(mContext, key);
        System.out.println("webview loading time=" + elapsedTime);
        // Example: a time saved 1000 ms ago with a limit of 5000 gives true. An elapsed time of 0
        // or less, as when the clock moved back, gives false.
        if (elapsedTime <= time && elapsedTime > 0) {
            return true;
        }
        return false;
    }

    /**
     * 清空webview_util_pf的所有存储信息
     */
    public static void clear(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(
                "webview_util_pf", Context.MODE_PRIVATE);
        // Removes counts and times for all keys at once.
        pref.edit().clear().commit();
    }
}
