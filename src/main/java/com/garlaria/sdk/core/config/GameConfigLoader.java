/*
 * Reads the game's properties file through CommonUtil and copies its values into SDK preference
 * storage through SdkDataStore and SdkSettings. The four identifying keys gid, pid, mid and
 * sdkversion only raise a toast when empty, and they are stored as read anyway. The float
 * position, sdk id and float switch fall back to defaults when empty. If the file yields no
 * Properties object, nothing is written.
 */
package com.garlaria.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.garlaria.sdk.framework.model.pref.SdkDataStore;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;

import java.util.Properties;

public class GameConfigLoader {

    /**
     * Public and not final, so the file name can be replaced before loadConfig is called.
     */
    public static String configFileName = "garlariaGame.ini";

    /**
     * 读取leidongGame.ini配置文件到sp
     */
    public static void loadConfig(Context context) {
        Properties properties = CommonUtil.readPropertites(context, configFileName);
        if (properties != null) {
            String gid = properties.getProperty("gid");
            String pid = properties.getProperty("pid");
            String mid = properties.getProperty("mid");
            String sdkversion = properties.getProperty("sdkversion");
            String sdk_float_position = properties.getProperty("sdk_float_position");
            String sdk_id = properties.getProperty("sdk_id");
            String sdk_float_switch = properties.getProperty("sdk_float_switch");

            // A missing key shows a warning toast but does not stop loading, so the empty or null
            // value is still written below.
            if (TextUtils.isEmpty(gid)) {
                ViewUtil.showToast(context, "check assets/garlariaGame.ini，gid is null!");
            }
            if (TextUtils.isEmpty(pid)) {
                ViewUtil.showToast(context, "check assets/garlariaGame.ini，pid is null!");
            }
            if (TextUtils.isEmpty(mid)) {
                ViewUtil.showToast(context, "check assets/garlariaGame.ini，mid is null!");
            }
            if (TextUtils.isEmpty(sdkversion)) {
                ViewUtil.showToast(context, "check assets/garlariaGame.ini，sdkversion is null!");
            }
            // Absent optional keys get defaults: sdk_id becomes "0" and sdk_float_switch becomes
            // "1".
            if (TextUtils.isEmpty(sdk_float_position)) {
                sdk_float_position = "2"; // 悬浮窗默认位置
            }
            if (TextUtils.isEmpty(sdk_id)) {
                sdk_id = "0";
            }
            if (TextUtils.isEmpty(sdk_float_switch)) {
                sdk_float_switch = "1";
            }
            SdkDataStore.setGameId(context, gid);
            SdkDataStore.setGamePid(context, pid);
            SdkDataStore.setGameMid(context, mid);
            SdkDataStore.setSdkVersion(context, sdkversion);
            // parseInt needs a decimal integer, so "2" becomes 2, while a non-numeric value throws
            // NumberFormatException before the two SdkSettings values are saved.
            SdkDataStore.setSdkFloatPosition(context, Integer.parseInt(sdk_float_position));

            SdkSettings.setSdkId(context, sdk_id);
            SdkSettings.setFloatSwitch(context, sdk_float_switch);

        }
    }

}
