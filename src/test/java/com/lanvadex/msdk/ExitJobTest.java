/*
 * Drives exitGame through both exit modes and checks the host's Exit callbacks. New-login mode
 * shows the Android exit dialog, with cancel as Exit:2 and confirm as Exit:1. The test then
 * changes the backend's init data and calls reinit, so the image dialog and then the game-list
 * dialog appear from the new exit data. host.events grows across all steps, so each later check
 * counts on the events from before it. Helpers wait for the newest Robolectric dialog of a given
 * kind to be showing.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.runFor;
import static com.garlaria.sdk.SdkTestSupport.texts;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static com.garlaria.sdk.SdkTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.s.app.exit.ExitDialog;
import com.garlaria.sdk.s.app.exit.ExitDialogForSecond;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11: exit through the plug-in. New-login mode asks with the Android exit dialog (cancel is
 * reported as exit failure, Exit:2); the other mode (show_exit=1) shows the s layer's image or
 * game-list dialog from the init's exit data. The server changes its init data and the host runs
 * init again, since the SDK's singletons live for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest extends BackendTest {

    @Test
    public void exitDialogsOfBothModes() {
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);

        // 新登录模式：安卓退出框，取消为退出失败，确定为退出成功（本次未登录，先上报 logout）
        View ask = exitDialog(garlaria, activity);
        // The dialog's visible texts are the failure message, so a mismatch shows what was on
        // screen.
        assertTrue(texts(ask).toString(), texts(ask).contains("还有更精彩的内容等着您，确定现在退出游戏吗？"));
        view(ask, "btn_n").performClick();
        // Lets the callback posted to the main looper reach the host before the events are
        // checked.
        runFor(100);
        assertEquals("[Init:1, Exit:2]", host.events.toString());
        view(exitDialog(garlaria, activity), "btn_p").performClick();
        // Confirming ends with Exit:1, which follows network work, so the test waits for the third
        // event.
        waitUntil("Exit:1", () -> host.events.size() == 3);
        assertEquals("[Init:1, Exit:2, Exit:1]", host.events.toString());
        // No one logged in during this run, yet the exit still sends a logout run log first.
        assertTrue(backend.runLogs.toString(), backend.runLogs.toString().contains("action=logout"));

        // 服务器改为渠道模式（show_exit=1 用s层的退出框），下发单图：图片加载后显示，点图打开其链接；关闭为取消
        backend.newLogin = false;
        // Type 1 makes the init data carry a single exit image.
        backend.exitDisplayType = 1;
        // Four events expected: the three so far plus the new Init:1.
        reinit(garlaria, host, 4);
        garlaria.exitGame(activity);
        ExitDialog image = latest(ExitDialog.class);
        View root = image.getWindow().getDecorView();
        // The image loads asynchronously; the ad view only becomes visible once it has arrived.
        waitUntil("exit image", () -> view(root, "exitdialog_ad_view").getVisibility() == View.VISIBLE);
        view(root, "exitdialog_bg").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.garlaria.sdk.s.core.activity.SdkWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(backend.url("/web/exit") + "?"));
        // Back closes the image dialog; the host hears Exit:2 as the fifth event, index 4.
        image.onBackPressed();
        runFor(100);
        assertEquals("Exit:2", host.events.get(4));

        // 推荐游戏：三款游戏的名字与类别，点图标打开下载页，退出为成功
        backend.exitDisplayType = 2;
        // Six events: the five so far plus the second reinit's Init:1.
        reinit(garlaria, host, 6);
        garlaria.exitGame(activity);
        ExitDialogForSecond list = latest(ExitDialogForSecond.class);
        View games = list.getWindow().getDecorView();
        assertTrue(texts(games).toString(), texts(games).containsAll(Arrays.asList(
                "推荐游戏1", "推荐游戏2", "推荐游戏3", "角色扮演")));
        // The icon opens the download page in the framework web activity, not the s.core one used
        // for the image link.
        view(games, "garlaria_exitdialog_secondgame_icon").performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.garlaria.sdk.framework.web.SdkWebActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(backend.url("/download/game2.apk"), download.getStringExtra("url"));
        // Building that activity shows its page in a dialog whose WebView loads the download url
        // after a short run.
        Robolectric.buildActivity(com.garlaria.sdk.framework.web.SdkWebActivity.class, download).setup();
        runFor(200);
        assertEquals(backend.url("/download/game2.apk"),
                shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
        view(games, "exitdialog_exitbtn").performClick();
        waitUntil("Exit:1", () -> host.events.size() == 7);
        // Full sequence: first init, cancel, confirm, reinit, image closed, reinit, exit from the
        // list.
        assertEquals("[Init:1, Exit:2, Exit:1, Init:1, Exit:2, Init:1, Exit:1]", host.events.toString());
    }

    /** The host runs init again; the server's new init data takes effect. */
    private static void reinit(Garlaria garlaria, HostListener host, int events) {
        garlaria.initPlatform(true);
        // events is the total count expected once this init's callback arrives, and the last event
        // must be Init:1.
        waitUntil("init again", () -> host.events.size() == events);
        assertEquals("Init:1", host.events.get(events - 1));
    }

    private static View exitDialog(Garlaria garlaria, Activity activity) {
        // The previous latest dialog is remembered so the wait only ends on a newly shown dialog,
        // not a leftover one.
        Dialog before = ShadowDialog.getLatestDialog();
        garlaria.exitGame(activity);
        waitUntil("exit dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Waits until the newest dialog is of the given class and showing, then returns it typed.
     */
    private static <T extends Dialog> T latest(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }
}
