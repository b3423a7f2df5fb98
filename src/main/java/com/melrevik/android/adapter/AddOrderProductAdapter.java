/*
 * Shows the products of a checkout order for the settlement screen. setProductlist must be called
 * before the list asks for the row count. Each row loads its image through the activity, shows
 * name, colour and size, quantity and price, and reports taps to the activity's itemOnclick with
 * the row index.
 */
package com.melrevik.android.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.SettlementCentreActivity;
import com.melrevik.android.bean.SettleBean;

public class AddOrderProductAdapter extends BaseAdapter {

	/**
	 * Holds the holder of whichever row was bound most recently. It is only meaningful inside
	 * getView.
	 */
	private ItemHolder itemHolder;
	private SettlementCentreActivity activity;
	private SettleBean.CheckOutInfo.Product[] productlist;

	public AddOrderProductAdapter(SettlementCentreActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return productlist.length;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_add_order_product, null);
			itemHolder.ll_product = (LinearLayout) convertView.findViewById(R.id.add_order_product_view);
			itemHolder.productImg = (ImageView) convertView.findViewById(R.id.product_img);
			itemHolder.productName = (TextView) convertView.findViewById(R.id.product_tv_name);
			itemHolder.unitPrice = (TextView) convertView.findViewById(R.id.product_tv_price);
			itemHolder.style = (TextView) convertView.findViewById(R.id.product_tv_sku);
			itemHolder.quantity = (TextView) convertView.findViewById(R.id.product_tv_num);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		// Final copy of the position so the click listener created below can capture it.
		final int pos = position;
		activity.inflateImage(productlist[position].getProductImage(), itemHolder.productImg);
		itemHolder.productName.setText(Html.fromHtml("</font><font color=#00174f>" + productlist[position].getProductName() + "</font>"));
		// Colour and size are joined with three spaces, for example "Red   M".
		itemHolder.style.setText(productlist[position].getColorName() + "   " + productlist[position].getSizeName());
		// Quantity is prefixed with "x", so 2 shows as "x2".
		itemHolder.quantity.setText("x" + productlist[position].getProductNum());
		// The price text is shown as returned by the bean, after the currency sign, with no number
		// formatting.
		itemHolder.unitPrice.setText(Html.fromHtml("</font><font color=#00174f>" + "¥" + productlist[position].getProductPrice() + "</font>"));
		// A new listener is set on every bind, replacing the one on a recycled view, so each tap
		// reports the row currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.itemOnclick(pos);
			}
		});
		return convertView;
	}

	public void setProductlist(SettleBean.CheckOutInfo.Product[] productlist) {
		this.productlist = productlist;
	}

	class ItemHolder {
		public LinearLayout ll_product;
		public ImageView productImg;
		public TextView productName;
		public TextView unitPrice;
		public TextView style;
		public TextView quantity;

	}
}
