/*
 * Shows a centered dialog-style activity that loads the URL from the "url" intent extra into a
 * WebView, with a loading dialog, a timeout-driven retry and a JavaScript bridge. onCreate sizes
 * the content panel, builds the WebView and posts to showWebHandler. That handler loads
 * currentUrl, or shows a toast and finishes through closeHandler when there is no URL or no
 * network. myWebViewClient starts a 5 second timeout task on each page start and clears it on
 * finish or error. On timeout it reloads while the per-URL count kept in WebViewPrefs is below
 * RETRY_LOAD_COUNTS, then falls back to showErrorWebHandler; onDestroy clears those prefs, pending
 * messages and the WebView.
 */
package com.garlaria.sdk.m.activity;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.view.loading.LoadingDialog;
import com.garlaria.sdk.framework.web.SdkWebCallback;
import com.garlaria.sdk.framework.web.plugs.SdkWebChromeClient;
import com.garlaria.sdk.framework.web.plugs.SdkWebJsInterface;
import com.garlaria.sdk.framework.web.plugs.SdkWebveiwClient;
import com.garlaria.sdk.framework.web.webview.BackgroundHandler;
import com.garlaria.sdk.framework.web.webview.WebViewBase;
import com.garlaria.sdk.framework.web.webview.WebViewPrefs;
import com.garlaria.sdk.m.utils.LogHelper;

public class SdkCustomerServiceActivity extends Activity{
	   private RelativeLayout garlaria_customer_rl;
	    private WebViewBase webView;
		private Context mContext;		
		private LoadingDialog waitDialog;
		private String currentUrl;
	    /**
	     * Milliseconds a page may take between onPageStarted and onPageFinished before the timeout
	     * task reports ERROR_TIMEOUT; onPageFinished also uses it as the window passed to
	     * WebViewPrefs.isWithinTime.
	     */
	    private long LOAD_TIMEOUT = 5*1000;
	    private SdkWebChromeClient sdkWebChromeClient;
	    /**
	     * Per-URL retry limit: a timeout triggers a reload only while the stored count is below 3.
	     */
	    private final int RETRY_LOAD_COUNTS = 3;
	    private int screenWidth;
	    private int screenheight;
	    /**
	     * Pending timeout task on BackgroundHandler; at most one is held, because each page start
	     * and each removeTimeoutCheckingRunnable call drops the previous one.
	     */
	    private Runnable runnable;
	    private boolean isTransparent = false;
		    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    mContext =this;
			// Touches outside the dialog-style window do not close it; only the close button, the
			// back key, JavaScript enClose or a failure path finish the activity.
			setFinishOnTouchOutside(false);
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);  
	        DisplayMetrics outMetrics = new DisplayMetrics();  
	        windowManager.getDefaultDisplay().getMetrics(outMetrics);  
	        screenWidth = outMetrics.widthPixels;  
	        screenheight = outMetrics.heightPixels;
			Intent intent = getIntent();
			currentUrl = intent.getStringExtra("url");
			System.out.println("Web页加载url:"+currentUrl);
			// With no URL the layout is never inflated; showWebHandler then sees the empty URL,
			// shows a toast and closes one second later.
			if(TextUtils.isEmpty(currentUrl)){
				showWebHandler.sendEmptyMessageDelayed(0,100);
				return;
			}

			setContentView(CommonUtil.getResourcesID("garlaria_dialog_customer", "layout", mContext));
            FrameLayout.LayoutParams lParams;
            // Landscape sizes both sides from the width: a 1920-pixel width gives a 1248 by 748
            // panel, since 1920 × 0.39 truncates to 748. Portrait uses 90% of the width and 65% of
            // the height, so 1080 by 1920 gives 972 by 1248.
            if(CommonUtil.isScreenLandscape(mContext)){
            	lParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.65), (int)(screenWidth * 0.65 * 0.6));

            }else{
            	lParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.9), (int)(screenheight * 0.65));
            }
            lParams.gravity = Gravity.CENTER;
            LinearLayout layout = (LinearLayout)findViewById(CommonUtil.getResourcesID("garlaria_customer_content", "id", mContext));
    		layout.setLayoutParams(lParams);
    		
            ImageView titleView=(ImageView)findViewById(CommonUtil.getResourcesID("garlaria_customer_title", "id", mContext));
    		ImageView close=(ImageView)findViewById(CommonUtil.getResourcesID("garlaria_customer_close", "id", mContext));
		      garlaria_customer_rl = (RelativeLayout)findViewById(CommonUtil.getResourcesID("garlaria_customer_rl", "id", mContext));
		      // The WebView is created in code and added to the layout's RelativeLayout container,
		      // which it fills.
		      webView = new WebViewBase(mContext);
		      RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams (
		                RelativeLayout.LayoutParams.MATCH_PARENT,
		                RelativeLayout.LayoutParams.MATCH_PARENT); 
		      webView.setLayoutParams(lp);
		      garlaria_customer_rl.addView(webView);

		      close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			webView.setEnableHardwareAccelerated(false);
			// Keeps the keyboard hidden at start and resizes the window when it opens, so page
			// inputs stay reachable.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    	sdkWebChromeClient=new SdkWebChromeClient(mContext,webLoadCallback);
			webView.setDownloadListener(new MyWebViewDownLoadListener());
			webView.setWebViewClient(new myWebViewClient(mContext));
			webView.setWebChromeClient(sdkWebChromeClient);
			String uaName = webView.getSettings().getUserAgentString();
			// Every "Android" token in the default user agent gets " FMWebView" appended, which
			// lets served pages detect this container.
			webView.getSettings().setUserAgentString(uaName.replace("Android","Android FMWebView"));//加入附加的user-agent信息
			// Pages reach JsObj as window.fmWebUtils, and its enRefresh and enClose work through
			// the handlers below.
			webView.addJavascriptInterface(new JsObj(mContext), "fmWebUtils");
			// Loading is deferred 100 ms through the handler, so the first load and later reloads
			// share one path; the WebView stays invisible until onPageFinished shows it.
			showWebHandler.sendEmptyMessageDelayed(0,100);
			webView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Creates the loading dialog once and reuses it; showing is skipped when it is already up, so
	 * repeated page starts do not stack dialogs.
	 */
	private void showWaitDialog(Context context) {
    	if (context != null) {
    		if (waitDialog == null) {
    			waitDialog = new LoadingDialog(context);
    			waitDialog.setCanceledOnTouchOutside(false);
    		}
    		if (waitDialog!=null&&!waitDialog.isShowing()) {
    			waitDialog.show();
    		}
    	}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes the whole activity rather than stepping back through the WebView history.
	    if (keyCode == KeyEvent.KEYCODE_BACK ){
	    	finish();
	    	return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
    
    private void hideWaitDialog() {
		if (waitDialog!=null&&waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Only changes the text of a dialog that is already showing; progress that arrives before
	 * onPageStarted or after dismissal is dropped.
	 */
	private void updateWaitDialog(String message) {
		if (waitDialog!=null&&waitDialog.isShowing()) {
			waitDialog.setLoadingMessage(message);
		}
	}
	
    /**
     * Handles every load and reload, whatever the message code. It reloads currentUrl, which
     * onPageStarted keeps at the last started page, so a retry reloads that page and not
     * necessarily the intent URL. Without a URL or a network it shows a toast and closes after one
     * second.
     */
    Handler showWebHandler = new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		super.dispatchMessage(msg);
    		if(TextUtils.isEmpty(currentUrl)){
				Toast.makeText(mContext, "网页已消失，即将关闭..", Toast.LENGTH_SHORT).show();
		        closeHandler.sendEmptyMessageDelayed(0, 1000);
    		}else{
        		if(CommonUtil.isNetConnected(mContext)){
        			webView.loadUrl(currentUrl);
        			if(isTransparent){
        				webView.setBackgroundColor(Color.TRANSPARENT);
        			}
        		}else{
    				Toast.makeText(mContext, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
        			closeHandler.sendEmptyMessageDelayed(0, 1000);
        		}
    		}
        }
    	
    };
    
    /**
     * Finishes the activity on any message; callers send it with a delay so a toast can be read
     * first.
     */
    Handler closeHandler = new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		super.dispatchMessage(msg);
    		finish();
        }
    	
    };
    
    
    /**
     * Final failure path for non-timeout errors and exhausted retries: shows the no-network toast
     * and closes after one second.
     */
    Handler showErrorWebHandler = new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		super.dispatchMessage(msg);
			Toast.makeText(mContext, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
			closeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    	
    };

    /**
     * JavaScript bridge registered in onCreate; bridge methods run off the main thread, so they
     * only post to the main-thread handlers.
     */
    class JsObj extends SdkWebJsInterface {
        public JsObj(Context context) {
            super((Activity)context, SdkCustomerServiceActivity.this.webView);
        }

        /**
         * Reloads currentUrl 200 ms later through showWebHandler, with the same network check as
         * the first load.
         */
        @JavascriptInterface//重新改写刷新方法
        public void enRefresh(){
        	sendLog("wap 调用enRefresh");
        	showWebHandler.sendEmptyMessageDelayed(0,200);
        }
        
        /**
         * Runs the base enClose and then finishes the activity at once, without a toast.
         */
        @JavascriptInterface//重新改写关闭方法
        public void enClose(){
            super.enClose();
        	sendLog("wap 调用enClose");
        	closeHandler.sendEmptyMessage(0);
        }
    }
    
    /**
     * Repeats JsObj's refresh and close behaviour under another class name.
     */
    class ServiceJsInterface extends SdkWebJsInterface {
        public ServiceJsInterface(Context context) {
            super((Activity)context, SdkCustomerServiceActivity.this.webView);
        }

        @JavascriptInterface//重新改写刷新方法
        public void enRefresh(){
        	sendLog("wap 调用enRefresh");
        	showWebHandler.sendEmptyMessageDelayed(0,200);
        }
        
        @JavascriptInterface//重新改写关闭方法
        public void enClose(){
            super.enClose();
        	sendLog("wap 调用enClose");
        	closeHandler.sendEmptyMessage(0);
        }
    }
    
    /*
     * 定制一个WebViewClient类
     */
    public class myWebViewClient extends SdkWebveiwClient {	
    	public myWebViewClient(Context context){
    		super(context);
    	}
    	
		/**
		 * Any page start, retries included, records its URL as currentUrl, replaces the timeout
		 * task, stores the start time for isWithinTime and shows the loading dialog.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			sendLog("myWeb onPageStarted");
			super.onPageStarted(view, url, favicon);
			currentUrl = url;
			removeTimeoutCheckingRunnable();
            runnable = new Runnable() {
                @Override
                public void run() {
                	sendLog("myWeb timeout..");
                	// On timeout this runs the same error path as a WebView failure, with
                	// ERROR_TIMEOUT selecting the retry branch.
                	onReceivedError(view, ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
                }
            };
            BackgroundHandler.postDelayed(runnable, LOAD_TIMEOUT);
            WebViewPrefs.saveTime(mContext,url,System.currentTimeMillis());
            showWaitDialog(mContext);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			sendLog("myWeb onPageFinished");
			super.onPageFinished(view, url);
			removeTimeoutCheckingRunnable();
            // A finish within 5 seconds of the stored start time resets the URL's retry count to
            // 1; a late finish keeps its count but still shows the page.
            if (WebViewPrefs.isWithinTime(mContext, url, LOAD_TIMEOUT)) {// 一次性加载成功
            	sendLog("当前页面:超时前加载完成");
            	WebViewPrefs.saveCount(mContext, url, 1);
            } else {// 超时加载成功
            	sendLog("当前页面:超时后加载完成");
            }
            hideWaitDialog();
            webView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		    sendLog("myWeb onReceivedError");
			removeTimeoutCheckingRunnable();
			// Timeouts retry while the stored count is below RETRY_LOAD_COUNTS. A stored 2 is
			// saved as 3 and the page reloads after 500 ms; the next timeout finds 3 and goes to
			// showErrorWebHandler. Every other error code closes through showErrorWebHandler
			// without retrying.
			switch (errorCode) {
			case ERROR_TIMEOUT:
				int count = WebViewPrefs.getCount(mContext, failingUrl);
				if (count < RETRY_LOAD_COUNTS) {
					sendLog("超时处理，准备加载第" + (count + 1) + "次");
					WebViewPrefs.saveCount(mContext, failingUrl, count + 1);
					showWebHandler.sendEmptyMessageDelayed(1,500);
				} else {
					showErrorWebHandler.sendEmptyMessageDelayed(1,200);
				}
				break;
			default:
				showErrorWebHandler.sendEmptyMessageDelayed(1,200);
			}
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.FROYO)
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			sendLog("myWeb onReceivedSslError");
			// Any certificate error cancels the request instead of proceeding with it.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	}

	/**
	 * Drops the pending timeout so a finished or failed load cannot later report a timeout;
	 * nulling the field makes repeated calls harmless.
	 */
	private void removeTimeoutCheckingRunnable() {
        if (runnable!=null) {
            BackgroundHandler.removeCallbacks(runnable);
            runnable = null;
        }
    }
	
	@Override
	protected void onDestroy() {
		sendLog("myWeb被销毁，先关闭加载进度框");
		hideWaitDialog();
        // Clearing WebViewPrefs discards stored start times and retry counts, so a new launch
        // starts fresh. Pending handler messages are removed so that none finishes the activity or
        // reloads after the WebView is destroyed.
        WebViewPrefs.clear(mContext);
		removeTimeoutCheckingRunnable();
		showWebHandler.removeCallbacksAndMessages(null);
		showErrorWebHandler.removeCallbacksAndMessages(null);
		closeHandler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
		
	}
	
	/**
	 * Passes activity results to the chrome client before the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (sdkWebChromeClient != null) {
			sdkWebChromeClient.onActivityResult(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
	/**
	 * Forwards to the chrome client's Lollipop-level handler and then also through
	 * onActivityResult.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (sdkWebChromeClient != null) {
			sdkWebChromeClient.onActivityResultAboveL(requestCode, resultCode, intent);
	        onActivityResult(requestCode, resultCode, intent);
		}
	}

	/*
	 * 打印日志
	 * @param log
	 */
	private void sendLog(String log){
		LogHelper.logInfoWithTag("SdkCustomerServiceActivity", log);
	}
	
	
	/**
	 * Downloads are not handled inside the WebView; the URL is passed to CommonUtil.toUri instead.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			CommonUtil.toUri(mContext,url);
		}
	}
	
	
	private class UriDownloadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			CommonUtil.toUri(mContext,url);
		}
	}
	
	/**
	 * WebViewClient with the same start, timeout, retry, finish and certificate handling as
	 * myWebViewClient.
	 */
	public class TimeoutWebViewClient extends SdkWebveiwClient {

        public TimeoutWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	sendLog("myWeb onPageStarted");
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            
            removeTimeoutCheckingRunnable();
            runnable = new Runnable() {
                @Override
                public void run() {
                	sendLog("myWeb timeout..");
                	onReceivedError(view, ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
                }
            };
            BackgroundHandler.postDelayed(runnable, LOAD_TIMEOUT);
            WebViewPrefs.saveTime(mContext, url, System.currentTimeMillis());
            showWaitDialog(mContext);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	sendLog("myWeb onPageFinished");
            super.onPageFinished(view, url);
            removeTimeoutCheckingRunnable();
            if (WebViewPrefs.isWithinTime(mContext, url, LOAD_TIMEOUT)) {// 一次性加载成功
            	sendLog("当前页面:超时前加载完成");
                WebViewPrefs.saveCount(mContext, url, 1);
            } else {// 超时加载成功
            	sendLog("当前页面:超时后加载完成");
            }
            hideWaitDialog();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
        	sendLog("myWeb onReceivedError");
        	removeTimeoutCheckingRunnable();
            switch (errorCode) {
                case ERROR_TIMEOUT:
                    int count = WebViewPrefs.getCount(mContext, failingUrl);
                    if (count < RETRY_LOAD_COUNTS) {
                    	sendLog("超时处理，准备加载第" + (count + 1) + "次");
                    	WebViewPrefs.saveCount(mContext, failingUrl, count + 1);
    					showWebHandler.sendEmptyMessageDelayed(1,500);
                    } else {
    					showErrorWebHandler.sendEmptyMessageDelayed(1,200);
                    }
                    break;
                default:
                	showErrorWebHandler.sendEmptyMessageDelayed(1,200);
            }
		}

        @Override
        @TargetApi(Build.VERSION_CODES.FROYO)
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
        	sendLog("myWeb onReceivedSslError");
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
	
	/**
	 * Only progress updates act here: each one sets the dialog text to the garlaria_loading string
	 * followed by the percentage, so a progress of 45 ends the text with "45%".
	 */
	SdkWebCallback webLoadCallback=new SdkWebCallback(){

		@Override
		public void loadStart(String url) {
		}

		@Override
		public void loadFinish() {

		}

		@Override
		public void loading(int progress) {
            String loadingMsg = CommonUtil.getStringByName("garlaria_loading", mContext);
		    updateWaitDialog(loadingMsg+ progress + "%");
		}

		@Override
		public void loadError(String url) {

		}

	};

}
