/*
 * Reads typed values from a JSONObject without failing on a null object, a missing key or a JSON
 * null value. Those cases return null, "", 0 or false instead.
 */
package com.garlaria.sdk.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonUtils {
    /**
     * has(key) alone would let a JSON null reach getJSONObject and throw, so isNull is checked as
     * well. A value of the wrong type can still throw JSONException.
     */
    public static JSONObject getJsonObj(JSONObject response, String key) throws JSONException {
        return (response != null && response.has(key) && !response.isNull(key)) ? response.getJSONObject(key) : null;
    }

    public static String getJsonStr(JSONObject response, String key) throws JSONException {
        return (response != null && response.has(key) && !response.isNull(key)) ? response.getString(key) : "";
    }

    public static int getJsonInt(JSONObject response, String key) throws JSONException {
        return (response != null && response.has(key) && !response.isNull(key)) ? response.getInt(key) : 0;
    }

    public static boolean getJsonBoolean(JSONObject response, String key) throws JSONException {
        return (response != null && response.has(key) && !response.isNull(key)) ? response.getBoolean(key) : false;
    }
}
