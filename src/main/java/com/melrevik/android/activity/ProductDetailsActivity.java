/*
 * Runs the product details screen, which shows one product's images, prices, colours, sizes,
 * recommendations and best-match items, and lets the user add it to the cart, collect it, share it
 * or reserve it. process reads the product id and fires two requests. Their results arrive in
 * responseDetailsData and responsebestMatchData, which fill the views. Every listener then works
 * on the selection state kept in colorPos, sizePos, sku, colorSku and number. Flash-sale and
 * show-presale flags (spikestatus, IsCatwalkPre) decide whether the main button adds to the cart
 * or opens the reservation dialog. A Timer ticks once a second into handler2, and every 30 ticks
 * checkOrder polls for a new order notice; the timer is cancelled in onStop and recreated in
 * onResume.
 */
package com.melrevik.android.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.adapter.BestMatchProductAdapter;
import com.melrevik.android.adapter.ProDetColorAdapter;
import com.melrevik.android.adapter.ProDetSizeAdapter;
import com.melrevik.android.adapter.ProDetTopAdapter;
import com.melrevik.android.bean.AddCarBean;
import com.melrevik.android.bean.BasicInfoBean;
import com.melrevik.android.bean.BestMatchProductBean;
import com.melrevik.android.bean.CheckOrderBean;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.DetailsSkuList;
import com.melrevik.android.bean.IsCollectBean;
import com.melrevik.android.bean.ProductDetailsBean;
import com.melrevik.android.bean.RecommendList;
import com.melrevik.android.bean.SizeList;
import com.melrevik.android.bean.ThreeBean;
import com.melrevik.android.bean.YuyueBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.common.ShareCommon;
import com.melrevik.android.nethelper.ActivityNoticeHelper;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.CommonNetHelper.SuccessListener;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ProductBestMatchNetHelper;
import com.melrevik.android.nethelper.ProductDeatailsNetHelper;
import com.melrevik.android.tools.JsonMap;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TimeCompareClass;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.CustomScrollView;
import com.melrevik.android.view.LayoutPanicBuyingView;
import com.melrevik.android.view.LayoutPanicBuyingView.EndSpikeCallBack;
import com.melrevik.android.view.MyListView;
import com.melrevik.android.view.ProductDetGallery;
import com.melrevik.android.view.ToastCommom;
import com.lanvevan.android.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener so that onClick serves the page's own buttons; the quantity and
 * reservation dialogs send their buttons to the separate onClickListener field instead.
 */
public class ProductDetailsActivity extends TommyBaseActivity implements OnClickListener{
	/**
	 * Stored by responseDetailsData before its result code is checked. Almost every listener
	 * indexes its SKU list with colorPos, so this must hold a successful response before those
	 * listeners run.
	 */
	private ProductDetailsBean productDetailsBean;
	/**
	 * Stored by responsebestMatchData. bestProductList only runs once this is non-null, so the
	 * best-match list fills whether this response arrives before or after the details.
	 */
	private BestMatchProductBean productBestMatchBean;
	
	/**
	 * Bound in satrtService and released in onDestroy only when it was created, so screens without
	 * recommendations never unbind.
	 */
	private ServiceConnection serviceconnection ;
	private ProductDetGallery topGallery;
	private LinearLayout activityInformBtn;
	private ImageView point, rightImg, point_lay, collectImg;

	private TextView actMessageText, tommyPirce, marketPrice, addShopCart, productName, colorName, sizeName,
			nosizeName, decreaseBtn, addNumBtn, numberText,
			productIdText, freightText, addNumber, titleText,
			goShopCartBtn, numberCount, ingredientText, tv_product_note;
	private RelativeLayout addPromptLayout;
	private RelativeLayout leftBtn, rightBtn, shopCartBtn, productDetBtn,
			collectBtn;
	private LinearLayout badyLayout, gradeLayout, sizeAideBtn, recommendLayout,
			best_match_layout;
	private LinearLayout p_ll_spike;
	private GridView colorGridView, sizeGridView;
	private ViewPager viewPager;
	private CustomScrollView scrollview;// 滚动
	private ProDetTopAdapter topAdapter;
	private ProDetColorAdapter colorAdapter;
	private ProDetSizeAdapter sizeAdapter;
	private BestMatchProductAdapter bestMactchAdapter;
	/**
	 * Dot bitmap for the recommendation pager; redrawn by pager_change for each selected page.
	 */
	private Bitmap bitmap;
	/**
	 * Countdown view for a flash sale; when it ends it reports back through callBack2.
	 */
	private LayoutPanicBuyingView tv_qianggou_shijian;
	/**
	 * productId starts from the intent or data URI and is replaced by the id in each response.
	 * colorSku is the colour-level SKU used for best matches, collecting, reserving and notices.
	 * proName feeds sharing and analytics.
	 */
	private String productId = "", colorSku = "", proName = "", url, shareImgUrl;
	/**
	 * number is the quantity (1 to 9 through the buttons). sizePos of -1 means no size chosen and
	 * blocks adding to the cart. length is the recommendation dot count. spikestatus is -1 normal,
	 * 0 not started, 1 running, 2 ended.
	 */
	private int number = 1, stock = 0, length, colorPos = 0, sizePos = -1, score = 0, bestSku = 0, spikestatus = -1;
	/**
	 * Colour name passed by the caller; responseDetailsData preselects the SKU whose colour name
	 * equals it.
	 */
	private String selectColorName;
	public TextView tv_productVersionType;// 商品类型
	public LinearLayout productType;// 大容器
	public TextView tv_productLine;// 系列

	/**
	 * Size-level SKU sent to the cart as productSku; it changes only when an in-stock size with a
	 * non-empty SKU is clicked.
	 */
	private String sku = "";

	// 细节
	private boolean isCollect = false;// 是否收藏
	private StringBuffer detailUrl = new StringBuffer();// 详情页的连接地址

	/**
	 * Rebuilt on every share click from the current name and first gallery image.
	 */
	private Bundle bundle;

	/**
	 * Second stage of the add-to-cart prompt: it shrinks the prompt toward the cart corner. doAnim
	 * fills it once, and each run of the first stage starts it.
	 */
	private AnimationSet animationSet = new AnimationSet(true);
	private ScaleAnimation animation;

	/**
	 * Filled only by setbestList; neither list feeds an adapter in this class.
	 */
	private List<JsonMap<String, Object>> data_bestmatch,
			data_bestmatchproduct;
	private int isCatwalk = 0;// 是否走秀
	private boolean IsCatwalkPre = false;// 是否为走秀预售
	private CheckOrderBean orderBean;
	private int isNoStock = 0; // 是否无货

	private ToastCommom toastCommom;

	/**
	 * Null means no timer is running, which is why process and onResume only create one when null;
	 * onStop and onDestroy cancel and null it.
	 */
	private Timer timer;
	/* 每30秒去匹配 */
	private int checkorderseconds = 30;

	/* 定时刷 */
	private final int what_flushTime = 3;

	// 存放View的ArrayList
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Replaced by a fresh adapter on each doPagerView call.
	 */
	private ViewPagerAdapter adapter_g;

	@Override
	protected String screenName() {
		// Also used as the title text in process.
		return "商品详情";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_productdetails;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		topGallery = (ProductDetGallery) findViewById(R.id.topGallery);
		point = (ImageView) findViewById(R.id.point);
		actMessageText = (TextView) findViewById(R.id.tv_productType);
		tommyPirce = (TextView) findViewById(R.id.tommyPirce);
		marketPrice = (TextView) findViewById(R.id.marketPrice);
		addShopCart = (TextView) findViewById(R.id.addShopCart);
		productName = (TextView) findViewById(R.id.productName);
		colorName = (TextView) findViewById(R.id.colorName);
		colorGridView = (GridView) findViewById(R.id.colorGridView);
		sizeName = (TextView) findViewById(R.id.sizeName);
		nosizeName = (TextView) findViewById(R.id.nosizeName);
		sizeGridView = (GridView) findViewById(R.id.sizeGridView);
		decreaseBtn = (TextView) findViewById(R.id.decreaseBtn);
		addNumBtn = (TextView) findViewById(R.id.addNumBtn);
		numberText = (TextView) findViewById(R.id.numberText);
		productIdText = (TextView) findViewById(R.id.productIdText);
		freightText = (TextView) findViewById(R.id.freightText);
		addPromptLayout = (RelativeLayout) findViewById(R.id.addPromptLayout);
		badyLayout = (LinearLayout) findViewById(R.id.badyLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		point_lay = (ImageView) findViewById(R.id.point_lay);
		gradeLayout = (LinearLayout) findViewById(R.id.gradeLayout);
		addNumber = (TextView) findViewById(R.id.addNumber_text);
		scrollview = (CustomScrollView) findViewById(R.id.layInfo);
		sizeAideBtn = (LinearLayout) findViewById(R.id.sizeAideBtn);
		productDetBtn = (RelativeLayout) findViewById(R.id.productDetBtn);
		recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setBackgroundResource(R.drawable.topbar_share);
		rightBtn.setVisibility(View.VISIBLE);
		activityInformBtn = (LinearLayout) findViewById(R.id.activityInformBtn);
		goShopCartBtn = (TextView) findViewById(R.id.goShopCartBtn);
		shopCartBtn = (RelativeLayout) findViewById(R.id.shopCartBtn);
		numberCount = (TextView) findViewById(R.id.numberCount);
		collectImg = (ImageView) findViewById(R.id.collectImg);
		collectBtn = (RelativeLayout) findViewById(R.id.collectBtn);
		ingredientText = (TextView) findViewById(R.id.ingredientText);
		// Cart badge shows the locally stored product count; addCard raises it after each
		// successful add.
		numberCount.setText(ShoppingCarState.readProductNum(this) + "");
		// 最佳搭配
		best_match_layout = (LinearLayout) findViewById(R.id.best_match_layout);
		best_product_lv_product = (MyListView) findViewById(R.id.bestmatch_product_list);
		p_ll_spike = (LinearLayout) findViewById(R.id.p_ll_spike);
		tv_qianggou_shijian = (LayoutPanicBuyingView) findViewById(R.id.p_lpb_spike);
		// Lets a finished countdown mark the sale as ended through callBack2.
		tv_qianggou_shijian.setCallBack(callBack2);
		productType = (LinearLayout) findViewById(R.id.productType);
		tv_productLine = (TextView) findViewById(R.id.tv_productLine);
		tv_productVersionType = (TextView) findViewById(R.id.tv_productVersionType);
		tv_product_note = (TextView) findViewById(R.id.tv_product_note);
		
		// Shows the quantity with the unit 件; the quantity buttons and dialog update it, but the
		// colour and size picks reset only numberText.
		numberName = (TextView) findViewById(R.id.numberName);
	}

	private TextView numberName;
	
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		addShopCart.setOnClickListener(this);
		decreaseBtn.setOnClickListener(this);
		addNumBtn.setOnClickListener(this);
		sizeAideBtn.setOnClickListener(this);
		productDetBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		goShopCartBtn.setOnClickListener(this);
		shopCartBtn.setOnClickListener(this);
		activityInformBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		numberText.setOnClickListener(this);
		// Page changes redraw the recommendation dots for the new page.
		viewPager.setOnPageChangeListener(pager_change);
		findViewById(R.id.iv_service_lay).setOnClickListener(this);
		// Opens the image browser with the whole SKU entry of the current colour, not just the
		// tapped image.
		topGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ProductDetailsActivity.this,
						PictrueBrowseActivity.class);
				intent.putExtra("bigImg",
						productDetailsBean.getSkuList()[colorPos]);
				startActivity(intent);
			}
		});
		// Keeps the top gallery and its dot indicator in step, and moves the selection when it
		// reaches the first or last image index.
		topGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (topAdapter != null) {
					// The dot index is the position modulo the image count; with 4 images,
					// position 13 lights dot 1.
					drawPoint(position % topAdapter.getImageListCount());
					// At index 0 the selection jumps to image count × 2 (8 for 4 images); at the
					// last index it jumps to image count − 1.
					if (position % topAdapter.getImageListCount() == 0) {
						topGallery.setSelection(productDetailsBean.getSkuList()[colorPos]
								.getImageSecondList().length * 2);
					} else if (position % topAdapter.getImageListCount() == productDetailsBean
							.getSkuList()[colorPos].getImageSecondList().length - 1) {
						topGallery
								.setSelection(productDetailsBean.getSkuList()[colorPos]
										.getImageSecondList().length - 1);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Picking a colour rebuilds everything that depends on colorPos: name, prices, tag,
		// gallery, size grid, quantity, best matches, flash-sale state and cart button.
		colorGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				colorName.setText(productDetailsBean.getSkuList()[position]
						.getColorName());
				colorPos = position;
				tommyPirce.setText("¥ "
						+ productDetailsBean.getSkuList()[colorPos]
								.getTommyPrice());
				productName.setText(productDetailsBean.getSkuList()[colorPos]
						.getFullName());
				// The market price shows struck through only when it differs from the selling
				// price; equal prices clear it. The details path never clears it, only this path
				// does.
				if (!productDetailsBean.getSkuList()[colorPos].getTommyPrice()
						.equals(productDetailsBean.getSkuList()[colorPos]
								.getMarketPrice())) {
					marketPrice.setText("¥ "
							+ productDetailsBean.getSkuList()[colorPos]
									.getMarketPrice());
					marketPrice.getPaint().setFlags(
							Paint.ANTI_ALIAS_FLAG
									| Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					marketPrice.setText("");
				}

				if (colorAdapter != null) {
					colorAdapter.setPos(colorPos);
					colorAdapter.notifyDataSetChanged();
				}

				if (TommyTools.hasText(productDetailsBean.getSkuList()[colorPos]
						.getTag())) {
					actMessageText.setVisibility(View.VISIBLE);
					actMessageText.setText(productDetailsBean.getSkuList()[colorPos]
							.getTag());
				} else {
					actMessageText.setVisibility(View.GONE);
				}

				// A new gallery adapter is made for the new colour's images; selection starts at
				// image count × 3, and the dots reset to the first one.
				topAdapter = new ProDetTopAdapter(ProductDetailsActivity.this);
				topAdapter
						.setImageSecondList(productDetailsBean.getSkuList()[colorPos]
								.getImageSecondList());
				topGallery.setAdapter(topAdapter);
				topGallery.setSelection(productDetailsBean.getSkuList()[colorPos]
						.getImageSecondList().length * 3);
				drawPoint(0);

				// Any earlier size choice is dropped, so the user must pick a size again before
				// adding to the cart.
				sizePos = -1;
				// The size adapter is created here only when responseDetailsData made none, which
				// happens when the first colour had no sizes.
				if (sizeAdapter == null) {
					sizeAdapter = new ProDetSizeAdapter(
							ProductDetailsActivity.this);
					sizeAdapter
							.setSizeList(productDetailsBean.getSkuList()[position]
									.getSizeList());
					sizeAdapter.setPos(sizePos);
					sizeGridView.setAdapter(sizeAdapter);
					Tools.setGridViewHeightBasedOnChildren(sizeGridView, 5, 6);
				} else {
					sizeAdapter
							.setSizeList(productDetailsBean.getSkuList()[position]
									.getSizeList());
					sizeAdapter.setPos(sizePos);
					sizeAdapter.notifyDataSetChanged();
				}

				// Quantity goes back to 1 for the new colour; numberName is not updated here.
				number = 1;
				numberText.setText(number + "");
				colorSku = productDetailsBean.getSkuList()[colorPos]
						.getColorSku();
				// Best matches follow the new colorSku. IsCatwalkPre is not recomputed here, so it
				// keeps its value from the details response.
				if (productBestMatchBean != null)
					bestProductList();
				spikesStatus();
				updateCartButton();
			}
		});
		// A size counts only when its stock text is not exactly "0"; the click then shows the size
		// name and resets the quantity to 1.
		sizeGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A size whose stock is "0" ignores the click completely, so the "choose a size"
				// hint stays visible.
				if (!"0".equals(productDetailsBean.getSkuList()[colorPos]
						.getSizeList()[position].getStock())) {
					nosizeName.setVisibility(View.GONE);
					sizeName.setText(productDetailsBean.getSkuList()[colorPos]
							.getSizeList()[position].getSizeName());
					number = 1;
					numberText.setText(number + "");
					// stock keeps its previous value when this size's stock field does not pass
					// TommyTools.hasText.
					if (TommyTools.hasText(productDetailsBean.getSkuList()[colorPos]
							.getSizeList()[position].getStock()))
						stock = Integer
								.parseInt(productDetailsBean.getSkuList()[colorPos]
										.getSizeList()[position].getStock());
					if (sizeAdapter != null) {
						// A stock of zero or less (for example "-1") shows the size name but does
						// not set sizePos or sku, so adding to the cart is still blocked.
						if (stock <= 0) {
						} else {
							sizePos = position;
							sizeAdapter.setPos(position);
							sizeAdapter.notifyDataSetChanged();
							if (TommyTools.hasText(productDetailsBean
									.getSkuList()[colorPos].getSizeList()[position]
									.getSku()))
								sku = productDetailsBean.getSkuList()[colorPos]
										.getSizeList()[position].getSku();
						}
					}
				}
			}
		});
		// Best-match taps open that item's details screen. The SKU must contain "_" after its
		// first character; for example "A12_03" passes, while "_03" or "A1203" does nothing.
		best_product_lv_product
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (productBestMatchBean != null
								&& productBestMatchBean.getSkuList()[bestSku]
										.getUpsellProductList().length > 0) {
							String sku = productBestMatchBean.getSkuList()[bestSku]
									.getUpsellProductList()[position].getSku();
							if (sku != null && sku.indexOf("_") > 0) {
								Intent intent = new Intent(
										ProductDetailsActivity.this,
										ProductDetailsActivity.class);
								intent.putExtra("productId", sku);
								startActivity(intent);
								// Finishing this screen makes the new details screen replace it
								// instead of stacking on top of it.
								ProductDetailsActivity.this.finish();
							}
						}
					}
				});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Uses screenName as the title before any data loads.
		titleText.setText(screenName());
		if (getIntent() != null) {
			productId = getIntent().getStringExtra("productId");
			selectColorName = getIntent().getStringExtra("colorName");
			// The detail address, used as the share link, is built from the product id extra.
			url = "http://m.store.example/index.php/product/detail?productId=" + productId;
		}
		// A data URI, when present, overrides the extra; its productId query value replaces the id
		// and the share link.
		String data_url = getIntent().getDataString();
		if (TommyTools.hasText(data_url)) {
			productId = (String) TommyTools.getUrlMsg(data_url).get("productId");
			url = "http://m.store.example/index.php/product/detail?productId=" + productId;
		}

		// Both requests carry the productId settled above, so it must be resolved first.
		getProDetailsData();
		getbestMatchData();
		// Builds the add-to-cart animations once; their distances depend on mDisplayMetrics at
		// this moment.
		doAnim();
		toastCommom = ToastCommom.createToastConfig();
		/* 定时刷 */
		if (timer == null) {
			// First tick after 1 s, then one tick per second; each tick only counts down in
			// handler2.
			timer = new Timer();
			timer.schedule(new FulshTime(), 1000, 1000);
		}
	}

	/**
	 * Keeps the upsellProduct list of the best-match entry whose sku equals the chosen size SKU.
	 * When several entries match, the last one wins; an empty list or no match leaves the old
	 * value.
	 */
	private void setbestList() {
		if (data_bestmatch == null || data_bestmatch.size() == 0)
			return;
		for (int i = 0; i < data_bestmatch.size(); i++) {
			String bestsku = data_bestmatch.get(i).getStringNoNull("sku");
			if (bestsku.equals(sku)) {
				data_bestmatchproduct = data_bestmatch.get(i).getList_JsonMap(
						"upsellProduct");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stops at 1, so the quantity cannot reach 0 through this button.
		case R.id.decreaseBtn: // 减
			if (number > 1) {
				number--;
				numberText.setText(number + "");
				numberName.setText(number+"件"); 
			}
			break;
		// The quantity dialog opens only after a size is chosen; otherwise the page scrolls and
		// shows the size hint.
		case R.id.numberText:
			if(sizePos==-1){
				sizenote();
				return;
			}
			updateNum();
			break;
		case R.id.addNumBtn: // 加
			if(sizePos==-1){
				sizenote();
				return;
			}
			// Raises the quantity up to 9: from 8 it becomes 9, and at 9 an alert about more than
			// ten items shows instead.
			if (9 > number) {
				number++;
				numberText.setText(number + "");
				numberName.setText(number+"件"); 
			} else {
				showSimpleAlertDialog("购买超过十件请联系客服人员。");
			}
			break;
		case R.id.iv_service_lay:
			showservice(ProductDetailsActivity.this);
			break;
		case R.id.shopCartBtn:
		case R.id.goShopCartBtn: {
			Intent intent = new Intent(this, NewShoppingCarActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.addShopCart:
			// Flash sale not yet started, or show presale with no stock anywhere: the button
			// reserves by phone instead of adding to the cart.
			if (spikestatus == 0) {
				YuyueDialog();
			} else if (IsCatwalkPre) {
				YuyueDialog();
			} else {
				// A normal add needs a chosen size; sizePos stays -1 until an in-stock size is
				// clicked.
				if(sizePos!=-1){
					addCard();
				}else{
					sizenote();
				}
			}
			break;
		case R.id.collectBtn:
			// The toggle trusts isCollect, which only collect, cancelCollect and loadCollectState
			// change.
			if (isCollect) {
				cancelCollect();
			} else {
				collect();
			}
			break;
		case R.id.activityInformBtn:
			activityNoticeNet();
			break;
		case R.id.sizeAideBtn: {
			Intent intent = new Intent(this, ProDetSizeAideActivity.class);
			// The size guide gets the product id and size-help text from the last details
			// response.
			intent.putExtra("productId", productDetailsBean.getProductId());
			intent.putExtra("sizeHelp", productDetailsBean.getSizeHelp());
			startActivity(intent);
		}
			break;
		case R.id.productDetBtn: {
			Intent intent = new Intent(this, ProductDetailsWebActivity.class);
			// getDetailUrl builds the address from the current product id and colour index.
			intent.putExtra("url", getDetailUrl());
			startActivity(intent);
		}
			break;
		case R.id.service_tv_phone: {
			// The call and online service buttons belong to the service dialog that showservice
			// opens, so that dialog is dismissed before leaving.
			dialogService.dismiss();
			Intent intent_h = new Intent("android.intent.action.CALL",
					Uri.parse("tel:4000-0000-00"));
			startActivity(intent_h);
		}
			break;
		case R.id.service_tv_online:
			dialogService.dismiss();
			Intent intent_se = new Intent(this, ServiceActivity.class);
			startActivity(intent_se);
			break;
		case R.id.right_btn:// 分享
			bundle = new Bundle();
			bundle.putString("shareContent", proName);
			bundle.putString("shareImg", shareImgUrl);
			// Shares the detail address built in process, with the product name as text and the
			// first gallery image.
			ShareCommon.getInstance().showDialog(this, bundle, 1,
					url, 0, proName);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen scrolls the content back to the top and restarts the
		// order-check timer if onStop cancelled it.
		sendScroll();
		hideBottomLayout();
		/* 定时刷 */
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new FulshTime(), 1000, 1000);
		}
	}

	private void sendScroll() {
		// The Handler is created on the calling (main) thread, so the posted scroll runs on the UI
		// thread after the background thread waits 100 ms.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						scrollview.fullScroll(View.FOCUS_UP);
					}
				});
			}
		}).start();
	}

	/**
	 * Success is result "0"; anything else only shows the response message, although the bean is
	 * already stored in productDetailsBean.
	 */
	public void responseDetailsData(ProductDetailsBean proBean) {
		productDetailsBean = proBean;
		if ("0".equals(proBean.getResult())) {
			colorPos = 0;
			productId = proBean.getProductId();
			proName = proBean.getProductName();
			freightText.setText(proBean.getFreight());
			ingredientText.setText(proBean.getComponent());
			productIdText.setText(productId);
			// The star row is rebuilt on each response, so repeated responses do not add extra
			// stars.
			gradeLayout.removeAllViews();
			if(!TextUtils.isEmpty(productDetailsBean.getIsNoStock())){
				isNoStock=Integer.valueOf(productDetailsBean.getIsNoStock());
			}
			// score keeps its old value when the response has no score text.
			if (TommyTools.hasText(proBean.getScore()))
				score = Integer.parseInt(proBean.getScore());

			if ("1".equals(proBean.getSizeShow())) {
				sizeAideBtn.setVisibility(View.VISIBLE);
			} else {
				sizeAideBtn.setVisibility(View.GONE);
			}
			// Always adds five stars, selected while score > i; a score of 3 gives three selected
			// and two normal stars.
			for (int i = 0; i < 5; i++) {
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				lp.setMargins(15, 0, 0, 0);
				iv.setLayoutParams(lp);
				if (score > i) {
					iv.setBackgroundResource(R.drawable.xiangqing_btn_xingxing_selected);
				} else {
					iv.setBackgroundResource(R.drawable.xiangqing_btn_xingxing_normal);
				}
				gradeLayout.addView(iv);
				iv.setTag(i);
			}
			// With a requested colour, the last SKU whose colour name matches wins. With no match,
			// colorPos stays at the 0 set above.
			if(selectColorName != null){
				for (int i = 0; i < proBean.getSkuList().length; i++) {
					if(selectColorName.equals(proBean.getSkuList()[i].getColorName())){
						colorPos = i;
					}
				}
			}else{
				colorPos = 0;
			}
					
		
			if (!TommyTools
					.hasText(proBean.getSkuList()[colorPos].getTag())
					&& !TommyTools.hasText(proBean.getPattern())) {// 系列和版型
				if (TommyTools.hasText(proBean.getSkuList()[colorPos]
						.getTag())
						&& TommyTools.hasText(proBean.getPattern())) {
					productType.setVisibility(View.VISIBLE);
					tv_productLine.setVisibility(View.VISIBLE);
				} else if (!TommyTools
						.hasText(proBean.getSkuList()[colorPos].getTag())
						&& !TommyTools.hasText(proBean.getPattern())) {
					productType.setVisibility(View.GONE);
					tv_productLine.setVisibility(View.GONE);
				}
			} else {
				productType.setVisibility(View.VISIBLE);
			}

			// The tag text line shows only for a non-empty tag on the chosen colour.
			if (TommyTools
					.hasText(proBean.getSkuList()[colorPos].getTag())) {
				// 系列
				actMessageText.setVisibility(View.VISIBLE);
				actMessageText.setText(proBean.getSkuList()[colorPos].getTag());
			} else {
				actMessageText.setVisibility(View.GONE);
				tv_productLine.setVisibility(View.GONE);
			}

			// A pattern of "0" is treated like a missing one and hides the type text.
			if (TommyTools.hasText(proBean.getPattern())
					&& !proBean.getPattern().equals("0")) {// 版型
				tv_productVersionType.setVisibility(View.VISIBLE);
				tv_productVersionType.setText(proBean.getPattern());
			} else {
				tv_productVersionType.setVisibility(View.GONE);
				tv_productLine.setVisibility(View.GONE);
			}

			if (proBean.getSkuList() != null
					&& proBean.getSkuList().length > 0) {
				// Prices and full name come from the preselected colour, not always from the first
				// SKU.
				tommyPirce.setText("¥ " + proBean.getSkuList()[colorPos]
						.getTommyPrice());
				productName.setText(proBean.getSkuList()[colorPos]
						.getFullName());
				if (!proBean.getSkuList()[colorPos].getTommyPrice().equals(
						proBean.getSkuList()[colorPos].getMarketPrice())) {
					marketPrice.setText("¥ "
							+ proBean.getSkuList()[colorPos]
									.getMarketPrice());
					marketPrice.getPaint().setFlags(
							Paint.ANTI_ALIAS_FLAG
									| Paint.STRIKE_THRU_TEXT_FLAG);
				}

				// The gallery is built only when the colour has images. Selection starts at image
				// count × 10, and the first image becomes the share image.
				if (proBean.getSkuList()[colorPos].getImageSecondList().length > 0) {
					topAdapter = new ProDetTopAdapter(
							ProductDetailsActivity.this);
					topAdapter
							.setImageSecondList(proBean.getSkuList()[colorPos]
									.getImageSecondList());
					topGallery.setAdapter(topAdapter);
					topGallery
							.setSelection(proBean.getSkuList()[colorPos]
									.getImageSecondList().length * 10);
					shareImgUrl = proBean.getSkuList()[colorPos]
							.getImageSecondList()[0].getImage();
				}
				drawPoint(0);

				// This check lets colorPos equal the array length; colorPos comes from an index
				// loop or 0 here.
				if (proBean.getSkuList() != null
						&& proBean.getSkuList().length >= colorPos) {
					colorSku = proBean.getSkuList()[colorPos].getColorSku();
					if (productBestMatchBean != null)
						bestProductList();
					colorName.setText(proBean.getSkuList()[colorPos]
							.getColorName());
					// A fresh colour adapter marks colorPos; the grid height is then fitted to its
					// rows.
					colorAdapter = new ProDetColorAdapter(ProductDetailsActivity.this);
					colorAdapter.setSkuList(proBean.getSkuList());
					colorAdapter.setPos(colorPos);
					colorGridView.setAdapter(colorAdapter);

					Tools.setGridViewHeightBasedOnChildren(colorGridView, 5, 4);
					// The size grid is only built when the chosen colour has sizes; the colour
					// listener creates one later otherwise.
					if (proBean.getSkuList()[colorPos].getSizeList() != null
							&& proBean.getSkuList()[colorPos].getSizeList().length > 0) {
						sizeAdapter = new ProDetSizeAdapter(
								ProductDetailsActivity.this);
						sizeAdapter
								.setSizeList(proBean.getSkuList()[colorPos]
										.getSizeList());
						sizeGridView.setAdapter(sizeAdapter);
						Tools.setGridViewHeightBasedOnChildren(sizeGridView, 5, 6);
					}
					// A non-null show flag hides the arrival-notice button even when the flag is
					// not "1".
					if (productDetailsBean.getSkuList()[colorPos].getIsCatwalk() == null) {
						isCatwalk = 0;
					} else {
						activityInformBtn.setVisibility(View.GONE);
						if (productDetailsBean.getSkuList()[colorPos]
								.getIsCatwalk().equals("1")) {
							isCatwalk = 1;
						} else {
							isCatwalk = 0;
						}
					}
				}
				if (proBean.getRecommendList() != null
						&& proBean.getRecommendList().length > 0) {
					// Dot count is n / 3 + n % 3; for 7 recommendations that is 2 + 1 = 3.
					length = proBean.getRecommendList().length / 3
							+ proBean.getRecommendList().length % 3;
					bitmap = Utils.drawPoint(length, 0, this,
							R.drawable.common_img_huisedian,
							R.drawable.common_img_lvsedian,
							(int) (25 * mDisplayMetrics.density));
					point_lay.setImageBitmap(bitmap);
					recommendLayout.setVisibility(View.VISIBLE);
					doPagerView(proBean.getRecommendList());
					// The image service is bound only when recommendations exist, which is why
					// onDestroy checks the connection for null.
					satrtService();
				} else {
					recommendLayout.setVisibility(View.GONE);
				}
				// Order matters: updateCatwalkPre sets IsCatwalkPre and spikesStatus sets spikestatus,
				// and updateCartButton reads both.
				updateCatwalkPre();
				spikesStatus();
				updateCartButton();
			}
			badyLayout.setVisibility(View.VISIBLE);
			// Collection state is loaded only for logged-in users; otherwise isCollect stays false
			// and the icon keeps its layout default.
			if (LoginState.isLogin(this))
				loadCollectState();
			TCAgent.onEvent(this, "商品详情", proBean.getProductName()
					+ proBean.getProductId());
		} else {
			showSimpleAlertDialog(proBean.getMessage());
		}
	}

	/**
	 * This endpoint signals success with result "1", unlike the details endpoint, which uses "0".
	 */
	public void responsebestMatchData(BestMatchProductBean bestBean) {
		productBestMatchBean = bestBean;
		if ("1".equals(bestBean.getResult())) {
			bestSku = 0;
			// Replaces productId with the id in this response, so later collect, notice and URL
			// calls use that value.
			productId = bestBean.getProductId();
			if (productBestMatchBean != null)
				bestProductList();
		}
	}

	/**
	 * Shows the best-match block when the response has any SKU entries, then fills the list from
	 * the first entry whose sku equals colorSku and has upsell items.
	 */
	private void bestProductList() {
		if (productBestMatchBean.getSkuList().length > 0) {
			best_match_layout.setVisibility(View.VISIBLE);
		} else {
			best_match_layout.setVisibility(View.GONE);
		}

		for (int i = 0; i < productBestMatchBean.getSkuList().length; i++) {
			// bestSku is set on every SKU match, even one with no upsell items, so the click
			// listener reads that entry.
			if (colorSku.equals(productBestMatchBean.getSkuList()[i].getSku())) {
				bestSku = i;
				if (productBestMatchBean.getSkuList()[bestSku]
						.getUpsellProductList() != null
						&& productBestMatchBean.getSkuList()[bestSku]
								.getUpsellProductList().length > 0) {
					bestMactchAdapter = new BestMatchProductAdapter(
							ProductDetailsActivity.this);
					bestMactchAdapter
							.setProductList(productBestMatchBean.getSkuList()[bestSku]
									.getUpsellProductList());
					// Returns after the first filled match. Without one, the list keeps its
					// previous adapter, or none.
					best_product_lv_product.setAdapter(bestMactchAdapter);
					return;
				}
			}
		}

	}

	private MyListView best_product_lv_product;// 最佳搭配

	public String getDetailUrl() {
		// Rebuilt each call. With base "B", product 123 and colour index 2 this gives
		// "B?productId=123&si=2&type=app".
		detailUrl = new StringBuffer();
		detailUrl.append(productDetailsBean.getDetailUrl());
		detailUrl.append("?productId=");
		detailUrl.append(productId);
		detailUrl.append("&si=");
		detailUrl.append(colorPos);
		detailUrl.append("&type=app");
		return detailUrl.toString();
	}

	// 获取商品详情数据
	public void getProDetailsData() {
		// Only productId is set on the helper, so process must resolve it before calling this.
		ProductDeatailsNetHelper netHelper = new ProductDeatailsNetHelper(
				NetHeaderHelper.getInstance(), this);
		netHelper.setProductId(productId);
		requestNetData(netHelper);
	}

	// 获取商品最佳搭配数据
	public void getbestMatchData() {
		// Same as the details request but for best-match items; its response goes through
		// responsebestMatchData.
		ProductBestMatchNetHelper bestnetHelper = new ProductBestMatchNetHelper(
				NetHeaderHelper.getInstance(), this);
		bestnetHelper.setProductId(productId);
		requestNetData(bestnetHelper);
	}

	public void doAnim() {
		// 加入购物车动画
		animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(300);// 动画持续时间　
		animation.setRepeatCount(0);// 动画重复次数　
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				addPromptLayout.startAnimation(animationSet);
			}
		});
		// 缩小并位移到购物车的动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
				-1, 0.5f, -1, 0.5f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillAfter(true);
		// Moves left by half the screen width minus 70 dp, and down by half the height. On a
		// 1080-px-wide screen at density 3 that is 540 − 210 = 330 px left.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0,
				-(mDisplayMetrics.widthPixels / 2 - (int) (70 * mDisplayMetrics.density + 0.5f)),
				0, mDisplayMetrics.heightPixels / 2);
		mTranslateAnimation.setDuration(600);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(mTranslateAnimation);
		animationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// After the prompt leaves, the go-to-cart button shows; RunnableTime hides it
				// again about 3 s later.
				addPromptLayout.setVisibility(View.GONE);
				goShopCartBtn.setVisibility(View.VISIBLE);
				RunnableTime();
			}
		});
	}
	/**
	 * Created on the main thread, so the background thread in RunnableTime can safely make this
	 * view change through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			goShopCartBtn.setVisibility(View.INVISIBLE);
		}
	};
	private void RunnableTime() {
		// Sleeps 3 s off the UI thread, then posts any message; handleMessage ignores the message
		// code.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Only page selection matters here: it redraws the dots with the new page highlighted, using
	 * length from the last details response.
	 */
	ViewPager.OnPageChangeListener pager_change = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			bitmap = Utils.drawPoint(length, position, ProductDetailsActivity.this,
					R.drawable.common_img_huisedian,
					R.drawable.common_img_lvsedian, (int) (25 * mDisplayMetrics.density));
			point_lay.setImageBitmap(bitmap);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	/**
	 * Serves the pre-inflated pages in views by index; instantiateItem attaches the stored view
	 * and destroyItem removes it.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		// 获取界面的总数
		@Override
		public int getCount() {
			return views.size();
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, so pages are not restored by the pager itself.
			return null;
		}
	}

	/**
	 * doPagerView reuses one instance for every page, so these fields only hold the views of the
	 * page being built at that moment.
	 */
	class ViewHolder {
		LinearLayout lay1;
		LinearLayout lay2;
		LinearLayout lay3;
		ImageView pic1;
		ImageView pic2;
		ImageView pic3;
	}

	/**
	 * Reserves a flash sale by phone for the current colorSku. Success is status "0"; any other
	 * status shows the response's result text.
	 */
	public void Yuyue(String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("sku", colorSku);
		params.put("promotion_wave", "1");
		params.put("promotion_type", "1");
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.yuyue_url), params, new YuyueBean(),
				new SuccessListener() {
					@Override
					public void success(Object obj) {
						yuyueBean = (YuyueBean) obj;
						if (yuyueBean != null) {
							if ("0".equals(yuyueBean.getStatus())) {
								TCAgent.onEvent(ProductDetailsActivity.this, "预约秒杀",proName+productId);
								showSimpleAlertDialog("预约成功！");
							} else {
								showSimpleAlertDialog(yuyueBean.getResult());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	private YuyueBean yuyueBean;

	/**
	 * Reserves a show presale for the current colorSku. Success is result "0"; otherwise the
	 * response message shows.
	 */
	public void YuyueCatWalk(String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("sku", colorSku);
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.yuyuewait_url), params, new BasicInfoBean(),
				new SuccessListener() {
					@Override
					public void success(Object obj) {
						BasicInfoBean baseBean = (BasicInfoBean) obj;
						if (baseBean != null) {
							if ("0".equals(baseBean.getResult())) {
								TCAgent.onEvent(ProductDetailsActivity.this, "预约走秀",proName+productId);
								showSimpleAlertDialog("预约成功！");
							} else {
								showSimpleAlertDialog(baseBean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);

	}

	/**
	 * Adds the chosen size SKU and quantity to the cart tied to the stored quote id; callers
	 * ensure a size was picked.
	 */
	public void addCard() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));
		params.put("quoteId", ShoppingCarState.getQuoteId(this));
		params.put("productSku", sku);
		params.put("productNum", number + "");
		// A running flash sale (status 1) sends product type "4"; every other status sends "0".
		if(spikestatus==1){
			params.put("productType", "4");
		}else{
			params.put("productType", "0");
		}
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.cartAdd_url), params, new AddCarBean(),
				new SuccessListener() {
					@Override
					public void success(Object obj) {
						addCarBean = (AddCarBean) obj;
						if (addCarBean != null) {
							if ("0".equals(addCarBean.getResult())) {
								TCAgent.onEvent(ProductDetailsActivity.this,"加入购物车", proName+productId);
								addNumber.setText("+"+number);
								addPromptLayout
										.startAnimation(animation);
								addPromptLayout.setVisibility(View.VISIBLE);
								// Saving the returned quote id ties later adds to the same cart,
								// and the local count grows by this quantity.
								ShoppingCarState.saveQuoteId(
										ProductDetailsActivity.this,
										addCarBean.getCartInfo().getQuoteId());
								ShoppingCarState
								.addProductNum(ProductDetailsActivity.this,number);
								numberCount.setText(ShoppingCarState.readProductNum(ProductDetailsActivity.this)
										+ "");
							} else {
								showSimpleAlertDialog(addCarBean.getMessage());
							}
						}
					}

				}, true);
		requestNetData(netHelper);
	}

	private AddCarBean addCarBean;

	// 收藏商品
	public void collect() {
		// Guests are sent to the login screen instead; the request carries both the product id and
		// the colour SKU.
		if (LoginState.isLogin(this)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", LoginState.getUserId(this));
			params.put("productId", productId);
			params.put("colorSku", colorSku);
			CommonNetHelper netHelper = new CommonNetHelper(this,
					getString(R.string.proCollect_url), params,
					new CommonBean(), new SuccessListener() {
						@Override
						public void success(Object obj) {
							CommonBean bean = (CommonBean) obj;
							if (bean != null) {
								if ("0".equals(bean.getResult())) {
									isCollect = true;
									collectImg
											.setBackgroundResource(R.drawable.pdp_like);
									showToast("收藏成功！");
								} else {
									TommyTools.showDialog(
											ProductDetailsActivity.this,
											bean.getMessage(), false, null);
								}
							}
						}
					}, true);
			requestNetData(netHelper);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

	}

	// 取消收藏商品
	public void cancelCollect() {
		// Unlike collect, this runs without a login check, and failure results show nothing.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		params.put("userId", LoginState.getUserId(this));
		params.put("itemId", productId);
		params.put("colorSku", colorSku);
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.editcollect_url), params, new CommonBean(),
				new SuccessListener() {
					@Override
					public void success(Object obj) {
						CommonBean bean = (CommonBean) obj;
						if (bean != null && "0".equals(bean.getResult())) {
							isCollect = false;
							collectImg
									.setBackgroundResource(R.drawable.pdp_dislike);
							showToast("取消收藏成功！");
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	// 商品是否收藏
	public void loadCollectState() {
		// Status "0" means not collected; any other status on a successful result counts as
		// collected.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		params.put("userId", LoginState.getUserId(this));
		params.put("itemId", productId);
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.iscollect_url), params, new IsCollectBean(),
				new SuccessListener() {
					@Override
					public void success(Object obj) {
						IsCollectBean bean = (IsCollectBean) obj;
						if (bean != null && "0".equals(bean.getResult())) {
							if ("0".equals(bean.getStatus())) {
								isCollect = false;
								collectImg
										.setBackgroundResource(R.drawable.pdp_dislike);
							} else {
								isCollect = true;
								collectImg
										.setBackgroundResource(R.drawable.pdp_like);
							}
						}
					}
				}, false);
		requestNetData(netHelper);
	}

	// 商品到货通知
	public void activityNoticeNet() {
		// Logged-in users register for the notice directly with their stored email, phone and id.
		// Guests go to the notice form, which may return result code 503.
		if (LoginState.isLogin(this)) {
			ActivityNoticeHelper netHelper = new ActivityNoticeHelper(
					NetHeaderHelper.getInstance(), this);
			netHelper.setProductId(colorSku);
			netHelper.setEmail(LoginState.getUserEmail(this));
			netHelper.setMobile(LoginState.getUserPhone(this));
			netHelper.setUserId(LoginState.getUserId(this));
			netHelper.setPageId(1);
			requestNetData(netHelper);
		} else {
			Intent intent = new Intent(this, ActivityNoticeActivity.class);
			intent.putExtra("productId", colorSku);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Shows the confirmation text that notice alerts will follow.
	 */
	public void getNotice() {
		TommyTools.showDialog(ProductDetailsActivity.this,
				"我们会在优惠的第一时间通知您!", false, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 503 from the notice form repeats the request, now that the form has run.
		if (resultCode == 503)
			activityNoticeNet();
	};

	/**
	 * Runs on the Timer thread and only posts what_flushTime, so the countdown itself runs on the
	 * main thread.
	 */
	private class FulshTime extends TimerTask {

		@Override
		public void run() {

			handler2.sendEmptyMessage(what_flushTime);

		}
	}

	/**
	 * Counts the once-a-second ticks down from 30; at 0 it resets to 30 and polls checkOrder, so a
	 * poll happens about every 30 s while the timer runs.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkorderseconds--;

			if (checkorderseconds <= 0) {
				checkorderseconds = 30;
				checkOrder();
			}

		}
	};

	protected void onStop() {
		// The timer stops whenever the screen is hidden; onResume makes a new one, since a
		// cancelled Timer cannot be rescheduled.
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Unbinds only when satrtService ran.
		if(serviceconnection!=null)
			unbindService(serviceconnection);
	}

	private void drawPoint(int position) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		// Dot size is 15 dp; at density 2 that is 30 px.
		int pointSize = (int) (15 * density);// 设置圆点的大小
		Bitmap bitmap;
		// Returns without drawing until the details have loaded and the first SKU has images. The
		// dot count comes from SKU 0 even when another colour is shown.
		if (productDetailsBean == null || productDetailsBean.getSkuList() == null
				|| productDetailsBean.getSkuList()[0]
						.getImageSecondList().length <= 0)
			return;
		bitmap = TommyTools.drawPoint(
				productDetailsBean.getSkuList()[0]
						.getImageSecondList().length, position, this,
				R.drawable.common_img_huisedian, R.drawable.common_img_lvsedian,
				pointSize);
		point.setImageBitmap(bitmap);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// res is fixed at false, so every touch goes through the default dispatch.
		boolean res = false;
		return res ? topGallery.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
	}
	private void satrtService(){
		// The callbacks do nothing; binding is used only to start the service with the current
		// colour's SKU entry in the "image" extra.
		serviceconnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				
			}
			
			@Override
			public void onServiceConnected(ComponentName arg0, IBinder arg1) {
				
			}
		};
		Intent intent = new Intent(this,PictrueBrowseService.class);
		intent.putExtra("image", productDetailsBean.getSkuList()[colorPos]);
		bindService(intent, serviceconnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Splits recommendations into pages of three, inflates one page view per group, loads its
	 * images and sets per-cell click handlers.
	 */
	public void doPagerView(RecommendList bean[]) {
		// 清空list
		views.clear();
		// 分组
		List<ThreeBean> list = new ArrayList<ThreeBean>();
		// 每三个为一组，组成一个bean
		for (int i = 0; i < bean.length; i++) {
			// A group starts at every third index. With 7 items the groups start at 0, 3 and 6,
			// and the last holds only num1 because 6 < 6 and 6 < 5 are false.
			if (i % 3 == 0) {
				ThreeBean threeBean = new ThreeBean();
				threeBean.setNum1(new ThreeBean.Bean(bean[i].getColorSku(), bean[i]
						.getImageUrl()));
				if (i < bean.length - 1) {
					threeBean.setNum2(new ThreeBean.Bean(bean[i + 1].getColorSku(),
							bean[i + 1].getImageUrl()));
				}
				if (i < bean.length - 2) {
					threeBean.setNum3(new ThreeBean.Bean(bean[i + 2].getColorSku(),
							bean[i + 2].getImageUrl()));
				}
				list.add(threeBean);
			}
		}

		ViewHolder holder = new ViewHolder();
		for (int i = 0, size = list.size(); i < size; i++) {

			View view = LayoutInflater.from(this).inflate(
					R.layout.mycollect_g_item, null);
			holder.lay1 = (LinearLayout) view.findViewById(R.id.lay1);
			holder.lay2 = (LinearLayout) view.findViewById(R.id.lay2);
			holder.lay3 = (LinearLayout) view.findViewById(R.id.lay3);
			holder.pic1 = (ImageView) view.findViewById(R.id.pic1);
			holder.pic2 = (ImageView) view.findViewById(R.id.pic2);
			holder.pic3 = (ImageView) view.findViewById(R.id.pic3);
			// Cells with no entry or an empty image address keep the layout's default image.
			if (list.get(i).getNum1() != null
					&& TommyTools.hasText(list.get(i).getNum1()
							.getImageUrl())) {
				inflateImage(list.get(i).getNum1().getImageUrl(),
						holder.pic1, R.drawable.default_list);
			}
			if (list.get(i).getNum2() != null
					&& TommyTools.hasText(list.get(i).getNum2()
							.getImageUrl())) {
				inflateImage(list.get(i).getNum2().getImageUrl(),
						holder.pic2, R.drawable.default_list);
			}
			if (list.get(i).getNum3() != null
					&& TommyTools.hasText(list.get(i).getNum3()
							.getImageUrl())) {
				inflateImage(list.get(i).getNum3().getImageUrl(),
						holder.pic3, R.drawable.default_list);
			}

			// The listeners capture pos rather than holder, because the holder is overwritten for
			// every page.
			final int pos = i;
			holder.lay1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// num1 needs no null check, because every group is created with num1 set.
					productId = list.get(pos).getNum1().getProductId();
					Intent intent = new Intent(ProductDetailsActivity.this,
							ProductDetailsActivity.class);
					intent.putExtra("productId", productId);
					startActivity(intent);
					ProductDetailsActivity.this.finish();
				}
			});
			holder.lay2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (list.get(pos).getNum2() == null) {
						return;
					}
					productId = list.get(pos).getNum2().getProductId();
					Intent intent = new Intent(ProductDetailsActivity.this,
							ProductDetailsActivity.class);
					intent.putExtra("productId", productId);
					startActivity(intent);
					ProductDetailsActivity.this.finish();
				}
			});
			holder.lay3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (list.get(pos).getNum3() == null) {
						return;
					}
					productId = list.get(pos).getNum3().getProductId();
					Intent intent = new Intent(ProductDetailsActivity.this,
							ProductDetailsActivity.class);
					intent.putExtra("productId", productId);
					startActivity(intent);
					ProductDetailsActivity.this.finish();
				}
			});
			views.add(view);
		}
		// The new adapter replaces any earlier one so the pager shows the rebuilt views.
		adapter_g = new ViewPagerAdapter();
		viewPager.setAdapter(adapter_g);
	}
	/**
	 * 商品编辑数量对话框
	 */
	private EditText dialogEdit;
	private ImageView dialogJia, dialogJian;
	private TextView dialogCancle, dialogSubmit;
	private Dialog dialogLogin;

	/**
	 * Opens a quantity editor seeded from numberText. Its buttons change number, and only the
	 * confirm button copies the value back to the page.
	 */
	public void updateNum() {
		dialogLogin = new Dialog(
				this,
				R.style.loginDialogTheme);
		dialogLogin.setCanceledOnTouchOutside(false);
		dialogLogin.setCancelable(true);

		View view = LayoutInflater.from(this).inflate(R.layout.item_shoppingcart_pronum, null);
		dialogEdit = (EditText) view.findViewById(R.id.i_s_et_product_pronum);
		dialogJian = (ImageView) view.findViewById(R.id.i_s_iv_pronum_jian);
		dialogJia = (ImageView) view.findViewById(R.id.i_s_iv_pronum_jia);
		dialogCancle = (TextView) view.findViewById(R.id.i_s_bt_quxiao);
		dialogSubmit = (TextView) view.findViewById(R.id.i_s_bt_queding);

		dialogLogin.setContentView(view);

		dialogJia.setOnClickListener(onClickListener);
		dialogJian.setOnClickListener(onClickListener);
		dialogCancle.setOnClickListener(onClickListener);
		dialogSubmit.setOnClickListener(onClickListener);
		dialogEdit.setText(numberText.getText().toString());
		// The seed is the current quantity, at least one digit, so position 1 puts the cursor
		// after its first character.
		dialogEdit.setSelection(1);
		dialogLogin.show();

	}
	
	
	
	private Dialog yuyueDialog;
	private TextView dialogCancle2, dialogSubmit2;
	private EditText phoneEdit;
	/**
	 * Shown for flash sales that have not started and for show presales. onClickListener picks the
	 * request by spikestatus, then IsCatwalkPre.
	 */
	public void YuyueDialog() {
		yuyueDialog = new Dialog(
				this,
				R.style.loginDialogTheme);
		yuyueDialog.setCanceledOnTouchOutside(false);
		yuyueDialog.setCancelable(true);

		View view = LayoutInflater.from(this).inflate(R.layout.pro_yueyu_layout, null);
		phoneEdit = (EditText) view.findViewById(R.id.i_s_et_acount_phone);
		
		dialogCancle2 = (TextView) view.findViewById(R.id.i_s_bt_cancle);
		dialogSubmit2 = (TextView) view.findViewById(R.id.i_s_bt_ensure);

		yuyueDialog.setContentView(view);

		dialogCancle2.setOnClickListener(onClickListener);
		dialogSubmit2.setOnClickListener(onClickListener);

		yuyueDialog.show();
	}
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 数量输入框为空时不解析
			if(dialogEdit!=null && !TextUtils.isEmpty(dialogEdit.getText()))
				number = Integer.parseInt(dialogEdit.getText().toString());
			// Each branch acts on the number parsed from the edit box above, or on the current
			// number when the box is empty.
			switch (v.getId()) {
			case R.id.i_s_iv_pronum_jian:
				if (number > 1) {
					number--;
				}
				dialogEdit.setText(String.valueOf(number));
				break;
			case R.id.i_s_iv_pronum_jia:
				if (!TextUtils.isEmpty(dialogEdit.getText()))
					number = Integer.parseInt(dialogEdit.getText().toString());
				if(sizePos==-1){
					showSimpleAlertDialog("请先选择颜色和尺码，然后购买。");
					return;
				}
				// From 8 the "+" makes number 9. Since 9 > 9 is false, the alert shows and the box
				// keeps its old text while number holds 9.
				number++;
				if (9 > number) {
					dialogEdit.setText(String.valueOf(number));
				} else {
					showSimpleAlertDialog("购买超过十件请联系客服人员。");
				}
				break;
			case R.id.i_s_bt_quxiao:
				// Cancelling restores number from the page's label, discarding any edits made in
				// the dialog.
				number = Integer.parseInt(numberText.getText().toString());
				dialogLogin.cancel();
				break;
			case R.id.i_s_bt_queding:
				// Confirm accepts only 1 to 8 from a non-empty box; 9 or more shows the alert and
				// the dialog stays open.
				if (!"".equals(dialogEdit.getText().toString())
						&& number > 0) {
					if (9 > number) {
						numberText.setText(String.valueOf(number));
						numberName.setText(number+"件"); 
						dialogLogin.cancel();
					}else{
						showSimpleAlertDialog("购买超过十件请联系客服人员。");
					}
				}
				break;
			case R.id.i_s_bt_cancle:
				yuyueDialog.cancel();
				break;
			case R.id.i_s_bt_ensure:
				// An empty phone shows an alert. The dialog closes in both cases, so the user must
				// open it again to retry.
				if (!"".equals(phoneEdit.getText().toString())) {
					if(spikestatus==0){
						Yuyue(phoneEdit.getText().toString());
					}else{
						if (IsCatwalkPre) {
							YuyueCatWalk(phoneEdit.getText().toString());
						} 
					}
				} else {
					showSimpleAlertDialog("请输入电话号码。");
				}
				yuyueDialog.cancel();
				break;

			default:
				break;
			}
			
		}
	};
	/**
	 * Scrolls near the top and shows the hint that a size must be chosen.
	 */
	private void sizenote(){
		scrollview.smoothScrollTo(0, 20);
		nosizeName.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets spikestatus for the chosen colour and drives the countdown view. A missing or non-"1"
	 * flag means a normal product: -1, countdown hidden, notice button shown.
	 */
	public void spikesStatus() {
		if (productDetailsBean.getSkuList()[colorPos].getIsSpike() == null) {
			spikestatus = -1;
			p_ll_spike.setVisibility(View.GONE);
			activityInformBtn.setVisibility(View.VISIBLE);
		} else {
			activityInformBtn.setVisibility(View.GONE);
			if (productDetailsBean.getSkuList()[colorPos].getIsSpike().equals("1")) {
				// 限时购价格
				tommyPirce.setText("¥ "+ productDetailsBean.getSkuList()[colorPos]
								.getSpikePrice());
				// 限时购时间
				String startTime = productDetailsBean.getSkuList()[colorPos]
						.getSpikeFromDate();
				String endTime = productDetailsBean.getSkuList()[colorPos]
						.getSpikeToDate();

				// The returned status (0 not started, 1 running, 2 ended) drives the countdown and
				// updateCartButton; other values hide the countdown.
				spikestatus = TimeCompareClass
						.dependingOnTheTimeToDetermineTheState(startTime,
								endTime);
				long time;
				// While running, the countdown length comes from the end date; an ended sale shows
				// a zero countdown.
				if (spikestatus == 1) {
					p_ll_spike.setVisibility(View.VISIBLE);
					time = TimeCompareClass
							.getCountDownEndSalesTime(endTime);
					tv_qianggou_shijian.setTime(time);
				} else if (spikestatus == 2) {
					// 销售结束
					p_ll_spike.setVisibility(View.VISIBLE);
					time = 0;
					tv_qianggou_shijian.setTime(time);
				} else if (spikestatus == 0) {
					// 活动未开始
					time = 1000000;
					tv_qianggou_shijian.setTime(time);
				} else {
					p_ll_spike.setVisibility(View.GONE);
				}
			} else {
				spikestatus = -1;
				p_ll_spike.setVisibility(View.GONE);
				activityInformBtn.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Maps spikestatus and IsCatwalkPre to the main button's text, colour and enabled state. The
	 * note line shows only for a show presale on a normal or running-sale item.
	 */
	private void updateCartButton(){
		tv_product_note.setVisibility(View.GONE);
		switch (spikestatus) {
		case -1:// 正常商品
		case 1:// 秒杀进行中
			if (IsCatwalkPre) {
				tv_product_note.setText("商品即将上架，点击【立即预约】提交到货提醒");
				tv_product_note.setTextColor(getResources().getColor(R.color.deep_red));
				tv_product_note.setVisibility(View.VISIBLE);
				addShopCart.setTextColor(getResources().getColor(R.color.white));
				addShopCart
						.setBackgroundResource(R.drawable.btn_addshopcart_selector);
				addShopCart.setEnabled(true);
				addShopCart.setText("立即预约");
			} else {
				addShopCart.setTextColor(getResources().getColor(R.color.white));
				addShopCart
						.setBackgroundResource(R.drawable.btn_addshopcart_selector);
				addShopCart.setEnabled(true);
				addShopCart.setText("加入购物车");
			}
			break;
		case 0:// 秒杀未开始
			addShopCart.setTextColor(getResources().getColor(R.color.white));
			addShopCart
					.setBackgroundResource(R.drawable.btn_addshopcart_selector);
			addShopCart.setEnabled(true);
			addShopCart.setText("立即预约");
			break;
		case 2:// 秒杀结束
			addShopCart.setTextColor(getResources().getColor(R.color.darkgray));
			addShopCart.setBackgroundResource(R.drawable.btn_collect_selector);
			// An ended sale disables the button, so onClick never runs for it.
			addShopCart.setEnabled(false);
			addShopCart.setText("抢购结束");
			break;
		default:
			break;
		}
	};
	
	/**
	 * Polls with no parameters. A non-empty site and quote id that differ from Constant.quoteId
	 * show a toast with the site once; the stored id then suppresses repeats.
	 */
	public void checkOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.cola_url), params, new CheckOrderBean(),
				new SuccessListener() {
					@Override
					public void success(Object obj) {
						orderBean = (CheckOrderBean) obj;
						if (orderBean != null
								&& "0".equals(orderBean.getResult())) {
							if (orderBean.getSite() != null
									&& orderBean.getQuoteId() != null
									&& !orderBean.getSite().equals("")
									&& !orderBean.getQuoteId().equals("")
									&& !orderBean.getQuoteId().equals(
											Constant.quoteId)) {
								Constant.quoteId = orderBean.getQuoteId();
								toastCommom.ToastShow(
										ProductDetailsActivity.this,
										(ViewGroup) findViewById(R.id.toast_layout_root),
										orderBean.getSite());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * Sets isCatwalk from the chosen colour and IsCatwalkPre for a show item with no stock
	 * anywhere; must run before updateCartButton.
	 */
	public void updateCatwalkPre() {
		// 是否走秀预售
		if (productDetailsBean.getSkuList() == null
				|| productDetailsBean.getSkuList().length < colorPos)
			return;
		
		if (productDetailsBean.getSkuList()[colorPos].getIsCatwalk() == null) {
			isCatwalk = 0;
		} else {
			activityInformBtn.setVisibility(View.GONE);
			if (productDetailsBean.getSkuList()[colorPos].getIsCatwalk()
					.equals("1")) {
				isCatwalk = 1;
			} else {
				isCatwalk = 0;
			}
		}
		
		// 是否存在有库存
		boolean isStock = false;
		// Scans the sizes of every colour, not only the chosen one, but only when the chosen
		// colour has sizes. Any stock text other than "0" counts as stock, and break leaves only
		// the inner loop.
		if (productDetailsBean.getSkuList()[colorPos].getSizeList() != null
				&& productDetailsBean.getSkuList()[colorPos].getSizeList().length > 0) {
			DetailsSkuList[] skuList = productDetailsBean.getSkuList();
			for (int i = 0; i < skuList.length; i++) {
				SizeList[] sizeList = skuList[i].getSizeList();
				if (sizeList == null)
					continue;
				for (int j = 0; j < sizeList.length; j++) {
					if (!"0".equals(sizeList[j].getStock())) {
						isStock = true;
						break;
					}
				}
			}
		}
		// IsCatwalkPre is true only when no size anywhere has stock and the chosen colour's show
		// flag is "1".
		if(isStock){
			IsCatwalkPre = false;
		}else{
			if(isCatwalk == 1)
				IsCatwalkPre = true;
			else
				IsCatwalkPre = false;
		}
	}
	/**
	 * Called when the flash sale countdown ends; type 2 marks the sale ended, and the button
	 * changes the next time updateCartButton runs.
	 */
	private EndSpikeCallBack callBack2 = new EndSpikeCallBack() {

		@Override
		public void EndSpike(int type) {
			if (type == LayoutPanicBuyingView.TYPE_END) {
				spikestatus = 2;
			}
		}
	};
	
}
