/*
 * Lists purchased products that still await a review, one row per array element, each with an
 * image, a name and a review button. Tapping the button starts AddReviewActivity for a result from
 * the hosting MyCommontActivity, passing that row's product name, order id and sku. Images load
 * through the same activity with a default list drawable.
 */
package com.melrevik.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.AddReviewActivity;
import com.melrevik.android.activity.MyCommontActivity;
import com.melrevik.android.bean.NoCommontBean;

public class NoCommontAdapter extends BaseAdapter {

	ViewHolder hold;
	private LayoutInflater lin;
	/**
	 * Array read directly by getCount, getItem and the click listener, so it must be non-null.
	 */
	private NoCommontBean.CommentList[] all;
	private MyCommontActivity activity;

	public NoCommontAdapter(MyCommontActivity context, NoCommontBean.CommentList[] list) {

		this.activity = context;

		all = list;
		lin  = LayoutInflater.from(activity);

	}

	@Override
	public int getCount() {
		return all.length;
	}

	@Override
	public Object getItem(int position) {
		return all[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			hold = new ViewHolder();
			convertView = lin.inflate(R.layout.nocommont_item, null);
			hold.pic = (ImageView) convertView.findViewById(R.id.pic);
			hold.title_p  = (TextView) convertView.findViewById(R.id.title_p);
			hold.btn_p  = (Button) convertView.findViewById(R.id.btn_p);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		
		activity.inflateImage(all[position].getProductImage(), hold.pic ,R.drawable.default_list);
		hold.title_p.setText(all[position].getProductName());
		
		// A new listener is set on each bind and captures the final position, so a recycled button
		// always opens the review for the product its row now shows.
		hold.btn_p.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, AddReviewActivity.class);
				intent.putExtra("productName", all[position].getProductName());
				intent.putExtra("orderId", all[position].getOrderId());
				intent.putExtra("productSku", all[position].getProductSku());
				// Started for a result with request code 203, so the result comes back to
				// MyCommontActivity marked with that code.
				activity.startActivityForResult(intent, 203);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView pic;
		TextView title_p;
		Button btn_p;
	}

}
