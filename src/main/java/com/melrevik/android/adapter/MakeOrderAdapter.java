/*
 * Shows a fixed array of ordered products as list rows, one row per array element. getView
 * inflates the row layout only when no view is recycled, caches its seven text views in a
 * ViewHolder stored as the view's tag, and then fills them from the element at that position. The
 * array is read directly, so its length sets the row count and it has to be non-null before the
 * list asks for it.
 */
package com.melrevik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.MakeOrderBean;

public class MakeOrderAdapter extends BaseAdapter {

	/**
	 * Holder for the row being bound right now; it is overwritten on every getView call, so it
	 * only means something within one call.
	 */
	ViewHolder hold;
	private LayoutInflater lin;
	private MakeOrderBean.ProductList[] pl;

	public MakeOrderAdapter(Context cont, MakeOrderBean.ProductList[] list2) {
		lin = LayoutInflater.from(cont);
		pl = list2;

	}

	@Override
	public int getCount() {
		return pl.length;
	}

	@Override
	public Object getItem(int position) {
		return pl[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hold = new ViewHolder();
			// Inflated with a null parent, so the list view does not supply layout parameters for
			// the new row.
			convertView = lin.inflate(R.layout.makeorder_item, null);
			hold.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			hold.product_order = (TextView) convertView
					.findViewById(R.id.product_order);
			hold.product_color = (TextView) convertView
					.findViewById(R.id.product_color);
			hold.product_size = (TextView) convertView
					.findViewById(R.id.product_size);
			hold.product_num = (TextView) convertView
					.findViewById(R.id.product_num);
			hold.product_price = (TextView) convertView
					.findViewById(R.id.product_price);
			hold.product_youhui = (TextView) convertView
					.findViewById(R.id.product_youhui);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		// Every field is set again on each bind, because a recycled row still shows the product it
		// held before.
		hold.product_name.setText(pl[position].getProductName());
		hold.product_order.setText(pl[position].getProductId());
		hold.product_color.setText(pl[position].getColorName());
		hold.product_size.setText(pl[position].getSizeName());
		hold.product_num.setText(pl[position].getQuantity());
		// Unit price gets a ¥ prefix and the discount gets "-¥", so a discount of 5 is shown as
		// -¥5.
		hold.product_price.setText("\u00a5" + pl[position].getUnitPrice());
		hold.product_youhui.setText("-\u00a5" + pl[position].getDiscountPrice());

		return convertView;
	}

	class ViewHolder {
		TextView product_name;
		TextView product_order;
		TextView product_color;
		TextView product_size;
		TextView product_num;
		TextView product_price;
		TextView product_youhui;
	}

}
