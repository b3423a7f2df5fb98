/*
 * Shows the user's coupons in one ListView that loads ten per page. process sends the first
 * request, and getMyCouPon takes each page: it builds the adapter on page one and appends later
 * pages to the shared all list. Paging state lives in pageIndex and havaFooterView. A footer is
 * attached when the total exceeds ten. Scrolling to the bottom while the footer is attached bumps
 * pageIndex and requests again, and the footer comes off once the last page arrives. pageType
 * decides whether leaving the screen opens an account screen first.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.CouponAdapter;
import com.melrevik.android.bean.MyCouponBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.MyCouponHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;

import java.util.ArrayList;

public class MyCouponActivity extends TommyBaseActivity implements View.OnClickListener {

	private ListView listView_coupon;
	private TextView nodata;

	private RelativeLayout leftBtn;
	private RelativeLayout rightBtn;

	private TextView titleText;

	/**
	 * The first page replaces this list. Later pages are appended to the same object, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<MyCouponBean.CouponList> all = new ArrayList<MyCouponBean.CouponList>();
	public String userId = "";
	public int pageSize = 10;
	/**
	 * 1-based page number. getMyCouPon treats 1 as the first page and any larger value as a page
	 * to append.
	 */
	public int pageIndex = 1;

	private CouponAdapter adapter;
	/**
	 * True only while the footer is attached. It gates load-more, so no further request is sent
	 * after the last page, or when the total fits in one page.
	 */
	private boolean havaFooterView;
	private View footer;

	private int pageType = -1;

	@Override
	protected String screenName() {
		return "我的优惠券";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mycoupon;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		listView_coupon = (ListView) findViewById(R.id.listView_coupon);
		nodata = (TextView) findViewById(R.id.nodata);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
		findViewById(R.id.right_img).setBackgroundResource(R.drawable.topbar_info);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);

		listView_coupon.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling settles with the last row visible. Once the footer is
				// attached, getCount includes it, so the footer row is the one that must come into
				// view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					if (havaFooterView) {
						pageIndex++;
						requestNetData(new MyCouponHelper(NetHeaderHelper.getInstance(), MyCouponActivity.this));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// Defaults to -1 when the extra is missing. Only the value 0 changes back navigation.
			pageType = getIntent().getIntExtra("pageType", -1);
		}
		userId = LoginState.getUserId(this);
		// Without a stored user id no request is made, and the list stays empty with nodata
		// hidden.
		if (userId == null || "".equals(userId))
			return;
		requestNetData(new MyCouponHelper(NetHeaderHelper.getInstance(), this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// pageType 0 opens MyAccountActivity2 before finishing. Any other value just finishes.
			if (pageType == 0) {
				Intent intent = new Intent(this, MyAccountActivity2.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this, CouponRuleActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the coupon array into a new list. On page one it attaches the footer when totalCount
	 * exceeds 10, replaces all and sets a new adapter. On later pages it appends the rows and
	 * computes the page count as totalCount/10 rounded up. For example, 25 coupons gives 25/10 =
	 * 2, plus 1 for the remainder of 5, so 3 pages, and the footer is removed when pageIndex
	 * reaches 3. A non-numeric totalCount makes Integer.parseInt throw NumberFormatException.
	 */
	public void getMyCouPon(MyCouponBean bean) {
		if (bean != null && bean.getCouponList() != null && bean.getCouponList().length > 0) {//获取成功
			//获取data数据
			ArrayList<MyCouponBean.CouponList> list = new ArrayList<MyCouponBean.CouponList>();
			for (int i = 0; i < bean.getCouponList().length; i++) {
				list.add(bean.getCouponList()[i]);
			}
			if (pageIndex == 1) {
				if (Integer.parseInt(bean.getTotalCount()) > 10) {
					footer = LayoutInflater.from(this).inflate(R.layout.mycoupon_footer, null);
					listView_coupon.addFooterView(footer);
					havaFooterView = true;
				}
				all = list;
				adapter = new CouponAdapter(this, all);
				listView_coupon.setAdapter(adapter);
			} else {
				all.addAll(list);
				adapter.notifyDataSetChanged();
				int tpage = Integer.parseInt(bean.getTotalCount()) / 10 + (Integer.parseInt(bean.getTotalCount()) % 10 == 0 ? 0 : 1);
				if (tpage == pageIndex) {
					if (footer != null) {
						listView_coupon.removeFooterView(footer);
						havaFooterView = false;
					}
				}
			}
		} else {
			// An empty or failed later page changes nothing, so the footer and havaFooterView stay
			// as they were. Only an empty first page shows the nodata text.
			if (pageIndex == 1) {
				nodata.setVisibility(View.VISIBLE);
				nodata.setText("暂时没有优惠券");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event of a press (repeat count 0). If the inherited loading
		// dialog is showing, it is dismissed and the screen stays. Otherwise pageType 0 opens
		// MyAccountActivity, while the left button opens MyAccountActivity2.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
				dismissLoadingDialog();
			} else {
				if (pageType == 0) {
					Intent intent = new Intent(this, MyAccountActivity.class);
					startActivity(intent);
					finish();
				} else {
					this.finish();
				}
			}
		}
		return false;
	}
}
