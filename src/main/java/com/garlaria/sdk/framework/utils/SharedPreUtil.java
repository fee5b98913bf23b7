/*
 * Reads and writes single typed values in named SharedPreferences files. Each call looks the file
 * up again. Each setter commits synchronously, so the write is on disk when the call returns and
 * the calling thread waits until then.
 */
package com.garlaria.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，spName 原样作为文件名
 */
public class SharedPreUtil {

    private static SharedPreferences getPref(Context context, String spName) {
        // MODE_PRIVATE limits the file to this app. The system caches one instance per name, so
        // repeated lookups are cheap.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void setStringData(Context context, String spName, String key, String value) {
        getPref(context, spName).edit().putString(key, value).commit();
    }

    public static String getStringData(Context context, String spName, String key, String dValue) {
        // The default is returned when the key is absent. A key stored with another type makes the
        // getter throw ClassCastException.
        return getPref(context, spName).getString(key, dValue);
    }

    public static void setBooleanData(Context context, String spName, String key, boolean value) {
        getPref(context, spName).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanData(Context context, String spName, String key, boolean dValue) {
        return getPref(context, spName).getBoolean(key, dValue);
    }

    public static void setIntData(Context context, String spName, String key, int value) {
        getPref(context, spName).edit().putInt(key, value).commit();
    }

    public static int getIntData(Context context, String spName, String key, int dValue) {
        return getPref(context, spName).getInt(key, dValue);
    }

    public static void setLongData(Context context, String spName, String key, long value) {
        getPref(context, spName).edit().putLong(key, value).commit();
    }

    public static long getLongData(Context context, String spName, String key, long dValue) {
        return getPref(context, spName).getLong(key, dValue);
    }
}
