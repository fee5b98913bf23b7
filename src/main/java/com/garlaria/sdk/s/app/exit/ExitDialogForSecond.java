/*
 * Shows an exit dialog that recommends three games from a supplied list, each with an icon, name
 * and category, plus an exit button. The constructor stores the list and the screen size. onCreate
 * applies the theme, inflates the layout, fills the three slots in initViews and installs a
 * dismiss listener. Tapping an icon passes that game's download URL to
 * SdkWebManager.showWebActivity, and the icons load asynchronously through loadingBitmap. The exit
 * button sets isExitClick, calls exit() and dismisses, while any other dismissal reports close()
 * to ExitDialogCallBack.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.sdk.core.bean.GameBean;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ImageUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.framework.web.SdkWebManager;

import java.util.List;

public class ExitDialogForSecond extends Dialog{
	private ImageView exitdialog_starlogo;
	private Context mContext;
	/**
	 * Must be non-null; it gets exit() for the exit button and close() for any other dismissal.
	 */
	private ExitDialogCallBack mCallback;
	private Button exitdialog_exitbtn;

	
	private ImageView garlaria_exitdialog_firstgame_icon;
	private ImageView garlaria_exitdialog_secondgame_icon;
	private ImageView garlaria_exitdialog_thirdgame_icon;

	private TextView garlaria_exitdialog_firstgame_gamename;
	private TextView garlaria_exitdialog_firstgame_gametype;

	private TextView garlaria_exitdialog_secondgame_gamename;
	private TextView garlaria_exitdialog_secondgame_gametype;

	private TextView garlaria_exitdialog_thirdgame_gamename;
	private TextView garlaria_exitdialog_thirdgame_gametype;
	
	/**
	 * Read at indexes 0, 1 and 2 in initViews and the icon listeners, so it must hold at least
	 * three non-null entries or get() throws IndexOutOfBoundsException; entries past the third are
	 * ignored.
	 */
	private List<GameBean> listGameBean;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout mContent;

	/**
	 * Never reset after the exit button sets it, so the dismiss listener skips close() from then
	 * on.
	 */
	private boolean isExitClick;

	public ExitDialogForSecond(Context context, List<GameBean> list, ExitDialogCallBack callback) {
		super(context);
		mContext = context;
		mCallback= callback;
		listGameBean = list;
		// The screen size is read once here; only screenWidth feeds the layout math in initViews.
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
		
		// The theme is set before setContentView so inflating the second exit layout uses it.
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme", "style", mContext));
		setContentView(CommonUtil.getResourcesID("garlaria_dialog_exitgame_second", "layout", mContext));
		
		initViews();
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissals not caused by the exit button, for example a back press, report
				// close().
				if (!isExitClick) {
					mCallback.close();
				}
			}
		});
	}
	
	private void initViews() {

		mContent = (RelativeLayout) findViewById(CommonUtil.getResourcesID("mContent", "id", mContext));
		FrameLayout.LayoutParams lParams = null;
		// Height is 0.7 of the width in both orientations. Landscape uses half the screen width,
		// so 1920 px gives 960 x 672; portrait uses 0.9, so 1080 px gives 972 x 680.
		if (CommonUtil.isScreenLandscape(mContext)) {
			lParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.5), (int)(screenWidth * 0.5  * 0.7));
		}else{
			lParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.7));
		}
		lParams.gravity = Gravity.CENTER;
		mContent.setLayoutParams(lParams);
		exitdialog_starlogo = (ImageView) findViewById(CommonUtil.getResourcesID("exitdialog_starlogo", "id", mContext));

		garlaria_exitdialog_firstgame_icon = (ImageView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_firstgame_icon", "id", mContext));
		garlaria_exitdialog_secondgame_icon = (ImageView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_secondgame_icon", "id", mContext));
		garlaria_exitdialog_thirdgame_icon = (ImageView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_thirdgame_icon", "id", mContext));

		garlaria_exitdialog_firstgame_gamename = (TextView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_firstgame_gamename", "id", mContext));
		garlaria_exitdialog_firstgame_gametype = (TextView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_firstgame_gametype", "id", mContext));
		garlaria_exitdialog_secondgame_gamename = (TextView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_secondgame_gamename", "id", mContext));
		garlaria_exitdialog_secondgame_gametype = (TextView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_secondgame_gametype", "id", mContext));
		garlaria_exitdialog_thirdgame_gamename = (TextView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_thirdgame_gamename", "id", mContext));
		garlaria_exitdialog_thirdgame_gametype = (TextView) findViewById(CommonUtil.getResourcesID("garlaria_exitdialog_thirdgame_gametype", "id", mContext));
		exitdialog_exitbtn = (Button) findViewById(CommonUtil.getResourcesID("exitdialog_exitbtn", "id", mContext));
		
		// Icon loads are asynchronous and may finish after the text below is set; an empty icon
		// URL leaves the layout's default image in place.
		loadingBitmap(mContext, listGameBean.get(0).getIconUrl(), garlaria_exitdialog_firstgame_icon);
		loadingBitmap(mContext, listGameBean.get(1).getIconUrl(), garlaria_exitdialog_secondgame_icon);
		loadingBitmap(mContext, listGameBean.get(2).getIconUrl(), garlaria_exitdialog_thirdgame_icon);

		// Names and categories are set straight from the beans with no empty check, so a null
		// value shows as empty text.
		garlaria_exitdialog_firstgame_gamename.setText(listGameBean.get(0).getAppName());
		garlaria_exitdialog_firstgame_gametype.setText(listGameBean.get(0).getCategoryName());

		garlaria_exitdialog_secondgame_gamename.setText(listGameBean.get(1).getAppName());
		garlaria_exitdialog_secondgame_gametype.setText(listGameBean.get(1).getCategoryName());

		garlaria_exitdialog_thirdgame_gamename.setText(listGameBean.get(2).getAppName());
		garlaria_exitdialog_thirdgame_gametype.setText(listGameBean.get(2).getCategoryName());
		
		// Each icon opens the game at the same list index, so slot order on screen matches list
		// order.
		garlaria_exitdialog_firstgame_icon.setOnClickListener(new ExitDialogFirstBitmapListener());
		garlaria_exitdialog_secondgame_icon.setOnClickListener(new ExitDialogSecondBitmapListener());
		garlaria_exitdialog_thirdgame_icon.setOnClickListener(new ExitDialogThirdBitmapListener());

		exitdialog_exitbtn.setOnClickListener(new ExitDialogExitListener());

	}

	class ExitDialogFirstBitmapListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty download URL makes the tap do nothing.
			if (!TextUtils.isEmpty(listGameBean.get(0).getDownloadUrl())) {
				SdkWebManager.showWebActivity(mContext, listGameBean.get(0).getDownloadUrl());
			}
		}
	}

	class ExitDialogSecondBitmapListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(listGameBean.get(1).getDownloadUrl())) {
				SdkWebManager.showWebActivity(mContext, listGameBean.get(1).getDownloadUrl());
			}
		}
	}

	class ExitDialogThirdBitmapListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(listGameBean.get(2).getDownloadUrl())) {
				SdkWebManager.showWebActivity(mContext, listGameBean.get(2).getDownloadUrl());
			}
		}
	}

	class ExitDialogExitListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// isExitClick must be set before dismiss() so the dismiss listener skips close();
			// exit() is called while the dialog is still showing.
			isExitClick = true;
			mCallback.exit();
			dismiss();
		}
	}
	
	private void showToas(String msg) {
		ViewUtil.showToast(mContext, msg);
	}
	
	/**
	 * Loads iconUrl into imageView asynchronously. An empty URL returns early with no request, a
	 * success sets the bitmap, and a failure hides the view with GONE, which also removes the icon
	 * from layout.
	 */
	private void loadingBitmap(Context context, String iconUrl,final ImageView imageView) {
		if (TextUtils.isEmpty(iconUrl)) {
			return;
		}
		// A new ImageUtil is created for each call, so each icon gets its own loader.
		ImageUtil imageUtil = new ImageUtil(context);
		imageUtil.loadBitmap(iconUrl, new ImageUtil.ImageCallback() {
			@Override
			public void onSuccess(Bitmap bitmap, String imageUrl) {
				// Each callback captures its own imageView, so three concurrent loads cannot land
				// in the wrong slot.
				imageView.setImageBitmap(bitmap);	
			}
			@Override
			public void onFail(String imageUrl) {
				imageView.setVisibility(View.GONE);
			}
		});
	}
	

	/**
	 * exit() reports that the user confirmed leaving; close() reports any other dismissal.
	 */
	public interface ExitDialogCallBack {
		public void exit();
		public void close();
	}
	class ExitDialogForSecondFirstGameListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (!TextUtils.isEmpty(listGameBean.get(0).getDownloadUrl())) {
				SdkWebManager.showWebActivity(mContext, listGameBean.get(0).getDownloadUrl());
			}
		}
	}
	
	class ExitDialogForSecondSecondGameListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (!TextUtils.isEmpty(listGameBean.get(1).getDownloadUrl())) {
				SdkWebManager.showWebActivity(mContext, listGameBean.get(1).getDownloadUrl());
			}
		}
	}
	
	class ExitDialogForSecondThirdGameListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (!TextUtils.isEmpty(listGameBean.get(2).getDownloadUrl())) {
				SdkWebManager.showWebActivity(mContext, listGameBean.get(2).getDownloadUrl());
			}
		}
	}

	
	class ExitDialogForSecondQuitListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View view) {
			isExitClick = true;
			mCallback.exit();
			dismiss();
		}
	}
}
