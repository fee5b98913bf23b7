/*
 * Runs the SDK's web pages end to end in one test against the local backend. It first opens the
 * VIP centre and customer service before init has delivered their addresses, and expects only
 * toasts. It then inits through the plug-in, follows the register page's agreement link, logs in,
 * opens the VIP dialog twice and customer service twice, and finally uses SdkWebActivity's bridge.
 * State carries through every step: the host listener's events pile up in order, and the agreement
 * intent captured early is reused to launch SdkWebActivity. Since Robolectric runs no page script,
 * the bridge methods are called directly on the "fmWebUtils" object.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.js;
import static com.garlaria.sdk.SdkTestSupport.runFor;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static com.garlaria.sdk.SdkTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.framework.web.SdkWebDialog;
import com.garlaria.sdk.framework.web.webview.BackgroundHandler;
import com.garlaria.sdk.framework.web.webview.WebViewPrefs;
import com.garlaria.sdk.m.LeiMsdk;
import com.garlaria.sdk.m.activity.SdkCustomerServiceActivity;
import com.garlaria.sdk.s.app.login.LoginDialog;
import com.garlaria.sdk.s.core.activity.SdkWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: the SDK's web pages. The agreement link on the register page, the VIP centre in the web
 * dialog (closed by its page), customer service in its activity (closed before its page loads, it
 * loads nothing more), and the JavaScript bridge of SdkWebActivity: back and forward, switch
 * account and log out. (A Robolectric WebView runs no script, so the test calls the page's
 * "fmWebUtils" object as the page would.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest extends BackendTest {

    @Test
    public void webPagesAndTheirJavaScriptBridge() {
        // Two accounts: webber1 logs in first, and webber2 is reached later through the bridge's
        // account switch.
        backend.addAccount("webber1", "secret1", "");
        backend.addAccount("webber2", "secret2", "");
        Activity activity = SdkTestSupport.gameActivity();
        // 初始化下发地址之前：只提示地址不存在
        LeiMsdk.getInstance().openUserSuperVip(activity);
        LeiMsdk.getInstance().openSdkCustomerService(activity);
        String noUrl = activity.getString(activity.getResources().getIdentifier("garlaria_tips_url_not_exit", "string",
                activity.getPackageName()));
        // One toast from each call, both with the missing-address text; neither a dialog nor an
        // activity is started.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(noUrl, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);

        // 注册页的协议链接：以 SdkWebActivity 打开协议页；返回后登录
        garlaria.login(1);
        waitUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        View d = LoginScreens.loginDialog();
        LoginScreens.click(view(d, "login_home_quickregist"));
        View agreement = view(d, "login_regist_agreement_tips2");
        assertTrue(agreement.isShown());
        LoginScreens.click(agreement);
        // The agreement opens as an activity; this intent is kept and later used to build
        // SdkWebActivity.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkWebActivity.class.getName(), page.getComponent().getClassName());
        // The address must be the agreement path followed by a query, so the prefix is checked
        // together with "?".
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(backend.url("/web/agreement") + "?"));
        // Back to the home tab, where accountLogin starts.
        LoginScreens.click(view(d, "login_regist_back"));
        accountLogin(d, "webber1", "secret1");
        waitUntil("Login:1", () -> host.has("Login:1"));

        // VIP中心：网页对话框打开带用户参数的地址，页面的 enClose 关闭对话框
        LeiMsdk.getInstance().openUserSuperVip(activity);
        // Gives the main-looper post that shows the web dialog time to run.
        runFor(200);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue("web dialog, got " + vip, vip instanceof SdkWebDialog && vip.isShowing());
        String vipUrl = shadowOf(webView(vip.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(vipUrl, vipUrl.startsWith(backend.url("/web/superVip") + "?") && vipUrl.contains("uname=webber1"));
        // Calls enClose as the page would, which closes the dialog.
        js(vip).enClose();
        runFor(100);
        assertFalse(vip.isShowing());

        // 再开VIP中心：音量键交给系统；没有邮件应用时邮件链接只提示；加载中按返回关闭后，超时检查不再重载该页
        LeiMsdk.getInstance().openUserSuperVip(activity);
        runFor(200);
        Dialog vip2 = ShadowDialog.getLatestDialog();
        WebView vipView = webView(vip2.getWindow().getDecorView());
        // A false return means the dialog leaves volume keys unhandled.
        assertFalse(vip2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // With activity checking on, starting an intent that nothing resolves fails, so the mailto
        // link reaches the no-mail-app toast; checking is turned off again right after.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(vipView).getWebViewClient().shouldOverrideUrlLoading(vipView, "mailto:kf@games.example");
        shadowOf(activity.getApplication()).checkActivities(false);
        assertEquals("未安装邮件应用，无法打开", ShadowToast.getTextOfLatestToast());
        String loading = shadowOf(vipView).getLastLoadedUrl();
        // onPageStarted shows a loading dialog, which becomes the latest dialog; it is closed
        // first, then the back key closes vip2.
        shadowOf(vipView).getWebViewClient().onPageStarted(vipView, loading, null);
        ShadowDialog.getLatestDialog().onBackPressed(); // 先关加载框
        vip2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(vip2.isShowing());
        // Advances looper time so the page's delayed timeout check comes due.
        runFor(6000);
        boolean[] checked = new boolean[1];
        // This zero-delay post on BackgroundHandler is queued after the due check, so when
        // checked[0] turns true the check has already run.
        BackgroundHandler.postDelayed(() -> checked[0] = true, 0); // 排在到期的超时检查之后
        waitUntil("timeout check", () -> checked[0]);
        // The count stays 1, meaning the timeout check did not reload the page after the dialog
        // closed.
        assertEquals(1, WebViewPrefs.getCount(activity, loading));

        // 客服中心：在自己的 Activity 中打开带签名参数的客服页
        LeiMsdk.getInstance().openSdkCustomerService(activity);
        Intent cs = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkCustomerServiceActivity.class.getName(), cs.getComponent().getClassName());
        // Builds the customer service activity from the intent the SDK started; its page loads
        // through a main-looper post.
        Activity service = Robolectric.buildActivity(SdkCustomerServiceActivity.class, cs).setup().get();
        runFor(200);
        String csUrl = shadowOf(webView(service.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(csUrl, csUrl.startsWith(backend.url("/web/customerService") + "?") && csUrl.contains("sign="));
        // 页面加载前关闭客服页：不再加载，WebView 随之销毁
        ActivityController<SdkCustomerServiceActivity> closed = Robolectric.buildActivity(SdkCustomerServiceActivity.class, cs).setup();
        WebView closedView = webView(closed.get().getWindow().getDecorView());
        closed.pause().stop().destroy();
        runFor(200);
        assertNull(shadowOf(closedView).getLastLoadedUrl());
        assertTrue(shadowOf(closedView).wasDestroyCalled());

        // SdkWebActivity 页面的 JavaScript：切换账号打开登录框，换号登录；注销后关闭页面
        ActivityController<SdkWebActivity> web = Robolectric.buildActivity(SdkWebActivity.class, page).setup();
        runFor(200);
        // After setup, SdkWebActivity's page is the latest dialog; its "fmWebUtils" object is
        // SdkWebActivity's own bridge type.
        SdkWebActivity.SdkWebJavaScriptInterface bridge = (SdkWebActivity.SdkWebJavaScriptInterface) js(ShadowDialog.getLatestDialog());
        // 页面的后退、前进作用于该页的 WebView
        WebView pageView = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // goBack only moves the WebView when it can go back; goForward is called without an
        // assertion.
        shadowOf(pageView).setCanGoBack(true);
        bridge.goBack();
        assertEquals(1, shadowOf(pageView).getGoBackInvocations());
        bridge.goForward();
        bridge.userSwitch();
        waitUntil("switch dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        View sw = LoginScreens.loginDialog();
        // The switch dialog needs login_home_second_rl clicked before the account login fields are
        // used.
        LoginScreens.click(view(sw, "login_home_second_rl"));
        accountLogin(sw, "webber2", "secret2");
        waitUntil("Switch:1", () -> host.has("Switch:1"));
        bridge.logoutSdkAccount();
        runFor(100);
        // Events in order: init, first login, the switch to webber2, then the logout from the
        // bridge.
        assertEquals("[Init:1, Login:1, Switch:1, Logout:1]", host.events.toString());
        // Logging out through the bridge finishes the page.
        assertTrue(web.get().isFinishing());
    }

    /** The login dialog's home tab: account login with name and password. */
    private static void accountLogin(View d, String name, String pwd) {
        // Every click waits 510 ms first, so the tabs accept it.
        LoginScreens.click(view(d, "login_home_accountlogin"));
        LoginScreens.type(d, "login_account_loginphnumber", name);
        LoginScreens.type(d, "login_account_password", pwd);
        LoginScreens.click(view(d, "login_account_entergame"));
    }
}
