/*
 * FlingGallery subclass that adds nothing beyond the constructor used for XML inflation.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 晒单详情的图片画廊，一次翻一张。
 */
public class MyGallery extends FlingGallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
