/*
 * Supplies a wheel with the integers from minValue to maxValue inclusive, turned into strings on
 * demand, without building a list.
 */
package com.melrevik.android.adapter;

import com.melrevik.android.view.WheelAdapter;

/**
 * 数字滚轮 Adapter：依次显示 minValue 到 maxValue（含两端）的整数，第 index 项为 minValue + index
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// For 1 to 12 this gives 12; if maxValue is below minValue the count is zero or negative.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// 超出范围时返回空字符串，与 StringAdapter 一致
		if (index >= 0 && index < getItemsCount()) {
			// With minValue 1990, index 5 gives "1995".
			return Integer.toString(minValue + index);
		}
		return "";
	}

	@Override
	public int getMaximumLength() {
		// 最长的文字出现在两端之一（负数带符号）
		return Math.max(Integer.toString(maxValue).length(),
				Integer.toString(minValue).length());
	}

}
