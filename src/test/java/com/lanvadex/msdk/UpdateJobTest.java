/*
 * Sets the backend's update fields and runs init twice within one test. With upState "2", init
 * still reports Init:1 and an UpdateDialog2 shows the update notes. Starting the download goes
 * through a confirmation, then shows progress, a notification and a toast naming the file, and
 * ends at an install prompt. That prompt's positive button starts an ACTION_VIEW for the package
 * and clears the notification. With upState "1", the second init finds the file already downloaded
 * and shows the install prompt at once. The prompt stays after both cancel and back, and no second
 * Init event is sent.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.runFor;
import static com.garlaria.sdk.SdkTestSupport.texts;
import static com.garlaria.sdk.SdkTestSupport.view;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.m.views.SplashDialog;
import com.garlaria.sdk.m.views.UpdateDialog2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 14: the init's "up" data. A normal update shows the update dialog and init goes on; the
 * download from the stand-in shows its progress and notification, then the install prompt. A
 * forced update of a package already downloaded goes straight to the install prompt, which cannot
 * be declined, and init never finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest extends BackendTest {
    @Test
    public void updateDownloadsAndAsksToInstall() {
        // upState "2" is the update that init does not wait for; "1", set further down, is the
        // forced one.
        backend.upState = "2";
        backend.upDesc = "修复了已知问题";
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        Garlaria garlaria = initGarlaria(activity, host);
        // Init has already finished even though the update dialog is still open.
        assertEquals("[Init:1]", host.events.toString());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue("update dialog, got " + update, update instanceof UpdateDialog2 && update.isShowing());
        View root = update.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("修复了已知问题"));

        // 移动网络下先确认，再从服务器下载：进度、通知栏，完成后提示安装
        view(root, "update_start").performClick();
        runFor(100);
        // The latest dialog is now the mobile-network confirmation, and btn_p accepts it so the
        // download starts.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_p").performClick();
        ShadowNotificationManager notices = shadowOf((NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // The update dialog hides once the download ends and the install prompt opens.
        waitUntil("install prompt", () -> !update.isShowing());
        // The hidden update dialog's views can still be read, so its final progress state is
        // checked.
        assertEquals(View.VISIBLE, view(root, "update_loadingview").getVisibility());
        String size = ((TextView) view(root, "update_size")).getText().toString();
        // The backreference requires the downloaded and total byte counts to match, for example
        // "2048B/2048B", so the whole file arrived.
        assertTrue(size, size.matches("(\\d+)B/\\1B"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("updateapk.apk"));
        assertNotNull(notices.getNotification(UpdateDialog2.notificationId));
        File apk = new File(Environment.getExternalStorageDirectory(), "download/updateapk.apk");
        // The file sits at download/updateapk.apk under external storage and must be non-empty.
        assertTrue(apk.getPath(), apk.length() > 0);

        View install = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(install).toString(), texts(install).contains("更新包已经下载完成，请继续安装。"));
        view(install, "btn_p").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The intent's data path must match the downloaded file's absolute path.
        assertEquals(apk.getAbsolutePath(), intent.getData().getPath());
        // Starting the install removes the download notification.
        assertNull(notices.getNotification(UpdateDialog2.notificationId));

        // 强制更新，包已下载：直接提示安装，取消不了，初始化不结束
        backend.upState = "1";
        // The current dialog is kept so the wait below takes only a dialog opened by the second
        // init.
        Dialog before = ShadowDialog.getLatestDialog();
        garlaria.initPlatform(true);
        // A splash dialog shown during this init is skipped, so the wait ends only on the install
        // prompt.
        waitUntil("forced install prompt", () -> ShadowDialog.getLatestDialog() != before
                && !(ShadowDialog.getLatestDialog() instanceof SplashDialog));
        Dialog forced = ShadowDialog.getLatestDialog();
        View forcedRoot = forced.getWindow().getDecorView();
        assertTrue(texts(forcedRoot).toString(), texts(forcedRoot).contains("更新包已经下载完成，请继续安装。"));
        // Neither the cancel button nor the back press closes the prompt, and it is still showing
        // after 1000 ms.
        view(forcedRoot, "btn_n").performClick();
        forced.onBackPressed();
        runFor(1000);
        assertTrue(forced.isShowing());
        assertEquals("为了更好的游戏体验，当前版本需要更新后才能继续游戏.", ShadowToast.getTextOfLatestToast());
        // The second init sends no event, so the list still holds only the first Init:1.
        assertEquals("[Init:1]", host.events.toString());
    }
}
