/*
 * Binds a list of DisplayList entries to rows that each show one square photo, a description, a
 * praise count and the poster's avatar and name. setDisplayList has to be called before the list
 * asks for its count, because getCount reads the list directly. Each new row's child views are
 * looked up once and kept in an ItemHolder stored as the row's tag, so recycled rows reuse that
 * holder. Pictures are loaded through the activity's inflateImage, and avatars through the
 * application's setImgUrl.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductPhotoListActivity;
import com.melrevik.android.activity.TommyApplication;
import com.melrevik.android.bean.DisplayList;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.view.CircleImageView;

import java.util.ArrayList;

public class ProductPhotoListAdapter extends BaseAdapter{
	/**
	 * Null until setDisplayList is called, and getCount then throws NullPointerException.
	 */
	private ArrayList<DisplayList> displayList;
	private ProductPhotoListActivity activity;
	/**
	 * Holder of the row being bound; each getView call overwrites it, so it only means anything
	 * inside that call.
	 */
	private ItemHolder item;
	public ProductPhotoListAdapter(ProductPhotoListActivity activity) {
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return displayList.size();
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
			convertView=activity.getLayoutInflater().inflate(R.layout.item_product_photo_view, null);
			item=new ItemHolder();
			item.photo_img=(ImageView) convertView.findViewById(R.id.i_product_img);
			item.photo_content=(TextView) convertView.findViewById(R.id.i_tv_content);
			item.photo_user_img=(CircleImageView) convertView.findViewById(R.id.iv_photo);
			item.photo_user_name=(TextView) convertView.findViewById(R.id.i_tv_user_name);
			item.tv_praise_number=(TextView) convertView.findViewById(R.id.i_tv_praise_num);
			item.iv_praise=(ImageView) convertView.findViewById(R.id.iv_praise);
			item.ll_first_data=(LinearLayout) convertView.findViewById(R.id.ll_nodata_view);
			item.ll_data_view=(LinearLayout) convertView.findViewById(R.id.ll_data_view);
			convertView.setTag(item);
			
		}else{
			item=(ItemHolder) convertView.getTag();
		}
		//设置宽高比例
		float width = TommyTools.getWidth(activity);
		// Each photo is made square, with both sides set to the value from TommyTools.getWidth;
		// for example, 1080 gives a 1080 by 1080 image view.
		item.photo_img.setLayoutParams(new LinearLayout.LayoutParams((int) (width), (int) (width)));   
		item.photo_img.setAdjustViewBounds(true); 
		
	
		// Every row hides the no-data layout and shows the data layout, so a recycled row never
		// keeps the empty state.
		item.ll_first_data.setVisibility(View.GONE);
		item.ll_data_view.setVisibility(View.VISIBLE);
		// Only the first image is shown; an entry with no images shows none.
		if(displayList.get(position).getImgs().length > 0){
			activity.inflateImage(displayList.get(position).getImgs()[0].getImage(), item.photo_img);
		}else{
			item.photo_img.setImageDrawable(null);
		}
		item.photo_content.setText(displayList.get(position).getContent());//商品描述
		DisplayList.AdmireInfo admire=displayList.get(position).getAdmire();//赞
		// With no admire info, the praise text is left unchanged rather than cleared.
		if(admire !=null)
		   item.tv_praise_number.setText(admire.getAdmireNum());
		DisplayList.UserInfo userInfo=displayList.get(position).getUserinfo();
		// A missing user clears the avatar and name.
		if(userInfo !=null){
			TommyApplication.getInstance().setImgUrl(item.photo_user_img, userInfo.getUser_img(), 2);
			item.photo_user_name.setText(userInfo.getName());
		}else{
			item.photo_user_img.setImageDrawable(null);
			item.photo_user_name.setText("");
		}
		return convertView;
	}
	class ItemHolder{//产品照片
		public ImageView photo_img,iv_praise;
		public TextView photo_content,photo_user_name,tv_praise_number;
		public CircleImageView photo_user_img;
		public LinearLayout ll_first_data,ll_data_view;
	}
	
	public void setDisplayList(ArrayList<DisplayList> displayList){
		this.displayList=displayList;
	}
	
}
