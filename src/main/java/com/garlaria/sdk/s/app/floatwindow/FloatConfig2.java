/*
 * Stores the floating window's settings in a private SharedPreferences file: the last X and Y
 * position of the floating item and one on/off flag per entry (ball, ucenter, msg, gift, cs, bbs,
 * game). Every setter writes through the one Editor made in the constructor and then calls
 * commit(), which writes synchronously, so the value is stored before the setter returns. Getters
 * read straight from the preferences and fall back to fixed defaults when nothing has been saved
 * yet.
 */
package com.garlaria.sdk.s.app.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 悬浮项
 * 
 * 
 */
public class FloatConfig2 {
	private final String sharedPrefsName = "garlaria_float_config";
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Shared by every setter. Each setter commits right after its put, so no setter leaves its
	 * edit pending for a later call.
	 */
	private SharedPreferences.Editor editor;
	private String touchFlagKey = "is_touch";
	private String lastXKey = "float_last_x";
	private String lastYKey = "float_last_y";
	private final String ballKey = "garlaria_float_ball";
	private final String ucenterKey = "garlaria_float_ucenter";
	private final String msgKey = "garlaria_float_msg";
	private final String giftKey = "garlaria_float_gift";
	private final String csKey = "garlaria_float_cs";
	private final String bbsKey = "garlaria_float_bbs";
	private final String gameKey = "garlaria_float_game";
	private final String extraKey = "garlaria_float_extra";

	public FloatConfig2(Context context) {
		this.context = context;
		// MODE_PRIVATE keeps the file readable only by this app. Every instance opens the same
		// named file, so instances see each other's committed values.
		this.prefs = context.getSharedPreferences(sharedPrefsName,
				Context.MODE_PRIVATE);
		editor = this.prefs.edit();
	}

	public void setLastX(float xValue) {
		editor.putFloat(lastXKey, xValue);
		editor.commit();
	}

	public float getLastX() {
		// Returns 0 until setLastX has stored a value. getLastY falls back to 0 in the same way.
		return prefs.getFloat(lastXKey, 0);
	}

	public void setLastY(float yValue) {
		editor.putFloat(lastYKey, yValue);
		editor.commit();
	}

	public float getLastY() {
		return prefs.getFloat(lastYKey, 0);
	}

	public void setTouched() {
		editor.putBoolean(touchFlagKey, true);
		editor.commit();
	}

	/**
	 * Synchronously commits whatever the shared editor holds. All setters here already commit on
	 * their own.
	 */
	public void commit() {
		editor.commit();
	}
	
	public void setBallEnabled(boolean boo) {
		editor.putBoolean(ballKey, boo);
		editor.commit();
	}

	/**
	 * Each entry flag defaults to true, so an entry counts as enabled until its setter stores
	 * false.
	 */
	public boolean isBallEnabled() {
		return prefs.getBoolean(ballKey, true);
	}
	
	public void setUcenterEnabled(boolean boo) {
		editor.putBoolean(ucenterKey, boo);
		editor.commit();
	}

	public boolean isUcenterEnabled() {
		return prefs.getBoolean(ucenterKey, true);
	}
	public void setMsgEnabled(boolean boo) {
		editor.putBoolean(msgKey, boo);
		editor.commit();
	}

	public boolean isMsgEnabled() {
		return prefs.getBoolean(msgKey, true);
	}
	public void setGiftEnabled(boolean boo) {
		editor.putBoolean(giftKey, boo);
		editor.commit();
	}

	public boolean isGiftEnabled() {
		return prefs.getBoolean(giftKey, true);
	}

	public void setCsEnabled(boolean boo) {
		editor.putBoolean(csKey, boo);
		editor.commit();
	}

	public boolean isCsEnabled() {
		return prefs.getBoolean(csKey, true);
	}
	public void setBbsEnabled(boolean boo) {
		editor.putBoolean(bbsKey, boo);
		editor.commit();
	}

	public boolean isBbsEnabled() {
		return prefs.getBoolean(bbsKey, true);
	}
	public void setGameEnabled(boolean boo) {
		editor.putBoolean(gameKey, boo);
		editor.commit();
	}

	public boolean isGameEnabled() {
		return prefs.getBoolean(gameKey, true);
	}
}
