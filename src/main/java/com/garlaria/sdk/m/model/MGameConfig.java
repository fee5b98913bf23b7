/*
 * Reads the game's gid, pid, mid, sdkversion and sdk_debug from garlariaGame.ini and toasts the
 * first problem it finds. It then saves the ids through ConfigManager and returns them in an
 * MAppBean.
 */
package com.garlaria.sdk.m.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.model.bean.MAppBean;

import java.util.Properties;

/**   
 * @Description: TODO(游戏参数加载类)
 */
public class MGameConfig {
	/** 游戏参数文件名leidongGame.ini**/
	public static String CONFIG_FILE_NAME = "garlariaGame.ini";

	/**
	 * Reads assets/garlariaGame.ini. Returns null only when no Properties could be read.
	 */
	public static MAppBean initConfig(Context context){
		MAppBean bean =new MAppBean();
		Properties pro=CommonUtil.readPropertites(context, CONFIG_FILE_NAME);
		if(pro!=null){
			String gid=pro.getProperty("gid");
			String pid=pro.getProperty("pid");
			String mid=pro.getProperty("mid");
			String sdkver=pro.getProperty("sdkversion");
			String debug=pro.getProperty("sdk_debug");
			// Only one toast appears per call: the first failing check ends the chain.
			if(TextUtils.isEmpty(gid)){
				showToast(context,"please cheak assets/garlariaGame.ini，gid is null!");
			}else if(TextUtils.isEmpty(pid)){
				showToast(context,"please cheak assets/garlariaGame.ini，pid  is null!");
			}else if(TextUtils.isEmpty(mid)){
				showToast(context,"please cheak assets/garlariaGame.ini，mid  is null!");
			}else if(TextUtils.isEmpty(sdkver)){
				showToast(context,"please cheak assets/garlariaGame.ini，sdkversion is null!");
			}else if(!"2.0.0".equals(sdkver)){			
				showToast(context,"please cheak assets/garlariaGame.ini，sdkversion is old!");				
			}else if(TextUtils.isEmpty(debug)){
				// Reached only when every earlier check passed.
				debug="0";
			}
			// These writes and the returned bean happen even when a check above failed.
			ConfigManager.setGameId(context,gid);
			ConfigManager.setGamePid(context, pid);
			ConfigManager.setGameMid(context,mid);
			ConfigManager.setSdkVersion(context, sdkver);
			bean.setGid(gid);
			bean.setPid(pid);
			bean.setMid(mid);
			bean.setSdkVer(sdkver);
			// Only the string 1 turns debug on; null or 0 leaves it off.
			bean.setDebug("1".equals(debug));
			return bean;
		}
		return null;
	}
	
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	
}
