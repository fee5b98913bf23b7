/*
 * Static helpers that open web content. showWebDialog hands everything to SdkWebManager. openUrl
 * and resolveAndOpen pass the URL through ReqParamsUtil.buildWebParams, then startWebActivity
 * launches SdkWebActivity with the result under the "url" extra. A null or empty URL starts
 * nothing.
 */
package com.garlaria.sdk.s.core.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.utils.ReqParamsUtil;
import com.garlaria.sdk.framework.web.SdkWebManager;
import com.garlaria.sdk.s.core.activity.SdkWebActivity;

public class WebUtils {
    
    /**
     * show webview
     * @param context
     * @param url  
     * @param cancelable
     * @param cancelOnTouchOutside
     * @param callback
     */
    public static void showWebDialog(Context context,String url,boolean cancelable,boolean cancelOnTouchOutside,ResultCallback callback) {
    	SdkWebManager.showSdkWebDialog(context,url,cancelable,cancelOnTouchOutside,callback);
    }
    
    public static void openUrl(Context activity, String url) {
        resolveAndOpen(activity,url);
    }
    
    public static void startWebActivity(Context activity, String url) {
        if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity,SdkWebActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application context,
            // start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }
    
    public static void resolveAndOpen(Context activity,String url) {
        if(!TextUtils.isEmpty(url)) {
            // The raw URL is checked for emptiness here, and the resolved URL is checked again
            // inside startWebActivity.
            startWebActivity(activity, resolveUrl(activity,url));
        }
    }
    
    public static String resolveUrl(Context context,String url){
    	return ReqParamsUtil.buildWebParams(context, url);
    }

}
