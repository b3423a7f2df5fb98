/*
 * Shows the user's wallet history as a list that loads further pages of 15 records as the user
 * scrolls to its end. If the launching intent carries a MyWalletBean, no request is made at first
 * and its records become page 1; otherwise requestData fetches page 1. pageIndex, isRefresh,
 * totalCount and allList are shared by the scroll listener, requestData and requestSuccess:
 * isRefresh blocks a new request until the previous response arrives, and totalCount stops loading
 * once allList holds that many records.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.WalletHistoryRecordAdapter;
import com.melrevik.android.bean.History_list;
import com.melrevik.android.bean.MyWalletBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletHistoryRecordActivity extends TommyBaseActivity implements
		View.OnClickListener {
	private TextView backWithdrawBtn;
	private ListView listView;
	private WalletHistoryRecordAdapter adapter;
	private ArrayList<History_list> allList = new ArrayList<History_list>();
	private RelativeLayout norecordRel;
	private MyWalletBean myWalletBean;
	/**
	 * Next page to request; starts at 1 and becomes 2 when the intent supplies the first page.
	 */
	private int pageIndex = 1;
	/**
	 * Cleared by the scroll listener before each request and set again in requestSuccess when any
	 * response arrives, including ones whose result is not "0".
	 */
	private boolean isRefresh = false;
	/**
	 * Stays 0 until the server reports a count, and while it is 0 the scroll listener requests
	 * nothing.
	 */
	private int totalCount = 0;
	private RelativeLayout leftBtn;
	private TextView titleText;

	@Override
	protected String screenName() {
		return "钱包历史记录";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_wallethistoryrecord;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		listView = (ListView) findViewById(R.id.listView);
		norecordRel = (RelativeLayout) findViewById(R.id.norecord_Rel);
		backWithdrawBtn = (TextView) findViewById(R.id.backWithdrawBtn);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		backWithdrawBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page when scrolled to the bottom and more records remain
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& isRefresh && totalCount > allList.size()) {
					// onScroll fires repeatedly while the list sits at its end, so clearing
					// isRefresh first keeps the same page from being requested twice. With
					// totalCount 40, loads reach 15, 30 and then 40 records, after which 40 > 40
					// fails and loading stops.
					isRefresh = false;
					pageIndex++;
					requestData();

				}
			}
		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {

		if (getIntent() != null) {
			myWalletBean = (MyWalletBean) getIntent().getSerializableExtra(
					"myWalletBean");
		}
		if (myWalletBean != null) {
			if (myWalletBean.getHistory_list() != null
					&& myWalletBean.getHistory_list().length > 0) {
				norecordRel.setVisibility(View.GONE);
				// The intent's records count as page 1, so the first scroll load asks for page 2.
				pageIndex++;
				for (int i = 0; i < myWalletBean.getHistory_list().length; i++) {
					allList.add(myWalletBean.getHistory_list()[i]);
				}
				// The only place isRefresh becomes true without a request; an intent bean without
				// records leaves it false, so the scroll listener never requests.
				isRefresh = true;
				if (TommyTools.hasText(myWalletBean.getTotalCount())) {
					totalCount = Integer.parseInt(myWalletBean.getTotalCount());
				}
				adapter = new WalletHistoryRecordAdapter(this);
				adapter.setAllList(allList);
				listView.setAdapter(adapter);
			} else {
				norecordRel.setVisibility(View.VISIBLE);
			}

		} else {
			requestData();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backWithdrawBtn:
			finish();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests page pageIndex of 15 records; callers advance pageIndex before calling, and the
	 * response is stored in myWalletBean before requestSuccess reads it.
	 */
	public void requestData() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", LoginState.getUserId(this));
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "15");
		CommonNetHelper myWalletNetHelper = new CommonNetHelper(this,
				getString(R.string.myWallet_url), params, new MyWalletBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object result) {
						myWalletBean = (MyWalletBean) result;
						requestSuccess();
					}

				}, true);

		requestNetData(myWalletNetHelper);
	}

	public void requestSuccess() {
		if (myWalletBean != null) {
			isRefresh = true;
			if ("0".equals(myWalletBean.getResult())) {
				// hasText is a "has a value" test, so totalCount is parsed only when
				// present; text that is not a number would throw.
				if (TommyTools.hasText(myWalletBean.getTotalCount())) {
					totalCount = Integer.parseInt(myWalletBean.getTotalCount());
				}
				// Each page is appended to allList; the adapter is created on the first page with
				// records, unless the intent already supplied page 1, and is only refreshed
				// afterwards.
				if (myWalletBean.getHistory_list() != null
						&& myWalletBean.getHistory_list().length > 0) {
					for (int i = 0; i < myWalletBean.getHistory_list().length; i++) {
						allList.add(myWalletBean.getHistory_list()[i]);
					}
					if (adapter == null) {
						adapter = new WalletHistoryRecordAdapter(this);
						adapter.setAllList(allList);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}

				// The empty view follows the size of allList, so an empty later page keeps records
				// already loaded on screen.
				if (allList.size() > 0) {
					norecordRel.setVisibility(View.GONE);
				} else {
					norecordRel.setVisibility(View.VISIBLE);
				}

			} else {
				// A result other than "0" shows the empty view and the server message, even when
				// earlier pages are already listed.
				norecordRel.setVisibility(View.VISIBLE);

				showSimpleAlertDialog(myWalletBean.getMessage());
			}
		}
	}
}
