/*
 * Reuses HotAdapter's keyword list and count but draws each keyword in the product hot-search grid
 * cell. Only getView is overridden.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.HotBean;
import com.lanvevan.android.base.BaseActivity;

import java.util.ArrayList;

/**
 * 商品热门搜索的网格：与 HotAdapter 同一份关键词、同样的构造参数，每格只显示关键词。
 * 数据与计数沿用 HotAdapter，只换成网格的格子布局。
 */
public class HotSearchAdapter extends HotAdapter {

	public HotSearchAdapter(BaseActivity mCurrentActivity,
			ArrayList<HotBean> keywordList, boolean isHistory) {
		super(mCurrentActivity, keywordList, isHistory);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView hotTxt;
		if (convertView == null) {
			// yKuSearchActivity and keywordList are inherited from HotAdapter; the isHistory flag
			// is passed up and not used here.
			convertView = yKuSearchActivity.getLayoutInflater().inflate(
					R.layout.item_hot_search_product, parent, false);
			hotTxt = (TextView) convertView.findViewById(R.id.hotTxt);
			// The cell has only one view, so the TextView itself is the tag rather than a holder
			// object.
			convertView.setTag(hotTxt);
		} else {
			hotTxt = (TextView) convertView.getTag();
		}
		hotTxt.setText(keywordList.get(position).getKeyName());//关键词
		return convertView;
	}
}
