/*
 * Adapts the store favourites list to rows that show a store name and an optional delete button.
 * The edit flag decides whether the buttons show, and a click passes the row's position back to
 * MyCollectActivity.deleteStore. The adapter holds the caller's list, so the activity removes
 * entries and refreshes the view itself.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyCollectActivity;
import com.melrevik.android.bean.MyCollect_S;

import java.util.ArrayList;

/**
 * 店铺收藏列表 Adapter，编辑状态下每行显示删除按钮
 */
public class CollectSAdapter extends BaseAdapter {

	private ArrayList<MyCollect_S.FavoriteList> storeList;
	private ItemHolder item;
	/**
	 * setEdit only changes the flag; the buttons change after the list is redrawn, e.g. by
	 * notifyDataSetChanged.
	 */
	private boolean isEdit = false;//删除按钮
	private MyCollectActivity activity;

	public CollectSAdapter(MyCollectActivity activity, ArrayList<MyCollect_S.FavoriteList> storeList) {
		this.activity = activity;
		this.storeList = storeList;
	}

	@Override
	public int getCount() {
		return storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.mycollect_s_item, parent, false);
			item = new ItemHolder();
			item.storeName = (TextView) convertView.findViewById(R.id.storename);
			item.delImg = (ImageView) convertView.findViewById(R.id.del_img);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		item.storeName.setText(storeList.get(position).getStoreName());//店铺名称
		// 行号放在按钮的 tag 里，点击时读回，复用的行删除的是当前显示的店铺
		item.delImg.setTag(position);
		// A new listener is attached on every bind, replacing the one from the row's earlier use.
		item.delImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is read back at click time, so a row reused for position 4 deletes item
				// 4, not the item it first showed.
				activity.deleteStore(Integer.parseInt(v.getTag().toString()));
			}
		});
		// Visibility is set on every bind so recycled rows follow the current edit flag.
		if (isEdit) {
			item.delImg.setVisibility(View.VISIBLE);
		} else {
			item.delImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ItemHolder {
		public TextView storeName;//店铺名称
		public ImageView delImg;//删除
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public boolean isEdit() {
		return isEdit;
	}
}
