/*
 * Loads the game identifiers from the assets ini file and checks them in a fixed order. It saves
 * them to SdkDataStore and returns them in an MAppBean; a null return means no Properties could be
 * read.
 */
package com.garlaria.sdk.m.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garlaria.sdk.framework.model.pref.SdkDataStore;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.model.bean.MAppBean;

import java.util.Properties;

public class GameConfigLegacy {

    /**
     * Name of the properties file read by loadGameConfig; it is public and not final, so callers
     * can reassign it.
     */
    public static String configFileName = "garlariaGame.ini";

    public static MAppBean loadGameConfig(Context context) {
        MAppBean appBean = new MAppBean();
        Properties config = CommonUtil.readPropertites(context, configFileName);

        if (config != null) {
            String gid = config.getProperty("gid");
            String pid = config.getProperty("pid");
            String mid = config.getProperty("mid");
            String sdkversion = config.getProperty("sdkversion");
            String debug = config.getProperty("sdk_debug");

            // The else-if chain toasts only the first failing check, e.g. an empty gid and an
            // empty pid give just the gid message.
            if (TextUtils.isEmpty(gid)) {
                showConfigError(context,"please cheak assets/garlariaGame.ini，gid is null!");
            } else if (TextUtils.isEmpty(pid)) {
                showConfigError(context,"please cheak assets/garlariaGame.ini，pid  is null!");
            } else if (TextUtils.isEmpty(mid)) {
                showConfigError(context,"please cheak assets/garlariaGame.ini，mid  is null!");
            } else if (TextUtils.isEmpty(sdkversion)) {
                showConfigError(context,"please cheak assets/garlariaGame.ini，sdkversion is null!");
            } else if (!"2.0.1".equals(sdkversion)) {
                showConfigError(context,"please cheak assets/garlariaGame.ini，sdkversion is old!");
            } else if (TextUtils.isEmpty(debug)) {
                debug = "0";
            }

            // Values are stored and returned even after a failed check; the toast is the only
            // signal.
            SdkDataStore.setGameId(context,gid);
            SdkDataStore.setGamePid(context, pid);
            SdkDataStore.setGameMid(context,mid);
            SdkDataStore.setSdkVersion(context, sdkversion);

            appBean.setGid(gid);
            appBean.setPid(pid);
            appBean.setMid(mid);
            appBean.setSdkVer(sdkversion);
            // Debug is on only for the string 1; a null debug left by an earlier failed check
            // reads as off, like 0.
            appBean.setDebug("1".equals(debug));

            return appBean;
        }

        return null;
    }

    public static void showConfigError(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
