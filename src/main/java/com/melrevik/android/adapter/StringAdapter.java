/*
 * Gives a wheel widget a list of strings through WheelAdapter, reporting the list's size (0 while
 * the list is null) and returning each entry by index.
 */
package com.melrevik.android.adapter;

import com.melrevik.android.view.WheelAdapter;

import java.util.List;

/**
 * The simplest adapter for wheel which uses a list of strings
 */
public class StringAdapter implements WheelAdapter {

	// items
	private List<String> list;
	// length
	private int itemCount = 0;

	public StringAdapter(List<String> list) {
		this.list = list;
	}

	@Override
	public int getItemsCount() {
		
		if (list != null) {
			itemCount = list.size();
		}
		
		return itemCount;
	}

	@Override
	public String getItem(int index) {
		// A null list, or an index at or past the end, yields an empty string instead of throwing.
		if(list != null && list.size() > index){
			return list.get(index).toString();
		}else{
			return "";
		}
	}

	@Override
	public int getMaximumLength() {
		return 0;
	}

}
