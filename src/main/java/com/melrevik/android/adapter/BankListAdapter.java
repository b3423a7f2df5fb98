/*
 * Adapts a string array of bank names to a list, one name per row, reusing row views through a tag
 * holder.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 选择银行列表 Adapter，每行显示一个银行名称
 */
public class BankListAdapter extends BaseAdapter {

	private Activity activity;

	private String[] bankList;

	/**
	 * The holder is a field overwritten on each getView call; only its value during that call
	 * matters.
	 */
	private ItemHolder item;

	/**
	 * 使用前须先调用 setBankList
	 */
	public BankListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return bankList.length;
	}

	@Override
	public Object getItem(int position) {
		return bankList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated with their holder stored as the view tag; recycled rows get their
		// holder back from the tag and only the text changes.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_banklist, parent, false);
			item = new ItemHolder();
			item.bankName = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}
		item.bankName.setText(bankList[position]);//银行名称
		return convertView;
	}

	//设置银行列表
	public void setBankList(String[] bankList) {
		// The adapter does not refresh itself here; the list shows the new array only after the
		// caller notifies it.
		this.bankList = bankList;
	}

	class ItemHolder {
		public TextView bankName;
	}
}
