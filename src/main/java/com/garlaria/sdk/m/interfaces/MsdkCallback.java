package com.garlaria.sdk.m.interfaces;

import android.os.Bundle;

/**   
 * @Description: TODO(sdk 结果回调)
 */
public interface MsdkCallback {
	/**
	 * @Title: onSuccess
	 * @Description: 请求成功时的回调
	 */
	public void onSuccess(Bundle data);
	/**
	 * @Title: onFail
	 * @Description: 请求失败时的回调
	 */
	public void onFail(String errorMsg);
}
