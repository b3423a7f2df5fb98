/*
 * Lists the gift products held by a shopping-cart bean: each row shows an image, a name, a
 * style-id label and a button. The button opens GiftProDetailsActivity for that gift through
 * startActivityForResult with request code 1, so the result returns to the NewShoppingCarActivity
 * that owns the adapter. setProducts must be called before the list is shown, because getCount
 * reads the array's length.
 */
package com.melrevik.android.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.GiftProDetailsActivity;
import com.melrevik.android.activity.NewShoppingCarActivity;
import com.melrevik.android.bean.ShoppingCarBean;

public class ProductGiftListAdapter extends BaseAdapter{
	private ShoppingCarBean.Products[] products;
	private NewShoppingCarActivity activity;
	private ItemHolder item;
	/**
	 * Index of the gift whose button was last clicked; each click overwrites it.
	 */
	private int pos = 0;
	public ProductGiftListAdapter(NewShoppingCarActivity activity){
		this.activity=activity;
	}
	@Override
	public int getCount() {
		return products.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.shoppingcar_textgift_item, null);
			item=new ItemHolder();
			item.pic_img=(ImageView)convertView.findViewById(R.id.product_img);
			item.product_name=(TextView)convertView.findViewById(R.id.product_name);
			item.addCarBtn=(TextView)convertView.findViewById(R.id.addshopcar_btn);
			item.product_mode=(TextView) convertView.findViewById(R.id.product_mode);
			item.line = (ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(item);
		}else{
			item = (ItemHolder)convertView.getTag();
			// Clears the previous gift's bitmap from the recycled row so it is not shown while the
			// new image loads.
			item.pic_img.setImageBitmap(null);
		}
		// The divider line appears only on the first row; every other row hides it.
		if(position == 0){
			item.line.setVisibility(View.VISIBLE);
		}else{
			item.line.setVisibility(View.GONE);
		}
		// The row position goes into the button's tag, and the click handler reads it back; a
		// button tagged 3, for example, opens products[3].
		item.addCarBtn.setTag(position);
		item.product_name.setText(products[position].getGiftName());
		
		item.product_mode.setText("款号：" + products[position].getStyleId());
		activity.inflateImage(products[position].getGiftImageUrl(), item.pic_img);
		item.addCarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pos = Integer.parseInt(v.getTag().toString()) ;
				Intent intent = new Intent(activity,GiftProDetailsActivity.class);
				// The detail screen receives the gift's colour SKU as productId, a fixed
				// productType of 1 and the gift image URL.
				intent.putExtra("productId", products[pos].getColorSku());
				intent.putExtra("productType", 1);
				intent.putExtra("imageurl", products[pos].getGiftImageUrl());
				activity.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}
	public void setProducts(ShoppingCarBean.Products[] products) {
		this.products = products;
	}
	class ItemHolder{
		public ImageView pic_img;
		public TextView product_name;
		public TextView product_mode;
		public TextView addCarBtn;
		public ImageView line;
	}
}
