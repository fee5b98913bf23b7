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
 * For "pay" the extras carry the pay fields under the keys of the SDK's pay map: money, order_no,
 * order_name, order_ext, role_id, role_name, role_level, server_id, server_name.
 */
public class SdkProxyActivity extends Activity {

    private String tag;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        tag = extras.getString("TAG");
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
            PayInfoBean info = new PayInfoBean();
            info.setMoney(extras.getString("money"));
            info.setOrder_no(extras.getString("order_no"));
            info.setOrder_name(extras.getString("order_name"));
            info.setOrder_ext(extras.getString("order_ext"));
            info.setRole_id(extras.getString("role_id"));
            info.setRole_name(extras.getString("role_name"));
            info.setRole_level(extras.getString("role_level"));
            info.setServer_id(extras.getString("server_id"));
            info.setServer_name(extras.getString("server_name"));
            LeiSdkCore.getInstance().userPay(this, info, callback);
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
        } else {
            backResult(RESULT_CANCELED, null, "未知的操作:" + tag);
        }
    }

    private void backResult(int resultCode, Bundle bundle, String message) {
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        data.putExtra("TAG", tag);
        if (message != null) {
            data.putExtra("msg", message);
        }
        setResult(resultCode, data);
        finish();
    }
}
