/*
 * Feeds a two-level expandable list from bean's categories, where each group is a category and its
 * children are that category's subcategories. Group and child rows show the name in green and load
 * the icon through the host activity's inflateImage. A group arrow points down when collapsed and
 * up when expanded, and appears only when the category has subcategories.
 */
package com.melrevik.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductClassifyActivity;
import com.melrevik.android.bean.ProductClassify;

public class ProductOtherAdapter extends BaseExpandableListAdapter {
	private LayoutInflater lin;
	private ProductClassify bean;
	private ProductClassifyActivity context;
	
	public ProductOtherAdapter(ProductClassifyActivity context, ProductClassify bean) {
		lin = LayoutInflater.from(context);
		this.bean = bean;
		this.context = context;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes straight into the arrays, so both positions must be in range and getSubCategory
		// must return an array.
		return bean.getCategory()[groupPosition].getSubCategory()[childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// holdr is a shared field reused as the scratch holder for each call.
			holdr = new ViewHoldr();
			convertView = lin.inflate(R.layout.product_child__item, null);
			holdr.productName_c = (TextView) convertView
					.findViewById(R.id.productName_c);
			holdr.tag_c = (ImageView) convertView.findViewById(R.id.tag_c);
			holdr.arrow_c = (ImageView) convertView.findViewById(R.id.arrow_c);
			convertView.setTag(holdr);
		} else {
			holdr = (ViewHoldr) convertView.getTag();
		}
		holdr.productName_c.setText(bean.getCategory()[groupPosition].getSubCategory()[childPosition].getName());
		holdr.productName_c.setTextColor(context.getResources().getColor(R.color.green));
		context.inflateImage(bean.getCategory()[groupPosition].getSubCategory()[childPosition].getCatIcon(), holdr.tag_c);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count is the subcategory array length; an empty array gives a group with no
		// children.
		return bean.getCategory()[groupPosition].getSubCategory().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return bean.getCategory()[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return bean.getCategory().length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	ViewHolder holder;
	ViewHoldr holdr;

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lin.inflate(R.layout.product_parent_item, null);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.productName_p = (TextView) convertView
					.findViewById(R.id.productName_p);
			holder.tag_p = (ImageView) convertView.findViewById(R.id.tag_p);
			holder.arrow_p = (ImageView) convertView.findViewById(R.id.arrow_p);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled group row clears its arrow first, so a category without subcategories
			// doesn't keep the arrow of the group drawn there before.
			holder.arrow_p.setBackgroundResource(R.color.nullbg);
		}
		holder.distance.setVisibility(View.VISIBLE);
		holder.productName_p.setText(bean.getCategory()[groupPosition].getName());
		holder.productName_p.setTextColor(context.getResources().getColor(R.color.green));
		context.inflateImage(bean.getCategory()[groupPosition].getCatIcon(), holder.tag_p);
		if (bean.getCategory()[groupPosition].getSubCategory().length > 0) {
			if (!isExpanded) {
				holder.arrow_p.setBackgroundResource(R.drawable.common_img_xiajiantou);
			} else {
				holder.arrow_p.setBackgroundResource(R.drawable.common_img_shangjiantou);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are bare positions, so they are not stable when the data changes.
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Holder for group rows; ViewHoldr serves the child rows.
	 */
	class ViewHolder {
		TextView productName_p;
		TextView distance;
		ImageView tag_p;
		ImageView arrow_p;
	}
	
	class ViewHoldr {
		TextView productName_c;
		ImageView tag_c;
		ImageView arrow_c;
	}
}
