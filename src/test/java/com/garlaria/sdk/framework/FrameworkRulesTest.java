/*
 * Checks the framework layer on its own, with no shared backend: HttpManager posts to a throwaway
 * local HttpServer or to a closed port, CodeManager and ReqUtil are checked for encoding round
 * trips and signatures under a game key set through ConfigManager, and AccountManager's
 * saved-account file is checked as the game pid changes. All tests share one application Context.
 * Each test sets the game key or pid it relies on before the call that reads it, so no test
 * depends on the order the tests run in.
 */
package com.garlaria.sdk.framework;

import static com.garlaria.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.framework.encrypt.CodeManager;
import com.garlaria.sdk.framework.http.HttpBean;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.http.HttpManager;
import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ReqParamsUtil;
import com.garlaria.sdk.framework.utils.ReqUtil;
import com.garlaria.sdk.framework.view.material.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The framework rules every request and login rests on, through the first commit's own classes. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {
    /**
     * The Robolectric application; ConfigManager, CodeManager, ReqUtil and AccountManager all read
     * and write their settings through it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** What an HttpCallBack heard. */
    private static class Answer implements HttpCallBack {
        /**
         * Volatile so that the polling in waitUntil sees a value written by whichever thread
         * delivers the callback.
         */
        volatile String result;
        /**
         * Stays 0 after a success, because only onFail writes it.
         */
        volatile int code;

        @Override
        public void onSuccess(String result) {
            this.result = result;
        }

        @Override
        public void onFail(int code, String result) {
            this.code = code;
            this.result = result;
        }
    }

    /**
     * Builds an HttpBean, posts it, and runs the looper until the callback has set a result; if
     * none arrives within the 15 seconds waitUntil allows, the test fails.
     */
    private static Answer post(String url, HashMap<String, String> params) {
        HttpBean bean = new HttpBean();
        bean.setReqUrl(url);
        bean.setParams(params);
        Answer answer = new Answer();
        new HttpManager(RuntimeEnvironment.getApplication()).post(bean, answer);
        waitUntil("answer from " + url, () -> answer.result != null);
        return answer;
    }

    @Test
    public void httpManagerPostsTheFormAndHandsBackTheBody() throws Exception {
        String[] seen = new String[2];
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api", ex -> {
            seen[0] = ex.getRequestMethod();
            // The whole body is URL-decoded, so the assertion compares plain text: the value "玩家
            // 1&2" reaches the server encoded and reads back as "uname=玩家 1&2".
            seen[1] = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count, because each
            // Chinese character takes three bytes.
            byte[] body = "{\"code\":200,\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("uname", "玩家 1&2");
            Answer answer = post("http://127.0.0.1:" + server.getAddress().getPort() + "/api", params);
            assertEquals("{\"code\":200,\"msg\":\"成功\"}", answer.result);
            assertEquals("POST", seen[0]);
            assertEquals("uname=玩家 1&2", seen[1]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void httpManagerReportsFailures() throws Exception {
        int port;
        // Binding to port 0 and then closing the socket yields a port with no listener, so the
        // post is refused and onFail is called.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        Answer refused = post("http://127.0.0.1:" + port + "/api", new HashMap<>());
        // Passing the result as the assertion message shows the actual failure text if the prefix
        // differs.
        assertTrue(refused.result, refused.result.startsWith("网络请求失败:"));

        Answer noUrl = new Answer();
        // An HttpBean without a URL fails with code 404. The assertions that follow run with no
        // waitUntil, so this failure must reach the callback before post returns.
        new HttpManager(ctx).post(new HttpBean(), noUrl);
        assertEquals(404, noUrl.code);
        assertEquals("请求地址不能为空", noUrl.result);
    }

    @Test
    public void codeManagerRoundTripsWithTheGameKeyInUrlSafeForm() {
        // encodeSpecial and decodeSpecial with a Context use the game key stored here.
        ConfigManager.setGameKey(ctx, "YOUR_APP_KEY");
        StringBuilder sb = new StringBuilder("{\"uname\":\"玩家一号\",\"note\":\"");
        // Twenty repeats of multibyte text mixed with '+', '/' and '=' make a long input; whatever
        // the input holds, the encoded output must contain none of those three characters.
        for (int i = 0; i < 20; i++) {
            sb.append("中文+/=").append(i);
        }
        String text = sb.append("\"}").toString();
        String enc = CodeManager.encodeSpecial(ctx, text);
        assertFalse(enc, enc.matches(".*[=+/].*"));
        assertEquals(text, CodeManager.decodeSpecial(ctx, enc));
        // The two-argument form takes the key directly; with a different key it returns "" instead
        // of throwing.
        assertEquals(text, CodeManager.decodeSpecial(enc, "YOUR_APP_KEY"));
        assertEquals("", CodeManager.decodeSpecial(enc, "OTHER_KEY"));
    }

    @Test
    public void signIsTheMd5OfTheSortedNonEmptyTrimmedValuesAndTheGameKey() throws Exception {
        ConfigManager.setGameKey(ctx, "k1");
        HashMap<String, String> map = new HashMap<>();
        // The padded value is trimmed for the signature, but the map keeps " 17 ". The empty and
        // null values are left out, and the keys are sorted, so the signed text is
        // "gid=1001&tm=17&k1", with the key after the last '&'.
        map.put("tm", " 17 ");
        map.put("gid", "1001");
        map.put("empty", "");
        map.put("none", null);
        ReqUtil.addSignParams(ctx, map);
        byte[] md5 = MessageDigest.getInstance("MD5").digest("gid=1001&tm=17&k1".getBytes(StandardCharsets.UTF_8));
        // "%032x" pads to 32 lowercase hex digits, because BigInteger drops leading zeros.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, md5)), map.get("sign"));
        assertEquals(" 17 ", map.get("tm"));
    }

    @Test
    public void pageUrlsCarryEachValueAsSignedWhateverItsCharacters() {
        ConfigManager.setGameKey(ctx, "k1");
        // A space and an '&' in the role name must come back unchanged from the query string built
        // by both ReqUtil and ReqParamsUtil.
        ConfigManager.setRoleName(ctx, "战神 1&2");
        assertEquals("战神 1&2", Uri.parse(ReqUtil.buildWebParams(ctx, "http://h/web/vip")).getQueryParameter("role_name"));
        assertEquals("战神 1&2", Uri.parse(ReqParamsUtil.buildWebParams(ctx, "http://h/web/vip")).getQueryParameter("role_name"));
        PayInfoBean info = new PayInfoBean();
        info.setMoney("6");
        info.setOrder_name("60元宝+6");
        info.setOrder_no_m("M1");
        Uri pay = Uri.parse(ReqUtil.buildPayParams(ctx, "http://h/web/pay", info, true));
        HashMap<String, String> seen = new HashMap<>();
        for (String name : pay.getQueryParameterNames()) {
            seen.put(name, pay.getQueryParameter(name));
        }
        // The sign is removed so that the remaining query values can be signed again. A matching
        // sign shows that the URL carries each value exactly as it was signed, for example the '+'
        // in goods_name not turned into a space.
        String sign = seen.remove("sign");
        assertEquals("60元宝+6", seen.get("goods_name"));
        assertEquals(sign, ReqUtil.addSignParams(ctx, seen).get("sign"));
    }

    @Test
    public void materialDialogShowsATitleSetAfterShow() {
        MaterialDialog dialog = new MaterialDialog(SdkTestSupport.gameActivity()).setMessage("正在下载");
        dialog.show();
        // A title set after show() must still reach the title view that is already on screen.
        dialog.setTitle("下载提示");
        TextView title = SdkTestSupport.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "title");
        assertEquals("下载提示", title.getText().toString());
        assertTrue(title.isShown());
    }

    @Test
    public void accountManagerSavesListsAndDeletesAccounts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Accounts saved while the pid is 104 land in the file "system.config.101" and are listed
        // again under pid 101, while pid 7 finds none.
        ConfigManager.setGamePid(ctx, "104");
        AccountManager accounts = new AccountManager(ctx);
        // With no saved file, getAccountsFromFile returns null, not an empty list.
        assertNull(accounts.getAccountsFromFile(ctx));
        accounts.addAccountToFile(ctx, user("u1", "玩家一", "pw1"));
        accounts.addAccountToFile(ctx, user("u2", "u2", "pw2"));
        // Adding u1 again replaces its vname but keeps its place in the list and its old password,
        // because the new one is empty: the list reads "u1/新名字/pw1".
        accounts.addAccountToFile(ctx, user("u1", "新名字", ""));
        String file = new String(Files.readAllBytes(accounts.getAccountFile(ctx, "system.config.101").toPath()),
                StandardCharsets.UTF_8);
        // 文件里没有明文的 JSON 字段（带引号的值不会偶然出现在编码后的文本里）
        assertFalse(file, file.contains("\"u1\"") || file.contains("\"pw1\""));

        ConfigManager.setGamePid(ctx, "101");
        assertEquals("[u1/新名字/pw1, u2/u2/pw2]", names(accounts.getAccountsFromFile(ctx)));
        // Deletion goes by uname alone.
        accounts.delAccountFromFile(ctx, "u1");
        assertEquals("[u2/u2/pw2]", names(accounts.getAccountsFromFile(ctx)));
        ConfigManager.setGamePid(ctx, "7");
        assertNull(accounts.getAccountsFromFile(ctx));
    }

    private static UserInfoBean user(String uname, String vname, String pwd) {
        UserInfoBean u = new UserInfoBean();
        u.setUname(uname);
        u.setVname(vname);
        u.setPwd(pwd);
        return u;
    }

    /**
     * Formats each account as uname/vname/pwd, joined in the style of List.toString, so a whole
     * list can be compared in one assertion.
     */
    private static String names(List<UserInfoBean> list) {
        StringBuilder sb = new StringBuilder("[");
        for (UserInfoBean u : list) {
            // A length above 1 means an entry is already in place after the '[', so the separator
            // goes before every entry except the first.
            sb.append(sb.length() > 1 ? ", " : "").append(u.getUname()).append('/').append(u.getVname()).append('/')
                    .append(u.getPwd());
        }
        return sb.append(']').toString();
    }

    @Test
    public void readPropertitesLoadsAnAssetOrGivesNull() {
        // Reads an asset by name; a missing asset gives null rather than an exception.
        Properties game = CommonUtil.readPropertites(ctx, "garlariaGame.ini");
        assertEquals("1001", game.getProperty("gid"));
        assertNull(CommonUtil.readPropertites(ctx, "no_such_file.ini"));
    }
}
