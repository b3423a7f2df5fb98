/*
 * Shows a grid of photo slots for PhotoSubmitActivity. Each slot is a map whose "img" entry is
 * either an empty string, drawn as an add-image placeholder, or a Bitmap, drawn as it is. Taps go
 * to the PictureCallBack with status 0 for an empty slot and 1 for a filled one, which leaves
 * capturing and previewing to the caller. setBitmapList supplies the slots and must come before
 * display, because getCount reads its size.
 */
package com.melrevik.android.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrevik.android.R;
import com.melrevik.android.activity.PhotoSubmitActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 提交照片 Grid 适配器
 * 
 */
public class SubmitPhotoGridAdapter extends BaseAdapter {

	private PhotoSubmitActivity activity;

	private List<HashMap<String, Object>> bitmapList;

	Bitmap defaultBitmap;

	private PictureCallBack callback;// 传递事件到调用该适配器的Activity

	LayoutInflater layoutInflater;

	public SubmitPhotoGridAdapter(PhotoSubmitActivity activity,
			PictureCallBack callback) {
		this.activity = activity;
		this.callback = callback;
		layoutInflater = this.activity.getLayoutInflater();

		defaultBitmap = BitmapFactory.decodeResource(this.activity
				.getResources(), R.drawable.product_defaut);
	}

	public int getCount() {
		return bitmapList.size();
	}

	public Object getItem(int index) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder item;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_gv_photo_img, null);
			item = new ItemHolder();
			item.imageView = (ImageView) convertView
					.findViewById(R.id.i_gv_iv_img);
			item.pos = position;
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
			item.imageView = (ImageView) convertView
					.findViewById(R.id.i_gv_iv_img);
			item.pos = position;
			// Clearing the recycled image first means the previous slot's bitmap is not kept; the
			// branch below then sets this slot's image in both cases.
			item.imageView.setImageBitmap(null);
		}

		// An "img" value whose string form is empty marks an empty slot, and any other value is
		// cast to Bitmap, so each map must hold one of these two kinds.
		if (bitmapList.get(position).get("img").toString().equals("")) {
			item.imageView.setImageResource(R.drawable.iv_add_img);
		} else {
			Bitmap bitmap = (Bitmap) bitmapList.get(position).get("img");
			item.imageView.setImageBitmap(bitmap);
		}

		// With no callback, no click listener is set and taps do nothing.
		if (callback != null && item.imageView != null) {
			item.imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The slot is read again at tap time rather than at bind time, so a slot
					// filled after binding reports status 1.
					if (bitmapList.get(position).get("img").toString()
							.equals("")) {
						callback.pictureClick(position, 0);// 照相
					} else {
						callback.pictureClick(position, 1);// 浏览
					}

				}
			});
		}

		return convertView;
	}

	class ItemHolder {
		public ImageView imageView;
		public int pos;
	}

	public void setBitmapList(List<HashMap<String, Object>> bitmapList) {
		this.bitmapList = bitmapList;
	}

	public interface PictureCallBack {
		public void pictureClick(int position, int status);
	}
}
