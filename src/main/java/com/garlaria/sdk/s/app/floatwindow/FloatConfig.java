/*
 * Stores the floating button's state in a private SharedPreferences file: its last dragged
 * position, whether it has ever been tapped, and one show/hide flag for the ball and for each menu
 * item. The constructor opens the file and one editor, and every setter reuses that editor and
 * commits at once, so each change is written before the setter returns. The visibility getters
 * default to true, so a flag that was never written means "show", while the tap flag defaults to
 * false until setIsTouchFW runs.
 */
package com.garlaria.sdk.s.app.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;

public class FloatConfig {
	private Context mContext;
	private SharedPreferences config;
	/**
	 * Shared by every setter; each put is followed by commit(), a synchronous write on the calling
	 * thread, so frequent setters such as the position ones cost one disk write per call.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Name of the preferences file that holds every key below.
	 */
	private final String FloatConfig = "garlaria_float_config";
	// remember last position and touch state
	private String IsTouch = "is_touch";
	private String FloatLastX = "float_last_x";
	private String FloatLastY = "float_last_y";

	/**
	 * Visibility keys; each has a setShow/isShow pair, and the getters return true when the key is
	 * absent.
	 */
	private final String FloatBall = "garlaria_float_ball";
	private final String FloatButtonUcenter = "garlaria_float_ucenter";
	private final String FloatButtonMsg = "garlaria_float_msg";
	private final String FloatButtonGift = "garlaria_float_gift";
	private final String FloatButtonCService = "garlaria_float_cs";
	private final String FloatButtonBBS = "garlaria_float_bbs";
	private final String FloatButtonGame = "garlaria_float_game";
	private final String FloatButtonExtra = "garlaria_float_extra";

	public FloatConfig(Context context) {
		mContext = context;
		// 读取
		config = context.getSharedPreferences(FloatConfig, Context.MODE_PRIVATE);
		// The editor is created once and kept, so later puts and commits all go through this same
		// instance.
		editor = config.edit();
	}

	// remember last X
	public void setFloatLastX(float x) {
		editor.putFloat(FloatLastX, x);
		editor.commit();
	}

	public float getFloatLastX() {
		// Returns 0 when nothing was saved. FloatManager treats 0 for both x and y as "no saved
		// position", so only a position stored at 0,0 reads the same as an unset value.
		return config.getFloat(FloatLastX, 0);
	}

	// remember last Y
	public void setFloatLastY(float y) {
		editor.putFloat(FloatLastY, y);
		editor.commit();
	}

	public float getFloatLastY() {
		return config.getFloat(FloatLastY, 0);
	}

	// 注册触屏
	public void setIsTouchFW() {
		editor.putBoolean(IsTouch, true);
		editor.commit();
	}

	// 获取触屏注册
	public Boolean getIsTouchFW() {
		return config.getBoolean(IsTouch, false);
	}

	/**
	 * Commits whatever is pending on the shared editor; every setter here already commits its own
	 * change.
	 */
	public void EditorCommit() {
		editor.commit();
	}

	public void setShowFloatBall(boolean dvalue) {
		editor.putBoolean(FloatBall, dvalue);
		editor.commit();
	}

	/**
	 * Read by FloatManager.show to decide whether the button is created at all.
	 */
	public boolean isShowFloatBall() {
		return config.getBoolean(FloatBall, true);
	}

	public void setShowFloatButtonUcenter(boolean dvalue) {
		editor.putBoolean(FloatButtonUcenter, dvalue);
		editor.commit();
	}

	public boolean isShowFloatButtonUcenter() {
		return config.getBoolean(FloatButtonUcenter, true);
	}

	public void setShowFloatButtonMsg(boolean dvalue) {
		editor.putBoolean(FloatButtonMsg, dvalue);
		editor.commit();
	}

	public boolean isShowFloatButtonMsg() {
		return config.getBoolean(FloatButtonMsg, true);
	}

	public void setShowFloatButtonGift(boolean dvalue) {
		editor.putBoolean(FloatButtonGift, dvalue);
		editor.commit();
	}

	public boolean isShowFloatButtonGift() {
		return config.getBoolean(FloatButtonGift, true);
	}

	public void setShowFloatButtonCService(boolean dvalue) {
		editor.putBoolean(FloatButtonCService, dvalue);
		editor.commit();
	}

	public boolean isShowFloatButtonCService() {
		return config.getBoolean(FloatButtonCService, true);
	}

	public void setShowFloatButtonBBS(boolean dvalue) {
		editor.putBoolean(FloatButtonBBS, dvalue);
		editor.commit();
	}

	public boolean isShowFloatButtonBBS() {
		return config.getBoolean(FloatButtonBBS, true);
	}

	public void setShowFloatButtonGame(boolean dvalue) {
		editor.putBoolean(FloatButtonGame, dvalue);
		editor.commit();
	}

	public boolean isShowFloatButtonGame() {
		return config.getBoolean(FloatButtonGame, true);
	}

	public void setShowFloatButtonExtra(boolean dvalue) {
		editor.putBoolean(FloatButtonExtra, dvalue);
		editor.commit();
	}

	public boolean isShowFloatButtonExtra() {
		return config.getBoolean(FloatButtonExtra, true);
	}

}
