/*
 * Runs the demo app through a real login and then through its clear button. An account is
 * registered on the backend, m-layer init stores the channel data, the demo activity starts, and a
 * password login saves one account. Clearing must then leave no saved file, and the switch-account
 * popup must list nothing.
 */
package com.garlaria.sdk.s;

import static com.garlaria.sdk.SdkTestSupport.initMsdk;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.lanvadex.msdk.LoginScreens.click;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.s.app.LeiDemoActivity;
import com.lanvadex.msdk.LoginScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the demo's clear button empties the saved account list. */
@RunWith(RobolectricTestRunner.class)
public class DemoClearDataTest extends BackendTest {

    @Test
    public void clearButtonEmptiesTheSavedAccounts() {
        // The account must exist on the backend, or the password login below could not succeed.
        backend.addAccount("player04", "secret123", "");
        // as a game does: the m-layer init first (it stores the channel data LeiSdkCore.init reads)
        initMsdk(SdkTestSupport.gameActivity());
        LeiDemoActivity demo = Robolectric.buildActivity(LeiDemoActivity.class).setup().get();
        // The demo's init is asynchronous; its success toast marks the point where its buttons can
        // be used.
        waitUntil("demo init", () -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        View screen = demo.findViewById(android.R.id.content);

        button(screen, "登录|注册").performClick();
        LoginScreens.passwordLogin("player04", "secret123");
        waitUntil("login", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录或者注册成功"));
        // A successful login saves exactly one account to the file.
        assertEquals(1, new AccountManager(demo).getAccountsFromFile(demo).size());

        button(screen, "清除数据").performClick();
        // Checked with no wait, so the clear button must finish its work and show its toast before
        // performClick returns.
        assertEquals("清除数据成功", ShadowToast.getTextOfLatestToast());
        // After clearing, getAccountsFromFile gives null rather than an empty list.
        assertNull(new AccountManager(demo).getAccountsFromFile(demo));
        // the switch page's account list is empty now
        button(screen, "切换账号").performClick();
        // The select-account control opens a popup window whose content view is the ListView of
        // saved accounts.
        click(view(LoginScreens.loginDialog(), "login_home_second_select_account"));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Depth-first search for a Button whose text equals the given text exactly; it returns null
     * when none matches, so a caller's performClick on that null throws.
     */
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



}
