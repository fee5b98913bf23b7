/*
 * Shows a game-update dialog that downloads an APK through OpenDownloadUtils and shows its
 * progress both in the dialog and in a status-bar notification. Button clicks go through
 * checkNetworkAndDownload, which may ask for confirmation on mobile data, and then startDownload,
 * whose callback posts coded messages to handler. The handler updates the views, builds the
 * notification when the download starts, and passes a finished file to UpdateManager for
 * installation. The click handlers, the callback and handler all share the downloading flag,
 * progress, networkType and the notification fields. The notification exists only after message 3
 * has run showNotification, so pause and progress updates first check notificationManager.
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
import com.garlaria.sdk.framework.model.pref.SdkDataStore;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.framework.view.material.MaterialDialog;
import com.garlaria.sdk.m.controller.UpdateManager;
import com.garlaria.sdk.m.model.MConfigManager;
import com.garlaria.sdk.m.views.common.LoadingLineWithText;

import java.io.File;

/**
 * 游戏更新下载进度弹框
 */

public class UpdateDialog2 extends Dialog {

    /**
     * Static, so every dialog instance shares it. showNotification replaces it with a number
     * derived from the game ids, and 1000 stays only until then. The pause, progress and failure
     * steps all notify or cancel under whatever value it holds.
     */
    public static int notificationId = 1000;

    private TextView noticeText;
    private TextView sizeText;
    private TextView speedText;
    private Button startButton;
    private Button hideButton;
    private LoadingLineWithText progressLine;
    private View loadingView;
    private Context context;
    private boolean forceUpdate;
    private String downloadUrl;
    private String notice;
    /**
     * True while a download is treated as active. The start button reads it to choose between
     * pausing and starting, and onFail resets it.
     */
    private boolean downloading = false;
    /**
     * Set on each network check and shown as the prefix of the notification's progress text.
     */
    private String networkType = "";
    /**
     * Whole-number percentage from the latest progress message, reused when a pause redraws the
     * notification bar.
     */
    private int progress;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private Notification notification;


    public UpdateDialog2(Context context, boolean forceUpdate, String notice, String downloadUrl) {
        super(context);
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
        this.notice = notice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme_main", "style", context));

        setContentView(CommonUtil.getResourcesID("garlaria_update_dialog_content", "layout", context));
        noticeText = (TextView) findViewById(CommonUtil.getResourcesID("update_notice", "id", context));
        sizeText = (TextView) findViewById(CommonUtil.getResourcesID("update_size", "id", context));
        speedText = (TextView) findViewById(CommonUtil.getResourcesID("update_speed", "id", context));
        startButton = (Button) findViewById(CommonUtil.getResourcesID("update_start", "id", context));
        hideButton = (Button) findViewById(CommonUtil.getResourcesID("update_hide", "id", context));
        progressLine = (LoadingLineWithText) findViewById(CommonUtil.getResourcesID("update_progress", "id", context));
        loadingView = (View) findViewById(CommonUtil.getResourcesID("update_loadingview", "id", context));
        // When no notice is given, the layout's own text stays.
        if (!TextUtils.isEmpty(notice))
            noticeText.setText(notice);

        //添加点击事件
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second press while downloading pauses the download and turns the button back
                // into a start button.
                if (downloading) {
                    downloading = false;
                    //切换状态
                    startButton.setText(getLocalString("garlaria_update_start"));
                    pauseDownload(downloadUrl);
                } else {
                    //开始或者继续下载
                    checkNetworkAndDownload(downloadUrl);
                }
            }
        });

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding also starts or resumes the download, so it keeps running while the dialog
                // is gone.
                checkNetworkAndDownload(downloadUrl);

                // A forced update never dismisses the dialog. Instead the user is sent to the home
                // screen and the dialog stays in place.
                if (forceUpdate) {
                    goHome();
                } else {
                    dismiss();
                }
            }
        });

        this.setCanceledOnTouchOutside(false);

        // With a forced update, setCancelable(false) also blocks the back key, so only the two
        // buttons respond.
        if (forceUpdate) {
            this.setCancelable(false);
        }
    }

    /**
     * 强制更新且用户按了后台运行时跳转到主屏
     */
    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets startActivity work even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    /**
     * 显示状态栏中的进度。
     */
    void showNotification()
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the download
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.tickerText = "游戏更新";
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        int layoutId = CommonUtil.getResourcesID("garlaria_update_notification", "layout", context);
        int iconId = CommonUtil.getResourcesID("update_icon", "id", context);
        int nameId = CommonUtil.getResourcesID("update_name", "id", context);
        remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        remoteViews.setImageViewBitmap(iconId, ((BitmapDrawable) CommonUtil.getAppIcon(context)).getBitmap());
        remoteViews.setTextViewText(nameId, CommonUtil.getAppName(context));
        // 这里确定了notification的样式
        notification.contentView = remoteViews;
        // 点击该条通知会跳转
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 使用contentIntent属性给notification赋值，使其指向给intent(延迟执行对象)
        notification.contentIntent = pendingintent;

        // The three game ids are joined, then letters and zeros are removed. For example, "g12" +
        // "30" + "405" gives "g1230405", then "1230405", then "12345", and that becomes the
        // notification id.
        String id = SdkDataStore.getGameId(context) + SdkDataStore.getGamePid(context)
                + SdkDataStore.getGameMid(context);
        logInfo("通知栏任务ID："+id);
        String idNew = id.replaceAll("[a-zA-Z]", "");
        idNew = idNew.replaceAll("0", "");
        // Cutting the result to eight digits keeps it within int range, since at most 99,999,999
        // can result.
        if (idNew.length() > 8) {
            idNew = idNew.substring(0, 8);
        }
        UpdateDialog2.notificationId = Integer.parseInt(idNew);
        logInfo("启动通知栏进度框:"+UpdateDialog2.notificationId);

        // 通过manager将notification进行处理
        notificationManager.notify(UpdateDialog2.notificationId, notification);
    }

    /**
     * 检查网络状态并决定是否弹框提示
     *
     * @param url 下载地址
     */
    public void checkNetworkAndDownload(final String url) {

        networkType = CommonUtil.getNetWorkTypeName(context);

        // With no network or an unknown type, only a toast appears. On Wi-Fi the download starts
        // at once, and any other type needs confirmation first.
        if ("NO_NETWORK".equals(networkType) || "UNKNOWN".equals(networkType)) {
            ViewUtil.showToast(context, "当前无网络");
        } else if ("WIFI".equals(networkType)) {
            startDownload(url);
        } else {
            // On mobile data, "继续" starts the download and "取消" only closes the prompt.
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle("下载提示")
                    .setMessage("您当前出于移动网络，继续下载游戏吗?")
                    .setPositiveButton("继续", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startDownload(url);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public void startDownload(final String url) {

        // The UI switches to the downloading state before the directory check runs.
        loadingView.setVisibility(View.VISIBLE);
        downloading = true;
        startButton.setText(getLocalString("garlaria_update_stop"));

        logInfo("准备下载：" + url);

        String dir = UpdateManager.getDownloadDir(context);

        if (!TextUtils.isEmpty(dir)) {

            final String name = UpdateManager.getApkFileName(url);
            // savePath is only logged. The download itself receives just the file name and the
            // url.
            String savePath = dir + name;

            logInfo("存储位置：" + savePath);

            // The callback posts messages for the handler: 3 on start, 1 for progress, 0 on
            // success and 2 on failure.
            OpenDownloadUtils.getInstance().download(name, url, new OpenDownloadUtils.OpenDownLoadCallBack() {
                @Override
                public void onStart() {
                    logInfo("下载开始:" + url);
                    handler.obtainMessage(3).sendToTarget();
                }

                @Override
                public void onLoading(long current, long total, long speed, float percentage) {
                    logInfo("下载中:" + current + "/" + total + "  百分比：" + percentage + "速度：" + speed);

                    // Progress is packed into one underscore-separated string that handler case 1
                    // splits apart. Reports where current exceeds total are dropped.
                    if (current <= total) {
                        String message = current + "_" + total + "_" + speed + "_" + percentage;
                        handler.obtainMessage(1, message).sendToTarget();
                    }
                }

                @Override
                public void onSuccess(File apk) {
                    logInfo("下载成功:" + apk.getAbsolutePath().toString());

                    // Records the downloaded file's byte length under the file name.
                    UpdateManager.savePrefLong(context, name, apk.length());
                    handler.obtainMessage(0, apk).sendToTarget();
                }

                @Override
                public void onFail(String info) {
                    logInfo("下载失败：" + info);
                    handler.obtainMessage(2, info).sendToTarget();

                    // 切换状态
                    downloading = false;
                    startButton.setText(getLocalString("garlaria_update_start"));
                }
            });
        } else {
            UpdateManager.showToast(context, getLocalString("garlaria_update_fail"));
        }

    }

    public void pauseDownload(String url) {
        logInfo("暂停下载");

        // The notification is redrawn only if showNotification has already created it. It shows
        // "已暂停" together with the last known progress.
        if (notificationManager != null) {
            int textId = CommonUtil.getResourcesID("update_text", "id", context);
            int progressId = CommonUtil.getResourcesID("update_progress", "id", context);
            remoteViews.setTextViewText(textId, "已暂停");
            remoteViews.setProgressBar(progressId, 100, progress, false);
            notification.contentView = remoteViews;
            notificationManager.notify(notificationId, notification );
        }

        OpenDownloadUtils.getInstance().pause(url);
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the dialog. The
     * callback's messages are therefore handled there, and that is where the views are updated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:
                    // 下载成功
                    File apk = (File) msg.obj;
                    // Only a non-empty file counts as success. That path leads to the install
                    // dialog and closes this dialog.
                    if (apk != null && apk.length() > 0) {
                        UpdateManager.showToast(context, getLocalString("garlaria_update_complete") + apk.getAbsoluteFile().toString());
                        UpdateManager.showInstallDialog(forceUpdate, context, apk);
                        dismiss();
                    } else {
                        UpdateManager.showToast(context, getLocalString("garlaria_update_fail"));
                    }
                    break;

                case 1:
                    // 下载进度
                    String info = (String) msg.obj;
                    if (!TextUtils.isEmpty(info)) {
                        // For example, "524288_1048576_2048_50.0" splits into four parts and shows
                        // "512KB/1MB" and "2KB/s", with progress set to 50.
                        String[] values = info.split("_");
                        if (values != null && values.length == 4) {
                            String size = formatSize(Long.parseLong(values[0]));
                            String tsize = formatSize(Long.parseLong(values[1]));
                            String speed = formatSize(Long.parseLong(values[2])) + "/s";

                            // The fractional percentage is truncated, so 99.9 displays as 99.
                            progress = (int) Float.parseFloat(values[3]);
                            sizeText.setText(size + "/" + tsize);
                            speedText.setText(speed);
                            progressLine.setValue(progress);

                            //更新通知栏
                            if (notificationManager != null) {
                                int textId = CommonUtil.getResourcesID("update_text", "id", context);
                                int progressId = CommonUtil.getResourcesID("update_progress", "id", context);
                                // At 100 the text reads "已完成". A speed that formats to "0B/s"
                                // reads "已暂停". Otherwise the text shows the network type, the
                                // sizes and the speed.
                                String message = progress == 100 ? "已完成" : ("0B/s".endsWith(speed) ? "已暂停" : (networkType + "   " + size + "/" + tsize + "   " + speed));
                                remoteViews.setTextViewText(textId, message);
                                remoteViews.setProgressBar(progressId, 100, progress, false);
                                notification.contentView = remoteViews;
                                notificationManager.notify(notificationId, notification);
                            }
                        }
                    }
                    break;

                case 2:
                    // 下载失败
                    info = (String) msg.obj;
                    UpdateManager.showToast(context, getLocalString("garlaria_update_fail") + ":" + info);

                    //下载失败取消通知栏
                    if (notificationManager != null) {
                        // A failed download removes its notification.
                        notificationManager.cancel(notificationId);
                    }

                    break;

                case 3:
                    //开始下载
                    showNotification();
                    // Runs after showNotification, so the start state is stored under the newly
                    // derived notificationId.
                    MConfigManager.setUpdateStartState(context, notificationId + "", true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Uses binary units and whole numbers only. For example, 1536 gives "1KB", 5000000 gives
     * "4MB", and 800 gives "800B".
     */
    public String formatSize(long size) {
        String format = "";
        long k = 1024;
        long m = k * 1024;
        long g = m * 1024;
        if (size >= g) {
            format = (int) (size / g) + "GB";
        } else if (size >= m) {
            format = (int) size / m + "MB";
        } else if (size >= k) {
            format = (int) size / k + "KB";
        } else {
            format = (int) size + "B";
        }
        return format;
    }

    private String getLocalString(String name) {
        // Returns an empty string when there is no context.
        if (context != null) {
            return CommonUtil.getStringByName(name, context);
        }
        return "";
    }

    private void logInfo(String info) {
        Log.i("garlaria_UpdateDialog->", info);
    }
}
