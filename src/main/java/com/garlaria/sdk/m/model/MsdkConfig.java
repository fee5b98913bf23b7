/*
 * Builds an MsdkBean from garlariaMsdk.ini and copies its push delay setting into MConfigManager
 * before returning it.
 */
package com.garlaria.sdk.m.model;

import android.content.Context;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.model.bean.MsdkBean;

import java.util.Properties;

/**
 * @Description: TODO(msdk 配置信息加载类)
 * 参数放在assets/garlariaMsdk.ini 里面
 */
public class MsdkConfig {
	/**msdk文件名leidongMsdk.ini**/
	public static String CONFIG_FILE_NAME = "garlariaMsdk.ini";

	public static MsdkBean initConfig(Context context){
		Properties pro =CommonUtil.readPropertites(context, CONFIG_FILE_NAME);
		MsdkBean initBean = MsdkBean.inflactBean(context, pro);

		// If inflactBean gives null, the defaults are sdk 101 with splash and exit shown.
		if(initBean ==null){
			initBean = new MsdkBean();
			initBean.setSdk(101);
			initBean.setShowSplash(1);
			initBean.setShowExit(1);
		}
		// Only a pushDelay of 1 enables the delay; any other value stores false.
		if(initBean.getPushDelay() == 1){
			MConfigManager.setIsPushDelay(context, true);
		}else{
			MConfigManager.setIsPushDelay(context, false);
		}
		return initBean;
	}
}
