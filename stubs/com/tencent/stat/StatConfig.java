/*
 * Stand-in for the Tencent MTA SDK's StatConfig (analytics settings). Nothing is reported, so
 * the key is not needed.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

	public static void setAppKey(Context context, String key) {
	}
}
