/*
 * Shows a full-screen dialog with an orientation-matched splash image from assets for a set number
 * of seconds, then closes it and notifies a SplashCallback. fatherView exists only after onCreate,
 * which show triggers, so show must come before showSolidBackground. showSolidBackground posts a
 * delayed message, and its handler dismisses the dialog and then calls onEnd.
 */
package com.garlaria.sdk.m.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.utils.LogHelper;

import java.io.File;

public class SplashDialog extends Dialog {

	private Context mContext;

	private LinearLayout fatherView;

	private SplashCallback splashCallback;

	/**
	 * Asset folder that holds the portrait and landscape splash images.
	 */
	private final String SPLASH_ROOT = "garlaria_splash";// 闪屏的根目录

	/**
	 * Given in seconds and multiplied by 1000 for the handler delay, so the default of 2 becomes
	 * 2000 ms.
	 */
	private int splashTime = 2;// 闪屏显示的时间

	public SplashDialog(Context context) {
		super(context);

		mContext = context;
	}

	/**
	 * 设置闪屏的显示时间(秒)
	 * 
	 * @param splashTime
	 */
	public void setSplashTime(int splashTime) {
		// Has to be set before showSolidBackground, which reads it when scheduling the close.
		this.splashTime = splashTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		fatherView = new LinearLayout(mContext);
		fatherView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(fatherView);
	}

	@Override
	public void show() {
		super.show();

		printLog("闪屏开始：默认");
	}

	@Override
	public void dismiss() {
		super.dismiss();

		printLog("闪屏结束");
	}

	// 闪屏时间到后关闭并回调
	Handler splashHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dismisses before calling onEnd, so the callback runs with the splash already closed.
			dismiss();

			if (splashCallback != null) {
				splashCallback.onEnd();
			}
		}
	};

	/**
	 * 播放渠道闪屏
	 */
	public void showSolidBackground() {
		printLog("闪屏开始：渠道闪屏");

		Bitmap splash = null;
		// Portrait picks the port image, and every other orientation gets the land image.
		if (CommonUtil.isScreenOriatationPortrait(mContext)) {
			splash = CommonUtil.getImageFromAssetsFile(mContext, SPLASH_ROOT + File.separator + "garlaria_splash_port.jpg");
		} else {
			splash = CommonUtil.getImageFromAssetsFile(mContext, SPLASH_ROOT + File.separator + "garlaria_splash_land.jpg");
		}

		BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), splash);

		fatherView.setBackgroundDrawable(bd);

		// The message contents are ignored by handleMessage, and only its arrival acts as the
		// timer.
		splashHandler.sendEmptyMessageDelayed(0, splashTime * 1000);// n秒后
	}

	/**
	 * 闪屏的回调接口(闪屏结束的回调返回)
	 * 
	 * @param splashCallback
	 */
	public void setSplashCallback(SplashCallback splashCallback) {
		this.splashCallback = splashCallback;
	}

	public SplashCallback getSplashCallback() {
		return this.splashCallback;
	}

	public interface SplashCallback {
		public void onEnd();// 结束闪屏
	}

	private void printLog(String log) {
		LogHelper.logInfoWithTag("SplashDialog", log);
	}
}
