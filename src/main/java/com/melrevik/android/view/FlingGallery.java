/*
 * Turns a fling of any speed into a single step to the previous or next item, done by sending the
 * gallery a left or right key press.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 一次只翻一张的画廊：快速滑动时不按速度滚过多张，只移到相邻的一项。
 */
public class FlingGallery extends Gallery {

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 手指向右滑看上一张，向左滑看下一张
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true consumes the fling, so the default velocity-based scroll across several
		// items never runs.
		return true;
	}
}
