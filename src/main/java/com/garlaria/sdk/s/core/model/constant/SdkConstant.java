/*
 * Key strings for persisted SDK state, used by SdkConfigManager to store the first-time flag,
 * self-login, visitor and quick-login flags, sdk id, float switch, scroll message, exit data and
 * skin images. Each value is stored under the string, so changing a string separates new reads
 * from data saved under the old one.
 */
package com.garlaria.sdk.s.core.model.constant;

public class SdkConstant {
    public static final String SDK_SPNAME_S = "garlaria_sp_s";
    public static final String SDK_INIT_FIRSTTIME = "sdk_init_firsttime";
    public static final String SDK_SELF_LOGIN = "sdk_self_login";
    public static final String SCROLL_MESSAGE_TEXT = "scroll_message_text"; // 滚动信息文本
    public static final String SCROLL_MESSAGE_URL = "scroll_message_url"; // 滚动信息超链接地址
    public static final String DATA_EXITGAME = "data_exitgame";
    public static final String SKIN_FLOAT_LOGO_DISPLAY = "skin_float_logo_display"; //悬浮球的显示规则  1是显示 0是不显示
    public static final String SKIN_FLOAT_LOGO_DISPLAY2 = "skin_float_logo_display2"; //悬浮球的显示规则  0:默认全框  1：默认半框 2：只有一个角标 
    
    public static final String SDK_VISTIOR = "sdk_boolean_visitor";
    public static final String SDK_PHONE_QUICK_LOGIN = "sdk_boolean_phone_quick_login";
    /**
     * GameConfig.initConfig fills these two keys from the file's sdk_id and sdk_float_switch
     * entries.
     */
    public static final String SDK_ID = "sdk_id";
    public static final String SDK_FLOAT_SWITCH = "sdk_float_switch";
    
    /**
     * Login skin keys. The URL and start time are read as strings, and the display flag is read as
     * a boolean that defaults to true.
     */
    public static final String SKIN_LOGIN_BG_URL = "skin_login_bg_url";
    public static final String SKIN_LOGIN_BG_STARTTIME = "skin_login_bg_starttime";
    public static final String SKIN_LOGIN_LOGO_URL = "skin_login_logo_url";
    public static final String SKIN_LOGIN_LOGO_DISPLAY = "skin_login_logo_display";
   
    /**
     * 悬浮球三张图片  悬浮球动的图片  悬浮球靠左的图片  悬浮球靠右的图片
     */
    public static final String SKIN_FLOAT_LOGO_ICON_FULL = "skin_float_logo_icon_full";
    public static final String SKIN_FLOAT_LOGO_ICON_LEFT = "skin_float_logo_icon_left";
    public static final String SKIN_FLOAT_LOGO_ICON_RIGHT = "skin_float_logo_icon_right";
}
