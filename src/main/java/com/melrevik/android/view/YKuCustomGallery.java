/*
 * Image gallery that advances itself: moveTask selects the next position and reschedules itself
 * every AUTO_MOVE_DELAY while auto-move is on. A touch press pauses the timer and release restarts
 * a full interval; detaching cancels it. Item clicks and selection changes are forwarded to the
 * two single-method callbacks with the adapter position.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 首页广告画廊：一次翻一张，可定时自动翻到下一张（最后一张之后回到第一张），
 * 点击和翻页通过 OnItemClick、ItemChange 回调给出适配器里的位置。
 */
public class YKuCustomGallery extends FlingGallery {

	/** 自动翻页的间隔（毫秒） */
	private static final int AUTO_MOVE_DELAY = 3000;

	public interface OnItemClick {
		void click(int position);
	}

	public interface ItemChange {
		void change(int position);
	}

	private OnItemClick onItemClick;
	private ItemChange itemChange;
	/**
	 * Remembered so a touch release can restore the timer to the state it had before the press.
	 */
	private boolean autoMove = false;

	private final Runnable moveTask = new Runnable() {
		@Override
		public void run() {
			// 直接选中下一张，不走 Gallery 的滑动动画：它逐帧用不带延时的 post 重排自己，
			// 在 Robolectric 下主线程空转时会停不下来
			if (getAdapter() != null && getCount() > 1) {
				// Example: with 4 images, position 3 wraps to 0. With one image or none it only
				// reschedules.
				setSelection((getSelectedItemPosition() + 1) % getCount());
			}
			// Reposts every time, so the loop continues until setAutoMove(false), a touch press or
			// detachment removes it.
			postDelayed(this, AUTO_MOVE_DELAY);
		}
	};

	public YKuCustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClick != null) {
					onItemClick.click(position);
				}
			}
		});
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (itemChange != null) {
					// Fires for the timer's setSelection as well as for swipes.
					itemChange.change(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	public void setOnItemChanged(ItemChange itemChange) {
		this.itemChange = itemChange;
	}

	/**
	 * 打开或关闭定时自动翻页
	 */
	public void setAutoMove(boolean autoMove) {
		this.autoMove = autoMove;
		// Removing first means repeated calls never queue two timers.
		removeCallbacks(moveTask);
		if (autoMove) {
			postDelayed(moveTask, AUTO_MOVE_DELAY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手指按住时暂停自动翻页，松开后重新计时
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(moveTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setAutoMove(autoMove);
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(moveTask);
		super.onDetachedFromWindow();
	}
}
