/*
 * Supplies an image gallery that seems endless by reporting Integer.MAX_VALUE items and folding
 * each position back onto the image array with modulo. getItem and getView use the same mapping,
 * so a position always shows the same image.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrevik.android.R;
import com.melrevik.android.bean.Imgs;
import com.lanvevan.android.base.BaseActivity;

/**
 * 晒单详情的图片画廊 Adapter。计数取一个极大值让画廊可以一直往后翻，
 * 每个位置按 position % imgs.length 对应到图片，调用方的圆点也按同样的取模。
 * imgs 不能为空数组。
 */
public class PhotoDetailAdapter extends BaseAdapter {

	private BaseActivity activity;
	private Imgs[] imgs;
	private ItemHolder item;

	public PhotoDetailAdapter(BaseActivity activity, Imgs[] imgs) {
		this.activity = activity;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		// The very large count lets the gallery keep scrolling forward; views are created only for
		// visible positions.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 images, position 7 gives index 1; an empty array would make the modulo divide by
		// zero.
		return imgs[position % imgs.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_photo_detail_top_view, parent, false);
			item = new ItemHolder();
			item.photoImg = (ImageView) convertView.findViewById(R.id.iv_img_photo);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		// The image is loaded into the reused view on every bind, replacing the earlier picture.
		activity.inflateImage(imgs[position % imgs.length].getImage(), item.photoImg);//晒单图片
		return convertView;
	}

	class ItemHolder {
		public ImageView photoImg;
	}
}
