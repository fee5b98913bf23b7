/*
 * Shows a draggable floating button inside the host Activity's window through WindowManager, with
 * a menu popup and a message popup anchored to it. getInstance keeps one instance bound to one
 * Activity; show builds the popups, the button view and its layout params in createFloat and adds
 * the view, while dismiss stops the timers, closes the popups and removes it. The touch listener
 * drags the button, saving each position to FloatConfig, snaps it to the nearer side edge on
 * release, and turns a small movement into a click that toggles the menu. Two CountDownTimers
 * half-hide the button after 3 s of idleness and close the message popup after 2 s, and popups are
 * shown through delayed popupHandler messages.
 */
package com.garlaria.sdk.s.app.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.garlaria.open.main.OpenImageUtils;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.view.common.RelativePopupWindow;
import com.garlaria.sdk.s.core.model.SdkConfigManager;

import java.lang.reflect.Field;

public class FloatManager {
	/**
	 * Replaced by getInstance whenever it is asked for a different Activity.
	 */
	private static FloatManager instance = null;
	/**
	 * Message codes handled by popupHandler; the message and menu codes choose which popup opens
	 * and on which side, and SHOWPOP_HALF triggers the half-hidden look.
	 */
	private static final int SHOWPOP_MESSAGE_RIGHT = 0;	//悬浮在屏幕右边 右边显示消息
	private static final int SHOWPOP_MESSAGE_LEFT = 1;	//悬浮在屏幕左边 左边显示消息
	private static final int SHOWPOP_MENU_RIGHT = 2;	//悬浮在屏幕右边 右边显示菜单
	private static final int SHOWPOP_MENU_LEFT = 3;     //悬浮在屏幕左边 左边显示菜单
	private static final int SHOWPOP_HALF = 4;			//悬浮按钮半隐藏到屏幕边缘

	private Activity mainAtivity;
	private FloatConfig floatConfig;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private int statusBarHeight;

	/**
	 * Guards show and dismiss so the view is added once and removed once per show/dismiss pair.
	 */
	private Boolean isShowFloatButton = false;
	/**
	 * Set when the button switches to its half-hidden look; createFloat clears it.
	 */
	private Boolean isHalfButton = false;

	private RelativePopupWindow floatPop;
	private RelativePopupWindow messagePop;

	private FloatMenuView floatMenuView;
	private FloatMessageView floatMessageView;

	private FloatButtonTimeCount floatBtnTimeCount;
	private MessageViewTimeCount msgViewTimeCount;

	private View FloatView;
	private WindowManager wManager;
	private WindowManager.LayoutParams wmParams;
	private ImageView floatbutton_logo;
	private ImageView floatbutton_logoleft;
	private ImageView floatbutton_logoright;
	private ImageView floatbutton_out;

	/**
	 * Touch offset inside the button at ACTION_DOWN, subtracted on each move so the grabbed point
	 * stays under the finger.
	 */
	private float xInView;
	private float yInView;
	/**
	 * Current x/y of the button or finger; xInScreen is also what isRightFloat compares against,
	 * so it decides the side used for snapping and popups.
	 */
	private float xInScreen;
	private float yInScreen;
	/**
	 * Raw finger position at ACTION_DOWN, compared with the release point by isTouchClick.
	 */
	private float xDownInScreen;
	private float yDownInScreen;

	public FloatManager(Context context) {
		// The context must be an Activity, since the cast throws for any other Context type.
		mainAtivity = (Activity) context;
		floatConfig = new FloatConfig(mainAtivity);
		if (context == null) {
			System.out.println("FloatManager Context为空");
		}
	}

	/**
	 * A call with a different Activity (e.g. one recreated on rotation) takes the button off the
	 * old Activity's window and binds a new instance to the new Activity.
	 */
	public static FloatManager getInstance(Activity contextActivity) {
		if (instance == null || instance.mainAtivity != contextActivity) {
			if (instance != null) instance.dismiss();
			instance = new FloatManager(contextActivity);
		}
		return instance;
	}

	/**
	 * Creates the button only when the ball is enabled in FloatConfig and not already shown;
	 * repeated calls do nothing.
	 */
	public void show() {
		System.out.println("是否打开悬浮窗:" + floatConfig.isShowFloatBall());
		if (floatConfig.isShowFloatBall() && !isShowFloatButton) {
			isShowFloatButton = true;
			createFloat();
		}

	}

	public void dismiss() {
		if (isShowFloatButton) {
			isShowFloatButton = false;
			dismissFloat();
		}

	}

	/**
	 * initFloatParams must run after initFloatView, because it needs wManager and the screen size
	 * read there. The timer then starts the 3 s idle countdown that ends in the half-hidden look.
	 */
	public void createFloat() {
		isHalfButton = false;
		initMessageView(mainAtivity);
		initPopView(mainAtivity);
		initFloatView(mainAtivity);
		initFloatParams();
		floatBtnTimeCount = new FloatButtonTimeCount(3000, 1000);
		floatBtnTimeCount.start();
	}

	public void dismissFloat() {
		try {
			// Nothing has been created yet, so there is nothing to remove.
			if (mainAtivity == null || wManager == null || FloatView == null)
				return;
			if (floatBtnTimeCount != null) {
				floatBtnTimeCount.cancel();
			}

			if (floatPop.isShowing()) {
				floatPop.dismiss();
			}
			if (messagePop.isShowing()) {
				messagePop.dismiss();
			}
			// Any exception, including one from removing a view that is not attached, is printed
			// and not rethrown.
			wManager.removeView(FloatView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	protected void showPopView() {
		if (mainAtivity == null || floatPop == null) {
			return;
		}

		// The message popup and its auto-close timer are stopped so the menu does not open over
		// the message.
		if (messagePop != null || messagePop.isShowing()) {
			messagePop.dismiss();
			msgViewTimeCount.cancel();
		}
		if (messagePop.isShowing()) {
			msgViewTimeCount.cancel();
			messagePop.dismiss();
		}

		if (!floatPop.isShowing()) {
			// show
			//隐藏悬浮按钮
			AnimationScale_In();
			if (floatBtnTimeCount != null) {
				floatBtnTimeCount.cancel();
			}
			FloatView.setOnTouchListener(null);
			// setAttachedInDecor exists only from API 22; false detaches the popup from the decor
			// view's insets.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				floatPop.setAttachedInDecor(false);
			}
			floatPop.setContentView(floatMenuView.getPopWindow());
			// The menu is shown 100 ms later through popupHandler, on the side picked from the
			// button's current x.
			if (isRightFloat()) {
				popupHandler.sendEmptyMessageDelayed(SHOWPOP_MENU_RIGHT, 100);
			} else {
				popupHandler.sendEmptyMessageDelayed(SHOWPOP_MENU_LEFT, 100);
			}
		} else {
			// dismiss
			if (floatBtnTimeCount != null) {
				floatBtnTimeCount.start();
			}
			//显示悬浮按钮
			AnimationScale_Out();
			FloatView.setOnTouchListener(new FloatTouchListener());
			floatPop.dismiss();
		}

	}

	@SuppressLint("NewApi")
	public void MessageView() {

		if (mainAtivity == null || messagePop == null) {
			return;
		}
		if (!floatConfig.getIsTouchFW()) {
			return;
		}

		if (floatBtnTimeCount != null) {
			floatBtnTimeCount.cancel();
		}

		if (!messagePop.isShowing()) {
			msgViewTimeCount.start();
			// show
			FloatView.setOnTouchListener(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				messagePop.setAttachedInDecor(false);
			}
			// The animation style and content are set again on every show, so the popup faces
			// whichever side the button is on now.
			if (isRightFloat()) {
				messagePop.setAnimationStyle(CommonUtil.getResourcesID("garlaria_right_popwin_anim_style", "style", mainAtivity));
				messagePop.setContentView(floatMessageView.getPopWindow(FloatMessageView.Orientaion.RIGHT));
				popupHandler.sendEmptyMessageDelayed(SHOWPOP_MESSAGE_RIGHT, 500);
			} else {
				messagePop.setAnimationStyle(CommonUtil.getResourcesID("garlaria_left_popwin_anim_style", "style", mainAtivity));
				messagePop.setContentView(floatMessageView.getPopWindow(FloatMessageView.Orientaion.LEFT));
				popupHandler.sendEmptyMessageDelayed(SHOWPOP_MESSAGE_LEFT, 500);
			}

		} else {
			//dismiss
			FloatView.setOnTouchListener(new FloatTouchListener());
			messagePop.dismiss();
		}

	}

	/**
	 * Hiding leaves only the edge image that matches the side: a right-edge button shows
	 * floatbutton_logoleft and a left-edge one shows floatbutton_logoright. Unhiding restores the
	 * main images but leaves isHalfButton unchanged.
	 */
	private void setHalfHideStatus(boolean isHide) {
		if (mainAtivity == null || FloatView == null || wManager == null || wmParams == null) {
			return;
		}
		if (isHide) {
			floatbutton_out.setVisibility(View.GONE);
			floatbutton_logo.setVisibility(View.GONE);
			if (isRightFloat()) {
				floatbutton_logoleft.setVisibility(View.VISIBLE);
				floatbutton_logoright.setVisibility(View.GONE);
				floatbutton_logoleft.setAlpha(100);
			} else {
				floatbutton_logoleft.setVisibility(View.GONE);
				floatbutton_logoright.setVisibility(View.VISIBLE);
				floatbutton_logoright.setAlpha(100);
			}
			// A failed layout update is printed, and isHalfButton is still set afterwards.
			try {
				wManager.updateViewLayout(FloatView, wmParams);
			}catch (Exception e){
				e.printStackTrace();
			}
			isHalfButton = true;
		} else {
			floatbutton_out.setVisibility(View.VISIBLE);
			floatbutton_logo.setVisibility(View.VISIBLE);
			floatbutton_logoleft.setVisibility(View.GONE);
			floatbutton_logoright.setVisibility(View.GONE);
		}
	}

	/**
	 * The menu view is rebuilt on each create, but the popup window is built only once;
	 * showPopView sets its content to the current menu view before every show.
	 */
	private void initPopView(Context context) {
		if (context != null) {
			floatMenuView = new FloatMenuView(context);
		}
		if (floatPop == null) {
			floatPop = new RelativePopupWindow(floatMenuView.getPopWindow(), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
			floatPop.setFocusable(false);
			floatPop.setOutsideTouchable(false);
		}
	}

	/**
	 * The message view and its popup are built once per instance, while the 2 s auto-close timer
	 * is recreated on every create.
	 */
	private void initMessageView(Context context) {
		if (floatMessageView == null) {
			floatMessageView = new FloatMessageView(context);
		}
		msgViewTimeCount = new MessageViewTimeCount(2000, 1000);
		if (messagePop == null) {
			// On the first create, both xInScreen and screenWidth are still 0, so 0 > 0 is false
			// and the left-facing content is used. MessageView replaces it before each show
			// anyway.
			if (isRightFloat()) {
				messagePop = new RelativePopupWindow(floatMessageView.getPopWindow(FloatMessageView.Orientaion.RIGHT), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
			} else {
				messagePop = new RelativePopupWindow(floatMessageView.getPopWindow(FloatMessageView.Orientaion.LEFT), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
			}
			messagePop.setFocusable(false);
			messagePop.setOutsideTouchable(false);
		}
	}

	private void initFloatView(Activity activity) {
		if (wManager == null) {
			wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		}
		// The layout and the four image ids are looked up by resource name, so renaming those
		// resources breaks this at runtime rather than at compile time.
		FloatView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("garlaria_float_button", "layout", activity.getPackageName()), null);
		floatbutton_out = (ImageView) FloatView.findViewById(CommonUtil.getResourcesID("garlaria_floatbutton_out", "id", activity));
		floatbutton_logo = (ImageView) FloatView.findViewById(CommonUtil.getResourcesID("garlaria_floatbutton_logo", "id", activity));
		floatbutton_logoleft = (ImageView) FloatView.findViewById(CommonUtil.getResourcesID("garlaria_floatbutton_logoleft", "id", activity));
		floatbutton_logoright = (ImageView) FloatView.findViewById(CommonUtil.getResourcesID("garlaria_floatbutton_logoright", "id", activity));
		FloatView.setOnTouchListener(new FloatTouchListener());
		FloatView.setOnClickListener(new FloatClickListener());
		// The screen size is read again on every create; initFloatParams uses it for the default
		// corners, and isRightFloat and edge snapping use it as the width.
		screenWidth = wManager.getDefaultDisplay().getWidth();
		screenHeight = wManager.getDefaultDisplay().getHeight();
	}

	private void initFloatParams() {
		wmParams = new WindowManager.LayoutParams();
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		// TYPE_APPLICATION attaches the button to this Activity's window rather than a system
		// overlay. NOT_FOCUSABLE with NOT_TOUCH_MODAL lets key events and touches outside the
		// button reach the Activity, and TOP|LEFT gravity makes x and y offsets from the top-left
		// corner.
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		int position = SdkConfigManager.getSdkFloatPosition(mainAtivity);
		int positionX = 0;
		int positionY = 0;
		// Positions 0 to 5 map to left or right at the top, middle or bottom; any other value
		// keeps 0,0. For example, position 4 on a 1080x1920 screen gives x = 1080 and y = 960.
		switch (position) {
			case 0: //左上
				positionX = 0;
				positionY = 0;
				break;
			case 1: //左中
				positionX = 0;
				positionY = screenHeight / 2;
				break;
			case 2: //左下
				positionX = 0;
				positionY = screenHeight;
				break;
			case 3: //右上
				positionX = screenWidth;
				positionY = 0;
				break;
			case 4: //右中
				positionX = screenWidth;
				positionY = screenHeight / 2;
				break;
			case 5: //右下
				positionX = screenWidth;
				positionY = screenHeight;
				break;
		}
		// Both coordinates are saved together, so one non-zero value means a saved position, and a
		// button snapped to the left edge (x = 0) comes back there. Only 0,0 counts as unset.
		boolean isSaved = floatConfig.getFloatLastX() != 0 || floatConfig.getFloatLastY() != 0;
		xInScreen = isSaved ? floatConfig.getFloatLastX() : positionX;
		yInScreen = isSaved ? floatConfig.getFloatLastY() : positionY;
		wmParams.x = (int) xInScreen;
		wmParams.y = (int) yInScreen;
		wManager.addView(FloatView, wmParams);
	}

	/**
	 * Truncates to int, moves the window and saves both coordinates. It runs on every ACTION_MOVE,
	 * so each move event commits two preference writes. For example, a raw x of 500.7 minus an
	 * offset of 30.2 gives 470.5, which is stored as 470.
	 */
	private void updateViewPosition(float mXinScreen, float mYinScreen) {
		if (wManager == null || FloatView == null || wmParams == null) {
			return;
		}
		wmParams.x = (int) mXinScreen;
		wmParams.y = (int) mYinScreen;
		wManager.updateViewLayout(FloatView, wmParams);
		floatConfig.setFloatLastX((float) wmParams.x);
		floatConfig.setFloatLastY((float) wmParams.y);
	}

	/**
	 * Returns true for every event, so the view never sees the touch as a normal click; a click is
	 * triggered by hand through performClick on ACTION_UP.
	 */
	class FloatTouchListener implements View.OnTouchListener {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (floatBtnTimeCount != null) {
						floatBtnTimeCount.cancel();
					}
					xInView = motionEvent.getX();
					yInView = motionEvent.getY();
					xInScreen = motionEvent.getRawX();
					yInScreen = motionEvent.getRawY();
					xDownInScreen = motionEvent.getRawX();
					yDownInScreen = motionEvent.getRawY();
					// Any touch first brings the button back from its half-hidden look.
					setHalfHideStatus(false);
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = motionEvent.getRawX();
					yInScreen = motionEvent.getRawY();
					updateViewPosition(xInScreen - xInView, yInScreen - yInView);
					break;
				case MotionEvent.ACTION_UP:
					// A release close to the press point counts as a click, which toggles the menu
					// through FloatClickListener and leaves the position unchanged.
					if (isTouchClick(view)) {
						FloatView.performClick();
					} else {
						// After a drag, the button snaps to the nearer side; with screenWidth
						// 1080, a release at x = 700 (> 540) moves it to 1080, and one at 300
						// moves it to 0. The y position is kept, and the idle countdown restarts.
						if (isRightFloat()) {
							xInScreen = screenWidth;
						} else {
							xInScreen = 0;
						}
						updateViewPosition(xInScreen, wmParams.y);
						if (floatBtnTimeCount != null) {
							floatBtnTimeCount.start();
						}
					}
					break;
			}
			return true;
		}
	}

	/**
	 * Records that the button has been tapped, which unlocks MessageView, and then toggles the
	 * menu.
	 */
	class FloatClickListener implements View.OnClickListener {
		public void onClick(View view) {
			if (view == FloatView) {
				floatConfig.setIsTouchFW();
				showPopView();
			}
		}
	}

	/**
	 * A click means the finger moved less than 12 px on both axes; a press at (100, 200) released
	 * at (108, 205) differs by 8 and 5, so it counts as a click.
	 */
	private boolean isTouchClick(View view) {
		//float 数据进行减法运算时，其结果可能与预计的并不相同
		return Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 12 && Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 12;
	}

	/**
	 * The half-width uses integer division, so a 1081 px wide screen splits at 540.
	 */
	private boolean isRightFloat() {
		return xInScreen > screenWidth / 2;
	}

	/**
	 * Grows floatbutton_out from 80% to full size around its center over 300 ms, making it visible
	 * first.
	 */
	private void AnimationScale_Out() {
		floatbutton_out.setVisibility(View.VISIBLE);
		ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		floatbutton_out.startAnimation(animation);
	}

	/**
	 * Shrinks floatbutton_out to 80% and then makes it INVISIBLE, which keeps its layout space,
	 * unlike GONE.
	 */
	private void AnimationScale_In() {
		ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		floatbutton_out.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				floatbutton_out.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Parses the Build.VERSION.SDK string and returns 0 if it is not a number.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}

	/**
	 * Looks up the platform's status_bar_height dimension through reflection and caches it in the
	 * field. If the lookup fails, the value stays 0, so the next call tries again.
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = field.getInt(o);
				statusBarHeight = mainAtivity.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	// type: 1 = logo, 2 = right logo, 3 = left logo
	private void requestFWIconBitmap(final ImageView view, int type){
		String url = null;
		if (type == 1){
			url = SdkConfigManager.getSkinFloatLogo(mainAtivity);
		}
		else if (type == 3){
			url = SdkConfigManager.getSkinFloatLogoLeft(mainAtivity);
		}
		else if (type == 2){
			url = SdkConfigManager.getSkinFloatLogoRight(mainAtivity);
		}
		if (TextUtils.isEmpty(url)){
			return;
		}
		OpenImageUtils imageUtils = new OpenImageUtils(mainAtivity);
		imageUtils.loadBitmap(url, new OpenImageUtils.OpenImageCallback() {
			@Override
			public void onSuccess(Bitmap bitmap, String s) {
				if (bitmap != null){
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFail(String s) {

			}
		});
	}

	/**
	 * Created by the field initializer, so it is bound to the looper of the thread that constructs
	 * FloatManager; that thread must have a looper, and all popup work runs there. The right and
	 * left cases differ only in the anchor argument and the animation style.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOWPOP_MESSAGE_RIGHT:
					messagePop.showOnAnchor(FloatView, 0, 1, false);
					messagePop.update();
					break;
				case SHOWPOP_MESSAGE_LEFT:
					messagePop.showOnAnchor(FloatView, 0, 2, false);
					messagePop.update();
					break;
				case SHOWPOP_MENU_RIGHT:
					floatPop.setAnimationStyle(CommonUtil.getResourcesID("garlaria_right_popwin_anim_style", "style", mainAtivity));
					floatPop.showOnAnchor(FloatView, 0, 1, false);
					floatPop.update();
					break;
				case SHOWPOP_MENU_LEFT:
					floatPop.setAnimationStyle(CommonUtil.getResourcesID("garlaria_left_popwin_anim_style", "style", mainAtivity));
					floatPop.showOnAnchor(FloatView, 0, 2, false);
					floatPop.update();
					break;
				case SHOWPOP_HALF:
					//隐藏悬浮按钮
					setHalfHideStatus(true);
					break;
			}
		}
	};

	/**
	 * Only onFinish does work: 3 s after start it posts SHOWPOP_HALF. The touch handlers and
	 * popups cancel it and start it again, so each restart waits the full 3 s.
	 */
	class FloatButtonTimeCount extends CountDownTimer {

		public FloatButtonTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { //结束后调用 执行悬浮按钮半隐藏操作
			popupHandler.sendEmptyMessageDelayed(SHOWPOP_HALF, 100);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Fires 2 s after the message popup is shown. If the popup is still open, it closes it,
	 * restores the touch and click listeners and restarts the idle countdown.
	 */
	class MessageViewTimeCount extends CountDownTimer {

		public MessageViewTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {//结束后调用 执行消息窗口dismiss操作
			if (mainAtivity == null || FloatView == null) {
				return;
			}
			if (mainAtivity == null || messagePop == null) {
				return;
			}
			if (messagePop.isShowing()) {
				FloatView.setOnTouchListener(new FloatTouchListener());
				FloatView.setOnClickListener(new FloatClickListener());
				messagePop.dismiss();
				floatBtnTimeCount.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
