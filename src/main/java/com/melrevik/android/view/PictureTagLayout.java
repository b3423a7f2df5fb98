/*
 * Overlays one editable, draggable tag on a picture. A touch on empty space that moves less than
 * CLICK_LIMIT pixels records its point and asks the listener to add a tag. The page then calls
 * addTextfirst or addTextTwo, which inflate the tag at that point if none exists. A touch that
 * starts inside the tag drags it by translation, clamped to the layout's bounds, and every layout
 * pass clamps it again. Only one tag exists at a time; removeTag clears it so the next text call
 * inflates a fresh one.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 晒单图片上的标签层：点空白处记下位置并通过 AddTagListener 请页面去编辑标签，
 * 编辑好的文字（第一行 addTextfirst，其余各行 addTextTwo）显示在点过的位置；标签可以拖动。
 */
public class PictureTagLayout extends RelativeLayout implements View.OnTouchListener {

	/** 点击和拖动的分界（像素） */
	private static final int CLICK_LIMIT = 5;

	public interface AddTagListener {
		void addTag();
	}

	private AddTagListener addTagListener;
	/** 当前的标签（picturetagview），没有时为 null */
	private View tagView;
	/** 下一个标签放的位置 */
	private int tagX, tagY;
	/** 正在拖动的标签 */
	private View touchView;
	/**
	 * startX and startY hold the previous move position for incremental dragging; downX and downY
	 * keep the press point for the click test on release.
	 */
	private int startX, startY, downX, downY;

	public PictureTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public void setAddTagListener(AddTagListener addTagListener) {
		this.addTagListener = addTagListener;
	}

	/**
	 * 去掉当前的标签
	 */
	public void removeTag() {
		if (tagView != null) {
			removeView(tagView);
			tagView = null;
		}
	}

	/**
	 * 标签的第一行
	 */
	public void addTextfirst(String text) {
		((TextView) obtainTag().findViewById(R.id.tvPictureTagLabel)).setText(text);
	}

	/**
	 * 在标签的第二块里追加一行
	 */
	public void addTextTwo(String text) {
		TextView down = (TextView) obtainTag().findViewById(R.id.tvPictureTagLabel_down);
		CharSequence old = down.getText();
		// Example: existing "A" plus "B" becomes "A\nB"; an empty label simply takes the new text.
		down.setText(old == null || old.length() == 0 ? text : old + "\n" + text);
		down.setVisibility(View.VISIBLE);
	}

	/**
	 * 取当前标签，没有就在记下的位置新建一个
	 */
	private View obtainTag() {
		if (tagView == null) {
			tagView = LayoutInflater.from(getContext()).inflate(R.layout.picturetagview, this, false);
			// 标签排在左上角，用位移放到点过的位置，这样排版时不会被挤窄
			addView(tagView);
			// tagX and tagY are read only when the tag is created, so a tag already shown stays
			// put when a later empty-space click records a new point.
			tagView.setTranslationX(tagX);
			tagView.setTranslationY(tagY);
		}
		return tagView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = startX = x;
			downY = startY = y;
			touchView = null;
			// getX and getY include translation, so the hit test matches where the dragged tag is
			// actually drawn.
			if (tagView != null && x >= tagView.getX() && x < tagView.getX() + tagView.getWidth()
					&& y >= tagView.getY() && y < tagView.getY() + tagView.getHeight()) {
				touchView = tagView;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchView != null) {
				// Adds only the delta since the previous move event, so a position clamped by
				// keepInside is not undone on the next move.
				touchView.setTranslationX(touchView.getTranslationX() + x - startX);
				touchView.setTranslationY(touchView.getTranslationY() + y - startY);
				keepInside(touchView);
				startX = x;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 点在空白处（没有拖动）才去添加标签
			if (touchView == null && Math.abs(x - downX) < CLICK_LIMIT && Math.abs(y - downY) < CLICK_LIMIT) {
				tagX = x;
				tagY = y;
				if (addTagListener != null) {
					addTagListener.addTag();
				}
			}
			touchView = null;
			break;
		}
		// Always consumes the event so MOVE and UP keep arriving after DOWN.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (tagView != null) {
			keepInside(tagView);
		}
	}

	/**
	 * 把标签挪回图片范围内
	 */
	private void keepInside(View view) {
		// Limits on translation: -getLeft keeps the left edge at 0 and maxX keeps the right edge
		// at the layout width. Example: layout 500 wide, tag 100 wide at left 0 allows translation
		// 0 to 400.
		float maxX = getWidth() - view.getWidth() - view.getLeft();
		float maxY = getHeight() - view.getHeight() - view.getTop();
		view.setTranslationX(Math.max(-view.getLeft(), Math.min(view.getTranslationX(), maxX)));
		view.setTranslationY(Math.max(-view.getTop(), Math.min(view.getTranslationY(), maxY)));
	}
}
