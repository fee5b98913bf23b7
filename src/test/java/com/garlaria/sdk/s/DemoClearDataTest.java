package com.garlaria.sdk.s;

import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.m.LeiMsdk;
import com.garlaria.sdk.m.LeiMsdkCallback;
import com.garlaria.sdk.s.app.LeiDemoActivity;
import com.garlaria.sdk.s.app.login.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the demo's clear button empties the saved account list. */
@RunWith(RobolectricTestRunner.class)
public class DemoClearDataTest {
    private BackendStandIn backend;
    private String mInit;

    @Before
    public void setUp() throws Exception {
        backend = SdkTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void clearButtonEmptiesTheSavedAccounts() throws Exception {
        backend.addAccount("player04", "secret123", "");
        // as a game does: the m-layer init first (it stores the channel data LeiSdkCore.init reads)
        LeiMsdk.getInstance().doInit(SdkTestSupport.gameActivity(), BackendStandIn.DEFAULT_GAME_KEY, new Game());
        waitUntil("m-layer init", () -> mInit != null);
        LeiDemoActivity demo = Robolectric.buildActivity(LeiDemoActivity.class).setup().get();
        waitUntil("demo init", () -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        View screen = demo.findViewById(android.R.id.content);

        button(screen, "登录|注册").performClick();
        View d = dialog(LoginDialog.class);
        click(view(d, "login_home_accountlogin"));
        ((EditText) view(d, "login_account_loginphnumber")).setText("player04");
        ((EditText) view(d, "login_account_password")).setText("secret123");
        click(view(d, "login_account_entergame"));
        waitUntil("login", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录或者注册成功"));
        assertEquals(1, new AccountManager(demo).getAccountsFromFile(demo).size());

        button(screen, "清除数据").performClick();
        assertEquals("清除数据成功", ShadowToast.getTextOfLatestToast());
        assertNull(new AccountManager(demo).getAccountsFromFile(demo));
        // the switch page's account list is empty now
        button(screen, "切换账号").performClick();
        d = dialog(LoginDialog.class);
        click(view(d, "login_home_second_select_account"));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(0, list.getAdapter().getCount());
    }

    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static View dialog(Class<? extends Dialog> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The login tabs refuse a click within 500 ms of the one before. */
    private static void click(View v) throws InterruptedException {
        Thread.sleep(510);
        assertTrue(v.performClick());
    }

    private class Game implements LeiMsdkCallback {
        public void onInitSuccess() { mInit = "ok"; }
        public void onInitFail(String msg) { mInit = msg; }
        public void onLoginSuccess(Bundle data) { }
        public void onLoginFail(String msg) { }
        public void onPaySuccess(Bundle data) { }
        public void onPayFail(String msg) { }
        public void onLogoutSuccess() { }
        public void onLogoutFail(String msg) { }
        public void onExitGameSuccess() { }
        public void onExitGameFail() { }
        public void onUserSwitchSuccess(Bundle data) { }
        public void onUserSwitchFail(String msg) { }
    }
}
