/*
 * Key strings for the shared preference store, int codes for the floating button position and
 * platform ids, and event names for reporting. ConfigManager passes these keys to ConfigBase's
 * typed helpers. USER_AUTH, USER_ADULT, USER_GUARD and USER_AGE are used only as prefixes, with a
 * user id appended. The literal keys in SdkDataStore equal these values, so both classes read and
 * write the same entries, and renaming a key here does not rename it there.
 */
package com.garlaria.sdk.framework.model.config;

/**
 * 配置key值
 */
public class ConfigConstant {

    /*** 游戏相关参数 */

    // 游戏ID
    public static final String GAME_ID = "gid";

    // 游戏key
    public static final String GAME_KEY = "gKey";

    // 游戏平台ID
    public static final String GAME_PID = "pid";

    // 游戏渠道ID
    public static final String GAME_MID = "mid";

    // 是否自身有支付
    public static final String GAME_SELF_SDK = "self_support";

    //reyunkey
    public static final String OTHERSDK_REYUN_APPKEY = "reyun_appkey";

    /*** 手机设备相关参数 */

    // 手机设备id
    public static final String SDK_DEV = "dev";

    // 手机设备mac
    public static final String SDK_DEVICE_MAC = "device_mac";

    // 手机设备Imei
    public static final String SDK_DEVICE_IMEI = "device_imei";

    // 手机设备
    public static final String SDK_OS = "android";

    /***  配置相关 */

    public static final String SDK_VER = "sdkversion";

    /**
     * Key under which the chosen position code is stored as an int. The codes run from 0 to 5:
     * left side first, then right side, each as top, center, bottom. getSdkFloatPosition falls
     * back to 2 (LEFT_BOTTOM) when nothing is stored.
     */
    public static final String SDK_FLOAT_POSITION = "sdk_float_position";
    public static final int SDK_FLOAT_POSITION_LEFT_TOP = 0;
    public static final int SDK_FLOAT_POSITION_LEFT_CENTER = 1;
    public static final int SDK_FLOAT_POSITION_LEFT_BOTTOM = 2;
    public static final int SDK_FLOAT_POSITION_RIGHT_TOP = 3;
    public static final int SDK_FLOAT_POSITION_RIGHT_CENTER = 4;
    public static final int SDK_FLOAT_POSITION_RIGHT_BOTTOM = 5;

    // 游戏初始化数据
    public static final String DATA_INIT = "data_init";

    /**是否有特权，默认为false*/
    public static final String SDK_SPECIAL = "sdk_special";

    /**是否为调试状态，默认为0*/
    public static final String SDK_DEBUG = "sdk_debug";

    /**
     * Holds a single account id under a fixed key, whereas the auth, adult, guard and age keys
     * below are combined with a uid.
     */
    public static final String USER_ID = "user_id";

    public static final String USER_NAME = "user_name";

    public static final String USER_VNAME = "user_vname";

    public static final String USER_PASSWORD = "user_pwd";

    public static final String USER_TOKEN = "user_token";

    /**
     * Used as a prefix only. For example, uid "1001" gives the key "user_auth1001", so each uid
     * has its own flag.
     */
    public static final String USER_AUTH = "user_auth";

    public static final String USER_ADULT = "user_adult";

    public static final String USER_GUARD = "user_guard";

    /**
     * Prefix for an int age per uid. getUserAge returns 0 for a uid with no entry, which looks the
     * same as a stored age of 0.
     */
    public static final String USER_AGE = "user_age";

    /**
     * Run id kept as a String; getSdkRunID returns "" until one is set.
     */
    public static final String SDK_RUN_ID = "sdk_run_id";

    /* 用户手机号码 */
    public static final String USER_PHONE_NUMBER = "user_phone_number";
    
    /**
     * A store name distinct from PREF_MAIN. The helpers in ConfigBase and PrefStore all use
     * SPNAME, so data under this name is not reachable through them.
     */
    public static final String PREF_VISITOR = "garlaria_visitor_pref";
    
    /**
     * Same value as ConfigBase.SPNAME and PrefStore.SPNAME; all three must stay equal for code
     * using any of them to address the same store.
     */
    public static final String PREF_MAIN = "garlaria_pref";

    /**游戏上报信息：角色id*/
    public static final String ROLEINFO_ROLE_ID = "roleId";

    /**游戏上报信息：角色名称*/
    public static final String ROLEINFO_ROLE_NAME = "roleName";

    /**游戏上报信息：角色的等级*/
    public static final String ROLEINFO_ROLE_LEVEL = "roleLevel";

    /**游戏上报信息：角色所在服务器id*/
    public static final String ROLEINFO_SERVER_ID = "serverId";

    /**游戏上报信息：角色所在服务器名*/
    public static final String ROLEINFO_SERVER_NAME = "serverName";

    /**游戏上报信息：用户游戏币余额*/
    public static final String ROLEINFO_BALANCE = "balance";

    /**游戏上报信息：用户的vip等级*/
    public static final String ROLEINFO_VIP = "vip";

    /**游戏上报信息：战盟或公会名称*/
    public static final String ROLEINFO_PARTYNAME = "partyName";

    /**游戏上报信息：扩展字段*/
    public static final String ROLEINFO_EXTRA = "extra";

    /**游戏上报信息：角色创建时间*/
    public static final String ROLEINFO_CREATETIME = "createtime";

    /**飞猫*/
    public static final int SDK_PID_FEIMIAO = 101;
    /**飞猫2*/
    public static final int SDK_PID_FEIMIAO2 = 104;


    /**上报相关：初始化数据上报  */
    public static final String COLLECT_INIT= "init";
    /**上报相关：初始化成功数据上报  */
    public static final String COLLECT_INIT_SUCCESS = "init_success";
    /**上报相关：用户登录上报   */
    public static final String COLLECT_LOGIN = "login";
    /**上报相关：用户登录成功上报*/
    public static final String COLLECT_LOGIN_SUCCESS = "login_success";
    /**上报相关：用户登出上报   */
    public static final String COLLECT_LOGOUT = "logout";
    /**上报相关：支付上报*/
    public static final String COLLECT_PAY = "pay";
    /**上报相关：绑定上报  */
    public static final String COLLECT_BIND = "bind";
    /**上报相关：忘记密码上报*/
    public static final String COLLECT_FORGETPWD = "forgetpwd";
    /**上报相关：登录界面展示上报*/
    public static final String COLLECT_LOGIN_SHOW = "login_show";
    /**上报相关：主页切换展示上报*/
    public static final String COLLECT_LOGIN_SHOW_SWITCH = "login_show_switch";
    /**上报相关：快速登录界面展示上报*/
    public static final String COLLECT_LOGIN_SHOW_HOME = "login_show_home";
    /**上报相关：手机登录界面展示上报*/
    public static final String COLLECT_LOGIN_QUICKPHONE = "login_show_phone";
    /**上报相关：注册界面-手机注册展示上报*/
    public static final String COLLECT_REG_PHONE = "reg_show_phone";
    /**上报相关：注册界面-游戏名称注册展示上报*/
    public static final String COLLECT_REG_NAME = "reg_show_name";

}
