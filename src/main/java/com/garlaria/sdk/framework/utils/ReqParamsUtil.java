/*
 * Builds query strings and signed parameter maps for requests, reading game, user and role values
 * from SdkDataStore. The add*Params methods stamp a timestamp and IDs into the caller's map, then
 * call addSignParams last, so the new fields are covered by the signature. The build*Params
 * methods put together a full URL from a host and such a map. The same timestamp and signing steps
 * appear in ReqUtil, which reads from ConfigManager instead.
 */
package com.garlaria.sdk.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garlaria.sdk.framework.model.pref.SdkDataStore;
import com.garlaria.sdk.framework.pay.PayInfoBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ReqParamsUtil {
    /**
     * Gathers game IDs, order data, the token and the time, signs them, and then encodes them. The
     * sign must be added before buildUrl so that it appears in the query.
     */
    public static String buildPayParams(Context context, String hostUrl, PayInfoBean payInfo, boolean isShow) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", SdkDataStore.getGameId(context));
        params.put("pid", SdkDataStore.getGamePid(context));
        params.put("mid", SdkDataStore.getGameMid(context));
        params.put("amt", payInfo.getMoney());
        params.put("goods_name", payInfo.getOrder_name());
        params.put("m_order_no", payInfo.getOrder_no_m());
        params.put("access_token", SdkDataStore.getUserToken(context));
        params.put("client", "android");
        // The timestamp is in whole seconds, for example 1700000000123 ms becomes "1700000000".
        params.put("tm", (System.currentTimeMillis() / 1000L) + "");
        params = addSignParams(context, params);
        String queryString = buildUrl(params);
        // A host of "h/pay" gets "?" before the query, while "h/pay?a=1" gets "&", so any query
        // already on the host is kept.
        String finalUrl = (hostUrl.contains("?")) ?
                hostUrl + "&" + queryString :
                hostUrl + "?" + queryString;
        LogUtil.w("支付页面请求参数----->" + finalUrl);
        return finalUrl;
    }

    /**
     * Unlike buildPayParams, this URL carries no sign entry, because addSignParams is never
     * called.
     */
    public static String buildWebParams(Context context, String hostUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sversion", SdkDataStore.getSdkVersion(context));
        params.put("access_token", SdkDataStore.getUserToken(context));
        params.put("role_id", SdkDataStore.getRoleId(context));
        params.put("role_name", SdkDataStore.getRoleName(context));
        params.put("role_level", SdkDataStore.getRoleLevel(context));
        params.put("sid", SdkDataStore.getRoleServerId(context));
        params.put("sname", SdkDataStore.getRoleServerName(context));
        params.put("os", "android");
        params.put("isOpen", "1");
        params.put("tm", (System.currentTimeMillis() / 1000L) + "");
        params.put("fmGid", SdkDataStore.getGameId(context));
        params.put("fmPid", SdkDataStore.getGamePid(context));
        params.put("fmMid", SdkDataStore.getGameMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        params.put("fmChannel", "fm");
        params.put("uname", SdkDataStore.getUserName(context));
        params.put("vname", SdkDataStore.getUserVname(context));
        String queryString = buildUrl(params);
        String finalUrl = (hostUrl.contains("?")) ?
                hostUrl + "&" + queryString :
                hostUrl + "?" + queryString;
        LogUtil.w("Web页面请求参数----->" + finalUrl);
        return finalUrl;
    }

    /**
     * Pairs follow HashMap iteration order, not sorted order, so the query order can differ from
     * the order used to build the sign.
     */
    public static String buildUrl(HashMap<String, String> params) {
        String requestStr = null;
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                // Only the values are percent-encoded and keys go in as they are. Because an
                // encoded value cannot contain "&", the last "&" is always the separator that was
                // appended.
                sb.append(key + "=" + Uri.encode(val) + "&");
            }
            requestStr = sb.toString();
            // Cuts off the trailing "&", so "a=1&b=2&" becomes "a=1&b=2". The map needs at least
            // one entry for such a separator to exist.
            requestStr = requestStr.substring(0, requestStr.lastIndexOf("&"));
        }
        return requestStr;
    }

    /**
     * Changes the caller's map and returns it. Keys the caller already set, such as tm, are
     * overwritten, and the map must be non-null.
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        params.put("tm", (System.currentTimeMillis() / 1000L) + "");
        params.put("gid", SdkDataStore.getGameId(context));
        params.put("pid", SdkDataStore.getGamePid(context));
        params.put("mid", SdkDataStore.getGameMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        params = addSignParams(context, params);
        return params;
    }

    public static HashMap<String, String> addCommonParamsWithoutDevice(Context context, HashMap<String, String> params) {
        params.put("tm", (System.currentTimeMillis() / 1000L) + "");
        params.put("gid", SdkDataStore.getGameId(context));
        params.put("pid", SdkDataStore.getGamePid(context));
        params.put("mid", SdkDataStore.getGameMid(context));
        params = addSignParams(context, params);
        return params;
    }

    /**
     * Adds only tm, gid and pid before signing, leaving out mid and device_id.
     */
    public static HashMap<String, String> addAuthParams(Context context, HashMap<String, String> params) {
        params.put("tm", (System.currentTimeMillis() / 1000L) + "");
        params.put("gid", SdkDataStore.getGameId(context));
        params.put("pid", SdkDataStore.getGamePid(context));
        params = addSignParams(context, params);
        return params;
    }

    /**
     * Sorts the keys and joins the non-empty trimmed values as key=value&. It then appends the
     * game key, hashes the result with MD5 and stores it in lowercase. For example, {tm:"100",
     * gid:"7", pid:""} gives "gid=7&tm=100&" plus the key.
     */
    public static HashMap<String, String> addSignParams(Context context, HashMap<String, String> params) {
        if (params != null) {
            Set<String> keySet = params.keySet();
            String[] keyArray = new String[keySet.size()];
            int arrayIndex = 0;
            for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                keyArray[arrayIndex++] = key;
            }
            Arrays.sort(keyArray);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keyArray.length; i++) {
                String key = keyArray[i];
                String value = params.get(key);
                LogUtil.i("---->" + key + "=" + value);
                // Empty or null values are left out of the signed string, yet buildUrl still sends
                // them.
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key + "=" + value.trim() + "&");
                }
            }
            // 日志中不输出游戏密钥
            LogUtil.w("---->" + sb.toString());
            sb.append(SdkDataStore.getGameKey(context));
            String sign = CommonUtil.Md5(sb.toString()).toLowerCase();
            // The sign is put in after hashing, so it is never part of its own input.
            params.put("sign", sign);
        }
        return params;
    }
}
