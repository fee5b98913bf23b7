/*
 * Intercepts every WebView navigation. App-scheme and intent URLs go to an external app when one
 * resolves them, tel and mailto open the dialer or mail app, and the custom qq: and weixin:
 * prefixes copy an id and open an app. Any other URL is loaded again in the same WebView with a
 * fixed Referer header. Page start, finish and error events are passed to an optional
 * SdkWebCallback, and SSL errors cancel the load.
 */
package com.garlaria.sdk.framework.web.plugs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.framework.web.SdkWebCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkWebveiwClient extends WebViewClient {
	private Context mContext;
	/**
	 * Null when the one-argument constructor is used, which is why each callback below is
	 * null-checked.
	 */
	private SdkWebCallback mCallback;

	private static final String MAILTO = "mailto:";
	private static final String TEL = "tel:";
	private static final String WEIXIN = "weixin:";
	private static final String QQ = "qq:";

	public SdkWebveiwClient(Context context) {
		mContext = context;
	}

	public SdkWebveiwClient(Context context, SdkWebCallback callback) {
		mCallback = callback;
		mContext = context;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The method always returns true, so the WebView never loads a URL by itself; ordinary
		// links reach the page only through the loadUrl call below. A null URL returns true and is
		// dropped.
		super.shouldOverrideUrlLoading(view, url);
		LogUtil.w("shouldOverrideUrlLoading:"+url);
		if (url != null) {
			if (url.startsWith("weixin://")) {
				handleAppUrl(url);
			}else if(url.startsWith("alipay")){
				handleAppUrl(url);
			}else if(url.startsWith("intent") && url.contains("alipay")){
				handleAlipayWebUrl(url);
			}else if(url.startsWith(TEL)){//标准手机
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				try {
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					showToast(mContext,"未找到拨号应用，无法拨打");
				}
			}else if(url.startsWith(QQ)){//emulate qq
				// substring(3) removes "qq:", so "qq:12345" gives "12345"; further on,
				// substring(7) removes "weixin:" in the same way.
				String qq = url.substring(3);
				openQQ(qq);
			}else if(url.startsWith(WEIXIN)){//emulate weixin
				String wxNumber = url.substring(7);
				String wxPname = "com.tencent.mm";
				// The id is copied only when the package is installed and launched; otherwise only
				// a toast is shown.
				if (CommonUtil.isInstallApp(mContext, wxPname)) {
					CommonUtil.launchApp(mContext, wxPname);
					CommonUtil.copyString2System(mContext,wxNumber,"微信号已复制到粘贴板");
				}else{
					showToast(mContext,"未安装微信，无法打开");
				}

			}else if(url.startsWith(MAILTO)){//标准邮箱
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					mContext.startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
					showToast(mContext,"未安装邮件应用，无法打开");
				}
            }else{
				Map<String, String> extraHeaders = new HashMap<String, String>();
				// Each URL not matched above is loaded again with this Referer added as an extra
				// header.
				extraHeaders.put("Referer", "https://games.example");
				view.loadUrl(url, extraHeaders);
            }
			return true;
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (mCallback != null){
			mCallback.loadError(description);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
		// Cancelling stops the page on any certificate error, and mCallback is not told about it.
		handler.cancel(); 
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mCallback != null){
			mCallback.loadStart(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mCallback != null){
			mCallback.loadFinish();
		}
	}
	
	private void openQQ(String content){
		// The action is replaced with SENDTO before launch. The id is copied before the launch
		// attempt, so it stays on the clipboard even if no app handles imto.
		Intent intent = new Intent("android.intent.action.SEND");
		String toastContent = "已复制QQ号码到剪贴版";
		CommonUtil.copyString2System(mContext, content, toastContent);
		intent.setAction("android.intent.action.SENDTO");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setData(Uri.parse("imto://qq"));
		try {
			mContext.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
			// 防止因为未安装qq却点击qq图标出错
			showToast(mContext,"您的手机未安装手机QQ");
		}
	}

	private void handleAlipayWebUrl(String url){
		try {
			Pattern p = Pattern.compile("scheme=(.*?);");
			Matcher m = p.matcher(url);
			m.find();
			String scheme = m.group(1);
			p = Pattern.compile("package=(.*?);");
			m = p.matcher(url);
			m.find();
			String packageName = m.group(1);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(TextUtils.isEmpty(scheme) ? url : url.replaceFirst("intent", scheme)));
			if (!TextUtils.isEmpty(packageName)) {
				it.setPackage(packageName);
			}
			if (SdkWebJsInterface.checkApkExist(mContext, it)) {
				mContext.startActivity(it);
			}else{
				Toast.makeText(mContext, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handleAppUrl(String url){
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(Uri.parse(url));
		// Checking for a resolving activity first means startActivity is called only when it will
		// not fail with ActivityNotFoundException.
		if (SdkWebJsInterface.checkApkExist(mContext, it)) {
			mContext.startActivity(it);
		}else{
			Toast.makeText(mContext, "没有找到可用的应用.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showToast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
