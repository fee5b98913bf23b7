/*
 * Shows a top banner that slides in when the dialog appears and starts sliding out about 1.7 s
 * later; 200 ms after that it tells the listener autoEnd and closes. The switch button closes it
 * at once, clears the pending handler messages and calls clickSwitch instead. The banner is 60% of
 * the screen width in landscape and 90% in portrait, and its height is 13% of that width. The
 * listener must be set before show, since both the timed path and the button call it.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.sdk.framework.utils.CommonUtil;

public class AutoLoginDialog extends Dialog{

	private Context mContext;
	private TextView login_auto_text;

	// 登录成功后文案展示时间
	private int showTime = 1;
	private CharSequence showName;
	private LinearLayout mContent;
	private int widthAnimate;
	private int heightAnimate;
	private Button login_auto_switch;
	private AutoLoginListener autoListener;

	private static final int ACTION_START = 0;
	private static final int ACTION_END = 1;

	private int screenWidth;// 屏幕宽度
	private int screenHeight;// 屏幕高度

	/**
	 * Display metrics are read once here, so a later rotation does not change the banner size.
	 */
	public AutoLoginDialog(Context context){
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
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme_main", "style", mContext));
		setContentView(CommonUtil.getResourcesID("garlaria_login_auto_new", "layout", mContext));
		mContent = (LinearLayout)findViewById(CommonUtil.getResourcesID("mContent", "id", mContext));
		LinearLayout.LayoutParams lp = null;
		// Example: a 1920 px wide landscape screen gives 1152x149; a 1080 px wide portrait screen
		// gives 972x126.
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

		// The slide-in starts when the dialog is shown, after layout, so getBottom gives the
		// banner's real offset.
		setOnShowListener(new OnShowListener(){
			@Override
			public void onShow(DialogInterface arg0){
				startAnimate(mContent, mContext);
			}
		});
		login_auto_text = (TextView)findViewById(CommonUtil.getResourcesID("login_auto_name", "id", mContext));
		login_auto_switch = (Button)findViewById(CommonUtil.getResourcesID("login_auto_switch", "id", mContext));
		login_auto_switch.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dismiss();
				// Clearing the queue stops the timed path, so autoEnd does not also fire after
				// clickSwitch.
				mHandler.removeCallbacksAndMessages(null);
				autoListener.clickSwitch();
			}
		});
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
	 * 设置自动登录监听
	 */
	public void setAutoLoginListener(AutoLoginListener listener){
		this.autoListener = listener;
	}

	/*
	 * 显示弹窗逻辑 弹出窗口显示约1.7秒后收起
	 */
	public void show(){
		// Timeline: slide-out starts at 1700 ms and the dialog closes at about 1900 ms.
		mHandler.sendEmptyMessageDelayed(ACTION_START, 1700);
		super.show();
	}

	@Override
	public void dismiss(){
		super.dismiss();
	}

	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what) {
				case ACTION_START:
					endAnimate(mContent, mContext);
					sendEmptyMessageDelayed(ACTION_END, showTime * 200);
					break;
				case ACTION_END:
					autoListener.autoEnd();
					dismiss();
					break;
			}
		}
	};

	/**
	 * 启动动画
	 */
	private void startAnimate(View view, Context context){
		// Starts the banner above its resting place by its own bottom offset, so it enters from
		// off the top; fillAfter keeps the end position.
		Animation translateAnimation = new TranslateAnimation(0, 0, -view.getBottom(), 0);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		view.startAnimation(translateAnimation);
	}

	/**
	 * 结束动画
	 */
	private void endAnimate(View view, Context context){
		// fillAfter holds the banner off the top until dismiss runs.
		Animation translateAnimation = new TranslateAnimation(0, 0, 0, -view.getBottom());
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		view.startAnimation(translateAnimation);
	}

	public interface AutoLoginListener{

		// 自动登录结束
		public void autoEnd();

		// 其他方式
		public void clickSwitch();
	}
}
