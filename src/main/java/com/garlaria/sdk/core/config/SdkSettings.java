/*
 * Wraps SdkDataStore's typed key-value helpers in named methods for SDK-specific flags and
 * strings, and each setter and getter of a pair shares one literal key. When a key was never
 * stored, a getter returns a default: false for most flags, true for the logo display and the two
 * close permissions, an empty string for text and URLs, "0" for the sdk id and float switch, and 0
 * for the pay limit. Several keys here have only a getter or only a setter, so the other half must
 * use the same key string.
 */
package com.garlaria.sdk.core.config;

import android.content.Context;

import com.garlaria.sdk.framework.model.pref.SdkDataStore;

/**
 * SDK个性化的设置
 */
public class SdkSettings extends SdkDataStore {

    /**
     * Stored under sdk_self_login; isSelfLogin reads it back and reports false until this has been
     * called.
     */
    public static void setSelfLogin(Context context, boolean isSelfLogin) {
        String tag = "sdk_self_login";
        setBooleanData(context, tag, isSelfLogin);
    }

    // 是否为自登录模式
    public static boolean isSelfLogin(Context context) {
        String tag = "sdk_self_login";
        return getBooleanData(context, tag, false);
    }

    /**
     * GameConfigLoader writes this from the config file and stores "0" when the file has no
     * sdk_id, the same value the getter returns when nothing was stored.
     */
    public static void setSdkId(Context context, String data) {
        String tag = "sdk_id";
        setStringData(context, tag, data);
    }

    public static String getSdkId(Context context) {
        String tag = "sdk_id";
        return getStringData(context, tag, "0");
    }

    public static void setFloatSwitch(Context context, String data) {
        String tag = "sdk_float_switch";
        setStringData(context, tag, data);
    }

    /**
     * Returns "0" only if nothing was ever stored; after GameConfigLoader has run, an absent
     * config entry has already been saved as "1".
     */
    public static String getFloatSwitch(Context context) {
        String tag = "sdk_float_switch";
        return getStringData(context, tag, "0");
    }

    // 是否为游客
    public static boolean isVisitor(Context context) {
        // No setter for this key is defined here.
        String tag = "sdk_boolean_visitor";
        return getBooleanData(context, tag, false);
    }

    // 是否为手机号快速登录
    public static boolean isPhoneQuickLogin(Context context) {
        // The phone quick-login flag, which the login result stores under its own key.
        String tag = "sdk_boolean_phone_quick_login";
        return getBooleanData(context, tag, false);
    }

    // 皮肤登录页背景图片URL
    public static String getSkinLoginBgUrl(Context context) {
        String tag = "skin_login_bg_url";
        return getStringData(context, tag, "");
    }

    /**
     * The start time is kept as a raw string; nothing here parses or checks it.
     */
    public static String getSkinLoginBgStartTime(Context context) {
        String tag = "skin_login_bg_starttime";
        return getStringData(context, tag, "");
    }

    // 皮肤登录页LOGO图片URL
    public static String getSkinLoginLogoUrl(Context context) {
        String tag = "skin_login_logo_url";
        return getStringData(context, tag, "");
    }

    // 是否展示登录页LOGO图片URL
    public static boolean isSkinLoginLogoDisplayed(Context context) {
        // Defaults to true, so the logo counts as displayed unless false has been stored.
        String tag = "skin_login_logo_display";
        return getBooleanData(context, tag, true);
    }

    /**
     * Ignores the context and any stored data and always returns false.
     */
    public static boolean skipUserSwitchView(Context context) {
        return false;
    }

    public static void setScrollMessageText(Context context, String text) {
        String tag = "scroll_message_text";
        setStringData(context, tag, text);
    }

    public static String getScrollMessageText(Context context) {
        String tag = "scroll_message_text";
        return getStringData(context, tag, "");
    }

    // 滚动通知Url
    public static void setScrollMessageUrl(Context context, String text) {
        String tag = "scroll_message_url";
        setStringData(context, tag, text);
    }

    public static String getScrollMessageUrl(Context context) {
        String tag = "scroll_message_url";
        return getStringData(context, tag, "");
    }

    /**
     * Exit-game data is stored as an opaque string; an empty result means nothing, or an empty
     * string, was saved.
     */
    public static void setExitGameData(Context context, String data) {
        String tag = "data_exitgame";
        setStringData(context, tag, data);
    }

    public static String getExitGameData(Context context) {
        String tag = "data_exitgame";
        return getStringData(context, tag, "");
    }

    public static void setUserLoginAuth(Context context, boolean isAuth) {
        String tag = "sdk_user_isLoginAuth";
        setBooleanData(context, tag, isAuth);
    }

    public static boolean isUserLoginAuth(Context context) {
        String tag = "sdk_user_isLoginAuth";
        return getBooleanData(context, tag, false);
    }

    public static void setUserPayAuth(Context context, boolean isAuth) {
        String tag = "sdk_user_isPayAuth";
        setBooleanData(context, tag, isAuth);
    }

    public static boolean isUserPayAuth(Context context) {
        String tag = "sdk_user_isPayAuth";
        return getBooleanData(context, tag, false);
    }

    /**
     * In this class the auth and adult notice flags and both notice times have setters only; the
     * pay notice is the only one with a getter here.
     */
    public static void setUserAuthNotice(Context context, boolean isNotice) {
        String tag = "sdk_user_isAuthNotice";
        setBooleanData(context, tag, isNotice);
    }

    public static void setUserAdultNotice(Context context, boolean isNotice) {
        String tag = "sdk_user_isAdultNotice";
        setBooleanData(context, tag, isNotice);
    }

    public static void setUserPayNotice(Context context, boolean isNotice) {
        String tag = "sdk_user_isPayNotice";
        setBooleanData(context, tag, isNotice);
    }

    public static boolean isUserPayNotice(Context context) {
        String tag = "sdk_user_isPayNotice";
        return getBooleanData(context, tag, false);
    }

    /**
     * Stored as an int under its own key, written exactly as given with no range check.
     */
    public static void setUserAuthNoticeTime(Context context, int time) {
        String tag = "sdk_user_isAuthNoticeTime";
        setIntData(context, tag, time);
    }

    public static void setUserAdultNoticeTime(Context context, int time) {
        String tag = "sdk_user_isAdultNoticeTime";
        setIntData(context, tag, time);
    }

    // 设置身份等级不够不让充值的金额阈值
    public static void setNoAdultPayMax(Context context, int payMax) {
        String tag = "sdk_user_noAdultPayMax";
        setIntData(context, tag, payMax);
    }

    /**
     * Returns 0 when no threshold has been stored.
     */
    public static int getNoAdultPayMax(Context context) {
        String tag = "sdk_user_noAdultPayMax";
        return getIntData(context, tag, 0);
    }

    // 设置允许用户关闭实名认证弹窗
    public static void setNoAuthClose(Context context, boolean canClose) {
        String tag = "sdk_user_noAuthClose";
        setBooleanData(context, tag, canClose);
    }

    /**
     * Defaults to true, so the real-name dialog counts as closable until false is stored.
     */
    public static boolean isNoAuthClose(Context context) {
        String tag = "sdk_user_noAuthClose";
        return getBooleanData(context, tag, true);
    }

    public static void setNoAdultClose(Context context, boolean canClose) {
        String tag = "sdk_user_noAdultClose";
        setBooleanData(context, tag, canClose);
    }

    /**
     * Like isNoAuthClose, this defaults to true when nothing is stored.
     */
    public static boolean isNoAdultClose(Context context) {
        String tag = "sdk_user_noAdultClose";
        return getBooleanData(context, tag, true);
    }

}
