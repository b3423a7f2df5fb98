/*
 * Stand-in for the Google Analytics v3 SDK's Tracker: something that takes hits.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {

	void send(Map<String, String> params);
}
