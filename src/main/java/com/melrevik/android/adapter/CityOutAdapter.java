/*
 * Adapts a list of CityList search results to rows that show only the city name. It reuses the
 * city list's row layout with the header text hidden.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.CityList;

import java.util.List;

/**
 * 城市搜索结果 Adapter。列表由调用方持有，改动后 notify 即显示
 */
public class CityOutAdapter extends BaseAdapter {

	private Activity activity;

	private List<CityList> list;

	private ItemHolder item;

	public CityOutAdapter(Activity activity, List<CityList> list) {
		this.activity = activity;
		// getCount reads this list on each call, so the caller must notify after any change.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_citytest, parent, false);
			item = new ItemHolder();
			item.cityName = (TextView) convertView.findViewById(R.id.cityName);
			// 搜索结果里只有城市，没有分组标题
			convertView.findViewById(R.id.word).setVisibility(View.GONE);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		item.cityName.setText(list.get(position).getCityName());//城市名称
		return convertView;
	}

	class ItemHolder {
		public TextView cityName;
	}
}
