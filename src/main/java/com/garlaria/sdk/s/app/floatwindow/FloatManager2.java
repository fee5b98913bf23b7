/*
 * Shows a draggable floating ball in the activity's own window, snaps it to the nearer side edge
 * after a drag, and shrinks it to a one-sided logo after a spell without touch. getInstance keeps
 * one manager per activity, and showIfEnabled and hideIfShown use the running flag so show and
 * remove run once per cycle. show builds the message and menu popups and the ball view, then adds
 * the ball at a saved or configured spot and starts the hide timer. The handler shows the popups
 * and collapses the ball when toggleMenu and HideTimer post to it. rawX holds the last touch or
 * edge x, and isOnRight reads it to choose the side for the popups and the collapsed logo.
 */
package com.garlaria.sdk.s.app.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.garlaria.sdk.core.config.SdkSettings;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.view.common.RelativePopupWindow;

public class FloatManager2{

	/**
	 * The one shared manager; getInstance replaces it when it is asked for a different activity.
	 */
	private static FloatManager2 instance = null;

	/**
	 * Last raw touch position in screen pixels, or the edge x after a snap; isOnRight and isTap
	 * read it.
	 */
	private float rawX;
	private float rawY;
	/**
	 * Screen position where the current touch began, compared with rawX and rawY in isTap.
	 */
	private float rawDownX;
	private float rawDownY;

	private Activity activity;
	private FloatConfig2 config;
	private WindowManager windowManager;
	private View floatView;// 悬浮球View
	private ImageView outerImage;
	private ImageView logoImage;
	private ImageView leftLogo;
	private ImageView rightLogo;
	private FloatMessageView messageView;
	private RelativePopupWindow messagePopup;
	private FloatMenuView menuView;
	private RelativePopupWindow menuPopup;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * showIfEnabled sets this before show and hideIfShown clears it before remove, so repeated
	 * calls add or remove the view only once.
	 */
	private Boolean running = false;// 是否开启悬浮球服务
	private Boolean docked = false;// 是否处于隐藏状态

	private HideTimer hideTimer;
	private MessageTimer messageTimer;
	private LayoutParams layoutParams;

	// 按下时触点在悬浮球内的位置
	private float downX;
	private float downY;

	/**
	 * A call with a different activity takes the ball off the old activity's window and binds a
	 * new instance to the new activity.
	 */
	public static FloatManager2 getInstance(Activity activity){
		if(instance == null || instance.activity != activity){
			if(instance != null) instance.hideIfShown();
			instance = new FloatManager2(activity);
		}
		return instance;
	}

	/**
	 * Created with no looper argument, so it runs on the thread that built the manager. Menu case
	 * 2 uses the right-side animation and case 3 the left-side one, matching the isOnRight
	 * branches in toggleMenu; the right cases pass 1 and the left cases pass 2 to showOnAnchor.
	 * Case 4 collapses the ball.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0:
					messagePopup.showOnAnchor(floatView, 0, 1, false);
					messagePopup.update();
					break;
				case 1:
					messagePopup.showOnAnchor(floatView, 0, 2, false);
					messagePopup.update();
					break;
				case 2:
					menuPopup.setAnimationStyle(CommonUtil.getResourcesID("garlaria_right_popwin_anim_style", "style", activity));
					menuPopup.showOnAnchor(floatView, 0, 1, false);
					menuPopup.update();
					break;
				case 3:
					menuPopup.setAnimationStyle(CommonUtil.getResourcesID("garlaria_left_popwin_anim_style", "style", activity));
					menuPopup.showOnAnchor(floatView, 0, 2, false);
					menuPopup.update();
					break;
				case 4:
					setCollapsed(true);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The cast means a context that is not an Activity throws ClassCastException; the null check
	 * only prints, and it runs after the config is already built.
	 */
	public FloatManager2(Context context){
		activity = (Activity)context;
		config = new FloatConfig2(activity);
		if(context == null){
			System.out.println("FloatManager Context" + "为空");
		}
	}

	public void showIfEnabled(){
		System.out.println("是否打开悬浮窗:" + config.isBallEnabled());
		if(config.isBallEnabled() && !running){
			running = true;
			show();
		}
	}

	public void hideIfShown(){
		if(running){
			running = false;
			remove();
		}
	}

	/**
	 * Popups are prepared before the view, and initView must run before addToWindow, which needs
	 * windowManager and the screen size. The 3000 ms timer ends by posting a collapse 100 ms
	 * later, so an untouched ball collapses about 3.1 s after it appears.
	 */
	public void show(){
		docked = false;
		initMessage(activity);
		initMenu(activity);
		initView(activity);
		addToWindow();
		hideTimer = new HideTimer(3000, 1000);
		hideTimer.start();
	}

	/**
	 * Popups are dismissed before the ball is removed. Any failure, such as removing a view that
	 * is not attached, is printed and swallowed.
	 */
	public void remove(){
		try{
			if(activity != null && windowManager != null && floatView != null){
				if(hideTimer != null){
					hideTimer.cancel();
				}
				if(menuPopup.isShowing()){
					menuPopup.dismiss();
				}
				if(messagePopup.isShowing()){
					messagePopup.dismiss();
				}
				windowManager.removeView(floatView);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	protected void toggleMenu(){
		if(activity != null && menuPopup != null){
			if(messagePopup != null || messagePopup.isShowing()){
				messagePopup.dismiss();
				messageTimer.cancel();
			}
			if(messagePopup.isShowing()){
				messageTimer.cancel();
				messagePopup.dismiss();
			}
			if(!menuPopup.isShowing()){
				hideButton();
				if(hideTimer != null){
					hideTimer.cancel();
				}
				floatView.setOnTouchListener(null);
				// setAttachedInDecor exists only from API 22, hence the version check.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
					menuPopup.setAttachedInDecor(false);
				}
				menuPopup.setContentView(menuView.getPopWindow());
				if(isOnRight()){
					// 显示在右边
					handler.sendEmptyMessageDelayed(2, 100);
				} else{
					// 显示在左边
					handler.sendEmptyMessageDelayed(3, 100);
				}
			} else{
				if(hideTimer != null){
					hideTimer.start();
				}
				showButton();
				floatView.setOnTouchListener(new DragListener());
				menuPopup.dismiss();
			}
		}
	}

	/**
	 * Does nothing until the view and layout params exist. Collapsing hides the full ball and
	 * shows one logo on the side the ball sits on; the layout is then updated so the window takes
	 * the smaller content size.
	 */
	private void setCollapsed(boolean collapsed){
		if(activity != null && floatView != null && windowManager != null && layoutParams != null){
			if(collapsed){
				outerImage.setVisibility(View.GONE);
				logoImage.setVisibility(View.GONE);
				if(isOnRight()){
					leftLogo.setVisibility(View.VISIBLE);
					rightLogo.setVisibility(View.GONE);
					leftLogo.setAlpha(100);
				} else{
					leftLogo.setVisibility(View.GONE);
					rightLogo.setVisibility(View.VISIBLE);
					rightLogo.setAlpha(100);
				}
				try{
					windowManager.updateViewLayout(floatView, layoutParams);
				} catch(Exception e){
					e.printStackTrace();
				}
				docked = true;
			} else{
				outerImage.setVisibility(View.VISIBLE);
				logoImage.setVisibility(View.VISIBLE);
				leftLogo.setVisibility(View.GONE);
				rightLogo.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 初始化菜单popWindow
	 */
	private void initMenu(Context context){
		if(context != null){
			menuView = new FloatMenuView(context);
		}
		// The popup is built once and reused across shows; toggleMenu sets the freshly built
		// menuView as its content before each opening.
		if(menuPopup == null){
			menuPopup = new RelativePopupWindow(menuView.getPopWindow(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			menuPopup.setFocusable(false);
			menuPopup.setOutsideTouchable(false);
		}
	}

	/*
	 * 初始化信息popWindow
	 */
	private void initMessage(Context context){
		if(messageView == null){
			messageView = new FloatMessageView(context);
		}
		// A new 2000 ms message timer is made on each show; when it finishes it restores the
		// listeners, dismisses the message popup and restarts the hide timer.
		messageTimer = new MessageTimer(2000, 1000);
		if(messagePopup == null){
			// The side is read from rawX against screenWidth from any earlier show; on a first
			// show both are 0, so the left layout is picked, and it stays for as long as the popup
			// is reused.
			if(isOnRight()){
				messagePopup = new RelativePopupWindow(messageView.getPopWindow(FloatMessageView.Orientaion.RIGHT), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			} else{
				messagePopup = new RelativePopupWindow(messageView.getPopWindow(FloatMessageView.Orientaion.LEFT), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			}
			messagePopup.setFocusable(false);
			messagePopup.setOutsideTouchable(false);
		}
	}

	private void initView(Activity activity){
		if(windowManager == null){
			windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		}
		// The layout is looked up by name at run time, so it must exist in the host app's
		// resources.
		floatView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("garlaria_float_button", "layout", activity.getPackageName()), null);
		outerImage = (ImageView)floatView.findViewById(CommonUtil.getResourcesID("garlaria_floatbutton_out", "id", activity));// 外圈View
		logoImage = (ImageView)floatView.findViewById(CommonUtil.getResourcesID("garlaria_floatbutton_logo", "id", activity));// 内部ImageView
		leftLogo = (ImageView)floatView.findViewById(CommonUtil.getResourcesID("garlaria_floatbutton_logoleft", "id", activity));// 左边logo
		rightLogo = (ImageView)floatView.findViewById(CommonUtil.getResourcesID("garlaria_floatbutton_logoright", "id", activity));// 右边logo
		floatView.setOnTouchListener(new DragListener());// 设置触摸监听
		floatView.setOnClickListener(new ClickListener());
		// These sizes drive the preset positions, the edge snap and isOnRight.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
	}

	private void addToWindow(){
		int posX = 0;
		int posY = 0;
		// TYPE_APPLICATION puts the ball in a window of the activity's own app. The two flags let
		// key input and touches outside the ball reach the activity. With LEFT|TOP gravity, x and
		// y are offsets from the top-left corner.
		layoutParams = new LayoutParams();
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.type = LayoutParams.TYPE_APPLICATION;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		// 设置按钮的位置
		int button_position = SdkSettings.getSdkFloatPosition(activity);
		// Presets 0 to 5 cover three left and three right positions; any other value leaves the
		// ball at 0,0. Example: on a 1080x1920 screen, preset 4 gives x=1080 and y=960.
		switch(button_position) {
			case 0:// 左上角
				posX = 0;
				break;
			case 1:// 左边居中
				posX = 0;
				posY = screenHeight / 2;
				break;
			case 2:// 左下角
				posX = 0;
				posY = screenHeight;
				break;
			case 3:// 右上角
				posX = screenWidth;
				break;
			case 4:// 右边居中
				posX = screenWidth;
				posY = screenHeight / 2;
				break;
			case 5:// 右下角
				posX = screenWidth;
				posY = screenHeight;
				break;
		}
		// x and y are saved together, so one non-zero value means a saved spot, and a ball saved at
		// the left edge (x=0) reopens there. Only 0,0 counts as unset.
		boolean saved = config.getLastX() != 0 || config.getLastY() != 0;
		rawX = saved ? config.getLastX() : posX;
		rawY = saved ? config.getLastY() : posY;
		layoutParams.x = (int)rawX;
		layoutParams.y = (int)rawY;
		windowManager.addView(floatView, layoutParams);
	}

	/**
	 * 移动悬浮的view
	 */
	private void moveTo(float x, float y){
		// Each call stores the new position in the config, so every move event while dragging
		// writes it once.
		if(windowManager != null && floatView != null && layoutParams != null){
			layoutParams.x = (int)x;
			layoutParams.y = (int)y;
			windowManager.updateViewLayout(floatView, layoutParams);
			config.setLastX(layoutParams.x);
			config.setLastY(layoutParams.y);
		}
	}

	// 按下与抬起的位置相差不到12像素时视为点击
	private boolean isTap(View view){
		// Tap if both axes moved under 12 px. Example: down at (500,300) and last move at
		// (508,305) gives 8 and 5, so it counts as a tap. rawX and rawY are not read on the up
		// event, so they hold the last down or move position.
		return Math.abs(Math.abs(rawDownX) - Math.abs(rawX)) < 12 && Math.abs(Math.abs(rawDownY) - Math.abs(rawY)) < 12;
	}

	private boolean isOnRight(){
		// Uses integer half width; with a width of 1080 the ball counts as on the right once rawX
		// is above 540.
		return rawX > screenWidth / 2;
	}

	// 显示按钮
	private void showButton(){
		outerImage.setVisibility(View.VISIBLE);
		// Grows the ring from 80% to full size around its centre in 300 ms.
		ScaleAnimation scale = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(300);
		outerImage.startAnimation(scale);
	}

	// 隐藏按钮
	private void hideButton(){
		ScaleAnimation scale = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(300);
		outerImage.startAnimation(scale);
		scale.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation){
			}

			@Override
			public void onAnimationRepeat(Animation animation){

			}

			@Override
			public void onAnimationEnd(Animation animation){
				// INVISIBLE rather than GONE keeps the ring's space, so the ball keeps its size
				// while the menu is anchored to it.
				outerImage.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Down stores the finger's offset inside the ball and expands a collapsed ball. Move puts the
	 * top-left at the raw point minus that offset, so the finger stays on the same spot; at raw x
	 * 700 with an offset of 40, x becomes 660. Up either clicks or snaps x to 0 or screenWidth,
	 * keeps y and restarts the hide timer.
	 */
	class DragListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View view, MotionEvent event){
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(hideTimer != null){
						hideTimer.cancel();
					}
					downX = event.getX();
					downY = event.getY();
					rawX = event.getRawX();
					rawY = event.getRawY();
					rawDownX = event.getRawX();
					rawDownY = event.getRawY();
					setCollapsed(false);
					break;
				case MotionEvent.ACTION_MOVE:
					rawX = event.getRawX();
					rawY = event.getRawY();
					moveTo(rawX - downX, rawY - downY);
					break;
				case MotionEvent.ACTION_UP:
					if(isTap(view)){
						floatView.performClick();
					} else{
						if(isOnRight()){
							rawX = screenWidth;
						} else{
							rawX = 0;
						}
						moveTo(rawX, layoutParams.y);
						if(hideTimer != null){
							hideTimer.start();
						}
					}
					break;
			}
			// Consuming every event stops the view's own click detection, so performClick on the
			// up event is what reaches ClickListener.
			return true;
		}
	}

	class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v){
			if(v == floatView){
				config.setTouched();
				toggleMenu();
			}
		}
	}

	class HideTimer extends CountDownTimer{

		public HideTimer(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish(){
			handler.sendEmptyMessageDelayed(4, 100);
		}

		@Override
		public void onTick(long millisUntilFinished){

		}
	}

	class MessageTimer extends CountDownTimer{

		public MessageTimer(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish(){
			// Acts only while the message popup is still showing.
			if(activity != null && floatView != null && activity != null && messagePopup != null){
				if(messagePopup.isShowing()){
					floatView.setOnTouchListener(new DragListener());
					floatView.setOnClickListener(new ClickListener());
					messagePopup.dismiss();
					hideTimer.start();
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished){

		}
	}

}
