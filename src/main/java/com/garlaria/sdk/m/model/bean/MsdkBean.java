package com.garlaria.sdk.m.model.bean;

import android.content.Context;

import java.util.Properties;

/**
 * @Description: TODO(msdk 配置信息，来自assets/garlariaMsdk.ini)
 */
public class MsdkBean {
	/** 渠道号，101和104为自营渠道 **/
	private int sdk;
	/** 1为打开日志 **/
	private int sdkId;
	/** 1为显示渠道闪屏 **/
	private int showSplash;
	/** 1为使用渠道的退出界面 **/
	private int showExit;
	/** 1为推送按间隔时间执行 **/
	private int pushDelay;

	/**
	 * Returns null when no Properties could be read, so MsdkConfig falls back to its defaults. A
	 * missing or unreadable value counts as 0.
	 */
	public static MsdkBean inflactBean(Context context, Properties pro) {
		if (pro == null) {
			return null;
		}
		MsdkBean bean = new MsdkBean();
		bean.sdk = toInt(pro.getProperty("sdk"));
		bean.sdkId = toInt(pro.getProperty("sdk_id"));
		bean.showSplash = toInt(pro.getProperty("show_splash"));
		bean.showExit = toInt(pro.getProperty("show_exit"));
		bean.pushDelay = toInt(pro.getProperty("push_delay"));
		return bean;
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getSdk() {
		return sdk;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public int getSdkId() {
		return sdkId;
	}

	public int getShowSplash() {
		return showSplash;
	}

	public void setShowSplash(int showSplash) {
		this.showSplash = showSplash;
	}

	public int getShowExit() {
		return showExit;
	}

	public void setShowExit(int showExit) {
		this.showExit = showExit;
	}

	public int getPushDelay() {
		return pushDelay;
	}
}
