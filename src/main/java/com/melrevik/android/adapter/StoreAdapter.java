/*
 * Fills each row of a store list from StoreInfoList records handed in through setList, showing the
 * store name, a distance line and an optional state badge. getView inflates the row layout only
 * when no recycled view is offered, and keeps the three TextViews in an ItemHolder stored as the
 * view's tag, so later binds skip the lookups. setList must be called before the list is shown,
 * because getCount reads the list's size directly.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.StoreInfoList;
import com.melrevik.android.tools.TommyTools;
import com.lanvevan.android.tools.ykLog;

import java.util.ArrayList;

/**
 * 门店列表 Adapter
 * 
 */
public class StoreAdapter extends BaseAdapter {

	private Activity activity;

	private ArrayList<StoreInfoList> list;

	private StoreInfoList storeInfoList;

	/**
	 * Holds the views of the row being bound; it is reassigned on every getView call, so it only
	 * has meaning within a single call.
	 */
	private ItemHolder item;

	public StoreAdapter(Activity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_shoppelist, null);
			item = new ItemHolder();
			item.shoppeName = (TextView) convertView
					.findViewById(R.id.shoppeName);
			item.storeState = (TextView) convertView
					.findViewById(R.id.storeState);
			item.distanceText = (TextView) convertView
					.findViewById(R.id.distanceText);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}

		storeInfoList = list.get(position);
		item.shoppeName.setText(storeInfoList.getStoreName());

		// When TommyTools.hasText returns true, the distance value is shown in green between grey
		// labels; otherwise a green question mark takes its place.
		if (TommyTools.hasText(storeInfoList.getDistance())) {
			item.distanceText.setText(Html
					.fromHtml("<font color=#808080>距离</font>"
							+ "<font color=#00bf00>"
							+ storeInfoList.getDistance()
							+ "</font><font color=#808080>千米</font>"));
		} else {
			item.distanceText
					.setText(Html
							.fromHtml("<font color=#808080>距离</font><font color=#00bf00>?</font><font color=#808080>千米</font>"));

		}

		ykLog.e("storeInfoList.getStoreState()",
				storeInfoList.getStoreState() + "");
		// Null and empty state strings both hide the badge with GONE, which also frees its space;
		// because a recycled row may still be showing a badge, both branches set the visibility.
		if (storeInfoList.getStoreState() == null
				|| "".equals(storeInfoList.getStoreState())) {
			item.storeState.setVisibility(View.GONE);
		} else {
			item.storeState.setText(storeInfoList.getStoreState());
			item.storeState.setVisibility(View.VISIBLE);
			// Alpha 255 with 0, 191, 0 is the same green as the #00bf00 used for the distance
			// value.
			item.storeState.setBackgroundColor(Color.argb(255, 0, 191, 0));
		}
		return convertView;
	}

	public void setList(ArrayList<StoreInfoList> list) {
		this.list = list;
	}

	class ItemHolder {
		public TextView shoppeName, storeState, distanceText;
	}
}
