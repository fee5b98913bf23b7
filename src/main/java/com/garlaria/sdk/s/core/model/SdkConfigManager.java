/*
 * Typed setters and getters over the key-value store inherited from ConfigManager. Each pair binds
 * one key to one value type and one default, and the getter returns that default when nothing is
 * stored. Most keys come from SdkConstant, while the anti-addiction and payment-limit keys are
 * declared here. GameConfig.initConfig fills the sdk id and float switch at startup. A writer and
 * a reader must agree on both the key and the type, boolean, int or string, for a stored value to
 * be read back.
 */
package com.garlaria.sdk.s.core.model;

import android.content.Context;

import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.s.core.model.constant.SdkConstant;

/**
 * 保存和获取业务数据的保存
 * 
 */
public class SdkConfigManager extends ConfigManager {
    /**
     * The string, not the field name, is the stored key. Changing a string leaves values saved
     * under the old string unreachable through the new one.
     */
    public static final String SDK_USER_IS_LOGIN_AUTH = "sdk_user_isLoginAuth";
    public static final String SDK_USER_IS_PAY_AUTH = "sdk_user_isPayAuth";
    public static final String SDK_USER_IS_AUTH_NOTICE = "sdk_user_isAuthNotice";
    public static final String SDK_USER_IS_ADULT_NOTICE = "sdk_user_isAdultNotice";
    public static final String SDK_USER_IS_PAY_NOTICE = "sdk_user_isPayNotice";
    public static final String SDK_USER_IS_AUTH_NOTICE_TIME = "sdk_user_isAuthNoticeTime";
    public static final String SDK_USER_IS_ADULT_NOTICE_TIME = "sdk_user_isAdultNoticeTime";
    public static final String SDK_USER_NO_ADULT_PAYMAX = "sdk_user_noAdultPayMax";
    public static final String SDK_USER_CAN_AUTH_CLOSE = "sdk_user_noAuthClose";
    public static final String SDK_USER_CAN_ADULT_CLOSE = "sdk_user_noAdultClose";
    public static final String SDK_IS_SWITCH_TYPE = "sdk_is_switch_type";   //是否支持切换类型
    public static final String SDK_IS_SWITCH_LOGIN = "sdk_is_switch_login"; //是否执行切换按钮点击之后的帐号登录接口
    
    /**
     * 初始化后是否第一次进入
     * 
     * @param context
     * @param isFirstime
     */
    public static void setSdkInitFirstTime(Context context, boolean isFirstime) {
        // getSdkInitFirstTime reads true until false has been stored under SDK_INIT_FIRSTTIME.
        setBooleanData(context, SdkConstant.SDK_INIT_FIRSTTIME, isFirstime);
    }

    public static boolean getSdkInitFirstTime(Context context) {
        return getBooleanData(context, SdkConstant.SDK_INIT_FIRSTTIME, true);
    }

    /**
     * 是否自有登录
     * 
     * @param context
     * @param isSelfLogin
     */
    public static void setSdkSelfLogin(Context context, boolean isSelfLogin) {
        // Self-login defaults to false when never set.
        setBooleanData(context, SdkConstant.SDK_SELF_LOGIN, isSelfLogin);
    }

    public static boolean getSdkSelfLogin(Context context) {
        return getBooleanData(context, SdkConstant.SDK_SELF_LOGIN, false);
    }
    
    /**
     * GameConfig writes "0" when the file lacks sdk_id, matching this getter's default. An absent
     * entry therefore reads "0" whether or not initConfig ran.
     */
    public static void setSdkId(Context mContext, String sdkid){
        setStringData(mContext, SdkConstant.SDK_ID, sdkid);
    }

    public static String getSdkId(Context mContext) {
        return getStringData(mContext, SdkConstant.SDK_ID, "0");
    }
    
    /**
     * The default here is "0", but initConfig stores "1" for an absent entry. Before initConfig
     * the read is "0", and after it with no entry the read is "1".
     */
    public static void setSdkFloatSwitch(Context mContext, String floatswitch){
        setStringData(mContext, SdkConstant.SDK_FLOAT_SWITCH, floatswitch);
    }

    public static String getSdkFloatSwitch(Context mContext) {
        return getStringData(mContext, SdkConstant.SDK_FLOAT_SWITCH, "0");
    }
    
    
    /************************皮肤***********************/
    
    public static void setSkinLgoinBg(Context mContext, String url){
        setStringData(mContext, SdkConstant.SKIN_LOGIN_BG_URL, url);
    }
    public static String getSkinLgoinBg(Context mContext){
        return getStringData(mContext, SdkConstant.SKIN_LOGIN_BG_URL, "");
    }
    
    public static void setSkinLgoinBgStartTime(Context mContext, String time){
        setStringData(mContext, SdkConstant.SKIN_LOGIN_BG_STARTTIME, time);
    }
    public static String getSkinLgoinBgStartTime(Context mContext){
        return getStringData(mContext, SdkConstant.SKIN_LOGIN_BG_STARTTIME, "");
    }
    public static void setSkinLgoinLogo(Context mContext, String url){
        setStringData(mContext, SdkConstant.SKIN_LOGIN_LOGO_URL, url);
    }
    public static String getSkinLgoinLogo(Context mContext){
        return getStringData(mContext, SdkConstant.SKIN_LOGIN_LOGO_URL, "");
    }
    /**
     * Unlike most booleans here, logo display defaults to true, so the logo counts as shown until
     * false is stored.
     */
    public static void setSkinLgoinLogoDisplay(Context mContext, boolean display){
        setBooleanData(mContext, SdkConstant.SKIN_LOGIN_LOGO_DISPLAY, display);
    }
    public static boolean getSkinLgoinLogoDisplay(Context mContext){
        return getBooleanData(mContext, SdkConstant.SKIN_LOGIN_LOGO_DISPLAY, true);
    }
    
    /**
     * The three float-ball images are kept under separate keys for the full, left-docked and
     * right-docked forms.
     */
    public static void setSkinFloatLogo(Context mContext, String url){
        setStringData(mContext, SdkConstant.SKIN_FLOAT_LOGO_ICON_FULL, url);
    }
    
    public static String getSkinFloatLogo(Context mContext){
        return getStringData(mContext, SdkConstant.SKIN_FLOAT_LOGO_ICON_FULL, "");
    }
    
    public static void setSkinFloatLogoLeft(Context mContext, String url){
        setStringData(mContext, SdkConstant.SKIN_FLOAT_LOGO_ICON_LEFT, url);
    }
    
    public static String getSkinFloatLogoLeft(Context mContext){
        return getStringData(mContext, SdkConstant.SKIN_FLOAT_LOGO_ICON_LEFT, "");
    }
    
    public static void setSkinFloatLogoRight(Context mContext, String url){
        setStringData(mContext, SdkConstant.SKIN_FLOAT_LOGO_ICON_RIGHT, url);
    }
    
    public static String getSkinFloatLogoRight(Context mContext){
        return getStringData(mContext, SdkConstant.SKIN_FLOAT_LOGO_ICON_RIGHT, "");
    }
    
    /**
     * Visitor and phone-quick-login flags both default to false.
     */
    public static void setUserIsVisitor(Context context, boolean isVisitor) {
        setBooleanData(context, SdkConstant.SDK_VISTIOR, isVisitor);
    }

    public static boolean getUserIsVisitor(Context context) {
        return getBooleanData(context, SdkConstant.SDK_VISTIOR, false);
    }

    public static void setIsPhoneQuickLogin(Context context, boolean isPhoneQuickLogin) {
        setBooleanData(context, SdkConstant.SDK_PHONE_QUICK_LOGIN, isPhoneQuickLogin);
    }

    public static boolean getIsPhoneQuickLogin(Context context) {
        return getBooleanData(context, SdkConstant.SDK_PHONE_QUICK_LOGIN, false);
    }
    
    /**
     * Returns false for every context and reads no stored value.
     */
    public static boolean skipUserSwitchView(Context context) {
        return false;
    }
    
    /**
     * 设置滚动消息文本
     * @param context
     * @param text
     */
    public static void setScrollMessageText(Context context, String text) {
        // Scroll message text and its URL are stored independently, so one can be set without the
        // other. Each reads "" when unset.
        setStringData(context, SdkConstant.SCROLL_MESSAGE_TEXT, text);
    }
    public static String getScrollMessageText(Context context) {
        return getStringData(context, SdkConstant.SCROLL_MESSAGE_TEXT, "");
    }
    /**
     * 设置滚动消息所需要打开的url
     * @param context
     * @param url
     */
    public static void setScrollMessageUrl(Context context, String url) {
        setStringData(context, SdkConstant.SCROLL_MESSAGE_URL, url);
    }
    public static String getScrollMessageUrl(Context context) {
        return getStringData(context, SdkConstant.SCROLL_MESSAGE_URL, "");
    }
    /**
     * 设置退出游戏数据的缓存
     * @param context
     * @param json
     */
    public static void setExitGameData(Context context, String json) {
        // The exit data is kept as a raw JSON string. The empty default is not valid JSON, so
        // check for emptiness before parsing.
        setStringData(context, SdkConstant.DATA_EXITGAME, json);
    }
    public static String getExitGameData(Context context) {
        return getStringData(context, SdkConstant.DATA_EXITGAME,"");
    }
    /**
     * 设置是否开启登录防沉迷
     */
    public static void setUserIsLoginAuth(Context context, boolean LoginAuth){
        setBooleanData(context, SDK_USER_IS_LOGIN_AUTH, LoginAuth);
    }
    public static boolean getUserIsLoginAuth(Context context){
        return getBooleanData(context, SDK_USER_IS_LOGIN_AUTH, false);
    }
    /**
     * 设置是否开启支付防沉迷
     */
    public static void setUserIsPayAuth(Context context, boolean Auth){
        setBooleanData(context, SDK_USER_IS_PAY_AUTH, Auth);
    }
    public static boolean getUserIsPayAuth(Context context){
        return getBooleanData(context, SDK_USER_IS_PAY_AUTH, false);
    }
    /**
     * 设置登录后是否提示
     */
    public static void setUserIsAuthNotice(Context context, boolean Auth){
        setBooleanData(context, SDK_USER_IS_AUTH_NOTICE, Auth);
    }
    public static boolean getUserIsAuthNotice(Context context){
        return getBooleanData(context, SDK_USER_IS_AUTH_NOTICE, false);
    }
    /**
     * 是否启用防沉迷
     */
    public static void setUserIsAdultNotice(Context context, boolean Auth){
        setBooleanData(context, SDK_USER_IS_ADULT_NOTICE, Auth);
    }
    public static boolean getUserIsAdultNotice(Context context){
        return getBooleanData(context, SDK_USER_IS_ADULT_NOTICE, false);
    }
    /**
     * 是否显示支付限制提示
     */
    public static void setUserIsPayNotice(Context context, boolean Auth){
        setBooleanData(context, SDK_USER_IS_PAY_NOTICE, Auth);
    }
    public static boolean getUserIsPayNotice(Context context){
        return getBooleanData(context, SDK_USER_IS_PAY_NOTICE, false);
    }
    /**
     * 用户登录时间
     */
    public static void setUserIsAuthNoticeTime(Context context, int Time){
        // Stored as an int that reads 0 when unset, with no unit applied by this class.
        setIntData(context, SDK_USER_IS_AUTH_NOTICE_TIME, Time);
    }
    public static int getUserIsAuthNoticeTime(Context context){
        return getIntData(context, SDK_USER_IS_AUTH_NOTICE_TIME, 0);
    }
    /**
     * 用户防沉迷登录时间
     */
    public static void setUserIsAdultNoticeTime(Context context, int Time){
        setIntData(context, SDK_USER_IS_ADULT_NOTICE_TIME, Time);
    }
    public static int getUserIsAdultNoticeTime(Context context){
        return getIntData(context, SDK_USER_IS_ADULT_NOTICE_TIME, 0);
    }
    /**
     * 用户防沉迷最大支付
     */
    public static void setUserNoAdultPayMax(Context context, int payMax){
        // Reads 0 when no limit has been stored.
        setIntData(context, SDK_USER_NO_ADULT_PAYMAX, payMax);
    }
    public static int getUserNoAdultPayMax(Context context){
        return getIntData(context, SDK_USER_NO_ADULT_PAYMAX, 0);
    }
    /**
     * 是否允许用户关闭登录防沉迷
     */
    public static void setUserCanAuthClose(Context context, boolean isCanClose){
        setBooleanData(context, SDK_USER_CAN_AUTH_CLOSE, isCanClose);
    }
    public static boolean getUserCanAuthClose(Context context){
        return getBooleanData(context, SDK_USER_CAN_AUTH_CLOSE, true);
    }
    /**
     * 是否允许用户关闭未成年人防沉迷
     */
    public static void setUserCanAdultClose(Context context, boolean isCanClose){
        setBooleanData(context, SDK_USER_CAN_ADULT_CLOSE, isCanClose);
    }
    public static boolean getUserCanAdultClose(Context context){
        return getBooleanData(context, SDK_USER_CAN_ADULT_CLOSE, true);
    }
}
