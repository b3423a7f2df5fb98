/*
 * Backs an expandable list of gift-exchange rules: each group is one ExchangeList showing its rule
 * name and an arrow, and its children are that rule's products with image, name, prices and
 * buttons. The array comes from setExchangeList and must be set before the list asks for counts.
 * Child views are looked up again on every bind, while group views use a ViewHolder tag. Taps on a
 * child's info area or its buy button carry the group and child indexes in keyed tags and open
 * GiftProDetailsActivity for a result, while the shopping button reports to the hosting
 * GiftProductListActivity.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.GiftProDetailsActivity;
import com.melrevik.android.activity.GiftProductListActivity;
import com.melrevik.android.activity.TommyBaseActivity;
import com.melrevik.android.bean.GiftProductListBean;

public class ExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Built from a cast in the constructor, and cast again to GiftProductListActivity in
	 * getChildView, so the activity must pass both casts or a ClassCastException is thrown.
	 */
	private TommyBaseActivity activity;//上下文
	private ViewHolder item;//组布局
	private GiftProductListBean.ExchangeList[] exchangeList;//集合
	/**
	 * Written by the child click listeners just before they build the intent, so these hold the
	 * indexes of the last tapped child.
	 */
	private int groupPos = 0;//组id
	private int childPos = 0;//子id

	/**
	 * 构造函数
	 * @param activity
	 */
	public ExpandableAdapter(Activity activity) {
		super();
		this.activity = (TommyBaseActivity) activity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * groupPosition must be within exchangeList and childPosition within that group's getProducts
	 * array.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ImageView pic_img;// 图片
		TextView proName;// 产品名称
		TextView product_price;// 特卖价
		TextView market_price;// 市场价

		TextView shoppingBtn;// 加入购物车按钮
		TextView addShaoCarBtn;// 加入购物车按钮
		LinearLayout topLayout;// 不可以兑换时显示
		LinearLayout product_info;// 整个信息区域

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_giftchildview, null);
		}
		pic_img = (ImageView) convertView.findViewById(R.id.pic_img);
		product_info = (LinearLayout) convertView.findViewById(R.id.product_info);
		proName = (TextView) convertView.findViewById(R.id.product_name);
		product_price = (TextView) convertView.findViewById(R.id.product_price);
		market_price = (TextView) convertView.findViewById(R.id.market_price);

		addShaoCarBtn = (TextView) convertView.findViewById(R.id.addShaoCarBtn);
		topLayout = (LinearLayout) convertView.findViewById(R.id.topLayout);
		shoppingBtn = (TextView) convertView.findViewById(R.id.shoppingBtn);
		
		activity.inflateImage(exchangeList[groupPosition].getProducts()[childPosition].getProductImage(), pic_img);
		proName.setText(exchangeList[groupPosition].getProducts()[childPosition].getProductName());
		
		product_price.setText("¥" + exchangeList[groupPosition].getProducts()[childPosition].getTommyPrice());// 特卖价格
		market_price.setText("¥" + exchangeList[groupPosition].getProducts()[childPosition].getMarketPrice());// 原价格
		// The combined flags strike through the market price and keep its text antialiased.
		market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中间横杠

		// Type "0" groups hide the per-product buy button and show the top banner only above the
		// first child, so of children 0, 1 and 2 only 0 shows it; other types show the button on
		// every child and never the banner.
		if("0".equals(exchangeList[groupPosition].getType())) {
			addShaoCarBtn.setVisibility(View.GONE);//把选择购买颜色隐藏
			if(childPosition == 0) {
				topLayout.setVisibility(View.VISIBLE);//显示顶部默认图层
			}else {
				topLayout.setVisibility(View.GONE);//隐藏顶部默认图层
			}
		}else {
			addShaoCarBtn.setVisibility(View.VISIBLE);//把选择购买颜色显示
			topLayout.setVisibility(View.GONE);//隐藏顶部默认图层
		}
		
		//点击选择颜色的情况下 打开详情
		addShaoCarBtn.setTag(R.id.groupPos, groupPosition);
		// Storing the indexes under the R.id.groupPos and R.id.childPos keys lets the listener
		// find the right product even after the view is recycled for another child.
		addShaoCarBtn.setTag(R.id.childPos, childPosition);
		addShaoCarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				groupPos = Integer.parseInt(v.getTag(R.id.groupPos).toString());
				childPos = Integer.parseInt(v.getTag(R.id.childPos).toString());
				
				Intent intent = new Intent(activity, GiftProDetailsActivity.class);
				// productId is filled from getColorSku, and request code 1 returns the result to
				// the activity's onActivityResult with that code.
				intent.putExtra("productId", exchangeList[groupPos].getProducts()[childPos].getColorSku());
				intent.putExtra("tommyPrice", exchangeList[groupPos].getProducts()[childPos].getTommyPrice());
				intent.putExtra("marketPrice", exchangeList[groupPos].getProducts()[childPos].getMarketPrice());
				intent.putExtra("productType", 2);
				intent.putExtra("imageurl", exchangeList[groupPos].getProducts()[childPos].getProductImage());
				
				activity.startActivityForResult(intent, 1);
			}
		});
		
		//点击选择颜色的情况下 打开详情
		product_info.setTag(R.id.groupPos, groupPosition);
		product_info.setTag(R.id.childPos, childPosition);
		// Builds the same intent as the buy button, so a tap anywhere in the info area opens the
		// same details.
		product_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				groupPos = Integer.parseInt(v.getTag(R.id.groupPos).toString());
				childPos = Integer.parseInt(v.getTag(R.id.childPos).toString());
				
				Intent intent = new Intent(activity, GiftProDetailsActivity.class);
				intent.putExtra("productId", exchangeList[groupPos].getProducts()[childPos].getColorSku());
				intent.putExtra("tommyPrice", exchangeList[groupPos].getProducts()[childPos].getTommyPrice());
				intent.putExtra("marketPrice", exchangeList[groupPos].getProducts()[childPos].getMarketPrice());
				intent.putExtra("productType", 2);
				intent.putExtra("imageurl", exchangeList[groupPos].getProducts()[childPos].getProductImage());
				
				activity.startActivityForResult(intent, 1);
			}
		});
		
		// The activity itself handles shopping button clicks; no group or child index is attached
		// to this view.
		shoppingBtn.setOnClickListener((GiftProductListActivity) activity);//界面按钮初始化
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group and child counts come straight from the arrays, so a null exchangeList or a null
		// products array throws here.
		return exchangeList[groupPosition].getProducts().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return exchangeList.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if(convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_giftgroupview, null);
			item = new ViewHolder();
			item.productName_p = (TextView) convertView.findViewById(R.id.productName_p);
			item.arrow_p = (ImageView) convertView.findViewById(R.id.arrow_p);
			item.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(item);
		}else {
			item = (ViewHolder) convertView.getTag();
			// The arrow is cleared first, so a recycled group view drops the previous group's
			// drawable before the expanded state picks a new one.
			item.arrow_p.setBackgroundResource(R.color.nullbg);
		}
		
		item.productName_p.setText(exchangeList[groupPosition].getRuleName());//规则名称
		item.productName_p.setTextColor(activity.getResources().getColor(R.color.deongaree));
		
	    // Collapsed groups get the down arrow and a selector background; expanded groups get the
	    // up arrow and the solid group_t colour.
	    if(!isExpanded) {
	    	item.arrow_p.setBackgroundResource(R.drawable.common_img_xiajiantou);//筛选下拉箭头
	    	item.layout.setBackgroundResource(R.drawable.item_giftgroup_selector);
	    }else {
	    	item.arrow_p.setBackgroundResource(R.drawable.common_img_shangjiantou);//筛选下拉箭头
	    	item.layout.setBackgroundColor(activity.getResources().getColor(R.color.group_t));
	    }
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list does not treat children as selectable, so taps are handled only by the
		// listeners set in getChildView.
		return false;
	}

	/**
	 * 设置结果集对象
	 * @param exchangeList
	 */
	public void setExchangeList(GiftProductListBean.ExchangeList[] exchangeList) {
		this.exchangeList = exchangeList;
	}

	/**
	 * Item Holder
	 */
	class ViewHolder {
		public TextView productName_p;
		public ImageView arrow_p;
		public RelativeLayout layout;
	}
	
}
