/*
 * Gives the current time truncated to whole seconds, as milliseconds.
 */
package com.melrevik.android.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUitl {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间（精确到秒）的毫秒数：当前时间按 yyyy-MM-dd HH:mm:ss 格式化后再转回毫秒，
	 * 末三位为 0，去掉末三位即为秒级时间戳
	 */
	public static long getStringToDate() throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINESE);
		// Formatting and parsing again drops the milliseconds, e.g. 12:00:00.789 becomes the value
		// for 12:00:00.000.
		return sdf.parse(sdf.format(new Date())).getTime();
	}
}
