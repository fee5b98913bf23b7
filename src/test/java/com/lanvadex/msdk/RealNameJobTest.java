/*
 * Tests the real-name check. The backend flags set in configureBackend turn on the login check,
 * keep the real-name page from closing without a result, turn on the play notice and set a minor's
 * limit to 5. The first test shows login held until the page's JavaScript hands back a result and
 * closes. It then shows a minor's first pay going straight through and a second one stopped by a
 * notice. The second test makes the page closable and turns on the pay check, then shows a
 * 15-year-old needing a guardian name before an order is placed. nameAuthPage tells each new
 * real-name dialog apart from the previous one, so dialogs must be passed along in the order they
 * opened.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.js;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static com.garlaria.sdk.SdkTestSupport.webView;
import static com.lanvadex.msdk.PayJobTest.pay;
import static com.lanvadex.msdk.PayJobTest.payPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.framework.pay.PayWebDialog;
import com.garlaria.sdk.framework.web.SdkWebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 8: with the login check on and the account not verified, the real-name page opens after
 * login and only its JavaScript result lets login finish; then the minor pay notice above the limit.
 * With the pay check on, the page opens again at pay, and a user under 16 pays only with a guardian.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest extends BackendTest {
    @Before
    public void configureBackend() {
        backend.isLoginAuth = true;
        // The second test sets this back to true; the other values hold for both tests.
        backend.isNoAuthClose = false;
        backend.isPlayNotice = true;
        // The limit is 5 and each pay is 6. The first pay sees 0 already paid, which is not above
        // 5. The second sees 6 already paid, which is above 5, so the notice appears.
        backend.noAdultPlayMax = 5;
    }

    @Test
    public void realNamePageResultLetsLoginFinishAndMinorPayNoticeShowsAboveTheLimit() throws Exception {
        backend.addAccount("young01", "secret1", "");
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);

        // 登录后：服务器说未实名，实名页打开，登录尚未完成
        garlaria.login(1);
        LoginScreens.passwordLogin("young01", "secret1");
        // A null previous accepts any showing real-name dialog that has loaded its URL.
        Dialog page = nameAuthPage(null);
        String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.contains("uname=young01"));
        // Only Init:1 so far, because login does not finish while the page is open.
        assertEquals("[Init:1]", host.events.toString());

        // 页面脚本交回实名结果（17岁、未成年）并关闭页面，登录继续
        js(page).getCertificationInfo("{\"isNameAuth\":1,\"isAdult\":0,\"userAge\":17,\"guardName\":\"\","
                + "\"userRealName\":\"张三\",\"userNumber\":\"110101200801010011\"}");
        js(page).enClose();
        waitUntil("Login:1", () -> host.has("Login:1"));
        // Closing the page lets Login:1 through, and the dialog stops showing.
        assertFalse(page.isShowing());

        // 未成年人当天已付未超限额：直接进支付页
        pay(garlaria, activity, "6", "H1", "服务器1");
        // First pay: 0 already paid is within the limit, so no notice appears and the order is
        // placed at once.
        PayWebDialog payPage = payPage(backend, 1);
        backend.markPaid(backend.orders().get(0).orderNo);
        js(payPage).paySuccess();
        waitUntil("Pay:1", () -> host.has("Pay:1"));

        // 已付 6 元超过限额 5 元：先提示谨慎消费，确认后才下单
        pay(garlaria, activity, "6", "H2", "服务器1");
        waitUntil("minor notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The notice is an AlertDialog, and no second order exists until it is answered.
        assertEquals("您未满18岁，请谨慎消费!", ((TextView) view(notice, "message")).getText().toString());
        assertEquals(1, backend.orders().size());
        // Clicking btn_n goes on to place the order, so the order count reaches 2 and a new pay
        // page opens.
        view(notice, "btn_n").performClick();
        payPage(backend, 2);
    }

    @Test
    public void payCheckOpensRealNameAgainAndMinorUnder16NeedsGuardian() throws Exception {
        // isNoAuthClose lets the login-time page close with no result, and isPlayAuth opens the
        // page again when paying.
        backend.isNoAuthClose = true;
        backend.isPlayAuth = true;
        backend.isNoAdultClose = false;
        backend.addAccount("young02", "secret2", "");
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);

        // 登录时实名页可关闭：未实名就关闭，登录完成
        garlaria.login(1);
        LoginScreens.passwordLogin("young02", "secret2");
        Dialog login = nameAuthPage(null);
        js(login).enClose();
        waitUntil("Login:1", () -> host.has("Login:1"));

        // 支付时实名页再次打开；交回15岁、无监护人后打开监护人页，关闭即支付失败，不下单
        pay(garlaria, activity, "6", "H3", "服务器1");
        // Passing the login-time page excludes it, since it can still be the latest dialog until
        // the new one shows.
        Dialog auth = nameAuthPage(login);
        js(auth).getCertificationInfo(age15(""));
        js(auth).enClose();
        // A 15-year-old with an empty guardName leads to a further real-name dialog after enClose,
        // for the guardian. It loads from the same NAME_AUTH_PAGE address.
        Dialog guard = nameAuthPage(auth);
        // Closing the guardian page without a name fails the pay: the host gets Pay:2 and the
        // backend gets no order.
        js(guard).enClose();
        waitUntil("Pay:2", () -> host.has("Pay:2"));
        assertEquals("[Init:1, Login:1, Pay:2]", host.events.toString());
        assertEquals(0, backend.orders().size());

        // 再次支付：监护人页交回监护人姓名，下单
        pay(garlaria, activity, "6", "H4", "服务器1");
        // The guardian page from the first pay is excluded so that only the page opened by this
        // call is taken.
        Dialog guard2 = nameAuthPage(guard);
        js(guard2).getCertificationInfo(age15("李四"));
        js(guard2).enClose();
        // With a guardian name the order goes through, so the first order now appears.
        payPage(backend, 1);
    }

    /** Waits for a new real-name page dialog (other than previous) to load its page. */
    private Dialog nameAuthPage(Dialog previous) {
        // The dialog must be a real-name page, differ from previous, be showing and have loaded a
        // URL, so the URL check below always has a value.
        waitUntil("real-name page", () -> ShadowDialog.getLatestDialog() instanceof SdkWebDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl() != null);
        Dialog page = ShadowDialog.getLatestDialog();
        String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url(BackendStandIn.NAME_AUTH_PAGE) + "?"));
        return page;
    }

    /**
     * Builds the JSON result for a 15-year-old minor. guardName is inserted as it stands, and an
     * empty string means no guardian.
     */
    private static String age15(String guardName) {
        return "{\"isNameAuth\":1,\"isAdult\":0,\"userAge\":15,\"guardName\":\"" + guardName
                + "\",\"userRealName\":\"王五\",\"userNumber\":\"110101201101010011\"}";
    }
}
