/*
 * Wraps android.util.Log and System.out behind one switch, debugEnabled, so every method does
 * nothing until it is true. All Log output shares one tag.
 */
package com.garlaria.sdk.framework.utils;

import android.util.Log;

/**
 * 日志工具，默认关闭；debugEnabled 为 true 时才输出（参数里有 access_token、uinfo 等，不能默认打印）
 */
public class LogUtil {

    /**
     * Public and non-final, so any code in the app can switch logging at run time.
     */
    public static boolean debugEnabled = false;
    private static final String logTag = "garlaria_sdk";

    public static void i(String msg) {
        if (debugEnabled) {
            Log.i(logTag, msg);
        }
    }

    public static void w(String msg) {
        if (debugEnabled) {
            Log.w(logTag, msg);
        }
    }

    public static void e(String msg) {
        if (debugEnabled) {
            Log.e(logTag, msg);
        }
    }

    /**
     * 指定tag打印日志，tag 只作为前缀，如 "[tag]msg"
     */
    public static void e(String tag, String msg) {
        if (debugEnabled) {
            Log.e(logTag, '[' + tag + ']' + msg);
        }
    }

    /**
     * 控制台输出 "[tag]msg"
     */
    public static void sysout(String tag, String msg) {
        if (debugEnabled) {
            System.out.println('[' + tag + ']' + msg);
        }
    }
}
