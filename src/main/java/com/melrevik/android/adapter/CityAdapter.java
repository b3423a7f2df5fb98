/*
 * Adapts a list of CityBean to a single-column list where each entry is either a section header or
 * a city. The same row layout holds both, and getView picks which text view to show from the
 * bean's state. Row views are reused through a holder kept in the view tag.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.CityBean;

import java.util.List;

/**
 * 城市列表 Adapter：state 为 1 的行是分组标题（当前城市、热门城市、A-Z 字母），为 0 的行是城市
 */
public class CityAdapter extends BaseAdapter {

	private Activity activity;

	private List<CityBean> list;

	private ItemHolder item;

	public CityAdapter(Activity activity, List<CityBean> list) {
		this.activity = activity;
		// The caller's list is kept as is, not copied, so changes to it show after a notify.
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
			item.word = (TextView) convertView.findViewById(R.id.word);
			item.cityName = (TextView) convertView.findViewById(R.id.cityName);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		// Any state other than 1 is drawn as a city row.
		CityBean cityBean = list.get(position);
		// 标题行与城市行共用一个布局，两种行都重设两个文字的显隐，复用时不会留下另一种行的样子
		if (cityBean.getState() == 1) {
			item.word.setVisibility(View.VISIBLE);
			item.word.setText(cityBean.getCityName());//分组标题
			item.cityName.setVisibility(View.GONE);
		} else {
			item.word.setVisibility(View.GONE);
			item.cityName.setVisibility(View.VISIBLE);
			item.cityName.setText(cityBean.getCityName());//城市名称
		}
		return convertView;
	}

	class ItemHolder {
		public TextView word, cityName;
	}
}
