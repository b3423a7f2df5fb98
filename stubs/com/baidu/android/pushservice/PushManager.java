/*
 * Stand-in for the Baidu push SDK's PushManager. There is no push server: when the settings
 * stub.push.userId and stub.push.channelId name this device's push binding, startWork hands them to
 * the app's receiver of ACTION_RECEIVE as the SDK's bind answer would; otherwise nothing is received.
 */
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	public static void startWork(Context context, int loginType, String apiKey) {
		String userId = System.getProperty("stub.push.userId", "");
		String channelId = System.getProperty("stub.push.channelId", "");
		if (userId.length() > 0 && channelId.length() > 0) {
			context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
					.putExtra("user_id", userId).putExtra("channel_id", channelId));
		}
	}

	/**
	 * Does nothing in this stub, whereas the Baidu SDK stops the app's push service.
	 */
	public static void stopWork(Context context) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}

	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
