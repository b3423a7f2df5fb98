/*
 * ScrollView subclass with only the XML-inflation constructor; all scrolling and touch
 * interception is inherited unchanged.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页内容的滚动区；首页的广告画廊按手势方向用 requestDisallowInterceptTouchEvent 决定由谁处理滑动。
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
