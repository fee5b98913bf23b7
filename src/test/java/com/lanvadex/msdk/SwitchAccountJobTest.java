/*
 * Logs in one of two accounts, then uses changeAccount1 twice. The first time, a different name
 * typed into the saved-account field is refused, and the "other account" path logs in bobby002.
 * The second time, alice001 is picked from the saved-accounts popup. zhuxiao then logs out and a
 * fresh login follows. The host gains one event per step: both switches show as Switch:1, and the
 * login after logout shows as Login:1.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static com.lanvadex.msdk.LoginScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.s.app.login.AutoLoginSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: switch account from the saved accounts list; logout, after which a login is reported as a login. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest extends BackendTest {

    @Test
    public void switchFromTheSavedListThenLogoutAndLogin() {
        backend.addAccount("alice001", "pass1111", "");
        backend.addAccount("bobby002", "pass2222", "");
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);
        LoginScreens.login(garlaria, host, "alice001", "pass1111");

        // switch: the page offers the saved account; "other account" leads to a new login
        garlaria.changeAccount1(activity);
        View d = LoginScreens.loginDialog();
        // The switch page fills in the saved account that logged in last, alice001.
        assertEquals("alice001", ((TextView) view(d, "login_home_second_loginphnumber")).getText().toString());
        // 改成另一个帐号名：存着的密码和令牌是 alice001 的，不拿来登录
        LoginScreens.type(d, "login_home_second_loginphnumber", "bobby002");
        click(view(d, "login_home_second_enterGame"));
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        click(view(d, "login_home_second_rl"));
        LoginScreens.passwordLogin("bobby002", "pass2222");
        // Three events so far: Init:1, Login:1 and the first Switch:1.
        waitUntil("switch to a new account", () -> host.events.size() == 3);

        // switch back by picking the first saved account from the list
        garlaria.changeAccount1(activity);
        d = LoginScreens.loginDialog();
        click(view(d, "login_home_second_select_account"));
        // The saved-accounts dropdown is the latest PopupWindow, with a ListView as its content.
        // Its two rows are the two accounts logged in so far.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is clicked with the adapter's own row view, and the welcome dialog then
        // confirms it was alice001.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(view(d, "login_home_second_enterGame"));
        waitUntil("switch from the list", () -> host.events.size() == 4);
        // A switch from the list ends in AutoLoginSuccessDialog, which shows the chosen account's
        // name.
        TextView welcome = view(LoginScreens.shown(AutoLoginSuccessDialog.class), "login_auto_success_name");
        assertEquals("alice001", welcome.getText().toString());

        garlaria.zhuxiao(activity);
        waitUntil("logout", () -> host.has("Logout:1"));
        garlaria.login(1);
        LoginScreens.passwordLogin("bobby002", "pass2222");
        // Six events: after Logout:1, the next login is reported as Login:1 rather than Switch:1.
        waitUntil("login after logout", () -> host.events.size() == 6);
        assertEquals("[Init:1, Login:1, Switch:1, Switch:1, Logout:1, Login:1]", host.events.toString());
        assertTrue(host.lastData.getString("token").length() > 0);
    }
}
