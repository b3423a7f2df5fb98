/*
 * Adapts the array of users who liked a post to a grid of round avatars loaded through the
 * application's image loader.
 */
package com.melrevik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrevik.android.R;
import com.melrevik.android.activity.TommyApplication;
import com.melrevik.android.bean.AdmireList;
import com.melrevik.android.view.CircleImageView;

/**
 * 晒单详情里点赞用户的头像网格
 */
public class ProductPhotoUserImgAdapter extends BaseAdapter {

	private LayoutInflater lin;
	private AdmireList[] admireList;
	ViewHolder holder;

	public ProductPhotoUserImgAdapter(Context context, AdmireList[] admireList) {
		// The array is kept as given and read directly by getCount and getView.
		lin = LayoutInflater.from(context);
		this.admireList = admireList;
	}

	@Override
	public int getCount() {
		return admireList.length;
	}

	@Override
	public Object getItem(int position) {
		return admireList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lin.inflate(R.layout.item_photo_detail_user_img, parent, false);
			holder.userImg = (CircleImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用的格子先清掉上一个用户的头像
			holder.userImg.setImageDrawable(null);
		}
		// flog 2 为用户头像，加载中与失败时用默认头像
		TommyApplication.getInstance().setImgUrl(holder.userImg, admireList[position].getUser_img(), 2);
		return convertView;
	}

	class ViewHolder {
		CircleImageView userImg;
	}
}
