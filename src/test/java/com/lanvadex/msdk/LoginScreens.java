package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.s.app.login.LoginDialog;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the SDK's login dialog, shared by the account job tests. */
public final class LoginScreens {
    private LoginScreens() {
    }

    /** The login dialog on screen (the SDK opens it from a post to the main looper). */
    public static View loginDialog() {
        return shown(LoginDialog.class);
    }

    /** Waits until the latest dialog is one of this class and showing; returns its views. */
    public static View shown(Class<? extends Dialog> type) {
        waitUntil(type.getSimpleName() + " shown", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing();
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks as a user does: the tabs refuse a click within 500 ms of the one before. */
    public static void click(View v) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(v.performClick());
    }

    public static void type(View root, String idName, String text) {
        EditText e = view(root, idName);
        e.setText(text);
    }

    /** From the home tab: account login with name and password. */
    public static void passwordLogin(String name, String pwd) {
        View d = loginDialog();
        click(view(d, "login_home_accountlogin"));
        type(d, "login_account_loginphnumber", name);
        type(d, "login_account_password", pwd);
        click(view(d, "login_account_entergame"));
    }

    /** The host's login, then an account login on the dialog, until the host hears Login:1. */
    public static void login(Garlaria garlaria, HostListener host, String name, String pwd) {
        garlaria.login(1);
        passwordLogin(name, pwd);
        waitUntil("Login:1", () -> host.has("Login:1"));
    }
}
