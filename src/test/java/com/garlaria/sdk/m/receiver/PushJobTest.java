/*
 * Runs the boot-time push path end to end. Init runs first, three push items are queued on the
 * backend, a boot broadcast starts the receiver, and the test waits until two notifications are
 * posted. Each notification is then found by its item id and checked for its title or text, its
 * style and the URL its click opens.
 */
package com.garlaria.sdk.m.receiver;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Job 16: on boot, PushReceiver (registered in the manifest) fetches the server's push items and
 * shows one notification per item: with a big picture when img_url loads, else big text; the click
 * opens dst_url; an unknown push_type shows nothing. The game ran once before (init stored its
 * settings).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends BackendTest {

    @Test
    public void bootFetchesPushItemsAndNotifies() throws Exception {
        initGarlaria(SdkTestSupport.gameActivity(), new HostListener());
        backend.pushItems.add(new JSONObject().put("id", 7).put("push_title", "新服开启").put("push_desc", "今晚八点")
                .put("push_type", "2").put("dst_url", backend.url("/web/news")).put("img_url", backend.url("/img/banner.png")));
        // This item has no img_url, so it is the one expected to use the big-text style.
        backend.pushItems.add(new JSONObject().put("id", 8).put("push_title", "礼包").put("push_desc", "登录领取")
                .put("push_type", "1").put("dst_url", backend.url("/web/gift")).put("icon_url", backend.url("/img/icon.png"))
                .put("package_name", "com.example.notinstalled"));
        // Push type "3" is unknown and must not produce a notification; this is why the wait below
        // is for exactly two.
        backend.pushItems.add(new JSONObject().put("id", 9).put("push_title", "未知").put("push_type", "3"));
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The notifications are posted by the receiver's HTTP path on other threads, so the test
        // polls the looper until both are there.
        waitUntil("two notifications", () -> notices.size() == 2);
        assertTrue(backend.requests.contains(BackendStandIn.PUSH));

        // Notifications are looked up by the push item's id, which is used as the notification id.
        Notification picture = notices.getNotification(7);
        assertEquals("新服开启", picture.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
        // The click's PendingIntent wraps an Intent whose data is the item's dst_url.
        assertEquals(backend.url("/web/news"), shadowOf(picture.contentIntent).getSavedIntent().getDataString());

        Notification text = notices.getNotification(8);
        assertEquals("登录领取", text.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.BigTextStyle.class.getName(), text.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(backend.url("/web/gift"), shadowOf(text.contentIntent).getSavedIntent().getDataString());
        assertNull(notices.getNotification(9));
    }
}
