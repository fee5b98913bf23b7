/*
 * Reads typed values from an org.json JSONObject without failing on absent data. When the object
 * is null, the key is missing, or the stored value is JSON null, it returns a fixed default
 * instead.
 */
package com.garlaria.sdk.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json
 */
public class JSONUtils {

    public static JSONObject getJsonObj(JSONObject data, String key) throws JSONException {
        JSONObject tempObj = null;
        // All three checks are needed because has(key) is true for an explicit JSON null, and the
        // getter would then throw. A value of the wrong type can still throw JSONException.
        if (data != null && data.has(key) && !data.isNull(key)) {
            tempObj = data.getJSONObject(key);
        }
        return tempObj;
    }

    public static String getJsonStr(JSONObject data, String key) throws JSONException {
        // The default is an empty string rather than null, so callers can compare or concatenate
        // without a null check.
        String value = "";
        if (data != null && data.has(key) && !data.isNull(key)) {
            value = data.getString(key);
        }
        return value;
    }

    public static int getJsonInt(JSONObject data, String key) throws JSONException {
        int value = 0;
        if (data != null && data.has(key) && !data.isNull(key)) {
            value = data.getInt(key);
        }
        return value;
    }

    public static double getJsonDouble(JSONObject data, String key) throws JSONException {
        double value = 0.0;
        if (data != null && data.has(key) && !data.isNull(key)) {
            value = data.getDouble(key);
        }
        return value;
    }

    public static boolean getJsonBoolean(JSONObject data, String key) throws JSONException {
        boolean value = false;
        if (data != null && data.has(key) && !data.isNull(key)) {
            value = data.getBoolean(key);
        }
        return value;
    }

}
