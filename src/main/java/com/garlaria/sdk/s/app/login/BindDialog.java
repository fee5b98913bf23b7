/*
 * Shows the bind layout in a centred box with a rounded-corner background bitmap. The box is 60%
 * of the screen width in landscape and 90% in portrait, and its height is 65% of that width. The
 * back key does not close it at once; it queues a message that closes it 500 ms later.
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

public class BindDialog extends Dialog{

	private FrameLayout mContent;

	private Context mContext;
	private int screenWidth;// 屏幕宽度
	private int screenHeight;// 屏幕高度

	public BindDialog(Context context){
		super(context);
		this.mContext = context;
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_logindialog_theme", "style", mContext));
		setContentView(CommonUtil.getResourcesID("garlaria_dialog_bind", "layout", mContext));
		mContent = (FrameLayout)findViewById(CommonUtil.getResourcesID("content", "id", mContext));
		FrameLayout.LayoutParams lp = null;
		if(CommonUtil.isScreenLandscape(mContext)){// 横屏
			// Example: a 1920 px wide landscape screen gives 1152x748.
			lp = new FrameLayout.LayoutParams((int)(screenWidth * 0.6), (int)(screenWidth * 0.6 * 0.65));
		} else{
			lp = new FrameLayout.LayoutParams((int)(screenWidth * 0.9), (int)(screenWidth * 0.9 * 0.65));
		}
		lp.gravity = Gravity.CENTER;
		mContent.setLayoutParams(lp);
		Bitmap bitmap_bg = BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResourcesID("garlaria_login_bg_dialog", "drawable", mContext));
		// If the bitmap cannot be decoded, the layout's own background stays; otherwise its
		// corners are rounded with a 6 dp radius.
		if(bitmap_bg != null){
			mContent.setBackground(new BitmapDrawable(ViewUtil.createRoundConerImage(bitmap_bg, (float)CommonUtil.dip2px(mContext, 6))));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void dismiss(){
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Returning true stops the default back handling; each press queues one delayed close.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismissHandler.sendEmptyMessageDelayed(0, 500);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler dismissHandler = new Handler(){
		// Overriding dispatchMessage makes every message, whatever its code, end in dismiss.
		public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
			dismiss();
		}
	};
}
