/*
 * Shows the signed-in user's withdrawal history as a list that loads one page at a time. The
 * process method starts the first request. Each reply is handed to requestSuccess, which adds its
 * rows to allList, then either creates the adapter or refreshes it, and shows or hides the
 * empty-record view. A scroll listener asks for the next page when the bottom of the list is
 * visible. The isRefresh flag and the server's total count limit it to one request at a time, and
 * it stops once every row is loaded.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.WithdrawRecordAdapter;
import com.melrevik.android.bean.WithdrawRecordBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;
import java.util.HashMap;

public class WithdrawRecordActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private RelativeLayout norecordRel;
	private TextView backWithdrawBtn;
	private WithdrawRecordBean withdrawRecordBean;
	private WithdrawRecordAdapter adapter;
	/**
	 * One-based page number sent to the server. Only the scroll listener increments it, just
	 * before it asks for the next page.
	 */
	private int pageIndex = 1;
	private ListView listView;
	/**
	 * Gate for loading more rows. It is set when any reply is parsed and cleared when the next
	 * page is requested. Repeated onScroll calls therefore cannot send a second request while one
	 * is pending.
	 */
	private boolean isRefresh = false;
	/**
	 * Rows from every page loaded so far, in arrival order. The adapter receives this list once,
	 * and later pages only call notifyDataSetChanged.
	 */
	private ArrayList<WithdrawRecordBean.History_list> allList = new ArrayList<WithdrawRecordBean.History_list>();
	/**
	 * Total number of records reported by the server. It stays 0 until a reply carries a non-empty
	 * count.
	 */
	private int totalCount = 0;
	private RelativeLayout leftBtn;
	private TextView titleText;

	@Override
	protected String screenName() {
		return "提现记录";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_withdrawrecord;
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
				// True when the last item is on screen. It is also true for an empty list, where 0
				// + 0 == 0, so the inner checks decide.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isRefresh) {
						// Example: with a total of 40 and pages of 15, the list loads 15, 30, then
						// 40 rows. At 40, the test 40 > 40 fails and no further requests are made.
						if (totalCount > allList.size()) {
							// Cleared before the request so that scroll events fired before the
							// reply arrives do not request the same page again.
							isRefresh = false;
							pageIndex++;
							requestData();
						}
					}
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		requestData();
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
		}
	}

	public void requestData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));
		// The page size is fixed at 15 rows, and the paging test in onScroll relies on totalCount
		// rather than on this number.
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", "15");

		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.withdrawList_url), params,
				new WithdrawRecordBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						// The parsed object is cast to the same bean type that was passed to the
						// helper for parsing.
						withdrawRecordBean = (WithdrawRecordBean) obj;
						requestSuccess();
					}
				}, true);
		requestNetData(netHelper);
	}

	public void requestSuccess() {
		if (withdrawRecordBean != null) {
			// Set for any non-null reply, whatever its result code, which allows further paging.
			isRefresh = true;
			// A result of "0" is treated as success. Any other value goes to the else branch.
			if ("0".equals(withdrawRecordBean.getResult())) {
				// totalCount is only updated when TommyTools.hasText returns true; otherwise it
				// keeps its previous value, which is 0 before the first update.
				if (TommyTools.hasText(withdrawRecordBean.getTotalCount())) {
					totalCount = Integer.parseInt(withdrawRecordBean
							.getTotalCount());
				}
				if (withdrawRecordBean.getHistory_list() != null) {
					if (withdrawRecordBean.getHistory_list().length > 0) {
						// Rows are appended in the order the server sent them, after rows from
						// earlier pages.
						for (int i = 0; i < withdrawRecordBean.getHistory_list().length; i++) {
							allList.add(withdrawRecordBean.getHistory_list()[i]);
						}

						// The first non-empty page creates and attaches the adapter. Later pages
						// only notify it that the shared row list grew.
						if (adapter == null) {
							adapter = new WithdrawRecordAdapter(this);
							adapter.setAllList(allList);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
				// The empty view depends on all loaded rows, not on this page alone. A page 2 with
				// no rows still hides the view if page 1 had rows.
				if (allList.size() > 0) {
					norecordRel.setVisibility(View.GONE);
				} else {
					norecordRel.setVisibility(View.VISIBLE);
				}
			} else {
				// A non-"0" result shows the empty-record view regardless of rows already in
				// allList.
				norecordRel.setVisibility(View.VISIBLE);
			}
		}
	}
}
