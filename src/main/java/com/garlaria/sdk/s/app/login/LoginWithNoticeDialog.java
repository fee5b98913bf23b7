/*
 * Hosts the login screen built by LoginContainer inside a centered panel with rounded corners. It
 * adds an optional scrolling notice and an optional downloaded skin background, both driven by
 * SdkSettings. onCreate inflates and sizes the panel, then fills or hides the notice and starts
 * the background request. It then adds the container's root view, passing the container this
 * dialog and the callback. Back closes the dialog through dismissHandler, which dismisses and then
 * reports onCancel. Tapping the notice opens its URL through WebUtils.
 */
package com.garlaria.sdk.s.app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ImageUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.s.app.login.accountswitch.LoginContainer;
import com.garlaria.sdk.core.config.SdkSettings;
import com.garlaria.sdk.s.core.web.WebUtils;

/**
 * 功能：登录的弹框
 */
public class LoginWithNoticeDialog extends Dialog {
	/** 上下文对象 */
	private Context context;
	/** 顶部内容显示的view */
	private FrameLayout contentLayout;
	

	private ImageView bgImage;
	private FrameLayout scrollMessageBg;
	private TextView notificationView;// 滚动公告文字
	/** 回调 */
	private SdkResultCallback loginListener;

	private int screenWidth;//屏幕宽度
	private int screenHeight;//屏幕高度
	private int scrollWidth;//滚动文字占用的屏幕宽度
	/**
	 * Any delivered message dismisses the dialog and then calls onCancel with an empty string when
	 * a callback exists. The handler runs on the looper of the thread that created the dialog.
	 */
	private Handler dismissHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			dismiss();
			if(loginListener != null){
				loginListener.onCancel("");
			}
		}
	};
	public LoginWithNoticeDialog(Context context, SdkResultCallback l) {
		super(context);
		this.context = context;
		loginListener = l;
		//获取屏幕的大小
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置主题
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_logindialog_theme", "style", context));
		//设置view
		setContentView(CommonUtil.getResourcesID("garlaria_dialog_login", "layout", context));
		//初始化控件
		contentLayout = (FrameLayout) findViewById(CommonUtil.getResourcesID("content", "id", context));
		bgImage = (ImageView) findViewById(CommonUtil.getResourcesID("rl_bg", "id", context));
		scrollMessageBg = (FrameLayout) findViewById(CommonUtil.getResourcesID("scroll_message_bg", "id", context));
		//从网络加载图片
		loadBgImage(bgImage);
		
		notificationView = (TextView) findViewById(CommonUtil.getResourcesID("notification", "id", context));
		FrameLayout.LayoutParams lp = null;
		if (CommonUtil.isScreenLandscape(context)) {//横屏
			// The panel takes 60% (landscape) or 90% (portrait) of the screen width, and its
			// height is 65% of that width. For example, a 1920 px landscape screen gives 1152 by
			// 748 px.
			lp = new FrameLayout.LayoutParams((int) (screenWidth*0.6), (int) (screenWidth*0.6*0.65));
		} else {
			lp = new FrameLayout.LayoutParams((int) (screenWidth*0.9), (int) (screenWidth*0.9*0.65));
		}
		lp.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(lp);
		//设置滚动文字
		String scrollMessageText = SdkSettings.getScrollMessageText(context);
		//计算滚动文字占屏幕 的宽度
		scrollWidth = screenWidth;
		if(!TextUtils.isEmpty(scrollMessageText)){
			String s = "";
			// The padding holds one full-width space for every three text-size widths of screen,
			// plus one. A 720 px screen with 24 px text gives 720 / 72 = 10, so 11 spaces. The
			// text is laid out as padding, message, two paddings, message.
			for (int i = 0; i < (int) (scrollWidth/(notificationView.getTextSize()*3))+1 ; i++) {//3个字的倍数
				s = s + "　";//全角
			}
			notificationView.setText(s+scrollMessageText+ s +s+scrollMessageText); //前后添加全角空格
			//点击事件
			notificationView.setOnClickListener(new ScrollMessageClickListener());
		}else{//不显示滚动文字
			// An empty notice hides both the strip and the text view and leaves the view without a
			// click listener.
			scrollMessageBg.setVisibility(View.GONE);
			notificationView.setVisibility(View.GONE);
		}
		Bitmap loginbg = BitmapFactory.decodeResource(context.getResources(), CommonUtil.getResourcesID("garlaria_login_bg_dialog", "drawable", context));
		if (loginbg != null) {//圆角
			contentLayout.setBackground(new BitmapDrawable(ViewUtil.createRoundConerImage(loginbg, Float.valueOf(CommonUtil.dip2px(context, 6)))));
		}

		// This cast only succeeds when the dialog was created with an Activity context, and it
		// throws ClassCastException in onCreate otherwise. The container's root view becomes a
		// child of the sized panel.
		LoginContainer lc = new LoginContainer((Activity) context, "登录主界面", LoginWithNoticeDialog.this, loginListener);
		contentLayout.addView(lc.getRootView());
	}
	/** 滚动文字点击事件 */
	class ScrollMessageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The tap is ignored when SdkSettings has no notice URL, and the URL is fetched a
			// second time for the open call.
			if (!TextUtils.isEmpty(SdkSettings.getScrollMessageUrl(context)))
				WebUtils.openUrl(context, SdkSettings.getScrollMessageUrl(context));
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and the dialog closes after 500 ms through dismissHandler,
			// which also reports the cancel. Presses while that close is pending add nothing.
			if (!dismissHandler.hasMessages(0))
				dismissHandler.sendEmptyMessageDelayed(0, 500);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载登录界面的背景图
	 * @param view
     */
	private void loadBgImage(final ImageView view) {
		// The method gives up before any request unless the start time is non-blank,
		// CommonUtil.isDisplayLoginLogo accepts it, and the URL is non-empty, checked in that
		// order. The start time is trimmed before both uses.
		String loginBgUrl = SdkSettings.getSkinLoginBgUrl(context);
		if (TextUtils.isEmpty(SdkSettings.getSkinLoginBgStartTime(context).trim()))
			return;
		if (!CommonUtil.isDisplayLoginLogo(SdkSettings.getSkinLoginBgStartTime(context).trim()))
			return;
		if (TextUtils.isEmpty(loginBgUrl))
			return;
		ImageUtil iul = new ImageUtil(context);
		iul.loadBitmap(loginBgUrl, new ImageUtil.ImageCallback() {

			@Override
			public void onSuccess(Bitmap bitmap, String imageUrl) {
				// A non-null result replaces the view's background drawable, while its image
				// source is left as is.
				if (bitmap != null)
					view.setBackground(new BitmapDrawable(bitmap));
			}

			// A failed load changes nothing, so the view keeps its existing background.
			@Override
			public void onFail(String imageUrl) {
			}
		});
	}
}
