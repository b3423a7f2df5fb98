/*
 * Shows invoice orders, one row each, with order id, time, payment method, price and invoice
 * status copied as text from an OrderList bean. Rows reuse an ItemHolder stored in the view's tag.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.InvoiceOrderListBean;

public class InvoiceOrderListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference from setOrderList; position n shows orderList[n].
	 */
	private InvoiceOrderListBean.OrderList[] orderList;
	private Activity activity;
	private ItemHolder item;
	
	public InvoiceOrderListAdapter(Activity ac){
		this.activity = ac;
	}
	@Override
	public int getCount() {
		// setOrderList must be called first, because this reads the array's length.
		return orderList.length;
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
		// The views are looked up only once for each new view; reused views get their holder back
		// from the tag.
		if(convertView==null){
			convertView = activity.getLayoutInflater().inflate(R.layout.item_inveoiceorderlist, null);
			item = new ItemHolder();
			item.orderId = (TextView)convertView.findViewById(R.id.orderId);
			item.orderTime = (TextView)convertView.findViewById(R.id.orderTime);
			item.paymentMethod = (TextView)convertView.findViewById(R.id.paymentMethod);
			item.orderPrice = (TextView)convertView.findViewById(R.id.orderPrice);
			item.invoiceStatus = (TextView)convertView.findViewById(R.id.invoiceStatus);
			convertView.setTag(item);
		}else{
			item = (ItemHolder)convertView.getTag();
		}
		// Every field is set on each call, so a recycled row never shows text from a previous
		// order.
		item.orderId.setText(orderList[position].getOrderId());
		item.orderTime.setText(orderList[position].getOrderTime());
		item.orderPrice.setText(orderList[position].getOrderPrice());
		item.paymentMethod.setText(orderList[position].getPayment());
		item.invoiceStatus.setText(orderList[position].getStatus());
		return convertView;
	}

	public void setOrderList(InvoiceOrderListBean.OrderList[] orderList) {
		this.orderList = orderList;
	}
	class ItemHolder{
		public TextView paymentMethod;
		public TextView orderPrice;
		public TextView invoiceStatus;
		public TextView orderTime;
		public TextView orderId;
	}
}
