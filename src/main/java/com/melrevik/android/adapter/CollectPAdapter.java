/*
 * Shows a user's favourite products: name, an optional state badge, sale price, and a
 * struck-through market price when the two prices differ. MyCollectActivity supplies the layout
 * inflater, image loading and the deleteClick callback. Each row's delete button shows only while
 * isEdit is true, and tapping a row opens ProductDetailsActivity for the product at the position
 * stored in its holder.
 */
package com.melrevik.android.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyCollectActivity;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.bean.MyCollect_P;
import com.melrevik.android.bean.ProColorPosBean;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;

public class CollectPAdapter extends BaseAdapter{

	/**
	 * Stays null until setProductList runs, so it must be set before the list calls getCount.
	 */
	private ArrayList<MyCollect_P.FavoriteList> productList;
	private MyCollect_P.FavoriteList proList;
	/**
	 * Holds the holder that was last bound or clicked; the row click listener reassigns it from
	 * the clicked view's tag.
	 */
	private ItemHolder item;
	private boolean isEdit = false;//删除按钮
	private MyCollectActivity activity;
	
	
	public CollectPAdapter(MyCollectActivity activity) {
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return productList.size();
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
		if(convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_collectproduct, parent, false);
			item = new ItemHolder();
			item.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			item.productType = (TextView) convertView.findViewById(R.id.productType);
			item.proName = (TextView) convertView.findViewById(R.id.proName);
			item.salePrice = (TextView) convertView.findViewById(R.id.salePrice);
			item.marketPrice = (TextView) convertView.findViewById(R.id.marketPrice);
			// pos is rewritten on every bind, in both branches, so a click on a recycled row uses
			// its current position, not the one it was created for.
			item.pos = position;
			item.delBtn = (RelativeLayout) convertView.findViewById(R.id.del_btn);
			convertView.setTag(item);
		}else {
			item = (ItemHolder) convertView.getTag();
			item.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			item.pos = position;
		}
		proList = productList.get(position);
		item.proName.setText(proList.getProductName());//商品名称
		// The position travels in the button's tag and is parsed back in onClick; tag 3 calls
		// activity.deleteClick(3).
		item.delBtn.setTag(position);
		item.delBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.deleteClick(Integer.parseInt(v.getTag().toString()));
			}
		});
		// Going by the code, the badge is shown exactly when TommyTools.hasText returns true for
		// the state.
		if(TommyTools.hasText(proList.getProductState())) {
			item.productType.setVisibility(View.VISIBLE);
			item.productType.setText(proList.getProductState());//商品状态
			item.productType.setBackgroundColor(0xFF00174F);
		}else {
			item.productType.setVisibility(View.GONE);
		}
		
		
		// A change made through setEdit shows up as rows are next bound by getView.
		if(isEdit) {
			item.delBtn.setVisibility(View.VISIBLE);
		}else {
			item.delBtn.setVisibility(View.GONE);
		}
		
		item.salePrice.setText("￥"+proList.getSalePrice());//商品特卖价格
		// Compares the price strings, so getSalePrice must be non-null; "199" against "299" shows
		// ￥299 struck through, while "199" against "199" leaves the market price blank.
		if(!proList.getSalePrice().equals(proList.getMarketPrice())) {
			item.marketPrice.setText("￥"+proList.getMarketPrice());//商品原价
			// setFlags replaces all paint flags with strike-through alone; the blank branch leaves
			// the flag set, but with empty text nothing is drawn.
			item.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else {
			item.marketPrice.setText("");//商品原价
		}
		
		activity.inflateImage(proList.getMainImage(), item.imageView, R.drawable.product_defaut);//设置图片
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the holder from the clicked row, so pos reflects that row's latest
				// binding; FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
				// ProductDetailsActivity in the task instead of stacking another.
				item = (ItemHolder) v.getTag();
				Intent intent = new Intent();
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.setClass(activity, ProductDetailsActivity.class);
		        intent.putExtra("productId", productList.get(item.pos).getProductId());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	//设置商品结果集
	public void setProductList(ArrayList<MyCollect_P.FavoriteList> productList) {
		this.productList = productList;
	}

	/**
	 * Item Holder
	 */
	class ItemHolder {
		public ImageView imageView;//海报图
		public TextView proName;//商品名称
		public TextView productType;//商品状态
		public RelativeLayout delBtn;//删除
		public TextView salePrice;//特卖价
		public TextView marketPrice;//原价
		public int pos;
		
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	public boolean isEdit() {
		return isEdit;
	}
	public void setPosList(ArrayList<ProColorPosBean> posList) {
		
	}

}
