/*
 * Holds static and instance helpers that hold no state and pass their arguments straight on to
 * framework managers. The customer-service method first builds the URL through MReqUtils and then
 * starts SdkCustomerServiceActivity. The web and pay dialogs go through SdkWebManager, decoding
 * goes through CodeManager, and account saving goes through AccountManager.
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

public class MsdkHelper {
    /**
     * 显示客服界面的mobile端
     *
     * @param context
     * @param webUrl
     */
    public void openCustomerService(Context context, String webUrl) {
        // The caller's URL is replaced by the built one, and if that comes back null or empty the
        // method returns without starting anything.
        webUrl = new MReqUtils().buildCustomerServiceWebParams(context, webUrl);
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        Intent intent = new Intent(context, SdkCustomerServiceActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sent under the key "url", so the receiving activity has to read that same key.
        intent.putExtra("url", webUrl);
        context.startActivity(intent);
    }

    /**
     * 显示sdk的各个webDialog
     *
     */
    public static void showWebDialog(Context context, String url,
                                      boolean isHideLoading, boolean isRemoveLocalReceiver, ResultCallback callback) {
        SdkWebManager.showSdkWebDialog(context, url, isHideLoading,
                isRemoveLocalReceiver, callback);
    }

    /**
     * 显示支付的dialog
     * @param payUrl
     */
    public static void showPayDialog(Context context, String payUrl,
                                           PayInfoBean payInfo, SdkResultCallback callback) {
        SdkWebManager.showSdkPayDialog(context, payUrl, payInfo, callback);
    }

    /**
     * 解密
     * @param target
     * @return
     */
    public static String unZipString(String target, String appkey) {
        return CodeManager.decodeSpecial(target, appkey);
    }

    /**
     * 添加用户到账号文件中
     * @param context
     * @param mUserBean
     */
    public static void addAccount(Context context, UserInfoBean mUserBean) {
        // Writes through a new AccountManager built for each call.
        new AccountManager(context).addAccountToFile(context, mUserBean);
    }

    /**
     * This variant hands CodeManager a Context in place of an explicit appkey, unlike unZipString
     * above.
     */
    public static String unZipStringFromContext(Context context, String target) {
        return CodeManager.decodeSpecial(context, target);
    }


}
