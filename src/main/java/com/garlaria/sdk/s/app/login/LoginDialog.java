/*
 * Hosts the main login screen in a centered panel with rounded corners, an optional scrolling
 * notice and an optional downloaded skin background. onCreate inflates and sizes the panel, then
 * fills or hides the notice from SdkConfigManager settings. It then requests the background and
 * adds the view built by LoginContent, passing it this dialog and the callback. Back closes the
 * dialog through dismissHandler, which dismisses and then reports onCancel to the callback.
 * Tapping the notice opens its configured URL.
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
import com.garlaria.sdk.s.app.login.view.LoginContent;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.s.core.utils.SdkUtil;

/**
 * 功能：登录的弹框
 */
public class LoginDialog extends Dialog {
	/** 上下文对象 */
	private Context mContext;
	/** 顶部内容显示的view */
	private FrameLayout mContent;
	

	private ImageView rl_bg;
	private FrameLayout scroll_message_bg;
	private TextView mNotifition;// 滚动公告文字
	/** 回调 */
	private SdkResultCallback loginListener;

	private int screenWidth;//屏幕宽度
	private int screenHeight;//屏幕高度
	private int scrollWidth;//滚动文字占用的屏幕宽度
	/**
	 * Any message delivered here closes the dialog and then reports a cancel with an empty string,
	 * but only if a callback was given. The no-argument constructor binds it to the looper of the
	 * thread that builds the dialog.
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
	public LoginDialog(Context context, SdkResultCallback l) {
		super(context);
		mContext = context;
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
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_logindialog_theme", "style", mContext));
		//设置view
		setContentView(CommonUtil.getResourcesID("garlaria_dialog_login", "layout", mContext));
		//初始化控件
		mContent = (FrameLayout) findViewById(CommonUtil.getResourcesID("content", "id", mContext));
		rl_bg = (ImageView) findViewById(CommonUtil.getResourcesID("rl_bg", "id", mContext));
		scroll_message_bg = (FrameLayout) findViewById(CommonUtil.getResourcesID("scroll_message_bg", "id", mContext));
		//从网络加载图片
		requestLoginBitmap(rl_bg);
		
		mNotifition = (TextView) findViewById(CommonUtil.getResourcesID("notification", "id", mContext));
		FrameLayout.LayoutParams lp = null;
		if (CommonUtil.isScreenLandscape(mContext)) {//横屏
			// The sizing matches BindDialog2: 60% or 90% of the screen width, with a height of 65%
			// of that. A 1080 px portrait screen gives 972 by 631 px.
			lp = new FrameLayout.LayoutParams((int) (screenWidth*0.6), (int) (screenWidth*0.6*0.65));
		} else {
			lp = new FrameLayout.LayoutParams((int) (screenWidth*0.9), (int) (screenWidth*0.9*0.65));
		}
		lp.gravity = Gravity.CENTER;
		mContent.setLayoutParams(lp);
		//设置滚动文字
		String scrollMessageText = SdkConfigManager.getScrollMessageText(mContext);
		//计算滚动文字占屏幕 的宽度
		scrollWidth = screenWidth;
		if(!TextUtils.isEmpty(scrollMessageText)){
			String s = "";
			// The number of full-width spaces is the screen width over three times the text size,
			// plus one. With 1080 px and 36 px text that is 1080 / 108 = 10, so 11 spaces. The
			// text is built as padding, message, padding twice, message, so each copy of the
			// message follows a blank run.
			for (int i = 0; i < (int) (scrollWidth/(mNotifition.getTextSize()*3))+1 ; i++) {//3个字的倍数
				s = s + "　";//全角
			}
			mNotifition.setText(s+scrollMessageText+ s +s+scrollMessageText); //前后添加全角空格
			//点击事件
			mNotifition.setOnClickListener(new NotifitionTextListener());
		}else{//不显示滚动文字
			// With no notice text, the strip and the text view are both removed from the layout
			// and no click listener is attached.
			scroll_message_bg.setVisibility(View.GONE);
			mNotifition.setVisibility(View.GONE);
		}
		Bitmap loginbg = BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResourcesID("garlaria_login_bg_dialog", "drawable", mContext));
		if (loginbg != null) {//圆角
			mContent.setBackground(new BitmapDrawable(ViewUtil.createRoundConerImage(loginbg, Float.valueOf(CommonUtil.dip2px(mContext, 6)))));
		}

		// The cast needs the dialog to have been built with an Activity context. Otherwise it
		// throws ClassCastException here in onCreate. The resulting view is added as a child of
		// the sized panel.
		LoginContent lc = new LoginContent((Activity) mContext, "登录主界面", LoginDialog.this, loginListener);
		mContent.addView(lc.getContentView());
	}
	/** 滚动文字点击事件 */
	class NotifitionTextListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing happens when no notice URL is configured. The setting is read once for the
			// check and once more for the open.
			if (!TextUtils.isEmpty(SdkConfigManager.getScrollMessageUrl(mContext)))
				SdkUtil.openWebActivity(mContext, SdkConfigManager.getScrollMessageUrl(mContext));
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
			// The back key is consumed and the dialog closes 500 ms later through dismissHandler,
			// which also reports the cancel. Presses while that close is pending add nothing.
			if (!dismissHandler.hasMessages(0))
				dismissHandler.sendEmptyMessageDelayed(0, 500);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The skin background is fetched only when three checks pass in order: the start time is not
	 * blank, CommonUtil.isDisplayLoginLogo accepts that start time, and the URL is not empty. If
	 * any check fails, the method returns and the layout background stays.
	 */
	private void requestLoginBitmap(final ImageView view) {
		String loginbgurl = SdkConfigManager.getSkinLgoinBg(mContext);
		if (TextUtils.isEmpty(SdkConfigManager.getSkinLgoinBgStartTime(mContext).trim()))
			return;
		if (!CommonUtil.isDisplayLoginLogo(SdkConfigManager.getSkinLgoinBgStartTime(mContext).trim()))
			return;
		if (TextUtils.isEmpty(loginbgurl))
			return;
		ImageUtil iul = new ImageUtil(mContext);
		iul.loadBitmap(loginbgurl, new ImageUtil.ImageCallback() {

			@Override
			public void onSuccess(Bitmap bitmap, String imageurl) {
				// The image is set as the view's background drawable, not its image source.
				if (bitmap != null)
					view.setBackground(new BitmapDrawable(bitmap));
			}

			// A failed load is ignored, and the view keeps whatever background it had.
			@Override
			public void onFail(String imageurl) {
			}
		});
	}
}
