/*
 * Shows an exit confirmation dialog sized to the screen, with an optional ad image, buttons that
 * hand configured URLs to SdkUtil.openWebActivity, and an exit button. The constructor only
 * captures the screen size. onCreate applies the theme, inflates the layout, wires the views in
 * initViews and installs a dismiss listener. Confirming exit calls ExitCallBack.exit() and sets
 * isExitClick, so the dismissal that follows does not also report close(); any other dismissal
 * reports close().
 */
package com.garlaria.sdk.s.app.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ImageUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.s.core.web.WebUtils;
import com.garlaria.sdk.s.core.http.RequestUrls;
import com.garlaria.sdk.s.core.net.ApiConfig;
import com.garlaria.sdk.s.core.utils.SdkUtil;

public class ExitDialog extends Dialog{
	private Context mContext;
	/**
	 * Must be non-null, since neither the exit button nor the dismiss listener checks it before
	 * calling.
	 */
	private ExitCallBack 	mCallback;

	private ImageView exitdialog_bg;
	private Button exitdialog_exitbtn;
	private ImageButton 	exitdialog_giftbtn;
	private ImageButton 	exitdialog_bbsbtn;
	private ImageView exitdialog_starlogo;

	private int screenWidth;
	private int screenHeight;

	private RelativeLayout mContent;
	/**
	 * Set when the exit button is pressed and never reset; the dismiss listener reads it to tell a
	 * confirmed exit from a cancel.
	 */
	private boolean isExitClick;
	private RelativeLayout exitdialog_ad_view;
	
	public ExitDialog(Context context, ExitCallBack callback) {
		super(context);
		mContext = context;
		mCallback = callback;
		
		// Captures the display size in pixels once, at construction; initViews sizes the content
		// box from screenWidth only.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout is inflated with it.
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme", "style", mContext));
		setContentView(CommonUtil.getResourcesID("garlaria_dialog_exitgame", "layout", mContext));
		initViews();
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal not preceded by the exit button, such as a back press, reports
				// close().
				if (!isExitClick) {
					mCallback.close();
				}
			}
		});
	}
	
	private void initViews(){
		mContent = (RelativeLayout) findViewById(CommonUtil.getResourcesID("mContent", "id", mContext));
		FrameLayout.LayoutParams lParams = null;
		// Width is a fraction of the screen width and height is 0.7 of that width. For example,
		// landscape at 1920 px gives 1152 x 806 and portrait at 1080 px gives 972 x 680, after int
		// truncation.
		if (CommonUtil.isScreenLandscape(mContext)) {
			lParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.6), (int)(screenWidth * 0.6  * 0.7));
		}else{
			lParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.7));
		}
		lParams.gravity = Gravity.CENTER;
		mContent.setLayoutParams(lParams);
		exitdialog_starlogo = (ImageView) findViewById(CommonUtil.getResourcesID("exitdialog_starlogo", "id", mContext));
		exitdialog_bg = (ImageView) findViewById(CommonUtil.getResourcesID("exitdialog_bg", "id", mContext));
		exitdialog_bbsbtn = (ImageButton) findViewById(CommonUtil.getResourcesID("exitdialog_bbsbtn", "id", mContext));
		exitdialog_giftbtn = (ImageButton) findViewById(CommonUtil.getResourcesID("exitdialog_giftbtn", "id", mContext));
		exitdialog_exitbtn = (Button) findViewById(CommonUtil.getResourcesID("exitdialog_exitbtn", "id", mContext));
		exitdialog_ad_view = (RelativeLayout) findViewById(CommonUtil.getResourcesID("exitdialog_ad_view", "id", mContext));
		// The ad image is requested only when an exit image URL is configured. The ad view becomes
		// visible only on success, and a failed load leaves it as the layout set it.
		if (!TextUtils.isEmpty(RequestUrls.URL_EXIT_IMAGE)) {
			ImageUtil imageUtil = new ImageUtil(mContext);
			imageUtil.loadBitmap(RequestUrls.URL_EXIT_IMAGE, new ImageUtil.ImageCallback() {
				
				@Override
				public void onSuccess(Bitmap bitmap, String imageUrl) {
					exitdialog_ad_view.setVisibility(View.VISIBLE);
					exitdialog_bg.setImageBitmap(bitmap);
				}
				
				@Override
				public void onFail(String imageUrl) {
					
				}
			});
		}
		// Tapping the background image opens URL_EXIT_URL whether or not a bitmap was loaded, and
		// does nothing when that URL is empty.
		exitdialog_bg.setOnClickListener(new ExitDialogBitmapListener());
		exitdialog_bbsbtn.setOnClickListener(new ExitDialogBBSListener());
		exitdialog_giftbtn.setOnClickListener(new ExitDialogGiftListener());
		exitdialog_exitbtn.setOnClickListener(new ExitDialogExitListener());
	}
	
	private void showToas(String msg) {
		ViewUtil.showToast(mContext, msg);
	}
	
	class ExitDialogBitmapListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(RequestUrls.URL_EXIT_URL)) {
				SdkUtil.openWebActivity(mContext, RequestUrls.URL_EXIT_URL);
			}
		}
	}
	
	class ExitDialogBBSListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			// An empty forum URL shows a notice toast instead of opening a page.
			if (TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_BBS)) {
				showToas("论坛建设中，尽情期待");
			}else{
				SdkUtil.openWebActivity(mContext, RequestUrls.WEB_SIDEBAR_BBS);
			}
		}
	}

	class ExitDialogGiftListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_GAME_GIFT)) {
				showToas("建设中，尽情期待");
			}else{
				SdkUtil.openWebActivity(mContext, RequestUrls.WEB_SIDEBAR_GAME_GIFT);
			}
		}
	}
	
	class ExitDialogExitListener implements android.view.View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The flag must be set before dismiss() so the dismiss listener sees it and skips
			// close(); exit() runs while the dialog is still showing.
			isExitClick = true;
			mCallback.exit();
			dismiss();
		}		
	}
	
	class ExitDialogServiceListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View view) {
			if (TextUtils.isEmpty(ApiConfig.gameGiftUrl)) {
				showToas("建设中，尽情期待");
			}else{
				WebUtils.openUrl(mContext, ApiConfig.gameGiftUrl);
			}
		}
	}
	
	
	class ExitDialogLinkListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View view) {
			if (!TextUtils.isEmpty(ApiConfig.vipUrl)) {
				WebUtils.openUrl(mContext, ApiConfig.vipUrl);
			}
		}
	}
	
	class ExitDialogQuitListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View view) {
			isExitClick = true;
			mCallback.exit();
			dismiss();
		}
	}
	
	class ExitDialogForumListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View view) {
			if (TextUtils.isEmpty(ApiConfig.updateUrl)) {
				showToas("论坛建设中，尽情期待");
			}else{
				WebUtils.openUrl(mContext, ApiConfig.updateUrl);
			}
		}
	}
	
	/**
	 * Host-supplied listener: exit() means the user confirmed leaving, and close() means the
	 * dialog went away any other way.
	 */
	public interface ExitCallBack {
		public void exit();
		public void close();
	}
	
}
