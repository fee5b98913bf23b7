package com.garlaria.sdk.s;

import static com.garlaria.sdk.SdkTestSupport.initMsdk;
import static com.garlaria.sdk.SdkTestSupport.texts;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;


import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.s.app.LeiDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 5: the demo app starts and shows its six buttons. Its s-layer init reads the channel data
 * that the m-layer init stores, so before that init it reports the failure, after it success.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStartTest extends BackendTest {
    @Test
    public void demoStartsWithItsSixButtons() {
        startDemo();
        assertEquals("初始化失败:自营SDK初始化数据为空", ShadowToast.getTextOfLatestToast());

        assertEquals("ok", initMsdk(SdkTestSupport.gameActivity()));

        LeiDemoActivity demo = startDemo();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[登录|注册, 切换账号, 录入角色, 支付, 退出游戏, 清除数据]",
                texts(demo.getWindow().getDecorView()).toString());
    }

    private static LeiDemoActivity startDemo() {
        int before = ShadowToast.shownToastCount();
        LeiDemoActivity demo = Robolectric.buildActivity(LeiDemoActivity.class).setup().get();
        waitUntil("demo init toast", () -> ShadowToast.shownToastCount() > before);
        return demo;
    }
}
