/*
 * Lists wallet transaction records from History_list entries, showing the change amount and the
 * resulting balance with a ¥ prefix, along with the description and update date. setAllList
 * supplies the records, and while none are set the list reports zero rows. getView inflates a row
 * only for a new view and keeps its four TextViews in an ItemHolder tag for reuse.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.History_list;

import java.util.ArrayList;

/**
 * 钱包交易记录列表 Adapter
 * 
 */
public class WalletHistoryRecordAdapter extends BaseAdapter {

	private Activity activity;

	private ArrayList<History_list> allList;

	/**
	 * Reassigned on each getView call to hold the views of the row being bound.
	 */
	private ItemHolder itemHolder;

	public WalletHistoryRecordAdapter(Activity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return allList != null ? allList.size() : 0;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_wallethistoryrecord, null);
			itemHolder = new ItemHolder();
			itemHolder.deltaText = (TextView) convertView
					.findViewById(R.id.delta_text);
			itemHolder.amountText = (TextView) convertView
					.findViewById(R.id.amount_text);
			itemHolder.infoText = (TextView) convertView
					.findViewById(R.id.info_text);
			itemHolder.updateDateText = (TextView) convertView
					.findViewById(R.id.update_date_text);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		// The values are shown as returned, with only the currency sign added, so a delta of 12.5
		// becomes "¥12.5"; any sign or rounding comes from the record itself.
		itemHolder.deltaText.setText("¥" + allList.get(position).getDelta());// 交易额
		itemHolder.amountText.setText("¥" + allList.get(position).getAmount());// 余额
		itemHolder.infoText.setText(allList.get(position).getInfo());// 交易信息
		itemHolder.updateDateText.setText(allList.get(position)
				.getUpdate_date());// 交易时间

		return convertView;
	}

	public void setAllList(ArrayList<History_list> allList) {
		this.allList = allList;
	}

	class ItemHolder {
		TextView deltaText;
		TextView amountText;
		TextView infoText;
		TextView updateDateText;
	}

}
