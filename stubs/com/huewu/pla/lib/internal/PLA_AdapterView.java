/*
 * Stand-in for PLA_AdapterView of the PinterestLikeAdapterView library (com.huewu.pla): a small
 * multi-column AdapterView. It makes a View for every adapter position (giving back the old
 * View of that position as convertView when the data change) and puts each one, at the column
 * width, at the foot of the shortest column (a staggered grid). The column count is the
 * plaColumnNumber attribute (default 2). Scrolling and positioning are left to subclasses.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.melrevik.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private final int mColumnCount;
	private T mAdapter;
	private OnItemClickListener mOnItemClickListener;
	/** 每个 adapter 位置的 View 及其类型 */
	private final List<View> mItemViews = new ArrayList<View>();
	private final List<Integer> mItemTypes = new ArrayList<Integer>();
	/** measureItems 算出的各 item 相对位置 */
	private int[] mItemLeft = new int[0], mItemTop = new int[0];
	private int mColumnWidth;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		mColumnCount = Math.max(1, a.getInt(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2));
		a.recycle();
	}

	public T getAdapter() {
		return mAdapter;
	}

	public void setAdapter(T adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// 换了 adapter，旧 View 不再复用
		for (View view : mItemViews) {
			removeView(view);
		}
		mItemViews.clear();
		mItemTypes.clear();
		fillItems();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	/** (x, y) 为本 View 内容坐标；返回该处 item 的位置，没有则 -1 */
	public int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		for (int i = 0; i < mItemViews.size(); i++) {
			View view = mItemViews.get(i);
			view.getHitRect(frame);
			if (view.getVisibility() != GONE && frame.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	protected View getItemView(int position) {
		return mItemViews.get(position);
	}

	/** 按 adapter 重建 item View，同位置同类型的旧 View 作 convertView */
	private void fillItems() {
		List<View> oldViews = new ArrayList<View>(mItemViews);
		List<Integer> oldTypes = new ArrayList<Integer>(mItemTypes);
		for (View view : oldViews) {
			removeView(view);
		}
		mItemViews.clear();
		mItemTypes.clear();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convert = i < oldViews.size() && oldTypes.get(i) == type ? oldViews.get(i) : null;
			View view = mAdapter.getView(i, convert, this);
			mItemViews.add(view);
			mItemTypes.add(type);
			addView(view);
		}
		requestLayout();
	}

	/** 以列宽量出各 item 并排入最短的列，返回最高列的高度 */
	protected int measureItems(int width) {
		mColumnWidth = width / mColumnCount;
		int[] columnHeights = new int[mColumnCount];
		int count = mItemViews.size();
		mItemLeft = new int[count];
		mItemTop = new int[count];
		int widthSpec = MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int tallest = 0;
		for (int i = 0; i < count; i++) {
			View view = mItemViews.get(i);
			if (view.getVisibility() == GONE) {
				continue;
			}
			view.measure(widthSpec, heightSpec);
			int column = 0;
			for (int c = 1; c < mColumnCount; c++) {
				if (columnHeights[c] < columnHeights[column]) {
					column = c;
				}
			}
			mItemLeft[i] = column * mColumnWidth;
			mItemTop[i] = columnHeights[column];
			columnHeights[column] += view.getMeasuredHeight();
			tallest = Math.max(tallest, columnHeights[column]);
		}
		return tallest;
	}

	/** 按 measureItems 的结果摆放各 item，(left, top) 为第一行左上角 */
	protected void layoutItems(int left, int top) {
		for (int i = 0; i < mItemViews.size() && i < mItemLeft.length; i++) {
			View view = mItemViews.get(i);
			if (view.getVisibility() != GONE) {
				int l = left + mItemLeft[i], t = top + mItemTop[i];
				view.layout(l, t, l + mColumnWidth, t + view.getMeasuredHeight());
			}
		}
	}
}
