/*
 * Drives the SDK's pay flow end to end under Robolectric: it logs a player in, calls pay three
 * times in one session, and checks the order the backend records, the URL the pay dialog loads,
 * and the events the host listener receives. The three steps share state, so the host's event list
 * and the backend's order list grow from one step to the next, and later asserts count on the
 * earlier steps having run. The pay page's result comes from calling its JavaScript interface
 * through js(page). The pay and payPage helpers are also used by RealNameJobTest.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.js;
import static com.garlaria.sdk.SdkTestSupport.runFor;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static com.garlaria.sdk.SdkTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.framework.pay.PayWebDialog;
import com.garlaria.sdk.m.utils.LogHelper;
import com.garlaria.sdk.m.views.MoneySelectDialog;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 9: pay through the plug-in, LeiMsdk, the platform and the s layer: the order on the server,
 * the pay page with its parameters and its JavaScript result; money "0" and a missing field.
 * Job 18's pay-finish event (with moid) is read from PlatformLogger's log here.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest extends BackendTest {

    @Test
    public void payOrderPageAndItsJavaScriptResultReachTheGame() throws Exception {
        backend.addAccount("payer01", "secret1", "");
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);
        // logged() reads PlatformLogger lines, and PlatformLogger writes only while this switch is
        // on, so the switch must be set before the pay finishes.
        LogHelper.setDebugEnabled(true);
        LoginScreens.login(garlaria, host, "payer01", "secret1");

        // 支付成功：服务器上的订单、支付页的参数、页面的 paySuccess
        pay(garlaria, activity, "6", "H1", "服务器1");
        // payPage waits until exactly one order exists and a pay dialog is showing, so the order
        // is already on the server when its fields are read below.
        PayWebDialog page = payPage(backend, 1);
        BackendStandIn.Order order = backend.orders().get(0);
        assertEquals("6", order.amt);
        assertEquals("H1", order.gameOrderNo);
        assertEquals("60元宝", order.params.get("goods_name"));
        assertEquals("r1", order.params.get("role_id"));
        assertEquals("s1", order.params.get("server_id"));
        // The WebView is looked up inside the dialog's decor view, and its last loaded URL carries
        // the order as a query string after "?".
        String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url(BackendStandIn.PAY_PAGE) + "?"));
        assertTrue(url, url.contains("m_order_no=" + order.orderNo) && url.contains("amt=6"));
        backend.markPaid(order.orderNo); // the player pays; the page then reports it
        // paySuccess is called the way the loaded page would call it, and the host then records
        // Pay:1.
        js(page).paySuccess();
        waitUntil("Pay:1", () -> host.has("Pay:1"));
        // The pay-finish line must carry the game's own order number, H1, as moid, not the
        // server's order number.
        assertTrue(logged("onPayFinish"), logged("onPayFinish").contains("moid=H1"));

        // 金额为 "0"：玩家选金额后以所选金额重新支付；页面的 payClose 为取消
        pay(garlaria, activity, "0", "H2", "服务器1");
        // With money "0" the SDK shows a MoneySelectDialog instead of placing an order, and the
        // amount typed there becomes the order's amt.
        waitUntil("money dialog", () -> ShadowDialog.getLatestDialog() instanceof MoneySelectDialog);
        View money = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) view(money, "money")).setText("12");
        view(money, "confirm").performClick();
        // The count is now 2, so this waits for the second order and for the new pay page.
        page = payPage(backend, 2);
        assertEquals("12", backend.orders().get(1).amt);
        assertEquals("H2", backend.orders().get(1).gameOrderNo);
        // payClose counts as a cancel and gives the host its first Pay:2.
        js(page).payClose();
        waitUntil("Pay:2", () -> host.has("Pay:2"));

        // 缺少字段：不下单，失败原因报给服务器
        pay(garlaria, activity, "6", "H3", null);
        // Five events are expected: Init:1, Login:1, Pay:1 from the paid order, Pay:2 from the
        // closed page, and a second Pay:2 from this refusal.
        waitUntil("pay error", () -> host.events.size() == 5);
        assertEquals("[Init:1, Login:1, Pay:1, Pay:2, Pay:2]", host.events.toString());
        waitUntil("error log", () -> !backend.errorLogs.isEmpty());
        assertEquals("支付参数为空", backend.errorLogs.get(0).get("error_msg"));
        // The refused call placed no order, so the count stays at the two orders from the earlier
        // steps.
        assertEquals(2, backend.orders().size());
    }


    /** The host's pay call; the SDK refuses calls under 500 ms apart. */
    static void pay(Garlaria garlaria, Activity activity, String money, String order, String serverName)
            throws InterruptedException {
        // 600 ms clears the 500 ms gap, so calls made back to back in one test are not refused.
        Thread.sleep(600);
        HashMap<String, String> info = new HashMap<>();
        info.put("money", money);
        info.put("goodName", "60元宝");
        info.put("pext", "ext");
        info.put("roleid", "r1");
        info.put("rolename", "战神");
        info.put("roleLevel", "10");
        info.put("server", "s1");
        // A null serverName leaves the key out of the map entirely, which is how the missing-field
        // case is built.
        if (serverName != null) {
            info.put("serverName", serverName);
        }
        garlaria.pay(activity, info, order);
        // Lets the SDK's queued work run for 100 ms after pay returns.
        runFor(100);
    }

    /** Waits for the n-th order on the server and the pay page it opens. */
    static PayWebDialog payPage(BackendStandIn backend, int orders) {
        // orders is the expected total count, not an index: with 2 it waits for the second order
        // to exist.
        waitUntil("order " + orders, () -> backend.orders().size() == orders);
        // isShowing rules out a pay dialog that has already been closed but is still the latest
        // dialog.
        waitUntil("pay page", () -> ShadowDialog.getLatestDialog() instanceof PayWebDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (PayWebDialog) ShadowDialog.getLatestDialog();
    }



    /** What PlatformLogger printed for an event (job 18). */
    private static String logged(String event) {
        StringBuilder sb = new StringBuilder();
        // This joins every matching message, so the result is empty if the event was never logged
        // and holds several messages if it was logged more than once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("garlaria_m")) {
            if (item.msg.startsWith("[PlatformLogger]" + event + ":")) {
                sb.append(item.msg);
            }
        }
        return sb.toString();
    }
}
