/*
 * Shows an image in its own WindowManager window. The user can drag it vertically, and on release
 * it snaps to the left or right screen edge. It reports a click when the finger lifts near where
 * it went down. A touch records the down point, moves the window on every move event, then on up
 * decides between click and drag and snaps x. show and hide add and remove the window, and
 * setVisibility routes through them. The one-argument constructor calls initView, which fetches
 * the window manager and screen width; the attribute constructor does not call it.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melrevik.android.R;
import com.lanvevan.android.tools.ykLog;

public class FloatView extends ImageView {
	private WindowManager windowManager;

	/**
	 * These params are handed to addView and reused by every position update, so edits to x and y
	 * take effect on the next updateViewLayout.
	 */
	private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

	private float x;

	private float y;

	private int screenWidth;

	private int imgId = R.drawable.ic_launcher;

	// 触屏监听
	private float mTouchY;
	private int startX,startY;
	private View.OnClickListener mClickListener;

	private int controlledSpace = 0;
		
	public FloatView(Context c) {
		super(c);
		initView(c);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(Context c) {
		windowManager = (WindowManager) c.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		setImageResource(imgId);
	}

	@Override
	public void setImageResource(int resId) {
		this.imgId = resId;
		super.setImageResource(resId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// frame.top serves as the status bar height. Raw y minus this value measures from below
		// the status bar.
		int statusBarHeight = frame.top;
		
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取相对View的坐标，即以此View左上角为原点
			float tempX = event.getX();
			// This is the finger's offset inside the view. updateViewPosition subtracts it so the
			// view keeps the same spot under the finger.
			mTouchY = event.getY();
			startX=(int)event.getRawX();
			startY=(int)event.getRawY() - statusBarHeight;
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// A release counts as a click if it is within controlledSpace plus statusBarHeight on
			// each axis. For example, with 0 and 50, moving 30 pixels both ways still fires it.
			if( Math.abs(x-startX)<controlledSpace+statusBarHeight
					&&Math.abs(y-startY)<controlledSpace+statusBarHeight
					&& mClickListener != null )
			{
				mClickListener.onClick(this);
			}
			ykLog.i("tag", "x="+x+" startX="+startX+" y="+y+" startY="+startY);
			// 根据松开时x轴的位置，把x设为屏幕左边或右边
			if (x <= screenWidth / 2) {
				x = 0;
			} else {
				x = screenWidth;
			}
			windowManagerParams.x = (int) x;
			updateViewPosition();
			
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * This flag prevents adding the window twice or removing a window that is not attached.
	 */
	boolean isShow = false;

	/**
	 * 悬浮框的窗口已存在时，从WindowManager中移除
	 */
	public void hide() {
		if (isShow) {
			windowManager.removeView(this);
			isShow = false;
		}
	}

	/**
	 * 悬浮框窗口不存在时，向WindowManager中添加
	 */
	public void show() {
		if (!isShow) {
			windowManager.addView(this, windowManagerParams);
			isShow = true;
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener is kept here instead of passed to super, so only the release test in
		// onTouchEvent fires it.
		mClickListener = l;
	}

	private void updateViewPosition() {
		// x is set only when the view snaps on release, so dragging moves it vertically.
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams);
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == android.view.View.VISIBLE) {
			show();
		} else {
			hide();
		}
		super.setVisibility(visibility);
	}

}
