/*
 * Lists withdrawal requests from WithdrawRecordBean.History_list entries, showing the amount, bank
 * type, account, bank address, request date and a status label. The status text chooses the
 * label's background: the two known status strings get darkgray and green, and any other status is
 * shown as given on darkgray. setAllList supplies the records, and with none set the list reports
 * zero rows.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.WithdrawRecordBean;

import java.util.ArrayList;

/**
 * 
 * 提现记录列表
 * 
 */
public class WithdrawRecordAdapter extends BaseAdapter {

	private Activity activity;

	private ArrayList<WithdrawRecordBean.History_list> allList;

	/**
	 * Reassigned on each getView call to hold the views of the row being bound.
	 */
	private ItemHolder itemHolder;

	public WithdrawRecordAdapter(Activity activity) {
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
			itemHolder = new ItemHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_withdrawrecord, null);
			itemHolder.amountText = (TextView) convertView
					.findViewById(R.id.amount_text);
			itemHolder.bankTypeText = (TextView) convertView
					.findViewById(R.id.bankType_text);
			itemHolder.bankAccountText = (TextView) convertView
					.findViewById(R.id.bankAccount_text);
			itemHolder.bankAddressText = (TextView) convertView
					.findViewById(R.id.bankAddress_text);
			itemHolder.dateText = (TextView) convertView
					.findViewById(R.id.date_text);
			itemHolder.status = (TextView) convertView
					.findViewById(R.id.status);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		// The amount gets only a ¥ prefix, so its format is whatever the record returns.
		itemHolder.amountText.setText("¥" + allList.get(position).getAmount());// 提现金额
		itemHolder.bankTypeText.setText(allList.get(position).getBankType());// 银行类型
		itemHolder.bankAccountText.setText(allList.get(position)
				.getBankAccount());// 银行账号
		itemHolder.bankAddressText.setText(allList.get(position)
				.getBankAddress());// 银行地址
		itemHolder.dateText.setText(allList.get(position).getDate());// 申请时间
		// The status is matched as an exact string. The first branch and the fallback produce the
		// same result, so only the second known status stands out in green. Every branch sets a
		// background, because a recycled row would otherwise keep its previous color.
		if ("申请中".equals(allList.get(position).getStatus())) {
			itemHolder.status.setText("申请中");// 状态
			itemHolder.status.setBackgroundColor(activity.getResources()
					.getColor(R.color.darkgray));
		} else if ("已审核".equals(allList.get(position).getStatus())) {
			itemHolder.status.setText("已审核");// 状态
			itemHolder.status.setBackgroundColor(activity.getResources()
					.getColor(R.color.green));
		} else {
			itemHolder.status.setText(allList.get(position).getStatus());// 状态
			itemHolder.status.setBackgroundColor(activity.getResources().getColor(
					R.color.darkgray));
		}
		return convertView;
	}

	public void setAllList(ArrayList<WithdrawRecordBean.History_list> allList) {
		this.allList = allList;
	}

	class ItemHolder {
		TextView amountText;
		TextView bankTypeText;
		TextView bankAccountText;
		TextView bankAddressText;
		TextView dateText;
		TextView status;
	}

}
