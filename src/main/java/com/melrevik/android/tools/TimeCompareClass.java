/*
 * Works out flash-sale times from server time strings in yyyy-MM-dd HH:mm:ss form, compared with
 * the device clock. All methods parse through the shared parse helper. Each public method catches
 * any failure, including a null string, and returns a fixed fallback instead of throwing.
 */
package com.melrevik.android.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 秒杀（限时抢购）相关的时间计算。服务器时间格式为 yyyy-MM-dd HH:mm:ss。
 */
public class TimeCompareClass {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 秒杀订单下单后的付款时限（分钟） */
	public static final int SPIKE_PAY_MINUTES = 30;
	/** 倒计时结束时的文字 */
	public static final String END = "已结束";

	private static long parse(String time) throws ParseException {
		// A new formatter is built on every call, and surrounding whitespace is trimmed before
		// parsing.
		return new SimpleDateFormat(FORMAT, Locale.CHINESE).parse(time.trim()).getTime();
	}

	/**
	 * 秒杀订单剩余的付款时间：下单时间起 SPIKE_PAY_MINUTES 分钟内，例如 "29分59秒"，
	 * 超过一小时带小时，例如 "1小时05分00秒"；已超时或下单时间无法解析时返回 "已结束"
	 */
	public static String getCountDownTimeFromServer(String orderTime) {
		long left;
		try {
			// Remaining time is the order time plus 30 minutes minus now. For example, an order at
			// 10:00:00 checked at 10:05:30 leaves 24m30s, which prints "24分30秒".
			left = parse(orderTime) + SPIKE_PAY_MINUTES * 60 * 1000L - new Date().getTime();
		} catch (Exception e) {
			return END;
		}
		if (left <= 0) {
			return END;
		}
		// Integer division drops any partial second, so 59.9 s left shows as 59.
		long seconds = left / 1000;
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.CHINESE, "%d小时%02d分%02d秒", hour, minute, second);
		}
		return String.format(Locale.CHINESE, "%02d分%02d秒", minute, second);
	}

	/**
	 * 按当前时间判断秒杀状态
	 * 
	 * @return 0 未开始，1 进行中，2 已结束；时间无法解析时返回 -1
	 */
	public static int dependingOnTheTimeToDetermineTheState(String startTime, String endTime) {
		try {
			long now = new Date().getTime();
			// The start check comes first, and the bounds are exclusive. At exactly the start time
			// the sale is in progress; at exactly the end time it has ended.
			if (now < parse(startTime)) {
				return 0;
			}
			if (now < parse(endTime)) {
				return 1;
			}
			return 2;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 距离秒杀结束的毫秒数，已结束或时间无法解析时返回 0
	 */
	public static long getCountDownEndSalesTime(String endTime) {
		try {
			// Math.max clamps an end time already past to 0, so callers never see a negative
			// countdown.
			return Math.max(0, parse(endTime) - new Date().getTime());
		} catch (Exception e) {
			return 0;
		}
	}
}
