/*
 * Shows a top banner with no button and no listener. It slides in on show, starts a 300 ms
 * slide-out 1300 ms later, and closes 300 ms after that. dismiss clears the handler queue, so
 * closing early also stops the timed sequence. The banner width is 60% of the screen in landscape
 * and 90% in portrait, with a height of 13% of that width.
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

public class AutoLoginSuccessDialog extends Dialog{

	private Context mContext;
	private TextView login_auto_text;

	// 登录成功后文案展示时间
	private int showTime = 1;
	private CharSequence showName;
	private LinearLayout mContent;

	private int widthAnimate;// 宽度
	private int heightAnimate;// 高度

	private static final int ACTION_START = 0;
	private static final int ACTION_END = 1;

	private int screenWidth;
	private int screenHeight;

	public AutoLoginSuccessDialog(Context context){
		super(context);
		this.mContext = context;

		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_logindialog_theme", "style", mContext));
		setContentView(CommonUtil.getResourcesID("garlaria_login_auto_success_new", "layout", mContext));
		mContent = (LinearLayout)findViewById(CommonUtil.getResourcesID("mContent", "id", mContext));
		LinearLayout.LayoutParams lp = null;
		// Example: a 1080 px wide portrait screen gives a 972x126 banner.
		if(CommonUtil.isScreenLandscape(mContext)){
			lp = new LinearLayout.LayoutParams((int)(screenWidth * 0.6), (int)(screenWidth * 0.6 * 0.13));
			widthAnimate = (int)(screenWidth * 0.6) / 2;
			heightAnimate = (int)(screenWidth * 0.6 * 0.13) / 2;
		} else{
			lp = new LinearLayout.LayoutParams((int)(screenWidth * 0.9), (int)(screenWidth * 0.9 * 0.13));
			widthAnimate = (int)(screenWidth * 0.9);
			heightAnimate = (int)(screenWidth * 0.9 * 0.13) / 2;
		}
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mContent.setLayoutParams(lp);

		setOnShowListener(new OnShowListener(){
			@Override
			public void onShow(DialogInterface arg0){
				startAnimate(mContent, mContext);
			}
		});

		// Found only in onCreate, so setUserName before the first show has no effect.
		login_auto_text = (TextView)findViewById(CommonUtil.getResourcesID("login_auto_success_name", "id", mContext));
	}

	/*
	 * 设置显示的用户名
	 */
	public void setUserName(CharSequence name){
		if(!TextUtils.isEmpty(name)){
			if(login_auto_text != null){
				login_auto_text.setText(name);
			}
		}
	};

	/*
	 * 显示弹窗逻辑 弹出窗口显示约1.3秒后收起
	 */
	public void show(){
		// The whole display lasts about 1.6 s: 1300 ms shown, then 300 ms sliding out.
		mHandler.sendEmptyMessageDelayed(ACTION_START, 1300);
		super.show();
	}

	@Override
	public void dismiss(){
		super.dismiss();
		// Clearing here means a dismiss from any path leaves no queued ACTION_END to close it
		// again.
		mHandler.removeCallbacksAndMessages(null);
	}

	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what) {
				case ACTION_START:
					endAnimate(mContent, mContext);
					sendEmptyMessageDelayed(ACTION_END, showTime * 300);
					break;
				case ACTION_END:
					dismiss();
					break;
			}
		}
	};

	/**
	 * 启动动画
	 */
	private void startAnimate(View view, Context context){
		// Enters from above by the banner's bottom offset; fillAfter keeps it in place.
		Animation translateAnimation = new TranslateAnimation(0, 0, -view.getBottom(), 0);
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		view.startAnimation(translateAnimation);
	}

	/**
	 * 结束动画
	 */
	private void endAnimate(View view, Context context){
		Animation translateAnimation = new TranslateAnimation(0, 0, 0, -view.getBottom());
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		view.startAnimation(translateAnimation);
	}
}
