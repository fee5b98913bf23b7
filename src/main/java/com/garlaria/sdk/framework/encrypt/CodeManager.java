/*
 * Encodes and decodes text with AuthCode under a key the caller gives. A second variant swaps
 * characters so the encoded text has no '=', '/' or '+'. The Context overloads first read the key
 * from ConfigManager.getGameKey.
 */
package com.garlaria.sdk.framework.encrypt;

import android.content.Context;

import com.garlaria.sdk.framework.model.config.ConfigManager;

public class CodeManager {

    public static String encodeCommon(String content, String key) {
        return AuthCode.Encode(content, key);
    }

    public static String decodeCommon(String content, String key) {
        return AuthCode.Decode(content, key);
    }

    /**
     * 加密
     */
    public static String encodeSpecial(String content, String key) {
        String encStr = AuthCode.Encode(content, key);
        // Removes every '=', then maps '/' to '_' and '+' to '-'. The plus is escaped because
        // replaceAll takes a regular expression.
        encStr = encStr.replaceAll("=", "");
        encStr = encStr.replaceAll("/", "_");
        encStr = encStr.replaceAll("\\+", "-");
        return encStr;
    }

    /**
     * 解密
     */
    public static String decodeSpecial(String content, String key) {
        // Undoes only the two swaps, so the text handed to AuthCode.Decode has no '='. In the
        // replacement string, \\+ yields a literal '+'.
        String encStr = content.replaceAll("_", "/");
        encStr = encStr.replaceAll("-", "\\+");
        encStr = AuthCode.Decode(encStr, key);
        return encStr;
    }


    /**
     * 加密
     */
    public static String encodeSpecial(Context context, String content) {
        String key = ConfigManager.getGameKey(context);
        return encodeSpecial(content, key);
    }

    /**
     * 解密
     */
    public static String decodeSpecial(Context context, String content) {
        String key = ConfigManager.getGameKey(context);
        return decodeSpecial(content, key);
    }


}
