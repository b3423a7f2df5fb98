/*
 * List that measures to the full height of all its rows, so an enclosing scroll container scrolls
 * it; the shift keeps the size within the 30 bits a MeasureSpec can hold.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 或列表行里的 ListView：按全部内容的高度测量，不再自己滚动。
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加上最大尺寸，让它量出所有子项的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Only the height spec is replaced; the parent's width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
