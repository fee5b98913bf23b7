package com.garlaria.sdk.s.core.utils;

import android.util.Log;

/**
 * 自营SDK日志工具
 */
public class SLogUtil {
    /**
     * Off by default. SdkManager.init switches it on when sdk_id is "1"; RequsetManager also
     * hands it to HttpManager.
     */
    public static boolean isShowLog = false;
    private static final String logTag = "garlaria_s";

    /**
     * 设置日志开关
     * @param show
     */
    public static void isShowLog(boolean show) {
        isShowLog = show;
    }

    public static void i(String msg) {
        if (isShowLog) {
            Log.i(logTag, msg);
        }
    }

    public static void d(String msg) {
        if (isShowLog) {
            Log.d(logTag, msg);
        }
    }

    public static void w(String msg) {
        if (isShowLog) {
            Log.w(logTag, msg);
        }
    }

    public static void e(String msg) {
        if (isShowLog) {
            Log.e(logTag, msg);
        }
    }
}
