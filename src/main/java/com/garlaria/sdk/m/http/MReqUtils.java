/*
 * Builds a customer-service web address by appending the player's session, role, server, app and
 * device details as signed query parameters to a given host URL.
 */
package com.garlaria.sdk.m.http;

import android.content.Context;
import android.os.Build;

import com.garlaria.open.utils.AppUtils;
import com.garlaria.open.utils.DeviceUtils;
import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ReqUtil;

import java.util.HashMap;

public class MReqUtils {
	
	
	/**
	 * Reads no instance state; hostUrl must be non-null, since contains is called on it.
	 */
	public String buildCustomerServiceWebParams(Context context,String hostUrl){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sversion",ConfigManager.getSdkVersion(context));
		map.put("access_token",ConfigManager. getUserToken(context));
		map.put("role_id",ConfigManager. getRoleId(context));
		map.put("role_name",ConfigManager. getRoleName(context));
		map.put("role_level",ConfigManager. getRoleLevel(context));
		map.put("sid",ConfigManager. getRoleServerId(context));
		map.put("sname",ConfigManager. getRoleServerName(context));
		map.put("os","android");
		map.put("app_ver", AppUtils.getAppVersionName(context));
		map.put("device_model",DeviceUtils. getModel());
		map.put("device_brand",DeviceUtils. getManufacturer());
		map.put("os_ver",Build.VERSION.RELEASE);
		map.put("net",CommonUtil.getNetWorkTypeName(context));

		String url;
		// ReqUtil.addSignParams adds the signature to the map, then ReqUtil.buildUrl turns it into
		// the query text.
		String urlParam = ReqUtil.buildUrl(ReqUtil.addSignParams(context,map));
		// Picks the separator: a host already holding a query, such as a/b?k=1, gets an ampersand,
		// while a/b gets a question mark.
		if (hostUrl.contains("?")) {
			url = hostUrl + "&" + urlParam;
		}else {
			url = hostUrl + "?" + urlParam;
		}

		return url;
	}
	

}
