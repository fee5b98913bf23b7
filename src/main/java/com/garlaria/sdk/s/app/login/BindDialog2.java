/*
 * Presents a fixed-size panel with rounded corners and takes all of its content from the inflated
 * layout. The panel closes half a second after the back key is pressed. The constructor records
 * the screen size, onCreate sizes and skins the panel, and onKeyDown hands the close to
 * dismissHandler.
 */
package com.garlaria.sdk.s.app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;

/**
 * 功能：绑定的弹框
 */
public class BindDialog2 extends Dialog {
	/** 上下文对象 */
	private Context context;
	/** 顶部内容显示的view */
	private FrameLayout contentLayout;

	private int screenWidth;//屏幕宽度
	private int screenHeight;//屏幕高度

	/**
	 * Because this overrides dispatchMessage, every message sent here closes the dialog, whatever
	 * its what value. The handler is bound to the looper of the constructing thread.
	 */
	private Handler dismissHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			dismiss();
		}
	};
	public BindDialog2(Context context) {
		super(context);
		this.context = context;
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
		setContentView(CommonUtil.getResourcesID("garlaria_dialog_bind", "layout", context));
		//初始化控件
		contentLayout = (FrameLayout) findViewById(CommonUtil.getResourcesID("content", "id", context));

		FrameLayout.LayoutParams lp = null;
		// The width is 60% (landscape) or 90% (portrait) of the screen width, and the height is
		// 65% of that width. A 1920 px landscape screen gives 1152 by 748 px (748.8 truncated),
		// and a 1080 px portrait screen gives 972 by 631.
		if (CommonUtil.isScreenLandscape(context)) {//横屏
			lp = new FrameLayout.LayoutParams((int) (screenWidth*0.6), (int) (screenWidth*0.6*0.65));
		} else {
			lp = new FrameLayout.LayoutParams((int) (screenWidth*0.9), (int) (screenWidth*0.9*0.65));
		}
		lp.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(lp);

		Bitmap loginbg = BitmapFactory.decodeResource(context.getResources(), CommonUtil.getResourcesID("garlaria_login_bg_dialog", "drawable", context));
		// If decodeResource returns null, the layout's own background stays. Otherwise the bitmap
		// is redrawn with corners rounded by 6 dp converted to pixels.
		if (loginbg != null) {//圆角
			contentLayout.setBackground(new BitmapDrawable(ViewUtil.createRoundConerImage(loginbg, Float.valueOf(CommonUtil.dip2px(context, 6)))));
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
		// Returning true skips the default back handling in super.onKeyDown, and the dialog closes
		// 500 ms later through dismissHandler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissHandler.sendEmptyMessageDelayed(0, 500);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}


}
