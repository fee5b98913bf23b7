/*
 * Tests s-layer rules through SdkManager and ResponseManager with no backend running. setUp mounts
 * external storage and creates a fresh game activity before each test. Every SdkManager outcome is
 * recorded as a string in results, so a whole call sequence can be checked with one assertion.
 */
package com.garlaria.sdk.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.core.bean.GameBean;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.s.app.login.LoginDialog;
import com.garlaria.sdk.s.core.SdkManager;
import com.garlaria.sdk.s.core.http.ResponseManager;
import com.garlaria.sdk.s.core.model.SdkConfigManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Rules of the s layer that need no server. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private Activity activity;
    /**
     * Callback outcomes in the order they arrive, each as "success", "fail:" plus its message, or
     * "cancel:" plus its message.
     */
    private final List<String> results = new ArrayList<>();

    private final SdkResultCallback callback = new SdkResultCallback() {
        public void onSuccess(Bundle bundle) {
            results.add("success");
        }

        public void onFail(String message) {
            results.add("fail:" + message);
        }

        public void onCancel(String message) {
            results.add("cancel:" + message);
        }
    };

    @Before
    public void setUp() {
        // Mounted storage, as the SDK's saved accounts expect.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = SdkTestSupport.gameActivity();
    }

    /**
     * A name and vname left without a token (as a logout leaves them) do not auto-login. Back
     * pressed twice before the dialog closes cancels once.
     */
    @Test
    public void loginWithoutTokenOpensTheLoginDialog() {
        // A stored name and vname with no token; userLogin must show the login dialog instead of
        // logging in automatically.
        SdkConfigManager.setUserName(activity, "player01");
        SdkConfigManager.setUserVname(activity, "player01");
        new SdkManager(activity).userLogin(activity, callback);
        // The dialog is shown through work posted to the main looper, so the looper must run
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Two back presses are sent before the dialog's delayed close runs.
        for (int i = 0; i < 2; i++) {
            ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        // Running the looper for 600 ms lets the delayed close finish; results must then hold
        // exactly one cancel, with an empty message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[cancel:]", results.toString());
    }

    @Test
    public void payWithoutTokenFailsAsNotLoggedIn() {
        // An empty PayInfoBean without a token fails at once with the not-logged-in message; no
        // looper run is needed.
        new SdkManager(activity).userPay(activity, new PayInfoBean(), callback);
        assertEquals("[fail:请先登录]", results.toString());
    }

    /** The image config's path is ExitJobTest's; here the game list's order, a skipped key, no data. */
    @Test
    public void exitGameListKeepsKeyOrderAndSkipsAbsentGames() {
        ResponseManager rm = new ResponseManager(activity);
        // The JSON lists app_game_3 before app_game_1, and app_game_2 is missing. The result has
        // two games with "一" first, so the list follows the key numbers, not the text order, and
        // the absent number is skipped.
        List<GameBean> games = rm.handleExitGameData("{\"display_type\":2,"
                + "\"app_game_3\":{\"app_name\":\"三\",\"category_name\":\"卡牌\",\"app_icon\":\"i3\",\"dow_url\":\"d3\"},"
                + "\"app_game_1\":{\"app_name\":\"一\",\"category_name\":\"角色扮演\",\"app_icon\":\"i1\",\"dow_url\":\"d1\"}}");
        assertEquals(2, games.size());
        assertEquals("一", games.get(0).getAppName());
        assertEquals("角色扮演", games.get(0).getCategoryName());
        assertEquals("i1", games.get(0).getIconUrl());
        assertEquals("d1", games.get(0).getDownloadUrl());
        assertEquals("三", games.get(1).getAppName());
        // Empty input gives null, not an empty list.
        assertNull(rm.handleExitGameData(""));
    }
}
