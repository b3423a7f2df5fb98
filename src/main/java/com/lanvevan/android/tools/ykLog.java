/*
 * Thin wrapper over android.util.Log that drops every message unless the application's debug flag
 * is set. String.valueOf turns a null message into the text "null" instead of failing.
 */
package com.lanvevan.android.tools;

import android.util.Log;

import com.lanvevan.android.base.AbsInitApplication;

/**
 * 日志输出工具，只在调试模式（AbsInitApplication.isDebug，由应用的日志开关设置）下输出
 */
public class ykLog {

	/**
	 * 只传信息时使用的默认标签
	 */
	private static final String TAG = "ykLog";

	public static void e(String msg) {
		// The one-argument form logs at error level under the fixed default tag.
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (AbsInitApplication.isDebug)
			Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (AbsInitApplication.isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (AbsInitApplication.isDebug)
			Log.i(tag, String.valueOf(msg));
	}
}
