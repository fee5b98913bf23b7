package com.garlaria.sdk.m.interfaces;

/**   
 * @Description: TODO(请求结果回调)
 */
public interface MResultCallback {
	/**
	 * @Title: onSuccess
	 * @Description: 请求成功时的回调
	 */
	public void onSuccess();
	/** 
	 * @Title: onFail 
	 * @Description: 请求失败时的回调
	 */
	public void onFail(String errorMsg);
}
