/*
 * Shows one button per color in a product's SKU list and highlights the one at the index given by
 * setPos. The index starts at 0, so the first color is highlighted until it is changed. setSkuList
 * must be called before the adapter is attached, because getCount reads the array directly.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.DetailsSkuList;

public class ProDetColorAdapter extends BaseAdapter {
	private Activity activity;
	private DetailsSkuList[] skuList;
	private int pos = 0;

	public ProDetColorAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public int getCount() {
		return skuList.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * There is no holder, so child views are looked up on every bind. Both the highlighted and the
	 * plain style are applied each time, so a recycled view never keeps the previous highlight.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_filter, null);
		}
		TextView btnName = (TextView) convertView.findViewById(R.id.btnName);
		RelativeLayout btnBg = (RelativeLayout) convertView.findViewById(R.id.btn_bg);
		btnName.setText(skuList[position].getColorName());
		if (pos == position) {
			btnName.setTextColor(activity.getResources().getColor(R.color.green));
			btnBg.setBackgroundResource(R.drawable.shaixuan_btn_yanse_selected);
		}else {
			btnName.setTextColor(activity.getResources().getColor(R.color.darkgray));
			btnBg.setBackgroundResource(R.drawable.shaixuan_btn_yanse_normal);
		}
		return convertView;
	}

	public void setSkuList(DetailsSkuList[] skuList) {
		this.skuList = skuList;
	}

	/**
	 * Takes effect only when the list redraws, for example after notifyDataSetChanged.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

}
