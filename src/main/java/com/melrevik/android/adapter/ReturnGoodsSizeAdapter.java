/*
 * Shows one size label per string in sizeList and styles the row whose position equals pos as
 * selected. pos, parentPos and groupPos are stored for callers, and only pos affects drawing, each
 * time a row is bound. sizeList must be set through setSizeList before getCount runs.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

public class ReturnGoodsSizeAdapter extends BaseAdapter{
	private Activity activity;
	/**
	 * -1 matches no position, since positions start at 0, so no row is selected until setPos is
	 * called.
	 */
	private int pos=-1;
	private int parentPos=-1;

	public int getParentPos() {
		return parentPos;
	}

	public ReturnGoodsSizeAdapter(Activity activity) {
		this.activity = activity;
	}
	private int groupPos=-1;
	private String[] sizeList;
	@Override
	public int getCount() {
		return sizeList.length;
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
			view=activity.getLayoutInflater().inflate(R.layout.item_filter2, null);
		}
		TextView btnName=(TextView) view.findViewById(R.id.btnName);
		RelativeLayout btnBg=(RelativeLayout) view.findViewById(R.id.btn_bg);
		btnName.setText(sizeList[position]);
		// Both branches set the text colour, background and paint flags, so a recycled row never
		// keeps the other state's style.
		if(pos==position){//如果进入的位置等于这个位置那么它就为绿色
			btnName.setTextColor(activity.getResources().getColor(R.color.green));
			btnBg.setBackgroundResource(R.drawable.common_input_shuru_selected2);
			// setFlags replaces all paint flags with anti-aliasing alone, which clears any flag
			// such as strike-through.
			btnName.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG ); //抗锯齿
		}else{
			btnName.setTextColor(activity.getResources().getColor(R.color.darkgray));
			btnBg.setBackgroundResource(R.drawable.common_input_shuru_normal2);
			btnName.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG ); //抗锯齿
		}
		return view;
	}

	public void setSizeList(String[] sizeList){
		this.sizeList=sizeList;
	}
	public void setPos(int pos){
		this.pos=pos;
	}
	public void setParentPos(int parentPos){
		this.parentPos=parentPos;
	}

	public int getGroupPos() {
		return groupPos;
	}

	public void setGroupPos(int groupPos) {
		this.groupPos = groupPos;
	}
}
