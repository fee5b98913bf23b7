package com.garlaria.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

/**
 * @Description: TODO(m sdk 接口 扩展)
 */
public interface MsdkInterfaceExpand {

	/**
	 * Mirror of MsdkInterface with an m prefix. Only init differs: it takes no app key or
	 * callback.
	 */
	public void mInit(Context context);
	/**
	 * 角色创建时调用
	 * @param map
	 */
	public void mRoleCreate(HashMap<String, String> map);
	/**
	 * 角色等级升级时调用
	 * @param map
	 */
	public void mRoleUpgrade(HashMap<String, String> map);
	/**
	 * 角色进入游戏时调用
	 * @param map
	 */
	public void mRoleEnterGame(HashMap<String, String> map);
	
	/**
	 * 角色信息更新时调用
	 * @param map
	 */
	public void mRoleUpdate(HashMap<String, String> map);
	
	public void mUserLogin(Context context);
	public void mUserSwitch(Context context);
	public void mUserLogout(Context context);
	public void mOpenUserNameAuth(Context context, boolean canCancel);

	public void mUserPay(Context context, HashMap<String, String> map);

	/**
	 * Lifecycle hooks, to be forwarded from the matching Activity callbacks.
	 */
	public void mOnStart();

	public void mOnNewIntent(Intent intent);

	public void mOnResume();

	public void mOnConfigurationChanged(Configuration config);

	public void mOnPause();

	public void mOnStop();

	public void mOnDestroy();

	public void mOnRestart();

	public void mOnActivityResult(int requestCode, int resultCode, Intent data);

	public void mExitGame(Context context);
	
}
