/*
 * Switches between two share lists, customers' posts and the user's own posts, within a single
 * ListView. isMine records the current tab. requestList fetches that tab's list and captures which
 * tab it asked for, and response shows the result only if that tab is still selected. Each
 * response replaces the list, its adapter and the empty-state views. The own-posts list has an
 * extra first row that opens the publish screen, which shifts item indexes by one. The current tab
 * is refetched on every resume, so changes made on other screens show up when the user returns.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.MyProductPhotoListAdapter;
import com.melrevik.android.adapter.ProductPhotoListAdapter;
import com.melrevik.android.bean.DisplayList;
import com.melrevik.android.bean.ProductPhotoListBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TimeUitl;
import com.melrevik.android.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 晒单分享：顾客晒单与我的晒单两个列表，点晒单看详情；我的晒单第一项用来发布新晒单
 */
public class ProductPhotoListActivity extends TommyBaseActivity implements View.OnClickListener {

	private TextView customerProductTxt;// 顾客晒单
	private TextView myProductTxt;// 我的晒单
	private View ll_nodata;// 没有顾客晒单
	private View ll_my_nodata;// 没有我的晒单
	private ListView productGridLv;

	/**
	 * Both lists are replaced with new instances in response, never edited in place, so their
	 * indexes always match the rows of the adapter just set.
	 */
	private ArrayList<DisplayList> displayList = new ArrayList<DisplayList>();
	private ArrayList<DisplayList> myDisplayList = new ArrayList<DisplayList>();
	/** 当前显示我的晒单 */
	private boolean isMine = false;

	@Override
	protected String screenName() {
		return "晒单分享";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_product_photo_list;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		customerProductTxt = (TextView) findViewById(R.id.customerProductTxt);
		myProductTxt = (TextView) findViewById(R.id.myProductTxt);
		ll_nodata = findViewById(R.id.ll_nodata);
		ll_my_nodata = findViewById(R.id.ll_my_nodata);
		productGridLv = (ListView) findViewById(R.id.productGridLv);
		((TextView) findViewById(R.id.title_text)).setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.ll_top_view).setOnClickListener(this);
		customerProductTxt.setOnClickListener(this);
		myProductTxt.setOnClickListener(this);
		productGridLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In the customer tab, rows map straight to displayList. In the own tab, row 0 is
				// the publish entry and row n is myDisplayList[n-1]; for example, position 3 opens
				// index 2.
				if (!isMine) {
					showDetail(displayList.get(position));
				} else if (position == 0) {
					// 第一项：发布新晒单
					startActivity(new Intent(ProductPhotoListActivity.this, PhotoSubmitActivity.class));
				} else {
					showDetail(myDisplayList.get(position - 1));
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		selectTab(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 发布、删除晒单或退出登录后回到本页都要刷新
		if (isMine && !LoginState.isLogin(this)) {
			selectTab(false);
		}
		requestList();
	}

	private void selectTab(boolean mine) {
		isMine = mine;
		customerProductTxt.setSelected(!mine);
		myProductTxt.setSelected(mine);
	}

	private void showDetail(DisplayList display) {
		Intent intent = new Intent(this, ProductPhotodetailActivity.class);
		intent.putExtra("displayId", display.getDisplayId());
		startActivity(intent);
	}

	/** 请求当前列表（顾客晒单或我的晒单），签名与晒单详情相同 */
	private void requestList() {
		// The tab is captured now so that response can tell whether the user switched tabs before
		// this reply arrived.
		final boolean mine = isMine;
		String time = "";
		try {
			time = Long.toString(TimeUitl.getStringToDate());
			// The last three digits are dropped, so "12345678" becomes "12345". If getStringToDate
			// throws, time stays empty. If the substring call throws, the full digit string is
			// kept.
			time = time.substring(0, time.length() - 3);
		} catch (Exception e) {

		}
		String userId = LoginState.getUserId(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("timestamp", time);
		// The same time string goes into both timestamp and sign. The sign is the MD5 of a fixed
		// prefix, the userId and the timestamp, concatenated in that order.
		params.put("sign", Utils.md5("YOUR_SIGN_KEY" + userId + time));
		String url = getString(mine ? R.string.display_getMyList : R.string.display_getAll);
		requestNetData(new CommonNetHelper(this, url, params, new ProductPhotoListBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						response((ProductPhotoListBean) obj, mine);
					}
				}, true));
	}

	/**
	 * 晒单列表返回；切换列表后才到的旧列表结果不再显示
	 */
	public void response(ProductPhotoListBean bean, boolean mine) {
		// A reply for a tab that is no longer selected is dropped, so a late result cannot replace
		// the list the user now sees.
		if (bean == null || mine != isMine) {
			return;
		}
		// Any result other than "0" only shows the message. The list currently on screen is kept.
		if (!"0".equals(bean.getResult())) {
			showSimpleAlertDialog(bean.getMessage());
			return;
		}
		boolean empty = bean.getDisplayList() == null || bean.getDisplayList().length == 0;
		if (mine) {
			myDisplayList = new ArrayList<DisplayList>();
			if (!empty) {
				myDisplayList.addAll(Arrays.asList(bean.getDisplayList()));
			}
			MyProductPhotoListAdapter adapter = new MyProductPhotoListAdapter(this);
			adapter.setDisplayList(myDisplayList);
			productGridLv.setAdapter(adapter);
			// The own list stays visible even when it has no posts, so its publish row stays
			// reachable. The no-data hint is shown alongside it.
			productGridLv.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			ll_my_nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
		} else {
			displayList = new ArrayList<DisplayList>();
			if (!empty) {
				displayList.addAll(Arrays.asList(bean.getDisplayList()));
			}
			ProductPhotoListAdapter adapter = new ProductPhotoListAdapter(this);
			adapter.setDisplayList(displayList);
			productGridLv.setAdapter(adapter);
			// The customer list has no extra row, so an empty result hides the list completely.
			productGridLv.setVisibility(empty ? View.GONE : View.VISIBLE);
			ll_nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
			ll_my_nodata.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.ll_top_view:
			// 晒单说明
			startActivity(new Intent(this, ProductPhotoIntroduceActivity.class));
			break;
		case R.id.customerProductTxt:
			// A tap on the tab that is already selected does nothing. Only an actual switch
			// triggers a new request.
			if (isMine) {
				selectTab(false);
				requestList();
			}
			break;
		case R.id.myProductTxt:
			// A logged-out user is sent to login and the tab stays unchanged. The refetch in
			// onResume then loads the customer list again.
			if (!LoginState.isLogin(this)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (!isMine) {
				selectTab(true);
				requestList();
			}
			break;
		default:
			break;
		}
	}
}
