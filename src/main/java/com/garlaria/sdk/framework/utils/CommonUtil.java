/*
 * Static helpers used across the SDK for resource lookup by name, screen and device queries,
 * network state, package handling, random strings and small map conversions. They keep no static
 * state and read everything through the given Context. The only value persisted is the device id,
 * cached through ConfigManager on first use. Several helpers swallow failures: lookups return 0,
 * "" or null, a launch that cannot start does nothing, and the image download reports failure
 * through its Handler.
 */
package com.garlaria.sdk.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garlaria.sdk.framework.model.DeviceIdTool;
import com.garlaria.sdk.framework.model.config.ConfigManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

/**
 * 通用工具类（资源、设备信息、网络、应用等）
 */
public class CommonUtil {

    /**
     * 按名称获取资源id（资源合并在宿主应用的包名下），找不到时返回0
     */
    public static int getResourcesID(String name, String type, Context context) {
        // getIdentifier searches the host app's package, so SDK resources must be merged into the
        // app. A result of 0 means not found, and the warning appears only when debug logging is
        // on.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtil.w("资源未找到：name=" + name + "_type=" + type);
        }
        return id;
    }

    /**
     * 按名称获取字符串，找不到时返回""
     */
    public static String getStringByName(String name, Context context) {
        int id = getResourcesID(name, "string", context);
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    /**
     * 按名称获取颜色
     */
    public static int getColorByName(String name, Context context) {
        // The name must exist, since the id goes to getColor without the 0 check that
        // getStringByName makes.
        return context.getResources().getColor(getResourcesID(name, "color", context));
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, cast to 28 rather than 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否横屏
     */
    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否竖屏
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        // This is not the negation of isScreenLandscape: an undefined orientation makes both
        // return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 读取assets中的图片，失败返回null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // decodeStream returns null for data it cannot decode, and that null is returned as
            // well.
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 读取assets中的配置文件，读不到时返回null
     */
    public static Properties readPropertites(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            Properties properties = new Properties();
            // Reading through a UTF-8 Reader keeps non-ASCII values intact, whereas
            // Properties.load on a raw stream would read ISO-8859-1.
            properties.load(new InputStreamReader(is, "UTF-8"));
            is.close();
            return properties;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * md5（UTF-8），32位大写十六进制
     */
    public static String Md5(String str) {
        try {
            // Each byte becomes two uppercase hex digits, giving 32 characters. A null str throws
            // inside the try and yields "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备id：先取缓存，没有时由DeviceIdTool生成并缓存
     */
    public static String getMobileDevId(Context context) {
        // The cache is read first, so DeviceIdTool runs only when nothing is stored. Its result is
        // saved so later calls return the same id. An empty result would be saved too and
        // regenerated on the next call.
        String devId = ConfigManager.getMobileDevid(context);
        if (TextUtils.isEmpty(devId)) {
            devId = new DeviceIdTool(context).getKeyId();
            ConfigManager.setMobileDevid(context, devId);
        }
        return devId;
    }

    /**
     * IMEI，无权限（SecurityException）或取不到时返回""
     */
    public static String getPhoneIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imei == null ? "" : imei;
    }

    /**
     * MAC地址；系统不给真实MAC时（只得到02:00:00:00:00:00或为空）用ANDROID_ID代替，
     * 否则所有设备会生成同一个设备id
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifi.getConnectionInfo().getMacAddress();
        if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
            mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return mac == null ? "" : mac;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getWpixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHpixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 当前应用的版本信息
     */
    public static AppInfo getAppInfo(Context context) {
        AppInfo info = new AppInfo();
        try {
            // Flag 0 requests no extra package data, because only the version fields are read.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.versionName = pi.versionName;
            info.versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the AppInfo is still returned, with versionName null and
        // versionCode 0.
        return info;
    }

    /**
     * It has no setters, so its fields are filled only by getAppInfo, which as the enclosing class
     * can write them directly.
     */
    public static class AppInfo {
        private String versionName;
        private int versionCode;

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    /**
     * 网络类型：WIFI、MOBILE（其他连接）、NO_NETWORK
     */
    public static String getNetWorkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NO_NETWORK";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * 应用图标，统一返回BitmapDrawable（调用方都会强转）
     */
    public static Drawable getAppIcon(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        // Bitmap icons are returned as they are. Any other drawable is drawn onto a new ARGB
        // bitmap at its intrinsic size.
        if (icon instanceof BitmapDrawable) {
            return icon;
        }
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw. A drawable's bounds start empty, so without this nothing
        // would be painted into the bitmap.
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSystemKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window works here, because only its window token is used to
        // find the keyboard's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * n位随机数字
     */
    public static String getRandNumber(int n) {
        // Each digit is drawn independently, so leading zeros can occur: n=4 may give "0371". An n
        // of 0 or less yields "".
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * n位随机小写字母
     */
    public static String getRandLetter(int n) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // nextInt(26) picks 0..25, which is added to 'a' to reach 'a'..'z'.
            sb.append((char) ('a' + random.nextInt(26)));
        }
        return sb.toString();
    }

    /**
     * 登录皮肤是否已到开始时间；时间可为秒、毫秒或"yyyy-MM-dd HH:mm:ss"，解析不了返回false
     */
    public static boolean isDisplayLoginLogo(String startTime) {
        long now = System.currentTimeMillis();
        try {
            long start;
            // isDigitsOnly is true for "", so an empty string reaches parseLong, throws, and gives
            // false. A null startTime also throws and gives false.
            if (TextUtils.isDigitsOnly(startTime)) {
                start = Long.parseLong(startTime);
                // Values below 100000000000 are treated as seconds and scaled to milliseconds, so
                // 5 becomes 5000. A 13-digit value is used as milliseconds unchanged.
                if (start < 100000000000L) {
                    start = start * 1000L;
                }
            } else {
                // The text is parsed in the device's default time zone, because the format is
                // created without one.
                start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime).getTime();
            }
            return now >= start;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 原地去掉map中每个值的首尾空白（值可为null）
     */
    public static void mapToMapTrim(HashMap<String, String> map) {
        // Entry.setValue writes through to the map, so values change in place. Keys are not
        // trimmed, and a null map throws.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                entry.setValue(entry.getValue().trim());
            }
        }
    }

    /**
     * map转为JSON对象字符串
     */
    public static String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * 用外部浏览器或下载器打开地址，没有能打开的应用（如地址为空）时不处理
     */
    public static void toUri(Context context, String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context such as the
            // application context.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否安装了某应用
     */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Delegates directly, so both names always give the same answer.
     */
    public static boolean checkPackInstalled(Context context, String packageName) {
        return isInstallApp(context, packageName);
    }

    /**
     * 按包名打开应用，没有启动页时不处理
     */
    public static void launchApp(Context context, String packageName) {
        // The result is also null when the package is not installed, so a missing app is ignored
        // the same way.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 安装应用：交给浏览器从APP的地址下载
     */
    public static void installApp(Context context, String appUri) {
        toUri(context, appUri);
    }

    /**
     * 复制文本到剪贴板并提示
     */
    public static void copyString2System(Context context, String content, String toast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the pasted value is content.
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
        ViewUtil.showToast(context, toast);
    }

    /**
     * 子线程下载图片，成功发送 what=1、obj=Bitmap，失败发送 what=-1
     */
    public static void downLoadBitmap(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Each call starts a new thread, since network I/O is not allowed on the main
                    // thread. The Handler delivers the result on its own thread.
                    InputStream is = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // A decode that returns null without throwing is reported as failure, the same
                    // as an exception.
                    handler.sendMessage(handler.obtainMessage(1, bitmap));
                } else {
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }
}
