/*
 * Stores SDK flags and per-name values through the inherited ConfigManager getters and setters.
 * Each value is keyed by a string constant or by a name the caller gives, and a default is
 * returned when nothing is stored.
 */
package com.garlaria.sdk.m.model;

import android.content.Context;

import com.garlaria.sdk.framework.model.config.ConfigManager;

/**   
 * @Description: TODO(配置信息管理)
 */
public class MConfigManager extends ConfigManager {
	/** SdkPlatform特殊处理 **/
	public static final String SDK_IS_NEW_LOGIN = "isnewlogin";
	public static final String SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN = "isnewlogin_after_cchlogin";
	public static final String SDK_IS_NEW_PAY = "isnewpay";
	
	
	
	/**
	 * Keys for the push delay switch and its delay in milliseconds.
	 */
	public final static String SDK_PUSH_DELAY_STATE = "push_delay_state";
	public final static String SDK_PUSH_DELAY_TIME = "push_delay_time";
	
	public static void setIsPushDelay(Context context, boolean state){
		setBooleanData(context, SDK_PUSH_DELAY_STATE, state);
	}
	public static boolean getIsPushDelay(Context context){
		// Defaults to true when the flag was never written.
		return getBooleanData(context, SDK_PUSH_DELAY_STATE, true);
	}
	public static void setPushDelayTime(Context context, long delayTime){
		setLongData(context, SDK_PUSH_DELAY_TIME, delayTime);
	}
	public static long getPushDelayTime(Context context){
		// Default 6*60*60*1000 = 21,600,000 ms, that is six hours.
		return getLongData(context, SDK_PUSH_DELAY_TIME, 6*60*60*1000);
	}
	
	/**
	 * Stores the flag, then passes the same value to isSdkSpecial; setIsNewLoginAfterChannel does
	 * the same.
	 */
	public static void setIsNewLogin(Context context,boolean isnew){
		setBooleanData(context, SDK_IS_NEW_LOGIN, isnew);
		isSdkSpecial(context, isnew);
	}
	public static boolean getIsNewLogin(Context context){
		return getBooleanData(context, SDK_IS_NEW_LOGIN, false);
	}
	
	public static void setIsNewLoginAfterChannel(Context context,boolean isnew){
		setBooleanData(context, SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN, isnew);
		isSdkSpecial(context, isnew);
	}
	public static boolean getIsNewLoginAfterChannel(Context context){
		return getBooleanData(context, SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN, false);
	}
	
	/**
	 * Here isSdkSpecial runs before the flag is stored, the reverse of the two login setters.
	 */
	public static void setIsNewPay(Context context,boolean isnew){
		isSdkSpecial(context, isnew);
		setBooleanData(context, SDK_IS_NEW_PAY, isnew);
	}
	public static boolean getIsNewPay(Context context){
		return getBooleanData(context, SDK_IS_NEW_PAY, false);
	}
	
	/**
	 * The username string itself is the key, so each user has one boolean entry, false if unset.
	 */
	public static void setUpdateStartState(Context context,String username,boolean isStartUpdate){
		setBooleanData(context, username, isStartUpdate);
	}
	public static boolean getUpdateStartState(Context context,String username){
		return getBooleanData(context, username, false);
	}
	public static void setRoleCreateTimeByName(Context context,String gameRoleName,String time){
		setStringData(context, gameRoleName, time);
	}
	/**
	 * The role name is the key; an unknown name returns an empty string.
	 */
	public static String getRoleCreateTimeByName(Context context,String gameRoleName){
		return getStringData(context, gameRoleName, "");
	}
	
}
