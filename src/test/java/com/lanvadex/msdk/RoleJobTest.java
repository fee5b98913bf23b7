/*
 * Initializes the SDK directly through Garlaria and InitBeanmayi with newLogin off, logs in
 * through the SDK login dialog, then sends five game-info tags. It checks what the backend's role
 * log received and what PlatformLogger printed. loggerEvents returns PlatformLogger messages in
 * log order with the prefix removed, so counts and positions show onInit first and onLogin second.
 * The last step drops the creation time to show the log is still sent while the game gets a toast.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.runFor;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.m.utils.LogHelper;
import com.lanvadex.msdk.api.InitBeanmayi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10 in the other mode (not new login): the host's role tags reach the server's role log with
 * the plug-in's mapped fields. Job 18: init and login reach PlatformLogger (register:
 * RegisterJobTest; pay finish: PayJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RoleJobTest extends BackendTest {
    @Before
    public void configureBackend() {
        // Applies to this class only and puts the SDK in the mode that is not new login.
        backend.newLogin = false;
    }

    @Test
    public void roleTagsReachTheServerRoleLogAndEventsReachPlatformLogger() throws Exception {
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        // Built by hand instead of through initGarlaria so that initPlatform(true) is called
        // explicitly here.
        Garlaria garlaria = new Garlaria(activity, new InitBeanmayi(), host);
        garlaria.initPlatform(true);
        // 相当于 garlariaMsdk.ini 的 sdk_id=1：打开m层日志
        LogHelper.setDebugEnabled(true);
        waitUntil("Init:1", () -> host.has("Init:1"));
        // At this point onInit is the one and only PlatformLogger event.
        assertEquals("[onInit]", loggerEvents().toString());

        // m层平台的登录钩子同样走SDK的登录框
        backend.addAccount("roler01", "secret1", "");
        LoginScreens.login(garlaria, host, "roler01", "secret1");
        List<String> events = loggerEvents();
        // Login adds exactly one event, in second place, marked as a normal login that succeeded.
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("onLogin:")
                && events.get(1).contains("logiType=normal") && events.get(1).contains("state=success"));

        HashMap<String, String> info = new HashMap<>();
        info.put("serverId", "s1");
        info.put("serverName", "服务器1");
        info.put("roleid", "r1");
        info.put("rolename", "战神");
        info.put("roleLevel", "10");
        info.put("roleCTime", "1700000000");
        info.put("vip", "3");
        garlaria.sendInfoAboutGame("createRoleInfo", info);
        garlaria.sendInfoAboutGame("loginServer", info);
        // The level is raised before postRoleLevel, so roleUplevel carries 11 while roleCreate
        // still carries 10 below.
        info.put("roleLevel", "11");
        garlaria.sendInfoAboutGame("postRoleLevel", info);
        garlaria.sendInfoAboutGame("enterGameView", info);
        garlaria.sendInfoAboutGame("otherTag", info);
        // Five tags give four role logs. After the fourth arrives, runFor(200) gives time for any
        // further log before the list is read.
        waitUntil("role logs", () -> backend.roleLogs.size() == 4);
        runFor(200);
        // A TreeMap sorts the actions, so the key string is alphabetical whatever the arrival
        // order; a repeated action would overwrite the earlier one.
        Map<String, JSONObject> byAction = new TreeMap<>();
        for (Map<String, String> log : backend.roleLogs) {
            // Every role log must carry a non-empty access_token from the login.
            assertTrue(log.toString(), !log.get("access_token").isEmpty());
            byAction.put(log.get("action"), new JSONObject(log.get("role_info")));
        }
        assertEquals("[changeName, enterGame, roleCreate, roleUplevel]", byAction.keySet().toString());
        JSONObject role = byAction.get("roleCreate");
        assertEquals("s1", role.getString("server_id"));
        assertEquals("服务器1", role.getString("server_name"));
        assertEquals("r1", role.getString("role_id"));
        assertEquals("战神", role.getString("role_name"));
        assertEquals("10", role.getString("role_level"));
        assertEquals("1700000000", role.getString("role_createtime"));
        assertEquals("3", role.getString("role_vip"));
        // role_profession is not in the map the test sends, so its value comes from the plug-in's
        // field mapping.
        assertEquals("战士", role.getString("role_profession"));
        assertEquals("11", byAction.get("roleUplevel").getString("role_level"));
        assertTrue(byAction.get("roleUplevel").has("role_leveltime"));

        // 没有创建时间：仍然上报，但提示游戏
        info.remove("roleCTime");
        // Without roleCTime the log is still sent, so the count reaches 5, and the toast asks for
        // the creation time.
        garlaria.sendInfoAboutGame("createRoleInfo", info);
        waitUntil("role log 5", () -> backend.roleLogs.size() == 5);
        assertEquals("角色创建时间不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** What PlatformLogger printed, in order. */
    private static List<String> loggerEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("garlaria_m")) {
            if (item.msg.startsWith("[PlatformLogger]")) {
                // Only the part after the "[PlatformLogger]" prefix is kept, for example "onInit"
                // or "onLogin:..." with its fields.
                events.add(item.msg.substring("[PlatformLogger]".length()));
            }
        }
        return events;
    }
}
