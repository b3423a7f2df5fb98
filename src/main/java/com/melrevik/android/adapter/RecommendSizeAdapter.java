/*
 * Shows the name and size pairs of a SizeMatchBean.List array as rows with alternating background
 * colours. The array must be set through setList before getCount runs, and row views are cached in
 * an ItemHolder tag.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.SizeMatchBean;

public class RecommendSizeAdapter extends BaseAdapter{
	private Activity activity;
	/**
	 * Null until setList is called.
	 */
	private SizeMatchBean.List[] list;
	private ItemHolder item;
	
	public RecommendSizeAdapter(Activity activity) {
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return list.length;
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
			convertView=activity.getLayoutInflater().inflate(R.layout.item_recommend, null);
			item=new ItemHolder();
			item.name=(TextView) convertView.findViewById(R.id.name);
			item.size=(TextView) convertView.findViewById(R.id.size);
			item.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(item);
		}else{
			item=(ItemHolder) convertView.getTag();
		}
		// Even positions are white and odd ones get the light tint, for example 0 white and 1
		// tinted; both branches set a colour so recycled rows take their new stripe.
		if(position%2==0){
			item.layout.setBackgroundColor(Color.WHITE);
		}else{
			item.layout.setBackgroundColor(0xfff6f5f2);
		}
		item.name.setText(list[position].getName());
		item.size.setText(list[position].getSize());
		return convertView;
	}
	
	public void setList(SizeMatchBean.List[] list){
		this.list=list;
	}

	class ItemHolder{
		public TextView name,size;
		public RelativeLayout layout;
	}
}
