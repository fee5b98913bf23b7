/*
 * Builds request URLs and signed parameter maps from values held in ConfigManager. Callers fill a
 * map. addCommonParams, addCommonParamsWithoutDevice or addAuthParams then add a seconds timestamp
 * and game IDs, and call addSignParams last so the new entries are signed. buildPayParams signs
 * and encodes order data into a URL. buildWebParams encodes role and user data without a sign.
 * buildUrl turns any map into an encoded query string.
 */
package com.garlaria.sdk.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.pay.PayInfoBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 请求参数工具类
 */
public class ReqUtil {

    /**
     * 支付页面请求参数（拼接后）
     *
     * @param context
     * @param hostUrl
     * @param info
     * @param isShow
     * @return
     */
    public static String buildPayParams(Context context, String hostUrl, PayInfoBean info, boolean isShow) {
        // Every pay field goes in before signing, so the sign covers amount, order number and
        // token.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("amt", info.getMoney());
        map.put("goods_name", info.getOrder_name());
        map.put("m_order_no", info.getOrder_no_m());
        map.put("access_token", ConfigManager.getUserToken(context));
        map.put("client", "android");
        map.put("tm", System.currentTimeMillis() / 1000L + "");

        // Signing must come before buildUrl, because buildUrl only encodes what the map already
        // holds.
        map = addSignParams(context, map);
        String params = buildUrl(map);
        String totalUrl = "";
        // "h/pay" becomes "h/pay?..." and "h/pay?x=1" becomes "h/pay?x=1&...", keeping any query
        // already on the host.
        if (hostUrl.contains("?")) {
            totalUrl = hostUrl + "&" + params;
        } else {
            totalUrl = hostUrl + "?" + params;
        }
        LogUtil.w("支付页面请求参数----->" + totalUrl);
        return totalUrl;
    }

    /**
     * Web页面请求参数（拼接后）
     *
     * @param context
     * @param hostUrl
     * @return
     */
    public static String buildWebParams(Context context, String hostUrl) {
        // This map is never passed to addSignParams, so the page URL has no sign parameter.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sversion", ConfigManager.getSdkVersion(context));
        map.put("access_token", ConfigManager.getUserToken(context));
        map.put("role_id", ConfigManager.getRoleId(context));
        map.put("role_name", ConfigManager.getRoleName(context));
        map.put("role_level", ConfigManager.getRoleLevel(context));
        map.put("sid", ConfigManager.getRoleServerId(context));
        map.put("sname", ConfigManager.getRoleServerName(context));
        map.put("os", "android");
        map.put("isOpen", "1");
        // The time is in seconds, for example 1700000000999 ms becomes "1700000000".
        map.put("tm", System.currentTimeMillis() / 1000L + "");
        map.put("fmGid", ConfigManager.getGameId(context));
        map.put("fmPid", ConfigManager.getGamePid(context));
        map.put("fmMid", ConfigManager.getGameMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        map.put("fmChannel", "fm");
        map.put("uname", ConfigManager.getUserName(context));
        map.put("vname", ConfigManager.getUserVname(context));

        String params = buildUrl(map);
        String totalUrl = "";
        if (hostUrl.contains("?")) {
            totalUrl = hostUrl + "&" + params;
        } else {
            totalUrl = hostUrl + "?" + params;
        }
        LogUtil.w("Web页面请求参数----->" + totalUrl);
        return totalUrl;
    }

    /**
     * http请求参数
     *
     * @param params
     * @return
     */
    public static String buildUrl(HashMap<String, String> params) {
        String requestStr = null;
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            // The order depends on the HashMap, not on key order, unlike the sorted order used for
            // signing.
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                // Only the value is run through Uri.encode, so an "&" inside a value is escaped
                // and cannot be mistaken for a separator.
                sb.append(key + "=" + Uri.encode(val) + "&");
            }
            requestStr = sb.toString();
            // Removes the trailing "&", for example "gid=7&tm=100&" becomes "gid=7&tm=100". This
            // needs a non-empty map.
            requestStr = requestStr.substring(0, requestStr.lastIndexOf("&"));
        }
        return requestStr;
    }

    /**
     * 添加公共必须参数
     *
     * @param context
     * @param map
     * @return
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> map) {
        // put replaces any tm, gid, pid, mid or device_id the caller already set. The map is
        // changed in place and must be non-null.
        map.put("tm", System.currentTimeMillis() / 1000L + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));

        map = addSignParams(context, map);
        return map;
    }

    /**
     * 添加公共必须参数---没有device_id
     *
     * @param context
     * @param map
     * @return
     */
    public static HashMap<String, String> addCommonParamsWithoutDevice(Context context, HashMap<String, String> map) {
        // Same as addCommonParams except that device_id is not added.
        map.put("tm", System.currentTimeMillis() / 1000L + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));

        map = addSignParams(context, map);
        return map;
    }

    /**
     * 添加公共数字签名必须参数
     *
     * @param context
     * @param map
     * @return
     */
    public static HashMap<String, String> addAuthParams(Context context, HashMap<String, String> map) {
        // Adds just tm, gid and pid, then signs.
        map.put("tm", System.currentTimeMillis() / 1000L + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));

        map = addSignParams(context, map);
        return map;
    }

    /**
     * 添加签名
     *
     * @param context
     * @param map
     * @return
     */
    public static HashMap<String, String> addSignParams(Context context, HashMap<String, String> map) {
        // A null map skips signing and is returned as null.
        if (map != null) {
            Set<String> keySet = map.keySet();
            String[] keyArray = new String[keySet.size()];
            int arrayIndex = 0;
            for (String key : keySet) {
                keyArray[arrayIndex++] = key;
            }
            // Sorting gives a fixed order whatever the HashMap order is. For example, keys tm,
            // gid, pid are signed as gid, pid, tm.
            Arrays.sort(keyArray);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keyArray.length; i++) {
                String key = keyArray[i];
                String value = map.get(key);
                LogUtil.i("---->" + key + "=" + value);
                // Empty or null values are left out of the signing string. Other values are
                // trimmed, so " 5 " is signed as "5" but sent untrimmed by buildUrl.
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key + "=" + value.trim() + "&");
                }
            }
            // 日志中不输出游戏密钥
            LogUtil.w("---->" + sb.toString());
            // The game key follows the last "&" directly, for example "gid=7&tm=100&" plus the
            // key. It goes in after the log call, so it is not printed.
            sb.append(ConfigManager.getGameKey(context));
            String sign = CommonUtil.Md5(sb.toString()).toLowerCase();
            // The lowercase MD5 hex is stored under "sign" after hashing, so the sign never signs
            // itself.
            map.put("sign", sign);
        }
        return map;
    }

}
