/*
 * Lists the orders for which an invoice can be requested, with a checkbox on each row. setData
 * must be called before the list asks for the row count. The row index is stored in each checkbox
 * button's tag, and taps go to the activity, which is the click listener. The checkbox image
 * follows each order's status field.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.CanOpenInvoiceActivity;
import com.melrevik.android.bean.CanOpenInvoiceBean;

public class CanOpenInvoiceAdapter extends BaseAdapter {

	private CanOpenInvoiceActivity activity;
	private CanOpenInvoiceBean.OrderList[] data;
	/**
	 * Reused holder field. It refers to the row being bound only during getView.
	 */
	private ItemHolder item;

	public CanOpenInvoiceAdapter(CanOpenInvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return data.length;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_canopeninvoice, null);
			item = new ItemHolder();
			item.orderId = (TextView) convertView.findViewById(R.id.orderId);
			item.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
			item.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
			item.paymentMethod = (TextView) convertView.findViewById(R.id.paymentMethod);
			item.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			item.checkboxBtn = (LinearLayout) convertView.findViewById(R.id.checkboxBtn);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		item.orderId.setText(data[position].getOrderId());
		item.orderTime.setText(data[position].getOrderTime());
		item.orderPrice.setText(data[position].getOrderPrice());
		item.paymentMethod.setText(data[position].getPayment());
		// The Integer position in the tag lets the activity's shared onClick tell which row was
		// tapped. It is reset on every bind because views are recycled.
		item.checkboxBtn.setTag(position);
		item.checkboxBtn.setOnClickListener(activity);
		// Status 0 shows the unchecked image, and any other value shows the checked one.
		if (data[position].getStatus() == 0) {
			item.checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_normal);
		} else {
			item.checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_selected);
		}
		return convertView;
	}

	public void setData(CanOpenInvoiceBean.OrderList[] data) {
		this.data = data;
	}

	class ItemHolder {
		LinearLayout checkboxBtn;
		ImageView checkbox;
		TextView orderId;
		TextView orderTime;
		TextView orderPrice;
		TextView paymentMethod;
	}
}
