/*
 * Adapts an array of announcements to rows showing each title, with row views reused through a tag
 * holder.
 */
package com.melrevik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.HomeNavigationBean;

/**
 * 首页快报列表 Adapter，每行显示一条公告的标题
 */
public class HomeNoteAdapter extends BaseAdapter {

	private LayoutInflater lin;
	private HomeNavigationBean.Announcement[] annList;
	/**
	 * Shared holder field, reset on every getView call.
	 */
	ViewHolder holder;

	public HomeNoteAdapter(Context context, HomeNavigationBean.Announcement[] annList) {
		// The inflater is taken once from the context and reused for every row.
		lin = LayoutInflater.from(context);
		this.annList = annList;
	}

	@Override
	public int getCount() {
		// The array is fixed at construction; a null array is not allowed, since its length is
		// read here.
		return annList.length;
	}

	@Override
	public Object getItem(int position) {
		return annList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lin.inflate(R.layout.item_home_note, parent, false);
			holder.annName = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.annName.setText(annList[position].getAnnName());//公告标题
		return convertView;
	}

	class ViewHolder {
		TextView annName;
	}
}
