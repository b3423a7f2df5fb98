/*
 * Drives the app's home screen: a pull-to-refresh page with a promotion gallery and dot indicator,
 * a stack of topic banners, four navigation entries and a rotating announcement line. initView
 * wraps the page layout in a PullToRefreshScrollView, initPageView looks up its views through
 * center_layout, and initPageViewListener wires gallery clicks, swipe splitting and the entry
 * clicks. process issues the home, start-hint, navigation and, when logged in, coupon requests;
 * result fills the gallery and topics from a HomeBean, while the navigation reply stores
 * navigationbean and starts the announcement rotation. A pull-down waits one second in
 * GetDataTask, then handler re-issues the same requests on the main thread.
 */
package com.melrevik.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.adapter.HomeGalleryAdapter;
import com.melrevik.android.adapter.HomeNoteAdapter;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.CouponRedPointBean;
import com.melrevik.android.bean.HomeBean;
import com.melrevik.android.bean.HomeNavigationBean;
import com.melrevik.android.bean.YKuHomeBannerBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.helper.TommyCommonHelper;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.CouponRedPointNetHelper;
import com.melrevik.android.nethelper.HomeNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.view.MyScrollView;
import com.melrevik.android.view.YKuAutoViewHelper;
import com.melrevik.android.view.YKuCustomGallery;
import com.melrevik.android.view.refreshscrollview.PullToRefreshBase;
import com.melrevik.android.view.refreshscrollview.PullToRefreshScrollView;
import com.lanvevan.android.tools.ykLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends TommyBaseActivity implements View.OnClickListener {

	/**
	 * Becomes false once setTextTimer runs, so later navigation replies, such as those after a
	 * pull-down refresh, reset the announcement text but never schedule a second rotation
	 * runnable.
	 */
	private boolean Isfirst = true;
	private ViewGroup topic_layout;
	private View top_layout;
	private HomeBean homeBean;
	private HomeNavigationBean navigationbean;

	private HomeGalleryAdapter adapter;
	private HomeNoteAdapter note_adapter;
	private YKuCustomGallery gallery;
	private ImageView dot_img;
	private MyScrollView scrollview;

	private TextView tv_new_product;
	private TextView tv_hot_product;
	private TextView tv_sale_product;
	private TextView tv_share_gift;

	private LinearLayout ll_home_middle;

	private LinearLayout ll_home_note;
	private TextView tv_home_note;
	private ListView lv_home_note;
	private TextSwitcher textSwitcher_title;
	/**
	 * Position of the announcement the switcher shows; the rotation runnable advances it and both
	 * announcement click cases read it, so a tap opens the page of the text currently visible.
	 */
	private int index = 0;

	private HomeActivity mContext;

	private Timer autoUpdate;
	private Timer autoUpdate2;
	private TimerTask upUpdate;
	private TimerTask upUpdate2;

	/**
	 * Touch-down coordinates of the current gallery gesture; later move and up events are measured
	 * from them.
	 */
	float startX = 0.0F;
	float startY = 0.0F;
	/**
	 * Swipe thresholds for the gallery touch listener, given here in sp for MIN_MOVE_H and dp for
	 * MIN_MOVE_V and turned into pixels in initView.
	 */
	float MIN_MOVE_H = 20.0F;
	float MIN_MOVE_V = 50.0F;

	@Override
	protected String screenName() {
		return "首页";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_home;
	}

	@Override
	public void initView() {
		mContext = this;
		// Converts the thresholds to pixels to match MotionEvent coordinates; on a screen with
		// density and scaledDensity 2.0, MIN_MOVE_V becomes 100 px and MIN_MOVE_H 40 px.
		MIN_MOVE_V = MIN_MOVE_V * mDisplayMetrics.density;
		MIN_MOVE_H = MIN_MOVE_H * mDisplayMetrics.scaledDensity;
		center_layout = (ViewGroup) findViewById(R.id.center_layout);
		bar_layout = findViewById(R.id.bottom_layout);
		
		View titleView = getLayoutInflater().inflate(
				R.layout.top_title_home_layout, null);
		center_layout.addView(titleView);
		
		// The page layout is inflated into the refresh view's inner ScrollView, so every view of
		// activity_home ends up under center_layout; initPageView can find them there only after
		// this method has added the refresh view.
		mPullScrollView = new PullToRefreshScrollView(this);
		 mPullScrollView.setLayoutParams(new
		 LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		 LinearLayout.LayoutParams.MATCH_PARENT));
		 ScrollView mScrollView = mPullScrollView.getRefreshableView();
		 
		View view = getLayoutInflater().inflate(
				initPageLayoutID(), null);
		
		mScrollView.addView(view);
		// Needs mPullScrollView, which is why it comes after the refresh view is created.
		setLastUpdateTime();
		
		center_layout.addView(mPullScrollView);
	}

	@Override
	protected void initPageView() {
		super.initPageView

		();

		((ImageView) center_layout.findViewById(R.id.rightImg))
				.setBackgroundResource(R.drawable.topbar_saerch);
		center_layout.findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
		scrollview = (MyScrollView) center_layout.findViewById(R.id.scrollview);
		top_layout = center_layout.findViewById(R.id.top_layout);
		gallery = (YKuCustomGallery) center_layout.findViewById(R.id.pager);
		// Gives the gallery a fixed 320:238 aspect; on a 1080 px wide screen the height is 1080 *
		// 238 / 320 = 803 px, integer division dropping the .25. The 10 px margins are raw pixels,
		// not dp.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) Math.ceil(mDisplayMetrics.widthPixels * 238 / 320));
		layoutParams.setMargins(10, 10, 10, 0);
		gallery.setLayoutParams(layoutParams);
		dot_img = (ImageView) center_layout.findViewById(R.id.dot_img);
		topic_layout = (ViewGroup) center_layout
				.findViewById(R.id.topic_layout);

		ll_home_middle = (LinearLayout) center_layout
				.findViewById(R.id.ll_home_middle);
		ll_home_note = (LinearLayout) center_layout
				.findViewById(R.id.ll_home_note);
		tv_new_product = (TextView) center_layout
				.findViewById(R.id.tv_new_product);
		tv_hot_product = (TextView) center_layout
				.findViewById(R.id.tv_hot_product);
		tv_sale_product = (TextView) center_layout
				.findViewById(R.id.tv_sale_product);
		tv_share_gift = (TextView) center_layout
				.findViewById(R.id.tv_share_gift);
		tv_home_note = (TextView) center_layout.findViewById(R.id.tv_home_note);
		lv_home_note = (ListView) center_layout.findViewById(R.id.lv_home_note);
		textSwitcher_title = (TextSwitcher) findViewById(R.id.textSwitcher_title);

		// Builds the TextViews the switcher alternates between on each setText: 14 sp, one line,
		// cut with an ellipsis at the end.
		textSwitcher_title.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv_note = new TextView(mContext);
				tv_note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv_note.setSingleLine(true);
				tv_note.setEllipsize(TextUtils.TruncateAt.END);
				tv_note.setTextColor(getResources().getColor(R.color.deongaree));
				return tv_note;
			}
		});
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		center_layout.findViewById(R.id.rightImg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShoppingCarState.saveIsProduct(HomeActivity.this, true);
						Intent intent = new Intent();
						intent.setClass(HomeActivity.this, SearchActivity.class);
						startActivity(intent);
					}
				});
		// Routes a banner tap by the promotion at that position in the adapter: usepage "1" opens
		// the landing web page with its share data, otherwise promotionType "0" opens the product
		// list with pageType 1, and anything else opens PromotionBannerActivity. The adapter is
		// created in result only when the promotion list is non-empty.
		gallery.setOnItemClick(new YKuCustomGallery.OnItemClick() {

			@Override
			public void click(int position) {
				if ("1".equals(((HomeBean.Promotion) adapter.getList().get(position)).getUsepage())) {
					TCAgent.onEvent(HomeActivity.this, "Promotion", ((HomeBean.Promotion) adapter
							.getList().get(position)).getTitle());
					Intent intent = new Intent(HomeActivity.this,
							LandingPageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

					intent.putExtra("shareContent", ((HomeBean.Promotion) adapter.getList()
							.get(position)).shareContent);
					intent.putExtra("shareImageUrl", ((HomeBean.Promotion) adapter.getList()
							.get(position)).shareImageUrl);
					intent.putExtra("shareUrl",
							((HomeBean.Promotion) adapter.getList().get(position)).shareUrl);
					intent.putExtra("url",
							((HomeBean.Promotion) adapter.getList().get(position)).getPageurl());
					intent.putExtra("titleStr",
							((HomeBean.Promotion) adapter.getList().get(position)).getTitle());
					startActivity(intent);
				} else if ("0".equals(((HomeBean.Promotion) adapter.getList().get(position)).promotionType)) {
					TCAgent.onEvent(HomeActivity.this, "Promotion", ((HomeBean.Promotion) adapter
							.getList().get(position)).getTitle());
					Intent intent = new Intent(HomeActivity.this,
							ProductListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.putExtra("promotionId", ((HomeBean.Promotion) adapter.getList()
							.get(position)).getProId());
					intent.putExtra("promotionTitle", ((HomeBean.Promotion) adapter.getList()
							.get(position)).getTitle());
					intent.putExtra("promotionInfo", ((HomeBean.Promotion) adapter.getList()
							.get(position)).promotionInfo);
					intent.putExtra("title", ((HomeBean.Promotion) adapter.getList().get(position))
							.getTitle());
					intent.putExtra("pageType", 1);
					startActivity(intent);

				} else {
					TCAgent.onEvent(HomeActivity.this, "首页专题", ((HomeBean.Promotion) adapter
							.getList().get(position)).getTitle());
					TCAgent.onEvent(HomeActivity.this, "Promotion", ((HomeBean.Promotion) adapter
							.getList().get(position)).getTitle());
					Intent intent = new Intent(HomeActivity.this,
							PromotionBannerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.putExtra("promotionId",
							((HomeBean.Promotion) adapter.getList().get(position)).getProId());
					intent.putExtra("promotionTitle", ((HomeBean.Promotion) adapter.getList()
							.get(position)).getTitle());
					intent.putExtra("promotionInfo", ((HomeBean.Promotion) adapter.getList()
							.get(position)).promotionInfo);
					startActivity(intent);
				}
			}
		});
		// Each time the gallery moves to another item the dot indicator is redrawn with that item
		// selected.
		gallery.setOnItemChanged(new YKuCustomGallery.ItemChange() {

			@Override
			public void change(int position) {
				ykLog.e("gallery.getWidth():" + gallery.getWidth(),
						"gallery.getHeight():" + gallery.getHeight());
				drawPoint(position);
			}
		});

		// Only pull-down is handled; it starts GetDataTask, which reloads the page after a
		// one-second delay. Pulling up does nothing.
		mPullScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

				});

		// Splits gestures between the gallery and the surrounding scroll view. ACTION_DOWN records
		// the start point and always goes to the gallery; ACTION_UP first lets the scroll view
		// intercept again.
		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollview.requestDisallowInterceptTouchEvent(false);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startX = event.getX();
					startY = event.getY();
					return gallery.onTouchEvent(event);
				} else {
					// With MIN_MOVE_H 40 px and MIN_MOVE_V 100 px, a move of 60 px across and 30
					// px down goes to the gallery, a move of 5 and 5 counts as a tap for the
					// gallery, and a move of 20 across and 120 down scrolls the page.
					float absX = Math.abs(startX - event.getX());
					float absY = Math.abs(startY - event.getY());
					// horizontal swipes and taps go to the gallery, the rest scrolls the page
					if ((absX > MIN_MOVE_H && absY < MIN_MOVE_V)
							|| (absX < 10 && absY < 10)) {
						// Stops the scroll view from taking over the rest of the gesture while the
						// gallery handles it.
						scrollview.requestDisallowInterceptTouchEvent(true);
						return gallery.onTouchEvent(event);
					} else {
						scrollview.requestDisallowInterceptTouchEvent(false);
						return scrollview.onTouchEvent(event);
					}
				}
			}
		});
		tv_new_product.setOnClickListener(this);
		tv_hot_product.setOnClickListener(this);
		tv_sale_product.setOnClickListener(this);
		tv_share_gift.setOnClickListener(this);
		tv_home_note.setOnClickListener(this);
		textSwitcher_title.setOnClickListener(this);
	}

	/**
	 * Formats the refresh label as month-day hour:minute, for example "03-14 09:05".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	PullToRefreshScrollView mPullScrollView;

	@Override
	protected void process(Bundle savedInstanceState) {
		// Shows the loading dialog that result dismisses, then issues the start-up requests; the
		// coupon request is made only for a logged-in user.
		mIsTop = true;
		showLoadingDialog();
		requestNetData(new HomeNetHelper(NetHeaderHelper.getInstance(), this));
		startHintCoupon();
		getMiddlenNavigation();
		if(LoginState.isLogin(this)){
			getCouponRedPoint();
		}
		setLastUpdateTime();
	}

	/**
	 * Requests the middle navigation data with no parameters. A HomeNavigationBean reply is stored
	 * before its result is checked, so the entry clicks use it even when the server answered with
	 * an error; only result "0" fills the announcement bar, any other shows the message.
	 */
	private void getMiddlenNavigation() {
		String url = getString(R.string.newproduct_url);
		HashMap<String, String> map = new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new HomeNavigationBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				if(obj instanceof HomeNavigationBean){
					navigationbean = (HomeNavigationBean) obj;
					if ("0".equals(navigationbean.getResult())) {
						setNoteData();
					}else{
						showSimpleAlertDialog(navigationbean.getMessage());
					}

				}
				
			}
		},false);
		requestNetData(netHelper);
	}

	@Override
	public void onClick(View v) {
		// The new, hot, sale and share entries do nothing until a navigation reply has been
		// stored. New and hot open the first element of topicList and hoticList.
		switch (v.getId()) {
		case R.id.tv_new_product:
			if (navigationbean != null) {
				startMiddleActivityTopic(navigationbean.topicList[0]);
			}
			break;
		case R.id.tv_hot_product:
			if (navigationbean != null) {
				startMiddleActivityTopic(navigationbean.hoticList[0]);
			}
			break;
		case R.id.tv_sale_product:
			if (navigationbean != null) {

				Intent intent = new Intent(HomeActivity.this,
						LandingPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

				intent.putExtra("shareContent", "Tommy特惠");
				intent.putExtra("shareImageUrl", Constant.ICON_URL);
				intent.putExtra("shareUrl", navigationbean.getUrl());
				intent.putExtra("url", navigationbean.getUrl());
				intent.putExtra("titleStr", "特惠");
				startActivity(intent);
			}
			break;
		// Share-and-gift needs a login; otherwise the login screen opens instead. The share link
		// comes from getIsshareUrl while the loaded page comes from getShareUrl.
		case R.id.tv_share_gift:
			if (navigationbean != null) {

				if (LoginState.isLogin(this)) {
					Intent intent = new Intent(HomeActivity.this,
							LandingPageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.putExtra("shareContent",
							getString(R.string.home_new_share_content));
					intent.putExtra("shareImageUrl", Constant.ICON_URL);
					intent.putExtra("shareUrl", navigationbean.getIsshareUrl());
					intent.putExtra("url", navigationbean.getShareUrl());
					intent.putExtra("titleStr", "Tommy推荐");
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		// Opens the announcement at index; an empty or "#" page url leaves the tap without effect.
		// The switcher case below behaves the same.
		case R.id.tv_home_note:

			if (navigationbean.getAnnList()[index].getPageurl().equals("")
					|| navigationbean.getAnnList()[index].getPageurl().equals(
							"#")) {
			} else {
				Intent intent = new Intent(HomeActivity.this,
						LandingPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

				intent.putExtra("shareContent", "Tommy快报");
				intent.putExtra("shareImageUrl", Constant.ICON_URL);
				intent.putExtra("shareUrl", navigationbean.getAnnList()[index].getPageurl());
				intent.putExtra("url", navigationbean.getAnnList()[index].getPageurl());
				intent.putExtra("titleStr", "TOMMY快报");
				startActivity(intent);
			}
			break;

		case R.id.textSwitcher_title:

			if (navigationbean.getAnnList()[index].getPageurl().equals("")
					|| navigationbean.getAnnList()[index].getPageurl().equals(
							"#")) {
			} else {
				Intent intent = new Intent(HomeActivity.this,
						LandingPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

				intent.putExtra("shareContent", "Tommy快报");
				intent.putExtra("shareImageUrl", Constant.ICON_URL);
				intent.putExtra("shareUrl", navigationbean.getAnnList()[index].getPageurl());
				intent.putExtra("url", navigationbean.getAnnList()[index].getPageurl());
				intent.putExtra("titleStr", "TOMMY快报");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A pageurl of "1" does nothing. Type "0" opens the category topic screen with the topic's
	 * cid; any other type opens ProductListActivity2, with a spaced title only for the names 新品
	 * and 热销 and no title extra for others.
	 */
	public void startMiddleActivityTopic(com.melrevik.android.bean.HomeBean.Topic bannerBean) {
		if ("1".equals(bannerBean.getPageurl())) {

		} else {
			if ("0".equals(bannerBean.getType())) {
				Intent intent = new Intent(this, CatogryTopicActivity.class);
				intent.putExtra("topicName", bannerBean.getTopicName());
				intent.putExtra("topicId", bannerBean.getTopicId());
				intent.putExtra("cid", bannerBean.getCid());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ProductListActivity2.class);
				intent.putExtra("topicId", bannerBean.getTopicId());
				intent.putExtra("topicName", bannerBean.getTopicName());
				if (bannerBean.getTopicName().equals("新品")) {
					intent.putExtra("title", "新  品");
				} else if (bannerBean.getTopicName().equals("热销")) {
					intent.putExtra("title", "热  销");
				}
				intent.putExtra("pageType", 1);
				startActivity(intent);
			}
		}
	}

	/**
	 * Ends the loading dialog and the pull-down state before any check, so they clear even for a
	 * null or error reply. homeBean is stored first because drawPoint reads it rather than the
	 * adapter.
	 */
	@SuppressLint("ResourceAsColor")
	public void result(HomeBean homeBean) {
		dismissLoadingDialog();
		mPullScrollView.onPullDownRefreshComplete();
		setLastUpdateTime();
		this.homeBean = homeBean;
		if (homeBean == null) {
			return;
		}
		if (!"0".equals(homeBean.getResult())) {
			showSimpleAlertDialog(homeBean.getMessage());
			return;
		} else {
			if (homeBean.getPromotionList() != null
					&& homeBean.getPromotionList().size() > 0) {
				// drawPoint uses homeBean, already set above, so the dots can be drawn before the
				// adapter exists.
				drawPoint(0);
				adapter = new HomeGalleryAdapter(this,
						homeBean.getPromotionList());
				gallery.setAutoMove(true);
				gallery.setAdapter(adapter); // 给Gallery指定一个Adapter
			} else {
				top_layout.setVisibility(View.GONE);
			}
			scrollview.setVisibility(View.VISIBLE);
			if (homeBean.homeTopicBean == null
					|| homeBean.homeTopicBean.size() <= 0) {
				topic_layout.setVisibility(View.GONE);
				return;
			}
			// Clears topic views from an earlier load so a refresh rebuilds them instead of
			// appending duplicates.
			topic_layout.removeAllViews();
			// Each topic with a non-empty banner list becomes one generated view followed by an
			// empty 10 px high TextView that acts as a gap; topics without banners are skipped.
			for (int i = 0; i < homeBean.homeTopicBean.size(); i++) {
				if (homeBean.homeTopicBean.get(i) != null
						&& homeBean.homeTopicBean.get(i).layoutList != null
						&& homeBean.homeTopicBean.get(i).layoutList.bannerList != null
						&& homeBean.homeTopicBean.get(i).layoutList.bannerList
								.size() > 0) {
					View categoryView = YKuAutoViewHelper
							.getHomeTopicView(this,
									homeBean.homeTopicBean.get(i).layoutList.bannerList);
					topic_layout.addView(categoryView);
					TextView textView = new TextView(this);
					textView.setHeight(10);
					textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					topic_layout.addView(textView);
				}
			}
		}
	}

	/**
	 * The dot strip is sized at 15 dp, for example 30 px at density 2.0, and holds one dot per
	 * promotion with the given position selected. Nothing is drawn before a home reply with
	 * promotions has been stored.
	 */
	private void drawPoint(int position) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int size = (int) (15 * density);
		if (homeBean != null && homeBean.getPromotionList() != null
				&& homeBean.getPromotionList().size() > 0) {
			Bitmap bitmap = TommyTools.drawPoint(homeBean.getPromotionList()
					.size(), position, this, R.drawable.common_img_baisedian,
					R.drawable.common_img_lvsedian, size);
			dot_img.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onResume() {
		// Records 1 in the application's pos field, the value responseRedPointSuccess later passes
		// to setCurrentNavBar.
		TommyApplication.getInstance().pos = 1;
		super.onResume();
		mIsTop = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Created with the activity on the main thread, so the announcement runnable runs there and
	 * may update the switcher.
	 */
	private final Handler noteHandler = new Handler();

	@Override
	protected void onDestroy() {
		// Removes every pending runnable on noteHandler, which ends the announcement rotation.
		noteHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * With announcements, the bar is shown and restarts at the first one, and the rotation is
	 * scheduled only on the first call. With none, the bar is hidden.
	 */
	@SuppressLint("NewApi")
	public void setNoteData() {
		if (navigationbean.getAnnList().length > 0) {
			ll_home_note.setVisibility(View.VISIBLE);

			index = 0;
			textSwitcher_title.setText(navigationbean.getAnnList()[index]
					.getAnnName());

			if (Isfirst)
				setTextTimer();
		} else {
			ll_home_note.setVisibility(View.GONE);

			if (autoUpdate != null) {
				autoUpdate.cancel();
				autoUpdate = null;
			}

			if (upUpdate != null) {
				upUpdate.cancel();
				upUpdate = null;
			}
			if (autoUpdate2 != null) {
				autoUpdate2.cancel();
				autoUpdate2 = null;
			}
			if (upUpdate2 != null) {
				upUpdate2.cancel();
				upUpdate2 = null;
			}
		}

	}

	/**
	 * Routes a topic banner: both analytics events are logged first, then usepage "1" opens the
	 * landing page with its share data, type "0" the category topic screen, and anything else
	 * ProductListActivity titled with the topic name.
	 */
	public void startActivityTopic(YKuHomeBannerBean topic) {

		TCAgent.onEvent(HomeActivity.this, "首页专题", topic.topicName);
		TCAgent.onEvent(HomeActivity.this, "Banner", topic.topicName);
		if ("1".equals(topic.usepage)) {
			Intent intent = new Intent(HomeActivity.this,
					LandingPageActivity.class);
			intent.putExtra("shareContent", topic.shareContent);
			intent.putExtra("shareImageUrl", topic.shareImageUrl);
			intent.putExtra("shareUrl", topic.shareUrl);
			intent.putExtra("url", topic.pageurl);
			intent.putExtra("titleStr", topic.topicName);
			startActivity(intent);
		} else {
			if ("0".equals(topic.type)) {
				Intent intent = new Intent(this, CatogryTopicActivity.class);
				intent.putExtra("topicName", topic.topicName);
				intent.putExtra("topicId", topic.topicId);
				intent.putExtra("cid", topic.cid);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ProductListActivity.class);
				intent.putExtra("topicId", topic.topicId);
				intent.putExtra("topicName", topic.topicName);
				intent.putExtra("title", topic.topicName);
				intent.putExtra("pageType", 1);
				startActivity(intent);
			}
		}
	}

	/**
	 * Requests the start hint. An alert is shown only when the reply has result "0" and a
	 * non-empty message; any other reply is ignored silently.
	 */
	private void startHintCoupon() {
		String url = "start/index";
		HashMap<String, String> map = new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new CommonBean(), new CommonNetHelper.SuccessListener() {
			
			@Override
			public void success(Object obj) {
				if(obj instanceof CommonBean){
					CommonBean commonBean=(CommonBean) obj;
					if("0".equals(commonBean.getResult())){
						if(!"".equals(commonBean.getMessage())&&commonBean.getMessage()!=null){
							showSimpleAlertDialog(commonBean.getMessage());
						}
					}
				}
			}
		},false);
		requestNetData(netHelper);
	}

	public void getCouponRedPoint() {
		CouponRedPointNetHelper netHelper = new CouponRedPointNetHelper(NetHeaderHelper.getInstance(), this);
		// The red-point query is made for the logged-in user's id; process and handler call this
		// only when logged in.
		netHelper.setUserId(LoginState.getUserId(this));
		requestNetData(netHelper);
	}

	public void responseRedPointSuccess(CouponRedPointBean bean) {
		// Push binding is attempted on every reply, even a null or failed one.
		pushBind();
		// On result "0", newCoupon and newWallet in the couponHint preferences are set to whether
		// isRed and wallet equal "1", so any other value, including null, stores false. commit
		// writes synchronously before the nav bar is redrawn.
		if (bean != null && "0".equals(bean.getResult())) {
			if ("1".equals(bean.getIsRed())) {
				SharedPreferences couponSharePer = getSharedPreferences("couponHint", MODE_PRIVATE);
				couponSharePer.edit().putBoolean("newCoupon", true).commit();
			} else {
				SharedPreferences couponSharePer = getSharedPreferences("couponHint", MODE_PRIVATE);
				couponSharePer.edit().putBoolean("newCoupon", false).commit();
			}
			if ("1".equals(bean.getWallet())) {
				getSharedPreferences("couponHint", MODE_PRIVATE).edit().putBoolean("newWallet", true).commit();
			} else {
				getSharedPreferences("couponHint", MODE_PRIVATE).edit().putBoolean("newWallet", false).commit();
			}
			setCurrentNavBar(TommyApplication.getInstance().pos, this);
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 yields an empty label instead of the epoch date.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Delays a pull-down by one second on a worker thread, then hands the reload to handler.
	 * onPostExecute ends the refresh animation right away; the reloaded data arrives later through
	 * result, which ends it again.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Posting to handler moves the requests back onto the main thread, where the handler
			// was created with the activity.
			handler.sendEmptyMessage(1000);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullScrollView.onPullDownRefreshComplete();
			
			setLastUpdateTime();

			super.onPostExecute(result);
		}
	}

	/**
	 * Message 1000 reloads everything process loads, except that no loading dialog is shown.
	 * Returning false lets Handler's own handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			//刷新home 中的数据
			if (msg.what == 1000) {
				requestNetData(new HomeNetHelper(NetHeaderHelper.getInstance(), HomeActivity.this));
				startHintCoupon();
				getMiddlenNavigation();
				if(LoginState.isLogin(HomeActivity.this)){
					getCouponRedPoint();
				}
			}
			return false;

		}

	});

	// 推送注册
	public void pushBind() {
		// The request is only sent when phone or email is present and both channel id and uid are
		// present.
		if ((TommyTools.hasText(LoginState.getUserPhone(this))
				|| TommyTools.hasText(LoginState.getUserEmail(this)))
				&& TommyTools.hasText(TommyCommonHelper
						.getChannelId(this))
				&& TommyTools.hasText(TommyCommonHelper.getUid(this))) {
			// The reply is discarded; the empty success listener only fills the constructor
			// argument. Either phone or email may be sent without text, since only one of them
			// needs it.
			String url = getString(R.string.pushBind_url);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", TommyCommonHelper.getUid(this));
			map.put("channelId", TommyCommonHelper.getChannelId(this));
			map.put("telephone", LoginState.getUserPhone(this));
			map.put("email", LoginState.getUserEmail(this));
			CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new CommonBean(), new CommonNetHelper.SuccessListener() {
				
				@Override
				public void success(Object obj) {
					
				}
			},false);
			requestNetData(netHelper);
		}
	}
	
	/**
	 * The first switch is after 1 second, then every 3 seconds; index wraps to 0 past the last
	 * announcement. The runnable keeps reposting itself until the activity is destroyed and is
	 * not stopped by the timer cancels above.
	 */
	public void setTextTimer() {
		// Set before scheduling so setNoteData never starts a second copy.
		Isfirst = false;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// With three announcements, index 2 becomes 3 and wraps to 0. With an empty list
				// after a later reload, index 0 becomes 1, wraps to 0 and the text is left
				// unchanged.
				index++;
				if (index >= navigationbean.getAnnList().length) {
					index = 0;
				}

				if (navigationbean.getAnnList().length > 0) {
					textSwitcher_title.setText(navigationbean.getAnnList()[index]
							.getAnnName());
				}
				noteHandler.postDelayed(this, 3000);
			}
		};
		noteHandler.postDelayed(runnable, 1000);

	}

}
