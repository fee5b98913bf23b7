/*
 * Builds the parameter maps for the SDK's server calls and sends them through one HttpManager per
 * instance. Each public method fills a HashMap from device, app or stored config values and hands
 * it to request, which adds ReqUtil's common parameters, or to requestFree, which adds ReqUtil's
 * auth parameters and fails early on an empty URL. Endpoints are read from MReqUrls static fields
 * when the call is made, so methods whose URL starts empty need MReqUrls to be filled from config
 * first. Results reach the caller's HttpCallBack, except in submitRoleInfos, postSdkErrorAction
 * and the one-argument submitSdkAction, which only print the outcome.
 */
package com.garlaria.sdk.m.http;

import android.content.Context;
import android.text.TextUtils;

import com.garlaria.sdk.framework.http.HttpBean;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.http.HttpManager;
import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.framework.utils.ReqUtil;
import com.garlaria.sdk.m.model.MConfigManager;
import com.garlaria.sdk.m.utils.LogHelper;

import java.util.HashMap;

public class MReqManager {

	/**
	 * Request type strings compared in request and requestFree; only an exact match with POST
	 * sends a POST, and every other value sends a GET.
	 */
	public static final String POST = "POST";
	public static final String GET = "GET";
	
	/**
	 * Created once in the constructor and reused by every request from this instance; its log flag
	 * is reset before each send.
	 */
	private HttpManager httpManager;
	private Context mContext;

	
	public MReqManager(Context context) {
		super();
		this.mContext = context;
		this.httpManager = new HttpManager(context);
	}


	
	/**
	 * 上传设备信息
	 * @param reqestCallback 请求回调
	 * @param isShow 是否显示等待框
	 */
	public void requestCollect(HttpCallBack reqestCallback, boolean isShow) {
		// Device snapshot; the pixel sizes are turned into strings by appending an empty string.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sdk_ver", ConfigManager.getSdkVersion(mContext));
		map.put("package_name", mContext.getPackageName());
		map.put("mac", CommonUtil.getMacAddress(mContext));
		map.put("imei", CommonUtil.getPhoneIMEI(mContext));
		map.put("wpi", CommonUtil.getWpixels(mContext)+"");
		map.put("hpi", CommonUtil.getHpixels(mContext)+"");
		map.put("device_brand", CommonUtil.getManufacturer());
		map.put("device_model", CommonUtil.getModel());
		map.put("net", CommonUtil.getNetWorkTypeName(mContext));
		map.put("os_ver", CommonUtil.getOSVersion());
		map.put("client", "android");

		request(POST, MReqUrls.API_M_COLLECT_DEVICE, map, isShow, reqestCallback);
	}
	
	
	/**
	 * 初始化SDK
	 * @param reqestCallback 请求回调
	 * @param isShow 是否显示等待框
	 */
	public void requestInit(HttpCallBack reqestCallback, boolean isShow) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mac", CommonUtil.getMacAddress(mContext));
		map.put("imei", CommonUtil.getPhoneIMEI(mContext));
		map.put("sdk_ver", ConfigManager.getSdkVersion(mContext));
		// getAppInfo is called once for the version name and again for the version code.
		map.put("app_ver", CommonUtil.getAppInfo(mContext).getVersionName());
		map.put("app_vercode", CommonUtil.getAppInfo(mContext).getVersionCode()+"");
		map.put("client", "android");

		
		request(POST, MReqUrls.API_M_INIT, map, isShow, reqestCallback);
	}
	
	/**
	 * 渠道登录
	 * @param mLoginData 渠道登录数据jsonstring
	 * @param reqestCallback 请求回调
	 * @param isShowDialog 是否显示等待框
	 */
	public void requestLogin(String mLoginData, HttpCallBack reqestCallback, boolean isShowDialog) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("partner_login_data", mLoginData);

		request(POST, MReqUrls.API_M_CHANNEL_LOGIN, map, isShowDialog, reqestCallback);
	}
	
	/**
	 * 支付下单-渠道拉取支付操作
	 * @param info	订单及角色信息
	 * @param mPayData	渠道支付完整数据 jsonstring
	 * @param reqestCallback	请求回调
	 * @param isShowDialog	是否显示等待框
	 */
	public void requestPay(HashMap<String, String> info, String mPayData, boolean isShowDialog, HttpCallBack reqestCallback) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Copies the order fields under the server's key names, such as money to amt and order_no
		// to game_order_no; a key missing from info puts a null value, since HashMap.get returns
		// null for it.
		map.put("amt", info.get("money"));
		map.put("game_order_no", info.get("order_no"));
		map.put("goods_name", info.get("order_name"));
		map.put("game_ext", info.get("order_ext"));
		map.put("role_id", info.get("role_id"));
		map.put("role_name", info.get("role_name"));
		map.put("role_level", info.get("role_level"));
		map.put("server_id", info.get("server_id"));
		map.put("server_name", info.get("server_name"));
		map.put("access_token", ConfigManager.getUserToken(mContext));
		map.put("partner_pay_data", mPayData);
		map.put("client", "android");

		map.put("sdk_ver",MConfigManager.getSdkVersion(mContext));

		request(POST, MReqUrls.API_M_ORDER_CREATE, map, isShowDialog, reqestCallback);
	}
	
	
	/**
	 * 获取用户推送消息
	 * @param isShowDialog	是否显示等待框
	 * @param reqestCallback	请求回调
	 */
	public void requestPush(boolean isShowDialog, HttpCallBack reqestCallback) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("sdk_ver",ConfigManager.getSdkVersion(mContext));

		// Sent as GET, so the sdk_ver entry and the common parameters travel in the query rather
		// than a body.
		request(GET, MReqUrls.API_M_USER_PUSH, map, isShowDialog, reqestCallback);
	}

	/**
	 * 采集角色信息
	 * @param action	角色扮演阶段
	 * @param isShow	显示等待框
	 */
	public void submitRoleInfos(final String action, String role_info, boolean isShow) {
		HashMap<String, String> map = new HashMap<>();

		map.put("action", action);
		map.put("client", "android");
		map.put("role_info", role_info);
		map.put("access_token", ConfigManager.getUserToken(mContext));

		// The caller gets no result; the outcome is only printed with the action name.
		request(POST, MReqUrls.API_M_COLLECT_ROLE, map, isShow , new HttpCallBack() {
			
			@Override
			public void onSuccess(String content) {
				System.out.println(action + "角色提交成功");
			}
			
			@Override
			public void onFail(int code, String errorMsg) {
				System.out.println(action + "角色提交失败");
			}
		});
	}

	public  void requestActiveCheck(String codeId, boolean isShowDialog, HttpCallBack reqestCallback) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Unix time in whole seconds, for example 1700000000123 ms divided by 1000 gives
		// 1700000000.
		map.put("tm", (System.currentTimeMillis() / 1000)+"");
		map.put("gid", ConfigManager.getGameId(mContext));
		map.put("pid", ConfigManager.getGamePid(mContext));
		map.put("access_token", ConfigManager.getUserToken(mContext));
		map.put("code_id", codeId);
		
		// Goes through requestFree, so the auth parameters are added instead of the common ones,
		// and an empty check URL is reported to the callback as a 404 failure.
		requestFree(GET, MReqUrls.API_M_USER_ACTIVE_CHECK, map, isShowDialog, reqestCallback);
	}
	
	public void requestActive(String codeId, String activeCode, boolean isShowDialog, HttpCallBack reqestCallback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tm", (System.currentTimeMillis() / 1000)+"");
		map.put("gid", ConfigManager.getGameId(mContext));
		map.put("pid", ConfigManager.getGamePid(mContext));
		map.put("access_token", ConfigManager.getUserToken(mContext));
		map.put("code_id", codeId);
		map.put("active_code", activeCode);
		
		// Same parameters as requestActiveCheck plus the entered activation code.
		requestFree(GET, MReqUrls.API_M_USER_ACTIVE, map, isShowDialog, reqestCallback);
	}
	
	/**
	 * 采集sdk运行流程信息
	 * @param action	sdk运行流程阶段
	 */
	public void submitSdkAction(final String action) {
		HashMap<String, String> map = new HashMap<>();

		// run_id ties this event to the current SDK run.
		map.put("run_id", ConfigManager.getSdkRunID(mContext));
		map.put("action", action);
		map.put("sdk_ver", ConfigManager.getSdkVersion(mContext));

		// Reported without a loading dialog, and the outcome is only printed.
		request(POST, MReqUrls.API_M_COLLECT_SDK_RUNNING, map, false, new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				System.out.println(action + "提交成功");
			}

			@Override
			public void onFail(int code, String errorMsg) {
				System.out.println(action + "提交失败");
			}
		});
	}





	/**
	 * 采集sdk错误信息
	 * @param action	sdk运行流程阶段
	 */
	public void postSdkErrorAction(final String action,String error_msg) {
		HashMap<String, String> map = new HashMap<>();
		// Unlike submitSdkAction, no run_id is sent with errors.
		map.put("error_msg",error_msg);
		map.put("action", action);
		map.put("sdk_ver", ConfigManager.getSdkVersion(mContext));

		request(POST, MReqUrls.API_M_COLLECT_SDK_ERROR, map, false, new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				System.out.println(action + "提交成功");
			}

			@Override
			public void onFail(int code, String errorMsg) {
				System.out.println(action + "提交失败");
			}
		});
	}


	/**
	 * 采集sdk运行流程信息
	 * @param action	sdk运行流程阶段
	 */
	public void submitSdkAction(final String action, HttpCallBack callback) {
		HashMap<String, String> map = new HashMap<>();

		map.put("run_id", ConfigManager.getSdkRunID(mContext));
		map.put("action", action);
		map.put("sdk_ver", ConfigManager.getSdkVersion(mContext));
		// Same payload as the one-argument overload, but the outcome goes to the caller's
		// callback.
		request(POST, MReqUrls.API_M_COLLECT_SDK_RUNNING, map, false, callback);
	}
	
	
	/************************* 基础Http请求方法  **********************************/

	/**
	 * 普通请求（POST或GET）
	 */
	private void request(String type, String url, HashMap<String, String> params, boolean isShow, HttpCallBack reqestCallback) {
		// Sends params with the common parameters from ReqUtil.addCommonParams. The log flag is
		// copied from LogHelper on every call, so a change to LogHelper.debugEnabled takes effect on
		// the next request.
		HttpBean bean = new HttpBean();
		bean.setReqUrl(url);
		// ReqUtil.addCommonParams merges the shared parameters into the per-call map before it is
		// attached.
		bean.setParams(ReqUtil.addCommonParams(mContext, params));
		bean.setLoading(isShow);
		bean.setLoadingText("");

		httpManager.setIsShowLog(LogHelper.debugEnabled);

		// equals is called on the constant, so a null type does not throw and is sent as GET.
		if (POST.equals(type)) {
			httpManager.post(bean, reqestCallback);
		}else {
			httpManager.get(bean, reqestCallback);
		}
	}
	
	/**
	 * 不带公共参数的请求
	 * @param url 接口地址，完整版
	 */
	private void requestFree(String type, String url, HashMap<String, String> params, boolean isShow, HttpCallBack reqestCallback) {
		// Checked here and not in request; reqestCallback must be non-null, as onFail is called on
		// it directly on the caller's thread before returning.
		if(TextUtils.isEmpty(url)) {
			reqestCallback.onFail(404, "url为空");
			LogUtil.e(this.getClass().getName() + " : ------------>url为空");
			return;
		}
		
		HttpBean bean = new HttpBean();
		bean.setReqUrl(url);
		// ReqUtil.addAuthParams takes the place of addCommonParams for these calls.
		bean.setParams(ReqUtil.addAuthParams(mContext, params));
		bean.setLoading(isShow);
		bean.setLoadingText("");
		
		httpManager.setIsShowLog(LogHelper.debugEnabled);
		
		httpManager.setIsShowLog(LogHelper.debugEnabled);
		if (POST.equals(type)) {
			httpManager.post(bean, reqestCallback);
		}else {
			httpManager.get(bean, reqestCallback);
		}
	}
	
}
