/*
 * Callbacks for when a wheel starts and finishes scrolling.
 */
package com.melrevik.android.view;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
