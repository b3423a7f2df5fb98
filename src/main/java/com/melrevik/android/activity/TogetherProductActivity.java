/*
 * Shows a paged grid of products for the price passed in the launching intent. process loads page
 * 1, and the scroll listener asks for the next page when the grid reaches its last item and fewer
 * than totalCount products are loaded. Each successful page is appended to productList, with one
 * ProColorPosBean per product added to posList so the two lists stay index-aligned for the
 * adapter. isRefresh stays false from the moment a request is sent until its response is handled,
 * so only one page request runs at a time. process uses titleText, which initPageView assigns, so
 * initPageView must have run first.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.ProductListAdapter;
import com.melrevik.android.bean.Filter;
import com.melrevik.android.bean.ProColorPosBean;
import com.melrevik.android.bean.ProductList;
import com.melrevik.android.bean.ProductListBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 凑单商品
 */
public class TogetherProductActivity extends TommyBaseActivity implements
		View.OnClickListener {
	private GridView proGridView;
	private TextView nullMsg, titleText;
	private ProductListAdapter adapter;
	/**
	 * The 1-based page number sent to the server; it only ever grows.
	 */
	private int pageIndex = 1;
	/**
	 * Stays 0 until a response carries a count; if none ever does, the size check in onScroll
	 * stops further paging.
	 */
	private int totalCount = 0;
	/**
	 * isRefresh starts false, so scrolling cannot start paging before the first response has been
	 * handled.
	 */
	private boolean isRefresh = false, isFilter = false;
	private RelativeLayout leftBtn, progressBar;
	private ArrayList<ProductList> productList;
	private Filter filter;
	private String price;
	private ProColorPosBean colorPosBean;
	/**
	 * Index-aligned with productList: entry i belongs to product i.
	 */
	private ArrayList<ProColorPosBean> posList;

	@Override
	protected String screenName() {
		return "凑单商品";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_together_product;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		productList = new ArrayList<ProductList>();
		posList = new ArrayList<ProColorPosBean>();
		getPagingData();
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		titleText = (TextView) findViewById(R.id.title_text);
		proGridView = (GridView) findViewById(R.id.gridView);
		nullMsg = (TextView) findViewById(R.id.nullMsg);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		// May be null if the intent has no "price" extra; it is sent as-is.
		price = getIntent().getStringExtra("price");
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		super.initPageView();
		hideBottomLayout();
		leftBtn.setOnClickListener(this);
		proGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 10 + visibleItemCount 6 == totalItemCount 16 means the
				// last row is visible; with 20 loaded and totalCount 45, pageIndex moves from 2 to
				// 3.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& isRefresh) {
					if ((productList.size()) < totalCount) {// 数据尚未加载完
						pageIndex++;
						// Cleared before the request so the repeated onScroll calls during the
						// same fling start no duplicate loads.
						isRefresh = false;
						getPagingData();
					}
				}
			}
		});
	}

	/**
	 * Appends to the list the adapter already holds, so notifyDataSetChanged picks up new rows
	 * without setting the adapter again.
	 */
	public void addProductList(ProductList[] productlist) {
		for (int i = 0; i < productlist.length; i++) {
			productList.add(productlist[i]);
			colorPosBean = new ProColorPosBean();
			posList.add(colorPosBean);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取分页数据
	 */
	public void getPagingData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("price", price);
		params.put("pageIndex", pageIndex + "");
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.showpriceList_url), params,
				new ProductListBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object resp) {
						ProductListBean productListBean = (ProductListBean) resp;
						if (productListBean != null) {
							if ("0".equals(productListBean.getResult())) {
								// The count is parsed only when present; a non-numeric count makes
								// parseInt throw.
								if (TommyTools.hasText(productListBean
										.getTotalCount())) {
									totalCount = Integer
											.parseInt(productListBean
													.getTotalCount());
									// Also published through the static Constant.PRODUCT_COUNT so
									// other code can read it.
									Constant.PRODUCT_COUNT = totalCount;// 存全局变量
								}
								if (productListBean.getProductList() != null
										&& productListBean.getProductList().length > 0) {
									addProductList(productListBean
											.getProductList());
									// The adapter is created on the first non-empty page and
									// shares productList and posList, so later pages only need
									// notifyDataSetChanged.
									if (adapter == null) {
										adapter = new ProductListAdapter(
												TogetherProductActivity.this, 2);
										adapter.setProductList(productList);
										adapter.setPosList(posList);
										proGridView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}

								// The empty message depends on everything loaded so far, not just
								// this page.
								if (productList.size() > 0) {
									nullMsg.setVisibility(View.GONE);
								} else {
									nullMsg.setText("暂无商品！");
									nullMsg.setVisibility(View.VISIBLE);
								}
								// 只在第一次请求时保存筛选条件
								if (isFilter == false) {
									filter = productListBean.getFilter();
									isFilter = true;
								}
							} else {
								showSimpleAlertDialog(productListBean
										.getMessage());
							}
						}
						// Runs for null beans and error results too, so paging is re-enabled and
						// the spinner hidden whatever the outcome.
						isRefresh = true;
						progressBar.setVisibility(View.GONE);
					}
				}, true);
		requestNetData(netHelper);
	}
}
