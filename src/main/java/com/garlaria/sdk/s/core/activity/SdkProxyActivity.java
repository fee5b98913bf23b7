package com.garlaria.sdk.s.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.s.app.LeiSdkCore;
import com.garlaria.sdk.s.core.http.RequestUrls;
import com.garlaria.sdk.s.core.utils.SdkUtil;

/**
 * Activity中转，由SdkActivityManager以请求码520打开。
 * The "TAG" extra names the flow ("login", "pay" or "usercenter"); it runs through LeiSdkCore,
 * which must already be initialised. The result data carries the same "TAG" so the caller can tell
 * the flows apart: RESULT_OK with the flow's result bundle (uid, uname, vname, token ... for
 * login), or RESULT_CANCELED with the message under "msg". The activity finishes after setResult.
 * SdkActivityManager.startPay passes no pay fields, so "pay" runs with an empty PayInfoBean.
 */
public class SdkProxyActivity extends Activity {

    private String tag;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getStringExtra("TAG");
        SdkResultCallback callback = new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                backResult(RESULT_OK, bundle, null);
            }

            @Override
            public void onFail(String message) {
                backResult(RESULT_CANCELED, null, message);
            }

            @Override
            public void onCancel(String message) {
                backResult(RESULT_CANCELED, null, message);
            }
        };
        if ("login".equals(tag)) {
            LeiSdkCore.getInstance().userLogin(this, callback);
        } else if ("pay".equals(tag)) {
            LeiSdkCore.getInstance().userPay(this, new PayInfoBean(), callback);
        } else if ("usercenter".equals(tag)) {
            // 用户中心，与悬浮球菜单相同：地址为空时只提示
            if (TextUtils.isEmpty(RequestUrls.WEB_SIDEBAR_USERCENTER)) {
                String tips = CommonUtil.getStringByName("garlaria_tips_url_not_exit", this);
                ViewUtil.showToast(this, tips);
                backResult(RESULT_CANCELED, null, tips);
            } else {
                SdkUtil.openWebActivity(this, RequestUrls.WEB_SIDEBAR_USERCENTER);
                backResult(RESULT_OK, null, null);
            }
        }
    }

    private void backResult(int resultCode, Bundle bundle, String message) {
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        data.putExtra("TAG", tag);
        data.putExtra("msg", message);
        setResult(resultCode, data);
        finish();
    }
}
