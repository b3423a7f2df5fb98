/*
 * Shows one colour swatch per SkuList entry, loading each swatch image through the activity's
 * inflateImage and giving only the row at colorPos a highlight background. setSkuList must be
 * called before the view asks for getCount. setColorPos changes the highlighted row, and the
 * change appears the next time the rows are rebound.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrevik.android.R;
import com.melrevik.android.activity.TommyBaseActivity;
import com.melrevik.android.bean.SkuList;

public class ProductColorAdapter extends BaseAdapter{
	private SkuList[] skuList;
	/**
	 * Index of the highlighted swatch; it starts at 0, so the first swatch is highlighted until
	 * setColorPos is called.
	 */
	private int colorPos=0;
	private TommyBaseActivity activity;
	private ItemHolder item;
	public ProductColorAdapter(Activity activity){
		// The activity is cast to TommyBaseActivity, so passing any other Activity type throws
		// ClassCastException here.
		this.activity=(TommyBaseActivity)activity;
	}
	@Override
	public int getCount() {
		return skuList.length;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_productcolor, null);
			item=new ItemHolder();
			item.colorImg=(ImageView)convertView.findViewById(R.id.colorImg);
			item.selectBg=(RelativeLayout)convertView.findViewById(R.id.selectBg);
			convertView.setTag(item);
		}else{
			item = (ItemHolder)convertView.getTag();
		}
		activity.inflateImage(skuList[position].getColorUrl(), item.colorImg);
		// Rows other than colorPos are reset to nullbg, so a recycled row drops a highlight left
		// over from its earlier position.
		if(colorPos==position){
			item.selectBg.setBackgroundResource(R.drawable.prolist_color_bg);
		}else{
			item.selectBg.setBackgroundColor(activity.getResources().getColor(R.color.nullbg));
		}
		return convertView;
	}
	public void setSkuList(SkuList[] skuList) {
		this.skuList = skuList;
	}

	public void setColorPos(int colorPos) {
		this.colorPos = colorPos;
	}
	class ItemHolder{
		public ImageView colorImg;
		public RelativeLayout selectBg;
	}
	
}
