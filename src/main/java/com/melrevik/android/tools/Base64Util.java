/*
 * Converts strings to and from Base64 using their UTF-8 bytes.
 */
package com.melrevik.android.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 字符串的 Base64 编码与解码（UTF-8）
 */
public class Base64Util {

	/** 编码，null 视为空字符串 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// NO_WRAP keeps the output on one line; decode uses DEFAULT, which accepts line
			// breaks, so either form decodes. Example: "ab" encodes to "YWI=".
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}

	/** 解码，null、空字符串或不是 Base64 时返回空字符串 */
	public static String decode(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
