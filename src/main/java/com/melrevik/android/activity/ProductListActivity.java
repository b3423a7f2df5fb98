/*
 * Shows a paged grid of products that the server filters and sorts, and refreshes it whenever the
 * sort, the filter or the page changes. Query fields come from the launching Intent or its data
 * URI. Both fetch methods send them through ProductListNetHelper, and onResponseData appends each
 * page to productList and posList, which the adapter shares. The flags isRefresh, isFilter and
 * isSearch tie the steps together: isRefresh blocks a second page request while one is in flight.
 * A one-second Timer counts down to a periodic order check that can pop a toast, and vertical
 * swipes hide or show the title and bottom bars.
 */
package com.melrevik.android.activity;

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
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.adapter.ProductListAdapter;
import com.melrevik.android.bean.CheckOrderBean;
import com.melrevik.android.bean.Filter;
import com.melrevik.android.bean.ProColorPosBean;
import com.melrevik.android.bean.ProductList;
import com.melrevik.android.bean.ProductListBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ProductListNetHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.ToastCommom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ProductListActivity extends TommyBaseActivity implements View.OnClickListener {

    private GridView proGridView;
    private TextView nullMsg;
    
    private RelativeLayout leftBtn;
    private RelativeLayout rightBtn;
    private ImageView rightImg;
    private LinearLayout title_layout;
    private TextView titleText;

    /**
     * Server pages are 1-based; every new sort or filter sets this back to 1 before refetching,
     * and scrolling to the end increments it.
     */
    private int pageIndex = 1;
    /**
     * Total number of matching products reported by the server; paging stops once
     * productList.size() reaches it.
     */
    private int totalCount = 0;
    private ProductListAdapter adapter;
    /**
     * Accumulated products across all loaded pages. The adapter holds this same list, so appending
     * and then notifying is enough to refresh the grid.
     */
    private ArrayList<ProductList> productList;
    private String title;
    private String proTopicId="";
    private String promotionId="";
    private String topicId="";
    private String promotionInfo = "";
    private String prefrenceId = "";
    private String subjectId ="";
    private String categoryId = "";
    private String colorSeries = "";
    private String size = "";
    private String pattern = "";
    private String priceMin = "";
    private String priceMax = "";
    /**
     * Kept the same length as productList, one ProColorPosBean per product, so index i in both
     * lists refers to the same item.
     */
    private ArrayList<ProColorPosBean> posList;
    private ProColorPosBean colorPosBean;
    
    private PopupWindow popupWindow;
    private RelativeLayout defultBtn;
    private RelativeLayout priceBtn;
    private RelativeLayout newproductBtn;
    private RelativeLayout hotBtn;
    private RelativeLayout filterBtn;
    private TextView defultText;
    private TextView priceText;
    private TextView newproductText;
    private TextView hotText;
    private ImageView price_img_up;
    private ImageView price_img_down;
    private Filter filter;
    
    private String sortBy = "";
    /**
     * Starts as "asc", so the first tap on the price button sorts ascending; sort() and the popup
     * later overwrite it with "asc", "desc" or "".
     */
    private String sortOrder = "asc";//排序方式
    
    /**
     * True while price sorting is active; later price taps then flip between ascending and
     * descending instead of choosing a starting direction.
     */
    private boolean isPrice = false;
    
    /**
     * Set from the "pageType" extra; 1 may switch the right button to an info icon and 4 hides it,
     * and 4 also selects the search wording for an empty result.
     */
    private int pageType = 0;//页面来源
    /**
     * Cleared when a request starts and set again in onResponseData, so the scroll listener asks
     * for the next page only after the previous response has been handled.
     */
    private boolean isRefresh = false;
    /**
     * Set once a filter result arrives, so an empty list shows the search wording instead of the
     * generic message.
     */
    private boolean isSearch = false;
    /**
     * False until the first successful response; while false, responses log an analytics event and
     * take the filter definition from the server.
     */
    private boolean isFilter = false;
	private String keyWord = "";
    private RelativeLayout progressBar;
    
	private Animation down_Translate;
	private View bar_layout1;
	private ImageButton home1;
	private ImageButton myaccount1;
	private ImageButton classify1;
	private ImageButton shoppintCar1;
	private ImageButton more1;
	private View num_tv_layout1;
	private TextView num_tv1;
	private ImageView redPointImg1;
	private Animation up_Translate;
	private LinearLayout topLayout;
	
	/**
	 * Y of the last ACTION_DOWN below 120px; deltaY is the vertical distance moved from it,
	 * positive when the finger moves down.
	 */
	int mMotionY;
	int deltaY;
	
	/**
	 * Labels for the sort popup. Their positions 0 to 4 match the case numbers handled in its
	 * callback.
	 */
	private String[] sortStr = {"默认排序","价格从高到低","价格从低到高","销量从高到低","新品优先"};
	
	private Timer timer;
	private CheckOrderBean orderBean;
	private ToastCommom toastCommom;
	/**
	 * Counts down once per timer tick; on reaching zero it resets to 30 and checks orders, so with
	 * one-second ticks a check runs about every 30 seconds.
	 */
	private int checkorderseconds = 30;//检查订单状态的倒计时秒数
	private final int what_flushTime = 3;
	/**
	 * The Handler is created on the thread that builds the activity, the UI thread, so ticks sent
	 * from the Timer's background thread change the countdown and start checkOrder on the UI
	 * thread.
	 */
	private Handler handler2=new Handler(){
		public void handleMessage(android.os.Message msg) {
			checkorderseconds--;
			if(checkorderseconds <= 0){
				checkorderseconds = 30;
				checkOrder();
			}
		};
	};
	
	/**
	 * 刷新时间
	 */
	private class FulshTime extends TimerTask {
		@Override
		public void run() {
			// The message only signals a tick; handleMessage ignores what_flushTime and the
			// message contents.
			handler2.sendEmptyMessage(what_flushTime);
		}

	}
	
    @Override
    protected String screenName() {
        return "商品列表";
    }
    
    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_productlist;
    }
    
    @Override
    protected void initPageView() {
        super.initPageView();
        
        // Views are looked up here, before initPageViewListener attaches listeners to them, so
        // that order must stay.
        proGridView = (GridView) findViewById(R.id.gridView);
        nullMsg = (TextView) findViewById(R.id.nullMsg);
        leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
        rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
        rightImg = (ImageView) findViewById(R.id.right_img);
        titleText = (TextView) findViewById(R.id.title_text);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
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
        price_img_up = (ImageView) findViewById(R.id.price_img_up);
        price_img_down = (ImageView) findViewById(R.id.price_img_down);
        
        rightBtn.setVisibility(View.VISIBLE);
        
        //动画
        down_Translate = AnimationUtils.loadAnimation(this, R.anim.product_up_title_animation);
		bar_layout1 = findViewById(R.id.bottom_layout1);
		home1 = (ImageButton) bar_layout1.findViewById(R.id.home);
		myaccount1 = (ImageButton) bar_layout1.findViewById(R.id.myaccount);
		classify1 = (ImageButton) bar_layout1.findViewById(R.id.classify);
		shoppintCar1 = (ImageButton) bar_layout1.findViewById(R.id.shoppintCar);
		more1 = (ImageButton) bar_layout1.findViewById(R.id.more);
		num_tv_layout1 = bar_layout1.findViewById(R.id.num_tv_layout);
		num_tv1 = (TextView) bar_layout1.findViewById(R.id.num_tv);
		redPointImg1 = (ImageView) bar_layout1.findViewById(R.id.red_point);
		up_Translate = AnimationUtils.loadAnimation(this, R.anim.product_show_buttom_animation);
		
        progressBar = (RelativeLayout) findViewById(R.id.progressBar);
        
        // The callback gets the index of the chosen entry. Each case sets sortBy and sortOrder,
        // clears the hot button highlight, then resets to page 1 and empties both lists before
        // fetching, so old rows never mix with the new order.
        popupWindow =Utils.setPopupWindow(this, sortStr, defultText, true, false, new Utils.DoPopupWindow() {
			@Override
			public void getPop(int id) {
				switch (id) {
				// Default order sends empty sortBy and sortOrder, so the server uses its own
				// ordering.
				case 0:
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					// The clears below call productList, which process creates; this callback
					// relies on process having run before a menu entry can be picked.
					sortBy = "";
					sortOrder = "";
					
					pageIndex = 1;
					productList.clear();
					posList.clear();
					getProListData();
					break;
				case 1:
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "price";
					sortOrder = "desc";
					
					pageIndex = 1;
					productList.clear();
					posList.clear();
					getProListData();
					break;
					
				case 2:
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "price";
					sortOrder = "asc";
					
					pageIndex = 1;
					productList.clear();
					posList.clear();
					getProListData();
					break;
					
				// Sales volume sort with no direction; sort(4) instead uses "appExclusive" for the
				// hot button.
				case 3:
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "volume";
					sortOrder = "";
					
					pageIndex = 1;
					productList.clear();
					posList.clear();
					getProListData();
					break;
					
				case 4:
					hotBtn.setSelected(false);
					hotText.setTextColor(getResources().getColor(R.color.deongaree));
					sortBy = "addTime";
					sortOrder = "";
					
					pageIndex = 1;
					productList.clear();
					posList.clear();
					getProListData();
					break;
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
        
        // Loads the next page when the last row is visible. For example, with 20 of 45 products
        // loaded, reaching the bottom sets pageIndex to 2 and requests it; at 45 of 45 nothing is
        // sent.
        proGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times while the end is in view; the isRefresh check limits
                // this to one request until the response comes back.
                if(firstVisibleItem+visibleItemCount==totalItemCount && isRefresh){
                    if(productList.size() < totalCount){
                        pageIndex = pageIndex+1;
                        // Cleared here as well as in getPagingData, so a second onScroll call in
                        // the same frame cannot queue a duplicate page.
                        isRefresh = false;
                        getPagingData();
                    }
                }
            }
        });
        
        // Each bottom bar button opens its screen, bringing an existing instance forward, unless
        // this activity reports that screen's name; the cart badge layout behaves like the cart
        // button.
        home1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				if(!"首页".equals(ProductListActivity.this.getScreenName())){
					Intent intent = new Intent();
					intent.setClass(ProductListActivity.this, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});
        
        myaccount1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				if(!"个人中心".equals(ProductListActivity.this.getScreenName())){
					Intent intent = new Intent();
					intent.setClass(ProductListActivity.this, MyAccountActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				
			}
		});
        
        classify1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				if(!"商品分类".equals(ProductListActivity.this.getScreenName())){
					Intent intent = new Intent();
					intent.setClass(ProductListActivity.this, ProductCategoryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				
			}
		});
        
        shoppintCar1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				if(!"购物车".equals(ProductListActivity.this.getScreenName())){
					Intent intent = new Intent();
					intent.setClass(ProductListActivity.this, NewShoppingCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				
			}
		});
        
        num_tv_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				if(!"购物车".equals(ProductListActivity.this.getScreenName())){
					Intent intent = new Intent();
					intent.setClass(ProductListActivity.this, NewShoppingCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});
        
        more1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				if(!"更多".equals(ProductListActivity.this.getScreenName())){
					Intent intent = new Intent();
					intent.setClass(ProductListActivity.this, MoreActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});
    }
    
    @Override
    protected void process(Bundle savedInstanceState) {
        titleText.setText(screenName());
        
        // Both lists are created before the first fetch, because the scroll, popup and sort
        // handlers all clear or read them.
        productList = new ArrayList<ProductList>();
        posList = new ArrayList<ProColorPosBean>();
        
        // getStringExtra returns null for a missing extra, so fields that start as "" become null
        // when the caller leaves them out.
        if(getIntent()!=null){ 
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
        
        // A data URI, such as one opened from a link, overrides the title and the category, topic,
        // promotion and proTopic ids taken from the extras.
        String scheme = getIntent().getDataString();
        if(TommyTools.hasText(scheme)){
        	HashMap<String, String> map = TommyTools.getUrlMsg(scheme);
        	title = map.get("title");
            categoryId = map.get("categoryId");
            topicId=map.get("topicId");
            promotionId=map.get("promotionId");
            proTopicId = map.get("proTopicId");
            proTopicId = map.get("proTopicId");
        }
        
        if(pageType==1){//专题
            if(promotionInfo != null && !"".equals(promotionInfo) ){
                rightImg.setBackgroundResource(R.drawable.topbar_info);
            }
        } else if(pageType==4){ //搜索
            rightBtn.setVisibility(View.GONE);
        }
        
        // Title precedence: an explicit title, then the search wording when a keyword exists, then
        // the default list label.
        if(TommyTools.hasText(title)){
            titleText.setText(title);
        } else if(TommyTools.hasText(keyWord)){
        	titleText.setText("搜索结果");
        }else{
            titleText.setText("商品列表");
        }
        
        // First page of the initial query; its response also supplies the server's filter options
        // through isFilter.
        getProListData();
        
        // Starts the one-second countdown timer after one second, unless onResume already created
        // one.
        if(timer==null){
			timer=new Timer();
			timer.schedule(new FulshTime(),1000, 1000);
		}
        
        toastCommom = ToastCommom.createToastConfig();
        
    }
    
    /** 根据手指滑动 进行动画执行 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Swipe detection watches touches before the children get them and always passes the event
		// on, so the grid still scrolls normally.
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Presses in the top 120px do not update the start point, so the previous mMotionY
			// stays in use.
			if(y >120){
				mMotionY = y;
			}
			
			break;
		}
		case MotionEvent.ACTION_UP:
			
			if(deltaY != 0){
				// A downward drag of more than 100px brings the top area, title and bottom bar
				// back with their animations, but only if they are hidden.
				if (deltaY > 100) {
					if(View.GONE  == topLayout.getVisibility()){
						topLayout.setVisibility(View.VISIBLE);
						title_layout.startAnimation(down_Translate);
						title_layout.setVisibility(View.VISIBLE);
						bar_layout1.startAnimation(up_Translate);
						bar_layout1.setVisibility(View.VISIBLE);
					}
				}else{
					// An upward drag of more than 50px hides them, but only once more than six
					// products are loaded; a short list keeps its bars.
					if(deltaY < -50 && (productList != null && productList.size() > 6)){
						topLayout.setVisibility(View.GONE);
						title_layout.setVisibility(View.GONE);
						bar_layout1.setVisibility(View.GONE);
					}
				}
			}
			
			break;

		case MotionEvent.ACTION_MOVE: {
			if (y > 120) {
				deltaY = (y - mMotionY);
			} else {
				// Near the top a move counts only when it is also more than 45px above the bottom
				// of the screen.
				if (y < (mDisplayMetrics.heightPixels - 45))
					deltaY = (y - mMotionY);
			}

			break;
		}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//导航栏1底部切换
		setCurrentNavBar1(TommyApplication.getInstance().pos,this);
        
        title_layout.setVisibility(View.VISIBLE);
        hideBottomLayout();
        
        // onStop cancels and nulls the timer, so it is recreated here when the screen returns.
        if(timer==null){
			timer=new Timer();
			timer.schedule(new FulshTime(),1000, 1000);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.defultBtn://默认排序
        	
        	popupWindow.showAsDropDown(defultBtn);
        	
        	break;
        case R.id.priceBtn://按价格排序
        	
        	// Example: with isPrice false and the initial "asc", the first tap calls sort(1) for
        	// ascending; the next tap sees "asc" and calls sort(2) for descending. After hot or
        	// new sorting set sortOrder to "", the first price tap instead starts with sort(2).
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
        case R.id.hotBtn://热销商品
        	
        	// Leaving price sorting makes the next price tap choose a starting direction again
        	// rather than toggling.
        	isPrice = false;
        	sort(4);
        	
        	break;
        case R.id.newproductBtn://新品推荐
        	
        	isPrice = false;
        	sort(3);
        	
        	break;
        case R.id.filterBtn:
        	Intent intent = new Intent();
			intent.setClass(ProductListActivity.this, FilterActivity.class);
			// Passes the current filter options, first taken from the server response, so the
			// filter screen can show them; the result comes back through onActivityResult.
			intent.putExtra("filter", filter);
			startActivityForResult(intent, 0);
			
            break;
		case R.id.right_btn:
			Intent intent2 = new Intent(ProductListActivity.this,SearchActivity.class);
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
	 * Applies sort choice 0 to 4: sets sortBy and sortOrder, selects just the matching button with
	 * white text, sets the price arrows to show the direction, then reloads from page 1. Other
	 * values keep the current sort but still reload.
	 */
	public void sort(int sortid){
		switch (sortid) {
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
		case 1:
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
		case 2:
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
		case 3:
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
		case 4:
			// The hot button sorts by "appExclusive", not by sales volume.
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
		
		// Resetting the page and emptying both lists before the fetch keeps the results of two
		// different orders from being appended together.
		pageIndex = 1;
        productList.clear();
        posList.clear();
        getProListData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 1 is handled and the request code is not checked; any other result
		// leaves the list unchanged.
		if(resultCode==1){
			isSearch = true;
			
			if(data!=null){
				colorSeries = data.getStringExtra("colorSeries");
				size = data.getStringExtra("size");
				pattern = data.getStringExtra("pattern");
				priceMin = data.getStringExtra("priceMin");
				priceMax = data.getStringExtra("priceMax");
	    		
				pageIndex = 1;
	            productList.clear();
	            posList.clear();
	            // Keeps the filter state that came back, so reopening the filter screen starts
	            // from the user's choices rather than the server defaults.
	            filter = (Filter) data.getSerializableExtra("filter");
	    		titleText.setText("筛选结果");
	            getProListData();
			}
		}
	}
	
	/**
	 * Handles one parsed list response: result "0" means success and appends the page, and any
	 * other value shows the server's message. In every case, including a null bean, it re-enables
	 * paging and hides the paging progress bar.
	 */
	public void onResponseData(ProductListBean productListBean) {
	    if(productListBean!=null){
	        if("0".equals(productListBean.getResult())){
	            if(TommyTools.hasText(productListBean.getTotalCount())){
	                // parseInt throws on a count that is not a decimal integer. The value is also
	                // stored in the shared Constant.PRODUCT_COUNT for other screens.
	                totalCount = Integer.parseInt(productListBean.getTotalCount());
	                Constant.PRODUCT_COUNT = totalCount;
	            }
	            if(productListBean.getProductList()!=null && productListBean.getProductList().length>0){
	                addProductList(productListBean.getProductList());
	                // The adapter is built once and keeps the productList and posList references,
	                // so later pages only need notifyDataSetChanged.
	                if(adapter==null){
	                	adapter = new ProductListAdapter(this,categoryId);
	                    adapter.setProductList(productList);
	                    adapter.setPosList(posList);
	                    proGridView.setAdapter(adapter);
	                }else{
	                    adapter.notifyDataSetChanged();
	                }
	                // Logs the analytics event only for the first successful response, tagged with
	                // the visible title or, if that is empty, the screen name.
	                if(!isFilter){
	                	if(TommyTools.hasText(titleText.getText().toString())){
	                		TCAgent.onEvent(this, "商品列表", titleText.getText().toString());
	                	}else{
	                		TCAgent.onEvent(this, "商品列表", screenName());
	                	}
	                }
	            }else{
	                if(adapter!=null){
	                    adapter.notifyDataSetChanged();
	                }
	            }
	            
	            // An empty result shows the search wording after a filter or on a search page,
	            // otherwise the generic no-products text.
	            if(productList.size()>0){
	                nullMsg.setVisibility(View.GONE);
	            } else {
	                if(isSearch || pageType == 4){
	                    nullMsg.setText("没有符合搜索条件的商品！");
	                    nullMsg.setVisibility(View.VISIBLE);
	                } else {
	                    nullMsg.setText("暂无商品！");
	                    nullMsg.setVisibility(View.VISIBLE);
	                }
	            }
	            
	            // The server's filter options are taken only from the first successful response;
	            // later responses, including filtered ones, keep the stored filter.
	            if(!isFilter){
		            filter = productListBean.getFilter();
		            isFilter = true;
	            }
	            
	        } else {
	        	showSimpleAlertDialog(productListBean.getMessage());
	        }
	    }
	    
	    isRefresh = true;
	    progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Requests the next page with the current query, without the helper's dialog; the local
	 * progress bar shows instead and onResponseData hides it.
	 */
	public void getPagingData() {
	    isRefresh = false;
	    ProductListNetHelper netHelper = new ProductListNetHelper(NetHeaderHelper.getInstance(), ProductListActivity.this);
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
	 * Requests pageIndex with the same query fields as getPagingData but keeps the helper's
	 * default dialog; callers reset pageIndex and clear the lists first when starting over.
	 */
	public void getProListData() {
		isRefresh = false;
		ProductListNetHelper netHelper = new ProductListNetHelper(NetHeaderHelper.getInstance(),
				ProductListActivity.this);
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
     * add the data to listAdapter
     * @param proList
     */
    public void addProductList(ProductList[] proList) {
        for(int i=0;i<proList.length;i++){
            productList.add(proList[i]);
            colorPosBean = new ProColorPosBean();
            posList.add(colorPosBean);
        }
    }
    
    /**
     * Shows the cart badge with the saved product count when it is above zero, otherwise the plain
     * cart icon, then highlights the current tab. For position 4, setNavBar1 sets the selected
     * background, so the normal one is skipped here.
     */
    public void setCurrentNavBar1(int positon,ProductListActivity activity){
		if(ShoppingCarState.readProductNum(activity) >0 ){
			num_tv_layout1.setVisibility(View.VISIBLE);
			shoppintCar1.setVisibility(View.GONE);
			if(positon != 4){
				num_tv_layout1.setBackgroundResource(R.drawable.toolbar_normal_051);
			}
			num_tv1.setText(String.valueOf(ShoppingCarState.readProductNum(activity)));
		}else{
			shoppintCar1.setImageResource(R.drawable.toolbar_normal_05);
			num_tv_layout1.setVisibility(View.GONE);
			shoppintCar1.setVisibility(View.VISIBLE);
		}
		//设置导航栏底部的点击
		setNavBar1(positon, this);
	}
	
    /**
     * 设置底部导航栏的点击状态
     * @param pos
     */
    public void setNavBar1(int pos,Activity activity){
    	SharedPreferences sp = activity.getSharedPreferences("couponHint", MODE_PRIVATE);
    	boolean isNew = sp.getBoolean("newCoupon", false);
    	if (isNew) {
    		redPointImg1.setVisibility(View.VISIBLE);
    	}else{
    		redPointImg1.setVisibility(View.GONE);
    	}
    	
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
			// The cart tab has two looks: the selected badge with a green count when the cart has
			// items, otherwise the selected plain icon.
			if(ShoppingCarState.readProductNum(activity) >0 ){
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

		default:
			break;
		}
	}
    
    /**
	 * 拉取当前订单状态
	 */
	public void checkOrder() {
		// Sends an empty parameter map to the cola_url endpoint; the response is parsed into
		// CheckOrderBean.
		HashMap<String, String> params = new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(ProductListActivity.this,
				getString(R.string.cola_url), params, new CheckOrderBean(),
		new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						orderBean = (CheckOrderBean) obj;
						if (orderBean != null
								&& "0".equals(orderBean.getResult())) {
							// A toast needs a result of "0" and both site and quoteId present and
							// non-empty.
							if (orderBean.getSite() != null
								&& orderBean.getQuoteId() != null
								&& !orderBean.getSite().equals("")
								&& !orderBean.getQuoteId().equals("")) {
								//过滤重复请求传递过来的quoteId
								if(!orderBean.getQuoteId().equals(Constant.quoteId)){
									Constant.quoteId = orderBean.getQuoteId();
									toastCommom.ToastShow(ProductListActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root),
											orderBean.getSite());
									
								}
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Cancelling drops the scheduled ticks so the countdown stops while the screen is hidden;
		// setting it to null lets onResume start a new Timer.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Repeats the cancel in case the activity is destroyed without a prior onStop having
		// cleared the timer.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
}
