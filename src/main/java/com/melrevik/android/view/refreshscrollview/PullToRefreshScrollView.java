/*
 * Puts a plain ScrollView under the pull-down header and allows pulling only while that ScrollView
 * is scrolled to its very top (scrollY 0).
 */
package com.melrevik.android.view.refreshscrollview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView，内容放进 getRefreshableView()。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}
}
