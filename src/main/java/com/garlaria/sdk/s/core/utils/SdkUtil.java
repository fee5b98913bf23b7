/*
 * Static helpers that open SDK web pages in three ways: an in-app web dialog, a dedicated
 * SdkWebActivity, or an outside handler through CommonUtil.toUri. The SDK's request parameters are
 * added to the URL by ReqUtil.buildWebParams (directly or through SdkWebManager.addSdkParams)
 * before the page is shown. The exception is showWebActivity, which passes the URL through
 * unchanged. exitWebDialog builds and configures the dialog itself rather than going through
 * SdkWebManager.
 */
package com.garlaria.sdk.s.core.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ReqUtil;
import com.garlaria.sdk.framework.web.SdkWebDialog;
import com.garlaria.sdk.framework.web.SdkWebManager;
import com.garlaria.sdk.s.core.activity.SdkWebActivity;

public class SdkUtil {
	
	/**
	 * 在SDK内部打开网页，需要设置url
	 * @param context
	 * @param url
	 * @param canBack 是否可退出网络弹框
	 * @param sdkcallback
	 */
	public static void openWebDialog(Context context, String url, boolean canBack, boolean isTransparent, ResultCallback sdkcallback){
		// Everything, including parameter building and callbacks, is left to SdkWebManager.
		SdkWebManager.showSdkWebDialog(context, url, canBack, isTransparent, sdkcallback);
	}
	/***
	 * 以Activity方式打开网页
	 * @param context
	 * @param url
	 */
	public static void openWebActivity(Context context, String url) {
		showSdkWebActivity(context, url);
	}
	
	public static void exitWebDialog(final Context context, String url, final boolean canBack, final boolean isTransparent, Object JsObject, final ResultCallback sdkcallback) {
		// Parameters are added before the check, so the emptiness test applies to the built URL;
		// an empty result reports onFail and no dialog is created.
		String strUrl = ReqUtil.buildWebParams(context, url);
	    if (TextUtils.isEmpty(strUrl)) {
	      if (sdkcallback != null){
	    	  sdkcallback.onFail("地址为空");
	      }
	      return;
	    }
	    SdkWebDialog webDialog = new SdkWebDialog(context);
	    webDialog.setTransparent(isTransparent);
	    webDialog.setCanBackClose(canBack);
	    webDialog.setUrl(strUrl);
	    // canBack governs the back key, cancelability and outside-touch closing together, so a
	    // non-closable dialog can only be dismissed by the page or code.
	    webDialog.setCancelable(canBack);
	    webDialog.setCanceledOnTouchOutside(canBack);
	    webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	      public void onDismiss(DialogInterface dialog) {
	        // onSuccess fires on every dismissal, however the dialog was closed.
	        if (sdkcallback != null){
	        	sdkcallback.onSuccess();
	        }
	      }
	    });
	    // The JavaScript bridge object is attached before show(), passed through as given, null
	    // included.
	    webDialog.setJsInterface(JsObject);
	    webDialog.show();
	}
	
	
	public static void showWithOtherWebsite(Context context, String sdkUrl) {
	    // Only null is rejected; an empty string still goes on to addSdkParams.
	    if (sdkUrl == null) {
	      return;
	    }
	    CommonUtil.toUri(context,SdkWebManager.addSdkParams(context, sdkUrl));
	  }
	
	public static void showWebActivity(Context context, String sdkUrl) {
	    if (TextUtils.isEmpty(sdkUrl)) {
	      return;
	    }
	    Intent intent = new Intent(context, SdkWebActivity.class);
	    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
	    // Context, so callers may pass an application context.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The URL is forwarded unchanged under the "url" extra; no SDK parameters are added here.
	    intent.putExtra("url", sdkUrl);
	    context.startActivity(intent);
	  }
	
	public static void showSdkWebActivity(Context context, String sdkUrl) {
	    if (TextUtils.isEmpty(sdkUrl)) {
	      return;
	    }
	    // The raw URL is checked first, and showWebActivity checks the built URL again, so an
	    // empty built result also opens nothing.
	    SdkUtil.showWebActivity(context, SdkUtil.addSdkParams(context, sdkUrl));
	  }
	
	public static String addSdkParams(final Context context,String sdkUrl){
	    return ReqUtil.buildWebParams(context, sdkUrl);
	}
	
}
