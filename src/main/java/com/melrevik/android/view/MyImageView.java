/*
 * Image view that stretches its drawable to the view's exact bounds via FIT_XY, ignoring aspect
 * ratio.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片轮转画廊（GalleryAdapter）的单元格：铺满单元格显示图片。
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}
}
