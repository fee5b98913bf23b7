package com.garlaria.sdk.m.utils;

import android.util.Log;

import com.garlaria.sdk.framework.utils.LogUtil;

public class LogHelper {
    /**
     * Off by default, so the Log calls below print nothing until setDebugEnabled(true).
     */
    public static boolean debugEnabled = false;
    public static String logTag = "garlaria_m";

    /**
     * 设置日志开关
     * @param enabled
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        // Kept in step with LogUtil so one switch controls both loggers.
        LogUtil.debugEnabled = enabled;
    }

    /**
     * 打印日志
     * @param message
     */
    public static void logInfo(String message) {
        // Passes logTag as the tag, so a line reads "[garlaria_m]message" under tag "garlaria_m".
        logInfoWithTag(logTag, message);
    }

    /**
     * 打印日志
     * @param message
     */
    public static void logDebug(String message) {
        logDebugWithTag(logTag, message);
    }

    /**
     * 指定tag打印日志
     * @param tag
     * @param message
     */
    public static void logInfoWithTag(String tag, String message) {
        if (debugEnabled) {
            // The Android tag is always logTag; the caller's tag only becomes a prefix, e.g. tag
            // "Pay", message "ok" gives "[Pay]ok".
            Log.i(logTag, '[' + tag + ']' + message);
        }
    }

    /**
     * 指定tag打印日志
     * @param tag
     * @param message
     */
    public static void logDebugWithTag(String tag, String message) {
        if (debugEnabled) {
            Log.d(logTag, '[' + tag + ']' + message);
        }
    }

    /**
     * 指定tag打印日志
     * @param tag
     * @param message
     */
    public static void logWarnWithTag(String tag, String message) {
        if (debugEnabled) {
            Log.w(logTag, '[' + tag + ']' + message);
        }
    }

    /**
     * Unlike the methods above, this ignores debugEnabled and always prints.
     */
    public static void printWithTag(String tag, String msg) {
        System.out.println('[' + tag + ']' + msg);
    }

    public static void printConsole(String msg) {
        System.out.println("<--garlaria_m-->" + msg);
    }
}
