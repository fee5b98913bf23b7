/*
 * Shows a short banner after an automatic login that slides down into view, stays for a while,
 * then slides back up and closes itself. The constructor records the screen size, and onCreate
 * sizes the banner from the screen width and orientation. The show listener starts the entry
 * slide, and show() schedules the exit through animHandler. animHandler runs two timed steps,
 * message 0 for the exit slide and message 1 for the close, and dismiss() clears whatever is still
 * queued.
 */
package com.garlaria.sdk.s.app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.sdk.framework.utils.CommonUtil;

/**
 * 功能：自动登录成功后 显示的弹框
 */
public class AutoLoginSuccessDialog2 extends Dialog {
	//上下文对象
	private Context context;
	//屏幕宽度
	private int screenWidth;
	//屏幕高度
	private int screenHeight;
	//屏幕中心位置宽度
	private int halfWidth;
	//屏幕中心位置高度
	private int halfHeight;
	/** 视图变换延迟时间 倍率 */
	private int delayUnit = 1;
	//布局
	private LinearLayout contentLayout;
	//玩家昵称
	private TextView nameView;
	/**
	 * The no-argument Handler constructor binds this to the looper of the thread that constructs
	 * the dialog. Timing from show(): message 0 fires at 1300 ms and message 1 another 300 ms
	 * later (delayUnit 1), so the banner closes about 1.6 s after show().
	 */
	Handler animHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0 :
					slideOut(contentLayout, context);//消失动画
					sendEmptyMessageDelayed(1, 300 * delayUnit); //动画结束后关闭
					break;
				case 1:
					dismiss();
					break;

			}


		}
	};
	public AutoLoginSuccessDialog2(Context context){
		super(context);
		this.context = context;
		//获取屏幕的大小
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置主题
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_logindialog_theme", "style", context));
		setContentView(CommonUtil.getResourcesID("garlaria_login_auto_success_new", "layout", context));
		//初始化布局
		contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("mContent", "id", context));
		//设置动态布局
		LinearLayout.LayoutParams lp = null;
		if (CommonUtil.isScreenLandscape(context)) {//横屏
			lp = new LinearLayout.LayoutParams((int) (screenWidth*0.6), (int) (screenWidth*0.6*0.13));
			halfWidth = (int) (screenWidth*0.6)/2;
			halfHeight = (int) (screenWidth*0.6*0.13)/2;
		} else {
			// In both branches the height is 13% of the banner width. Portrait uses 90% of the
			// screen width, so a 1080 px wide screen gives 972 by 126 px, because 972 × 0.13 =
			// 126.36 is truncated by the int cast.
			lp = new LinearLayout.LayoutParams((int) (screenWidth*0.9), (int) (screenWidth*0.9*0.13));
			halfWidth = (int) (screenWidth*0.9);
			halfHeight = (int) (screenWidth*0.9*0.13)/2;
		}
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.setLayoutParams(lp);
		//布局加载完成后调用 slide动画
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				slideIn(contentLayout, context);
			}
		});
		// nameView is only assigned here, and Dialog runs onCreate on the first show() or
		// create(), so setNameText has no effect before that.
		nameView = (TextView) findViewById(CommonUtil.getResourcesID("login_auto_success_name", "id", context)); //用户昵称
	}

	/**
	 * 设置nameView 内容
	 */
	public void setNameText(CharSequence name) {
		// A null or empty name is ignored, which keeps the text the layout already holds.
		if (!TextUtils.isEmpty(name)) {
			if (nameView != null) {
				nameView.setText(name);
			}
		}
	}

	@Override
	public void show() {
		animHandler.sendEmptyMessageDelayed(0, 1300);
		super.show();
	}
	public void dismiss() {
		super.dismiss();
		// Clearing every pending message stops a queued exit slide or close from firing after an
		// early dismiss.
		animHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 进入动画
	 * @param view
	 * @param context
     */
	private void slideIn(View view, Context context) {
		// Starts the view shifted up by its own bottom coordinate, so its bottom edge sits at the
		// parent's top, and moves it down to its place over 300 ms. fillAfter keeps it where the
		// animation ends.
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getBottom(),
				Animation.ABSOLUTE, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * 消失动画
	 * @param view
	 * @param context
	 */
	private void slideOut(View view, Context context) {
		// This is the reverse of slideIn. fillAfter holds the view above the parent's top edge
		// until message 1 closes the dialog 300 ms later.
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				-view.getBottom());
		animation.setDuration(300);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
