/*
 * Tests both ways to register from the login dialog's quick-register page: by the suggested name
 * with its prefilled password, and by phone with the SMS code the backend stores under purpose
 * "reg". openRegisterPage builds a fresh host, SDK and page and keeps the host in a field that
 * assertLoggedInAsNew reads, so it must run first in each test. Each test ends by checking the
 * host events, that the backend holds the new account under the expected name, and that
 * PlatformLogger logged onRegister.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.runFor;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.m.utils.LogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: register by name (suggested name) or by phone (SMS code); the new user is logged in as registered. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest extends BackendTest {
    private static final String PHONE = "13800138000";
    /**
     * Set by openRegisterPage and read by assertLoggedInAsNew.
     */
    private HostListener host;

    @Test
    public void registerBySuggestedNameRefusesAnEmptyFieldThenLogsInAsANewUser() {
        View root = openRegisterPage();
        EditText name = view(root, "login_regist_normalaccount_input");
        // The suggested name arrives asynchronously. It must be "gl" followed by eight digits.
        waitUntil("suggested name", () -> name.getText().toString().matches("gl\\d{8}"));
        EditText pwd = view(root, "login_regist_normalpassword_input");
        // The prefilled password has six characters; it is cleared next to trigger the empty-field
        // check.
        assertEquals(6, pwd.length());
        pwd.setText("");
        LoginScreens.click(view(root, "login_regist_normal_entergame"));
        // The toast is already there right after the click. The 100 ms run then shows that no
        // REG_ACCOUNT request reached the backend, so the empty field is refused before any
        // request.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        runFor(100);
        assertFalse(backend.requests.contains(BackendStandIn.REG_ACCOUNT));

        pwd.setText("newpass1");
        LoginScreens.click(view(root, "login_regist_normal_entergame"));
        // The account is looked up under the suggested name exactly as it stands in the field.
        assertLoggedInAsNew(name.getText().toString());
    }

    @Test
    public void registerByPhoneWithTheSmsCodeLogsInAsANewUser() {
        View root = openRegisterPage();
        LoginScreens.click(view(root, "login_regist_tvphone"));
        LoginScreens.type(root, "login_regist_phonenumber_input", PHONE);
        LoginScreens.click(view(root, "login_regist_idcode_tv"));
        waitUntil("sms code", () -> backend.smsCode(PHONE, "reg") != null);
        LoginScreens.type(root, "login_regist_idcode_input", backend.smsCode(PHONE, "reg"));
        LoginScreens.type(root, "login_regist_password_input", "phonepass1");
        LoginScreens.click(view(root, "login_regist_entergame"));
        // Phone registration stores the account under the phone number itself.
        assertLoggedInAsNew(PHONE);
    }

    private View openRegisterPage() {
        host = new HostListener();
        Garlaria garlaria = initGarlaria(SdkTestSupport.gameActivity(), host);
        // PlatformLogger writes only with the SDK's log switch on, which init sets from sdk_id
        LogHelper.setDebugEnabled(true);
        garlaria.login(1);
        View root = LoginScreens.loginDialog();
        LoginScreens.click(view(root, "login_home_quickregist"));
        return root;
    }

    private void assertLoggedInAsNew(String name) {
        // More than one event means a callback came after Init:1; the exact list is asserted next.
        waitUntil("login callback", () -> host.events.size() > 1);
        assertEquals("[Init:1, Login:1]", host.events.toString());
        assertNotNull(backend.account(name));
        assertTrue(ShadowLog.getLogsForTag("garlaria_m").stream()
                .anyMatch(l -> l.msg.startsWith("[PlatformLogger]onRegister:")));
    }
}
