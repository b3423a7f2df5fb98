/*
 * Supplies one promotion image per page to the home banner gallery, loading each image through the
 * activity's image loader. Positions map one to one onto the promotion list, and getList exposes
 * that same list to the caller.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrevik.android.R;
import com.melrevik.android.bean.HomeBean;
import com.lanvevan.android.base.BaseActivity;

import java.util.ArrayList;

/**
 * 首页广告画廊 Adapter，每页一张活动图。位置与活动列表一一对应（不循环），
 * 点击和圆点都按这个位置取 getList() 里的活动。
 */
public class HomeGalleryAdapter extends BaseAdapter {

	private BaseActivity activity;
	private ArrayList<HomeBean.Promotion> list;
	private ItemHolder item;

	public HomeGalleryAdapter(BaseActivity activity, ArrayList<HomeBean.Promotion> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count is the list size, so the banner ends at the last promotion instead of wrapping
		// around.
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_homegallery, parent, false);
			item = new ItemHolder();
			item.topicImg = (ImageView) convertView.findViewById(R.id.topic_img);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		// 加载失败时显示默认的首页广告图
		activity.inflateImage(list.get(position).proUrl, item.topicImg, R.drawable.home_gallery);
		return convertView;
	}

	//活动列表
	public ArrayList<HomeBean.Promotion> getList() {
		// This is the same list the adapter draws from, so changes to it also change what the
		// gallery shows.
		return list;
	}

	class ItemHolder {
		public ImageView topicImg;//活动图
	}
}
