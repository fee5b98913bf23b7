/*
 * Runs three SDK activities under Robolectric and checks what each reports back. The pay test
 * registers a callback by opening a PayWebDialog, then builds one SdkPayActionActivity per case
 * and feeds it onActivityResult data; the callback's outcomes are collected in order. The web test
 * checks that both SdkWebActivity classes finish when the url is empty or absent. The proxy test
 * sets the static RequestUrls.WEB_SIDEBAR_USERCENTER, starts the user centre through
 * SdkActivityManager, and checks the proxy's result code and the page it opens; that static value
 * stays set after the test.
 */
package com.garlaria.sdk.s.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.pay.PayWebDialog;
import com.garlaria.sdk.s.core.http.RequestUrls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The Android components: the pay plug-in activity, the web activity and the proxy activity behind SdkActivityManager. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void payActionActivityReportsThePluginResultToThePayCallback() {
        // Each callback appends one entry, so the final assertion checks both the outcomes and the
        // order the five cases ran in.
        final List<String> results = new ArrayList<>();
        // 支付页打开时登记的支付回调
        new PayWebDialog(SdkTestSupport.gameActivity(), "http://127.0.0.1/web/pay", new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                results.add("success");
            }

            @Override
            public void onFail(String message) {
                results.add("fail:" + message);
            }

            @Override
            public void onCancel(String message) {
                results.add("cancel:" + message);
            }
        }, new PayInfoBean());

        SdkPayActionActivity upomp = payAction("pay_upomp");
        // "SUCCESS" under pay_result is the only case here that reaches onSuccess; this activity
        // must also finish itself afterwards.
        upomp.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "SUCCESS"));
        assertTrue(upomp.isFinishing());
        // A lowercase "cancel" under pay_result is reported through onFail with the cancel
        // message, not through onCancel.
        payAction("pay_upomp").onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        // The wx_wft type reads its outcome from the resultCode extra instead of pay_result;
        // "fail" gives the plain failure message.
        payAction("pay_wx_wft").onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("resultCode", "fail"));
        // 用户从支付控件返回，没有结果数据：结束并报取消
        SdkPayActionActivity back = payAction("pay_upomp");
        back.onActivityResult(10, Activity.RESULT_CANCELED, null);
        assertTrue(back.isFinishing());
        // An intent with no pay extras makes the activity finish during setup and report the fifth
        // entry, the failure about missing pay information.
        SdkPayActionActivity none = Robolectric.buildActivity(SdkPayActionActivity.class).setup().get();
        assertTrue(none.isFinishing());
        // Traced in order: upomp SUCCESS, upomp cancel, wx_wft fail, upomp back with null data,
        // and the activity without extras.
        assertEquals("[success, fail:支付取消, fail:支付失败, fail:支付取消, fail:支付失败，获取支付信息失败]", results.toString());
    }

    /**
     * setup() runs create, start and resume, so the activity reads its extras as on a device;
     * every case shares the same pay_data_string.
     */
    private static SdkPayActionActivity payAction(String payType) {
        Intent intent = new Intent().putExtra("pay_type", payType).putExtra("pay_data_string", "tn001");
        return Robolectric.buildActivity(SdkPayActionActivity.class, intent).setup().get();
    }

    @Test
    public void webActivitiesWithoutAUrlFinish() {
        Intent empty = new Intent().putExtra("url", "");
        // The s.core web activity treats an empty url as nothing to show and finishes during
        // setup.
        assertTrue(Robolectric.buildActivity(SdkWebActivity.class, empty).setup().get().isFinishing());
        // The framework web activity is tried with an empty url and with no url extra at all;
        // destroy() tears each one down before the next is built.
        for (Intent intent : new Intent[] {new Intent().putExtra("url", ""), new Intent()}) {
            ActivityController<com.garlaria.sdk.framework.web.SdkWebActivity> web = Robolectric.buildActivity(
                    com.garlaria.sdk.framework.web.SdkWebActivity.class, intent).setup();
            assertTrue(web.get().isFinishing());
            web.destroy();
        }
    }

    @Test
    public void proxyActivitySetsItsResultBeforeFinishing() {
        Activity game = SdkTestSupport.gameActivity();

        // 用户中心地址为空：只提示，结果为取消
        RequestUrls.WEB_SIDEBAR_USERCENTER = "";
        Activity activity = proxy(game);
        ShadowActivity proxy = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // With an empty user-centre address the proxy only shows a message, yet it still sets a
        // result, tagged usercenter and carrying msg, before finishing.
        assertEquals(Activity.RESULT_CANCELED, proxy.getResultCode());
        assertEquals("usercenter", proxy.getResultIntent().getStringExtra("TAG"));
        assertTrue(proxy.getResultIntent().hasExtra("msg"));

        // 有地址：打开用户中心网页，结果为成功
        RequestUrls.WEB_SIDEBAR_USERCENTER = "http://127.0.0.1/web/userCenter";
        activity = proxy(game);
        proxy = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // With an address set, the result turns to RESULT_OK and the proxy starts the web page
        // before finishing.
        assertEquals(Activity.RESULT_OK, proxy.getResultCode());
        assertEquals("usercenter", proxy.getResultIntent().getStringExtra("TAG"));
        Intent web = proxy.getNextStartedActivity();
        assertEquals(SdkWebActivity.class.getName(), web.getComponent().getClassName());
        // The page url is the configured address followed by "?", so the proxy appends query
        // parameters to it.
        assertTrue(web.getStringExtra("url").startsWith(RequestUrls.WEB_SIDEBAR_USERCENTER + "?"));
    }

    /** What SdkActivityManager starts for the user centre, run as Android would. */
    private static Activity proxy(Activity game) {
        // Robolectric only records the startActivityForResult call, so the test takes the recorded
        // intent and builds the proxy activity itself.
        new SdkActivityManager().startUserCenter(game);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // 520 is the request code SdkActivityManager uses for the user-centre proxy.
        assertEquals(520, started.requestCode);
        return Robolectric.buildActivity(SdkProxyActivity.class, started.intent).setup().get();
    }
}
