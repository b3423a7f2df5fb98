/*
 * Shows a list of gift products with image, name, formatted price and struck-through market price,
 * and opens the product detail screen when a row's info area or add button is tapped. Rows reuse a
 * ViewHolder kept in the view's tag, and each clickable view carries its row position in its tag
 * so the click handler can find the product. The host must be a TommyBaseActivity for image
 * loading and a GiftProductListActivity for the shopping button. setProducts must run before the
 * list is drawn, because getCount reads the array's length.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.GiftProDetailsActivity;
import com.melrevik.android.activity.GiftProductListActivity;
import com.melrevik.android.activity.TommyBaseActivity;
import com.melrevik.android.bean.GiftProductListBean;
import com.melrevik.android.tools.TommyTools;

public class GiftListAdapter extends BaseAdapter {
	
	private TommyBaseActivity activity;
	private GiftProductListBean.Products[] products;
	private int pos=0;
	private ViewHolder item;
	private String type;
	/**
	 * Defaults to 2; only 3 changes the price label, and the value is passed on to the detail
	 * screen.
	 */
	private int productType = 2;
	
	public GiftListAdapter(Activity ac){
		// The cast happens at construction, so passing another Activity type throws
		// ClassCastException at once.
		this.activity = (TommyBaseActivity) ac;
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
		if(convertView==null){
			convertView = activity.getLayoutInflater().inflate(R.layout.item_giftchildview, null);
			item = new ViewHolder();
			item.product_info = (LinearLayout)convertView.findViewById(R.id.product_info);
			item.pic_img = (ImageView)convertView.findViewById(R.id.pic_img);
			item.proName = (TextView)convertView.findViewById(R.id.product_name);
			item.product_price = (TextView)convertView.findViewById(R.id.product_price);
			item.market_price = (TextView)convertView.findViewById(R.id.market_price);
			item.addShaoCarBtn = (TextView)convertView.findViewById(R.id.addShaoCarBtn);
			item.topLayout = (LinearLayout)convertView.findViewById(R.id.topLayout);
			item.shoppingBtn = (TextView)convertView.findViewById(R.id.shoppingBtn);
			item.priceText = (TextView)convertView.findViewById(R.id.priceText);
			convertView.setTag(item);
		}else{
			item = (ViewHolder)convertView.getTag();
		}
		activity.inflateImage(products[position].getProductImage(), item.pic_img);
		item.proName.setText(products[position].getProductName());
		item.product_price.setText("¥"+TommyTools.numberFormat(products[position].getTommyPrice()));
		item.market_price.setText("¥"+TommyTools.numberFormat(products[position].getMarketPrice()));
		// setFlags replaces all paint flags, so anti-aliasing is set again alongside the
		// strike-through.
		item.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// "0".equals tolerates a null type, which takes the else branch: the add button is shown
		// and the top layout hidden on every row.
		if("0".equals(type)){
			item.addShaoCarBtn.setVisibility(View.GONE);
			if(position==0){
				item.topLayout.setVisibility(View.VISIBLE);
			}else{
				item.topLayout.setVisibility(View.GONE);
			}
		}else{
			item.addShaoCarBtn.setVisibility(View.VISIBLE);
			item.topLayout.setVisibility(View.GONE);
		}
		if(3==productType){
			item.priceText.setText("专享价");
		}else{
			item.priceText.setText("换购价");
		}
		// Positions are stored as Integer tags and parsed back from their string form in the click
		// handlers; they are reset on each call, so a recycled view's tag always matches the row
		// it shows now.
		item.product_info.setTag(position);
		item.addShaoCarBtn.setTag(position);
		item.addShaoCarBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pos = Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent(activity,GiftProDetailsActivity.class);
				intent.putExtra("productId", products[pos].getColorSku());
				intent.putExtra("tommyPrice", products[pos].getTommyPrice());
				intent.putExtra("marketPrice", products[pos].getMarketPrice());
				intent.putExtra("productType", productType);
				intent.putExtra("imageurl", products[pos].getProductImage());
				// Request code 1 sends the detail screen's result back to the host activity's
				// onActivityResult.
				activity.startActivityForResult(intent, 1);
			}
		});
		
		// Tapping the info area sends the same extras and request code as the add button.
		item.product_info.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pos = Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent(activity,GiftProDetailsActivity.class);
				intent.putExtra("productId", products[pos].getColorSku());
				intent.putExtra("tommyPrice", products[pos].getTommyPrice());
				intent.putExtra("marketPrice", products[pos].getMarketPrice());
				intent.putExtra("productType", productType);
				intent.putExtra("imageurl", products[pos].getProductImage());
				activity.startActivityForResult(intent, 1);
			}
		});
		// The host activity handles this button's click itself, so GiftProductListActivity must
		// implement View.OnClickListener.
		item.shoppingBtn.setOnClickListener((GiftProductListActivity)activity);
		return convertView;
	}

	public void setProducts(GiftProductListBean.Products[] products) {
		this.products = products;
	}
	class ViewHolder{
		public TextView addShaoCarBtn;
		public LinearLayout product_info;
		public TextView market_price;
		public ImageView pic_img;
		public TextView product_price;
		public TextView proName;
		public LinearLayout topLayout;
		public TextView shoppingBtn;
		public TextView priceText;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
}
