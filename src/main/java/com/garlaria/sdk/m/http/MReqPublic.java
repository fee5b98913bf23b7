/*
 * Static entry points that need only a Context: mLogin builds a throwaway MReqManager for a login
 * call, and request sends any URL with ReqUtil's common parameters and no loading dialog.
 */
package com.garlaria.sdk.m.http;

import android.content.Context;

import com.garlaria.sdk.framework.http.HttpBean;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.http.HttpManager;
import com.garlaria.sdk.framework.utils.ReqUtil;
import com.garlaria.sdk.m.utils.LogHelper;

import java.util.HashMap;

public class MReqPublic {

	/**  渠道sdk登录请求  **/
	public static void mLogin(Context context, String mLoginData, HttpCallBack reqestCallback, boolean isShowDialog) {
		new MReqManager(context).requestLogin(mLoginData, reqestCallback, isShowDialog);
	}


	/************************* 基础Http请求方法  **********************************/

	/**
	 * 普通请求（POST或GET）
	 */
	public static void request(Context context, String type, String url,  HashMap<String, String> params, HttpCallBack reqestCallback) {
		HttpBean bean = new HttpBean();
		bean.setReqUrl(url);
		bean.setParams(ReqUtil.addCommonParams(context, params));
		bean.setLoading(false);
		bean.setLoadingText("");

		// A fresh HttpManager per call, so no state is shared between calls made through this
		// class.
		HttpManager httpManager = new HttpManager(context);
		httpManager.setIsShowLog(LogHelper.debugEnabled);

		// Only the exact string POST sends a POST; any other type, null included, sends a GET.
		if (MReqManager.POST.equals(type)) {
			httpManager.post(bean, reqestCallback);
		}else {
			httpManager.get(bean, reqestCallback);
		}
	}



}
