/*
 * Shows the product category screen. After the views are bound and the listeners attached, process
 * shows a loading dialog and requests categories through CategoryNetHelper. getProductCategory
 * receives the resulting CategoryBean, keeps it and feeds its category array to a
 * ProductCategoryAdapter in the sticky-header list. A tap on the search button opens
 * SearchActivity. A tap on a top-level category row looks that category up in the stored bean and
 * opens ProductListActivity for its id.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.ProductCategoryAdapter;
import com.melrevik.android.bean.CategoryBean;
import com.melrevik.android.nethelper.CategoryNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.view.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductCategoryActivity extends TommyBaseActivity implements
		View.OnClickListener {
	public String categoryId = "";
	public int pageId = 0;

	private RelativeLayout leftBtn, rightBtn;
	private ImageView rightImg;
	private TextView title_text;
	private RelativeLayout head_layout;
	private String title = "";
	private String pageName = "商品分类";
	private StickyListHeadersListView stickyList;
	private ProductCategoryAdapter mAdapter;
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private CategoryBean bean;

	@Override
	protected String screenName() {
		return (1 == pageId) ? pageName : pageName;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_category;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		stickyList = (StickyListHeadersListView)findViewById(R.id.list);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
		rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setBackgroundResource(R.drawable.topbar_saerch);
		title_text = (TextView) findViewById(R.id.title_text);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
	}


	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		setCurrentNavBar(2, this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		head_layout.setBackgroundResource(R.drawable.common_bg_dingtiao);
		mIsTop = true;
		showLoadingDialog();
		requestNetData(new CategoryNetHelper(NetHeaderHelper.getInstance(),
				this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_category_all:   //点击大分类
			// The row's tag is parsed as an index into the stored category array, so a tag of "2"
			// reads bean.getCategory()[2]; this relies on getProductCategory having set bean
			// before any row can be tapped.
			int posi = Integer.parseInt(v.getTag().toString());
			// A null cid or a cid of "0" leaves the tap without effect; any other id opens the
			// product list with pageType 3, the id, and the category name as its title.
			if(bean.getCategory()[posi].getCid() != null && !bean.getCategory()[posi].getCid().equals("0")){
			Intent intents = new Intent(this, ProductListActivity.class);
			intents.putExtra("pageType", 3);
			intents.putExtra("categoryId", bean.getCategory()[posi].getCid());
			intents.putExtra("title", bean.getCategory()[posi].getName());
			startActivity(intents);
			}
			break;

		}
	}
	
	/**
	 * Ignores a null result or one with no categories, which leaves the current list in place. The
	 * first usable result creates the adapter with its category array and attaches it to the list.
	 * Later results replace the bean used for click lookups and only call notifyDataSetChanged on
	 * the existing adapter.
	 */
	public void getProductCategory(CategoryBean bean) {
		if (bean != null && bean.getCategory() != null && bean.getCategory().length > 0) {
			this.bean = bean;
			  if(mAdapter == null){
			       mAdapter = new ProductCategoryAdapter(this);
			       mAdapter.setCategoryList(bean.getCategory());
			       stickyList.setAdapter(mAdapter);
			      }else{
			       mAdapter.notifyDataSetChanged();
			      }
		}

	}

}
