/*
 * Binds an array of SubCategory entries to grid cells that each show a name, and turns a tap on a
 * name into a launch of ProductListActivity for that subcategory. setSubCategoryList supplies the
 * array, and until it is called the grid reports zero cells. getView reuses recycled cells through
 * a ViewHolder tag and attaches a new click listener on every bind.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductListActivity;
import com.melrevik.android.bean.SubCategory;

/**
 * 子分类Grid Adapter
 * 
 */
public class SubCategoryAdapter extends BaseAdapter {

	private Activity activity;

	private SubCategory[] subCategoryList;

	public SubCategoryAdapter(Activity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return (subCategoryList != null ? subCategoryList.length : 0);
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with false applies the parent's layout params without attaching
			// the view, so the grid can add the cell itself.
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_subcagory_gv_view, arg2, false);
			holder.text = (TextView) convertView
					.findViewById(R.id.item_subcategory_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(subCategoryList[position].getName());

		// A fresh listener replaces the one left from the cell's previous position; otherwise a
		// recycled cell would open the wrong subcategory. The final position is captured here, so
		// the tap reads the entry bound at this moment.
		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductListActivity.class);
				intent.putExtra("pageType", 3);
				intent.putExtra("categoryId",subCategoryList[position].getCid());
				intent.putExtra("title",subCategoryList[position].getName());
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	public void setSubCategoryList(SubCategory[] subCategoryList) {
		this.subCategoryList = subCategoryList;
	}

	class ViewHolder {
		TextView text;
	}
}
