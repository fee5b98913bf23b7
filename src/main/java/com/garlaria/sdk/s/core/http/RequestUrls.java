/*
 * Static registry of server endpoint and web page URLs that are filled from a server configuration
 * object. initApis reads the user, smsCode and order groups and the currech value under "api";
 * initWebpages reads the sideBar and play groups. Each assignment goes through handleString, which
 * keeps the current value unless the key holds a non-empty string. As a result, a partial
 * configuration updates only the keys it names, and earlier values survive repeated calls. Until
 * an init call fills them, most fields hold an empty string and WEB_AGREMENT holds null.
 */
package com.garlaria.sdk.s.core.http;

import android.text.TextUtils;

import com.garlaria.sdk.framework.utils.JSONUtils;
import com.garlaria.sdk.s.core.utils.SLogUtil;

import org.json.JSONObject;

public class RequestUrls {
	/**
	 * Unlike the other fields, this one starts as null, and it is filled only from the "agreement"
	 * key of sideBar.
	 */
	public static String WEB_AGREMENT;//用户协议
	//数据采集,地址写死在程序里
	public static String API_COLLECT_SDK_RUNNING="http://logapi.gamesdk.example/api/v1/sdkRun/index";
	//用户登录
	public static String API_LOGIN="";
	public static String API_LOGIN_MOBILE_QUICK="";
	public static String API_LOGIN_BY_ACCESSTOKEN="";
	//注册
	public static String API_REG_GETNAME="";
	public static String API_REG_VISITOR="";
	public static String API_REG_ACCOUNT="";
	public static String API_REG_MOBILE="";
	//获取验证码
	public static String API_GET_VCODE="";
	//找回密码--用户找回方式信息验证
	public static String API_FINDPWD_GET_USER="";
	//找回密码--密码更改
	public static String API_FINDPWD="";
	//实名认证
	public static String API_USER_NAME_AUTH="";
	//用户保护信息认证
	public static String API_USER_GUARD_AUTH="";
	
	//创建订单
	public static String API_PAY_ORDER_CREATE="";
	//查询订单--支付结果查询
	public static String API_PAY_ORDER_QUERY="";
	/**
	 * Set from the "currech" string that sits directly under "api", not from a nested group.
	 */
	public static String API_GET_USER_PAYMONEY="";
	//支付页面
	public static String WEB_PAY_PAGE="";
	
	public static String WEB_SIDEBAR_HOME=""; //侧边栏
	public static String WEB_SIDEBAR_USERCENTER="";
	public static String WEB_SIDEBAR_MESSAGE="";
	public static String WEB_SIDEBAR_GAME_GIFT="";
	public static String WEB_SIDEBAR_GAME_CENTER="";
	public static String WEB_SIDEBAR_KEFU="";
	public static String WEB_SIDEBAR_BBS="";
	
	public static String WEB_HELP="";//帮助中心
	public static String WEB_USER_NAMEAUTH="";//实名认证
	public static String WEB_USER_CERTIFICATION="";//用户认证
	public static String WEB_USER_SUPERVIP="";//超级vip
	
	/**
	 * Neither init method assigns these two, so they keep whatever value other code writes into
	 * them.
	 */
	public static String URL_EXIT_IMAGE="";
	public static String URL_EXIT_URL="";
	
	public static void initApis(JSONObject jObj) throws Exception {
		// A null configuration or one without "api" returns without changing any field.
		if(jObj==null|| !jObj.has("api"))return;
		JSONObject jsonData=JSONUtils.getJsonObj(jObj, "api");
		// Each group is guarded by has, so an absent group leaves its fields unchanged. If the key
		// is present but holds no JSON object, getJSONObject throws a JSONException, which
		// propagates to the caller.
		if(jsonData.has("user")){
			JSONObject jsonUser=jsonData.getJSONObject("user");
			API_LOGIN=handleString(jsonUser, "login",API_LOGIN);
			API_LOGIN_BY_ACCESSTOKEN=handleString(jsonUser, "accessTokenLogin",API_LOGIN_BY_ACCESSTOKEN);
			API_LOGIN_MOBILE_QUICK=handleString(jsonUser, "mobileQuickLogin",API_LOGIN_MOBILE_QUICK);
			
			API_REG_ACCOUNT=handleString(jsonUser, "regAccount",API_REG_ACCOUNT);
			API_REG_MOBILE=handleString(jsonUser, "regMobile",API_REG_MOBILE);
			API_REG_GETNAME=handleString(jsonUser, "getUname",API_REG_GETNAME);
			
			API_FINDPWD=handleString(jsonUser, "findPwd",API_FINDPWD);
			API_FINDPWD_GET_USER=handleString(jsonUser, "findPwdVerifyUser",API_FINDPWD_GET_USER);
			
			API_USER_NAME_AUTH=handleString(jsonUser, "idConfirmInfo",API_USER_NAME_AUTH);
			API_USER_GUARD_AUTH=handleString(jsonUser, "guardConfirmInfo",API_USER_GUARD_AUTH);
			
		}
		if(jsonData.has("smsCode")){
			JSONObject jsonSmsCode=jsonData.getJSONObject("smsCode");
			API_GET_VCODE=handleString(jsonSmsCode, "mobileCode",API_GET_VCODE);
		}
		if(jsonData.has("order")){
			JSONObject jsonOrder= JSONUtils.getJsonObj(jsonData, "order");
			API_PAY_ORDER_CREATE=handleString(jsonOrder, "createOrder",API_PAY_ORDER_CREATE);
			API_PAY_ORDER_QUERY=handleString(jsonOrder, "queryOrder",API_PAY_ORDER_QUERY);
		}
		if(jsonData.has("currech")){
			// Here the value is read straight from the api object, because currech is a string,
			// not a group.
			API_GET_USER_PAYMONEY=handleString(jsonData, "currech",API_GET_USER_PAYMONEY);
		}
	}
	public static void initWebpages(JSONObject jObj) throws Exception {
		// jObj must be non-null, because this method, unlike initApis, calls has on it directly.
		if(jObj.has("sideBar")){
			JSONObject jsonSideBar= jObj.getJSONObject("sideBar");
			if(jsonSideBar!=null){
				WEB_SIDEBAR_GAME_GIFT=handleString(jsonSideBar, "gameGift",WEB_SIDEBAR_GAME_GIFT);
				WEB_HELP=handleString(jsonSideBar, "help",WEB_HELP);
				WEB_SIDEBAR_USERCENTER=handleString(jsonSideBar, "userCenter",WEB_SIDEBAR_USERCENTER);
				WEB_SIDEBAR_MESSAGE=handleString(jsonSideBar, "msg",WEB_SIDEBAR_MESSAGE);
				WEB_SIDEBAR_KEFU=handleString(jsonSideBar, "customerService",WEB_SIDEBAR_KEFU);
				WEB_SIDEBAR_GAME_CENTER=handleString(jsonSideBar, "gameCenter",WEB_SIDEBAR_GAME_CENTER);
				WEB_USER_CERTIFICATION=handleString(jsonSideBar, "userVerified",WEB_USER_CERTIFICATION);
				WEB_USER_NAMEAUTH=handleString(jsonSideBar, "nameAuth",WEB_USER_NAMEAUTH);
				WEB_USER_SUPERVIP=handleString(jsonSideBar, "superVip",WEB_USER_SUPERVIP);
				WEB_AGREMENT=handleString(jsonSideBar, "agreement",WEB_AGREMENT);
				// The "sidebar" key feeds the sidebar home page URL.
				WEB_SIDEBAR_HOME=	handleString(jsonSideBar, "sidebar",WEB_SIDEBAR_HOME);
			}
		}
		// The payment page URL comes from the "goToPlay" key inside "play".
		if(jObj.has("play")){
			JSONObject jsonPlay=jObj.getJSONObject("play");
			WEB_PAY_PAGE=handleString(jsonPlay, "goToPlay",WEB_PAY_PAGE);
		}
	}
	public static String handleString(JSONObject data,String key,String defaultData) throws Exception{
		String returnStr=defaultData;
	    // A missing key or an empty value keeps the default. With a default of "" and
	    // {"login":""}, the result stays "". A non-empty login value replaces it and is logged.
	    if(data!=null&&data.has(key)&&!TextUtils.isEmpty(data.getString(key))){
	    	SLogUtil.d(key+"有更新！新地址："+data.getString(key));
	    	returnStr=data.getString(key);
	    }
	    return returnStr;
	}
	
}
