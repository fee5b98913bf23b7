/*
 * Walks the login dialog's phone quick-login path. It adds an account with a phone number,
 * switches the dialog to phone login, asks for a code, reads the code the backend stored for that
 * phone under purpose "quick_login", then types the code and enters the game. The asserts cover
 * the host's events and token, the MOBILE_LOGIN request on the backend, and the saved flags for a
 * phone quick login.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.s.core.model.SdkConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: phone quick login with the SMS code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest extends BackendTest {
    private static final String PHONE = "13900139000";

    @Test
    public void phoneQuickLoginWithTheCodeGivesTheGameItsToken() {
        backend.addAccount("phoneuser", "pw123456", PHONE);
        HostListener host = new HostListener();
        Activity activity = SdkTestSupport.gameActivity();
        // login(1) opens the SDK login dialog, which loginDialog() then looks up.
        initGarlaria(activity, host).login(1);
        View d = LoginScreens.loginDialog();
        LoginScreens.click(view(d, "login_home_vlogin"));
        LoginScreens.type(d, "login_phone_phonenumber_input", PHONE);
        LoginScreens.click(view(d, "login_phone_idcode_tv"));
        // The code is read back from the backend instead of from an SMS. The wait is needed
        // because the code request finishes asynchronously.
        waitUntil("sms code", () -> backend.smsCode(PHONE, "quick_login") != null);
        LoginScreens.type(d, "login_phone_idcode_input", backend.smsCode(PHONE, "quick_login"));
        LoginScreens.click(view(d, "login_phone_entergame"));
        waitUntil("login callback", () -> host.events.size() > 1);
        assertEquals("[Init:1, Login:1]", host.events.toString());
        // The token must be exactly 32 lowercase hex characters.
        assertTrue(host.lastData.getString("token").matches("[0-9a-f]{32}"));
        assertTrue(backend.requests.contains(BackendStandIn.MOBILE_LOGIN));
        // 快捷登录的标记不把用户记成游客
        assertTrue(SdkConfigManager.getIsPhoneQuickLogin(activity));
        assertFalse(SdkConfigManager.getUserIsVisitor(activity));
    }
}
