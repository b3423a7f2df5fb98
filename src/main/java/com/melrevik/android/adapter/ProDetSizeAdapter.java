/*
 * Shows a product's sizes as buttons in the same item layout as the color buttons, in three
 * states: out of stock, selected and normal. A size whose stock string is exactly "0" is greyed
 * and struck through whatever the selection is. Otherwise the index from setPos gets the selected
 * style, and its default of -1 selects nothing.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.SizeList;

public class ProDetSizeAdapter extends BaseAdapter {
	private Activity activity;
	private SizeList[] sizeList;
	private int pos = -1;

	public ProDetSizeAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public int getCount() {
		return sizeList.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_filter, null);
		}
		TextView btnName = (TextView) convertView.findViewById(R.id.btnName);
		RelativeLayout btnBg = (RelativeLayout) convertView.findViewById(R.id.btn_bg);
		btnName.setText(sizeList[position].getSizeName());
		// Stock is compared as text, so "00" or a null stock is treated as in stock.
		if ("0".equals(sizeList[position].getStock())) {
			btnName.setTextColor(activity.getResources().getColor(R.color.darkgray));
			btnBg.setBackgroundResource(R.drawable.common_input_shuru_unable);
			// setFlags replaces every paint flag, which is why the other branches reset to
			// anti-alias alone; without that, a recycled view would keep the strike-through.
			btnName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {

			if (pos == position) {
				btnName.setTextColor(activity.getResources().getColor(R.color.green));
				btnBg.setBackgroundResource(R.drawable.common_input_shuru_selected);
				btnName.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			} else {
				btnName.setTextColor(activity.getResources().getColor(R.color.darkgray));
				btnBg.setBackgroundResource(R.drawable.common_input_shuru_normal);
				btnName.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			}
		}

		return convertView;
	}

	public void setSizeList(SizeList[] sizeList) {
		this.sizeList = sizeList;
	}

	/**
	 * Nothing stops pos pointing at an out-of-stock size, and such a row still draws in the
	 * out-of-stock style.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

}
