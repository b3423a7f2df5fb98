/*
 * Binds an array of ProRecommendList banners to rows, each with an image and an optional title
 * strip. The array must be given through setRecommendList before getCount runs, since its length
 * is read directly. Row views are cached in an ItemHolder tag, and a recycled row has its old
 * bitmap cleared before the new image is requested through the activity's inflateImage.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.TommyBaseActivity;
import com.melrevik.android.bean.ProRecommendList;
import com.melrevik.android.tools.TommyTools;

public class PromotionBannerListAdapter extends BaseAdapter{
	private ProRecommendList[] recommendList;
	private ItemHolder item;
	private TommyBaseActivity activity;

	public PromotionBannerListAdapter(Activity activity) {

	// The cast makes the constructor throw ClassCastException when the activity is not a
	// TommyBaseActivity.
	this.activity = (TommyBaseActivity) activity;
	}

	@Override
	public int getCount() {

	return recommendList.length;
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
	   convertView=activity.getLayoutInflater().inflate(R.layout.item_promotionlist, null);
	   item=new ItemHolder();
	   item.titleLayout=(RelativeLayout) convertView.findViewById(R.id.titleLayout);
	   item.imgLayout=(RelativeLayout) convertView.findViewById(R.id.imgLayout);
	   item.titleText=(TextView) convertView.findViewById(R.id.titleText);
	   item.imgView=(ImageView) convertView.findViewById(R.id.imageView);
	   convertView.setTag(item);
	}else{
	   item=(ItemHolder) convertView.getTag();
	   // Clears the image left from the row's previous position before the new one is requested.
	   item.imgView.setImageBitmap(null);
	}
	// A banner with a title shows it above the image; one without hides the title area, which a
	// recycled row may still show.
	if(TommyTools.hasText(recommendList[position].getTitle())){
	   item.titleLayout.setVisibility(View.VISIBLE);
	   // Both branches show the image area and load the same image; only the title strip's
	   // visibility differs.
	   item.imgLayout.setVisibility(View.VISIBLE);
	   item.titleText.setText(recommendList[position].getTitle());
	   activity.inflateImage(recommendList[position].getImageUrl(), item.imgView);
	}else{
	   item.imgLayout.setVisibility(View.VISIBLE);
	   item.titleLayout.setVisibility(View.GONE);
	   activity.inflateImage(recommendList[position].getImageUrl(), item.imgView);
	}
	return convertView;
	}
	class ItemHolder{
		public RelativeLayout titleLayout;
	    public RelativeLayout imgLayout;
	    public TextView titleText;
	    public ImageView imgView;
	}
	public void setRecommendList(ProRecommendList[] recommendList) {
		this.recommendList = recommendList;
	}
	
}
