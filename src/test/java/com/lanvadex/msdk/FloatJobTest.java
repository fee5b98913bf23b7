/*
 * Checks the float ball in channel mode, where the platform follows the game's lifecycle. The
 * first test logs in to bring up the ball, opens its menu, opens an entry's page, then hides and
 * shows the ball through onPause and onResume. It finishes with an account switch on a recreated
 * activity that is cancelled, after which the ball must sit on the new activity. The second test
 * makes a minor's pay fail by stopping the backend and checks the ball returns. windowWith finds
 * the ball and its popups among the windows added to the activity's window manager.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.runFor;
import static com.garlaria.sdk.SdkTestSupport.texts;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.s.core.activity.SdkWebActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Job 12: the float ball after login (the login result turns it on), its menu, an entry's page in
 * SdkWebActivity; the host's pause hides it and resume brings it back; it moves to a recreated
 * Activity, and comes back after a failed pay. In the channel mode, where the platform gets the
 * game's lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatJobTest extends BackendTest {

    @Test
    public void floatBallMenuOpensAPageAndFollowsTheGame() {
        // false selects channel mode, which this float behaviour depends on.
        backend.newLogin = false;
        backend.floatDisplay = "1";
        // Only these two entries are switched on by the server; the menu check below depends on
        // this list.
        backend.floatShown = "user_center,gift_center";
        backend.addAccount("floater", "secret1", "");
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);
        // The ball appears only after the login result, so none is found right after init.
        assertNull("no float before login", windowWith(activity, "garlaria_floatbutton_logo"));

        garlaria.login(1);
        LoginScreens.passwordLogin("floater", "secret1");
        // The login callback and the ball's window both arrive asynchronously, so the test waits
        // for both.
        waitUntil("float ball", () -> host.has("Login:1") && windowWith(activity, "garlaria_floatbutton_logo") != null);

        // 点悬浮球打开菜单：服务器打开的项，及 sdk_float_switch=1 的“切换账号”
        windowWith(activity, "garlaria_floatbutton_logo").performClick();
        // Gives the menu popup time to be added as its own window.
        runFor(200);
        View menu = windowWith(activity, "garlaria_float_user");
        // The two server-enabled entries come first, then the switch-account entry added by the
        // local sdk_float_switch setting.
        assertEquals("[用户中心, 礼包, 切换账号]", texts(menu).toString());

        view(menu, "garlaria_float_user").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The page url is the user-centre address with a query string that carries the logged-in
        // user's name.
        assertTrue(url, url.startsWith(backend.url("/web/userCenter") + "?") && url.contains("uname=floater"));
        Robolectric.buildActivity(SdkWebActivity.class, page).setup();
        runFor(200);
        // The activity shows its page in a dialog; its WebView must have loaded exactly the url
        // from the intent.
        assertEquals(url, shadowOf(SdkTestSupport.webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());

        // 游戏暂停时隐藏，恢复时再显示
        garlaria.onPause();
        runFor(100);
        assertNull("float hidden on pause", windowWith(activity, "garlaria_floatbutton_logo"));
        garlaria.onResume();
        runFor(100);
        assertNotNull("float back on resume", windowWith(activity, "garlaria_floatbutton_logo"));

        // 游戏界面重建后，在新界面上切换账号又取消：悬浮球回到新界面
        Activity recreated = SdkTestSupport.gameActivity();
        // The switch is started on the new activity, so the ball must move there rather than to
        // the first activity.
        garlaria.changeAccount1(recreated);
        LoginScreens.loginDialog();
        // Back on the login dialog cancels the switch.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 700 ms gives the ball time to be added again after the cancel.
        runFor(700);
        View ball = windowWith(recreated, "garlaria_floatbutton_logo");
        assertNotNull("float back after the cancelled switch", ball);
        // The ball's context must be the recreated activity, proving it was re-added on the new
        // window manager.
        assertSame("float on the recreated activity", recreated, ball.getContext());
    }

    /** A minor's pay-amount request fails (no network): the pay fails and the ball comes back. */
    @Test
    public void ballComesBackWhenAMinorsPayCheckFails() throws Exception {
        backend.newLogin = false;
        backend.floatDisplay = "1";
        // Login auth and play notices are switched on so the age of the account below matters to
        // the pay.
        backend.isLoginAuth = true;
        backend.isPlayNotice = true;
        BackendStandIn.Account minor = backend.addAccount("minor17", "secret1", "");
        minor.hasNameAuth = true;
        // A verified name with age 17 makes this account a minor, which adds the pay-amount
        // request before paying.
        minor.age = 17;
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);
        LoginScreens.login(garlaria, host, "minor17", "secret1");
        waitUntil("float ball", () -> windowWith(activity, "garlaria_floatbutton_logo") != null);

        // With the backend stopped, the minor's pay-amount request fails, so the pay reports
        // Pay:2.
        backend.stop();
        PayJobTest.pay(garlaria, activity, "6", "H1", "服务器1");
        waitUntil("Pay:2", () -> host.has("Pay:2"));
        // The ball is added back after the failure callback, so a short run follows before the
        // check.
        runFor(100);
        assertNotNull("float back after the failed pay", windowWith(activity, "garlaria_floatbutton_logo"));
    }

    /** The window (float ball or popup) added to the game's window manager that holds the id. */
    static View windowWith(Activity activity, String idName) {
        // The id is resolved from the app's resources by name, since the test only knows the
        // resource names.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // The ball and popups are separate windows added through the window manager, not part of
        // the activity's content view, so only this shadow's list sees them.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        List<View> views = wm.getViews();
        for (View v : views) {
            View found = v.findViewById(id);
            // isShown is false when the view or any ancestor is hidden or detached, so a hidden
            // ball counts as absent; the first matching root window is returned.
            if (found != null && found.isShown()) {
                return v;
            }
        }
        // null means no shown window holds the id, which the pause check relies on.
        return null;
    }
}
