package com.garlaria.sdk.framework.utils;

/**
 * Desc 解析为字节流
 */
public class ByteUtils {

	/**
	 * 将一个整数转换为字节数组（高位在前）
	 *
	 *
	 * @param n
	 * @return byte[]
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n % 256);// 对256取余，取最低8位
		n = n >> 8;
		b[2] = (byte) (n % 256);// 右移8位后对256取余，取次低8位
		n = n >> 8;
		b[1] = (byte) (n % 256);
		b[0] = (byte) ((n >> 8) % 256);
		return b;
	}

}
