/*
 * Builds the floating menu popup. It inflates the popup layout into this view and finds seven
 * entry views by resource name. It then decides once, at construction, which entries are visible.
 * Each web entry needs both its FloatConfig switch and a non-empty sidebar URL from RequestUrls.
 * The change-user entry depends on the SDK float switch. One shared click listener opens the
 * matching URL through SdkUtil.openWebActivity, or starts a user switch through LeiSdkCore.
 * getInstance keeps one static view per calling Activity.
 */
package com.garlaria.sdk.s.app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.s.app.LeiSdkCore;
import com.garlaria.sdk.s.core.SdkManager;
import com.garlaria.sdk.s.core.http.RequestUrls;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.s.core.utils.SdkUtil;

/**
 * 悬浮窗口
 * 
 * 
 */
public class FloatMenuView extends LinearLayout{
	/**
	 * getInstance compares this reference with the caller's Activity to decide whether the cached
	 * view can be reused.
	 */
	private Context mContext;
	/**
	 * Holds the last built menu across calls. It is replaced whenever getInstance is called with a
	 * different Activity.
	 */
	private static FloatMenuView instance = null;
	private View floatPopView;
	private RelativeLayout garlaria_float_user, garlaria_float_msg,
			garlaria_float_gift, garlaria_float_cs, garlaria_float_bbs,
			garlaria_float_game,garlaria_float_changeuser;
	private FloatConfig floatConfig;

	/**
	 * Creates the menu once and returns that one instance while the caller's Activity is the same.
	 * A call with a different Activity gets a new view built with that Activity.
	 */
	public static FloatMenuView getInstance(Activity contextActivity) {
		if (instance == null || instance.mContext != contextActivity) {
			instance = new FloatMenuView(contextActivity);
		}
		return instance;
	}

	public FloatMenuView(Context context) {
		super(context);
		this.mContext = context;
		// getPopWindow must run before initView, because initView looks up every entry inside
		// floatPopView. In the reverse order floatPopView would still be null there.
		getPopWindow();
		initView();
	}

	public FloatMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		getPopWindow();
		initView();
	}
	
	public View getPopWindow() {
		if (floatPopView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing this as root attaches the inflated layout to this LinearLayout, and inflate
			// then returns the root. So floatPopView is this view itself, and the null check
			// inflates only once.
			floatPopView = inflater.inflate(getRid("garlaria_float_popwindow",
					"layout", mContext), this);
		}
		return floatPopView;
	}

	private void initView() {
		floatConfig = new FloatConfig(mContext);
		garlaria_float_user = (RelativeLayout) floatPopView.findViewById(getRid(
				"garlaria_float_user", "id", mContext));
		garlaria_float_msg = (RelativeLayout) floatPopView.findViewById(getRid(
				"garlaria_float_msg", "id", mContext));
		garlaria_float_gift = (RelativeLayout) floatPopView.findViewById(getRid(
				"garlaria_float_gift", "id", mContext));
		garlaria_float_cs = (RelativeLayout) floatPopView.findViewById(getRid(
				"garlaria_float_cs", "id", mContext));
		garlaria_float_bbs = (RelativeLayout) floatPopView.findViewById(getRid(
				"garlaria_float_bbs", "id", mContext));
		garlaria_float_game = (RelativeLayout) floatPopView.findViewById(getRid(
				"garlaria_float_game", "id", mContext));
		garlaria_float_changeuser = (RelativeLayout) floatPopView.findViewById(getRid(
				"garlaria_float_changeuser", "id", mContext));
		
		// The change-user entry shows only when the float switch is exactly the string "1". Any
		// other value, including null, hides it.
		if("1".equals(SdkConfigManager.getSdkFloatSwitch(mContext))){
			garlaria_float_changeuser.setVisibility(View.VISIBLE);
		}else{
			garlaria_float_changeuser.setVisibility(View.GONE);
		}

		// Both the switch and the URL are read only here. A URL that becomes non-empty after
		// construction shows its entry only on a menu built later, for example one built for
		// another Activity.
		if (floatConfig.isShowFloatButtonUcenter() && !TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_USERCENTER)) {
			garlaria_float_user.setVisibility(View.VISIBLE);
		} else {
			garlaria_float_user.setVisibility(View.GONE);
		}
		if (floatConfig.isShowFloatButtonMsg() && !TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_MESSAGE)) {
			garlaria_float_msg.setVisibility(View.VISIBLE);
		} else {
			garlaria_float_msg.setVisibility(View.GONE);
		}
		if (floatConfig.isShowFloatButtonGift() && !TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_GAME_GIFT)) {
			garlaria_float_gift.setVisibility(View.VISIBLE);
		} else {
			garlaria_float_gift.setVisibility(View.GONE);
		}
		if (floatConfig.isShowFloatButtonCService() && !TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_KEFU)) {
			garlaria_float_cs.setVisibility(View.VISIBLE);
		} else {
			garlaria_float_cs.setVisibility(View.GONE);
		}
		if (floatConfig.isShowFloatButtonBBS() && !TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_BBS)) {
			garlaria_float_bbs.setVisibility(View.VISIBLE);
		} else {
			garlaria_float_bbs.setVisibility(View.GONE);
		}
		if (floatConfig.isShowFloatButtonGame() && !TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_GAME_CENTER)) {
			garlaria_float_game.setVisibility(View.VISIBLE);
		} else {
			garlaria_float_game.setVisibility(View.GONE);
		}

		garlaria_float_user.setOnClickListener(clickListener);
		garlaria_float_msg.setOnClickListener(clickListener);
		garlaria_float_gift.setOnClickListener(clickListener);
		garlaria_float_cs.setOnClickListener(clickListener);
		garlaria_float_bbs.setOnClickListener(clickListener);
		garlaria_float_game.setOnClickListener(clickListener);
		garlaria_float_changeuser.setOnClickListener(clickListener);
		floatConfig.EditorCommit();
	}

	/**
	 * One listener serves all seven entries and matches the clicked view by identity. A view
	 * equals at most one field, so at most one branch runs. Each URL is read again at click time,
	 * and a toast is shown instead if it is empty then.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == garlaria_float_user) {
				if(TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_USERCENTER)){
					showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", mContext));
				}else{
					SdkUtil.openWebActivity(mContext, RequestUrls.WEB_SIDEBAR_USERCENTER);
				}
			}
			if (v == garlaria_float_msg) {
				if(TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_MESSAGE)){
					showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", mContext));
				}else{
					SdkUtil.openWebActivity(mContext, RequestUrls.WEB_SIDEBAR_MESSAGE);
				}
			}
			if (v == garlaria_float_gift) {
				if(TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_GAME_GIFT)){
					showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", mContext));
				}else{
					SdkUtil.openWebActivity(mContext, RequestUrls.WEB_SIDEBAR_GAME_GIFT);
				}
			}
			if (v == garlaria_float_cs) {
				if(TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_KEFU)){
					showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", mContext));
				}else{
					SdkUtil.openWebActivity(mContext, RequestUrls.WEB_SIDEBAR_KEFU);
				}
			}
			if (v == garlaria_float_bbs) {
				if(TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_BBS)){
					showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", mContext));
				}else{
					SdkUtil.openWebActivity(mContext, RequestUrls.WEB_SIDEBAR_BBS);
				}

			}
			if (v == garlaria_float_game) {
				if(TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_GAME_CENTER)){
					showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", mContext));
				}else{
					SdkUtil.openWebActivity(mContext, RequestUrls.WEB_SIDEBAR_GAME_CENTER);
				}

			}
			if (v == garlaria_float_changeuser) {
				// Both the user-switch callback and the SDK context must be set. The callback is
				// checked first, so when both are missing only the callback message shows, and
				// userSwitch is never reached.
				if(SdkManager.sdkUserSwitchCallback == null){
					Toast.makeText(mContext, CommonUtil.getStringByName("garlaria_tips_switch_no_callback", mContext), Toast.LENGTH_SHORT).show();
					return;
				}
				if(SdkManager.sdkContext == null){
					Toast.makeText(mContext, CommonUtil.getStringByName("garlaria_tips_need_context", mContext), Toast.LENGTH_SHORT).show();
					return;
				}
				LeiSdkCore.getInstance().userSwitch(mContext,SdkManager.sdkUserSwitchCallback);
			}
		}
	};

	private void showToast(String string){
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Looks up a resource id by its name and type through CommonUtil. The result feeds inflate and
	 * findViewById.
	 */
	private int getRid(String name, String type, Context context) {
		return CommonUtil.getResourcesID(name, type, context);
	}

}
