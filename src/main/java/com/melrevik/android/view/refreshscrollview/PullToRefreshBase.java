/*
 * Stacks a refresh header above a child view made by the subclass, in a vertical LinearLayout, and
 * hides the header with a negative top padding equal to its measured height. Touches first pass
 * through onInterceptTouchEvent, which takes the gesture once the child reports it is at the top
 * and the finger has moved past the touch slop. onTouchEvent then scrolls the whole layout by a
 * fraction of the finger movement and sets the header state from how far it is pulled. On release
 * the header either springs back or, if pulled past its content height, enters REFRESHING, parks
 * at that height and calls the listener after the spring-back time. It stays REFRESHING until
 * onPullDownRefreshComplete resets it and scrolls back to 0.
 */
package com.melrevik.android.view.refreshscrollview;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 下拉刷新的容器：上面是藏起来的刷新头部，下面是可刷新的 View（由子类创建）。
 * 可刷新的 View 滚到顶后继续下拉就拉出头部，拉过头部高度松手即开始刷新并回调 OnRefreshListener，
 * 刷新完成后调用 onPullDownRefreshComplete 收回头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的回调
	 */
	public interface OnRefreshListener<V extends View> {
		/**
		 * 下拉松手后开始刷新
		 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/**
		 * 上拉加载（本控件没有上拉加载的尾部，不会回调）
		 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离和头部拉出距离之比，越大越难拉 */
	private static final float OFFSET_RADIO = 2.5f;
	/** 头部回弹的时长（毫秒） */
	private static final int SCROLL_DURATION = 150;

	/**
	 * May be null; a release past the threshold then still shows REFRESHING in the header, but
	 * nobody is called.
	 */
	private OnRefreshListener<T> refreshListener;
	private final HeaderLayout headerLayout;
	/** 整个头部的高度，平时用负的上边距藏起来 */
	private int headerHeight;
	private final T refreshableView;
	/**
	 * Minimum finger travel in pixels before onInterceptTouchEvent can take a move away from the
	 * child.
	 */
	private final int touchSlop;
	/**
	 * Base for the next delta; onInterceptTouchEvent only moves it once the slop is passed, so its
	 * first delta is measured from the down point.
	 */
	private float lastMotionY;
	/**
	 * True while this layout owns the current gesture; cleared on down, up, cancel, or when the
	 * child leaves the top mid-gesture.
	 */
	private boolean isHandledTouchEvent = false;
	/**
	 * Kept so a new spring-back can stop the running one first.
	 */
	private SmoothScrollRunnable smoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new HeaderLayout(context);
		// Called from the constructor, so a subclass must not rely on its own field initializers
		// inside createRefreshableView; they have not run yet.
		refreshableView = createRefreshableView(context);
		// First child, so it sits above the refreshable view; WRAP_CONTENT lets onMeasure read its
		// natural height.
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 占满头部以外的高度，头部藏起来后正好是整个控件的高度
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/**
	 * 创建可刷新的 View
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * 可刷新的 View 是否已到顶，可以开始下拉
	 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 头部显示的最后更新时间，空字符串时不显示“最后更新时间”
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
	}

	/**
	 * 刷新完成：收回头部
	 */
	public void onPullDownRefreshComplete() {
		// Only a header in REFRESHING is collapsed; at any other time this does nothing.
		if (isPullRefreshing()) {
			headerLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	private boolean isPullRefreshing() {
		return headerLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先量出头部高度，用负的上边距把头部藏到顶上
		headerLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = headerLayout.getMeasuredHeight();
		// Padding is only rewritten when the header height changed or the top padding no longer
		// matches it, so repeated measure passes leave it alone.
		if (height != headerHeight || getPaddingTop() != -height) {
			headerHeight = height;
			setPadding(getPaddingLeft(), -height, getPaddingRight(), getPaddingBottom());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Up or cancel ends any taken-over gesture and lets the child get the event.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isHandledTouchEvent = false;
			return false;
		}
		// Once taken, every later event of the gesture goes straight to onTouchEvent without
		// asking the child again.
		if (action != MotionEvent.ACTION_DOWN && isHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - lastMotionY;
			// Small moves or a child not at the top leave the gesture with the child; with a slop
			// of 8 px a 5 px move changes nothing and lastMotionY stays at the down point.
			if (Math.abs(deltaY) > touchSlop && isReadyForPullDown()) {
				lastMotionY = event.getY();
				// 到顶后往下拉，或头部已拉出来时往上推，都由这里接手
				isHandledTouchEvent = getScrollY() < 0 || deltaY > 0;
			}
			break;
		}
		return isHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - lastMotionY;
			lastMotionY = event.getY();
			if (isReadyForPullDown()) {
				// A 50 px finger move shifts the header 20 px.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				return true;
			}
			// If the child scrolls away from the top mid-gesture, the gesture is given up and must
			// be taken again in onInterceptTouchEvent.
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isHandledTouchEvent) {
				isHandledTouchEvent = false;
				// startRefreshing runs before resetHeaderLayout so the state is already REFRESHING
				// and the header parks at its content height instead of collapsing.
				if (headerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startRefreshing();
				}
				resetHeaderLayout();
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 拉出（delta 为正）或推回头部
	 */
	private void pullHeaderLayout(float delta) {
		// Pushing up is clamped so the header never scrolls past hidden: scrollY -30 with delta
		// -40 would reach +10, so it goes to 0.
		if (delta < 0 && getScrollY() - delta >= 0) {
			scrollTo(0, 0);
			return;
		}
		// scrollY is negative while the header shows, so a positive delta makes it more negative.
		scrollBy(0, -(int) delta);
		// During a refresh the header can still be moved, but its state stays REFRESHING.
		if (!isPullRefreshing()) {
			int scrollY = Math.abs(getScrollY());
			int contentSize = headerLayout.getContentSize();
			// Ratio of pulled distance to content height; 0 while the content has no measured
			// height.
			headerLayout.onPull(contentSize == 0 ? 0 : scrollY / (float) contentSize);
			// Strictly greater: with a content height of 60, a 60 px pull still says pull, 61 px
			// says release.
			headerLayout.setState(scrollY > contentSize ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
		}
	}

	/**
	 * 松手后头部回到该在的位置：刷新中停在头部内容的高度，否则收回
	 */
	private void resetHeaderLayout() {
		int contentSize = headerLayout.getContentSize();
		// A refreshing header pulled beyond its content returns to exactly the content height,
		// e.g. -100 to -60; one pulled less stays where it is.
		if (isPullRefreshing() && Math.abs(getScrollY()) > contentSize) {
			smoothScrollTo(-contentSize);
		} else if (!isPullRefreshing()) {
			smoothScrollTo(0);
		}
	}

	private void startRefreshing() {
		// A second release during a refresh neither restarts it nor calls the listener again.
		if (isPullRefreshing()) {
			return;
		}
		headerLayout.setState(ILoadingLayout.State.REFRESHING);
		// Without a listener the header shows REFRESHING until onPullDownRefreshComplete.
		if (refreshListener != null) {
			// 等头部回弹到位再回调
			postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	private void smoothScrollTo(int newScrollY) {
		// Stopping the old animation first keeps two runnables from scrolling at once.
		if (smoothScrollRunnable != null) {
			smoothScrollRunnable.stop();
		}
		// At the target already, nothing is posted and the old animation is just stopped.
		if (getScrollY() != newScrollY) {
			smoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY);
			post(smoothScrollRunnable);
		}
	}

	/**
	 * 头部的平滑滚动
	 */
	private class SmoothScrollRunnable implements Runnable {
		/**
		 * The default DecelerateInterpolator maps t to 1-(1-t)^2: fast at first, slowing at the
		 * end.
		 */
		private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
		private final int from, to;
		/**
		 * -1 means no frame yet; the clock starts at the first frame, not at construction.
		 */
		private long startTime = -1;
		private boolean running = true;

		SmoothScrollRunnable(int from, int to) {
			this.from = from;
			this.to = to;
		}

		@Override
		public void run() {
			// Lets a frame that was already dequeued when stop ran do nothing.
			if (!running) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (startTime == -1) {
				startTime = now;
			}
			// Clamped to 1 so the last frame lands exactly on to. From -100 to -60 at 75 ms:
			// fraction 0.5, interpolated 0.75, scrollY -100 + 30 = -70.
			float fraction = Math.min(1f, (now - startTime) / (float) SCROLL_DURATION);
			scrollTo(0, from + Math.round((to - from) * interpolator.getInterpolation(fraction)));
			if (fraction < 1f) {
				// Reposts itself every 16 ms until the duration has passed.
				postDelayed(this, 16);
			}
		}

		void stop() {
			running = false;
			// Drops frames that are still queued.
			removeCallbacks(this);
		}
	}

	/**
	 * 刷新头部（布局 R.anim.pull_to_refresh_header）：箭头、提示文字、最后更新时间、刷新中的进度圈
	 */
	private static class HeaderLayout extends FrameLayout implements ILoadingLayout {
		private final View content;
		private final View arrow;
		private final View progressBar;
		private final TextView hint;
		private final TextView time;
		private final TextView timeTitle;
		private final Animation rotateUp, rotateDown;
		/**
		 * NONE differs from every state set later, so the constructor's setState(RESET) applies
		 * the RESET views.
		 */
		private State state = State.NONE;

		HeaderLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.anim.pull_to_refresh_header, this, true);
			content = findViewById(R.id.pull_to_refresh_header_content);
			arrow = findViewById(R.id.pull_to_refresh_header_arrow);
			progressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
			hint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
			time = (TextView) findViewById(R.id.pull_to_refresh_header_time);
			timeTitle = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
			// fillAfter keeps the arrow at its end angle; rotateUp flips it on entering
			// RELEASE_TO_REFRESH, rotateDown flips it back.
			rotateUp = rotate(0f, -180f);
			rotateDown = rotate(-180f, 0f);
			setState(State.RESET);
		}

		private static Animation rotate(float from, float to) {
			Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(SCROLL_DURATION);
			animation.setFillAfter(true);
			return animation;
		}

		void setLastUpdatedLabel(CharSequence label) {
			// INVISIBLE rather than GONE keeps the title's space in the layout.
			timeTitle.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
			time.setText(label);
		}

		@Override
		public int getContentSize() {
			// The pull threshold; falls back to the whole header's height when the layout has no
			// content view.
			return content != null ? content.getMeasuredHeight() : getMeasuredHeight();
		}

		@Override
		public State getState() {
			return state;
		}

		@Override
		public void onPull(float scale) {
			// 箭头只在状态切换时转向，不随拉动比例变化
		}

		@Override
		public void setState(State newState) {
			// Same-state calls return early, so move events that keep the state do not restart the
			// arrow animation.
			if (state == newState) {
				return;
			}
			State oldState = state;
			state = newState;
			switch (newState) {
			case RESET:
			case PULL_TO_REFRESH:
				arrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				// Only a return from RELEASE_TO_REFRESH turns the arrow back down; from REFRESHING
				// or NONE it is just cleared to its resting angle.
				if (oldState == State.RELEASE_TO_REFRESH) {
					arrow.startAnimation(rotateDown);
				} else {
					arrow.clearAnimation();
				}
				hint.setText(R.string.pull_to_refresh_header_hint_normal);
				break;
			case RELEASE_TO_REFRESH:
				arrow.startAnimation(rotateUp);
				hint.setText(R.string.pull_to_refresh_header_hint_ready);
				break;
			case REFRESHING:
				// Clears the flipped angle so the arrow is upright when it shows again.
				arrow.clearAnimation();
				arrow.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				hint.setText(R.string.pull_to_refresh_header_hint_loading);
				break;
			default:
				break;
			}
		}
	}
}
