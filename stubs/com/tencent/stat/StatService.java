/*
 * Stand-in for the Tencent MTA SDK's StatService (analytics). Events are accepted and dropped.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}
}
