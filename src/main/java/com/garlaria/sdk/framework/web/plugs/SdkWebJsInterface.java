/*
 * Lets page JavaScript drive an Android WebView and the host Activity: it handles navigation,
 * reports orientation and device and install state, opens the dialer, mail and other apps, copies
 * text, stores account and verification data through ConfigManager and AccountManager, and
 * launches an external payment page. jsContext must be set, by a constructor or setContext, before
 * any bridge call, and the navigation methods also need jsWebview. Methods marked
 * @JavascriptInterface are invoked on a WebView background thread, so WebView calls are posted to
 * the UI thread with runOnUiThread. payWeixin leaves isJumpWeixinPay and queryUrl set in public
 * fields for the caller to read later.
 */
package com.garlaria.sdk.framework.web.plugs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkWebJsInterface {
    /**
     * enRefresh and enClose check this for null, but goBack and goForward use it unchecked.
     */
    public WebView jsWebview;// 浏览控件，用来做刷新、停止加载与前进后退
    public Activity jsContext;

    /**
     * Set to true only in payWeixin, just before the payment URL is launched; nothing in this
     * class sets it back to false.
     */
    public boolean isJumpWeixinPay = false;//是否已跳转微信H5支付
    /**
     * Filled from the "queryUrl" key of the payWeixin JSON, and stored even when payUrl then turns
     * out to be empty.
     */
    public String queryUrl;

    /**
     * Leaves jsContext and jsWebview null, so setContext, and setWebview for navigation, must be
     * called before JavaScript uses this object.
     */
    public SdkWebJsInterface() {
    }


    public SdkWebJsInterface(Activity _context) {
        jsContext = _context;
    }

    public SdkWebJsInterface(Activity _context, WebView _webview) {
        jsWebview = _webview;
        jsContext = _context;
    }

    public void setWebview(WebView _webview) {
        jsWebview = _webview;
    }

    public void setContext(Activity _context) {
        jsContext = _context;
    }

    /**
     * 供游戏啟事頁調用刷新
     */
    @JavascriptInterface
    public void enRefresh() {
        printLog("enRefresh");
        // WebView methods must run on the UI thread, and JavaScript bridge calls arrive on another
        // thread.
        jsContext.runOnUiThread(new Runnable() {
            public void run() {
                if (jsWebview != null)
                    jsWebview.reload();
            }
        });
    }

    /**
     * 供游戏啟事頁調用关闭
     */
    @JavascriptInterface
    public void enClose() {
        printLog("enClose");
        // stopLoading only halts a load in progress; the page stays shown.
        jsContext.runOnUiThread(new Runnable() {
            public void run() {
                if (jsWebview != null)
                    jsWebview.stopLoading();
            }
        });
    }

    /**
     * ============= web , cpweb 等基础接口=================
     */

    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void goBack() {
        printLog("goBack");
        jsContext.runOnUiThread(new Runnable() {
            public void run() {

                // The canGoBack check turns this into a no-op at the start of the history.
                if (jsWebview.canGoBack()) {
                    jsWebview.goBack();
                }
            }
        });
    }

    /**
     * 下一页
     */
    @JavascriptInterface
    public void goForward() {
        printLog("goForward");
        jsContext.runOnUiThread(new Runnable() {
            public void run() {
                if (jsWebview.canGoForward()) {
                    jsWebview.goForward();
                }
            }
        });
    }

    /**
     * 是横屏还是竖屏 0表示竖屏 1表示横屏
     */
    @JavascriptInterface
    public int getWebOrientation() {
        printLog("getWebOrientation");
        // The default is 1 (landscape), so a null context or any non-portrait value, such as
        // ORIENTATION_UNDEFINED, also reports 1.
        int isHonz = 1;
        if (jsContext != null) {
            int ori = jsContext.getResources().getConfiguration().orientation; // 获取屏幕方向
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                isHonz = 0;
            }
        }

        return isHonz;
    }

    /**
     * 是否安装 参数：包名
     */
    @JavascriptInterface
    public int isAppInstalled(String packageName) {
        printLog("isAppInstalled");
        // Returned as 0 or 1 rather than a boolean, matching getWebOrientation.
        int state = 0;
        if (CommonUtil.isInstallApp(jsContext, packageName))
            state = 1;

        return state;
    }

    /**
     * 表示安装一个APP。参数是APP的地址
     */
    @JavascriptInterface
    public void installApp(String appUri) {
        printLog("installApp");
        CommonUtil.installApp(jsContext, appUri);
    }

    /**
     * 表示打开一个APP。参数是APP的包名
     */
    @JavascriptInterface
    public void launchApp(String packageName) {
        printLog("launchApp");
        CommonUtil.launchApp(jsContext, packageName);
    }

    /**
     * 得到MacAddress
     */
    @JavascriptInterface
    public String getMacAddress() {
        printLog("getMacAddress");
        return CommonUtil.getMacAddress(jsContext);
    }

    /**
     * 得到IMEI
     */
    @JavascriptInterface
    public String getDeviceIMEI() {
        printLog("getDeviceIMEI");
        return CommonUtil.getPhoneIMEI(jsContext);
    }


    /**
     * 显示一条toast
     */
    @JavascriptInterface
    public void showToast(String msg) {
        printLog("showToast");
        // Called straight from the bridge thread, unlike the navigation methods. Other methods in
        // this class also use it for their own messages.
        Toast.makeText(jsContext, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * 复制文本
     */
    @JavascriptInterface
    public void copyText(String msg) {
        printLog("copyText");
        // A null or empty string returns without touching the clipboard; otherwise the text is
        // trimmed, so " 123 " copies "123" under the label "code".
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) jsContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code", msg.trim());
        clipboard.setPrimaryClip(clip);
    }

    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        printLog("joinQQGroup");
        Intent intent = new Intent();
        // The key is appended unescaped to the end of a fixed URI. When no app handles it,
        // startActivity throws, and the catch shows a toast and returns false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            jsContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            //未安装手Q或安装的版本不支持
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }


    /**
     * ============= web , cpweb 等基础接口=================
     */

    @JavascriptInterface
    public void openQQ(final String qqNumber) {
        printLog("openQQ");
        // copyText skips an empty number, but the toast and the app launch still happen.
        copyText(qqNumber);
        showToast("已复制QQ号码到剪贴板");
        launchApp("com.tencent.mobileqq");
    }

    @JavascriptInterface
    public void openWechat(final String wxNumber) {
        printLog("openWechat");
        copyText(wxNumber);
        showToast("已复制微信号码到剪贴板");
        launchApp("com.tencent.mm");

    }

    /**
     * 发送邮箱
     *
     * @param email 邮箱地址
     */
    @JavascriptInterface
    public void openMail(final String email) {
        printLog("openMail");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The address is joined to "mailto:" as is, and a missing mail handler is caught and
        // reported with a toast.
        intent.setData(Uri.parse("mailto:" + email));
        try {
            jsContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未安装邮件应用，无法打开");
        }
    }


    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    @JavascriptInterface
    public void openPhone(final String phone) {
        printLog("openPhone");
        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        try {
            jsContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未找到拨号应用，无法拨打");
        }
    }

    @JavascriptInterface
    public String getSdkVersion(){
        printLog("getSdkVersion");
        return ConfigManager.getSdkVersion(jsContext);
    }

    @JavascriptInterface
    public String getSdkDeviceID() {
        printLog("getSdkDeviceID");
        return CommonUtil.getMobileDevId(jsContext);
    }

    /**
     * 同步游戏的账号信息
     *
     * @param uname 用户名
     * @param pwd   用户密码
     */
    @JavascriptInterface
    public void syncSdkAccount(final String uname, final String pwd) {
        // The password is masked in the log; only the user name is printed.
        printLog("syncSdkAccount(" + uname + ",***)");
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            showToast("用户名和密码不能为空");
            return;
        }

        //同步账号到本地保存好
        UserInfoBean userBean = new UserInfoBean();
        // When uname matches the stored user name, only the password is replaced. Otherwise the
        // name, vname and password are all overwritten with uname and pwd. In both branches the
        // bean is filled by reading the values back from ConfigManager.
        if (uname.equals(ConfigManager.getUserName(jsContext))) {
            //修改的是本地账号
            ConfigManager.setUserPassword(jsContext, pwd);
            userBean.setUname(ConfigManager.getUserName(jsContext));
            userBean.setVname(ConfigManager.getUserVname(jsContext));
            userBean.setPwd(ConfigManager.getUserPassword(jsContext));
        } else {
            //修改的游客账号
            ConfigManager.setUserName(jsContext, uname);
            ConfigManager.setUserVname(jsContext, uname);
            ConfigManager.setUserPassword(jsContext, pwd);
            userBean.setUname(ConfigManager.getUserName(jsContext));
            userBean.setVname(ConfigManager.getUserVname(jsContext));
            userBean.setPwd(ConfigManager.getUserPassword(jsContext));
        }
        //更新本地账号并登出
        AccountManager accountMgr = new AccountManager(jsContext);
        // The account file is written before logoutSdkAccount runs, and that method only logs
        // here.
        accountMgr.addAccountToFile(jsContext, userBean);

        logoutSdkAccount();
    }

    @JavascriptInterface
    public void switchAccount() {
    }

    @JavascriptInterface
    public void formalizeSdkVisitorAccount(final String uname, final String pwd) {
        printLog("formalizeSdkVisitorAccount(" + uname + ",***)");
        // Read before the setters below, because setUserVname replaces it with uname, and
        // delVisitorAccountFromFile needs the old visitor name.
        String visitorName = ConfigManager.getUserVname(jsContext);
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            showToast("新的用户名和密码不能为空");
            return;
        }
        //更新本地账号ConfigManager
        ConfigManager.setUserName(jsContext, uname);
        ConfigManager.setUserVname(jsContext, uname);
        ConfigManager.setUserPassword(jsContext, pwd);
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUname(ConfigManager.getUserName(jsContext));
        userInfoBean.setVname(ConfigManager.getUserVname(jsContext));
        userInfoBean.setPwd(ConfigManager.getUserPassword(jsContext));
        //更新账号缓存
        AccountManager accountMgr = new AccountManager(jsContext);
        accountMgr.addAccountToFile(jsContext, userInfoBean);
        accountMgr.delVisitorAccountFromFile(jsContext, visitorName);

        if (!TextUtils.isEmpty(uname)) {
            logoutSdkAccount();
        }
    }
    /**
     * This overload writes the credentials already stored in ConfigManager to the account file and
     * removes the entry for the current vname, without calling logoutSdkAccount.
     */
    @JavascriptInterface
    public void formalizeSdkVisitorAccount() {
        printLog("formalizeSdkVisitorAccount()");
        String visitorName = ConfigManager.getUserVname(jsContext);
        //更新账号缓存
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUname(ConfigManager.getUserName(jsContext));
        userInfoBean.setVname(ConfigManager.getUserVname(jsContext));
        userInfoBean.setPwd(ConfigManager.getUserPassword(jsContext));
        AccountManager accountMgr = new AccountManager(jsContext);
        accountMgr.addAccountToFile(jsContext, userInfoBean);
        accountMgr.delVisitorAccountFromFile(jsContext, visitorName);
    }
    /**
     * 游戏返回过来的用户实名认证信息，存储在本地
     * @param certInfo 认证信息JSON
     */
    @JavascriptInterface
    public void getCertificationInfo(String certInfo) {
        // A null certInfo throws NullPointerException on this line, before the try, which catches
        // only JSONException.
        printLog("getCertificationInfo()"+certInfo.toString());
        try {
            // For malformed JSON the catch is reached and nothing is stored. Keys that are missing
            // fall back to their opt defaults, so "{}" stores adult false, auth false, age 0 and
            // guard false.
            JSONObject jb = new JSONObject(certInfo);
            //监护人姓名
            String guardName = jb.optString("guardName", "");
            //监护人身份证
            String guardIdCard = jb.optString("guardName", "监护人身份证");
            //是否是实名认证用户,0 否， 1是实名认证用户
            int isAuth = jb.optInt("isNameAuth", 0);
            //是否成年，1为成年
            int isAdult = jb.optInt("isAdult", 0);
            //用户年龄
            int age = jb.optInt("userAge", 0);
            //用户身份证
            String idCardNumber = jb.optString("userNumber", "用户身份证");
            //用户真实姓名
            String idCardName = jb.optString("userRealName", "用户姓名");
            // Each value is stored under the current user id from ConfigManager. The guard flag is
            // true when guardName is non-empty.
            ConfigManager.setUserAdult(jsContext, ConfigManager.getUserId(jsContext), isAdult == 1);
            ConfigManager.setUserAuth(jsContext, ConfigManager.getUserId(jsContext), isAuth == 1);
            ConfigManager.setUserAge(jsContext, ConfigManager.getUserId(jsContext), age);
            ConfigManager.setUserGuard(jsContext, ConfigManager.getUserId(jsContext), !TextUtils.isEmpty(guardName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called at the end of syncSdkAccount and of the two-argument formalizeSdkVisitorAccount; its
     * body only logs.
     */
    @JavascriptInterface
    public void logoutSdkAccount() {
        printLog("logoutSdkAccount");
    }

    //关闭支付派，返回游戏 start

    @JavascriptInterface
    public void payClose() {
        // payClose, paySuccess, payFail and payQuery only write a log line here.
        printLog("payClose");
    }

    @JavascriptInterface
    public void paySuccess() {
        printLog("paySuccess");
    }

    @JavascriptInterface
    public void payFail() {
        printLog("payFail");
    }

    @JavascriptInterface
    public void payQuery(String url) {
        printLog("payQuery");
    }


    // 使用银联支付
    @JavascriptInterface
    public void payUpomp(String tn) {
        printLog("payUpomp："+tn);
        // An empty tn shows a failure message, a string resource looked up by name; a non-empty tn
        // returns with no further action.
        if (TextUtils.isEmpty(tn)) {
            showToast(CommonUtil.getStringByName("garlaria_tips_pay_failed", jsContext));
            return;
        }
    }

    public void payDismiss(int payStatus) {
        printLog("payDismiss");
    }

    //============= 微信H5支付 ================

    //调起微信支付并跳转H5页面支付
    @JavascriptInterface
    public void payWeixin(String data) {
        printLog("payWeixin："+data);
        try {
            JSONObject json = new JSONObject(data);
            // getString throws JSONException when payUrl or queryUrl is missing. The catch below
            // then prints the trace, and no toast is shown and nothing is launched.
            String payUrl  = json.getString("payUrl");
            queryUrl = json.getString("queryUrl");
            printLog("payUrl:"+payUrl);
            printLog("queryUrl:"+queryUrl);
            // Reached only when both keys exist; queryUrl has already been stored at this point.
            if (TextUtils.isEmpty(payUrl)) {
                showToast(CommonUtil.getStringByName("garlaria_tips_pay_not_support", jsContext));
                return;
            }
            /**
             * 判断是否有可处理支付链接的客户端
             */
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(payUrl));
            // The flag is set only when some activity can resolve the URL, and before the activity
            // starts.
            if (checkApkExist(jsContext, it)) {
                isJumpWeixinPay = true;
                jsContext.startActivity(it);
            } else {
                showToast(CommonUtil.getStringByName("garlaria_tips_pay_need_wechat", jsContext));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static boolean checkApkExist(Context context, Intent intent) {
        // With flags 0, any activity matching the intent counts, so the result is true as soon as
        // one is found.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    /**
     * Each bridge call logs at warn level under the tag "webjs".
     */
    private void printLog(String msg) {
        Log.w("webjs", "[WebviewJS接口调用]--->" + msg);
    }

}
