/*
 * Lets a vertical scroll area hold a horizontal gallery. The parent only intercepts the touch
 * while the vertical distance of the drag so far is at least the horizontal distance.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 商品详情的滚动区：只有竖向滑动多于横向时才拦截触摸，横向滑动留给里面的图片画廊。
 */
public class CustomScrollView extends ScrollView {

	/**
	 * Totals of the distance moved since the last ACTION_DOWN, together with the last position
	 * seen.
	 */
	private float xDistance, yDistance, lastX, lastY;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts counting from zero.
			xDistance = yDistance = 0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - lastX);
			yDistance += Math.abs(curY - lastY);
			lastX = curX;
			lastY = curY;
			// 横向为主的滑动不拦截
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
