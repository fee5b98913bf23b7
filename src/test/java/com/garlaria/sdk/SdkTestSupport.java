package com.garlaria.sdk;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.garlaria.backend.BackendStandIn;
import com.lanvadex.msdk.Garlaria;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Shared by the job tests: the backend stand-in on 127.0.0.1, a host listener that records what the
 * game gets back, and waiting for the SDK's HTTP answers (posted to the main looper).
 * Surefire runs each test class in a fresh JVM, because the SDK keeps its state in singletons.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * Starts the backend stand-in and points the SDK's settable URLs at it. The device has its
     * external storage mounted, as the SDK's saved accounts and downloads expect.
     */
    public static BackendStandIn startBackend() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        BackendStandIn backend = new BackendStandIn().start();
        backend.pointSdk();
        return backend;
    }

    /**
     * Runs the main looper, with its clock going on as in real time, until the condition holds
     * (HTTP answers come from other threads).
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            runFor(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed main-looper work (splash, banners, animations) run. */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Finds a view by its resource name, as the SDK does. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String idName) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        assertNotEquals("no id " + idName, 0, id);
        T v = (T) root.findViewById(id);
        if (v == null) {
            fail("no view " + idName + " on screen");
        }
        return v;
    }

    /** The visible texts under root, in screen order (what a user sees on a dialog or activity). */
    public static List<String> texts(View root) {
        List<String> out = new java.util.ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof android.widget.TextView) {
            android.widget.TextView tv = (android.widget.TextView) root;
            CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The WebView under root: the page of one of the SDK's web dialogs or activities. */
    public static android.webkit.WebView webView(View root) {
        if (root instanceof android.webkit.WebView) {
            return (android.webkit.WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView w = webView(group.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * What the page's script would call (a Robolectric WebView runs no script): the dialog's
     * "fmWebUtils" object.
     */
    public static com.garlaria.sdk.framework.web.plugs.SdkWebJsInterface js(android.app.Dialog dialog) {
        return (com.garlaria.sdk.framework.web.plugs.SdkWebJsInterface) shadowOf(webView(dialog.getWindow().getDecorView()))
                .getJavascriptInterface("fmWebUtils");
    }

    /** A game activity, as the host would have. */
    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The host's listener: records "Init:1", "Login:1", ... in order, with the last bundle of each. */
    public static class HostListener implements TgPlatFormListener {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public Bundle lastData;

        private void add(String name, int code, Bundle data) {
            lastData = data;
            events.add(name + ":" + code);
        }

        public boolean has(String event) {
            return events.contains(event);
        }

        @Override
        public void InitCallback(int code, Bundle data) {
            add("Init", code, data);
        }

        @Override
        public void LoginCallback(int code, Bundle data) {
            add("Login", code, data);
        }

        @Override
        public void LoginOutCallback(int code, Bundle data) {
            add("Logout", code, data);
        }

        @Override
        public void payCallback(int code, Bundle data) {
            add("Pay", code, data);
        }

        @Override
        public void ExitCallback(int code, Bundle data) {
            add("Exit", code, data);
        }

        @Override
        public void ChangeAccountCallback(int code, Bundle data) {
            add("Switch", code, data);
        }
    }

    /** The game's part of the m-layer init (LeiMsdk.doInit): "ok", or the failure it reports. */
    public static String initMsdk(Activity game) {
        String[] result = new String[1];
        com.garlaria.sdk.m.LeiMsdk.getInstance().doInit(game, BackendStandIn.DEFAULT_GAME_KEY, new com.garlaria.sdk.m.LeiMsdkCallback() {
            public void onInitSuccess() { result[0] = "ok"; }
            public void onInitFail(String msg) { result[0] = msg; }
            public void onLoginSuccess(Bundle data) { }
            public void onLoginFail(String msg) { }
            public void onPaySuccess(Bundle data) { }
            public void onPayFail(String msg) { }
            public void onLogoutSuccess() { }
            public void onLogoutFail(String msg) { }
            public void onExitGameSuccess() { }
            public void onExitGameFail() { }
            public void onUserSwitchSuccess(Bundle data) { }
            public void onUserSwitchFail(String msg) { }
        });
        waitUntil("m-layer init", () -> result[0] != null);
        return result[0];
    }

    /** The host's part of init: creates the plug-in and runs its init until the listener hears back. */
    public static Garlaria initGarlaria(Activity activity, HostListener listener) {
        Garlaria garlaria = new Garlaria(activity, new InitBeanmayi(), listener);
        garlaria.initPlatform(true);
        waitUntil("init callback", () -> !listener.events.isEmpty());
        return garlaria;
    }
}
