/*
 * Feeds a two-level expandable list from an array of SubCategory objects: each array element is a
 * group row, and the array returned by its getSubCategory() holds that group's child rows. Group
 * and child rows are each inflated once, with their child views cached in a holder stored as the
 * row's tag, and reused afterwards. Both levels show the name in green and pass the icon URL to
 * the activity's inflateImage. Group rows set an arrow background that depends on the expanded
 * state, but only when the group has children. Ids are plain positions, so hasStableIds reports
 * false.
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

public class ProductChildAdapter extends BaseExpandableListAdapter {

	/**
	 * One entry per group, indexed by group position; each entry's getSubCategory() array is
	 * indexed by child position and must not be null, since counts and lookups read its length
	 * directly.
	 */
	private ProductClassify.SubCategory[] bean;
	private LayoutInflater lin;
	private ProductClassifyActivity context;

	public ProductChildAdapter(ProductClassifyActivity context,
			ProductClassify.SubCategory[] bean) {
		lin = LayoutInflater.from(context);
		this.bean = bean;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Two-level lookup: for example, getChild(1, 2) returns the third child of the second
		// group.
		return bean[groupPosition].getSubCategory()[childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only unique within its group, because the same child position repeats
		// across groups.
		return childPosition;
	}

	/**
	 * Holder for the child row currently being bound; it is reassigned on every getChildView call.
	 */
	ViewHoldr holdr;

	class ViewHoldr {
		TextView productName_c;
		ImageView tag_c;
		ImageView arrow_c;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new row is inflated, and its views are looked up once and cached in the tag, so a
		// recycled row skips findViewById.
		if (convertView == null) {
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

		// Reads the same child object that getChild returns for these positions.
		holdr.productName_c.setText(bean[groupPosition]
				.getSubCategory()[childPosition].getName());
		holdr.productName_c.setTextColor(context.getResources().getColor(
				R.color.green));
		
		// Image loading is left to the activity, which receives the URL and the target view.
		context.inflateImage(bean[groupPosition]
				.getSubCategory()[childPosition].getCatIcon(), holdr.tag_c);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group's child count is the length of its sub-category array, so a group with an
		// empty array shows no children.
		return bean[groupPosition].getSubCategory().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return bean[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return bean.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Holder for the group row currently being bound; it is reassigned on every getGroupView call.
	 */
	ViewHolder holder;

	class ViewHolder {
		TextView distance;
		TextView productName_p;
		ImageView tag_p;
		ImageView arrow_p;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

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
			// A recycled row may still carry the arrow of the group it showed before, so its
			// background is reset to nullbg before the arrow rule below runs.
			holder.arrow_p.setBackgroundResource(R.color.nullbg);
		}

		holder.distance.setVisibility(View.VISIBLE);
		holder.productName_p.setText(bean[groupPosition].getName());
		holder.productName_p.setTextColor(context.getResources().getColor(
				R.color.green));
		
		context.inflateImage(bean[groupPosition].getCatIcon(), holder.tag_p);

		// The arrow is set only for groups with children; for a group with zero children the row
		// keeps the nullbg reset, or the layout default if it was just inflated.
		if (bean[groupPosition].getSubCategory().length > 0) {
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
		// Ids are positions rather than identities of the data, so they are not reported as
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
