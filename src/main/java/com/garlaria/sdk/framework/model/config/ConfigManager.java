/*
 * Named accessors for stored settings, grouped as game, device, config, user and role data. Each
 * is a static setter and getter pair that passes a ConfigConstant key to ConfigBase's typed
 * helpers. When a key is missing, getters fall back to "" for most strings, "1.0.0" for the SDK
 * version, "0" for the debug value and most role fields, false for booleans, 0 for age and 2 for
 * the float position. Per-user flags and age build their key by appending the uid to a prefix, so
 * the setter and getter must receive the same uid. Nothing is cached here; each call reaches
 * SharedPreUtil through ConfigBase.
 */
package com.garlaria.sdk.framework.model.config;

import android.content.Context;

/**
 * 配置、基础数据获取管理，详细的数据获取分开
 */
public class ConfigManager extends ConfigBase {

    /***************************  游戏相关Key    *******************************/

    /**
     * 初始化数据
     */
    public static void setInitGameData(Context context, String data) {
        // Stores the init payload as one opaque String that nothing here parses. getInitGameData
        // returns "" when it was never set, so callers must handle an empty payload.
        setStringData(context, ConfigConstant.DATA_INIT, data);
    }
    public static String getInitGameData(Context context) {
        // An empty payload means either that none was stored or that "" was stored; the two cases
        // cannot be told apart here.
        return getStringData(context, ConfigConstant.DATA_INIT, "");
    }

    public static void setGameId(Context context, String gid) {
        setStringData(context, ConfigConstant.GAME_ID, gid);
    }
    public static String getGameId(Context context) {
        // "" is the fallback, so an empty result means no game id has been stored, or that an
        // empty one was.
        return getStringData(context, ConfigConstant.GAME_ID, "");
    }

    public static void setGameKey(Context context, String appkey) {
        setStringData(context, ConfigConstant.GAME_KEY, appkey);
    }
    public static String getGameKey(Context context) {
        return getStringData(context, ConfigConstant.GAME_KEY, "");
    }


    public static void setGamePid(Context context, String pid) {
        setStringData(context, ConfigConstant.GAME_PID, pid);
    }
    public static String getGamePid(Context context) {
        // pid comes back as a String, so comparing it with the int codes
        // ConfigConstant.SDK_PID_FEIMIAO or SDK_PID_FEIMIAO2 needs a conversion. The unset value
        // "" would not parse as a number.
        return getStringData(context, ConfigConstant.GAME_PID, "");
    }


    /**
     * The parameter is named chid but is stored under the mid key.
     */
    public static void setGameMid(Context context, String chid) {
        setStringData(context, ConfigConstant.GAME_MID, chid);
    }
    public static String getGameMid(Context context) {
        return getStringData(context, ConfigConstant.GAME_MID, "");
    }


    /***************************  设备相关Key    *******************************/

    public static void setMobileDevid(Context context, String dev) {
        setStringData(context, ConfigConstant.SDK_DEV, dev);
    }
    public static String getMobileDevid(Context context) {
        return getStringData(context, ConfigConstant.SDK_DEV, "");
    }


    public static void setMobileMac(Context context, String mac) {
        setStringData(context, ConfigConstant.SDK_DEVICE_MAC, mac);
    }
    public static String getMobileMac(Context context) {
        return getStringData(context, ConfigConstant.SDK_DEVICE_MAC, "");
    }

    public static void setMobileIMEI(Context context, String imei) {
        setStringData(context, ConfigConstant.SDK_DEVICE_IMEI, imei);
    }
    public static String getMobileIMEI(Context context) {
        return getStringData(context, ConfigConstant.SDK_DEVICE_IMEI, "");
    }

    public static void setSdkVersion(Context context, String version) {
        setStringData(context, ConfigConstant.SDK_VER, version);
    }
    public static String getSdkVersion(Context context) {
        // Falls back to "1.0.0" rather than "", so a missing version looks like a real version
        // string to callers.
        return getStringData(context, ConfigConstant.SDK_VER, "1.0.0");
    }


    /***************************  Config 配置相关Key    *******************************/

    public static void setSdkFloatPosition(Context context, int position) {
        // Expects one of the SDK_FLOAT_POSITION_* codes 0 to 5, but any int is written as given;
        // there is no range check here.
        setIntData(context, ConfigConstant.SDK_FLOAT_POSITION, position);
    }
    public static int getSdkFloatPosition(Context context) {
        // The default 2 is SDK_FLOAT_POSITION_LEFT_BOTTOM, used when no position has been saved.
        return getIntData(context, ConfigConstant.SDK_FLOAT_POSITION, 2);
    }

    /**
     * Despite its name this writes the flag; getSdkSpecial is the reader.
     */
    public static void isSdkSpecial(Context context, boolean special) {
        setBooleanData(context, ConfigConstant.SDK_SPECIAL, special);
    }
    public static boolean getSdkSpecial(Context context) {
        return getBooleanData(context, ConfigConstant.SDK_SPECIAL, false);
    }

    public static void setSdkDebugS(Context context, String debug) {
        // The debug state is kept as a String rather than a boolean. getSdkDebugS yields "0" when
        // unset, so comparisons are string comparisons.
        setStringData(context, ConfigConstant.SDK_DEBUG, debug);
    }
    public static String getSdkDebugS(Context context) {
        return getStringData(context, ConfigConstant.SDK_DEBUG, "0");
    }


    /***************************  用户信息相关Key    *******************************/

    public static void setUserId(Context context, String userid) {
        // Only one user id is kept, under a fixed key, unlike the per-uid flags below.
        setStringData(context, ConfigConstant.USER_ID, userid);
    }


    public static String getUserId(Context context) {
        return getStringData(context, ConfigConstant.USER_ID, "");
    }

    public static void setUserName(Context context, String username) {
        setStringData(context, ConfigConstant.USER_NAME, username);
    }


    public static String getUserName(Context context) {
        return getStringData(context, ConfigConstant.USER_NAME, "");
    }

    public static void setUserVname(Context context, String vname) {
        setStringData(context, ConfigConstant.USER_VNAME, vname);
    }
    public static String getUserVname(Context context) {
        return getStringData(context, ConfigConstant.USER_VNAME, "");
    }

    public static void setUserPassword(Context context, String password) {
        setStringData(context, ConfigConstant.USER_PASSWORD, password);
    }
    public static String getUserPassword(Context context) {
        return getStringData(context, ConfigConstant.USER_PASSWORD, "");
    }

    public static void setUserToken(Context context, String token) {
        setStringData(context, ConfigConstant.USER_TOKEN, token);
    }
    public static String getUserToken(Context context) {
        return getStringData(context, ConfigConstant.USER_TOKEN, "");
    }

    public static void setUserAuth(Context context, String uid, boolean auth) {
        // The key is the prefix plus the uid: uid "1001" gives "user_auth1001". A null uid becomes
        // "user_authnull" through string concatenation, and the getter finds the value only when
        // given the identical uid.
        setBooleanData(context, ConfigConstant.USER_AUTH + uid, auth);
    }
    public static boolean getUserAuth(Context context, String uid) {
        return getBooleanData(context, ConfigConstant.USER_AUTH + uid, false);
    }

    public static void setUserAdult(Context context, String uid, boolean adult) {
        setBooleanData(context, ConfigConstant.USER_ADULT + uid, adult);
    }

    public static boolean getUserAdult(Context context, String uid) {
        // Returns false both when the uid was marked non-adult and when nothing was stored for it.
        return getBooleanData(context, ConfigConstant.USER_ADULT + uid, false);
    }

    public static void setUserGuard(Context context, String uid, boolean guard) {
        setBooleanData(context, ConfigConstant.USER_GUARD + uid, guard);
    }

    public static boolean getUserGuard(Context context, String uid) {
        return getBooleanData(context, ConfigConstant.USER_GUARD + uid, false);
    }

    public static void setUserAge(Context context, String uid, int age) {
        setIntData(context, ConfigConstant.USER_AGE + uid, age);
    }

    public static int getUserAge(Context context, String uid) {
        // Returns 0 for an unknown uid, the same as a stored age of 0.
        return getIntData(context, ConfigConstant.USER_AGE + uid, 0);
    }

    public static void setSdkRunID(Context context, String run_id) {
        setStringData(context, ConfigConstant.SDK_RUN_ID, run_id);
    }
    public static String getSdkRunID(Context context) {
        // Falls back to "" when unset; nothing here generates a run id.
        return getStringData(context, ConfigConstant.SDK_RUN_ID, "");
    }

    public static void setPhoneNumber(Context context, String phoneNumber) {
        setStringData(context, ConfigConstant.USER_PHONE_NUMBER, phoneNumber);
    }
    public static String getPhoneNumber(Context context) {
        return getStringData(context, ConfigConstant.USER_PHONE_NUMBER, "");
    }



    /*********************   游戏数据相关  ***********************/

    public static void setRoleId(Context context, String role_id) {
        setStringData(context, ConfigConstant.ROLEINFO_ROLE_ID, role_id);
    }
    public static String getRoleId(Context context) {
        // Role getters fall back to "0" even for text fields, so a missing role name reads as "0"
        // rather than "".
        return getStringData(context, ConfigConstant.ROLEINFO_ROLE_ID, "0");
    }

    public static void setRoleName(Context context, String roleName) {
        setStringData(context, ConfigConstant.ROLEINFO_ROLE_NAME, roleName);
    }
    public static String getRoleName(Context context) {
        return getStringData(context, ConfigConstant.ROLEINFO_ROLE_NAME, "0");
    }

    public static void setRoleLevel(Context context, String roleLevel) {
        setStringData(context, ConfigConstant.ROLEINFO_ROLE_LEVEL, roleLevel);
    }
    public static String getRoleLevel(Context context) {
        return getStringData(context, ConfigConstant.ROLEINFO_ROLE_LEVEL, "0");
    }

    public static void setRoleServerId(Context context, String serverId) {
        setStringData(context, ConfigConstant.ROLEINFO_SERVER_ID, serverId);
    }
    public static String getRoleServerId(Context context) {
        return getStringData(context, ConfigConstant.ROLEINFO_SERVER_ID, "0");
    }

    public static void setRoleServerName(Context context, String serverName) {
        setStringData(context, ConfigConstant.ROLEINFO_SERVER_NAME, serverName);
    }
    public static String getRoleServerName(Context context) {
        return getStringData(context, ConfigConstant.ROLEINFO_SERVER_NAME, "0");
    }

    public static void setRoleBalance(Context context, String balance) {
        setStringData(context, ConfigConstant.ROLEINFO_BALANCE, balance);
    }
    public static String getRoleBalance(Context context) {
        return getStringData(context, ConfigConstant.ROLEINFO_BALANCE, "0");
    }


    public static void setRoleVip(Context context, String vip) {
        setStringData(context, ConfigConstant.ROLEINFO_VIP, vip);
    }
    public static String getRoleVip(Context context) {
        return getStringData(context, ConfigConstant.ROLEINFO_VIP, "0");
    }

    public static void setRolePartyName(Context context, String partyName) {
        setStringData(context, ConfigConstant.ROLEINFO_PARTYNAME, partyName);
    }
    public static String getRolePartyName(Context context) {
        return getStringData(context, ConfigConstant.ROLEINFO_PARTYNAME, "0");
    }

    public static void setRoleExtra(Context context, String extra) {
        setStringData(context, ConfigConstant.ROLEINFO_EXTRA, extra);
    }
    public static String getRoleExtra(Context context) {
        return getStringData(context, ConfigConstant.ROLEINFO_EXTRA, "0");
    }

    public static void setRoleCreateTime(Context context, String time) {
        setStringData(context, ConfigConstant.ROLEINFO_CREATETIME, time);
    }
    public static String getRoleCreateTime(Context context) {
        // Unlike the other role fields, the creation time defaults to "" when unset.
        return getStringData(context, ConfigConstant.ROLEINFO_CREATETIME, "");
    }

    /*********************   reyun appkey相关  ***********************/

    public static void setOtherSdkReyunAppkey(Context context, String reyunAppkey) {
        setStringData(context, ConfigConstant.OTHERSDK_REYUN_APPKEY, reyunAppkey);
    }
    public static String getOtherSdkReyunAppkey(Context context) {
        // Returns "" until a key has been set, so an empty result means nothing usable is stored.
        return getStringData(context, ConfigConstant.OTHERSDK_REYUN_APPKEY, "");
    }
}
