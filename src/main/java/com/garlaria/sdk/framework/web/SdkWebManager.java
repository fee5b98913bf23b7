/*
 * Static entry points that open web content either as an SdkWebDialog over the caller or in
 * SdkWebActivity, plus a pay dialog built from a PayInfoBean. The "Sdk" variants first run the URL
 * through ReqUtil.buildWebParams and then delegate to the plain variants, so the empty-URL check
 * runs both before and after the parameters are added.
 */
package com.garlaria.sdk.framework.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.pay.PayWebDialog;
import com.garlaria.sdk.framework.utils.ReqUtil;

public class SdkWebManager
{

	public static void showSdkPayDialog(Context context, String host, PayInfoBean payinfo, SdkResultCallback paycallback)
	{
		String url = ReqUtil.buildPayParams(context,host, payinfo, true);
		PayWebDialog payView = new PayWebDialog(context, url, paycallback, payinfo);
		payView.show();
	}
	/**
	 * canBack drives three settings together: close on back, cancelable, and cancel on outside
	 * touch. An empty URL reports onFail and shows nothing. Every dismissal, including those
	 * caused by errors and timeouts, reports onSuccess.
	 */
	public static void showWebDialog(Context context, String url, boolean canBack, boolean isTransparent, final ResultCallback sdkcallback) {
		if (TextUtils.isEmpty(url)) {
			if(sdkcallback!=null)sdkcallback.onFail("地址为空");
			return;
		}
		final SdkWebDialog webDialog;
		
		webDialog = new SdkWebDialog(context);
		webDialog.setTransparent(isTransparent);
		webDialog.setCanBackClose(canBack);
		webDialog.setUrl(url);
		webDialog.setCancelable(canBack);
		webDialog.setCanceledOnTouchOutside(canBack);
		webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(sdkcallback!=null)sdkcallback.onSuccess();
			}
		});
		webDialog.setJsInterface(null);
		webDialog.show();
	}
	public static void showSdkWebDialog(Context context, String url, boolean canBack, boolean isTransparent, ResultCallback sdkcallback) {
		if (TextUtils.isEmpty(url)) {
			if(sdkcallback!=null)sdkcallback.onFail("地址为空");
			return;
		}
		url = addSdkParams(context,url);
		showWebDialog(context,url,canBack,isTransparent,sdkcallback);
	}
	/**
	 * An empty URL returns silently, with no callback to report it.
	 */
	public static void showWebActivity(Context context, String sdkUrl){
		if(TextUtils.isEmpty(sdkUrl)){
			return;
		}
		Intent intent = new Intent(context,SdkWebActivity.class);
		// Needed because the given Context may not be an Activity, and starting an activity from
		// such a context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url",sdkUrl);
		context.startActivity(intent);
	}
	public static void showSdkWebActivity(Context context, String sdkUrl){
		if(TextUtils.isEmpty(sdkUrl)){
			return;
		}
		sdkUrl=addSdkParams(context,sdkUrl);
		showWebActivity(context,sdkUrl);
	}
	public static String addSdkParams(Context context, String sdkUrl){
		return ReqUtil.buildWebParams(context, sdkUrl);
	}
	
	
	
	
}
