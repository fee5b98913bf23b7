/*
 * Turns JSON text from the SDK's HTTP calls into callback results and stored settings. Each public
 * handler parses the response, reads fields from its "data" object or from the top level, and
 * reports through either an HttpCallBack (a code plus a message) or an MsdkCallback carrying a
 * Bundle. Initialization is a chain: handleInit reads device flags and may show a web dialog,
 * handleInitUpdate checks for an update, and handleInitApiAndWeb registers URLs and channel data.
 * Only that last step reports success. Several fields are decompressed with MsdkUtils.unZipString
 * before parsing, and results are saved through ConfigManager and MConfigManager using the
 * constructor's Context.
 */
package com.garlaria.sdk.m.http;

import android.content.Context;
import android.os.Bundle;

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.utils.JSONUtils;
import com.garlaria.sdk.m.controller.UpdateManager;
import com.garlaria.sdk.m.interfaces.MsdkCallback;
import com.garlaria.sdk.m.model.MConfigManager;
import com.garlaria.sdk.m.utils.LogHelper;
import com.garlaria.sdk.m.utils.MsdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MRepManager {
	/**
	 * Used for unzipping, settings writes, dialogs and update checks, so the constructor should
	 * receive a usable Context.
	 */
	private Context mContext;
	
	public MRepManager(Context context){
		this.mContext=context;
	}
	
	/**
	 * 处理响应数据
	 * @param response
	 * @param callback
	 */
	public void handleRepContent(String response,HttpCallBack callback) {
		// Any parse failure, such as a missing "code" or "msg" or text that is not JSON, is caught
		// and reported as code -1.
		try {
			JSONObject jsonObj=new JSONObject(response);	
			int state=jsonObj.getInt("code");
			String msg = jsonObj.getString("msg");
			// Only code 200 counts as success, and the callback then gets the whole response
			// string; for example {"code":403,"msg":"x"} gives onFail(403,"x").
			if(state==200){
				callback.onSuccess(response);
			}else{
				callback.onFail(state,msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail(-1, "数据解析错误");
		}
	}

	/**
	 * 初始化数据
	 * @param response
	 * @param callback
	 */
	public void handleInit(String response,final HttpCallBack callback) {
		try {
			// getJSONObject throws when "data" or "common" is missing, so either absence ends in
			// onFail(-1) before any flag is changed.
			JSONObject data=new JSONObject(response).getJSONObject("data");
			JSONObject common=data.getJSONObject("common");
			
			if(common.has("device")){
				String device = common.getString("device");
				// The device field is compressed; once unzipped it must be JSON with a boolean
				// "is" and a string "type".
				String device_data=MsdkUtils.unZipString(mContext,device);
				LogHelper.logDebug("device="+device_data);
				JSONObject device_json=new JSONObject(device_data);
				boolean is = device_json.getBoolean("is");
				String type = device_json.getString("type");
				// is=true with type "1" sets only the new-login flag, and is=true with type "2"
				// sets only the after-channel flag. These two branches leave the other flag as it
				// was; every other combination clears both.
				if(is && "1".equals(type)){
					MConfigManager.setIsNewLogin(mContext, true);
				}else if(is && "2".equals(type)){
					MConfigManager.setIsNewLoginAfterChannel(mContext, true);
				}else{
					MConfigManager.setIsNewLogin(mContext, false);
					MConfigManager.setIsNewLoginAfterChannel(mContext, false);
				}
			}
						
			if(common.has("dialogInit")){
				String dialogInit=common.getString("dialogInit");
				JSONObject dialogInitObj=new JSONObject(dialogInit);
				if(dialogInitObj!=null){
					String touch_back_close=getJsonStr(dialogInitObj,"touch_back_close");//弹窗是否可触摸和返回关闭
					String target_url=getJsonStr(dialogInitObj,"target_url");
					
					// Only "2" makes the dialog impossible to close by touch or back; any other
					// value leaves it closable.
					boolean canBack=!"2".equals(touch_back_close);
					LogHelper.logInfo("初始化弹窗是否可退出："+canBack);
					// The rest of init waits for the dialog, and both its success and its failure
					// continue with the same captured data object.
					MsdkUtils.showWebDialog(mContext, target_url, canBack, true, new ResultCallback() {
						@Override
						public void onSuccess() {
							handleInitUpdate(data,callback);
						}

						@Override
						public void onFail(String error) {
							handleInitUpdate(data,callback);
						}
					});
				}else{
					handleInitUpdate(data,callback);
				}
			}else{
				handleInitUpdate(data,callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail(-1, "初始化时发生错误");
		}
	}
	
	private void handleInitUpdate(JSONObject data,final HttpCallBack callback) {
		try {
			JSONObject common = data.getJSONObject("common");
			JSONObject up = getJsonObj(common,"up");
			if(up!=null){
				String state = getJsonStr(up, "state");
				String desc = getJsonStr(up, "desc");
				String url = getJsonStr(up, "url");
				// On state "1" the chain stops after the update check, so the callback gets no
				// result from this method. Any other state shows the optional update and goes on.
				if("1".equals(state)){//强制更新
					UpdateManager.checkUpdate(mContext, true, desc, url);
				}else{//普通更新
					UpdateManager.checkUpdate(mContext, false, desc, url);
					handleInitApiAndWeb(data,callback);
				}
			}else{
				handleInitApiAndWeb(data,callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail(-1, "更新数据解析失败");
		}
	}
	
	/**
	 * Last init step and the only one that calls onSuccess, after URLs and channel data are
	 * registered.
	 */
	private void handleInitApiAndWeb(JSONObject data,final HttpCallBack callback) {
		try {
			JSONObject common = JSONUtils.getJsonObj(data, "common");
			MReqUrls.initWebpages(common);
			MReqUrls.initApis(common);
			
			//初始化渠道相关信息
			JSONObject channel = JSONUtils.getJsonObj(data, "channel");
			MReqUrls.initChannel(channel);
			// The channel JSON is kept as text in settings so it can be read back as the game's
			// init data.
			ConfigManager.setInitGameData(mContext, channel.toString());
			callback.onSuccess("初始化完成");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail(-1, "API接口解析失败");
		}
	}
	
	
	public void handlePaySuccess(String response,final MsdkCallback callback){
		try {
			String id="";
			String my_order_no="";
			String partner_data="";
			String device_data="";
			String pay_url="";
			JSONObject data = getJsonObj(new JSONObject(response), "data");
			if(data!=null){
				my_order_no = getJsonStr(data, "my_order_no");
				partner_data = getJsonStr(data, "partner_data");//CC支付流水号
				device_data = getJsonStr(data, "device");
				// The decompressed device JSON supplies the id and pay_url; only JSONException is
				// caught in this method.
				device_data = MsdkUtils.unZipString(mContext, device_data);
				//id为ff9aCXiM时使用新的支付方式，否则使用旧的支付方式
				JSONObject device_data_json = new JSONObject(device_data);
				if(device_data_json!=null){
					id = getJsonStr(device_data_json, "id");
					pay_url = getJsonStr(device_data_json, "pay_url");
				}
				if (callback!=null) {
					Bundle bundle=new Bundle();
					bundle.putString("no", my_order_no);
					bundle.putString("cch_data", partner_data);
					// "new" only when id exactly equals the literal, so an empty or different id
					// gives "old".
					bundle.putString("type", "ff9aCXiM".equals(id)?"new":"old");//支付方式
					bundle.putString("url", pay_url);
					callback.onSuccess(bundle);
				}
			}else{
				callback.onFail("支付数据为空");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail("支付时发生错误");
		}
	}
	
	/**
	 * 处理激活结果
	 * @param response
	 * @param callback
	 */
	public void handleActiveCheckResult(String response,final HttpCallBack callback) {
		try {
			// The integer is sent as its decimal text; for example, active 1 becomes "1".
			int active=getJsonInt(new JSONObject(response).getJSONObject("data"),"active");
			if (callback!=null) {
				callback.onSuccess(""+active);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(-1, "获取游戏激活状态失败");
		}
	}

	/**
	 * 获取激活码的结果的处理
	 * @param response
	 */
	public void handleActiveResult(String response,final HttpCallBack callback) {
		try {
			// Reads active directly with getInt, so a missing key raises JSONException and is
			// reported as a failure.
			int active=new JSONObject(response).getJSONObject("data").getInt("active");
			if (callback!=null) {
				callback.onSuccess(""+active);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(-1, "获取用户激活码数据失败");
		}
	}
	
	/**
	 * 处理登录结果
	 * @param response
	 * @param callback
	 */
	public void handleLoginSuccess(String response,final MsdkCallback callback) {
		try {
			String access_token="";
			
			JSONObject data=getJsonObj(new JSONObject(response), "data");
			String uinfo_encode=getJsonStr(data,"uinfo");
			// uinfo is compressed; after unzipping it must be JSON holding uid, uname, vname and
			// pwd.
			String uinfo_decode=MsdkUtils.unZipString(mContext,uinfo_encode);
			JSONObject unifo=new JSONObject(uinfo_decode);
			ConfigManager.setUserId(mContext, getJsonStr(unifo,"uid"));
			ConfigManager.setUserName(mContext, getJsonStr(unifo,"uname"));
			ConfigManager.setUserVname(mContext, getJsonStr(unifo,"vname"));
			ConfigManager.setUserPassword(mContext, getJsonStr(unifo,"pwd"));
	
			access_token=getJsonStr(data,"access_token");
			ConfigManager.setUserToken(mContext, access_token);
		
			/** 保存账号数据 */
			UserInfoBean user = new UserInfoBean();
			// The values are read back from ConfigManager, so the saved account matches what was
			// just written.
			user.setUname(ConfigManager.getUserName(mContext));
			user.setVname(ConfigManager.getUserVname(mContext));
			user.setPwd(ConfigManager.getUserPassword(mContext));
			MsdkUtils.addAccount(mContext, user);
			
			String type="old";
			// After a channel flag, type becomes "new" and the general new-login flag is also set,
			// so later checks of that flag see true.
			if(MConfigManager.getIsNewLoginAfterChannel(mContext)){
				type="new";
				MConfigManager.setIsNewLogin(mContext, true);
			}
			String dialog=getJsonStr(data,"dialog");//DC入口地址
			String cch_data=getJsonStr(data,"cch_data");//CC用户身份信息
			String app_active=getJsonStr(data,"app_active");//游戏是否开启激活
			Bundle result=new Bundle();
			result.putString("token", access_token);
			result.putString("type",type);
			result.putString("dialog",dialog);
			result.putString("cch_data", cch_data);
			result.putString("app_active", app_active);
			callback.onSuccess(result);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("登录时解析数据发生错误.");
		}
	}

	/**
	 * 处理角色创建时间
	 * @param response
	 * @param callback
	 */
	public void handleRoleCreateTime(String response,final HttpCallBack callback){
		System.out.println("处理角色创建时间");
		try {
			JSONObject data = new JSONObject(response).getJSONObject("data");
			// Presence and positivity are checked separately, so callers can tell a missing field
			// from a bad value; for example, create_time 0 gives the "值不正确" message.
			if(data.has("create_time")){
				int create_time = data.getInt("create_time");
				if(create_time>0){
					callback.onSuccess(""+create_time);
				}else{
					callback.onFail(-1, "create_time的值不正确");
				}
			}else{
				callback.onFail(-1, "json数据没有字段：create_time");
			}
		}catch (JSONException e){
			e.printStackTrace();
			callback.onFail(-1, "解析角色创建时间发生错误.");
		}
	}

	/**
	 * 处理服务器时间
	 * @param response
	 * @param callback
	 */
	public void handleServerTime(String response,final HttpCallBack callback){
		System.out.println("获取服务器时间");
		try {
			JSONObject data = new JSONObject(response).getJSONObject("data");
			// Works like the role create time handler: service_time must be present and above
			// zero, and is returned as decimal text.
			if(data.has("service_time")){
				int service_time = data.getInt("service_time");
				if(service_time>0){
					callback.onSuccess(""+service_time);
				}else{
					callback.onFail(-1, "service_time的值不正确");
				}
			}else{
				callback.onFail(-1, "json数据没有字段：service_time");
			}
		}catch (JSONException e){
			e.printStackTrace();
			callback.onFail(-1, "获取服务器时间发生错误.");
		}
	}

	public void handleAppActive(String response,final MsdkCallback callback) {
		try {
			// Reads the top level of the response, not "data". Any state other than "1" is
			// reported as needing no activation code.
			JSONObject dialog=new JSONObject(response);
			String state=getJsonStr(dialog,"state");
			if(("1").equals(state)){//是否需要显示弹窗 1是 2否
				String url=getJsonStr(dialog,"target_url");//弹窗链接
				String a_qq_group_key=getJsonStr(dialog,"a_qq_group_key");//游戏群key
				String code_id=getJsonStr(dialog,"code_id");//激活方式
				Bundle bundle=new Bundle();
				bundle.putString("url", url);
				bundle.putString("a_qq_group_key", a_qq_group_key);
				bundle.putString("code_id", code_id);
				callback.onSuccess(bundle);
			}else{
				callback.onFail("不需要激活码");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error reports an empty message, which callers can tell apart from the
			// no-code reply.
			callback.onFail("");
		}
		
	}
	
	private JSONObject getJsonObj(JSONObject json,String name) throws JSONException{
		return JSONUtils.getJsonObj(json, name);
	}
	
	private String getJsonStr(JSONObject json,String name) throws JSONException{
		return JSONUtils.getJsonStr(json, name);
	}
	
	/**
	 * The static helpers can be called without an instance; all four helpers delegate to
	 * JSONUtils.
	 */
	public static int getJsonInt(JSONObject json,String name) throws JSONException{
		return JSONUtils.getJsonInt(json, name);
	}
	
	public static boolean getJsonBoolean(JSONObject json,String name) throws JSONException{
		return JSONUtils.getJsonBoolean(json, name);
	}
}
