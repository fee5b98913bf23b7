/*
 * Holds the same forwarding helpers as MsdkHelper under different names, plus encoding
 * counterparts. zipString and unZipString each come in two overloads, one taking an explicit
 * appkey and one taking a Context, and every one forwards to CodeManager's encodeSpecial or
 * decodeSpecial. No state is kept, so each call stands alone.
 */
package com.garlaria.sdk.m.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garlaria.sdk.framework.encrypt.CodeManager;
import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.web.SdkWebManager;
import com.garlaria.sdk.m.activity.SdkCustomerServiceActivity;
import com.garlaria.sdk.m.http.MReqUtils;

public class MsdkUtils {
    /**
     * 显示客服界面的mobile端
     * 
     * @param context
     * @param webUrl
     */
    public void showSdkCustomerServiceActivity(Context context, String webUrl) {
        // If the built URL is null or empty, the method returns before any Intent is made.
        webUrl = new MReqUtils().buildCustomerServiceWebParams(context,
                webUrl);
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        Intent intent = new Intent(context, SdkCustomerServiceActivity.class);
        // The flag allows starting the activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", webUrl);
        context.startActivity(intent);
    }

    /**
     * 显示sdk的各个webDialog
     * 
     * @param context
     * @param url
     * @param canBack
     * @param isTransparent
     * @param sdkcallback
     */
    public static void showWebDialog(Context context, String url,
            boolean canBack, boolean isTransparent,
            ResultCallback sdkcallback) {
        // The two booleans are passed in the same positions that MsdkHelper.showWebDialog calls
        // isHideLoading and isRemoveLocalReceiver. Check what SdkWebManager.showSdkWebDialog does
        // with those positions before trusting the names canBack and isTransparent.
        SdkWebManager.showSdkWebDialog(context, url, canBack,
                isTransparent, sdkcallback);
    }

    /**
     * 显示支付的dialog
     * 
     * @param context
     * @param payUrl
     * @param payinfo
     * @param paycallback
     */
    public static void showSdkPayDialog(Context context, String payUrl,
            PayInfoBean payinfo, SdkResultCallback paycallback) {

        SdkWebManager.showSdkPayDialog(context, payUrl, payinfo,
                paycallback);
    }

    /**
     * 加密
     * 
     * @param source
     * @return
     */
    public static String zipString(String source, String appkey) {
        // Takes an explicit appkey, while the Context overload below lets CodeManager work from
        // the Context instead.
        return CodeManager.encodeSpecial(source, appkey);
    }

    /**
     * 解密
     * 
     * @param target
     * @return
     */
    public static String unZipString(String target, String appkey) {
        return CodeManager.decodeSpecial(target, appkey);
    }

    /**
     * 加密
     * 
     * @param source
     * @return
     */
    public static String zipString(Context context, String source) {
        // Same encoding entry point, keyed by a Context in place of an appkey string.
        return CodeManager.encodeSpecial(context, source);
    }

    /**
     * 解密
     * 
     * @param target
     * @return
     */
    public static String unZipString(Context context, String target) {
        return CodeManager.decodeSpecial(context, target);
    }

    /**
     * 添加用户到账号文件中
     * @param context
     * @param mUserBean
     */
    public static void addAccount(Context context, UserInfoBean mUserBean) {
        // A fresh AccountManager is built on each call, so no manager state carries over between
        // additions.
        new AccountManager(context).addAccountToFile(context, mUserBean);
    }

}
