/*
 * Stand-in for the Google Analytics v3 SDK's EasyTracker: one tracker per process that takes
 * screen starts/stops and hits and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker implements Tracker {
	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	@Override
	public void send(Map<String, String> params) {
	}
}
