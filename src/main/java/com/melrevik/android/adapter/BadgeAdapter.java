/*
 * Shows medal images for a grid or list. The first constructor uses the mybadge_item layout. The
 * second takes any base activity and an extra flog value, and a value of 1 selects
 * item_account_badge instead. Each row picks the default or the selected image URL from the
 * medal's state.
 */
package com.melrevik.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyBadgeActivity;
import com.melrevik.android.activity.TommyBaseActivity;
import com.melrevik.android.bean.MyBadgeBean;

public class BadgeAdapter extends BaseAdapter {
	private LayoutInflater lin;
	private MyBadgeBean.MedalInfo[] all;
	private TommyBaseActivity context;
	ViewHolder holder;
	/**
	 * Layout choice, fixed per adapter. The first constructor leaves it at 0.
	 */
	private int flog = 0;

	public BadgeAdapter(MyBadgeActivity context,
			MyBadgeBean.MedalInfo[] list) {
		this.context = context;
		lin = LayoutInflater.from(context);
		this.all = list;
	}

	public BadgeAdapter(TommyBaseActivity context,
			MyBadgeBean.MedalInfo[] list, int flog) {
		this.context = context;
		lin = LayoutInflater.from(context);
		this.all = list;
		this.flog = flog;
	}

	@Override
	public int getCount() {
		return all.length;
	}

	@Override
	public Object getItem(int position) {
		return all[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when inflating. Recycled views match because flog never
			// changes after construction.
			if (flog == 1) {
				convertView = lin.inflate(R.layout.item_account_badge, null);
			} else {
				convertView = lin.inflate(R.layout.mybadge_item, null);
			}
			holder.pictrue = (ImageView) convertView.findViewById(R.id.pictrue);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the exact state "0" shows the default image. Any other value, including null, shows
		// the selected image.
		if("0".equals(all[position].getState())){
			context.inflateImage(all[position].getDefaultImageUrl(), holder.pictrue, R.color.bg_color);
		}else {
			context.inflateImage(all[position].getSelectImageUrl(), holder.pictrue, R.color.bg_color);
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView pictrue;

	}
}
