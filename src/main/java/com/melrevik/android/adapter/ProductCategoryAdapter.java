/*
 * Drives a sticky-header list of product categories, with one position per category. Each header
 * shows the category name, and each body is a grid of that category's subcategories. getHeaderId
 * returns the position itself, so every category gets its own header. The header's "all" area
 * carries the position as its tag and sends clicks to the hosting ProductCategoryActivity, which
 * the activity is cast to. A null category array gives an empty list rather than an error.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductCategoryActivity;
import com.melrevik.android.bean.Category;
import com.melrevik.android.bean.SubCategory;
import com.melrevik.android.view.MyGridView;
import com.melrevik.android.view.StickyListHeadersAdapter;

public class ProductCategoryAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private Activity activity;
	private Category[] categoryList;

	public ProductCategoryAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public int getCount() {
		return categoryList != null ? categoryList.length : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_subcategory_view, parent, false);
			holder.gv = (MyGridView) convertView
					.findViewById(R.id.gv_category_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubCategory[] childData = categoryList[position].getSubCategory();
		// A new subcategory adapter is built and attached on every bind, so a recycled row shows
		// the current category's children.
		SubCategoryAdapter adapter = new SubCategoryAdapter(activity);
		adapter.setSubCategoryList(childData);
		holder.gv.setAdapter(adapter);
		return convertView;
	}

	public void setCategoryList(Category[] categoryList) {
		this.categoryList = categoryList;
	}

	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_category_view, parent, false);
			holder.text = (TextView) convertView
					.findViewById(R.id.tv_category_name);
			holder.tv_line = (TextView) convertView
					.findViewById(R.id.tv_category_line);
			holder.ll_category_all = (LinearLayout)convertView.findViewById(R.id.ll_category_all);
			holder.tv_all = (TextView)convertView.findViewById(R.id.tv_category_all);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
        // The tag is set before any other check, so the activity can read the category position
        // from any tapped header.
        holder.ll_category_all.setTag(position);
		holder.text.setText(categoryList[position].getName());
		// An activity flag of "1" draws the name and underline in the red style, and "0" in the
		// default style. Null or any other value leaves the recycled header's colors as they were.
		if(categoryList[position].getIsActivity()!=null){
			if(categoryList[position].getIsActivity().equals("1")){
				holder.text.setTextColor(activity.getResources().getColor(R.color.deep_red));
				holder.tv_line.setBackgroundResource(R.drawable.red_line);
				
			}else if(categoryList[position].getIsActivity().equals("0")){
				holder.text.setTextColor(activity.getResources().getColor(R.color.deongaree));
				holder.tv_line.setBackgroundResource(R.drawable.deongaree_line);
			}
		}
		// A cid other than "0" shows the "all" label and routes taps to the activity, while "0"
		// hides the label. A null cid leaves visibility as it was.
		if (categoryList[position].getCid() != null) {
			if (!categoryList[position].getCid().equals("0")) {
				holder.tv_all.setVisibility(View.VISIBLE);
				holder.ll_category_all.setOnClickListener((ProductCategoryActivity)activity);
			} else {
				holder.tv_all.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Equal to the position, so no two rows share a header.
	 */
	public long getHeaderId(int position) {
		return position;
	}

	class HeaderViewHolder {
		TextView text;
		TextView tv_line;
		LinearLayout ll_category_all;
		TextView tv_all;
	}

	class ViewHolder {
		MyGridView gv;
	}
}
