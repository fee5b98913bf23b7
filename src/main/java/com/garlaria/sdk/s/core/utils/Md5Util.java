package com.garlaria.sdk.s.core.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码MD5
 */
public class Md5Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters, e.g. "123456" gives
     * "e10adc3949ba59abbe56e057f20f883e". The server compares this value, so the case matters.
     */
    public static String getMD5String(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5, so this is not reached.
            throw new RuntimeException(e);
        }
    }
}
