/*
 * Fling gallery that, once a drag is more horizontal than vertical, stops its parent from
 * intercepting the rest of the gesture, so horizontal swipes page images while vertical drags
 * still reach the outer scroller.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 商品详情顶部的图片画廊，一次翻一张；横向拖动时不让外层的滚动区抢走手势。
 */
public class ProductDetGallery extends FlingGallery {

	public ProductDetGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
