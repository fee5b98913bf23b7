/*
 * Shows an app update prompt that downloads an APK, reports progress in the dialog and in an
 * ongoing notification, and hands the finished file to the installer dialog. Download callbacks
 * only post messages to UIhandler, so all view and notification updates happen in its
 * handleMessage: 0 for done, 1 for progress, 2 for failure, 3 for start. checkDownload chooses by
 * network type whether to download at once, ask first, or refuse. The start message builds the
 * notification, and later progress messages update its RemoteViews under the shared
 * notificationId. A forced update can't be cancelled and sends the user to the home screen when
 * hidden.
 */
package com.garlaria.sdk.m.views;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garlaria.open.main.OpenDownloadUtils;
import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.framework.view.material.MaterialDialog;
import com.garlaria.sdk.m.controller.UpdateManager;
import com.garlaria.sdk.m.model.MConfigManager;
import com.garlaria.sdk.m.views.common.LoadingLineWithText;

import java.io.File;

public class UpdateDialog extends Dialog {

	private Context mContext;
	/**
	 * True while a download is running; the start button toggles between pause and start based on
	 * it.
	 */
	private boolean switch_on = false; // 下载的开关状态
	private int loadingProgress;
	/**
	 * Static, so every dialog instance shares it; it starts at 1000 and is replaced in
	 * initUpdateNotification before the first notify.
	 */
	public static int notificationId = 1000;

	private RemoteViews views;
	private Notification notification;
	private NotificationManager nm;
	private TextView update_notice, update_size, update_speed;
	private Button update_start, update_hide;
	private LoadingLineWithText update_progress;
	private View loading_view;
	
	private boolean isForceUpdate;
	private String url;
	private String notice;
	private String netType = "";

	/**
	 * A Handler built with the no-argument constructor uses the looper of the thread that creates
	 * the dialog, which is where the download callbacks' messages are handled.
	 */
	Handler UIhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 下载结束
				File mFile = (File) msg.obj;
				// An empty or missing file counts as a failed download: a toast shows, and the
				// dialog stays open.
				if (mFile != null && mFile.length() > 0) {
					UpdateManager.showToast(mContext,
							getString("garlaria_update_complete")
									+ mFile.getAbsoluteFile().toString());
					UpdateManager.showInstallDialog(isForceUpdate, mContext,
							mFile);

					// Dismissed only after handing the file to the install dialog, so the user can
					// still retry after a failure.
					dismiss();
				} else {
					UpdateManager.showToast(mContext,
							getString("garlaria_update_fail"));
				}

				break;
			case 1:
				String data = (String) msg.obj;
				if (!TextUtils.isEmpty(data)) {
					// Expects the current_total_speed_percent format built in onLoading; for
					// example, "512_2048_256_25.0" shows 512B/2KB, 256B/s and progress 25.
					String[] datas = data.split("_");
					if (datas != null && datas.length == 4) {
						String doneSize = convertFileSize(Long
								.parseLong(datas[0]));
						String totalSize = convertFileSize(Long
								.parseLong(datas[1]));
						String speed = convertFileSize(Long
								.parseLong(datas[2])) + "/s";
						// Truncates the float percent, so 99.9 shows as 99 and only a full 100
						// reaches the finished text.
						loadingProgress = (int) Float.parseFloat(datas[3]);
						
						update_size.setText(doneSize + "/" + totalSize);
						update_speed.setText(speed);
						update_progress.setValue(loadingProgress);
						
						// nm is set only once the start message has built the notification, so
						// earlier progress messages update only the dialog.
						if (null != nm) {
							int update_text = CommonUtil.getResourcesID(
									"update_text", "id", mContext);
							int update_progress = CommonUtil.getResourcesID(
									"update_progress", "id", mContext);

							String text = "";
							if (loadingProgress == 100)
								text = "已完成";
							else if("0B/s".endsWith(speed)){
								text = "已暂停";
							} else{
								text = netType
									+ "   " + doneSize + "/" + totalSize
									+ "   " + speed;
							}
							views.setTextViewText(update_text, text);
							views.setProgressBar(update_progress, 100,
									loadingProgress, false);
							notification.contentView = views;
							nm.notify(notificationId, notification);
						}
					}
				}

				break;
			case 2:
				String errorMsg = (String) msg.obj;
				// Removes the ongoing notification on failure, since FLAG_ONGOING_EVENT stops the
				// user from swiping it away.
				UpdateManager.showToast(mContext, getString("garlaria_update_fail") + ":" + errorMsg);
				if (nm != null) {
					nm.cancel(notificationId);
				}
				break;
			case 3:
				initUpdateNotification();
				// Stores a started flag under the current notification id as a string, after
				// initUpdateNotification has set that id.
				MConfigManager.setUpdateStartState(mContext, notificationId + "", true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * This constructor leaves mContext, url and notice unset; getString then returns an empty
	 * string.
	 */
	public UpdateDialog(Context context) {
		super(context);
	}

	public UpdateDialog(Context context, boolean isForceUpdate, String notice,
			String url) {
		super(context);
		this.mContext = context;
		this.isForceUpdate = isForceUpdate;
		this.url = url;
		this.notice = notice;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(
				CommonUtil.getResourcesID("garlaria_dialog_theme_main", "style",
						mContext));

		setContentView(CommonUtil.getResourcesID("garlaria_update_dialog_content",
				"layout", mContext));

		update_notice = (TextView) this.findViewById(CommonUtil
				.getResourcesID("update_notice", "id", mContext));
		update_size = (TextView) this.findViewById(CommonUtil.getResourcesID(
				"update_size", "id", mContext));
		update_speed = (TextView) this.findViewById(CommonUtil.getResourcesID(
				"update_speed", "id", mContext));
		update_start = (Button) this.findViewById(CommonUtil.getResourcesID(
				"update_start", "id", mContext));
		update_hide = (Button) this.findViewById(CommonUtil.getResourcesID(
				"update_hide", "id", mContext));
		update_progress = (LoadingLineWithText) this
				.findViewById(CommonUtil.getResourcesID("update_progress",
						"id", mContext));
		loading_view = this.findViewById(CommonUtil.getResourcesID("update_loadingview",
				"id", mContext));

		// Keeps the layout's default notice text when none is given.
		if (!TextUtils.isEmpty(notice)) {
			update_notice.setText(notice);
		}

		update_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing while running pauses the download; otherwise it goes through the
				// network check before starting.
				if (switch_on) {
					// 停止下载
					switch_on = false;
					update_start.setText(getString("garlaria_update_start"));
					stopDownload(url);
				} else {
					// 开始下载
					checkDownload(url);
				}
			}
		});

		// Starts or continues the download in the background; a forced update leaves the dialog up
		// and moves to the home screen instead.
		update_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转入到后台下载
				checkDownload(url);
				if (isForceUpdate) {
					back2Launcher();
				} else {
					dismiss();
				}
			}
		});

		// Non-forced updates can still be closed with back, but never by a touch outside.
		setCanceledOnTouchOutside(false);
		if (isForceUpdate) {
			setCancelable(false);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
	 */
	private void back2Launcher(){
	    Intent backHome = new Intent(Intent.ACTION_MAIN);
	    backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    backHome.addCategory(Intent.CATEGORY_HOME);
	    mContext.startActivity(backHome); 
	}

	void initUpdateNotification() {
		// 设置自定义通知视图
		nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		// Ongoing flag keeps the progress notification pinned until cancelled on failure.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.tickerText = "游戏更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;

		int notification_layout = CommonUtil.getResourcesID(
				"garlaria_update_notification", "layout", mContext);
		int update_icon = CommonUtil.getResourcesID("update_icon", "id",
				mContext);
		int update_name = CommonUtil.getResourcesID("update_name", "id",
				mContext);
		views = new RemoteViews(mContext.getPackageName(), notification_layout);
		views.setImageViewBitmap(update_icon,
				((BitmapDrawable) CommonUtil.getAppIcon(mContext))
						.getBitmap());
		views.setTextViewText(update_name, CommonUtil.getAppName(mContext));
		notification.contentView = views;
		// 通知消息的点击事件
		Intent intent = mContext.getPackageManager()
				.getLaunchIntentForPackage(mContext.getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		String id = ConfigManager.getGameId(mContext)
				+ ConfigManager.getGamePid(mContext)
				+ ConfigManager.getGameMid(mContext);
		sendLog("通知栏任务ID：" + id);
		// Builds a numeric id from the game ids: letters and every zero are removed, then at most
		// 8 digits are kept, which always fits in an int; for example, "12"+"305"+"a40" becomes
		// "12354".
		id = id.replaceAll("[a-zA-Z]", "").replaceAll("0", "");
		if (id.length() > 8) {
			id = id.substring(0, 8);
		}
		// Parses what is left; an id with no digits other than zeros leaves an empty string here.
		notificationId = Integer.parseInt(id);
		sendLog("启动通知栏进度框:" + notificationId);
		nm.notify(notificationId, notification);
	}

	/**
	 * 检查网络状态 
	 * @param down_url 
	 */
	public void checkDownload(final String down_url) {
		netType = CommonUtil.getNetWorkTypeName(mContext);
		// No network and an unknown network both block the download with a toast; only WIFI
		// downloads with no prompt.
		if ("NO_NETWORK".equals(netType) || "UNKNOWN".equals(netType)) {
			ViewUtil.showToast(mContext, "当前无网络");
		} else if ("WIFI".equals(netType)) {
			startDownloadApk(down_url);
		} else {
			// Any other network type asks first, and the download starts only if the user
			// confirms.
			final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
			mMaterialDialog.setTitle("下载提示")
					.setMessage("您当前出于移动网络，继续下载游戏吗?")
					.setPositiveButton("继续", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
							startDownloadApk(down_url);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
						}
					});
			mMaterialDialog.setCanceledOnTouchOutside(false);
			mMaterialDialog.show();
		}
	}

	/**
	 * 下载apk
	 */
	public void startDownloadApk(final String down_url) {
		// Button and state switch to running before the request, so a second tap pauses rather
		// than starting again.
		loading_view.setVisibility(View.VISIBLE);
		switch_on = true;
		update_start.setText(getString("garlaria_update_stop"));
		
		sendLog("准备下载："+down_url);
		
		final String targetPath = UpdateManager.getDownloadDir(mContext);
	 
		if(!TextUtils.isEmpty(targetPath)){
			final String down_name = UpdateManager.getApkFileName(down_url);
			// target is only logged; the download call gets the file name and url, not this path.
			String target =  targetPath + down_name;
			sendLog("存储位置："+target);
			// Download state is keyed by file name here, and pause uses the url.
			OpenDownloadUtils.getInstance().download(down_name, down_url, new OpenDownloadUtils.OpenDownLoadCallBack() { 
				@Override
				public void onSuccess(File file) {
					sendLog("下载成功:"+file.getAbsolutePath().toString());
					// Saves the finished file length in preferences under its file name.
					UpdateManager.savePrefLong(mContext, down_name, file.length());
					// 下载完成
					UIhandler.obtainMessage(0, file).sendToTarget();
				}

				@Override
				public void onLoading(long current, long total, long speed, float percent) {
					sendLog("下载中:"+current+"/"+total+"  百分比："+percent+"速度："+speed);
					// Progress where current exceeds total is dropped and never reaches the
					// handler.
					if (current <= total) {
						String data = current + "_" + total + "_" + speed + "_" + percent;
						// 进度更新
						UIhandler.obtainMessage(1, data).sendToTarget();
					}
				}

				@Override
				public void onFail(String message) {
					sendLog("下载失败："+message);
					// Failure posts message 2 and then resets the button so the user can start
					// again.
					UIhandler.obtainMessage(2, message).sendToTarget();
					// 下载失败，状态复原
					switch_on = false;
					update_start.setText(getString("garlaria_update_start"));
				}

				@Override
				public void onStart() {
					// The start callback posts message 3, which creates the notification and sets
					// notificationId.
					sendLog("下载开始:"+down_url);
					// 开始下载
					UIhandler.obtainMessage(3).sendToTarget();
					
				}
			});
		}else{
			UpdateManager.showToast(mContext, getString("garlaria_update_fail"));
		} 
	}

	/**
	 * 停止下载
	 */
	public void stopDownload(String down_url) {
		sendLog("暂停下载");
		// Shows a paused notification that keeps the last progress from message 1, if the
		// notification exists yet.
		if (nm != null) {
			int update_text = CommonUtil.getResourcesID("update_text", "id",
					mContext);
			int update_progress = CommonUtil.getResourcesID("update_progress",
					"id", mContext);
			// 停止信号 保留目前进度
			views.setTextViewText(update_text, "已暂停");
			views.setProgressBar(update_progress, 100, loadingProgress, false);
			notification.contentView = views;
			nm.notify(notificationId, notification);
		}

		// Pauses by url, unlike the name-based download call.
		OpenDownloadUtils.getInstance().pause(down_url); 
	}
	
	/**
	 * 文件大小转换
	 */
	public String convertFileSize(long size) {
		// Uses 1024-based units and integer division, so 1536 becomes "1KB" and 1023 stays
		// "1023B".
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		if (size >= gb) {
			return (int) (size / gb) + "GB";
		} else if (size >= mb) {
			return (int) size / mb + "MB";
		} else if (size >= kb) {
			return (int) size / kb + "KB";
		} else
			return (int) size + "B";
	}

	/**
	 * Resolves a string resource by name; it returns an empty string when the dialog was built
	 * without a context.
	 */
	private String getString(String name) {
		return mContext != null ? CommonUtil.getStringByName(name, mContext)
				: "";
	}

	private void sendLog(String msg) {
		Log.i("garlaria_UpdateDialog->", msg);
	}
}
