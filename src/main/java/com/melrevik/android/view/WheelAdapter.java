/*
 * Supplies a wheel's item count, each item's text by index, and the maximum length.
 */
package com.melrevik.android.view;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
