/*
 * Holds the SDK's service URLs as static strings that start fixed or empty and are overwritten
 * from server JSON. loadApiUrls reads the user, smsCode, order and currech entries under api, and
 * loadSideBarUrls reads the sideBar and play sections. Both pass each key through resolveUrl, so a
 * missing or empty value keeps the current URL. Other classes read the fields directly; for
 * example, SdkManager2 reads goToPlayUrl and sdkUrl.
 */
package com.garlaria.sdk.s.core.net;

import android.text.TextUtils;

import com.garlaria.sdk.framework.utils.SafeJsonUtils;
import com.garlaria.sdk.s.core.utils.SLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiConfig {

    /**
     * The only URL with a built-in address; neither loader updates it.
     */
    public static String logUrl = "http://logapi.sdk.example/api/v1/sdkRun/index";

    public static String loginUrl = "";
    public static String mobileQuickLoginUrl = "";
    public static String accessTokenLoginUrl = "";
    public static String getUnameUrl = "";
    public static String payUrl = "";
    public static String regAccountUrl = "";
    public static String regMobileUrl = "";
    public static String mobileCodeUrl = "";
    public static String findPwdVerifyUserUrl = "";
    public static String findPwdUrl = "";
    public static String idConfirmUrl = "";
    public static String guardConfirmUrl = "";
    public static String createOrderUrl = "";//后台下单
    public static String queryOrderUrl = "";//查询订单支付结果
    public static String currechUrl = "";
    public static String goToPlayUrl = "";

    // 游戏接口
    public static String sidebarUrl = "";
    public static String userCenterUrl = "";
    public static String msgUrl = "";
    public static String gameGiftUrl = "";//礼包
    public static String gameCenterUrl = "";
    public static String customerServiceUrl = "";
    public static String updateUrl = "";

    public static String helpUrl = "";//客服中心-帮助中心

    public static String nameAuthUrl = "";//实名认证
    public static String userVerifiedUrl = "";//实名认证中心
    public static String superVipUrl = "";//超级会员

    /**
     * Neither loader sets sdkUrl. SdkManager2.userExit needs it non-null to show the plain exit
     * dialog.
     */
    public static String sdkUrl = "";
    public static String vipUrl = "";
    /**
     * Unlike the others, this field starts null. resolveUrl returns that null when sideBar has no
     * non-empty agreement entry.
     */
    public static String agreementUrl;


    /**
     * A null argument or a missing api key leaves every URL unchanged. user and smsCode are read
     * with getJSONObject, which throws JSONException when the value is not an object. currech is a
     * plain string directly under api, not a nested object.
     */
    public static void loadApiUrls(JSONObject jsonData) throws JSONException {
        if (jsonData == null) {
            return;
        }
        if (jsonData.has("api")) {
            JSONObject apiJson = SafeJsonUtils.getJsonObj(jsonData, "api");
            if (apiJson.has("user")) {
                JSONObject userJson = apiJson.getJSONObject("user");
                loginUrl = resolveUrl(userJson, "login", loginUrl);
                accessTokenLoginUrl = resolveUrl(userJson, "accessTokenLogin", accessTokenLoginUrl);
                mobileQuickLoginUrl = resolveUrl(userJson, "mobileQuickLogin", mobileQuickLoginUrl);
                regAccountUrl = resolveUrl(userJson, "regAccount", regAccountUrl);
                regMobileUrl = resolveUrl(userJson, "regMobile", regMobileUrl);
                getUnameUrl = resolveUrl(userJson, "getUname", getUnameUrl);
                findPwdUrl = resolveUrl(userJson, "findPwd", findPwdUrl);
                findPwdVerifyUserUrl = resolveUrl(userJson, "findPwdVerifyUser", findPwdVerifyUserUrl);
                idConfirmUrl = resolveUrl(userJson, "idConfirmInfo", idConfirmUrl);
                guardConfirmUrl = resolveUrl(userJson, "guardConfirmInfo", guardConfirmUrl);
            }

            if (apiJson.has("smsCode")) {
                JSONObject smsCodeJson = apiJson.getJSONObject("smsCode");
                mobileCodeUrl = resolveUrl(smsCodeJson, "mobileCode", mobileCodeUrl);
            }

            if (apiJson.has("order")) {
                JSONObject orderJson = SafeJsonUtils.getJsonObj(apiJson, "order");
                createOrderUrl = resolveUrl(orderJson, "createOrder", createOrderUrl);
                queryOrderUrl = resolveUrl(orderJson, "queryOrder", queryOrderUrl);
            }
            if (apiJson.has("currech")) {
                currechUrl = resolveUrl(apiJson, "currech", currechUrl);
            }
        }
    }

    /**
     * Unlike loadApiUrls, this has no null check, so jsonData must not be null. The sideBar and
     * play sections are optional and independent; for example, JSON holding only play.goToPlay
     * updates goToPlayUrl alone.
     */
    public static void loadSideBarUrls(JSONObject jsonData) throws JSONException {
        if (jsonData.has("sideBar")) {
            JSONObject sideBarJson = jsonData.getJSONObject("sideBar");
            if (sideBarJson != null) {

                gameGiftUrl = resolveUrl(sideBarJson, "gameGift", gameGiftUrl);
                helpUrl = resolveUrl(sideBarJson, "help", helpUrl);
                userCenterUrl = resolveUrl(sideBarJson, "userCenter", userCenterUrl);
                msgUrl = resolveUrl(sideBarJson, "msg", msgUrl);
                customerServiceUrl = resolveUrl(sideBarJson, "customerService", customerServiceUrl);
                gameCenterUrl = resolveUrl(sideBarJson, "gameCenter", gameCenterUrl);
                userVerifiedUrl = resolveUrl(sideBarJson, "userVerified", userVerifiedUrl);
                nameAuthUrl = resolveUrl(sideBarJson, "nameAuth", nameAuthUrl);
                superVipUrl = resolveUrl(sideBarJson, "superVip", superVipUrl);
                agreementUrl = resolveUrl(sideBarJson, "agreement", agreementUrl);
                sidebarUrl = resolveUrl(sideBarJson, "sidebar", sidebarUrl);
            }
        }

        if (jsonData.has("play")) {
            JSONObject playJson = jsonData.getJSONObject("play");
            goToPlayUrl = resolveUrl(playJson, "goToPlay", goToPlayUrl);
        }

    }

    /**
     * Returns fallback when json is null, the key is missing or its value is
     * empty. For example, {"login":""} keeps the current loginUrl.
     */
    public static String resolveUrl(JSONObject json, String key, String fallback) throws JSONException {
        if (json != null && json.has(key) && !TextUtils.isEmpty(json.getString(key))) {
            // Only updated keys are logged, with the new address.
            SLogUtil.i(key + "有更新！新地址：" + json.getString(key));
            return json.getString(key);
        }
        return fallback;
    }
}
