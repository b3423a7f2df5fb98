/*
 * Lists search keywords from HotBean entries, one row each, and reuses views through a ViewHolder
 * stored in the tag. In history mode the last row switches to a centered text view and hides the
 * arrow.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.HotBean;
import com.lanvevan.android.base.BaseActivity;

import java.util.ArrayList;

public class HotAdapter extends BaseAdapter {
	ArrayList<HotBean> keywordList;
	BaseActivity yKuSearchActivity;
	/**
	 * When true, the last entry is drawn in the centered style; for example, with five entries
	 * this is position 4.
	 */
	boolean isHistory = false;

	public HotAdapter(BaseActivity mCurrentActivity,
			ArrayList<HotBean> keywordList, boolean isHistory) {
		this.isHistory = isHistory;
		this.yKuSearchActivity = mCurrentActivity;
		this.keywordList = keywordList;
	}

	@Override
	public int getCount() {
		// The list is kept as given, so an empty list shows no rows and later changes appear after
		// a redraw.
		return keywordList.size();
	}

	@Override
	public Object getItem(int position) {
		return keywordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false lets the row use the parent's layout
			// params without adding the row to it.
			convertView = yKuSearchActivity.getLayoutInflater().inflate(
					R.layout.item_hotseach, parent, false);
			holder.hotTxt = (TextView) convertView.findViewById(R.id.hotTxt);
			holder.hotCenterTxt = (TextView) convertView
					.findViewById(R.id.hotCenterTxt);
			holder.arrow_img = (ImageView) convertView
					.findViewById(R.id.arrow_img);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch sets all three visibilities, so a recycled row never keeps the other style.
		if (isHistory && position == keywordList.size() - 1) {
			holder.hotTxt.setVisibility(View.GONE);
			holder.hotCenterTxt.setVisibility(View.VISIBLE);
			holder.arrow_img.setVisibility(View.GONE);
		} else {
			holder.arrow_img.setVisibility(View.VISIBLE);
			holder.hotTxt.setVisibility(View.VISIBLE);
			holder.hotCenterTxt.setVisibility(View.GONE);
		}
		// Both text views get the same name, so switching style only toggles visibility.
		holder.hotCenterTxt.setText(keywordList.get(position).getKeyName());
		holder.hotTxt.setText(keywordList.get(position).getKeyName());
		return convertView;
	}

	class ViewHolder {
		public TextView hotTxt;
		public TextView hotCenterTxt;
		public ImageView arrow_img;
	}
}
