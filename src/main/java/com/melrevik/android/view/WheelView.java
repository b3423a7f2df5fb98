/*
 * Draws a vertical picker of text items centred on currentItem and shifted by scrollingOffset.
 * Drags feed doScroll directly; flings and snapping run the animation runnable, which polls the
 * Scroller every 16 ms and passes each position delta to doScroll. doScroll turns accumulated
 * pixels into whole-item changes through setCurrentItem, which notifies change listeners, and
 * keeps the remainder as offset. When motion stops, justify animates the leftover offset to zero
 * or on to the neighbouring item. startScrolling and finishScrolling pair up through
 * isScrollingPerformed to notify scroll listeners.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.melrevik.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向显示几项，中间一项为当前值；手指拖动或快速滑动换项，
 * 松手后对齐到最近的一项。当前项变化时通知 OnWheelChangedListener，
 * 滚动开始和结束时通知 OnWheelScrollListener。
 */
public class WheelView extends View {

	/** 同时可见的项数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画的时长（毫秒） */
	private static final int SCROLLING_DURATION = 400;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int VALUE_TEXT_COLOR = 0xFF222222;
	private static final int LABEL_OFFSET = 8;
	private static final int PADDING = 10;

	/** 文字大小（像素），页面按屏幕宽度设置 */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private final TextPaint itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/** 中间选中项的底框 */
	private Drawable centerDrawable;

	/** 当前项相对中间位置的偏移（像素），向下为正 */
	private int scrollingOffset;
	/**
	 * True between startScrolling and finishScrolling; ensures the started and finished callbacks
	 * fire once per scroll.
	 */
	private boolean isScrollingPerformed;
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private int lastScrollY;
	private final Handler animationHandler = new Handler(Looper.getMainLooper());

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, gestureListener);
		// Long press is disabled so a held finger keeps producing scroll events.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setFakeBoldText(true);
		centerDrawable = context.getResources().getDrawable(R.anim.wheel_val);
		setBackgroundResource(R.anim.wheel_bg);
	}

	/**
	 * 换数据；当前项超出新数据的范围时退到最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Example: currentItem 10 with a new 5-item adapter becomes 4; with an empty adapter it
		// becomes 0. No change listener fires here.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 选中项右边显示的文字，如“年”
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项；超出范围时循环滚轮取模，否则不变
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo keeps negative indexes in range: -1 with 12 items gives (-1 + 12)
			// % 12 = 11.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			// Iterates over a copy so a listener may add listeners during the callback.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	/**
	 * 第 index 项的文字；不循环时超出范围返回 null
	 */
	private String getTextItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = (index % count + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		valuePaint.setTextSize(TEXT_SIZE);
		float maxWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				maxWidth = Math.max(maxWidth, valuePaint.measureText(text));
			}
		}
		if (label != null && label.length() > 0) {
			// The label width is counted twice because the value text is centred: room for the
			// label is reserved on both sides so the value stays in the middle.
			maxWidth += 2 * (LABEL_OFFSET + valuePaint.measureText(label));
		}
		int width = (int) Math.ceil(maxWidth) + 2 * PADDING;
		// Example: default TEXT_SIZE 24 gives 48 px rows and a 240 px tall wheel for five visible
		// items.
		int height = getItemHeight() * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
			centerDrawable.draw(canvas);
		}
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Shifts the baseline so text is vertically centred on y; ascent is negative, so this is
		// half the glyph height.
		float textOffset = -(fm.ascent + fm.descent) / 2;
		float centerX = getWidth() / 2f;
		// Covers half the height plus one row, so partly visible rows at the edges are drawn while
		// scrolling. Example: 240 / 48 = 5, 5 / 2 + 1 = 3, drawing offsets -3 to 3.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			int y = centerY + i * itemHeight + scrollingOffset;
			// 离中间最近的一项用选中颜色
			boolean selected = Math.abs(y - centerY) <= itemHeight / 2;
			canvas.drawText(text, centerX, y + textOffset, selected ? valuePaint : itemsPaint);
		}
		if (label != null && label.length() > 0) {
			String value = getTextItem(currentItem);
			float valueWidth = value == null ? 0 : valuePaint.measureText(value);
			// The same paint draws centred values, so alignment is switched to LEFT for the label
			// and restored right after.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + valueWidth / 2 + LABEL_OFFSET, centerY + textOffset, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		// Snapping runs on release only when the detector didn't consume the event; a fling
		// consumes it and snaps at the end of its own animation.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Stopping mid-animation leaves isScrollingPerformed set, so the drag that follows
			// continues the same scroll without a second started callback.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				animationHandler.removeCallbacks(animation);
				justifying = false;
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is previous minus current position, so it is negated to make downward
			// finger motion a positive offset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int itemHeight = getItemHeight();
			// Fling positions are absolute pixels (item index times height plus offset); the
			// animation only uses differences between successive positions.
			lastScrollY = currentItem * itemHeight + scrollingOffset;
			int maxY = isCyclic ? 0x7FFFFFFF : getItemsCount() * itemHeight;
			int minY = isCyclic ? -maxY : 0;
			// Velocity is negated because the animation applies lastScrollY - currY; a downward
			// fling lowers currY and so yields a positive delta, matching a drag.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
			startScrolling();
			animationHandler.post(animation);
			return true;
		}
	};

	/**
	 * 动画的每一帧：按 Scroller 的位置滚动，停下后对齐
	 */
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			boolean running = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (running && !scroller.isFinished()) {
				animationHandler.postDelayed(this, 16);
			} else if (Math.abs(scrollingOffset) > 0 && !justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	/** 正在做对齐动画 */
	private boolean justifying;

	/**
	 * 滚动 delta 像素（向下为正），越过整项时换当前项
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so moved counts whole items passed in either
		// direction. Example: height 48, offset 100 gives moved 2, pos currentItem - 2 and
		// leftover offset 4.
		int moved = scrollingOffset / itemHeight;
		int pos = currentItem - moved;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// At the first item the wheel stops at item 0 and the excess stays in offset, which
			// the lines below cap at half an item.
			moved = currentItem;
			pos = 0;
		} else if (pos >= count) {
			moved = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - moved * itemHeight;
		if (!isCyclic) {
			// 两端最多拖出半项，松手后弹回
			if (pos == 0 && offset > itemHeight / 2) {
				offset = itemHeight / 2;
			} else if (pos == count - 1 && offset < -itemHeight / 2) {
				offset = -itemHeight / 2;
			}
		}
		// setCurrentItem 会把偏移清零，换项后再放回拖动中的余量
		setCurrentItem(pos);
		scrollingOffset = offset;
		invalidate();
	}

	/**
	 * 对齐到离中间最近的一项
	 */
	private void justify() {
		if (getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		// Rounds to the neighbour only when one exists in that direction; at a non-cyclic end the
		// offset always springs back to zero.
		boolean needToIncrease = offset > 0 ? currentItem > 0 || isCyclic
				: currentItem < getItemsCount() - 1 || isCyclic;
		if (needToIncrease && Math.abs(offset) > itemHeight / 2) {
			// Example: height 48, offset 30 becomes -18; since the animation applies the
			// scroller's movement negated, the wheel moves 18 px more, onto the previous item, and
			// lands at offset 0.
			offset += offset > 0 ? -itemHeight : itemHeight;
		}
		if (offset == 0) {
			finishScrolling();
			return;
		}
		// The scroller starts at 0, so lastScrollY is reset to match and the first delta is
		// measured from there.
		lastScrollY = 0;
		justifying = true;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
		startScrolling();
		animationHandler.post(animation);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
