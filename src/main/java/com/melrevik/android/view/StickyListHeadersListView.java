/*
 * Wraps a ListView in a FrameLayout and keeps a pinned header child above it. WrapperAdapter puts
 * every row in a Section that adds the adapter's header view above rows where the header id
 * changes. The list's scroll callback drives updateHeader, which rebuilds the pinned header when
 * the first visible row's section changes or the data changed. It also hides the top row's own
 * header and shifts the pinned header up by how far the next section's first row has entered its
 * height.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrevik.android.R;

/**
 * 分段列表：里面是一个 ListView，每段第一行上面带段头（StickyListHeadersAdapter.getHeaderView）；
 * 滚动时当前段的段头停在列表顶部，被下一段的段头顶上去。顶部段头是真正的子 View，可以点击。
 */
public class StickyListHeadersListView extends FrameLayout {

	private final ListView list;
	/**
	 * When false, updateHeader only hides the pinned header; the in-row section headers stay
	 * visible.
	 */
	private boolean hasStickyHeaders = true;
	private StickyListHeadersAdapter adapter;
	/** 停在顶部的段头 */
	private View header;
	/**
	 * Header id the pinned header was last built for, compared on each scroll to detect a section
	 * change.
	 */
	private long headerId;
	/**
	 * Forces a rebuild on the next updateHeader even when the id is unchanged; set by a new
	 * adapter or any data change.
	 */
	private boolean headerDirty = true;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyListHeadersListView);
		hasStickyHeaders = a.getBoolean(R.styleable.StickyListHeadersListView_hasStickyHeaders, true);
		if (a.hasValue(R.styleable.StickyListHeadersListView_android_divider)) {
			list.setDivider(a.getDrawable(R.styleable.StickyListHeadersListView_android_divider));
		}
		if (a.hasValue(R.styleable.StickyListHeadersListView_android_dividerHeight)) {
			list.setDividerHeight(a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_dividerHeight, 0));
		}
		a.recycle();
		// The list is added first, so the pinned header added later draws on top of it.
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader(firstVisibleItem);
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		headerDirty = true;
		list.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
	}

	/**
	 * 某一行是否是本段的第一行
	 */
	private boolean isSectionStart(int position) {
		// Compares only with the previous row, so rows sharing a header id must be contiguous.
		// Requires a non-null adapter.
		return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
	}

	/**
	 * 让顶部段头对应第一个可见行所在的段，并在下一段的段头到顶时把它往上顶
	 */
	private void updateHeader(int first) {
		if (!hasStickyHeaders || adapter == null || adapter.getCount() == 0 || list.getChildCount() == 0) {
			if (header != null) {
				header.setVisibility(View.GONE);
			}
			return;
		}
		// Clamped so getHeaderId is never asked for a position past the last row.
		first = Math.min(first, adapter.getCount() - 1);
		long id = adapter.getHeaderId(first);
		if (header == null || headerDirty || id != headerId) {
			// Passes the current header as the convert view; an adapter that reuses it returns the
			// same object and no view is removed or re-added.
			View newHeader = adapter.getHeaderView(first, header, this);
			if (newHeader != header) {
				if (header != null) {
					removeView(header);
				}
				addView(newHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				header = newHeader;
			}
			headerId = id;
			headerDirty = false;
			// 这里常在列表排版中途调用，这时加进来或换了内容的段头要自己量好摆好
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			if (width > 0) {
				header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				header.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
						getPaddingTop() + header.getMeasuredHeight());
			}
		}
		header.setVisibility(View.VISIBLE);
		int headerHeight = header.getMeasuredHeight();
		int offset = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// 第一行自己的段头被顶部段头盖住，藏起来以免叠在一起
			if (child instanceof Section) {
				((Section) child).setHeaderVisible(i != 0);
			}
			// Only the first section start below the top row counts, because a non-zero offset
			// stops further checks. Example: header 40 px tall, next section's row top at 25 px
			// gives offset -15, sliding the pinned header up by 15 px.
			if (i > 0 && offset == 0 && first + i < adapter.getCount() && isSectionStart(first + i)) {
				int top = child.getTop() - list.getPaddingTop();
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
			}
		}
		header.setTranslationY(offset);
	}

	/**
	 * 一行：本段第一行时上面放段头，下面是适配器给的行
	 */
	private static class Section extends LinearLayout {
		View header;
		View item;

		Section(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void update(View item, View header) {
			// Items go at the end and headers at index 0, so a header always sits above its row.
			if (this.item != item) {
				removeView(this.item);
				addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				this.item = item;
			}
			if (this.header != header) {
				removeView(this.header);
				if (header != null) {
					addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				this.header = header;
			}
			// Reset to visible because a recycled Section may have been the top row with its
			// header hidden.
			setHeaderVisible(true);
		}

		void setHeaderVisible(boolean visible) {
			int visibility = visible ? View.VISIBLE : View.INVISIBLE;
			// INVISIBLE rather than GONE keeps the row's height, so rows below don't jump when the
			// top row's header is hidden.
			if (header != null && header.getVisibility() != visibility) {
				header.setVisibility(visibility);
			}
		}
	}

	/**
	 * 把段头放进各段第一行的适配器
	 */
	private class WrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter adapter;

		WrapperAdapter(StickyListHeadersAdapter adapter) {
			this.adapter = adapter;
			// Forwards data changes to the list and marks the pinned header dirty so its content
			// is rebuilt on the next scroll callback.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					headerDirty = true;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					headerDirty = true;
					notifyDataSetInvalidated();
				}
			});
		}

		public int getCount() {
			return adapter.getCount();
		}

		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled Section and hands its old item and header back to the adapter as
			// convert views.
			Section section = convertView instanceof Section ? (Section) convertView : new Section(getContext());
			View item = adapter.getView(position, section.item, section);
			// Rows that don't start a section keep null here, which makes update remove any header
			// left over from earlier use.
			View sectionHeader = null;
			if (isSectionStart(position)) {
				sectionHeader = adapter.getHeaderView(position, section.header, section);
			}
			section.update(item, sectionHeader);
			return section;
		}
	}
}
