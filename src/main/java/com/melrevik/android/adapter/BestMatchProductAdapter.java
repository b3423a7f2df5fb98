/*
 * Shows the upsell products on the product detail screen. setProductList must be called before the
 * list asks for the row count. Each row sizes its image to a fixed 100 by 120 dp box and shows the
 * name and formatted price. It shows the part of the SKU before the first underscore as a model
 * number, shows the product tag if present, and shows a struck-through market price when it
 * differs from the selling price.
 */
package com.melrevik.android.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.bean.UpsellProductList;
import com.melrevik.android.tools.TommyTools;

public class BestMatchProductAdapter extends BaseAdapter {

	private ProductDetailsActivity activity;
	private UpsellProductList[] productList;
	/**
	 * Reused holder field. It refers to the row being bound only during getView.
	 */
	private ItemHolder item;

	public BestMatchProductAdapter(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return productList.length;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_product_bestmatch, null);
			item = new ItemHolder();
			item.product_img = (ImageView) convertView.findViewById(R.id.best_match_iv_product);
			item.product_name = (TextView) convertView.findViewById(R.id.best_match_tv_name);
			item.product_price = (TextView) convertView.findViewById(R.id.best_match_tv_price);
			item.product_modelno = (TextView) convertView.findViewById(R.id.best_match_tv_modelno);
			item.product_status = (TextView) convertView.findViewById(R.id.best_match_tv_new);
			item.product_maket_price = (TextView) convertView.findViewById(R.id.best_match_tv_market_price);
			// Density converts dp to pixels, so a density of 2.0 gives 200 by 240 px. The size is
			// set only when a view is first inflated.
			item.product_img.setLayoutParams(new LinearLayout.LayoutParams((int) (100 * activity.mDisplayMetrics.density), (int) (120 * activity.mDisplayMetrics.density)));
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		activity.inflateImage(productList[position].getImage(), item.product_img);
		item.product_name.setText(productList[position].getName());
		item.product_price.setText("¥" + TommyTools.numberFormat(productList[position].getTommyPrice()));
		String sku = productList[position].getSku();
		// An underscore after the first character is required. "A123_RED" shows "A123", while
		// "A123" or "_RED" hides the model number.
		if (sku != null && sku.indexOf("_") > 0) {
			sku = sku.split("_")[0];
			item.product_modelno.setVisibility(View.VISIBLE);
			item.product_modelno.setText("款号：" + sku);
		} else {
			item.product_modelno.setVisibility(View.GONE);
		}
		String product_tag = productList[position].getProductTag();
		// The tag appears only when it is non-null and non-empty, and the text is shown as given.
		if (product_tag != null&&product_tag.length()>0) {
			String s = sku == null ? null : sku.split("_")[0];
			item.product_status.setVisibility(View.VISIBLE);
			item.product_status.setText(product_tag);
		} else {
			item.product_status.setVisibility(View.GONE);
		}
		// The two prices are compared as strings, so "199" and "199.0" count as different and show
		// the market price.
		if(!productList[position].getTommyPrice().equals(productList[position].getMarketPrice())){
			item.product_maket_price.setVisibility(View.VISIBLE);
			item.product_maket_price.setText("¥ "+TommyTools.numberFormat(productList[position].getMarketPrice()));
			// setFlags replaces all paint flags with just strike-through and anti-alias.
			item.product_maket_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 添加删除线
		} else {
			// Hidden when the text matches, so recycled rows don't keep an old market price.
			item.product_maket_price.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setProductList(UpsellProductList[] productList) {
		this.productList = productList;
	}

	class ItemHolder {
		public ImageView product_img;
		public TextView product_name;
		public TextView product_price;
		public TextView product_modelno;
		public TextView product_status;
		public TextView product_maket_price;
	}
}
