/*
 * Checks that a login requiring activation stops at ActivationDialog until an accepted code is
 * entered. The backend gets one account, an active-state flag and a single valid code; a password
 * login then brings up the dialog. A wrong code shows the refusal in the tips text while the
 * dialog stays open and the host hears no login. The listed code closes the dialog, the host
 * receives Login:1 and the backend records the account's uid as activated.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static com.lanvadex.msdk.LoginScreens.click;
import static com.lanvadex.msdk.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.m.views.ActivationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: a login that asks for activation shows the activation dialog; an accepted code finishes the login. */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobTest extends BackendTest {

    @Test
    public void loginWaitsForAnAcceptedActivationCode() {
        BackendStandIn.Account account = backend.addAccount("player03", "secret123", "");
        backend.appActiveState = "1";
        backend.activationCodes.add("GL-ACT-7");
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(SdkTestSupport.gameActivity(), host);
        garlaria.login(1);
        LoginScreens.passwordLogin("player03", "secret123");
        View d = LoginScreens.shown(ActivationDialog.class);
        // Kept so the later isShowing checks refer to this dialog even after others appear.
        Dialog dialog = ShadowDialog.getLatestDialog();

        TextView tips = view(d, "activation_text_tips");
        type(d, "activation_edittext_input", "WRONG-1");
        click(view(d, "garlaria_activation_entergame"));
        // The code is checked over the network on another thread, so the test polls until the tips
        // view becomes visible.
        waitUntil("refusal", () -> tips.getVisibility() == View.VISIBLE);
        assertEquals("激活失败:激活码无效", tips.getText().toString());
        assertTrue(dialog.isShowing());
        // A refused code must not complete the login for the host.
        assertFalse(host.has("Login:1"));

        type(d, "activation_edittext_input", "GL-ACT-7");
        click(view(d, "garlaria_activation_entergame"));
        waitUntil("login", () -> host.has("Login:1"));
        assertFalse(dialog.isShowing());
        // The accepted code is recorded on the server side against this account's uid.
        assertTrue(backend.activatedUids.contains(account.uid));
    }
}
