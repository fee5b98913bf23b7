/*
 * Typed static get and set helpers that forward each call to SharedPreUtil with the fixed store
 * name SPNAME. SdkDataStore extends this class and supplies literal keys.
 */
package com.garlaria.sdk.framework.model.pref;

import android.content.Context;

import com.garlaria.sdk.framework.utils.SharedPreUtil;

public class PrefStore {

	/**
	 * Same name as ConfigBase.SPNAME, so SdkDataStore and ConfigManager address the same store
	 * and, with equal keys, the same entries.
	 */
	public static final String SPNAME = "garlaria_pref";
	
	public static void setStringData(Context context, String key, String value) {
		SharedPreUtil.setStringData(context, SPNAME, key, value);
	}
	
	/**
	 * dValue is handed unchanged to SharedPreUtil; SdkDataStore's getters pass their defaults
	 * through it.
	 */
	public static String getStringData(Context context, String key, String dValue) {
		return SharedPreUtil.getStringData(context, SPNAME, key, dValue);
	}
	public static void setBooleanData(Context context, String key, boolean value) {
		SharedPreUtil.setBooleanData(context, SPNAME, key, value);
	}
	
	public static boolean getBooleanData(Context context, String key, boolean dValue) {
		return SharedPreUtil.getBooleanData(context, SPNAME, key, dValue);
	}
	
	public static void setIntData(Context context, String key, int value) {
		SharedPreUtil.setIntData(context, SPNAME, key, value);
	}
	
	public static int getIntData(Context context, String key, int dValue) {
		return SharedPreUtil.getIntData(context, SPNAME, key, dValue);
	}

	public static long getLongData(Context context, String key, long dValue) {
		return SharedPreUtil.getLongData(context, SPNAME, key, dValue);
	}

	public static void setLongData(Context context, String key, long value) {
		SharedPreUtil.setLongData(context, SPNAME, key, value);
	}
	
	
	
}
