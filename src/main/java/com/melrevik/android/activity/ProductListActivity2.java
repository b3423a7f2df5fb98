/*
 * Shows a paged, sortable and filterable product grid loaded from the server, and polls in the
 * background for new orders. process reads query values from the intent extras or a data URI, then
 * getProListData sends them through ProductListNetHelper2. onResponseData appends each page to
 * productList and the parallel posList, and either builds the adapter or refreshes it. A change of
 * sort or filter, and a pull-down refresh, each reset pageIndex to 1, clear both lists and drop
 * the adapter, so the next response builds a new one. A Timer ticks once a second into handler2,
 * which calls checkOrder every 30 ticks; onStop and onDestroy cancel the timer and onResume
 * creates it again.
 */
package com.melrevik.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.adapter.ProductListAdapter2;
import com.melrevik.android.bean.CheckOrderBean;
import com.melrevik.android.bean.Filter;
import com.melrevik.android.bean.ProColorPosBean;
import com.melrevik.android.bean.ProductList;
import com.melrevik.android.bean.ProductListBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ProductListNetHelper2;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.ToastCommom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

/**
 * 商品列表
 *
 */
public class ProductListActivity2 extends TommyBaseActivity implements
		View.OnClickListener,PLA_AdapterView.OnItemClickListener {
	private XListView proGridView;
	private ProductListAdapter2 adapter;
	private TextView nullMsg;
	private RelativeLayout  priceBtn, newproductBtn, hotBtn;
	private TextView priceText, newproductText, hotText;
	private RelativeLayout leftBtn, rightBtn,filterBtn;
	private ImageView rightImg;
	private TextView titleText;
	/**
	 * productList and posList stay parallel. addProductList adds one ProColorPosBean per product,
	 * and every reset clears both lists, so the adapter can read both at the same position.
	 */
	private ArrayList<ProductList> productList;
	private ArrayList<ProColorPosBean> posList;
	private ProColorPosBean colorPosBean;
	private LinearLayout topLayout,title_layout;
	private Animation up_Translate;
	private Animation down_Translate;
	private RelativeLayout defultBtn;
	private TextView defultText;
	private PopupWindow popupWindow;
	/**
	 * pageIndex starts at 1 and is sent with each request. onLoadMore increments it and every
	 * reset sets it back to 1. totalCount is parsed from the response; while it is below 1, a
	 * pull-up loads nothing.
	 */
	private int pageIndex = 1, totalCount = 0;//当前页码
	private String promotionId="",topicId="",proTopicId="",promotionInfo="",prefrenceId="",subjectId="";
	/**
	 * These sort and filter values go out with every request. sortOrder starts as asc, so the
	 * first tap on the price button, while isPrice is false, calls sort(1) for ascending order.
	 */
	private String categoryId = "", colorSeries = "", size = "", pattern = "",
			priceMin = "", priceMax = "",sortBy="",sortOrder="asc";
	private boolean isPrice = false;
	private int pageType = 0;
	/**
	 * isSearch makes an empty result show the no-match message. isFilter turns true after the
	 * first successful response; after that, filter is no longer replaced and no TCAgent event is
	 * sent.
	 */
	private boolean isRefresh = false,isSearch = false,isFilter = false;
	private String keyWord = "";
	private Filter filter;
	private RelativeLayout progressBar;
	/**
	 * These are the labels of the sort popup; the index passed to getPop follows this order.
	 */
	private String[] sortStr = { "默认排序", "价格从高到低", "价格从低到高","销量从高到低","新品优先" };
	/**
	 * This flag blocks a second onLoadMore request until onResponseData sets it again.
	 */
	private boolean isLoadMore;
	private View bar_layout1;
	private ImageButton home1;
	private ImageButton myaccount1;
	private ImageButton classify1;
	private ImageButton shoppintCar1, more1;
	private TextView num_tv1;
	private View num_tv_layout1;
	private ImageView redPointImg1;

	/** check order */
	private CheckOrderBean orderBean;
	private String title;
	private ToastCommom toastCommom;
	private Timer timer;
	private ImageView price_img_up,price_img_down;
	/**
	 * This is a countdown in timer ticks of one second each, so checkOrder runs about every 30
	 * seconds.
	 */
	private int checkorderseconds = 30;
	/**
	 * FulshTime posts this message code. handler2 does not read it and treats every message as one
	 * tick.
	 */
	private final int what_flushTime = 3;
	/**
	 * This holds the number of products in the last non-empty page.
	 */
	private int PageCount;
	@Override
	protected String screenName() {
		return "商品列表";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_product_list2;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		proGridView = (XListView) findViewById(R.id.gridView);
		nullMsg = (TextView) findViewById(R.id.nullMsg);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
		rightImg = (ImageView) findViewById(R.id.right_img);
		titleText = (TextView) findViewById(R.id.title_text);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		title_layout =  (LinearLayout) findViewById(R.id.title_layout);
		defultBtn = (RelativeLayout) findViewById(R.id.defultBtn);
		priceBtn = (RelativeLayout) findViewById(R.id.priceBtn);
		newproductBtn = (RelativeLayout) findViewById(R.id.newproductBtn);
		hotBtn = (RelativeLayout) findViewById(R.id.hotBtn);
		filterBtn = (RelativeLayout) findViewById(R.id.filterBtn);
		defultText = (TextView) findViewById(R.id.defult_text);
		priceText = (TextView) findViewById(R.id.price_text);
		newproductText = (TextView) findViewById(R.id.newproduct_text);
		hotText = (TextView) findViewById(R.id.hot_text);
		rightImg.setBackgroundResource(R.drawable.topbar_saerch);
		price_img_up = (ImageView)findViewById(R.id.price_img_up);
		price_img_down = (ImageView)findViewById(R.id.price_img_down);
		rightBtn.setVisibility(View.VISIBLE);
		down_Translate = AnimationUtils.loadAnimation(this,
				R.anim.product_up_title_animation);
		// 底部导航
		bar_layout1 = findViewById(R.id.bottom_layout1);
		home1 = (ImageButton) bar_layout1.findViewById(R.id.home);
		myaccount1 = (ImageButton) bar_layout1.findViewById(R.id.myaccount);
		classify1 = (ImageButton) bar_layout1.findViewById(R.id.classify);
		shoppintCar1 = (ImageButton) bar_layout1.findViewById(R.id.shoppintCar);
		more1 = (ImageButton) bar_layout1.findViewById(R.id.more);
		num_tv_layout1 = bar_layout1.findViewById(R.id.num_tv_layout);
		num_tv1 = (TextView) bar_layout1.findViewById(R.id.num_tv);
		redPointImg1 = (ImageView)bar_layout1.findViewById(R.id.red_point);
		
		up_Translate = AnimationUtils.loadAnimation(this, R.anim.product_show_buttom_animation);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		// Each popup choice resets paging and both lists, drops the adapter so onResponseData
		// builds a new one, and fetches again. Unlike sort(), it clears only hotBtn's highlight.
		// Index 3 sends volume, while the hot button sends appExclusive.
		popupWindow = Utils.setPopupWindow(this, sortStr, defultText, true, false, new Utils.DoPopupWindow() {
			@Override
			public void getPop(int inr) {
				switch (inr) {
				case 0:// 默认排序
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "";
					sortOrder = "";
					pageIndex = 1;
					productList.clear();
					posList.clear();
					adapter = null;
					proGridView.setAdapter(null);
					getProListData();
					break;
				case 1:// 价格降序
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "price";
					sortOrder = "desc";
					pageIndex = 1;
					productList.clear();
					posList.clear();
					adapter = null;
					proGridView.setAdapter(null);
					getProListData();
					break;
				case 2:// 价格升序
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "price";
					sortOrder = "asc";
					pageIndex = 1;
					productList.clear();
					posList.clear();
					adapter = null;
					proGridView.setAdapter(null);
					getProListData();
					break;
				case 3:// 销量降序
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "volume";
					sortOrder = "";
					pageIndex = 1;
					productList.clear();
					posList.clear();
					adapter = null;
					proGridView.setAdapter(null);
					getProListData();
					break;
				case 4:// 最新优先
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "addTime";
					sortOrder = "";
					pageIndex = 1;
					productList.clear();
					posList.clear();
					adapter = null;
					proGridView.setAdapter(null);
					getProListData();
				default:
					break;
				}

			}
		});
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		defultBtn.setOnClickListener(this);
		priceBtn.setOnClickListener(this);
		newproductBtn.setOnClickListener(this);
		hotBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
		// 设置是否能上拉刷新
		proGridView.setPullLoadEnable(false);
		proGridView.setPullRefreshEnable(true);
		proGridView.setXListViewListener(onLoadMore);
		proGridView.setOnItemClickListener(this);
		
		// Each bottom-bar button opens its screen only when getScreenName() differs from that
		// screen's label, so tapping the current tab does nothing.
		home1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"首页".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(ProductListActivity2.this,
							HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});
		myaccount1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"个人中心".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(ProductListActivity2.this,
							MyAccountActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});
		classify1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"商品分类".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(ProductListActivity2.this,
							ProductCategoryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});

		shoppintCar1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"购物车".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(ProductListActivity2.this,
							NewShoppingCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});
		// When the cart is not empty, the count badge replaces the cart icon, so it also opens the
		// cart.
		num_tv_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"购物车".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(ProductListActivity2.this,
							NewShoppingCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});
		more1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"更多".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(ProductListActivity2.this,
							MoreActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// The screen name is shown first; the title chosen further down replaces it.
		titleText.setText(screenName());
		productList = new ArrayList<ProductList>();
		posList = new ArrayList<ProColorPosBean>();
		if (getIntent() != null) {
			// getStringExtra returns null for absent keys, so these fields can become null instead
			// of keeping their empty defaults.
			pageType = getIntent().getIntExtra("pageType", 0);
			categoryId = getIntent().getStringExtra("categoryId");
			topicId = getIntent().getStringExtra("topicId");
			promotionId = getIntent().getStringExtra("promotionId");
			prefrenceId = getIntent().getStringExtra("prefrenceId");
			subjectId = getIntent().getStringExtra("subjectId");
			proTopicId = getIntent().getStringExtra("proTopicId");
			promotionInfo = getIntent().getStringExtra("promotionInfo");
			getIntent().getStringExtra("promotionTitle");
			title = getIntent().getStringExtra("title");
			keyWord = getIntent().getStringExtra("keyWord");
		}
		// Values from a data URI, read through TommyTools.getUrlMsg, override the matching intent
		// extras when TommyTools.hasText(data) passes.
		String data = getIntent().getDataString();
		if(TommyTools.hasText(data)){
			// HashMap.get gives null for any key the map lacks, which clears the value taken from
			// the extras.
			HashMap<String,String> map = TommyTools.getUrlMsg(data);
			title = map.get("title");
			categoryId =map.get("categoryId");
			topicId =map.get("topicId");
			promotionId =map.get("promotionId");
			proTopicId =map.get("proTopicId");
			proTopicId =map.get("proTopicId");
		}
		// With pageType 1 and promotion info present, the right button shows an info icon instead
		// of search. pageType 4 hides that button, and onResponseData then uses the search wording
		// for an empty result.
		if(pageType == 1){
			if(promotionInfo!=null&&!"".equals(promotionInfo)){
				rightImg.setBackgroundResource(R.drawable.topbar_info);
			}
		}else if(pageType == 4){
			rightBtn.setVisibility(View.GONE);
		}
		// The title extra wins. Without it, a keyword gives the search-result title, and otherwise
		// the plain product-list title is used.
		if(TommyTools.hasText(title)){
			titleText.setText(title);
		}else{
			if(TommyTools.hasText(keyWord)){
				titleText.setText("搜索结果");
			}else{
				titleText.setText("商品列表");
			}
		}
		
		getProListData();
		// The null check keeps onResume from starting a second timer. The first tick comes after 1
		// s and then one every 1 s.
		if(timer==null){
			timer = new Timer();
			timer.schedule(new FulshTime(), 1000, 1000);
		}
		toastCommom = ToastCommom.createToastConfig();
	}
	
	/** 列表滑动监听 */
	int mMotionY;
	/**
	 * These hold the start y of the current press and the distance moved since. deltaY keeps its
	 * value after ACTION_UP.
	 */
	int deltaY;
	/**
	 * Shows or hides the top bars and the bottom bar on vertical swipes, then passes every event
	 * on unchanged. A press at or above y = 120 is not recorded as a start point. Example: down at
	 * y 400 and up at 550 gives deltaY 150, over 100, so hidden bars slide back in. Down at 600
	 * and a move to 500 gives -100, below -50, so the bars hide, but only when more than six
	 * products are loaded.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {

		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (y > 120) {
				mMotionY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (y > 120) {
				deltaY = y - mMotionY;
			} else {
				// At or above y = 120, a move counts only while y is below heightPixels - 45.
				if (y < mDisplayMetrics.heightPixels - 45) {
					deltaY = y - mMotionY;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (deltaY != 0) {
				if (deltaY > 100) {// 上滑
					// This runs only when topLayout is hidden, so the slide-in animations do not
					// replay on every downward swipe.
					if (View.GONE == topLayout.getVisibility()) {
						topLayout.setVisibility(View.VISIBLE);
						title_layout.startAnimation(down_Translate);
						title_layout.setVisibility(View.VISIBLE);
						bar_layout1.startAnimation(up_Translate);
						bar_layout1.setVisibility(View.VISIBLE);
					}
				} else if (deltaY < -50) {// 下滑
					if (productList != null && productList.size() > 6) {
						topLayout.setVisibility(View.GONE);
						title_layout.setVisibility(View.GONE);
						bar_layout1.setVisibility(View.GONE);
					} 
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// TommyApplication.getInstance().pos picks the highlighted bottom tab. The cart count is
		// read again from ShoppingCarState on each resume.
		setCurrentNavBar1(TommyApplication.getInstance().pos, ProductListActivity2.this);
		title_layout.setVisibility(View.VISIBLE);
		hideBottomLayout();
		// onStop cancels the timer and sets it to null, so it is created again here when the
		// screen returns.
		if(timer==null){
			timer = new Timer();
			timer.schedule(new FulshTime(), 1000, 1000);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.defultBtn:
			popupWindow.showAsDropDown(defultBtn);
			break;
		case R.id.priceBtn:
			// A second tap on price flips the direction from the current sortOrder: asc leads to
			// sort(2), descending, and anything else to sort(1). The first tap gives ascending
			// only while sortOrder is still asc. After hot or new, which leave sortOrder empty, it
			// gives descending.
			if(isPrice){
				if("asc".equals(sortOrder)){
					sort(2);
				}else{
					sort(1);
				}
				
			}else{
				isPrice = true;
				if("asc".equals(sortOrder)){
					sort(1);
				}else{
					sort(2);
				}
			}
			
			break;
		case R.id.hotBtn:
			isPrice = false;
			sort(4);
			break;
		case R.id.newproductBtn:
			isPrice = false;
			sort(3);
			break;
		case R.id.filterBtn:
			// This passes the filter kept from the first successful response; the choice comes
			// back through onActivityResult.
			Intent intent = new Intent();
			intent.setClass(this,FilterActivity.class);
			intent.putExtra("filter", filter);
			startActivityForResult(intent,0);
			break;
		case R.id.right_btn:
			Intent intent2 = new Intent(this, SearchActivity.class);
			startActivity(intent2);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets sortBy and sortOrder: 0 is default, 1 price ascending, 2 price descending, 3 addTime
	 * and 4 appExclusive. It shows the chosen button in white and the others in deongaree, then
	 * resets paging and fetches again. An unknown index keeps the current sort but still reloads
	 * page 1.
	 */
	public void sort(int inr){
		switch (inr) {
		case 0:
			sortBy = "";
			sortOrder = "";
			defultBtn.setSelected(true);
			priceBtn.setSelected(false);
			newproductBtn.setSelected(false);
			hotBtn.setSelected(false);
			defultText.setTextColor(getResources().getColor(R.color.white));
			priceText.setTextColor(getResources().getColor(R.color.deongaree));
			newproductText.setTextColor(getResources().getColor(R.color.deongaree));
			hotText.setTextColor(getResources().getColor(R.color.deongaree));
			price_img_up.setBackgroundResource(R.drawable.orderbyprice_up);
			price_img_down.setBackgroundResource(R.drawable.orderbyprice_down);
			break;
		case 1://升序
			sortBy = "price";
			sortOrder = "asc";
			defultBtn.setSelected(false);
			priceBtn.setSelected(true);
			newproductBtn.setSelected(false);
			hotBtn.setSelected(false);
			defultText.setTextColor(getResources().getColor(R.color.deongaree));
			priceText.setTextColor(getResources().getColor(R.color.white));
			newproductText.setTextColor(getResources().getColor(R.color.deongaree));
			hotText.setTextColor(getResources().getColor(R.color.deongaree));
			price_img_up.setBackgroundResource(R.drawable.orderbyprice_up_selected);
			price_img_down.setBackgroundResource(R.drawable.orderbyprice_down);
			break;
		case 2://降序
			sortBy = "price";
			sortOrder = "desc";
			defultBtn.setSelected(false);
			priceBtn.setSelected(true);
			newproductBtn.setSelected(false);
			hotBtn.setSelected(false);
			defultText.setTextColor(getResources().getColor(R.color.deongaree));
			priceText.setTextColor(getResources().getColor(R.color.white));
			newproductText.setTextColor(getResources().getColor(R.color.deongaree));
			hotText.setTextColor(getResources().getColor(R.color.deongaree));
			price_img_up.setBackgroundResource(R.drawable.orderbyprice_up);
			price_img_down.setBackgroundResource(R.drawable.orderbyprice_down_selected);
			break;
		case 3://新品优先
			sortBy = "addTime";
			sortOrder = "";
			defultBtn.setSelected(false);
			priceBtn.setSelected(false);
			newproductBtn.setSelected(true);
			hotBtn.setSelected(false);
			defultText.setTextColor(getResources().getColor(R.color.deongaree));
			priceText.setTextColor(getResources().getColor(R.color.deongaree));
			newproductText.setTextColor(getResources().getColor(R.color.white));
			hotText.setTextColor(getResources().getColor(R.color.deongaree));
			price_img_up.setBackgroundResource(R.drawable.orderbyprice_up);
			price_img_down.setBackgroundResource(R.drawable.orderbyprice_down);
			break;
		case 4://热销优先
			sortBy = "appExclusive";
			sortOrder = "";
			defultBtn.setSelected(false);
			priceBtn.setSelected(false);
			newproductBtn.setSelected(false);
			hotBtn.setSelected(true);
			defultText.setTextColor(getResources().getColor(R.color.deongaree));
			priceText.setTextColor(getResources().getColor(R.color.deongaree));
			newproductText.setTextColor(getResources().getColor(R.color.deongaree));
			hotText.setTextColor(getResources().getColor(R.color.white));
			price_img_up.setBackgroundResource(R.drawable.orderbyprice_up);
			price_img_down.setBackgroundResource(R.drawable.orderbyprice_down);
			break;
		default:
			break;
		}
		// Dropping the adapter and clearing both lists makes onResponseData build a new adapter
		// for page 1.
		pageIndex = 1;
		productList.clear();
		posList.clear();
		adapter = null;
		proGridView.setAdapter(null);
		getProListData();
	}
	
	/** 筛选返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, and requestCode is not checked. Setting isSearch makes an
		// empty result show the no-match message.
		if(resultCode == 1){
			isSearch = true;
			if (data != null) {
				// getStringExtra gives null for any extra that is missing, and that null replaces
				// the earlier value.
				colorSeries = data.getStringExtra("colorSeries");
				size = data.getStringExtra("size");
				pattern = data.getStringExtra("pattern");
				priceMin = data.getStringExtra("priceMin");
				priceMax = data.getStringExtra("priceMax");
				pageIndex = 1;
				productList.clear();
				posList.clear();
				filter = (Filter) data.getSerializableExtra("filter");
				titleText.setText("筛选结果");
				adapter = null;
				proGridView.setAdapter(null);
				getProListData();
			}
		}
		
	}

	/** 网络接口返回 */
	public void onResponseData(ProductListBean productListBean) {
		// A null bean skips everything except the last two steps, which set isRefresh and hide
		// progressBar.
		if (null != productListBean) {
			// These lines re-arm onLoadMore and onRefresh, which both block repeats until a
			// response arrives. onLoad then stops the pull indicators.
			isLoadMore = true;
			isRefershFirst = false;
			onLoad();
			// A result of "0" means success; any other value shows the server message in a dialog.
			if ("0".equals(productListBean.getResult())) {
				if (TommyTools.hasText(productListBean.getTotalCount())) {
					// Integer.parseInt throws NumberFormatException on a count that is not a
					// number.
					totalCount = Integer.parseInt(productListBean.getTotalCount());
					Constant.PRODUCT_COUNT = totalCount;
				}
				if (productListBean.getProductList() != null
						&& productListBean.getProductList().length > 0) {
					addProductList(productListBean.getProductList());
					PageCount = productListBean.getProductList().length;
					// adapter is null after any reset, so the first page after a reset builds a
					// new adapter over the same lists; later pages only call notifyDataSetChanged.
					if (null == adapter ) {
						adapter = new ProductListAdapter2(ProductListActivity2.this,title,categoryId);
						adapter.setProductList(productList);
						adapter.setPosList(posList);
						proGridView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					
					// The event is sent only while isFilter is false, which means for the first
					// successful response only.
					if (!isFilter) {
						if(TommyTools.hasText(titleText.getText().toString())){
							TCAgent.onEvent(ProductListActivity2.this, "商品列表", titleText.getText().toString());
						}else{
							TCAgent.onEvent(ProductListActivity2.this, "商品列表", screenName());
						}
					}
					// A non-empty page turns pull-up paging on. An empty page marks the end with
					// the footer text and blocks further loads.
					proGridView.setPullLoadEnable(true);
					proGridView.setFooterText(false);
					isLoadMore= true;
				}else{
					proGridView.setFooterText();
					isLoadMore= false;
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				
				if (productList.size() > 0) {
					nullMsg.setVisibility(View.GONE);
				} else {
					if (isSearch || pageType == 4) {
						nullMsg.setText("没有符合搜索条件的商品！");
						nullMsg.setVisibility(View.VISIBLE);
					}else{
						nullMsg.setText("暂无商品！");
						nullMsg.setVisibility(View.VISIBLE);
					}
				}

				// The filter options from the first successful response are kept for
				// FilterActivity. Later responses, filtered ones included, do not replace them.
				if (!isFilter) {
					filter = productListBean.getFilter();
					isFilter = true;
				}

			} else {
				showSimpleAlertDialog(productListBean.getMessage());
			}
		}
		// These two steps also run for a null bean, so the paging spinner is hidden after every
		// response.
		isRefresh = true;
		progressBar.setVisibility(View.GONE);
	}
	/** 上拉加载下一页 */
	public void getPagingData() {
		// Sends the same request as getProListData for the current pageIndex, but with the
		// helper's dialog turned off and progressBar shown instead; onResponseData hides it again.
		// A new query parameter must be set in both methods.
		isRefresh = false;
		ProductListNetHelper2 netHelper = new ProductListNetHelper2(
				NetHeaderHelper.getInstance(), this);
		netHelper.setPageIndex(pageIndex);
		netHelper.setProTopicId(proTopicId);
		netHelper.setCategoryId(categoryId);
		netHelper.setSortBy(sortBy);
		netHelper.setSortOrder(sortOrder);
		netHelper.setColorSeries(colorSeries);
		netHelper.setSize(size);
		netHelper.setPattern(pattern);
		netHelper.setTopicId(topicId);
		netHelper.setKeyword(keyWord);
		netHelper.setPrefrenceId(prefrenceId);
		netHelper.setPromotionId(promotionId);
		netHelper.setSubjectId(subjectId);
		netHelper.setPriceMax(priceMax);
		netHelper.setPriceMin(priceMin);
		netHelper.setShowDialog(false);
		requestNetData(netHelper);
		progressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Requests the page at pageIndex with all current query, sort and filter values and leaves the
	 * helper's dialog setting at its default. The response arrives in onResponseData.
	 */
	public void getProListData() {
		isRefresh = false;
		ProductListNetHelper2 netHelper = new ProductListNetHelper2(
				NetHeaderHelper.getInstance(), this);
		netHelper.setPageIndex(pageIndex);
		netHelper.setProTopicId(proTopicId);
		netHelper.setCategoryId(categoryId);
		netHelper.setSortBy(sortBy);
		netHelper.setSortOrder(sortOrder);
		netHelper.setColorSeries(colorSeries);
		netHelper.setSize(size);
		netHelper.setPattern(pattern);
		netHelper.setTopicId(topicId);
		netHelper.setKeyword(keyWord);
		netHelper.setPrefrenceId(prefrenceId);
		netHelper.setPromotionId(promotionId);
		netHelper.setSubjectId(subjectId);
		netHelper.setPriceMax(priceMax);
		netHelper.setPriceMin(priceMin);
		requestNetData(netHelper);
	}

	/**
	 * Adds each product together with a new ProColorPosBean, so posList keeps the same length as
	 * productList.
	 */
	public void addProductList(ProductList[] productlist){
		for (int i = 0; i < productlist.length; i++) {
			productList.add(productlist[i]);
			colorPosBean = new ProColorPosBean();
			posList.add(colorPosBean);
		}
	}
	
	
	/**
	 * When the cart is not empty, shows the badge with the item count in place of the cart icon.
	 * Position 4 skips the normal badge background because setNavBar1 then sets the selected one.
	 */
	public void setCurrentNavBar1(int positon,ProductListActivity2 activity){
		if(ShoppingCarState.readProductNum(activity)>0){
			num_tv_layout1.setVisibility(View.VISIBLE);
			shoppintCar1.setVisibility(View.GONE);
			if (positon != 4) {
				num_tv_layout1.setBackgroundResource(R.drawable.toolbar_normal_051);
			}
			num_tv1.setText(String.valueOf(ShoppingCarState.readProductNum(activity)));
			
		}else{
			shoppintCar1.setImageResource(R.drawable.toolbar_normal_05);
			num_tv_layout1.setVisibility(View.GONE);
			shoppintCar1.setVisibility(View.VISIBLE);
		}
		setNavBar1(positon, this);
	}
	/**
	 * 底部导航点击效果
	 * 
	 * @param pos
	 */
	public void setNavBar1(int pos, Activity activity) {
		//设置红点条件
		SharedPreferences preferences = activity.getSharedPreferences("couponHint", Activity.MODE_PRIVATE);
		// The value defaults to false, so the red point stays hidden until newCoupon is stored as
		// true.
		boolean isNeedHint = preferences.getBoolean("newCoupon", false); //获取优惠券红点
		if (isNeedHint) {
			redPointImg1.setVisibility(View.VISIBLE);
		} else {
			redPointImg1.setVisibility(View.GONE);
		}
		// Positions 1 to 5 select home, classify, myaccount, cart and more; any other value
		// highlights nothing. Only the selected icon is changed, and no icon is set back to normal
		// here.
		switch (pos) {
		case 1:
			home1.setImageResource(R.drawable.toolbar_selected_02);
			break;
		case 2:
			classify1.setImageResource(R.drawable.toolbar_selected_03);
			break;
		case 3:
			myaccount1.setImageResource(R.drawable.toolbar_selected_04);
			break;
		case 4:
			if(ShoppingCarState.readProductNum(activity)>0){
				num_tv_layout1.setVisibility(View.VISIBLE);
				shoppintCar1.setVisibility(View.GONE);
				num_tv_layout1.setBackgroundResource(R.drawable.toolbar_selected_051);
				num_tv1.setTextColor(activity.getResources().getColor(R.color.green));
				num_tv1.setText(String.valueOf(ShoppingCarState.readProductNum(activity)));
			}else{
				num_tv_layout1.setVisibility(View.GONE);
				shoppintCar1.setVisibility(View.VISIBLE);
				shoppintCar1.setImageResource(R.drawable.toolbar_selected_05);
			}
			break;
		case 5:
			more1.setImageResource(R.drawable.toolbar_selected_06);
			break;
		}
		
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/** 加载刷新 */
	private boolean isRefershFirst;
	private XListView.IXListViewListener onLoadMore = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// onResponseData clears isRefershFirst, so a second pull-down before the response
			// starts no new request.
			if(!isRefershFirst){
				pageIndex = 1;
				productList.clear();
				posList.clear();
				adapter = null;
				proGridView.setAdapter(null);
				getProListData();
				isRefershFirst = true;
			}
		}
		@Override
		public void onLoadMore() {
			// When no total was reported, nothing more is loaded and only the indicators stop.
			if(totalCount<1){
				onLoad();
			}else{
				if (isLoadMore) {
					pageIndex++;
					isRefresh = false;
					getPagingData();
				}else{
					onLoad();
				}
				// The flag is cleared after every attempt, so a second pull-up before the response
				// only stops the indicators. Example: on page 2, one pull-up requests page 3, and
				// another pull before that page returns does nothing.
				isLoadMore = false;
			}
			
		}
	};

	/**
	 * Stops both pull indicators and sets the refresh-time label to R.string.txt_time_just.
	 */
	private void onLoad() {
		proGridView.stopRefresh();
		proGridView.stopLoadMore();
		proGridView.setRefreshTime(getString(R.string.txt_time_just));
	}
	
	/**
	 * check order
	 */
	public void checkOrder(){
		// Polls R.string.cola_url with no parameters. It shows a toast with the site only when the
		// result is "0", site and quoteId are non-empty and quoteId differs from Constant.quoteId.
		// It then stores the new quoteId there, so the same quote is not shown again.
		HashMap<String, String> params = new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.cola_url), params, new CheckOrderBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						orderBean = (CheckOrderBean) obj;
						if (orderBean != null && "0".equals(orderBean.getResult())) {
							if (orderBean.getSite()!=null&&orderBean.getQuoteId()!=null&&!orderBean.getSite().equals("")&&!orderBean.getQuoteId().equals("")&&!orderBean.getQuoteId().equals(Constant.quoteId)) {//有新订单
								Constant.quoteId = orderBean.getQuoteId();
								toastCommom.ToastShow(ProductListActivity2.this,(ViewGroup) ProductListActivity2.this.findViewById(R.id.toast_layout_root),orderBean.getSite());
								}
								
							}
							
						}
					},true);
		requestNetData(netHelper);
	}
	
	/**
	 * This runs on the Timer thread, so it only posts a message; the work happens on the main
	 * thread in handler2.
	 */
	private class FulshTime extends TimerTask{

		@Override
		public void run() {
			handler2.sendEmptyMessage(what_flushTime);
		}
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Counts down one per tick from 30. The 30th tick brings it to 0, which resets it to
			// 30 and calls checkOrder, so there is one check about every 30 seconds while the
			// timer runs.
			checkorderseconds--;
			if (checkorderseconds <= 0) {
				checkorderseconds = 30;
				checkOrder();
				
			}
		}
	};
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the timer while the screen is hidden stops the polling; onResume starts a new
		// timer.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check makes this do nothing when onStop has already cancelled the timer.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
}
