/*
 * Coordinates the SDK lifecycle between a game and a platform layer held in platformCore. doInit
 * loads config, builds the request helpers and starts an init request. After the parsed response,
 * a short delay and an optional splash, platformCore is created; until then login, switch and pay
 * requests are refused and trigger the init request again. Results passed to sdkCallBack reach the
 * game through a wrapper that records login state, reports non-cancel errors to the server and
 * feeds platformLogCore. In debug mode a confirmation dialog appears before pay and role reports,
 * and lifecycle events are forwarded to both cores when they exist.
 */
package com.garlaria.sdk.m.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garlaria.open.http.OpenHttpParams;
import com.garlaria.open.main.OpenHttpUtils;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.LeiMsdk;
import com.garlaria.sdk.m.LeiMsdkCallback;
import com.garlaria.sdk.m.http.MRepManager;
import com.garlaria.sdk.m.http.MReqManager;
import com.garlaria.sdk.m.interfaces.MsdkCallback;
import com.garlaria.sdk.m.interfaces.MsdkInterface;
import com.garlaria.sdk.m.model.MConfigManager;
import com.garlaria.sdk.m.model.MGameConfig;
import com.garlaria.sdk.m.model.MsdkConfig;
import com.garlaria.sdk.m.model.bean.MAppBean;
import com.garlaria.sdk.m.model.bean.MsdkBean;
import com.garlaria.sdk.m.utils.LogHelper;
import com.garlaria.sdk.m.utils.MViewUtil;
import com.garlaria.sdk.m.views.SplashDialog;
import com.garlaria.sdk.m.views.UpdateDialog2;

import java.util.HashMap;

public class MsdkManager implements MsdkInterface {

	protected static byte[] lock = new byte[0];
	private Context mContext;
	/**
	 * Game-side settings from MGameConfig; isDebug() here decides whether the pay and role calls
	 * show a confirmation dialog first.
	 */
	private MAppBean mAppConfig;
	/**
	 * SDK settings from MsdkConfig; getSdkId() sets log verbosity and getShowSplash() decides
	 * whether the splash path runs before the platform starts.
	 */
	private MsdkBean mConfig;

	private MReqManager requestManager;
	private MRepManager repManager;

	private SplashDialog initLoading;
	/**
	 * Null until initPaltform runs, so every public method either checks it or goes through
	 * isInitRequestSuccess before using it.
	 */
	private PlatformCore platformCore;
	private PlatformLogCore platformLogCore;
	private LeiMsdkCallback sdkCallBack;
	/**
	 * Set by login or user-switch success; onExitGameSuccess reads it to decide whether a "logout"
	 * action is submitted before exit is confirmed.
	 */
	private boolean isLoginSuccess = false;

	public MsdkManager() {
	}

	@Override
	public void doInit(final Context context, String appkey, final LeiMsdkCallback callback) {
		Log.w("garlaria_m", "<--MsdkManager--> doInit");
		mContext = context;
		initConfig(context, appkey);
		requestManager = new MReqManager(mContext);
		repManager = new MRepManager(mContext);
		platformLogCore = new PlatformLogCore(mContext);
		createNewCallBack(callback);

		postEventInit(context);
		startInitReqeust(true, false);
	}

	/**
	 * Wraps the game's callback so each event first updates local state or reports to the server,
	 * then forwards to the game.
	 */
	private void createNewCallBack(final LeiMsdkCallback callback) {
		sdkCallBack = new LeiMsdkCallback() {
			@Override
			public void onInitSuccess() {
				hideInitSplash();
				callback.onInitSuccess();
				if (null != platformLogCore) {
					platformLogCore.onInit(mContext);
				}
			}

			@Override
			public void onInitFail(String message) {
				hideInitSplash();
				postEventSdkErrorAction("error_init", message);
				callback.onInitFail(message);
			}

			@Override
			public void onLoginSuccess(Bundle bundle) {
				isLoginSuccess = true;
				callback.onLoginSuccess(bundle);
				reportPlatformLoginLog(bundle);
			}

			@Override
			public void onLoginFail(String message) {
				// Cancel messages are user choices and are forwarded without an error report; any
				// other message is sent as "error_login".
				if (!"login_cancel".equals(message)) {
					postEventSdkErrorAction("error_login", message);
				}
				callback.onLoginFail(message);
			}

			@Override
			public void onUserSwitchSuccess(Bundle bundle) {
				isLoginSuccess = true;
				callback.onUserSwitchSuccess(bundle);
				reportPlatformLoginLog(bundle);
			}

			@Override
			public void onUserSwitchFail(String message) {
				if (!"switch_cancel".equals(message)) {
					postEventSdkErrorAction("error_switch", message);
				}
				callback.onUserSwitchFail(message);
			}

			@Override
			public void onPaySuccess(Bundle bundle) {
				callback.onPaySuccess(bundle);
				platformLogCore.onPayFinish(bundle);
			}

			@Override
			public void onPayFail(String message) {
				if (!"pay_cancel".equals(message)) {
					postEventSdkErrorAction("error_pay", message);
				}
				callback.onPayFail(message);
			}

			@Override
			public void onLogoutSuccess() {
				callback.onLogoutSuccess();
			}

			@Override
			public void onLogoutFail(String message) {
				callback.onLogoutFail(message);
			}

			@Override
			public void onExitGameSuccess() {
				// Cleanup of the update download notification runs first, and its exceptions are
				// swallowed so exit handling always continues.
				try {
					int downloadId = UpdateDialog2.notificationId;
					sendPrivateLog("清除下载框");
					boolean isStartDownload = MConfigManager.getUpdateStartState(mContext, "" + downloadId);
					if (isStartDownload) {

						sendPrivateLog("开始下载，同时没有下载完成，需要取消通知栏");
						((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(downloadId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// When nobody logged in, the game's exit success waits for the "logout" submission
				// to finish; success and failure both confirm exit, so a network error cannot
				// block exit.
				if (!isLoginSuccess) {
					System.out.println("提交退出信息");
					requestManager.submitSdkAction("logout", new HttpCallBack() {

						@Override
						public void onSuccess(String content) {
							callback.onExitGameSuccess();
						}

						@Override
						public void onFail(int code, String msg) {
							callback.onExitGameSuccess();
						}
					});
				} else {
					callback.onExitGameSuccess();
				}
			}

			@Override
			public void onExitGameFail() {
				callback.onExitGameFail();
			}
		};
	}

	/**
	 * Chooses between a register and a login log for platformLogCore: is_reg true gives
	 * onRegister, a missing or false is_reg gives onLogin, and reg_type defaults to "normal" when
	 * absent.
	 */
	private void reportPlatformLoginLog(Bundle bundle) {
		boolean is_reg = false;
		String reg_type = "normal";
		if (bundle.containsKey("is_reg")) {
			is_reg = bundle.getBoolean("is_reg");
		}
		if (bundle.containsKey("reg_type")) {
			reg_type = bundle.getString("reg_type");
		}

		if (is_reg) {
			if (null != platformLogCore) {
				Bundle regBundle = new Bundle();
				regBundle.putString("logiType", reg_type);
				regBundle.putString("state", "success");
				platformLogCore.onRegister(regBundle);
			}
		} else {
			if (null != platformLogCore) {
				Bundle loginBundle = new Bundle();
				loginBundle.putString("logiType", reg_type);
				loginBundle.putString("state", "success");
				platformLogCore.onLogin(loginBundle);
			}
		}

	}

	// 渠道未初始化时提示并重新发起初始化请求
	private boolean isInitRequestSuccess() {
		// The guard does more than check: with no platform yet it shows a network tip and starts
		// the init request again, without the splash but with the request loading view.
		if (platformCore == null) {
			sendPrivateLog("sdk还未初始化成功");

			showToast(CommonUtil.getStringByName("garlaria_tips_error_network", mContext));

			startInitReqeust(false, true);
			return false;
		}
		return true;
	}

	@Override
	public void userLogin(final Context context) {
		sendPrivateLog("userLogin");
		// The quick-click check runs before the init check, so a rapid second tap is dropped even
		// if init would have been retried.
		if (isQuickClick()) {
			return;
		}
		if (!isInitRequestSuccess()) {
			return;
		}
		// The "login" action is submitted on the calling thread, while the platform login itself
		// is posted to the main thread.
		requestManager.submitSdkAction("login");
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				platformCore.userLogin(context);
			}
		});

	}

	@Override
	public void userSwitch(final Context context) {
		sendPrivateLog("userSwitch");
		if (isQuickClick()) {
			return;
		}
		if (!isInitRequestSuccess()) {
			return;
		}
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				platformCore.userSwitch(context);
			}
		});
	}

	@Override
	public void userLogout(Context context) {
		sendPrivateLog("userLogout");
		if (null != platformCore) {
			platformCore.userLogout(context);
		}
	}

	@Override
	public void doExitGame(final Context context) {
		sendPublicLog("doExitGame");
		runOnUIThread(new Runnable() {
			@Override
			public void run() {

				// Before init, the plain Android exit dialog is shown instead, and its result
				// still goes through sdkCallBack, so the exit cleanup and logout submission still
				// run.
				if (null != platformCore) {
					platformCore.doExitGame(context);
				} else {
					MViewUtil.showAndoridExit(context, new ResultCallback() {

						@Override
						public void onSuccess() {
							sdkCallBack.onExitGameSuccess();
						}

						@Override
						public void onFail(String errorMsg) {
							sdkCallBack.onExitGameFail();
						}
					});
				}
			}
		});
	}

	@Override
	public void userPay(final Context context, final HashMap<String, String> payinfos) {
		// payinfos.toString() is called before any check, so a null map fails here.
		sendPrivateLog("userPay\n" + payinfos.toString());
		if (isQuickClick()) {
			return;
		}
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				// Trimming runs on the main thread, just before validation, and changes the
				// caller's own map.
				CommonUtil.mapToMapTrim(payinfos);
				userPayCommon(context, payinfos);
			}
		});

	}

	/**
	 * Public entry that skips the quick-click check and the thread hop in userPay; it still needs
	 * platformCore, and without one it retries init and returns.
	 */
	public void userPayCommon(final Context context, final HashMap<String, String> payinfos) {
		if (!isInitRequestSuccess()) {
			return;
		}
		String money = payinfos.get("money");
		String orderNo = payinfos.get("order_no");
		String orderName = payinfos.get("order_name");
		String orderExtra = payinfos.get("order_ext");
		String roleId = payinfos.get("role_id");
		String roleName = payinfos.get("role_name");
		String roleLevel = payinfos.get("role_level");
		String serverId = payinfos.get("server_id");
		String serverName = payinfos.get("server_name");

		if (mAppConfig.isDebug()) {
			String showMsg = "";
			showMsg += "充值金额:" + money + "元" + "\n";
			showMsg += "订单单号:" + orderNo + "\n";
			showMsg += "商品名称:" + orderName + "\n";
			showMsg += "拓展数据:" + orderExtra + "\n";
			showMsg += "角色 ID:" + roleId + "\n";
			showMsg += "角色名称:" + roleName + "\n";
			showMsg += "角色等级:" + roleLevel + "\n";
			showMsg += "服务器ID:" + serverId + "\n";
			showMsg += "服务器名:" + serverName + "\n";

			showDebugDialog(showMsg, new MsdkCallback() {
				@Override
				public void onSuccess(Bundle bundle) {
					startPay(context, payinfos);
				}

				@Override
				public void onFail(String msg) {
					// Cancelling the debug dialog reports "pay_cancel", which the wrapper forwards
					// without an error report.
					sdkCallBack.onPayFail("pay_cancel");
				}
			});
		} else {
			startPay(context, payinfos);
		}
	}

	/**
	 * order_ext is shown in the debug dialog but is not required here; the eight other fields must
	 * be non-null and non-empty, otherwise the pay fails before any request is made.
	 */
	private void startPay(Context context, HashMap<String, String> payinfos) {
		String money = payinfos.get("money");
		String orderNo = payinfos.get("order_no");
		String orderName = payinfos.get("order_name");
		String roleId = payinfos.get("role_id");
		String roleName = payinfos.get("role_name");
		String roleLevel = payinfos.get("role_level");
		String serverId = payinfos.get("server_id");
		String serverName = payinfos.get("server_name");

		if (TextUtils.isEmpty(money) || TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(orderName) || TextUtils.isEmpty(roleId)
				|| TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleLevel) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
			sdkCallBack.onPayFail("支付参数为空");
			return;
		}
		if (null != platformCore) {
			// The "pay" action is submitted only after validation passes and platformCore exists.
			requestManager.submitSdkAction("pay");// 充值请求
			platformCore.userPay(context, payinfos);
		}
	}

	@Override
	public void serverSelect(final HashMap<String, String> infos) {
		sendPrivateLog("serverSelect\n" + infos.toString());
		if (null == platformCore) {
			return;
		}

		CommonUtil.mapToMapTrim(infos);
		// A HashMap copy is taken after trimming, so later changes the caller makes to infos do
		// not alter the map handed to platformCore.
		final HashMap<String, String> newInfos = new HashMap<String, String>(infos);

		if (mAppConfig.isDebug()) {
			checkRoleInfos("serverSelect", newInfos, new MsdkCallback() {

				@Override
				public void onSuccess(Bundle bundle) {
					platformCore.serverSelect(newInfos);
				}

				// Cancelling the debug dialog drops the report; nothing is sent to the game or the
				// platform.
				@Override
				public void onFail(String msg) {
				}
			});
		} else {
			platformCore.serverSelect(newInfos);
		}
	}

	@Override
	public void roleCreate(final HashMap<String, String> infos) {
		sendPrivateLog("roleCreate\n" + infos.toString());
		if (null == platformCore) {
			return;
		}

		CommonUtil.mapToMapTrim(infos);
		final HashMap<String, String> newInfos = new HashMap<String, String>(infos);

		if (mAppConfig.isDebug()) {
			checkRoleInfos("roleCreate", newInfos, new MsdkCallback() {

				@Override
				public void onSuccess(Bundle bundle) {
					platformCore.roleCreate(newInfos);
				}

				@Override
				public void onFail(String msg) {
				}
			});
		} else {
			platformCore.roleCreate(newInfos);
		}

	}

	@Override
	public void roleEnterGame(final HashMap<String, String> infos) {
		sendPrivateLog("roleEnterGame\n" + infos.toString());
		if (null == platformCore) {
			return;
		}

		CommonUtil.mapToMapTrim(infos);
		final HashMap<String, String> newInfos = new HashMap<String, String>(infos);

		if (mAppConfig.isDebug()) {
			checkRoleInfos("roleEnterGame", newInfos, new MsdkCallback() {

				@Override
				public void onSuccess(Bundle bundle) {
					platformCore.roleEnterGame(newInfos);
				}

				@Override
				public void onFail(String msg) {
				}
			});
		} else {
			platformCore.roleEnterGame(newInfos);
		}

	}

	@Override
	public void roleLevelUp(final HashMap<String, String> infos) {
		// The log text and debug tag say "roleUpgrade" for this method, and roleChangeName uses
		// "roleUpdate".
		sendPrivateLog("roleUpgrade\n" + infos.toString());
		if (null == platformCore) {
			return;
		}

		CommonUtil.mapToMapTrim(infos);
		final HashMap<String, String> newInfos = new HashMap<String, String>(infos);

		if (mAppConfig.isDebug()) {
			checkRoleInfos("roleUpgrade", newInfos, new MsdkCallback() {

				@Override
				public void onSuccess(Bundle bundle) {
					platformCore.roleLevelUp(newInfos);
				}

				@Override
				public void onFail(String msg) {
				}
			});
		} else {
			platformCore.roleLevelUp(newInfos);
		}
	}

	@Override
	public void roleChangeName(final HashMap<String, String> infos) {
		sendPrivateLog("roleUpdate\n" + infos.toString());
		if (null == platformCore) {
			return;
		}

		CommonUtil.mapToMapTrim(infos);
		final HashMap<String, String> newInfos = new HashMap<String, String>(infos);

		if (mAppConfig.isDebug()) {
			checkRoleInfos("roleUpdate", newInfos, new MsdkCallback() {

				@Override
				public void onSuccess(Bundle bundle) {
					platformCore.roleChangeName(newInfos);
				}

				@Override
				public void onFail(String msg) {
				}
			});
		} else {
			platformCore.roleChangeName(newInfos);
		}

	}

	/**
	 * Builds a text listing of the nine role fields for debug review; a missing key shows as the
	 * text "null" through string concatenation.
	 */
	private void checkRoleInfos(String tag, HashMap<String, String> infos, final MsdkCallback callback) {
		String roleId = infos.get("role_id");
		String roleName = infos.get("role_name");
		String roleLevel = infos.get("role_level");
		String serverId = infos.get("server_id");
		String serverName = infos.get("server_name");
		String roleBlance = infos.get("role_balance");
		String roleVip = infos.get("role_vip");
		String rolePartyname = infos.get("role_partyname");
		String roleExtra = infos.get("role_extra");

		String showMsg = "";
		showMsg = "请检查以下数据是否正确:\n";
		showMsg += "提交接口:" + tag + "\n";
		showMsg += "角色 ID:" + roleId + "\n";
		showMsg += "角色 名:" + roleName + "\n";
		showMsg += "角色等级:" + roleLevel + "\n";
		showMsg += "服务器ID:" + serverId + "\n";
		showMsg += "服务器名:" + serverName + "\n";
		showMsg += "角色余额:" + roleBlance + "\n";
		showMsg += "角色VIP:" + roleVip + "\n";
		showMsg += "角色帮派:" + rolePartyname + "\n";
		showMsg += "拓展参数:" + roleExtra + "\n";

		showDebugDialog(showMsg, new MsdkCallback() {

			@Override
			public void onSuccess(Bundle bundle) {
				callback.onSuccess(bundle);
			}

			@Override
			public void onFail(String msg) {
				callback.onFail(msg);
			}
		});
	}


	/**
	 * 步骤1
	 * @param context
	 * @param appkey
	 */
	private void initConfig(Context context, String appkey) {
		// Debug logging is on only when getSdkId() is 1, and the HTTP layer is reset with that
		// same flag so both share one setting.
		sendPrivateLog("initConfig");
		ConfigManager.setGameKey(mContext, appkey);
		mAppConfig = MGameConfig.initConfig(context);
		mConfig = MsdkConfig.initConfig(context);
		if (mConfig.getSdkId() == 1) {
			LogHelper.setDebugEnabled(true);
		} else {
			LogHelper.setDebugEnabled(false);
		}
		// The context must be an Activity, or this cast throws; the HTTP utility is initialised
		// with its Application.
		OpenHttpUtils.getInstance().init(((Activity) context).getApplication());
		OpenHttpParams params = new OpenHttpParams();
		params.setDebug(LogHelper.debugEnabled);
		OpenHttpUtils.getInstance().reset(params);
	}

	/**
	 * 步骤二
	 * 初始化请求的最大次数与当前次数
	 */
	private final int INIT_REQUSET_RETRY_MAX = 2;
	/**
	 * Counts attempts starting at 1; initCallBackFail compares it with INIT_REQUSET_RETRY_MAX.
	 */
	private int init_retry_time = 1;

	private void startInitReqeust(boolean ifShowSplash, boolean ifShowRequestLoading) {
		sendPublicLog("initReqeust:" + init_retry_time);
		showInitSplash(ifShowSplash);// 是否显示闪屏
		// The collect request's result is only logged; init does not depend on it.
		requestManager.requestCollect(new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				sendPrivateLog(content);
			}

			@Override
			public void onFail(int code, String msg) {
				sendPrivateLog(msg);
			}
		}, false);// 网络信息获取
		// The response passes two stages, handleRepContent then handleInit, and a failure in
		// either stage or in the request goes to initCallBackFail; only a network failure also
		// shows a toast.
		requestManager.requestInit(new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				repManager.handleRepContent(content, new HttpCallBack() {
					@Override
					public void onSuccess(String content) {
						repManager.handleInit(content, new HttpCallBack() {
							@Override
							public void onSuccess(String content) {
								// 延迟200毫秒后进入初始化
								initHandler.sendMessageDelayed(initHandler.obtainMessage(0, ifShowSplash), 200);
							}

							@Override
							public void onFail(int code, String msg) {
								initCallBackFail(msg);
							}
						});
					}

					@Override
					public void onFail(int code, String msg) {
						initCallBackFail(msg);
					}
				});
			}

			@Override
			public void onFail(int code, String msg) {
				showToast(msg);
				initCallBackFail(msg);
			}
		}, ifShowRequestLoading);
	}

	/**
	 * Built with no Looper argument, so messages run on the thread that constructed this manager;
	 * msg.obj carries the ifShowSplash flag as a Boolean.
	 */
	Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			requestManager.submitSdkAction("init_success");
			boolean isShowSplash = (boolean) msg.obj;
			initAction(isShowSplash);// 进行初始化
		}

	};

	/**
	 * Example with max 2: the first failure at count 1 raises it to 2 and retries with the splash;
	 * a second failure finds 2 < 2 false and reports onInitFail. The count is never reset, so
	 * later retries from isInitRequestSuccess fail straight to onInitFail.
	 */
	private void initCallBackFail(String msg) {
		if (init_retry_time < INIT_REQUSET_RETRY_MAX) {
			init_retry_time += 1;
			sendPrivateLog("初始化失败，请求重试:" + init_retry_time);
			startInitReqeust(true, false);
		} else {
			sdkCallBack.onInitFail(msg);
		}
		sendPublicLog(msg);
	}

	/**
	 * A stored new-login flag skips the splash step; otherwise getShowSplash() == 1 selects the
	 * splash path, and any other value, or a null config, starts the platform at once.
	 */
	private void initAction(boolean isShowSplash) {
		sendPublicLog("initAction");
		if (MConfigManager.getIsNewLogin(mContext)) {
			initPaltform();// 已经登录过,直接进入
		} else if (mConfig != null && mConfig.getShowSplash() == 1) {
			showInitSplashWithPicture(isShowSplash);
		} else {
			initPaltform();// 服务器设为不显示
		}
	}

	/**
	 * Reachable both from initAction and from the splash onEnd callback; synchronized keeps two
	 * calls on this manager from running at the same time.
	 */
	private synchronized void initPaltform() {
		sendPublicLog("initPaltform");
		platformCore = LeiMsdk.getPlatform();
		platformCore.setPlatformConfig(mConfig);
		platformCore.doInit(mContext, "", sdkCallBack);
	}

	private void showInitSplash(boolean ifShow) {
		sendPrivateLog("showInitSplash:" + ifShow);
		// The dialog is created once and reused; its onEnd callback is what starts the platform on
		// the splash path. With ifShow false it is created but not shown.
		if (initLoading == null && mContext != null) {
			initLoading = new SplashDialog(mContext);
			initLoading.setSplashCallback(new SplashDialog.SplashCallback() {
				// splash完成回调
				@Override
				public void onEnd() {
					initPaltform();// 初始化渠道Impl
				}
			});
		}
		if (ifShow) {
			if (initLoading.isShowing()) {
				return;
			}
			initLoading.show();
		}
	}

	private void hideInitSplash() {
		sendPrivateLog("hideInitSplash");
		if (initLoading != null) {
			if (initLoading.isShowing()) {
				initLoading.dismiss();
			}
		}
	}

	private void showInitSplashWithPicture(boolean ifShow) {
		sendPrivateLog("showInitSplashWithPicture");
		// With ifShow true the showing dialog switches to a solid background, and nothing here
		// calls onEnd; if the dialog is not showing, this branch does nothing. With ifShow false,
		// onEnd is called directly, which starts the platform.
		if (ifShow) {
			if (initLoading != null) {
				if (initLoading.isShowing()) {
					initLoading.showSolidBackground();
				}
			}
		} else {
			//是否显示闪屏
			if (initLoading != null) {
				if (initLoading.getSplashCallback() != null) {
					initLoading.getSplashCallback().onEnd();
				}
			}
		}
	}

	@Override
	public void openUserNameAuth(Context context, boolean canCancel) {
		if (null != platformCore) {
			platformCore.openUserNameAuth(context, canCancel);
		}
	}

	// ==============与平台无关的且需要用的通用反应或者方法========================
	private void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}

	public void runOnUIThread(Runnable runnable) {
		// A new main-looper Handler is made for each call, and the runnable is always posted, so
		// it runs later even when the caller is already on the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runnable);
	}

	private long clickTime;

	// 防止点击两次
	private boolean isQuickClick() {
		// Calls within 500 ms of the previous one count as quick. clickTime is updated even when a
		// call is rejected, so calls at t=1000, 1400 and 1800 are all rejected after the first.
		boolean isClick = clickTime == 0 || System.currentTimeMillis() - clickTime > 500;
		clickTime = System.currentTimeMillis();
		if (!isClick) {
			sendPublicLog("玩家快速点击了，或者CP调用接口太过频繁");
		}
		return !isClick;
	}

	private void sendPrivateLog(String message) {
		LogHelper.logWarnWithTag("MsdkManager", message);
	}

	/**
	 * Writes the warning log like sendPrivateLog, then also prints through printWithTag.
	 */
	private void sendPublicLog(String message) {
		LogHelper.logWarnWithTag("MsdkManager", message);
		LogHelper.printWithTag("MsdkManager", message);
	}

	private void showDebugDialog(String msg, final MsdkCallback callback) {
		// The dialog cannot be dismissed by back or outside taps. The negative button labeled "确定"
		// continues with an empty Bundle, and the positive button labeled "取消" fails with "取消".
		new AlertDialog.Builder(mContext).setTitle("Debug模式").setMessage("正式出包时，请关闭debug模式\n在assets/garlariaGame.ini,设置sdk_debug=0! \n" + msg).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onSuccess(new Bundle());
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onFail("取消");
			}
		}).setCancelable(false).show();
	}

	// =============================与上传服务器发消息===============================
	protected void postEventSdkErrorAction(String action, String message) {
		requestManager.postSdkErrorAction(action, message);
	}

	private void postEventInit(Context context) {
		// The run ID is the MD5 of the device ID joined with the current time in milliseconds,
		// stored before the "init" action is submitted.
		String runID = CommonUtil.getMobileDevId(context) + System.currentTimeMillis();
		runID = CommonUtil.Md5(runID);
		ConfigManager.setSdkRunID(context, runID);
		requestManager.submitSdkAction("init");
	}

	// =============================前台生命周期回调===============================
	@Override
	public void onStart() {
		sendPrivateLog("onStart");
		// Before init only platformLogCore gets lifecycle events, because platformCore is still
		// null; the handlers below follow the same rule.
		if (null != platformCore) {
			platformCore.onStart();
		}
		if (null != platformLogCore) {
			platformLogCore.onStart();
		}
	}

	@Override
	public void onRestart() {
		sendPrivateLog("onRestart");
		if (null != platformCore) {
			platformCore.onRestart();
		}
		if (null != platformLogCore) {
			platformLogCore.onRestart();
		}
	}

	@Override
	public void onResume() {
		sendPrivateLog("onResume");
		if (null != platformCore) {
			platformCore.onResume();
		}
		if (null != platformLogCore) {
			platformLogCore.onResume();
		}
	}

	@Override
	public void onPause() {
		sendPrivateLog("onPause");
		if (null != platformCore) {
			platformCore.onPause();
		}
		if (null != platformLogCore) {
			platformLogCore.onPause();
		}
	}

	@Override
	public void onStop() {
		sendPrivateLog("onStop");
		if (null != platformCore) {
			platformCore.onStop();
		}
		if (null != platformLogCore) {
			platformLogCore.onStop();
		}
	}

	@Override
	public void onDestroy() {
		sendPrivateLog("onDestroy");
		if (null != platformCore) {
			platformCore.onDestroy();
		}
		if (null != platformLogCore) {
			platformLogCore.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sendPrivateLog("onActivityResult");
		if (null != platformCore) {
			platformCore.onActivityResult(requestCode, resultCode, data);
		}
		if (null != platformLogCore) {
			platformLogCore.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		sendPrivateLog("onNewIntent");
		if (null != platformCore) {
			platformCore.onNewIntent(intent);
		}
		if (null != platformLogCore) {
			platformLogCore.onNewIntent(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		sendPrivateLog("onConfigurationChanged");
		if (null != platformCore) {
			platformCore.onConfigurationChanged(newConfig);
		}
		if (null != platformLogCore) {
			platformLogCore.onConfigurationChanged(newConfig);
		}
	}
}
