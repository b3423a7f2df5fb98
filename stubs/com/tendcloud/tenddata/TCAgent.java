/*
 * Stand-in for the TalkingData SDK's TCAgent (analytics). It sends nothing anywhere: every
 * call is accepted and dropped.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TCAgent {
	/** 是否输出日志 */
	public static boolean LOG_ON = true;

	public static void init(Context context, String appId, String channelId) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, Object> kv) {
	}
}
