/*
 * Walks the forgot-password flow on the login dialog and then logs in with the new password. The
 * account is created with a bound phone; step 1 takes the user name, step 2 shows the masked
 * phone, requests an SMS code and submits it with a new password. The backend records the code it
 * sent, so the test reads it back and types it. Back on the account tab, the old password is
 * refused and the new one gives the host a token.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static com.lanvadex.msdk.LoginScreens.click;
import static com.lanvadex.msdk.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 6: forgot password (user, bound phone, SMS code, new password), then login with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest extends BackendTest {

    @Test
    public void resetThroughTheBoundPhoneThenLogin() {
        // The third argument is the bound phone the reset's SMS code is sent to.
        backend.addAccount("player02", "oldpass1", "13800138000");
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(SdkTestSupport.gameActivity(), host);
        garlaria.login(1);
        View d = LoginScreens.loginDialog();
        // Each tab click goes through LoginScreens.click, which waits out the dialog's 500 ms
        // click guard.
        click(view(d, "login_home_accountlogin"));
        click(view(d, "login_account_forgetpassword"));

        // The step-1 field takes the user name, not a phone number.
        type(d, "login_forgetpwd_step1_phone_input", "player02");
        click(view(d, "login_forgetpwd_step1_next"));
        View step2 = view(d, "login_forgetpwd_step2");
        waitUntil("step 2", () -> step2.getVisibility() == View.VISIBLE);
        // The masked form keeps the first three and last three digits and shows five stars:
        // 13800138000 gives 138*****000.
        assertEquals("138*****000", ((TextView) view(d, "login_forgetpwd_step2_phone_text")).getText().toString());

        click(view(d, "login_forgetpwd_step2_idcode_tv"));
        // The code is sent asynchronously; the backend keys it by phone and purpose, here findpwd.
        waitUntil("SMS code", () -> backend.smsCode("13800138000", "findpwd") != null);
        type(d, "login_forgetpwd_step2_idcode_input", backend.smsCode("13800138000", "findpwd"));
        type(d, "login_forgetpwd_step2_pwd_input", "newpass2");
        click(view(d, "login_forgetpwd_step2_submmit"));
        // Success is only visible as a toast, so the test waits on the latest toast text.
        waitUntil("reset", () -> "找回密码成功，请您重新登录".equals(ShadowToast.getTextOfLatestToast()));

        // back on the account tab: the old password is refused, the new one logs in
        type(d, "login_account_loginphnumber", "player02");
        type(d, "login_account_password", "oldpass1");
        click(view(d, "login_account_entergame"));
        // The old password must fail after the reset; the refusal also arrives as a toast.
        waitUntil("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(d, "login_account_password", "newpass2");
        click(view(d, "login_account_entergame"));
        waitUntil("login", () -> host.has("Login:1"));
        // Login:1 must come with a non-empty token in the last callback's data.
        assertTrue(host.lastData.getString("token").length() > 0);
    }
}
