/*
 * Shows one text label per string in numList, which setSizeList must supply before getCount runs.
 * pos and groupPos are only stored and returned for callers; getView does not read them.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;

public class ReturnGoodsChangeAdapter extends BaseAdapter{
	private Activity activity;
	/**
	 * Starts at -1 until a caller sets it.
	 */
	private int pos=-1;
	public ReturnGoodsChangeAdapter(Activity activity) {
		this.activity = activity;
	}
	private int groupPos=-1;
	private String[] numList;
	@Override
	public int getCount() {
		return numList.length;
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
		View view =convertView;
		if(view==null){
			view=activity.getLayoutInflater().inflate(R.layout.item_return_goods_change, null);
		}
		// No holder is used, so the label view is looked up again on every bind.
		TextView tv_Name=(TextView) view.findViewById(R.id.tv_return_goods_name);
		tv_Name.setText(numList[position]);
		return view;
	}

	public void setSizeList(String[] numList){
		this.numList=numList;
	}
	public void setPos(int pos){
		this.pos=pos;
	}
	public int getPos(){
		return pos;
	}

	public int getGroupPos() {
		return groupPos;
	}

	public void setGroupPos(int groupPos) {
		this.groupPos = groupPos;
	}
}
