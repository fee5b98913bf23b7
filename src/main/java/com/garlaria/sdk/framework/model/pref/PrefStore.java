package com.garlaria.sdk.framework.model.pref;

import android.content.Context;

import com.garlaria.sdk.framework.utils.PrefStorage;

public class PrefStore {

	public static final String SPNAME = "garlaria_pref";
	
	public static void setStringData(Context context, String key, String value) {
		PrefStorage.putString(context, SPNAME, key, value);
	}
	
	public static String getStringData(Context context, String key, String dValue) {
		return PrefStorage.getString(context, SPNAME, key, dValue);
	}
	public static void setBooleanData(Context context, String key, boolean value) {
		PrefStorage.putBoolean(context, SPNAME, key, value);
	}
	
	public static boolean getBooleanData(Context context, String key, boolean dValue) {
		return PrefStorage.getBoolean(context, SPNAME, key, dValue);
	}
	
	public static void setIntData(Context context, String key, int value) {
		PrefStorage.putInt(context, SPNAME, key, value);
	}
	
	public static int getIntData(Context context, String key, int dValue) {
		return PrefStorage.getInt(context, SPNAME, key, dValue);
	}

	public static long getLongData(Context context, String key, long dValue) {
		return PrefStorage.getLong(context, SPNAME, key, dValue);
	}

	public static void setLongData(Context context, String key, long value) {
		PrefStorage.putLong(context, SPNAME, key, value);
	}
	
	
	
}
