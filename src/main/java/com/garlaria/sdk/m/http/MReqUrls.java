/*
 * Holds the SDK's endpoint and web-page addresses as mutable static fields that the request
 * classes read each time they build a request. Four log and init endpoints have preset values and
 * the rest start empty. initApis, initWebpages and initChannel overwrite fields from config JSON,
 * each through handleStaticString, which keeps the current value when a key is absent or empty. So
 * requests that need the empty fields only reach a server after the matching init method has run.
 */
package com.garlaria.sdk.m.http;

import android.text.TextUtils;

import com.garlaria.sdk.m.utils.LogHelper;
import com.garlaria.sdk.s.core.http.RequestUrls;

import org.json.JSONObject;

public class MReqUrls {

	/***************** 运营sdk接口 ***************/

	public static String API_M_INIT = "https://sdkapi.sdkhost.example/api/v1/sy/init";
	public static String API_M_COLLECT_DEVICE = "https://logapi.sdkhost.example/api/v1/device/index";
	public static String API_M_COLLECT_SDK_RUNNING = "https://logapi.sdkhost.example/api/v1/sdkRun/index";
	public static String API_M_COLLECT_SDK_ERROR = "https://logapi.sdkhost.example/api/v1/sdkEx/index";

	// 采集相关
	public static String API_M_COLLECT_ROLE = "";

	//渠道登录与支付相关
	public static String API_M_ORDER_CREATE = "";
	public static String API_M_ORDER_QUERY  = "";
	public static String API_M_CHANNEL_LOGIN = "";

	// 激活相关
	public static String API_M_USER_ACTIVE_CHECK = "";
	public static String API_M_USER_ACTIVE = "";

	//用户 Push
	public static String API_M_USER_PUSH = "";


	/***************顶部tab显示相关的 web地址*******************/


	/** 客服web界面 **/
	public static String WEB_KEFU_SERVICE = "";
	/** 开通VIP web界面 */
	public static String WEB_USER_SUPERVIP = "";
	/** 帮助web界面 */
	public static String WEB_USER_HELP = "";




	/********************************************* 依赖公共的接口地址: **********************************************/

	public static void initApis(JSONObject commonObj) throws Exception {
		//日志采集相关地址
		if (commonObj.has("collect")) {
			// The collect entry is read with getString and parsed again, so it may be given as
			// JSON text.
			JSONObject log = new JSONObject(commonObj.getString("collect"));
			MReqUrls.API_M_COLLECT_DEVICE       = MReqUrls.handleStaticString(log, "device",   MReqUrls.API_M_COLLECT_DEVICE);
			MReqUrls.API_M_COLLECT_ROLE         = MReqUrls.handleStaticString(log, "role",     MReqUrls.API_M_COLLECT_ROLE);
			MReqUrls.API_M_COLLECT_SDK_ERROR    = MReqUrls.handleStaticString(log, "sdkEx",    MReqUrls.API_M_COLLECT_SDK_ERROR);
			MReqUrls.API_M_COLLECT_SDK_RUNNING  = MReqUrls.handleStaticString(log, "sdkRun",    MReqUrls.API_M_COLLECT_SDK_RUNNING);

			// The default passed is the field set just above, so this field always ends equal to
			// API_M_COLLECT_SDK_RUNNING whether or not sdkRun was present.
			RequestUrls.API_COLLECT_SDK_RUNNING = MReqUrls.handleStaticString(log, "sdkRun",    MReqUrls.API_M_COLLECT_SDK_RUNNING);
		}

	}

	/**
	 * Here bar is read with getJSONObject, so it must already be a JSON object; otherwise the
	 * JSONException leaves through the throws clause.
	 */
	public static void initWebpages(JSONObject commonObj) throws Exception {
		if (commonObj.has("bar")) {
			JSONObject barObj = commonObj.getJSONObject("bar");
			MReqUrls.WEB_KEFU_SERVICE  = MReqUrls.handleStaticString(barObj, "customerService",   MReqUrls.WEB_KEFU_SERVICE);
			MReqUrls.WEB_USER_SUPERVIP = MReqUrls.handleStaticString(barObj, "superVip",   MReqUrls.WEB_USER_SUPERVIP);
			MReqUrls.WEB_USER_HELP     = MReqUrls.handleStaticString(barObj, "help",   MReqUrls.WEB_USER_HELP);
		}

	}

	/**
	 * Follows url, then api, then user or order; a missing level skips its branch and leaves those
	 * fields as they were.
	 */
	public static void initChannel(JSONObject channelObj) throws Exception {
		if (channelObj.has("url")){
			JSONObject urlsObj = channelObj.getJSONObject("url");
			if (urlsObj.has("api")){
				JSONObject apiObj = urlsObj.getJSONObject("api");
				if (apiObj.has("user")){
					JSONObject userObj = apiObj.getJSONObject("user");
					MReqUrls.API_M_CHANNEL_LOGIN    = MReqUrls.handleStaticString(userObj, "login", MReqUrls.API_M_CHANNEL_LOGIN);
				}
				if (apiObj.has("order")) {
					JSONObject pay = apiObj.getJSONObject("order");
					MReqUrls.API_M_ORDER_CREATE = MReqUrls.handleStaticString(pay, "createOrder", MReqUrls.API_M_ORDER_CREATE);
					MReqUrls.API_M_ORDER_QUERY       = MReqUrls.handleStaticString(pay, "queryOrder", MReqUrls.API_M_ORDER_QUERY);
				}
			}
		}

	}


	/**
	 * 处理读取配置文件获取地址
	 * @param data 创建参与时传入的参数
	 * @param key Url的标注的key
	 * @param defaultData  替换的地址参数
	 * @return  可用的地址链接
	 * @throws Exception
	 */
	public static String handleStaticString(JSONObject data, String key,String defaultData) throws Exception {
		// Null data, an absent key or an empty value all return defaultData; for example, login
		// set to an empty string keeps the old URL, while a non-empty value is logged and
		// returned.
		if (null!=data && data.has(key) && !TextUtils.isEmpty(data.getString(key))) {
			LogHelper.logDebugWithTag("MReqUrls", key + "有更新！新地址：" + data.getString(key));
			return data.getString(key);
		}else{
			return defaultData;
		}
	}
}
