/*
 * Shows a full-screen WebView inside a dialog, loads a configured URL and watches each page load
 * with a timeout. Setters must be called before show(). show() runs onCreate on first use, which
 * builds the WebView and its clients; it then registers a JavaScript bridge and posts the first
 * load. Each page start arms a 5-second timeout and shows a loading dialog. A finished page
 * cancels the timeout and reveals the WebView. A timeout retries through showWebHandler until a
 * per-URL count kept in WebViewPrefs reaches three. Errors and close requests end in closeHandler
 * dismissing the dialog.
 */
package com.garlaria.sdk.framework.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.framework.view.loading.LoadingDialog;
import com.garlaria.sdk.framework.web.plugs.SdkWebChromeClient;
import com.garlaria.sdk.framework.web.plugs.SdkWebJsInterface;
import com.garlaria.sdk.framework.web.plugs.SdkWebveiwClient;
import com.garlaria.sdk.framework.web.webview.BackgroundHandler;
import com.garlaria.sdk.framework.web.webview.WebViewBase;
import com.garlaria.sdk.framework.web.webview.WebViewPrefs;

public class SdkWebDialog extends Dialog {
	private Context mContext;
	private WebViewBase webView;
	private String currentUrl;
	/**
	 * Exposed to page JavaScript under the name fmWebUtils; when it is null, show() builds a
	 * WebJsInterface instead.
	 */
	private Object JsObject;
	private SdkWebChromeClient sdkWebChromeClient;
	private LoadingDialog waitDialog;
	/**
	 * The single pending timeout task, replaced on every page start, so only the most recent load
	 * can time out.
	 */
	private Runnable runnable;
	/**
	 * Milliseconds, used both to schedule the timeout task and to judge through WebViewPrefs
	 * whether a finished page arrived in time.
	 */
	private long LOAD_TIMEOUT = 5 * 1000;
	/**
	 * A timed-out URL is reloaded only while its stored count is below this cap of 3.
	 */
	private final int RETRY_LOAD_COUNTS = 3;

	private boolean isTransparent = false;
	private boolean isCanBackClose = false;

	public SdkWebDialog(Context context) {
		super(context);
		mContext = context;
	}
	public void setUrl(String url){
		this.currentUrl = url;
	}
	public void setTransparent(boolean isTrue){
		this.isTransparent =isTrue;
	}
	public void setCanBackClose(boolean isTrue){
		this.isCanBackClose =isTrue;
	}
	public void setJsInterface(Object js){
		this.JsObject =js;
	}

	public WebView getWebview() {
		return webView;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme_main", "style", mContext));

		LinearLayout fatherView = new LinearLayout(mContext);
		fatherView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		fatherView.setBackgroundDrawable(null);

		webView = new WebViewBase(mContext);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		fatherView.addView(webView);
		setContentView(fatherView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		webView.setEnableHardwareAccelerated(false);
		// Keeps the keyboard hidden at first and resizes the window when it opens, so web form
		// fields stay reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The chrome client gets webLoadCallback so progress percentages reach the loading dialog
		// text.
		sdkWebChromeClient = new SdkWebChromeClient(mContext, webLoadCallback);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebViewClient(new myWebViewClient(mContext));
		webView.setWebChromeClient(sdkWebChromeClient);
		String uaName = webView.getSettings().getUserAgentString();
		// String.replace swaps every occurrence of "Android" in the default user agent, so pages
		// can recognise this WebView by the added "FMWebView" token.
		webView.getSettings().setUserAgentString(uaName.replace("Android", "Android FMWebView"));
	}

	@SuppressLint("JavascriptInterface")
	public void show() {
		// super.show() triggers onCreate on first show, and webView exists only after that, so the
		// bridge has to be added after this call.
		super.show();
		if (JsObject == null) {
			webView.addJavascriptInterface(new WebJsInterface(mContext), "fmWebUtils");
		} else {
			webView.addJavascriptInterface(JsObject, "fmWebUtils");
		}
		// The load runs 100 ms later in showWebHandler. The WebView stays hidden until
		// onPageFinished makes it visible, so a partly drawn page is not shown.
		showWebHandler.sendEmptyMessageDelayed(0, 100);
		webView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Acts on every message whatever its what value, so the first load, refreshes and timeout
	 * retries all reload currentUrl. An empty URL or no network shows a toast and dismisses the
	 * dialog one second later.
	 */
	Handler showWebHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (TextUtils.isEmpty(currentUrl)) {
				Toast.makeText(mContext, "网页已消失，即将关闭..", Toast.LENGTH_SHORT).show();
				closeHandler.sendEmptyMessageDelayed(0, 1000);
				return;
			} else {
				if (CommonUtil.isNetConnected(mContext)) {
					webView.loadUrl(currentUrl);
					if (isTransparent) {
						webView.setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					Toast.makeText(mContext, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
					closeHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
	};
	/**
	 * Any message dismisses the dialog; callers post with a delay so that a toast can appear
	 * first.
	 */
	Handler closeHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			SdkWebDialog.this.dismiss();
		};
	};

	/**
	 * Creates the loading dialog once and reuses it, and skips show() when it is already visible,
	 * so repeated page starts do not stack dialogs.
	 */
	private void showWaitDialog(Context context) {
		if (context != null) {
			if (waitDialog == null) {
				waitDialog = new LoadingDialog(context);
				waitDialog.setCanceledOnTouchOutside(false);
			}
			if (waitDialog != null && waitDialog.isShowing() == false) {
				waitDialog.show();
			}
		}
	}
	private void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}
	/**
	 * Text changes only while the dialog is visible, so progress reported before a page start is
	 * dropped.
	 */
	private void updateWaitDialog(String msg) {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.setLoadingMessage(msg);
		}
	}

	/**
	 * Only progress is acted on. The garlaria_loading string resource gets the number and a
	 * percent sign appended, so progress 42 shows that text followed by "42%".
	 */
	SdkWebCallback webLoadCallback = new SdkWebCallback() {
		@Override
		public void loading(int progress) {
			String loadingMsg = CommonUtil.getStringByName("garlaria_loading", mContext);
			updateWaitDialog(loadingMsg + progress + "%");
		}
		@Override
		public void loadStart(String url) {

		}
		@Override
		public void loadFinish() {

		}
		@Override
		public void loadError(String error) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through web history first. At the first page it closes only when
		// isCanBackClose is set, and the key is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if(isCanBackClose)dismiss();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reloads after 200 ms, and the page it reloads is the last URL reported by onPageStarted,
	 * which can differ from the one given to setUrl.
	 */
	public void refreshWeb() {
		showWebHandler.sendEmptyMessageDelayed(0, 200);
	}

	public void closeWeb() {
		closeHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onStop() {
		super.onStop();
		removeTimeoutCheckingRunnable(); // 对话框已关闭，不再检查超时
	}

	/**
	 * Nulling the field makes later calls no-ops, so onStop, onDestroy and the clients can all
	 * call this safely.
	 */
	private void removeTimeoutCheckingRunnable() {
		if (runnable != null) {
			BackgroundHandler.removeCallbacks(runnable);
			runnable = null;
		}
	}

	/**
	 * Same timeout-and-retry handling as myWebViewClient; the pre-increment inside the log line
	 * saves the same count that myWebViewClient saves.
	 */
	public class RetryWebViewClient extends SdkWebveiwClient {
		public RetryWebViewClient(Context context) {
			super(context);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.w("myWeb onPageStarted");
			super.onPageStarted(view, url, favicon);
			// Storing the started URL makes retries and refreshes reload the page actually being
			// navigated to, including redirect targets.
			currentUrl = url;
			removeTimeoutCheckingRunnable(); // 将每一次开始加载都需要将前面的监听一并移除，只检查当前请求。
			// 创建一个监听当前加载url的runnable
			runnable = new Runnable() {
				public void run() {
					LogUtil.w("myWeb timeout..");
					// Feeds a made-up timeout into the same error path that real WebView errors
					// use.
					onReceivedError(view, WebViewClient.ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
				}
			};
			// 在LOAD_TIMEOUT内如果没有调onPageFinished则删去给onReceivedError发送消息
			BackgroundHandler.postDelayed(runnable, LOAD_TIMEOUT);
			// The start time is stored per URL so that onPageFinished can tell whether the load
			// finished within LOAD_TIMEOUT.
			WebViewPrefs.saveTime(mContext, url, System.currentTimeMillis());
			showWaitDialog(mContext);
		}

		public void onPageFinished(WebView view, String url) {
			LogUtil.w("myWeb onPageFinished");
			super.onPageFinished(view, url);
			removeTimeoutCheckingRunnable(); // 销毁监测
			// An on-time finish resets the count to 1, so a later timeout on this URL allows two
			// reloads (1 to 2, then 2 to 3) before giving up.
			if (WebViewPrefs.isWithinTime(mContext, url, LOAD_TIMEOUT)) {
				LogUtil.i("当前页面:超时前加载完成");
				// 正常加载
				WebViewPrefs.saveCount(mContext, url, 1); // 设置当前加载次数为1，防止多次加载
			} else {
				LogUtil.i("当前页面:超时后加载完成");
			}
			hideWaitDialog();
			webView.setVisibility(View.VISIBLE);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failedUrl) {
			LogUtil.w("myWeb onReceivedError");
			removeTimeoutCheckingRunnable();
			if (WebViewClient.ERROR_TIMEOUT == errorCode) {
				int count = WebViewPrefs.getCount(mContext, failedUrl);
				if (count < RETRY_LOAD_COUNTS) {
					// 小于规定重试次数，则加载
					LogUtil.w("超时处理，准备加载第" + ++count + "次");
					WebViewPrefs.saveCount(mContext, failedUrl, count);
					showWebHandler.sendEmptyMessageDelayed(1, 500);
				} else {
					// 超过重试次数，则提示并关闭
					showErrorWebHandler.sendEmptyMessageDelayed(1, 200);
				}
			} else {
				// 如果不是超时错误，就提示错误
				showErrorWebHandler.sendEmptyMessageDelayed(1, 200);
			}
		}

		@Override
		@TargetApi(Build.VERSION_CODES.FROYO)
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			LogUtil.w("myWeb onReceivedSslError");
			handler.cancel();
		};

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * The client that onCreate installs. It records each started URL, times the load and drives
	 * retries.
	 */
	public class myWebViewClient extends SdkWebveiwClient {
		public myWebViewClient(Context context) {
			super(context);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.w("myWeb onPageStarted");
			super.onPageStarted(view, url, favicon);
			currentUrl = url;
			removeTimeoutCheckingRunnable(); // 将每一次开始加载都需要将前面的监听一并移除，只检查当前请求。
			// 创建一个监听当前加载url的runnable
			runnable = new Runnable() {
				public void run() {
					LogUtil.w("myWeb timeout..");
					onReceivedError(view, WebViewClient.ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
				}
			};
			// 在LOAD_TIMEOUT内如果没有调onPageFinished则删去给onReceivedError发送消息
			BackgroundHandler.postDelayed(runnable, LOAD_TIMEOUT);
			WebViewPrefs.saveTime(mContext, url, System.currentTimeMillis());
			showWaitDialog(mContext);
		}

		public void onPageFinished(WebView view, String url) {
			LogUtil.w("myWeb onPageFinished");
			super.onPageFinished(view, url);
			// Cancelling before the time check means a finish that lands after the timeout has
			// fired leaves the retry that was already posted in place.
			removeTimeoutCheckingRunnable(); // 销毁监测
			if (WebViewPrefs.isWithinTime(mContext, url, LOAD_TIMEOUT)) {
				LogUtil.i("当前页面:超时前加载完成");
				// 正常加载
				WebViewPrefs.saveCount(mContext, url, 1); // 设置当前加载次数为1，防止多次加载
			} else {
				LogUtil.i("当前页面:超时后加载完成");
			}
			hideWaitDialog();
			webView.setVisibility(View.VISIBLE);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failedUrl) {
			LogUtil.w("myWeb onReceivedError");
			removeTimeoutCheckingRunnable();
			// Only timeouts retry. With a stored count of 1 the log names attempt 2, count 2 is
			// saved, and showWebHandler reloads after 500 ms. At a count of 3, or for any other
			// error code, the toast-and-close path runs instead.
			if (WebViewClient.ERROR_TIMEOUT == errorCode) {
				int count = WebViewPrefs.getCount(mContext, failedUrl);
				if (count < RETRY_LOAD_COUNTS) {
					// 小于规定重试次数，则加载
					LogUtil.w("超时处理，准备加载第" + (count + 1) + "次");
					WebViewPrefs.saveCount(mContext, failedUrl, ++count);
					showWebHandler.sendEmptyMessageDelayed(1, 500);
				} else {
					// 超过重试次数，则提示并关闭
					showErrorWebHandler.sendEmptyMessageDelayed(1, 200);
				}
			} else {
				// 如果不是超时错误，就提示错误
				showErrorWebHandler.sendEmptyMessageDelayed(1, 200);
			}
		}

		@Override
		@TargetApi(Build.VERSION_CODES.FROYO)
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			LogUtil.w("myWeb onReceivedSslError");
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		};

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Shows the toast and dismisses the dialog one second later; it serves both exhausted retries
	 * and non-timeout errors.
	 */
	Handler showErrorWebHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			Toast.makeText(mContext, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
			closeHandler.sendEmptyMessageDelayed(0, 1000);
		};
	};

	/**
	 * The constructor casts the context to Activity, so a dialog built with any other Context
	 * throws ClassCastException when show() creates this interface.
	 */
	public class WebJsInterface extends SdkWebJsInterface {
		public WebJsInterface(Context context) {
			super((Activity) context, webView);
		}

		@Override
		@JavascriptInterface
		public void enRefresh() {
			super.enRefresh();
			LogUtil.i("wap 调用enRefresh");
			refreshWeb();
		}

		@Override
		@JavascriptInterface
		public void enClose() {
			super.enClose();
			LogUtil.i("wap 调用enClose");
			closeWeb();
		}
	}

	/**
	 * Every download the WebView starts is passed, by URL only, to CommonUtil.toUri.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			CommonUtil.toUri(mContext, url);
		}
	}
	private class DownloadStartListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			CommonUtil.toUri(mContext, url);
		}
	}

	/**
	 * 关闭加载进度框、清除加载记录，并销毁WebView
	 */
	public void onDestroy() {
		LogUtil.i("myWeb被销毁，先关闭加载进度框");
		hideWaitDialog();
		WebViewPrefs.clear(mContext);
		removeTimeoutCheckingRunnable();
		// webView is created only in onCreate, so this needs the dialog to have been shown at
		// least once.
		webView.destroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chrome client is null until onCreate runs, so results that arrive earlier are
		// ignored.
		if (sdkWebChromeClient != null)
			sdkWebChromeClient.onActivityResult(requestCode, resultCode, data);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if (sdkWebChromeClient != null)
			sdkWebChromeClient.onActivityResultAboveL(requestCode, resultCode, data);
	}


	interface sdkWebDialogLisenter{
		void userLogout();
		void userSwitch();
	}
}
