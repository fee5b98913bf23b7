/*
 * Named setter and getter pairs for game, device, config, user and role values, each forwarding to
 * PrefStore's typed helpers with a literal key. The keys, fallbacks and store name all equal those
 * ConfigManager uses through ConfigConstant and ConfigBase, so the two classes read and write the
 * same entries, and a key changed in one must be changed in the other. Per-user flags and age
 * append the uid to a fixed prefix, so the setter and getter need the same uid.
 */
package com.garlaria.sdk.framework.model.pref;

import android.content.Context;

public class SdkDataStore extends PrefStore {

    /***************************  游戏相关Key    *******************************/

    public static void setInitGameData(Context context, String data) {
        // The init payload is one opaque String; "" comes back when it was never stored.
        setStringData(context, "data_init", data);
    }
    public static String getInitGameData(Context context) {
        return getStringData(context, "data_init", "");
    }

    public static void setGameId(Context context, String gid) {
        setStringData(context, "gid", gid);
    }
    /**
     * "" is both the fallback and a possible stored value, so an empty id cannot be told apart
     * from a missing one.
     */
    public static String getGameId(Context context) {
        return getStringData(context, "gid", "");
    }

    public static void setGameKey(Context context, String appkey) {
        setStringData(context, "gKey", appkey);
    }
    public static String getGameKey(Context context) {
        return getStringData(context, "gKey", "");
    }

    public static void setGamePid(Context context, String pid) {
        setStringData(context, "pid", pid);
    }
    public static String getGamePid(Context context) {
        return getStringData(context, "pid", "");
    }

    /**
     * chid is written under the mid key.
     */
    public static void setGameMid(Context context, String chid) {
        setStringData(context, "mid", chid);
    }
    public static String getGameMid(Context context) {
        return getStringData(context, "mid", "");
    }


    /***************************  设备相关Key    *******************************/

    public static void setMobileDevid(Context context, String dev) {
        setStringData(context, "dev", dev);
    }
    public static String getMobileDevid(Context context) {
        // The device id is whatever String callers set; "" when unset.
        return getStringData(context, "dev", "");
    }

    public static void setMobileMac(Context context, String mac) {
        setStringData(context, "device_mac", mac);
    }
    public static String getMobileMac(Context context) {
        return getStringData(context, "device_mac", "");
    }

    public static void setMobileIMEI(Context context, String imei) {
        setStringData(context, "device_imei", imei);
    }
    public static String getMobileIMEI(Context context) {
        return getStringData(context, "device_imei", "");
    }

    public static void setSdkVersion(Context context, String version) {
        setStringData(context, "sdkversion", version);
    }
    public static String getSdkVersion(Context context) {
        // A missing version reads as "1.0.0", not "".
        return getStringData(context, "sdkversion", "1.0.0");
    }


    /***************************  Config 配置相关Key    *******************************/

    public static void setSdkFloatPosition(Context context, int position) {
        // Any int is stored as given; ConfigConstant's position codes span 0 to 5.
        setIntData(context, "sdk_float_position", position);
    }
    public static int getSdkFloatPosition(Context context) {
        // 2 is ConfigConstant's left-bottom code, returned when nothing is stored.
        return getIntData(context, "sdk_float_position", 2);
    }

    /**
     * Writes the special flag despite the is prefix; getSdkSpecial reads it back, with false as
     * the default.
     */
    public static void isSdkSpecial(Context context, boolean special) {
        setBooleanData(context, "sdk_special", special);
    }
    public static boolean getSdkSpecial(Context context) {
        return getBooleanData(context, "sdk_special", false);
    }

    public static void setSdkDebugS(Context context, String debug) {
        // The debug state is a String; getSdkDebugS returns "0" when unset.
        setStringData(context, "sdk_debug", debug);
    }
    public static String getSdkDebugS(Context context) {
        return getStringData(context, "sdk_debug", "0");
    }


    /***************************  用户信息相关Key    *******************************/

    public static void setUserId(Context context, String userid) {
        // One user id under a fixed key, not per uid.
        setStringData(context, "user_id", userid);
    }
    public static String getUserId(Context context) {
        return getStringData(context, "user_id", "");
    }

    public static void setUserName(Context context, String username) {
        setStringData(context, "user_name", username);
    }
    public static String getUserName(Context context) {
        return getStringData(context, "user_name", "");
    }

    public static void setUserVname(Context context, String vname) {
        setStringData(context, "user_vname", vname);
    }
    public static String getUserVname(Context context) {
        return getStringData(context, "user_vname", "");
    }

    public static void setUserPassword(Context context, String password) {
        setStringData(context, "user_pwd", password);
    }
    public static String getUserPassword(Context context) {
        return getStringData(context, "user_pwd", "");
    }

    public static void setUserToken(Context context, String token) {
        setStringData(context, "user_token", token);
    }
    public static String getUserToken(Context context) {
        return getStringData(context, "user_token", "");
    }

    public static void setUserAuth(Context context, String uid, boolean auth) {
        // The key is "user_auth" followed by the uid, so uid "42" gives "user_auth42". A null uid
        // is concatenated as "user_authnull".
        setBooleanData(context, "user_auth" + uid, auth);
    }
    public static boolean getUserAuth(Context context, String uid) {
        return getBooleanData(context, "user_auth" + uid, false);
    }

    public static void setUserAdult(Context context, String uid, boolean adult) {
        setBooleanData(context, "user_adult" + uid, adult);
    }
    public static boolean getUserAdult(Context context, String uid) {
        // false covers both a stored non-adult flag and a uid that was never stored.
        return getBooleanData(context, "user_adult" + uid, false);
    }

    public static void setUserGuard(Context context, String uid, boolean guard) {
        setBooleanData(context, "user_guard" + uid, guard);
    }
    public static boolean getUserGuard(Context context, String uid) {
        // Same per-uid key scheme as the auth flag, with the prefix "user_guard"; reads false when
        // unset.
        return getBooleanData(context, "user_guard" + uid, false);
    }

    public static void setUserAge(Context context, String uid, int age) {
        // Age is stored per uid under "user_age" plus the uid; getUserAge gives 0 for an unknown
        // uid.
        setIntData(context, "user_age" + uid, age);
    }
    public static int getUserAge(Context context, String uid) {
        return getIntData(context, "user_age" + uid, 0);
    }

    public static void setSdkRunID(Context context, String run_id) {
        setStringData(context, "sdk_run_id", run_id);
    }
    public static String getSdkRunID(Context context) {
        // Returns "" until a run id is set; nothing here creates one.
        return getStringData(context, "sdk_run_id", "");
    }

    public static void setPhoneNumber(Context context, String phoneNumber) {
        setStringData(context, "user_phone_number", phoneNumber);
    }
    public static String getPhoneNumber(Context context) {
        return getStringData(context, "user_phone_number", "");
    }

    /*********************   游戏数据相关  ***********************/

    public static void setRoleId(Context context, String role_id) {
        setStringData(context, "roleId", role_id);
    }
    public static String getRoleId(Context context) {
        // Role getters return "0" when unset, including text fields such as the role name and
        // server name.
        return getStringData(context, "roleId", "0");
    }

    public static void setRoleName(Context context, String roleName) {
        setStringData(context, "roleName", roleName);
    }
    public static String getRoleName(Context context) {
        return getStringData(context, "roleName", "0");
    }

    public static void setRoleLevel(Context context, String roleLevel) {
        setStringData(context, "roleLevel", roleLevel);
    }
    public static String getRoleLevel(Context context) {
        return getStringData(context, "roleLevel", "0");
    }

    public static void setRoleServerId(Context context, String serverId) {
        setStringData(context, "serverId", serverId);
    }
    public static String getRoleServerId(Context context) {
        return getStringData(context, "serverId", "0");
    }

    public static void setRoleServerName(Context context, String serverName) {
        setStringData(context, "serverName", serverName);
    }
    public static String getRoleServerName(Context context) {
        return getStringData(context, "serverName", "0");
    }

    public static void setRoleBalance(Context context, String balance) {
        setStringData(context, "balance", balance);
    }
    public static String getRoleBalance(Context context) {
        // The balance is kept as a String, so any arithmetic needs parsing, and "0" is returned
        // before it is first set.
        return getStringData(context, "balance", "0");
    }

    public static void setRoleVip(Context context, String vip) {
        setStringData(context, "vip", vip);
    }
    public static String getRoleVip(Context context) {
        return getStringData(context, "vip", "0");
    }

    public static void setRolePartyName(Context context, String partyName) {
        setStringData(context, "partyName", partyName);
    }
    public static String getRolePartyName(Context context) {
        return getStringData(context, "partyName", "0");
    }

    public static void setRoleExtra(Context context, String extra) {
        setStringData(context, "extra", extra);
    }
    public static String getRoleExtra(Context context) {
        return getStringData(context, "extra", "0");
    }

    public static void setRoleCreateTime(Context context, String time) {
        setStringData(context, "createtime", time);
    }
    public static String getRoleCreateTime(Context context) {
        // The creation time is the one role field whose fallback is "" rather than "0".
        return getStringData(context, "createtime", "");
    }

    /*********************   reyun appkey相关  ***********************/

    public static void setOtherSdkReyunAppkey(Context context, String reyunAppkey) {
        setStringData(context, "reyun_appkey", reyunAppkey);
    }
    public static String getOtherSdkReyunAppkey(Context context) {
        // Returns "" until set, so an empty result means no key is stored, or an empty one was.
        return getStringData(context, "reyun_appkey", "");
    }
}
