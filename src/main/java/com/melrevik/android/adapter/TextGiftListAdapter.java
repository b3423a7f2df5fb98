/*
 * Lists gift entries from a ShoppingCarBean.Texts array for NewShoppingCarActivity, showing each
 * gift's name and image. The activity loads the images through inflateImage and also acts as the
 * click listener for the info area and the add button. It finds the tapped row from the position
 * stored in each view's tag. setSelectedTextGifts supplies the array and must be called before
 * display, because getCount reads its length.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.NewShoppingCarActivity;
import com.melrevik.android.bean.ShoppingCarBean;

/**
 * 赠品选择
 * 
 */
public class TextGiftListAdapter extends BaseAdapter {

	private NewShoppingCarActivity activity;

	private ShoppingCarBean.Texts[] texts;

	private ItemHolder item;

	public TextGiftListAdapter(NewShoppingCarActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return texts.length;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.shoppingcar_textgift_item, null);
			item = new ItemHolder();
			item.pic_img = (ImageView) convertView
					.findViewById(R.id.product_img);
			item.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			item.addCarBtn = (TextView) convertView
					.findViewById(R.id.addshopcar_btn);
			item.product_info = (LinearLayout) convertView
					.findViewById(R.id.product_info);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
			// Clearing the recycled image means the earlier gift's picture is not left in place
			// before inflateImage is called for this row.
			item.pic_img.setImageBitmap(null);
		}

		// The tags are refreshed on every bind because recycled views still carry the position of
		// the row they last showed, and the activity's click handling relies on them.
		item.product_info.setTag(position);
		item.addCarBtn.setTag(position);

		item.product_name.setText(texts[position].getGiftName());
		activity.inflateImage(texts[position].getGiftImageUrl(), item.pic_img);

		item.product_info.setOnClickListener(activity);
		item.addCarBtn.setOnClickListener(activity);

		return convertView;
	}

	public void setSelectedTextGifts(ShoppingCarBean.Texts[] texts) {
		this.texts = texts;
	}

	class ItemHolder {
		public TextView product_name;
		public LinearLayout product_info;
		public ImageView pic_img;
		public TextView addCarBtn;
	}
}
