/*
 * Stand-in for the maker's utility library com.garlaria.open (cannot be had): a small working
 * replacement with only the members the SDK calls.
 */
package com.garlaria.open.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 应用版本名，取不到时返回空字符串
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
