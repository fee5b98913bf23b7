package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.view;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garlaria.sdk.s.app.login.LoginDialog;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the SDK's login dialog, shared by the account job tests. */
final class LoginScreens {
    private LoginScreens() {
    }

    /** The login dialog now on screen. */
    static View loginDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("login dialog shown, got " + d, d instanceof LoginDialog && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Clicks as a user does: the tabs refuse a click within 500 ms of the one before. */
    static void click(View v) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(v.performClick());
    }

    static void type(View root, String idName, String text) {
        EditText e = view(root, idName);
        e.setText(text);
    }

    /** From the home tab: account login with name and password. */
    static void passwordLogin(String name, String pwd) {
        View d = loginDialog();
        click(view(d, "login_home_accountlogin"));
        type(d, "login_account_loginphnumber", name);
        type(d, "login_account_password", pwd);
        click(view(d, "login_account_entergame"));
    }
}
