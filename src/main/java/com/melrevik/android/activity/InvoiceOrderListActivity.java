/*
 * Shows the logged-in user's invoiced orders. process sets the title and calls getData, which
 * posts the user id to the applied-invoice URL through CommonNetHelper. The parsed
 * InvoiceOrderListBean is handed to setData, which switches between the list and the empty
 * message. The left button closes the screen.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.InvoiceOrderListAdapter;
import com.melrevik.android.bean.InvoiceOrderListBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;

import java.util.HashMap;

//已开具发票订单数据
public class InvoiceOrderListActivity extends TommyBaseActivity implements View.OnClickListener{

	private RelativeLayout leftBtn;
	
	private TextView titleText;
	private TextView nullMsg;
	private ListView listView;
	
	private InvoiceOrderListAdapter adapter;
	/**
	 * Holds the array from the latest successful response; each setData call replaces it rather
	 * than merging into it.
	 */
	private InvoiceOrderListBean.OrderList[] orderList;
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_invoiceorderlist;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		nullMsg = (TextView) findViewById(R.id.nullMsg);
		listView = (ListView) findViewById(R.id.listView);
		
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle arg0) {
		// Uses titleText, so initPageView must already have run or this throws a
		// NullPointerException.
		titleText.setText(screenName());
		
		getData();
	}

	@Override
	protected String screenName() {
		return "已开具发票订单";
	}
	
	/**
	 * A result of "0" counts as success; any other result shows the server message in a dialog,
	 * and a null bean leaves the screen unchanged. On success, a missing or empty order array
	 * hides the list and shows nullMsg, while a non-empty one builds a fresh adapter each time.
	 */
	public void setData(InvoiceOrderListBean bean){
		if(bean != null){
			if("0".equals(bean.getResult())){
				if(bean != null && bean.getOrderList() != null && bean.getOrderList().length > 0){
					nullMsg.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					
					orderList = bean.getOrderList();
					adapter = new InvoiceOrderListAdapter(InvoiceOrderListActivity.this);
					adapter.setOrderList(orderList);
					listView.setAdapter(adapter);
				}else {
					listView.setVisibility(View.GONE);
					nullMsg.setVisibility(View.VISIBLE);
				}
			} else {
				//返回错误
				showSimpleAlertDialog(bean.getMessage());
			}
		}
	}
	
	public void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(InvoiceOrderListActivity.this));
		// The new InvoiceOrderListBean is the type the success callback receives, since success
		// casts its result back to InvoiceOrderListBean before calling setData.
		CommonNetHelper netHelper = new CommonNetHelper(
				InvoiceOrderListActivity.this,
				getString(R.string.appliedInvoice_url), params,
				new InvoiceOrderListBean(), new CommonNetHelper.SuccessListener() {
					
					@Override
					public void success(Object result) {
						setData((InvoiceOrderListBean)result);
					}
				}, true);
		requestNetData(netHelper);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
