/*
 * Reads the game's properties file once at startup and copies its entries into persistent config.
 * gid, pid, mid, sdkversion and the float position go through ConfigManager, while sdk_id and the
 * float switch go through SdkConfigManager. A missing required key only shows a toast, and its
 * value is still stored, possibly as null. Optional keys get defaults before storing. If
 * readPropertites returns null, nothing is stored and no toast appears.
 */
package com.garlaria.sdk.s.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;

import java.util.Properties;

/**
 * 用来读取固定配置文件中的基本信息
 *
 */
public class GameConfig {
	/**
	 * Not final, so reassigning it before initConfig changes which file is read.
	 */
	public static String CONFIG_FILE_NAME = "garlariaGame.ini";
	
	public static void initConfig(Context mContext){
		Properties pro = CommonUtil.readPropertites(mContext, CONFIG_FILE_NAME);
		if(pro!=null){
			String appid = pro.getProperty("gid");
			String cchid = pro.getProperty("pid");
			String mdid = pro.getProperty("mid");
			String sdkversion = pro.getProperty("sdkversion");
			String sdkFloatPosition = pro.getProperty("sdk_float_position");
			String sdkid = pro.getProperty("sdk_id");
			String floatSwitch = pro.getProperty("sdk_float_switch");
			
			// Each of these four checks only warns, and execution continues to the setters below.
			if (TextUtils.isEmpty(appid)) {
				ViewUtil.showToast(mContext, "check assets/garlariaGame.ini，gid is null!");
			}
			if (TextUtils.isEmpty(cchid)) {
				ViewUtil.showToast(mContext, "check assets/garlariaGame.ini，pid is null!");
			}
			if (TextUtils.isEmpty(mdid)) {
				ViewUtil.showToast(mContext, "check assets/garlariaGame.ini，mid is null!");
			}
			if (TextUtils.isEmpty(sdkversion)) {
				ViewUtil.showToast(mContext, "check assets/garlariaGame.ini，sdkversion is null!");
			}
			// An absent or empty sdk_float_position becomes "2" and is stored as the int 2. A
			// non-numeric value makes Integer.parseInt throw before sdk_id and the float switch
			// are stored.
			if (TextUtils.isEmpty(sdkFloatPosition)){
				sdkFloatPosition = "2";
			}
			if(TextUtils.isEmpty(sdkid)){
			    sdkid = "0";
			}
			// An absent switch is stored as "1", while SdkConfigManager.getSdkFloatSwitch falls
			// back to "0" when nothing was stored.
			if(TextUtils.isEmpty(floatSwitch)){
			    floatSwitch ="1";
			}
			
			// The store order matters only on failure, because the parseInt call sits between the
			// ConfigManager writes and the SdkConfigManager writes.
			ConfigManager.setGameId(mContext, appid);
			ConfigManager.setGamePid(mContext, cchid);
			ConfigManager.setGameMid(mContext, mdid);
			ConfigManager.setSdkVersion(mContext, sdkversion);
			ConfigManager.setSdkFloatPosition(mContext, Integer.parseInt(sdkFloatPosition));
			
			SdkConfigManager.setSdkId(mContext, sdkid);
			SdkConfigManager.setSdkFloatSwitch(mContext, floatSwitch);
		}
	}
}
