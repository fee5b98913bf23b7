/*
 * Encrypts text with RC4 under a key that changes per message, and adds a truncated MD5 check so
 * Decode can reject a wrong key or damaged input. Both directions derive keya and keyb from the
 * shared key through getKeys. keya plus the 4-character prefix forms the RC4 key, and keyb salts
 * the check value. Decode rebuilds the same RC4 key from the prefix it reads back.
 */
package com.garlaria.sdk.framework.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Random;

/**
 * 协议加解密（authcode，密钥前缀长度4，不设过期时间）
 * Encode 输出：4位随机十六进制前缀 + 去掉'='的标准base64；Decode 接受不带'='的输入。
 * 全部按UTF-8字节处理，中文也能原样还原；任何失败都返回""，不抛异常。
 */
public class AuthCode {

    private static final int CKEY_LENGTH = 4;

    /**
     * 加密
     */
    public static String Encode(String source, String key) {
        try {
            byte[] src = toBytes(source);
            String[] keys = getKeys(key);
            // The clock and a random int feed the prefix, so encoding the same text twice gives
            // different output.
            String keyc = md5(System.nanoTime() + "" + new Random().nextInt());
            keyc = keyc.substring(keyc.length() - CKEY_LENGTH);
            // 10位过期时间(0=不过期) + 校验值前16位 + 原文
            byte[] head = ("0000000000" + md5(concat(src, toBytes(keys[1]))).substring(0, 16)).getBytes("UTF-8");
            // The 26-byte header (10 zero digits, then 16 hex characters) is encrypted together
            // with the plaintext. The key is keya followed by md5(keya + prefix), 64 characters in
            // all.
            byte[] result = rc4(concat(head, src), keys[0] + md5(keys[0] + keyc));
            return keyc + Base64.encodeToString(result, Base64.NO_WRAP).replace("=", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密，校验不通过时返回""
     */
    public static String Decode(String source, String key) {
        try {
            String[] keys = getKeys(key);
            String keyc = source.substring(0, CKEY_LENGTH);
            byte[] data = Base64.decode(source.substring(CKEY_LENGTH), Base64.NO_WRAP);
            // The same rc4 call decrypts, because it only XORs the data with a keystream fixed by
            // the key.
            byte[] result = rc4(data, keys[0] + md5(keys[0] + keyc));
            long expiry = Long.parseLong(new String(result, 0, 10, "UTF-8"));
            String check = new String(result, 10, 16, "UTF-8");
            byte[] text = new byte[result.length - 26];
            System.arraycopy(result, 26, text, 0, text.length);
            // Expiry is compared in epoch seconds. Encode always writes 0, so for its output only
            // the check value decides the result.
            if ((expiry == 0 || expiry - System.currentTimeMillis() / 1000L > 0)
                    && check.equals(md5(concat(text, toBytes(keys[1]))).substring(0, 16))) {
                return new String(text, "UTF-8");
            }
            return "";
        } catch (Exception e) {
            // 为null、过短、非法base64或过期时间不是数字：都按解不出处理
            return "";
        }
    }

    /**
     * keys[0]=keya, keys[1]=keyb
     */
    private static String[] getKeys(String key) throws Exception {
        String k = md5(key);
        // Each 16-character half of the key's MD5 is hashed again, giving two 32-character hex
        // keys.
        return new String[]{md5(k.substring(0, 16)), md5(k.substring(16, 32))};
    }

    private static byte[] rc4(byte[] input, String cryptkey) throws Exception {
        byte[] rndkey = cryptkey.getBytes("UTF-8");
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // Masking maps signed bytes to 0..255, and the key is reused cyclically across the 256
            // swap steps.
            j = (j + box[i] + (rndkey[i % rndkey.length] & 0xff)) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] out = new byte[input.length];
        for (int a = 0, j = 0, i = 0; i < input.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            out[i] = (byte) (input[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return out;
    }

    private static byte[] toBytes(String s) throws UnsupportedEncodingException {
        // Null becomes an empty array, so a null source or key is treated as empty text.
        return (s == null ? "" : s).getBytes("UTF-8");
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static String md5(String s) throws Exception {
        return md5(toBytes(s));
    }

    /**
     * 小写十六进制md5
     */
    private static String md5(byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
