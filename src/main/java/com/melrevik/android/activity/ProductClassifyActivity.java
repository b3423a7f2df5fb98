/*
 * Shows the product category tree in one of two modes chosen by the pageId extra: 0 lists
 * first-level categories with their subcategories, and 1 lists second-level categories under a
 * first-level id passed in the intent. process reads the extras and sets up the header, then loads
 * the tree either from a cached file through myReadData or from the network through
 * ProduceClassHelper. getProduct receives the parsed ProductClassify, keeps it in Beanr and fills
 * the ExpandableListView for the current mode. Group and child clicks write the chosen first-,
 * second- and third-level ids and names into static fields on Constant, copy them into an intent
 * for ProductListActivity, then clear the level they set.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.ProductOtherAdapter;
import com.melrevik.android.adapter.ProductParentAdapter;
import com.melrevik.android.bean.ProductClassify;
import com.melrevik.android.common.Constant;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ProduceClassHelper;
import com.lanvevan.android.base.AbsInitApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ProductClassifyActivity extends TommyBaseActivity implements
		View.OnClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {
	public String categoryId = ""; // 列表传过来的cid
	public int pageId = 0; // 二级大图页为1

	private RelativeLayout leftBtn, rightBtn;
	private ImageView rightImg;
	private TextView title_text;
	private RelativeLayout head_layout;
	private String title = "";
	private String pageName = "商品分类";
	private ExpandableListView exlistview, exlistview_other;
	/**
	 * Last tree passed to getProduct; the click handlers index into it by group and child
	 * position, so it must be set before any row is shown.
	 */
	private ProductClassify Beanr;

	@Override
	protected String screenName() {
		return (1 == pageId) ? pageName : pageName;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_productclassify;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		exlistview = (ExpandableListView) findViewById(R.id.exlistview);
		exlistview_other = (ExpandableListView) findViewById(R.id.exlistview_other);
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
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		pageId = getIntent().getIntExtra("pageId", 0);
		title = getIntent().getStringExtra("title");
		String str_categoryId = getIntent().getStringExtra("categoryId");
		// A missing or empty categoryId extra keeps the default empty string.
		if (str_categoryId != null && !("").equals(str_categoryId)) {
			categoryId = str_categoryId;
		}

		// pageId 1 shows the passed title with a back button and no search button; any other value
		// gets the search-only header.
		if (1 == pageId) {
			pageName = "二级大图分类";
			title_text.setText(title);
			title_text.setVisibility(View.VISIBLE);
			leftBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
			head_layout.setBackgroundResource(R.drawable.topbar_no_logo);
		} else {
			leftBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			head_layout.setBackgroundResource(R.drawable.common_bg_dingtiao);
			mIsTop = true;
		}

		// The flag is static and getProduct sets it after the first non-empty tree, so later
		// openings in the same process go through myReadData instead of a direct request.
		if (Constant.PRODUCTCLASSIFY_CACHE) {
			myReadData();
		} else {
			requestNetData(new ProduceClassHelper(NetHeaderHelper.getInstance(),
					this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In mode 1 the bottom layout is hidden; otherwise item 2 of the navigation bar is marked
		// each time the screen returns to the foreground.
		if (1 == pageId) {
			hideBottomLayout();
		}else {
			setCurrentNavBar(2, this);
		}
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
		}
	}

	public void getProduct(ProductClassify bean) {
		// A null or empty tree is ignored, leaving both lists as they were.
		if (bean != null && bean.getCategory() != null
				&& bean.getCategory().length > 0) {
			Constant.PRODUCTCLASSIFY_CACHE = true;
			Beanr = bean;
			// Mode 0 uses exlistview with ProductParentAdapter and registers only a group click
			// listener on it, so child taps there never reach onChildClick.
			if (pageId == 0) {
				exlistview.setVisibility(View.VISIBLE);
				exlistview_other.setVisibility(View.GONE);
				final ProductParentAdapter adapter = new ProductParentAdapter(
						this, bean);
				exlistview.setAdapter(adapter);

				exlistview.setOnGroupClickListener(this);
				exlistview
						.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								// Collapsing every other group keeps at most one group open:
								// expanding group 3 while group 1 is open collapses group 1.
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									if (i != groupPosition) {
										exlistview.collapseGroup(i);
									}
								}
							}
						});
			} else if (pageId == 1) {
				exlistview.setVisibility(View.GONE);
				exlistview_other.setVisibility(View.VISIBLE);
				// In mode 1 the intent's categoryId and title act as the first-level selection
				// that later clicks send along with their own levels.
				Constant.YIJIID = categoryId;
				Constant.YIJITEXT = title;
				ProductOtherAdapter adaOther = new ProductOtherAdapter(this,
						bean);
				exlistview_other.setAdapter(adaOther);
				exlistview_other.setOnGroupClickListener(this);
				exlistview_other.setOnChildClickListener(this);
			}
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		switch (pageId) {
		case 0: // 一级分类
			// In mode 0 a group is a first-level category; choosing one resets the second level so
			// an earlier second-level choice is not sent with it.
			Constant.YIJIID = Beanr.getCategory()[groupPosition].getCid();
			Constant.YIJITEXT = Beanr.getCategory()[groupPosition].getName();
			Constant.ERJIID = "";
			Constant.ERJITEXT = "";
			// Only a group without subcategories opens the product list directly; a group with
			// subcategories is left to expand.
			if (Beanr.getCategory()[groupPosition].getSubCategory() == null || (Beanr!=null&&Beanr.getCategory()[groupPosition]
						.getSubCategory().length == 0)) {
				Intent intent = new Intent(this, ProductListActivity.class);
				intent.putExtra("pageType", 3);
				intent.putExtra("yijiid", Constant.YIJIID);
				intent.putExtra("erjiid", Constant.ERJIID);
				// The third level carries whatever Constant.SANJIID holds at this point, which
				// onChildClick resets to empty after each launch.
				intent.putExtra("sanjiid", Constant.SANJIID);
				intent.putExtra("yijitext", Constant.YIJITEXT);
				intent.putExtra("erjitext", Constant.ERJITEXT);
				intent.putExtra("sanjitext", Constant.SANJITEXT);
				intent.putExtra("categoryId", Beanr.getCategory()[groupPosition]
						.getCid());
				intent.putExtra("title", Beanr.getCategory()[groupPosition]
						.getName());
				startActivity(intent);
				// The extras were copied into the intent when it was built, so clearing the shared
				// fields after startActivity does not change what the list screen receives.
				Constant.YIJIID = "";
				Constant.YIJITEXT = "";
			}
			break;
		case 1: // 二级分类
			// In mode 1 a group is a second-level category; with the first level set in
			// getProduct, tapping a leaf group whose cid is "12" sends yijiid equal to the
			// intent's categoryId and erjiid "12".
			Constant.ERJIID = Beanr.getCategory()[groupPosition].getCid();
			Constant.ERJITEXT = Beanr.getCategory()[groupPosition].getName();
			if (Beanr.getCategory()[groupPosition].getSubCategory() == null || Beanr.getCategory()[groupPosition]
						.getSubCategory().length == 0) {
				Intent intent = new Intent(this, ProductListActivity.class);
				intent.putExtra("pageType", 3);
				intent.putExtra("yijiid", Constant.YIJIID);
				intent.putExtra("erjiid", Constant.ERJIID);
				intent.putExtra("sanjiid", Constant.SANJIID);
				intent.putExtra("yijitext", Constant.YIJITEXT);
				intent.putExtra("erjitext", Constant.ERJITEXT);
				intent.putExtra("sanjitext", Constant.SANJITEXT);
				intent.putExtra("categoryId", Beanr.getCategory()[groupPosition]
						.getCid());
				intent.putExtra("title", Beanr.getCategory()[groupPosition]
						.getName());
				startActivity(intent);
				Constant.ERJIID = "";
				Constant.ERJITEXT = "";
			}
			break;
		}
		// Returning false lets ExpandableListView apply its default expand or collapse to the
		// tapped group.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		switch (pageId) {
		// A child tap sets the second level from its group and the third level from the child,
		// then opens the product list with the child's id and name as categoryId and title.
		case 1: // 三级分类
			Constant.ERJIID = Beanr.getCategory()[groupPosition].getCid();
			Constant.ERJITEXT = Beanr.getCategory()[groupPosition].getName();
			Constant.SANJIID = Beanr.getCategory()[groupPosition]
					.getSubCategory()[childPosition].getCid();
			Constant.SANJITEXT = Beanr.getCategory()[groupPosition]
					.getSubCategory()[childPosition].getName();
			Intent intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("pageType", 3);
			intent.putExtra("yijiid", Constant.YIJIID);
			intent.putExtra("erjiid", Constant.ERJIID);
			intent.putExtra("sanjiid", Constant.SANJIID);
			intent.putExtra("yijitext", Constant.YIJITEXT);
			intent.putExtra("erjitext", Constant.ERJITEXT);
			intent.putExtra("sanjitext", Constant.SANJITEXT);
			intent.putExtra("categoryId", Beanr.getCategory()[groupPosition]
					.getSubCategory()[childPosition].getCid());
			intent.putExtra(
					"title",
					Beanr.getCategory()[groupPosition].getSubCategory()[childPosition]
							.getName());
			startActivity(intent);
			// Only the third level is cleared here; the second level stays set until another group
			// or child click overwrites it.
			Constant.SANJIID = "";
			Constant.SANJITEXT = "";

			break;
		}

		return false;
	}

	/**
	 * Reads the file at CACHE_PATH plus the helper's path and joins its lines without separators.
	 * A missing or unreadable file is caught and its stack trace printed, which leaves the buffer
	 * empty. Non-empty content is passed to processRespons with the same helper; empty content
	 * falls back to a network request.
	 */
	public void myReadData() {
		ProduceClassHelper netHelper = new ProduceClassHelper(
				NetHeaderHelper.getInstance(), this);
		StringBuffer sb = new StringBuffer();
		File file = new File(AbsInitApplication.CACHE_PATH + netHelper.path);
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!("").equals(sb.toString())) {
			processRespons(netHelper, sb.toString());
		} else {
			requestNetData(new ProduceClassHelper(
					NetHeaderHelper.getInstance(), this));
		}

	}
}
