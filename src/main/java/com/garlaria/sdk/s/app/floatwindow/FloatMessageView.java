/*
 * Builds the small "new message" bubble for the floating window. The message layout is inflated
 * into this view, and the text is set once to a localized single-line string. getPopWindow then
 * picks a left or right background drawable for the side it is given and returns this view. Like
 * the menu, getInstance keeps one static view per calling Activity and builds a new one when the
 * Activity changes.
 */
package com.garlaria.sdk.s.app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.sdk.framework.utils.CommonUtil;

/**
 * 悬浮窗口小信息图标
 * 
 * 
 */
public class FloatMessageView extends LinearLayout{
	private Context mContext;
	private static FloatMessageView instance = null;
	private LinearLayout garlaria_float_message_layout;
	private TextView garlaria_float_message_txt;
	private View FloatView;
	/**
	 * Selects which background drawable getPopWindow applies to the message layout.
	 */
	public static enum Orientaion{
		LEFT,RIGHT
	}
	/**
	 * The view is created once and returned while the caller's Activity is the same; a different
	 * Activity gets a new view built with it.
	 */
	public static FloatMessageView getInstance(Activity contextActivity) {
		if (instance == null || instance.mContext != contextActivity) {
			instance = new FloatMessageView(contextActivity);
		}
		return instance;
	}

	public FloatMessageView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public FloatMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	/**
	 * The background is set anew on every call, so the latest orientation wins. Any value other
	 * than LEFT, including null, gets the right-side drawable.
	 */
	public View getPopWindow(Orientaion orientation) {
		if(orientation == Orientaion.LEFT){
			garlaria_float_message_layout.setBackgroundResource(CommonUtil.getResourcesID("garlaria_floatbutton_message_left", "drawable",
					mContext));
		}else{
			garlaria_float_message_layout.setBackgroundResource(CommonUtil.getResourcesID("garlaria_floatbutton_message_right", "drawable",
					mContext));
		}
		
		return this;
	}


	private void initView() {
		if (FloatView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With this as root, the layout is attached to this view and inflate returns it. So
			// FloatView is the same object that getPopWindow returns.
			FloatView = inflater.inflate(mContext.getResources().getIdentifier(
					"garlaria_float_message_view", "layout",
					mContext.getPackageName()), this);
		}
		garlaria_float_message_layout = (LinearLayout) FloatView.findViewById(CommonUtil.getResourcesID(
				"garlaria_float_message_layout", "id", mContext));
		garlaria_float_message_txt = (TextView) FloatView.findViewById(CommonUtil.getResourcesID(
				"garlaria_float_message_txt", "id", mContext));
		// Keeps the message to a single line.
		garlaria_float_message_txt.setSingleLine();
		garlaria_float_message_txt.setText(CommonUtil.getStringByName("garlaria_float_window_new_message", mContext));
		
	}
}
