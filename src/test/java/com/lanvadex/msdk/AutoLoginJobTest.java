/*
 * Checks that a second login after a successful password login uses the saved session. The first
 * login goes through the dialog; the second shows AutoLoginDialog with the saved name and logs in
 * by token without user input, so the host hears Login:1 twice and the backend sees a token-login
 * request.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.s.app.login.AutoLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a second login with the saved session shows the banner and logs in by token. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginJobTest extends BackendTest {

    @Test
    public void secondLoginUsesTheSavedToken() {
        backend.addAccount("player01", "secret123", "");
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);
        // The first, interactive login is what stores the session the second login reuses.
        LoginScreens.login(garlaria, host, "player01", "secret123");

        garlaria.login(1);
        TextView name = view(LoginScreens.shown(AutoLoginDialog.class), "login_auto_name");
        assertEquals("player01", name.getText().toString());
        // Three events are Init:1, the password login's Login:1 and the token login's Login:1;
        // polling is needed because the banner logs in on its own after a delay.
        waitUntil("token login", () -> host.events.size() == 3);
        assertEquals("[Init:1, Login:1, Login:1]", host.events.toString());
        assertTrue(backend.requests.contains(BackendStandIn.TOKEN_LOGIN));
    }
}
