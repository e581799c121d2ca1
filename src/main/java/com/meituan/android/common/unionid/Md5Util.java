/*
 * Hashes text with MD5 over its UTF-8 bytes and returns 32 lowercase hex characters. It returns ""
 * for null or empty input, or when the digest cannot be created.
 */
package com.meituan.android.common.unionid;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具
 */
public class Md5Util {
	private static final String TAG = Md5Util.class.getSimpleName();

	/**
	 * 返回字符串消息摘要
	 * 
	 * @param input
	 *            字符串
	 * @return 摘要
	 */
	public static String md5Hex(String input) {
		if (TextUtils.isEmpty(input)) {
            return "";
        }
		byte[] result;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			result = digest.digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			Log.d(TAG, e.getMessage(), e);
			return "";
		}
		StringBuilder builder = new StringBuilder(result.length * 2);
		for (byte b : result) {
			// Masking with 0xFF first maps negative bytes to 128..255. toHexString drops leading
			// zeros, so bytes below 0x10 get a 0 prefix: 0x0a becomes "0a", not "a".
			if ((b & 0xFF) < 0x10)
				builder.append("0");
			builder.append(Integer.toHexString(b & 0xFF));
		}
		return builder.toString();
	}
}
