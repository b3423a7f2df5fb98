/*
 * Shows the shopping cart: on start it fetches the cart for the stored quote id, and every server
 * reply funnels into resultInfo. That includes quantity changes, deletes, gift add and remove,
 * coupon cancel and the coupon picker's result. resultInfo stores the bean in shoppingCarBean and
 * redraws the product list, gift sections, coupon row, notices and total. Clicks from the screen
 * and from list rows all arrive in onClick, which reads a row index from the view tag and indexes
 * the current shoppingCarBean arrays, so those cases expect resultInfo to have stored a bean with
 * cart info first. Settling needs login, then an address fetch, before the settlement page opens.
 * A quantity dialog built by updateNum shares the position and number fields with its click
 * listener.
 */
package com.melrevik.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.adapter.ProductGiftListAdapter;
import com.melrevik.android.adapter.ShoppingcarAdapter;
import com.melrevik.android.adapter.TextGiftListAdapter;
import com.melrevik.android.bean.AddressListBean;
import com.melrevik.android.bean.ShoppingCarBean;
import com.melrevik.android.bean.ShoppingImageBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ShoppingCarHelper;
import com.melrevik.android.nethelper.ShoppingCarImageHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.MyListView;
import com.lanvevan.android.tools.ykLog;

import java.util.HashMap;

/**
 * 购物车页面
 */
public class NewShoppingCarActivity extends TommyBaseActivity implements OnClickListener {
	private MyListView product_list;
	private MyListView textGiftList;
	private MyListView productGiftList;
	private LinearLayout textLayout;
	private LinearLayout text_gift_list;
	private LinearLayout giftLayout;
	private RelativeLayout body_layout;
	private TextView continue_shopping_btn;
	private TextView go_settle_btn;
	private TextView price_count_text;
	private RelativeLayout topLayout;
	private ImageView closeBtn;
	private TextView topTextBtn;
	private ProductGiftListAdapter productGiftAdapter;
	private ShoppingcarAdapter productAdapter;
	private TextGiftListAdapter textGiftListAdapter;
	/**
	 * Latest cart reply, replaced on every resultInfo call and by the coupon picker result; all
	 * onClick row cases and the quantity dialog index into its product and gift arrays.
	 */
	private ShoppingCarBean shoppingCarBean;
	/**
	 * Address chosen by addressList from the freshly fetched list and handed to the settlement
	 * page.
	 */
	private AddressListBean.Address defaultAddress;
	private LinearLayout no_product_layout;
	private Button shopping;
	private Button collection;
	private Button phone_product;
	private TextView no_product_text;
	/**
	 * One-shot flag, so the view-cart analytics event in resultInfo fires only on the first full
	 * render of this activity instance.
	 */
	private boolean isTCAgent = true;
	private TextView topText;
	/**
	 * Static notice of the last rendered cart, cleared for user levels "6" and "7"; passed to the
	 * notice page when settling.
	 */
	private String staticNotice = "";
	private RelativeLayout topLayout2;
	private ImageView closeBtn2;
	private TextView topTextBtn2;
	private TextView topText2;
	private LinearLayout huangou_ll;

	private Button useCouponBtn;
	/**
	 * Coupon code copied from the cart on each resultInfo; onClick uses it to choose between
	 * opening the picker and prompting to cancel.
	 */
	private String couponCode;
	private TextView coupon_text;
	private TextView delcouponeBtn;
	private ImageView go_buy_iv;

	private Dialog dialogLogin;
	/**
	 * This activity, kept for anonymous callbacks that need it as a Context.
	 */
	private NewShoppingCarActivity mContext;

	private EditText dialogEdit;
	private ImageView dialogJian;
	private ImageView dialogJia;
	private TextView dialogCancle;
	private TextView dialogSubmit;
	/**
	 * Index of the product whose quantity text was tapped; read by updateNum and by the dialog's
	 * submit button.
	 */
	private int position = 0;
	/**
	 * Quantity shown in the quantity dialog, reparsed from the edit field on each dialog click.
	 */
	private int number = 1;

	@Override
	protected String screenName() {
		return "购物车";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_newshoppingcart;
	}

	@Override
	protected void initPageView() {
		super.initPageView();

		mContext = this;

		body_layout = (RelativeLayout) findViewById(R.id.body_layout);
		continue_shopping_btn = (TextView) findViewById(R.id.continue_shopping_btn);
		go_settle_btn = (TextView) findViewById(R.id.go_settle_btn);
		price_count_text = (TextView) findViewById(R.id.price_count_text);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		topTextBtn = (TextView) findViewById(R.id.topTextBtn);
		product_list = (MyListView) findViewById(R.id.product_list);
		giftLayout = (LinearLayout) findViewById(R.id.giftLayout);
		textLayout = (LinearLayout) findViewById(R.id.textLayout);
		textGiftList = (MyListView) findViewById(R.id.textGiftList);
		productGiftList = (MyListView) findViewById(R.id.productGiftList);
		no_product_layout = (LinearLayout) findViewById(R.id.no_product_layout);
		shopping = (Button) findViewById(R.id.shopping);
		collection = (Button) findViewById(R.id.go_product_collection);
		phone_product = (Button) findViewById(R.id.go_phone_product);
		topText = (TextView) findViewById(R.id.topText);
		text_gift_list = (LinearLayout) findViewById(R.id.text_gift_list);
		// setFlags replaces the paint's whole flag set, so only underlining and anti-aliasing stay
		// on for this text.
		topTextBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置下划线
		useCouponBtn = (Button) findViewById(R.id.useCouponBtn);
		coupon_text = (TextView) findViewById(R.id.coupon_text);
		delcouponeBtn = (TextView) findViewById(R.id.delcouponeBtn);
		no_product_text = (TextView) findViewById(R.id.no_product_text);
		huangou_ll = (LinearLayout) findViewById(R.id.huangou_ll);
		go_buy_iv = (ImageView) findViewById(R.id.huangou_banner_img);

		topLayout2 = (RelativeLayout) findViewById(R.id.topLayout2);
		closeBtn2 = (ImageView) findViewById(R.id.closeBtn2);
		topTextBtn2 = (TextView) findViewById(R.id.topTextBtn2);
		topText2 = (TextView) findViewById(R.id.topText2);

		topTextBtn2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置下划线
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		// One listener serves all these views; onClick switches on the view id.
		continue_shopping_btn.setOnClickListener(this);
		go_settle_btn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		closeBtn2.setOnClickListener(this);
		topTextBtn.setOnClickListener(this);
		topTextBtn2.setOnClickListener(this);
		shopping.setOnClickListener(this);
		collection.setOnClickListener(this);
		phone_product.setOnClickListener(this);
		useCouponBtn.setOnClickListener(this);
		delcouponeBtn.setOnClickListener(this);
		huangou_ll.setOnClickListener(this);

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		mIsTop = true;
		// The cart is loaded once here; later refreshes come from onActivityResult and the request
		// callbacks, not from onResume.
		initData();
	}

	@Override
	protected void onResume() {
		// Written before super.onResume(); resultInfo later passes this application-wide pos to
		// setCurrentNavBar.
		TommyApplication.getInstance().pos = 4;
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// The row cases further down parse v.getTag() as an int index into the current cart
		// arrays, so a tag that is not a number throws NumberFormatException.
		switch (v.getId()) {
		case R.id.continue_shopping_btn:
			// A coupon code with text means a coupon is applied,
			// so the user must cancel it before picking another; otherwise the coupon picker opens
			// with request code 200.
			if (TommyTools.hasText(couponCode)) {
				Utils.showDialogNoClick(this, "您已经使用了优惠券，如需重新选择，请先取消使用。", "取消使用", "关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelCoupon(couponCode);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				// The picker's reply is handled in onActivityResult under request code 200 and
				// result code 600.
				Intent intent = new Intent(this, UseCouponActivity.class);
				intent.putExtra("couponCode", shoppingCarBean.getCartInfo().getCouponCode());
				intent.putExtra("couponPrice", shoppingCarBean.getCartInfo().getCouponPrice());
				startActivityForResult(intent, 200);
			}
			break;
		case R.id.go_settle_btn:
			// Either notice being flagged by TommyTools.hasText routes the user to the notice page
			// first, carrying the current staticNotice; only when neither is flagged does it go
			// straight to settlement.
			if (TommyTools.hasText(shoppingCarBean.getCartInfo().getPromotionNotice()) || TommyTools.hasText(shoppingCarBean.getCartInfo().getGiftNotice())) {
				Intent intent = new Intent(this, PromotionNoticeActivity.class);
				intent.putExtra("is", shoppingCarBean.getCartInfo().getIs());
				intent.putExtra("promotionNotice", shoppingCarBean.getCartInfo().getPromotionNotice());
				intent.putExtra("staticNotice", staticNotice);
				intent.putExtra("giftNotice", shoppingCarBean.getCartInfo().getGiftNotice());
				intent.putExtra("isActived", shoppingCarBean.getCartInfo().getIsActived());
				intent.putExtra("superExchMsg", shoppingCarBean.getCartInfo().getSuperExchMsg());
				startActivity(intent);
			} else {
				startActivityToSettle();
			}
			break;
		case R.id.useCouponBtn:
			// No coupon check here: resultInfo only shows this button when no coupon code is
			// present.
			Intent intent = new Intent(this, UseCouponActivity.class);
			intent.putExtra("couponCode", shoppingCarBean.getCartInfo().getCouponCode());
			intent.putExtra("couponPrice", shoppingCarBean.getCartInfo().getCouponPrice());
			startActivityForResult(intent, 200);
			break;
		case R.id.delcouponeBtn:
			// resultInfo shows this button only while a coupon code is present, so couponCode
			// holds the applied code.
			cancelCoupon(couponCode);
			break;
		case R.id.huangou_ll:
		case R.id.topTextBtn:
			// checkSettle is true when some product has quantity "0"; then the cart notice is
			// shown in a dialog instead of opening the gift product list. The banner and the top
			// text link share this path.
			if (checkSettle()) {
				Utils.showDialog(this, shoppingCarBean.getCartInfo().getNotice());
			} else {
				Intent in = new Intent(this, GiftProductListActivity.class);
				in.putExtra("is", shoppingCarBean.getCartInfo().getIs());
				startActivity(in);
			}

			break;
		case R.id.closeBtn:
			// Nothing in this class sets topLayout visible again, so once closed it stays hidden
			// for the rest of this activity.
			topLayout.setVisibility(View.GONE);
			break;
		case R.id.closeBtn2:
			topLayout2.setVisibility(View.GONE);
			break;
		case R.id.topTextBtn2:
			Intent intent2 = new Intent(this, TogetherProductActivity.class);
			// The cart total is passed as "price" to the companion product page.
			intent2.putExtra("price", shoppingCarBean.getCartInfo().getTotal());
			startActivity(intent2);
			break;
		case R.id.shopping:
			Intent shoppingintent = new Intent(this, ProductCategoryActivity.class);
			startActivity(shoppingintent);
			break;
		case R.id.go_product_collection:
			Intent intent_co = new Intent(this, MyCollectActivity.class);
			startActivity(intent_co);
			break;
		case R.id.go_phone_product:
			Intent phoneintent = new Intent(this, LandingPageActivity.class);
			// Opens the landing page with fixed share text and the Constant URLs for both the
			// share link and the page to load.
			phoneintent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			phoneintent.putExtra("shareContent", "Tommy特惠");
			phoneintent.putExtra("shareImageUrl", Constant.ICON_URL);
			phoneintent.putExtra("shareUrl", Constant.pref_URL);
			phoneintent.putExtra("url", Constant.pref_URL);
			phoneintent.putExtra("titleStr", "特惠");
			startActivity(phoneintent);
			break;
		case R.id.product_info:
			// The tag indexes the gift text list, and that entry's rule id is added through
			// addTextGift.
			int pos = Integer.parseInt(v.getTag().toString());
			addTextGift(shoppingCarBean.getCartInfo().getGiftList().getTexts()[pos].getTextRuleId());
			break;
		case R.id.item_ll:
			pos = Integer.parseInt(v.getTag().toString());
			// Product type "2" opens the editable detail page for a result under request code 100.
			// Type "1" does nothing. Any other type, null included, opens the plain product page
			// by id.
			if ("2".equals(shoppingCarBean.getCartInfo().getProductList()[pos].getProductType())) {
				Intent intent2_gift = new Intent(this, ShoppingCarProductDetailActivity.class);
				intent2_gift.putExtra("isShoppingCar", true);
				intent2_gift.putExtra("product", shoppingCarBean.getCartInfo().getProductList()[pos]);
				intent2_gift.putExtra("imageurl", shoppingCarBean.getCartInfo().getProductList()[pos].getProductImage());
				startActivityForResult(intent2_gift, 100);
			} else {
				if(!"1".equals(shoppingCarBean.getCartInfo().getProductList()[pos].getProductType())){
					Intent intent2_detail = new Intent(this, ProductDetailsActivity.class);
					intent2_detail.putExtra("productId", shoppingCarBean.getCartInfo().getProductList()[pos].getProductId());
					startActivity(intent2_detail);
				}
			}

			break;
		case R.id.minus_btn:
			pos = Integer.parseInt(v.getTag().toString());
			// The quantity arrives as a string from the server; at 3 this sends 2, while at 1 or
			// less no request is made and an alert is shown.
			int num = Integer.parseInt(shoppingCarBean.getCartInfo().getProductList()[pos].getProductNum());
			if (num > 1) {
				num--;
				updateShoppingCarNum(shoppingCarBean.getCartInfo().getProductList()[pos].getProductSku(), num, shoppingCarBean.getCartInfo().getProductList()[pos].getProductType());
			} else {
				showSimpleAlertDialog("数量必须大于0");
			}
			break;
		case R.id.number_text:
			// Only records the row index; updateNum reads it to seed the dialog and submit picks
			// the SKU with it.
			position = Integer.parseInt(v.getTag().toString());
			updateNum();
			break;
		case R.id.add_btn:
			pos = Integer.parseInt(v.getTag().toString());
			// This path sends the count plus one with no upper check; only the quantity dialog
			// enforces a limit.
			int productNum = Integer.parseInt(shoppingCarBean.getCartInfo().getProductList()[pos].getProductNum());
			productNum++;
			updateShoppingCarNum(shoppingCarBean.getCartInfo().getProductList()[pos].getProductSku(), productNum, shoppingCarBean.getCartInfo().getProductList()[pos].getProductType());
			break;
		case R.id.edit_btn:
			pos = Integer.parseInt(v.getTag().toString());
			// The same editable detail page as type-"2" items; a result code of 500 makes
			// onActivityResult refetch the cart.
			Intent editIntent = new Intent(this, ShoppingCarProductDetailActivity.class);
			editIntent.putExtra("isShoppingCar", true);
			editIntent.putExtra("product", shoppingCarBean.getCartInfo().getProductList()[pos]);
			editIntent.putExtra("imageurl", shoppingCarBean.getCartInfo().getProductList()[pos].getProductImage());
			startActivityForResult(editIntent, 100);
			break;
		case R.id.delete_btn:
			// The index is captured now, but the product it names is looked up in shoppingCarBean
			// only when the user confirms.
			final int deletePos = Integer.parseInt(v.getTag().toString());
			Utils.showDialogNoClick(this, "是否删除商品?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteProduct(shoppingCarBean.getCartInfo().getProductList()[deletePos].getProductSku(), shoppingCarBean.getCartInfo().getProductList()[deletePos].getProductType());
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.addshopcar_btn:
			pos = Integer.parseInt(v.getTag().toString());
			// Same effect as the product_info case: the tag indexes the gift text list.
			addTextGift(shoppingCarBean.getCartInfo().getGiftList().getTexts()[pos].getTextRuleId());
			break;

		}
	}

	/**
	 * Returns true as soon as any product's quantity string equals "0", and false for an empty
	 * array. The product array must be non-null, because the for-each dereferences it.
	 */
	public boolean checkSettle() {
		boolean isCan = false;
		ShoppingCarBean.CartInfo.Product[] products = shoppingCarBean.getCartInfo().getProductList();
		for (ShoppingCarBean.CartInfo.Product product : products) {
			if ("0".equals(product.getProductNum())) {
				isCan = true;
				break;
			}
		}

		return isCan;
	}

	private void startActivityToSettle() {
		// Settling needs cart info whose is field equals "1". A logged-in user goes to the address
		// fetch, which then opens settlement; others go to the settlement login page.
		if (shoppingCarBean != null && shoppingCarBean.getCartInfo() != null && "1".equals(shoppingCarBean.getCartInfo().getIs())) {
			if (LoginState.isLogin(this)) {
				addressListFromNet();
			} else {
				Intent intent = new Intent(this, SettlementLoginActivity.class);
				startActivity(intent);
			}
		} else {
			showSimpleAlertDialog("无法去结算!");
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with result 500 refetches the cart. Request 200 with result 600 takes a
		// whole cart bean from the extra and renders it without a fetch. Result code 2 from any
		// request also refetches.
		if (requestCode == 100 && resultCode == 500) {
			getCartInfo();
		} else if (requestCode == 200 && resultCode == 600) {
			if (data != null) {
				shoppingCarBean = (ShoppingCarBean) data.getSerializableExtra("shoppingCarBean");
				if (shoppingCarBean != null)
					resultInfo(shoppingCarBean);
			}
		} else if (resultCode == 2) {
			getCartInfo();
		}

	}

	/**
	 * 加载页面数据
	 */
	private void initData() {

		// A stored quote id of "0" counts as no cart, so no request is made and the empty layout
		// is shown; the collection button appears only when logged in.
		if (!"0".equals(ShoppingCarState.getQuoteId(this))) {
			no_product_layout.setVisibility(View.GONE);
			getCartInfo();
		} else {
			body_layout.setVisibility(View.GONE);
			no_product_layout.setVisibility(View.VISIBLE);

			if (LoginState.isLogin(this)) {
				collection.setVisibility(View.VISIBLE);
			} else {
				collection.setVisibility(View.GONE);
			}
		}
	}

	public void sethuangouImg(ShoppingImageBean bean) {
		// Closes the loading dialog opened at the end of resultInfo, then loads the bean's image
		// URL into the banner with default_barner as fallback.
		dismissLoadingDialog();
		inflateImage(bean.getImg_url(), go_buy_iv, R.drawable.default_barner);
	}

	/**
	 * 从网络获取购物车数据
	 */
	private void getCartInfo() {
		// Builds the URL from Constant.URL, unlike the relative path used by updateShoppingCarNum,
		// and sends the user id and stored quote id.
		String url = Constant.URL + "cartInfo" + "/" + "index";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(this));
		map.put("quoteId", ShoppingCarState.getQuoteId(this));
		requestNetData(new ShoppingCarHelper(NetHeaderHelper.getInstance(), this, url, map, new ShoppingCarHelper.Success() {

			@Override
			public void success(ShoppingCarBean shoppingCarBean) {
				resultInfo(shoppingCarBean);
			}

			@Override
			public void fail() {
				// The failure view relabels the shopping button to a reload prompt, but that
				// button still runs the same onClick case, which opens the category page.
				dismissLoadingDialog();
				body_layout.setVisibility(View.GONE);
				no_product_layout.setVisibility(View.VISIBLE);
				if (LoginState.isLogin(mContext)) {
					collection.setVisibility(View.VISIBLE);
				} else {
					collection.setVisibility(View.GONE);
				}
				topLayout.setVisibility(View.GONE);
				topLayout2.setVisibility(View.GONE);
				no_product_text.setText("数据加载失败，请重新加载。");
				shopping.setText("重新加载");
			}
		}));
	}

	/**
	 * 结果返回
	 * 
	 * @param shoppingCarBean
	 *            购物车对象
	 */
	public void resultInfo(ShoppingCarBean shoppingCarBean) {
		// The field is replaced before any check, so a null bean also clears shoppingCarBean. The
		// three early returns cover a null bean, a non-"0" result and missing cart info. The first
		// and third show the empty-cart view and clear the stored product count; the second shows
		// the reload view and the server message.
		this.shoppingCarBean = shoppingCarBean;
		if (shoppingCarBean == null) {
			body_layout.setVisibility(View.GONE);
			no_product_layout.setVisibility(View.VISIBLE);
			if (LoginState.isLogin(this)) {
				collection.setVisibility(View.VISIBLE);
			} else {
				collection.setVisibility(View.GONE);
			}
			topLayout.setVisibility(View.GONE);
			topLayout2.setVisibility(View.GONE);
			no_product_text.setText("您的购物车还没有商品");
			shopping.setText("去逛逛");
			ShoppingCarState.deleteProductNum(this);
			setCurrentNavBar(TommyApplication.getInstance().pos, this);
			return;
		} else if (!"0".equals(shoppingCarBean.getResult())) {
			body_layout.setVisibility(View.GONE);
			no_product_layout.setVisibility(View.VISIBLE);
			if (LoginState.isLogin(this)) {
				collection.setVisibility(View.VISIBLE);
			} else {
				collection.setVisibility(View.GONE);
			}
			topLayout.setVisibility(View.GONE);
			topLayout2.setVisibility(View.GONE);
			no_product_text.setText("数据加载失败，请重新加载。");
			shopping.setText("重新加载");
			showSimpleAlertDialog(shoppingCarBean.getMessage());
			return;
		}

		ShoppingCarBean.CartInfo cartInfo = shoppingCarBean.getCartInfo();

		if (cartInfo == null) {
			ShoppingCarState.deleteProductNum(this);
			body_layout.setVisibility(View.GONE);
			no_product_layout.setVisibility(View.VISIBLE);
			if (LoginState.isLogin(this)) {
				collection.setVisibility(View.VISIBLE);
			} else {
				collection.setVisibility(View.GONE);
			}
			topLayout.setVisibility(View.GONE);
			topLayout2.setVisibility(View.GONE);
			no_product_text.setText("您的购物车还没有商品");
			shopping.setText("去逛逛");
			ShoppingCarState.deleteProductNum(this);
			setCurrentNavBar(TommyApplication.getInstance().pos, this);
			return;
		}

		// Keeps the server's quote id, so later requests and the next initData use it.
		ShoppingCarState.saveQuoteId(this, cartInfo.getQuoteId());

		body_layout.setVisibility(View.VISIBLE);
		price_count_text.setText("¥" + TommyTools.numberFormat(cartInfo.getTotal()));
		couponCode = cartInfo.getCouponCode();
		// This branch is the coupon-in-use case: when TommyTools.hasText(couponCode) is true the
		// code code shows the code and price and swaps the use button for the cancel button, so
		// the check is read as "has a value" here and in onClick.
		if (TommyTools.hasText(couponCode)) {// 使用了优惠券
			// A coupon price containing "%" is shown as it is, for example "90%". Otherwise the
			// yuan unit is appended, so "10" shows as "10元".
			if (cartInfo.getCouponPrice().contains("%")) {
				coupon_text.setText("优惠券:  " + couponCode + "   " + cartInfo.getCouponPrice());
			} else {
				coupon_text.setText("优惠券:  " + couponCode + "   " + cartInfo.getCouponPrice() + "元");
			}
			coupon_text.setVisibility(View.VISIBLE);
			useCouponBtn.setVisibility(View.GONE);
			delcouponeBtn.setVisibility(View.VISIBLE);
		} else {
			coupon_text.setVisibility(View.GONE);
			delcouponeBtn.setVisibility(View.GONE);
			useCouponBtn.setVisibility(View.VISIBLE);
		}

		staticNotice = cartInfo.getStaticNotice();
		// A non-empty static notice fills the top text and shows the banner row; otherwise both
		// the top bar and the banner row are hidden.
		if (TommyTools.hasText(staticNotice)) {
			topText.setText(staticNotice);
			huangou_ll.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.GONE);
			huangou_ll.setVisibility(View.GONE);
		}

		ykLog.e("Log", "level" + LoginState.getUserLevel(this));
		// For user levels "6" and "7" the top bar is hidden and staticNotice is cleared, so the
		// notice page opened by the settle button gets an empty static notice.
		if ("6".equals(LoginState.getUserLevel(this)) || "7".equals(LoginState.getUserLevel(this))) {
			topLayout.setVisibility(View.GONE);
			staticNotice = "";
		}

		if (cartInfo.getProductList() != null && cartInfo.getProductList().length > 0) {
			productAdapter = new ShoppingcarAdapter(this);
			productAdapter.setProductList(cartInfo.getProductList());
			product_list.setAdapter(productAdapter);
			// Sums every product's quantity, counting a null or empty string as 0. For example
			// "2", "" and "3" give 5, which replaces the stored product count before the nav bar
			// is refreshed.
			int productNum = 0;
			for (int i = 0; i < cartInfo.getProductList().length; i++) {
				int num = Integer.parseInt((cartInfo.getProductList()[i].getProductNum() != null && !"".equals(cartInfo.getProductList()[i].getProductNum())) ? cartInfo.getProductList()[i].getProductNum() : "0");
				productNum += num;
			}
			ShoppingCarState.deleteProductNum(this);
			ShoppingCarState.addProductNum(this, productNum);
			setCurrentNavBar(TommyApplication.getInstance().pos, this);
		} else {
			ShoppingCarState.deleteProductNum(this);
			setCurrentNavBar(TommyApplication.getInstance().pos, this);
		}

		// Selected text gifts are inflated by hand into text_gift_list instead of going through an
		// adapter.
		if (cartInfo.getSelectedTextGifts() != null && cartInfo.getSelectedTextGifts().length > 0) {
			text_gift_list.setVisibility(View.VISIBLE);
			addTextGiftProduct();
		} else {
			text_gift_list.setVisibility(View.GONE);
		}

		// The gift container is shown if either gift texts or gift products exist. The products
		// branch below never hides giftLayout or textLayout, so only this branch hides them.
		if (cartInfo.getGiftList() != null && cartInfo.getGiftList().getTexts() != null && cartInfo.getGiftList().getTexts().length > 0) {
			giftLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			textGiftList.setVisibility(View.VISIBLE);
			textGiftListAdapter = new TextGiftListAdapter(this);
			textGiftListAdapter.setSelectedTextGifts(cartInfo.getGiftList().getTexts());
			textGiftList.setAdapter(textGiftListAdapter);
		} else {
			giftLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			textGiftList.setVisibility(View.GONE);
		}

		if (cartInfo.getGiftList() != null && cartInfo.getGiftList().getProducts() != null && cartInfo.getGiftList().getProducts().length > 0) {
			giftLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			productGiftList.setVisibility(View.VISIBLE);
			productGiftAdapter = new ProductGiftListAdapter(this);
			productGiftAdapter.setProducts(cartInfo.getGiftList().getProducts());
			productGiftList.setAdapter(productGiftAdapter);
		} else {
			productGiftList.setVisibility(View.GONE);
		}

		if (isTCAgent) {
			isTCAgent = false;
			TCAgent.onEvent(this, "查看购物车", "查看购物车");
		}
		// The loading dialog stays up until sethuangouImg dismisses it after the banner request.
		showLoadingDialog();
		requestNetData(new ShoppingCarImageHelper(NetHeaderHelper.getInstance(), this));
	}

	public void netDataFail() {

	}

	public void addTextGiftProduct() {
		// Clearing first keeps repeated resultInfo calls from stacking duplicate gift rows.
		text_gift_list.removeAllViews();
		if (shoppingCarBean != null && shoppingCarBean.getCartInfo() != null && shoppingCarBean.getCartInfo().getSelectedTextGifts() != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < shoppingCarBean.getCartInfo().getSelectedTextGifts().length; i++) {
				final ShoppingCarBean.SelectedTextGifts gifts = shoppingCarBean.getCartInfo().getSelectedTextGifts()[i];
				View productView = inflater.inflate(R.layout.item_shoppingcar_product, null);
				ImageView pic_img = (ImageView) productView.findViewById(R.id.product_img);
				TextView product_name = (TextView) productView.findViewById(R.id.product_name);
				TextView product_mode = (TextView) productView.findViewById(R.id.product_mode);
				TextView quantity_text = (TextView) productView.findViewById(R.id.quantity_text);
				TextView product_price = (TextView) productView.findViewById(R.id.product_price);
				TextView giftTag = (TextView) productView.findViewById(R.id.product_tag);
				ImageView minus_btn = (ImageView) productView.findViewById(R.id.minus_btn);
				ImageView add_btn = (ImageView) productView.findViewById(R.id.add_btn);
				TextView number_text = (TextView) productView.findViewById(R.id.number_text);
				Button delete = (Button) productView.findViewById(R.id.delete_btn);
				Button edit = (Button) productView.findViewById(R.id.edit_btn);

				// Every control starts hidden; edit and delete reappear only when the server sends
				// "yes", and any other value leaves them hidden.
				product_price.setVisibility(View.GONE);
				minus_btn.setVisibility(View.GONE);
				add_btn.setVisibility(View.GONE);
				number_text.setVisibility(View.GONE);
				edit.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);

				if ("no".equals(gifts.getCanEdit())) {
					edit.setVisibility(View.GONE);
				} else if ("yes".equals(gifts.getCanEdit())) {
					edit.setVisibility(View.VISIBLE);
				}

				if ("no".equals(gifts.getCanDelete())) {
					delete.setVisibility(View.GONE);
				} else if ("yes".equals(gifts.getCanDelete())) {
					delete.setVisibility(View.VISIBLE);
				}

				quantity_text.setText(gifts.getQty() + "件");
				inflateImage(gifts.getGiftImgUrl(), pic_img);
				// Removes every bracketed segment that contains no bracket inside it, so
				// "[Gift]Cup" becomes "Cup".
				String giftname = gifts.getGiftName().replaceAll("[\\[][^\\[\\]]+[\\]]", "");
				product_name.setText(giftname);
				product_mode.setText("(赠品不可以退换)");
				product_mode.setVisibility(View.VISIBLE);
				// Opaque ARGB colour for the gift tag background.
				giftTag.setBackgroundColor(0xffdf2a00);
				giftTag.setText("赠品");
				giftTag.setVisibility(View.VISIBLE);

				// These rows get their own delete listener, so they skip onClick's confirmation
				// dialog and remove the gift by its rule id straight away.
				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						delTextGift(gifts.getGiftRuleId());

					}
				});

				// Each gift adds a divider view followed by its row.
				text_gift_list.addView(inflater.inflate(R.layout.shopping_car_line, null));
				text_gift_list.addView(productView);
			}
		}
	}

	/**
	 * 增加text赠品
	 * 
	 * @param textRuleId
	 */
	public void addTextGift(String textRuleId) {
		// Posts the stored quote id and the text rule id to the add URL from string resources; the
		// reply is cast to ShoppingCarBean and rendered by resultInfo, which handles non-"0"
		// results itself.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quoteId", ShoppingCarState.getQuoteId(this));
		params.put("textRuleId", textRuleId);

		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.cartTextAdd_url), params, new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				resultInfo((ShoppingCarBean) obj);
			}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * 更新商品数量
	 * 
	 * @param sku
	 * @param productNum
	 * @param productType
	 */
	private void updateShoppingCarNum(final String sku, final int productNum, final String productType) {
		String url = "cartMod" + "/" + "index";
		HashMap<String, String> map = new HashMap<String, String>();
		// A logged-out user is sent with an empty user id.
		map.put("userId", LoginState.isLogin(this) ? LoginState.getUserId(this) : "");
		map.put("quoteId", ShoppingCarState.getQuoteId(this));
		// The same SKU goes in both oldSku and productSku, so only the quantity changes.
		map.put("oldSku", sku);
		map.put("productSku", sku);
		map.put("productNum", String.valueOf(productNum));
		map.put("productType", productType);
		CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				if (obj != null && obj instanceof ShoppingCarBean) {
					ShoppingCarBean shoppingCarBean = (ShoppingCarBean) obj;
					// Only a "0" result is rendered; any other result shows the server message and
					// leaves the current cart on screen.
					if ("0".equals(shoppingCarBean.getResult())) {
						resultInfo(shoppingCarBean);
					} else {
						showSimpleAlertDialog(shoppingCarBean.getMessage());
					}
				}
			}
		}, true);
		requestNetData(netHelper);
	}

	public void delTextGift(String textRuleId) {
		// Mirrors addTextGift with the delete URL, so the redrawn cart no longer lists the gift.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quoteId", ShoppingCarState.getQuoteId(this));
		params.put("textRuleId", textRuleId);
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.cartTextDel_url), params, new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				resultInfo((ShoppingCarBean) obj);
			}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * 从网络删除一个商品
	 * 
	 * @param sku
	 */
	private void deleteProduct(String sku, String productType) {
		// Uses ShoppingCarHelper like getCartInfo; the failure callback does nothing, so the
		// screen keeps the cart it showed before.
		String url = Constant.URL + "cartDel" + "/" + "index";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(this));
		map.put("quoteId", ShoppingCarState.getQuoteId(this));
		map.put("productSku", sku);
		map.put("productType", productType);
		requestNetData(new ShoppingCarHelper(NetHeaderHelper.getInstance(), this, url, map, new ShoppingCarHelper.Success() {

			@Override
			public void success(ShoppingCarBean shoppingCarBean) {
				resultInfo(shoppingCarBean);
			}

			@Override
			public void fail() {

			}
		}));
	}

	/**
	 * 购物车取消使用优惠券
	 */
	public void cancelCoupon(String couponCode) {
		// The reply goes to cancelUseCouponResult, which redraws on success, and the redraw hides
		// the coupon row once the cart no longer carries a code.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(this));
		map.put("quoteId", ShoppingCarState.getQuoteId(this));
		map.put("couponCode", couponCode);
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.cancelCoupon_url), map, new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				cancelUseCouponResult(obj);
			}
		}, true);
		requestNetData(netHelper);
	}

	private void cancelUseCouponResult(Object obj) {
		if (obj instanceof ShoppingCarBean) {
			ShoppingCarBean shoppingCarBean = (ShoppingCarBean) obj;
			// A non-"0" result only shows the server message, and the coupon stays applied on
			// screen.
			if (!"0".equals(shoppingCarBean.getResult())) {
				showSimpleAlertDialog(shoppingCarBean.getMessage());
			} else {
				resultInfo(shoppingCarBean);
			}
		}
	}

	/**
	 * 从服务器获取地址列表
	 */
	private void addressListFromNet() {
		// Asks for the first page of up to 100 addresses.
		String url = "myAddress" + "/" + "index";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(this));
		map.put("pageSize", "100");
		map.put("pageIndex", "1");
		CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new AddressListBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				if (obj instanceof AddressListBean) {
					AddressListBean addressListBean = (AddressListBean) obj;
					// A null or empty address list sends the user to add an address (pageType 2)
					// instead of opening settlement.
					if (addressListBean != null && (addressListBean.getAddressList() == null || (addressListBean.getAddressList() != null && addressListBean.getAddressList().length < 1))) {
						Intent intent = new Intent(NewShoppingCarActivity.this, NewAddressActivity.class);
						intent.putExtra("pageType", 2);
						startActivity(intent);
					} else {
						addressList(addressListBean);
					}
				}
			}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * 地址列表返回
	 * 
	 * @param addressListBean
	 *            地址对象
	 */
	private void addressList(AddressListBean addressListBean) {
		AddressListBean.Address[] addresses = addressListBean.getAddressList();
		// defaultAddress is looked up again from the freshly fetched list on every call.
		// The loop keeps the last entry marked "1"; with none marked, the first address is used.
		defaultAddress = null;
		if (defaultAddress == null) {
			if (addresses != null && addresses.length > 0) {
				for (int i = 0; i < addresses.length; i++) {
					if ("1".equals(addresses[i].getIsDefault())) {
						defaultAddress = addresses[i];
					}
				}
			}
		}
		if (defaultAddress == null) {
			if (addresses != null && addresses.length > 0) {
				defaultAddress = addresses[0];
			}
		}
		// addressListFromNet calls this only with a non-empty list, so defaultAddress is set when
		// it is put in the intent.
		Intent intent = new Intent(this, SettlementCentreActivity.class);
		intent.putExtra("defaultAddress", defaultAddress);
		this.startActivity(intent);
	}

	public void updateNum() {
		// A new dialog is built on every call and the dialog fields are overwritten. Touching
		// outside does not close it, but the back key does.
		dialogLogin = new Dialog(this, R.style.loginDialogTheme);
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

		// Seeds the dialog with the product's current quantity; setSelection(1) puts the cursor at
		// the end of a one-digit quantity.
		number = Integer.parseInt(shoppingCarBean.getCartInfo().getProductList()[position].getProductNum());
		dialogEdit.setText(number + "");
		dialogEdit.setSelection(1);
		dialogLogin.show();
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Parsing happens before the switch for every button, including cancel; an empty
			// field reads as 0, and a non-numeric field throws NumberFormatException here.
			number = "".equals(dialogEdit.getText().toString()) ? 0 : Integer.parseInt(dialogEdit.getText().toString());
			switch (view.getId()) {
			// addNumBtn and the dialog's plus button share this branch.
			case R.id.addNumBtn:
			case R.id.i_s_iv_pronum_jia:// 购买数量
				number += 1;
				// Only counts below 9 are shown. From 8, a press makes number 9 and shows the
				// contact-support alert, while the field still shows 8.
				if (9 > number) {
					dialogEdit.setText(String.valueOf(number));
				} else {
					showSimpleAlertDialog("购买超过十件请联系客服人员。");
				}
				break;

			case R.id.i_s_iv_pronum_jian:
				// The count never drops below 1 by this button, but an empty field parsed as 0
				// stays 0 and is written back as "0".
				if (number > 1) {
					number -= 1;
				}
				dialogEdit.setText(String.valueOf(number));
				break;

			case R.id.i_s_bt_quxiao:
				dialogLogin.cancel();
				break;
			case R.id.i_s_bt_queding:
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// The keyboard is hidden before the value is checked, so it closes even when the
				// dialog stays open.
				inputmanger.hideSoftInputFromWindow(dialogEdit.getWindowToken(), 0);

				// An empty field or 0 does nothing and the dialog stays open. Values 1 to 8 send
				// the update and close it, while 9 or more shows the alert and keeps it open.
				if (!"".equals(dialogEdit.getText().toString()) && number > 0) {
					if (9 > number) {
						updateShoppingCarNum(shoppingCarBean.getCartInfo().getProductList()[position].getProductSku(), number, shoppingCarBean.getCartInfo().getProductList()[position].getProductType());
						dialogLogin.cancel();
					} else {
						showSimpleAlertDialog("购买超过十件请联系客服人员。");
						return;
					}
				}
			default:
				break;
			}
		}
	};

}
