/*
 * Checks password login on the SDK's login dialog. A wrong password shows the server's message as
 * a toast, keeps the dialog open and sends nothing to the host. The right password closes the
 * dialog and gives the host Login:1 with a token. The same dialog instance is tracked through both
 * attempts.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: account login with password on the SDK's login dialog, opened by the host's login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends BackendTest {

    @Test
    public void wrongPasswordKeepsTheDialogThenTheRightOneGivesTheGameItsToken() {
        backend.addAccount("player01", "secret123", "");
        HostListener host = new HostListener();
        // initGarlaria returns after init, so login can be called on the result directly.
        initGarlaria(SdkTestSupport.gameActivity(), host).login(1);
        View d = LoginScreens.loginDialog();
        // Kept so both isShowing checks refer to the same login dialog.
        Dialog login = ShadowDialog.getLatestDialog();
        LoginScreens.click(view(d, "login_home_accountlogin"));
        LoginScreens.type(d, "login_account_loginphnumber", "player01");
        LoginScreens.type(d, "login_account_password", "wrong999");
        LoginScreens.click(view(d, "login_account_entergame"));
        // The refusal only shows as a toast with the server's message, so the test waits on it.
        waitUntil("server's message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        // Only the init event so far: a refused password sends no login callback.
        assertEquals("[Init:1]", host.events.toString());

        LoginScreens.type(d, "login_account_password", "secret123");
        LoginScreens.click(view(d, "login_account_entergame"));
        waitUntil("login callback", () -> host.events.size() > 1);
        assertEquals("[Init:1, Login:1]", host.events.toString());
        // The token must be exactly 32 lowercase hex characters.
        assertTrue(host.lastData.getString("token").matches("[0-9a-f]{32}"));
        assertFalse(login.isShowing());
    }
}
