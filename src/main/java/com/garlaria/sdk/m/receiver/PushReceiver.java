/*
 * Fetches push messages from a server when system broadcasts arrive and shows each one as a system
 * notification. Each broadcast that matches a listed action calls push(), which skips the request
 * while the throttle in canrun() is still closed. A successful reply goes through handleRepContent
 * (checks the status code), then handlePushSuccess (splits the data array into Bundles), then
 * startPush and showPushNotice. These may download an icon and a large image before pushInPicture
 * or pushInText posts the notification. The context saved in onReceive is used by every later
 * step, so those steps need onReceive to have run first.
 */
package com.garlaria.sdk.m.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.http.MReqManager;
import com.garlaria.sdk.m.interfaces.MsdkCallback;
import com.garlaria.sdk.m.model.MConfigManager;
import com.garlaria.sdk.m.utils.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收
 * 
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Drawable resource id used as the small notification icon; it is resolved again on every
	 * broadcast.
	 */
	int push_icon_id;
	/**
	 * Context from the latest onReceive; startPush and both notification builders read it, so it
	 * must be set before they run.
	 */
	private Context mContext ;
	
	private void printLog(String msg) {
		LogHelper.logWarnWithTag("PushReceiver", msg);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Saved before any branch so that the asynchronous download handlers can still reach a
		// context after onReceive returns.
		mContext = context;
		String action = intent.getAction();
		// 推送图标
		push_icon_id = CommonUtil.getResourcesID("garlaria_floatbutton_logo",
				"drawable", context);

		// Only these actions lead to a push attempt; any other action is ignored without logging.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)){	 
			printLog("推送，触发了:ACTION_BOOT_COMPLETED");
			push(context);
		}else if (action.equals(Intent.ACTION_BOOT_COMPLETED)){
			printLog("推送，触发了:ACTION_BOOT_COMPLETED");
			push(context);
		
		}else if(action.equals(Intent.ACTION_USER_PRESENT)){ 
			printLog("推送，触发了:ACTION_USER_PRESENT");
			push(context);
			
		}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
			printLog("推送，触发了:"+action);
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifiState = null;
			NetworkInfo.State mobileState = null;
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(wifiInfo!=null) {
				wifiState  = wifiInfo.getState();
			}
			if(mobileInfo!=null) {
				mobileState = mobileInfo.getState();
			}
			 // Returns early only when both network records exist and neither is connected; if the
			 // device lacks a Wi-Fi or mobile record, the request still goes out.
			 if(wifiState!=null && mobileState!=null
					 && NetworkInfo.State.CONNECTED!=wifiState
			    && NetworkInfo.State.CONNECTED!=mobileState) {
					  // 手机没有任何的网络
				 return;
			 }
			printLog("推送，触发了:CONNECTIVITY_ACTION");
			push(context);
		}else if(action.equals(Intent.CATEGORY_LAUNCHER)){
			printLog("推送，触发了:android.intent.category.LAUNCHER");
			push(context);
		}else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){
			printLog("推送，触发了:android.intent.action.PACKAGE_REMOVED");
			push(context);
			
		}
		

	}

    private void push(Context context) { 
		printLog("调用push");
		// canrun also stamps the current time when it allows a run, so this check starts the next
		// throttle window.
		if(!canrun(context)) {
			printLog("推送时间未到");
			return;
		}
		
		printLog("发起Push 请求");
		// The manager is final so that all three nested failure handlers can report errors through
		// the same instance.
		final MReqManager requestManager = new MReqManager(context);
		requestManager.requestPush(false, new HttpCallBack() {

			@Override
			public void onSuccess(String content) {
				// The server status is checked before the data is parsed, so a non-200 code is
				// reported as a state failure rather than a data failure.
				handleRepContent(content, new HttpCallBack() {

					public void onSuccess(String content) {
						// The inner onSuccess is empty; this callback only matters when parsing
						// the push data fails.
						handlePushSuccess(content,new MsdkCallback() {
							public void onSuccess(Bundle bundle) {
							}
							public void onFail(String msg) {
								printLog("推送数据失败:" + msg);
								requestManager.postSdkErrorAction("error_push",
										"推送数据失败:" + msg);
							}
						});
					}    

					public void onFail(int code, String msg) { 
						printLog("推送状态失败:" + msg);
						requestManager.postSdkErrorAction("error_push",
								"推送状态失败:" + msg);
					}
				});
			}

			@Override
			public void onFail(int code, String msg) {
				printLog("推送请求失败:" + msg);
				requestManager.postSdkErrorAction("error_push", "推送请求失败:"
						+ msg);
			}
		});
	}

	/**
	 * 请求后的回复数据
	 * 
	 * @param content
	 */
	public void handleRepContent(String content, HttpCallBack callback) {
		// Both "code" and "msg" are required; if either is missing, or the text is not JSON, the
		// exception path reports code -1, even for a 200 reply.
		try {
			JSONObject jsonObj = new JSONObject(content);
			int state = jsonObj.getInt("code");
			String msg = jsonObj.getString("msg");
			if (state == 200) {
				callback.onSuccess(content);
			} else {
				callback.onFail(state, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail(-1, "推送数据解析错误");

		}

	}

	/**
	 * Expects a top-level "data" array of push objects. One call to startPush is made per element,
	 * in order.
	 */
	public  void handlePushSuccess(String content ,MsdkCallback callback) {
		try {
			JSONObject dataJsonObj = new JSONObject(content);
			JSONArray dataArray = dataJsonObj.getJSONArray("data"); 
			// An empty array produces no notification and no callback.
			if(dataArray.length()>=1) {
				for(int i=0;i<dataArray.length();i++){
					JSONObject data = dataArray.getJSONObject(i);  
					
					// A missing "id" becomes 0, so all pushes without an id share notification id
					// 0 and replace each other.
					int push_id = getJsonInt(data,"id");		// 推送ID
					String push_title = getJsonStr(data,"push_title");	// 推送标题
					String push_desc = getJsonStr(data,"push_desc");//推送文字
					// Parsed from a string field, so the server may send the type as either a
					// quoted or a bare number.
					int push_type  = Integer.parseInt(getJsonStr(data,"push_type"));// 推送类型
					String dst_url = getJsonStr(data,"dst_url");//推送点击跳转地址
					String icon_url = getJsonStr(data,"icon_url");//icon
					String img_url = getJsonStr(data,"img_url");//大图
					String package_name = getJsonStr(data,"package_name");//浏览器或指定app的跳转 
					
					Bundle push_bundle = new Bundle();
					push_bundle.putInt("push_id", push_id);
					push_bundle.putString("push_title", push_title);
					push_bundle.putString("push_desc", push_desc);
					push_bundle.putInt("push_type", push_type);
					push_bundle.putString("dst_url", dst_url);
					push_bundle.putString("icon_url", icon_url);
					push_bundle.putString("img_url", img_url);
					push_bundle.putString("package_name", package_name); 
					// The try block wraps the loop, so an exception on one element stops the
					// remaining elements, while notifications already started still appear.
					startPush(push_bundle);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("解析推送数据时发生错误.");
		}
	}
	

	/**
	 * 启动推送后处理开始,判断push类型,以及是否要下载icon,大图
	 */
	private void startPush(Bundle bundle) {  
		// 开始处理
		LogHelper.logDebugWithTag("PushReceiver", "start push:"+bundle.toString());
		final int push_id = bundle.getInt("push_id");
		final String push_title = bundle.getString("push_title");
		final String push_desc = bundle.getString("push_desc");
		final int push_type = bundle.getInt("push_type");
		final String dst_url = bundle.getString("dst_url");//跳转
		final String icon_url = bundle.getString("icon_url");//icon

		final String img_url = bundle.getString("img_url");
		final String pckName = bundle.getString("package_name") ; //app或游览器，默认跳转到浏览器

		// The app's own icon is the large-icon fallback when there is no icon URL or its download
		// reports -1.
		final Bitmap defaultIcon = ((BitmapDrawable)CommonUtil.getAppIcon(mContext)).getBitmap();

		if (icon_url != null && !"".equals(icon_url)) {
			// The handler expects what 1 with the Bitmap in obj on success, and -1 on failure. Any
			// other code shows nothing.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 1:
							Bitmap iconBitmap = (Bitmap) msg.obj;
							showPushNotice(push_id, push_type,iconBitmap,
									push_title, push_desc,dst_url, pckName,img_url);
							break;
						case -1:
							showPushNotice(push_id, push_type,defaultIcon,
									push_title, push_desc,dst_url,pckName,img_url);
							break;
						default:
							break;
					}
				};
			};
			// The notification is posted from the handler once the download reports back, not
			// here.
			CommonUtil.downLoadBitmap(icon_url, handler);
		} else {  
			showPushNotice(push_id, push_type,defaultIcon, push_title, push_desc, dst_url, pckName,img_url);
		}
	}
	
	
	/**
	 * 按推送类型显示后台推送.
	 * 
	 * @param pushIcon
	 * @param pushTitle // 文字简洁，不用远景
	 * @param pushDesc // 文字简洁，不用远景 if(pushType = 1)
	 */
	public void showPushNotice(int pushId, int pushType,Bitmap pushIcon,
			String pushTitle, String pushDesc, String openUrlOrPkgName,String openApkName,String imgUrl) {
		// Type 1 may open an installed app by package name. Type 2 ignores the package and only
		// opens the URL. Any other type shows no notification.
		switch (pushType) {
		case 1:
			showPushNotice(pushId,pushIcon, pushTitle, pushDesc,openUrlOrPkgName,openApkName,imgUrl);
			break;
		case 2:
			showPushNotice(pushId,pushIcon, pushTitle, pushDesc,openUrlOrPkgName,null,imgUrl);
			break;
		default:
			break;

		}
	}  

	/**
	 * 有大图时下载后显示图文推送，否则显示文字推送
	 */
	public void showPushNotice(final int id,final Bitmap pushIcon,
			final String pushTitle, final String pushDesc,final String openUrlOrPkg,final String openApkName,String imgUrl) { // 文字
		// With an image URL the style depends on the download: success gives a big-picture
		// notification and what -1 falls back to text.
		if (imgUrl != null && !"".equals(imgUrl)) {
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						Bitmap bigPic = (Bitmap) msg.obj;
						pushInPicture(id, pushTitle, pushDesc, bigPic,pushIcon,openUrlOrPkg,openApkName);
						break;
					case -1:
						pushInText(id, pushTitle, pushDesc, pushIcon,openUrlOrPkg,openApkName);
						break;
					default:
						break;
					}
				};
			};
			CommonUtil.downLoadBitmap(imgUrl, handler);
		} else {
			pushInText(id, pushTitle, pushDesc, pushIcon,openUrlOrPkg,openApkName);
		}
	}
	
	// 图文推送
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void pushInPicture(int id,  String pushTitle, String pushDesc,
			Bitmap bigPic, Bitmap pushIcon, String openUrlOrPkg, String openApkName) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The expanded view shows the title, the description as summary, and the downloaded
		// picture; the collapsed view uses the content title and text below.
		Notification.BigPictureStyle bigPicStyle = new Notification.BigPictureStyle();
		bigPicStyle.setBigContentTitle(pushTitle).setSummaryText(pushDesc)
		.bigPicture(bigPic);  
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setLargeIcon(pushIcon); 
		builder.setSmallIcon(push_icon_id);   
		builder.setTicker(pushTitle); 
		builder.setContentTitle(pushTitle);
		builder.setContentText(pushDesc);
		builder.setContentInfo("");
		builder.setStyle(bigPicStyle);
		builder.setAutoCancel(true);
		// DEFAULT_ALL turns on the default sound, vibration and lights for every push.
		builder.setDefaults(Notification.DEFAULT_ALL);
		PendingIntent pendingIntent;
		// The target is chosen in this order: the launch intent of an installed package, then a
		// VIEW intent for the URL. If neither applies, the notification has no tap action.
		if(openApkName!=null && !"".equals(openApkName) && 
				CommonUtil.checkPackInstalled(mContext,openApkName)) { 
			PackageManager packageManager = mContext.getPackageManager(); 
			//根据包名，跳转到指定的页面，是packageName+包名中的类名
			Intent it = packageManager.getLaunchIntentForPackage(openApkName);   
		    // Request code 0 with FLAG_UPDATE_CURRENT means two pushes with matching intents share
		    // one PendingIntent; later extras replace earlier ones.
		    pendingIntent = PendingIntent.getActivity(mContext,0,
		    		it,PendingIntent.FLAG_UPDATE_CURRENT);   
			builder.setContentIntent(pendingIntent);
		}else if(openUrlOrPkg!=null && !"".equals(openUrlOrPkg)) { 
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(openUrlOrPkg));
			pendingIntent = PendingIntent.getActivity(mContext,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
		}
		Notification notification = builder.build(); 
		// The server push id is the notification id, so a push with the same id replaces the
		// earlier notification instead of adding one.
		notificationManager.notify(id, notification);
	}
	
	// 文字推送
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void pushInText(int id, String pushTitle, String pushDesc,
			Bitmap pushIcon, String openUrlOrPkg,String openApkName ) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// BigTextStyle lets the full description show when expanded; the collapsed text can be cut
		// short.
		Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
		bigTextStyle.setBigContentTitle(pushTitle).bigText(pushDesc); 
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setLargeIcon(pushIcon);
		builder.setSmallIcon(push_icon_id); 
		builder.setTicker(pushTitle);
		builder.setContentTitle(pushTitle);
		builder.setContentText(pushDesc);
		builder.setContentInfo("");
		builder.setStyle(bigTextStyle);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		PendingIntent pendingIntent;
		// Same target order as the picture variant: installed app first, then URL, else no tap
		// action.
		if(openApkName!=null && !"".equals(openApkName)  
				&& CommonUtil.checkPackInstalled(mContext,openApkName)) { 
			PackageManager packageManager = mContext.getPackageManager(); 
			//根据包名，跳转到指定的页面，是packageName+包名中的类名
			Intent it = packageManager.getLaunchIntentForPackage(openApkName); 
		    pendingIntent = PendingIntent.getActivity(mContext,0,
		    		it,PendingIntent.FLAG_UPDATE_CURRENT);   
			builder.setContentIntent(pendingIntent);
		}else if(openUrlOrPkg!=null && !"".equals(openUrlOrPkg)) { 
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(openUrlOrPkg));
			pendingIntent = PendingIntent.getActivity(mContext,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
		}
		Notification notification = builder.build();
		// Uses the same id rule as the picture variant, so a text push and a picture push with one
		// id replace each other.
		notificationManager.notify(id, notification);

	} 
     
	/**
	 * 根据当前时间生产一个id
	 * 
	 * @return id
	 */
	public static int getIdByTime() {
		// Keeps the last six digits of the millisecond clock. A value ending in ...9876543 gives
		// 876543, so ids repeat about every 1000 seconds.
		String time = System.currentTimeMillis() + "";
		if (!TextUtils.isEmpty(time) && time.length() > 6) {
			return Integer.parseInt(time.substring(time.length() - 6));
		} else {
			return 100;
		}

	}
	 
	/**
	 * commit() writes synchronously, so the new stamp is stored before canrun returns true.
	 */
	public static void setPushTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences("pref_push_time",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("push_time", System.currentTimeMillis());
		editor.commit();
	}
	
	public static long getPushTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences("pref_push_time",
				Context.MODE_PRIVATE);
		// Defaults to 0 when nothing is stored, so the first check on a device passes the interval
		// test for any realistic delay.
		return settings.getLong("push_time", 0);
	}
	
	/**
	 * 判断是否可以推送.
	 */
	public static boolean canrun(Context context) {  
		// For example, with a delay of 3600000 ms and a stamp 4000000 ms old, the difference
		// exceeds the delay, so the stamp resets to now and the push proceeds.
		if (System.currentTimeMillis() - getPushTime(context) > MConfigManager.getPushDelayTime(context)) { // 超过了间隔时间, 可以再取了
			setPushTime(context);
			return true;
		} else { // 没有过一个间隔时间
			// Inside the interval the result depends only on the delay switch. When it is off,
			// every call returns true and the stamp is left unchanged.
			if (MConfigManager.getIsPushDelay(context)) { // 需要间隔
				return false;
			}
			return true;
		}
	}

	
	
	/**
	 * A missing key gives null; an existing key whose value is not a string is converted to text
	 * by getString.
	 */
	private String getJsonStr(JSONObject data,String key) throws JSONException {
		if(data!=null && data.has(key)) 
			return data.getString(key);
		return null;
	}
	

	/**
	 * A missing key gives 0; a value that cannot be read as an int throws JSONException to the
	 * caller's try block.
	 */
	private int getJsonInt(JSONObject data,String key) throws JSONException {
		if(data!=null && data.has(key)) 
			return data.getInt(key);
		return 0;
	}
}
