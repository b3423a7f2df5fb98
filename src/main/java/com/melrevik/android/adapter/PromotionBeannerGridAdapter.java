/*
 * Binds products to rows showing a tag, a name, prices, an image and one colour swatch per SKU.
 * The adapter uses two parallel lists from its setters: productList holds the products, and
 * posList holds each position's selected SKU index, so both must be set and posList needs an entry
 * for every product position. Tapping a swatch writes that SKU's index into posList and calls
 * notifyDataSetChanged, so the price, image and highlight are rebound from the new choice. Tapping
 * the row opens ProductDetailsActivity with the product's id.
 */
package com.melrevik.android.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.activity.PromotionBannerActivity;
import com.melrevik.android.bean.ActivityList;
import com.melrevik.android.bean.ProColorPosBean;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;

public class PromotionBeannerGridAdapter extends BaseAdapter{
	private ArrayList<ActivityList> productList;
    private PromotionBannerActivity activity;
	private ItemHolder item;
	/**
	 * Indexed by the same positions as productList; getPos gives the chosen index into that
	 * product's SKU array.
	 */
	private ArrayList<ProColorPosBean>posList;
	/**
	 * Scratch value holding the index of the swatch last tapped.
	 */
	private int colorPos=0;
	private View colorView;
	private ActivityList proList;
	public PromotionBeannerGridAdapter(PromotionBannerActivity activity) {
		this.activity=activity;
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
	public View getView(final int position1, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView=activity.getLayoutInflater().inflate(R.layout.item_productlist, null);
			item=new ItemHolder();
			item.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			item.productType=(TextView) convertView.findViewById(R.id.productType);
			item.proName=(TextView) convertView.findViewById(R.id.proName);
			item.salePrice=(TextView) convertView.findViewById(R.id.salePrice);
			item.marketPrice=(TextView) convertView.findViewById(R.id.marketPrice);
			item.colorLayout=(LinearLayout) convertView.findViewById(R.id.colorlayout);
			item.pos=position1;
			convertView.setTag(item);
	   }else{
		   item=(ItemHolder) convertView.getTag();
		   item.imageView=(ImageView) convertView.findViewById(R.id.imageView);
		   item.imageView.setImageBitmap(null);
		   item.pos=position1;
	   }
	
	   // Product being bound; kept in a field, so it is replaced by each getView call.
	   proList=productList.get(position1);//品牌传过来的商品集合
		//设置商品名
		item.proName.setText(proList.getProductName());
		//设置商品属性
		if(TommyTools.hasText(proList.getTag())){
    	    item.productType.setVisibility(View.VISIBLE);
    	    item.productType.setText(proList.getTag());
       	    item.productType.setBackgroundColor(0xff00174f);
		 }else {
			item.productType.setVisibility(View.GONE); 
		}
		//设置所选颜色的价格、图片和颜色块
	if(proList.getSkuList().length>posList.get(position1).getPos()){
		item.salePrice.setText("￥"+proList.getSkuList()[posList.get(position1).getPos()].getSalePrice());
		// The market price is shown, struck through, only when it differs from the sale price;
		// equal prices leave the field empty.
		if(!proList.getSkuList()[posList.get(position1).getPos()].getSalePrice().equals(proList.getSkuList()[posList.get(position1).getPos()].getMarketPrice())){
	   		item.marketPrice.setText("￥"+proList.getSkuList()[posList.get(position1).getPos()].getMarketPrice());
	   		// setFlags replaces the paint's flags with strike-through alone instead of adding it
	   		// to them.
	   		item.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		}else {
	   		item.marketPrice.setText("");
	   	}
		activity.inflateImage(proList.getSkuList()[posList.get(position1).getPos()].getImageUrl(), item.imageView);
		
		
		// Old swatches are removed first so a recycled row does not pile up swatches from earlier
		// products.
		item.colorLayout.removeAllViews();
		for(int i=0;i<proList.getSkuList().length;i++){
			colorView=activity.getLayoutInflater().inflate(R.layout.item_productcolor, null);
			item.colorLayout.addView(colorView);
			ImageView colorImage=(ImageView) colorView.findViewById(R.id.colorImg);
			RelativeLayout selectBg=(RelativeLayout) colorView.findViewById(R.id.selectBg);
			// Each swatch carries its SKU index as a tag; the click handler reads it back with
			// parseInt on its string form.
			colorImage.setTag(i);
			selectBg.setTag(i);
			// Only the chosen SKU's swatch gets the highlight background; the rest get the nullbg
			// colour, which resets recycled swatches.
			if(i==posList.get(position1).getPos()){
				selectBg.setBackgroundResource(R.drawable.prolist_color_bg);
			}else{
				selectBg.setBackgroundColor(activity.getResources().getColor(R.color.nullbg));
			}
			activity.inflateImage(proList.getSkuList()[i].getColorUrl(), colorImage);
			colorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position1 is captured by this listener, so the tap updates the selection of
					// the product this swatch was built for; notifyDataSetChanged then rebinds the
					// rows.
					colorPos=Integer.parseInt(v.getTag().toString());
					posList.get(position1).setPos(colorPos);
					notifyDataSetChanged();
				}
			});
			
		}
	}
		 /**
		   * 点击item进入商品详情
		   */
		 convertView.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
					 // The position is read from the clicked view's holder rather than captured,
					 // so a recycled view opens the product it currently shows; the shared item
					 // field is overwritten as a side effect.
					 item=(ItemHolder) v.getTag();
					 Intent intent=new Intent();
					 // With CLEAR_TOP plus SINGLE_TOP, an existing ProductDetailsActivity in the
					 // task has the activities above it cleared and receives this intent instead
					 // of a new instance being created.
					 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					 intent.setClass(activity, ProductDetailsActivity.class);
					 intent.putExtra("productId", productList.get(item.pos).getProductId());
					 activity.startActivity(intent); 
		     }
		  });
		 
		 
		return convertView;
	}
	class ItemHolder{
		public ImageView imageView;
		public TextView proName;
		public TextView productType;
		public TextView salePrice;
		public TextView marketPrice;
		public LinearLayout colorLayout;
		public int pos;
	}
	public void setProductList(ArrayList<ActivityList>productList){
		this.productList=productList;
	}
	public void setPosList(ArrayList<ProColorPosBean>posList){
		this.posList=posList;
	}
}
