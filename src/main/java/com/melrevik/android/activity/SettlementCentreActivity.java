/*
 * Runs the order checkout screen. It builds a SettleParameter from the chosen or entered delivery
 * address, posts it to "checkout/index", and shows the returned totals, shipping methods, product
 * list and wallet balance. Each change of address or payment method rewrites fields on that one
 * SettleParameter and usually requests the settlement again, so totalcount and payvalue always
 * come from the latest server reply. The payment choice lives in pay_type plus the three wallet
 * flags, and a 2000 limit check offers cash on delivery in place of alipay or credit card.
 * Submitting goes straight to "submitOrder/index", or first through a payment-password dialog and
 * verification request when the wallet is in use.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.adapter.AddOrderProductAdapter;
import com.melrevik.android.bean.AddressListBean;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.SettleBean;
import com.melrevik.android.bean.SettleParameter;
import com.melrevik.android.bean.SubmitOrderBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.common.WalletVerifyDialog;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.PasswordVerifyNetHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.MyListView;

import java.util.HashMap;

/**
 * A single onClick switch handles every tappable row; only the packaging RadioGroup has its own
 * listener object, declared near the end of the class.
 */
public class SettlementCentreActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private RelativeLayout back_btn, rightBtn;
	private TextView titleText, rightText;
	private TextView total_price_text, subtotal_text, discountTotal_text,
			shippingAmount_text;
	private TextView shippingname_text, mobile_text, address_text,
			sendTime_text, balance_text, shippingMethod_text, cod_price_text,
			tv_luxury_intro;
	private LinearLayout wallet_pay_ll, cod_pay_ll, alipay_pay_ll, sendTime_ll,
			fedex_val_layout, anytime_btn, workday_btn, weekend_btn,
			body_layout, creditcard_pay_ll, wechat_pay_ll, gongguan_ll;
	private TextView modification_address_btn, modification_sendTime_btn,
			modification_shippingMethod_btn, alipay_pay_text,
			creditcard_pay_text, receiving_info_text, wechat_pay_text;
	private ImageView cod_pay_icon, alipay_pay_icon, creditcard_pay_icon,
			wechat_pay_icon, wallet_img, anytime_icon, workday_icon,
			weekend_icon, gift_img, gift_order_img;
	private Button submit_order;
	private EditText comment_edit;
	private EditText nickname_Edit; // 工管公司nickname
	private EditText giftMessage_Edit; // 礼品卡信息
	private SettleBean settleBean;
	private AddressListBean.Address defaultAddress;
	private AddOrderProductAdapter productAdapter;
	/**
	 * Wallet balance applied to the order, parsed from the settlement reply. It is set to 0 when
	 * the wallet is unticked, but the next settlement reply loads the balance into it again.
	 */
	double payvalue = 0;
	/**
	 * Order total parsed from the settlement reply. It is compared with payvalue to decide whether
	 * the wallet covers the order, and with 2000 for the alipay and credit card limit.
	 */
	double totalcount = 0;
	/**
	 * isWalletUnable is true while the wallet row may be toggled; it turns false once a reply
	 * shows a missing or zero balance. isUseWallet is the tick state. isWallet is true when the
	 * balance is larger than the total, which makes the amount label read ¥0.00 and the submit
	 * send pay type "free".
	 */
	private boolean isWalletUnable = true, isUseWallet = true, isWallet = false;
	/**
	 * Stays true until the first successful settlement reply. That first reply alone fills the
	 * selected method's amount label directly instead of only updating isWallet.
	 */
	private boolean oneTag = true;
	/**
	 * 1 is cash on delivery, 2 alipay, 3 credit card and 4 wechat; payType holds the matching
	 * request string for the same method.
	 */
	private int pay_type = 1;
	private String payType = "cashondelivery";
	private SettleParameter settleParameter;
	private boolean is_gift_pack = false, is_gift_order = false;
	/**
	 * 0 means the address was picked from the logged-in user's saved list, and 1 or 2 mean a
	 * guest-entered address. Any non-zero value makes the change-address button open
	 * NewAddressActivity instead of the list page.
	 */
	private int receiving_info_type = 0;
	private AddressListBean addressListBean;
	private String site;
	private MyListView orderProductList;
	private boolean isTCAgent = true;
	private RadioGroup rg_packaging;
	private RadioButton packaging_rb_simple;
	private ScrollView scrollView;// 最外部scrollview
	/**
	 * Warning shown by showExceedPriceDialog whenever the amount due by alipay or credit card is
	 * above 2000.
	 */
	private String exceedPriceMsg = "该订单金额可能受支付宝单笔限额的影响，为避免支付不畅，建议您货到付款";// 金额超限提示信息
	/**
	 * Created on the main thread, so posted runnables run there; used only to defer the scroll
	 * after the gift-order section appears.
	 */
	private Handler handler = new Handler();

	/**
	 * True when any product in the last settlement reply has product type "4". It blocks cash on
	 * delivery at submit time and hides the packaging choice in visiblepack.
	 */
	private boolean spike = false;
	/**
	 * Written by visiblepack; when false the order is submitted with an empty gift-wrap value,
	 * whatever radio is checked.
	 */
	private boolean packaging = true;

	@Override
	protected String screenName() {
		return "结算";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_settlementcentre;
	}

	@Override
	protected void initPageView() {
		super.initPageView();

		back_btn = (RelativeLayout) this.findViewById(R.id.left_btn);
		titleText = (TextView) this.findViewById(R.id.title_text);
		total_price_text = (TextView) this.findViewById(R.id.total_price_text);
		subtotal_text = (TextView) this.findViewById(R.id.subtotal_text);
		discountTotal_text = (TextView) this
				.findViewById(R.id.discountTotal_text);
		shippingAmount_text = (TextView) this
				.findViewById(R.id.shippingAmount_text);
		shippingname_text = (TextView) this.findViewById(R.id.shippingname_text);
		mobile_text = (TextView) this.findViewById(R.id.mobile_text);
		modification_address_btn = (TextView) this
				.findViewById(R.id.modification_address_btn);
		address_text = (TextView) this.findViewById(R.id.address_text);
		sendTime_text = (TextView) this.findViewById(R.id.sendTime_text);
		modification_sendTime_btn = (TextView) this
				.findViewById(R.id.modification_sendTime_btn);
		sendTime_ll = (LinearLayout) this.findViewById(R.id.sendTime_ll);
		anytime_btn = (LinearLayout) this.findViewById(R.id.anytime_btn);
		anytime_icon = (ImageView) this.findViewById(R.id.anytime_icon);
		workday_btn = (LinearLayout) this.findViewById(R.id.workday_btn);
		workday_icon = (ImageView) this.findViewById(R.id.workday_icon);
		weekend_btn = (LinearLayout) this.findViewById(R.id.weekend_btn);
		weekend_icon = (ImageView) this.findViewById(R.id.weekend_icon);
		comment_edit = (EditText) this.findViewById(R.id.comment_edit);
		wallet_pay_ll = (LinearLayout) this.findViewById(R.id.wallet_pay_ll);
		wallet_img = (ImageView) this.findViewById(R.id.wallet_img);
		balance_text = (TextView) this.findViewById(R.id.balance_text);
		cod_pay_ll = (LinearLayout) this.findViewById(R.id.cod_pay_ll);
		cod_pay_icon = (ImageView) this.findViewById(R.id.cod_pay_icon);
		cod_price_text = (TextView) this.findViewById(R.id.cod_price_text);
		alipay_pay_ll = (LinearLayout) this.findViewById(R.id.alipay_pay_ll);
		alipay_pay_icon = (ImageView) this.findViewById(R.id.alipay_pay_icon);
		creditcard_pay_ll = (LinearLayout) this
				.findViewById(R.id.creditcard_pay_ll);
		creditcard_pay_icon = (ImageView) this
				.findViewById(R.id.creditcard_pay_icon);
		shippingMethod_text = (TextView) this
				.findViewById(R.id.shippingMethod_text);
		modification_shippingMethod_btn = (TextView) this
				.findViewById(R.id.modification_shippingMethod_btn);
		fedex_val_layout = (LinearLayout) this
				.findViewById(R.id.fedex_val_layout);
		gift_img = (ImageView) this.findViewById(R.id.gift_img);
		gift_order_img = (ImageView) this.findViewById(R.id.gift_order_img);
		submit_order = (Button) this.findViewById(R.id.submit_order);
		body_layout = (LinearLayout) this.findViewById(R.id.body_layout);
		alipay_pay_text = (TextView) this.findViewById(R.id.alipay_pay_text);
		creditcard_pay_text = (TextView) this
				.findViewById(R.id.creditcard_pay_text);
		receiving_info_text = (TextView) this
				.findViewById(R.id.receiving_info_text);
		rightBtn = (RelativeLayout) this.findViewById(R.id.right_btn);
		rightText = (TextView) this.findViewById(R.id.right_text);
		gongguan_ll = (LinearLayout) this.findViewById(R.id.gongguan_ll);
		nickname_Edit = (EditText) this.findViewById(R.id.nickname_Edit);
		giftMessage_Edit = (EditText) this.findViewById(R.id.giftMessage_Edit);

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		rg_packaging = (RadioGroup) findViewById(R.id.order_rg_packaging);
		packaging_rb_simple = (RadioButton) findViewById(R.id.packaging_rb_simple);
		tv_luxury_intro = (TextView) findViewById(R.id.packaging_tv_luxury_intro);
		orderProductList = (MyListView) findViewById(R.id.order_product_list);

		wechat_pay_ll = (LinearLayout) findViewById(R.id.wechat_pay_ll);
		wechat_pay_icon = (ImageView) findViewById(R.id.wechat_pay_icon);
		wechat_pay_text = (TextView) findViewById(R.id.wechat_pay_text);

		// The title comes from screenName, which also serves as the base activity's screen name.
		titleText.setText(screenName());

	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		back_btn.setOnClickListener(this);
		modification_address_btn.setOnClickListener(this);
		modification_sendTime_btn.setOnClickListener(this);
		anytime_btn.setOnClickListener(this);
		workday_btn.setOnClickListener(this);
		weekend_btn.setOnClickListener(this);
		wallet_pay_ll.setOnClickListener(this);
		cod_pay_ll.setOnClickListener(this);
		alipay_pay_ll.setOnClickListener(this);
		creditcard_pay_ll.setOnClickListener(this);
		wechat_pay_ll.setOnClickListener(this);
		modification_shippingMethod_btn.setOnClickListener(this);
		gift_img.setOnClickListener(this);
		gift_order_img.setOnClickListener(this);
		submit_order.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		// The packaging group only toggles the luxury description; the chosen wrap itself is read
		// from the checked radio's hint when requests are built.
		rg_packaging.setOnCheckedChangeListener(listener);
	}

	@Override
	protected void process(Bundle savedInstanceState) {

		// Defaults for the first settlement request: wrap taken from the hint of the packaging
		// radio checked in the layout, no gift order, the cart's quote id, any delivery time, and
		// cash on delivery to match pay_type 1. Reading the checked radio needs one to be checked
		// already.
		settleParameter = new SettleParameter();

		String giftwrap = ((RadioButton) findViewById(rg_packaging
				.getCheckedRadioButtonId())).getHint().toString();

		settleParameter.setGiftWrap(giftwrap);
		settleParameter.setGiftOrder("0");
		settleParameter.setQuoteId(ShoppingCarState.getQuoteId(this));
		settleParameter.setSendTime("anytime");
		settleParameter.setPayType("cashondelivery");

		// Logged-in users send type "1" and their user id, and the address goes only as its id.
		// Guests send type "0" and every address field separately.
		if (LoginState.isLogin(this)) {// 已经登录
			settleParameter.setType("1");
			settleParameter.setUserId(LoginState.getUserId(this));

			if (getIntent() != null) {// 跳转过来时包含选择的地址信息
				// The address arrives as a serialized Address under "defaultAddress" and is read
				// at once, so a logged-in caller must put it in the intent.
				defaultAddress = (AddressListBean.Address) getIntent()
						.getSerializableExtra("defaultAddress");
				settleParameter.setAddressId(defaultAddress.getAddressId());
				site = defaultAddress.getCity();

				receiving_info_text.setText("收货信息");
				shippingname_text.setText(defaultAddress.getReceiverName());
				mobile_text.setText(defaultAddress.getMobile());
				address_text.setText(defaultAddress.getProvince()
						+ defaultAddress.getCity() + defaultAddress.getArea()
						+ defaultAddress.getAddress());
				settleDataFromNet();
			}
		} else {// 未登录

			settleParameter.setType("0");
			receiving_info_type = 1; // 通过未登录状态填写的地址
			receiving_info_text.setText("收货信息");
			modification_address_btn.setText("修改");
			wallet_pay_ll.setVisibility(View.GONE);

			if (getIntent() != null) {// 跳转过来时包含选择的地址信息
				// A guest address is rebuilt field by field from separate string extras, then
				// copied into settleParameter and the address labels.
				defaultAddress = new AddressListBean.Address();

				defaultAddress.setReceiverName(getIntent().getStringExtra(
						"receiverName"));
				defaultAddress.setProvinceId(getIntent().getStringExtra(
						"provinceId"));
				defaultAddress.setProvince(getIntent()
						.getStringExtra("provinceName"));
				defaultAddress
						.setCityId(getIntent().getStringExtra("cityId"));
				defaultAddress.setCity(getIntent().getStringExtra("cityName"));
				defaultAddress.setAreaId(getIntent().getStringExtra("areaId"));
				defaultAddress.setArea(getIntent().getStringExtra("areaName"));
				defaultAddress.setAddress(getIntent()
						.getStringExtra("address"));
				defaultAddress
						.setZipCode(getIntent().getStringExtra("zipCode"));
				defaultAddress.setMobile(getIntent().getStringExtra("mobile"));
				defaultAddress.setPhone(getIntent().getStringExtra("phone"));
				defaultAddress.setEmail(getIntent().getStringExtra("email"));

				settleParameter.setShippingName(defaultAddress.getReceiverName());
				settleParameter.setProvinceId(defaultAddress.getProvinceId());
				settleParameter.setCityId(defaultAddress.getCityId());
				settleParameter.setAreaId(defaultAddress.getAreaId());
				settleParameter.setAddressDetail(defaultAddress.getAddress());
				settleParameter.setMobile(defaultAddress.getMobile());
				settleParameter.setTelephone(defaultAddress.getPhone());
				settleParameter
						.setEmail(defaultAddress.getEmail() == null ? ""
								: defaultAddress.getEmail());
				settleParameter.setPostCode(defaultAddress.getZipCode());
				settleParameter.setEmail(defaultAddress.getEmail());

				site = defaultAddress.getCity();

				shippingname_text.setText(defaultAddress.getReceiverName());
				mobile_text.setText(defaultAddress.getMobile());
				address_text.setText(defaultAddress.getProvince()
						+ defaultAddress.getCity() + defaultAddress.getArea()
						+ defaultAddress.getAddress());

				// 2 marks that a full guest address is now present; later edits reopen
				// NewAddressActivity prefilled with it.
				receiving_info_type = 2;
			}
			// The wallet row stays hidden for guests. The settlement is fetched whether or not any
			// address extras were supplied.
			wallet_pay_ll.setVisibility(View.GONE);
			settleDataFromNet();

		}

		// First the packaging options are adjusted for the default cash-on-delivery method. Then
		// they are shown or hidden by login state, spike flag and user level, using whatever spike
		// value is held when process runs.
		packmethod();
		visiblepack();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// hideBottomLayout comes from the base activity and runs on every resume, including the
		// return from the address pages.
		hideBottomLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_order: // 提交订单
			submitOrderCheck();
			break;
		case R.id.modification_address_btn:// 修改地址
			// An address from the saved list (type 0) opens the list page with the current id, or
			// null when none is set. An entered address reopens NewAddressActivity with the whole
			// Address. Both use request code 100, and onActivityResult tells them apart by result
			// code.
			if (receiving_info_type == 0) {// 通过登录后填写的地址
				Intent intent = new Intent(this, AddressListActivity.class);
				intent.putExtra("pageType", 1);
				intent.putExtra("addressId", defaultAddress == null ? null
						: defaultAddress.getAddressId());
				startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(this, NewAddressActivity.class);
				intent.putExtra("pageType", 1);
				intent.putExtra("defaultAddress", defaultAddress);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.modification_shippingMethod_btn:// 修改配送方式

			// The shipping-method panel and the delivery-time panel are never open together:
			// opening one closes the other, and a second tap on the same button closes its panel.
			if (fedex_val_layout.getVisibility() == View.VISIBLE) {
				fedex_val_layout.setVisibility(View.GONE);
			} else if (sendTime_ll.getVisibility() == View.VISIBLE) {
				sendTime_ll.setVisibility(View.GONE);
				fedex_val_layout.setVisibility(View.VISIBLE);
			} else {
				fedex_val_layout.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.wallet_pay_ll:// 钱包支付
			// The toggle only works while the wallet is usable. Unticking zeroes payvalue so every
			// amount shown is the full total; ticking reloads payvalue from the last reply. For
			// example, with total 2400, balance 600 and alipay selected, 1800 is due with the
			// wallet on and no dialog appears; unticking makes 2400 due and the limit dialog
			// opens.
			if (isWalletUnable) {
				if (isUseWallet) {
					payvalue = 0;
					isUseWallet = false;
					wallet_img
							.setImageResource(R.drawable.common_btn_gouxuan_normal);
					selectPayType();
					if (checkPayPrice()) {
						showExceedPriceDialog(pay_type, payType);
					}
				} else {
					isUseWallet = true;
					if (TommyTools.hasText(settleBean.getCheckoutInfo()
							.getCustomer_balance_amount())) {
						payvalue = Double.parseDouble(settleBean
								.getCheckoutInfo()
								.getCustomer_balance_amount());
					}
					wallet_img
							.setImageResource(R.drawable.common_btn_gouxuan_selected);
					selectPayType();
					if (checkPayPrice()) {
						showExceedPriceDialog(pay_type, payType);
					}
				}
			}
			break;
		case R.id.cod_pay_ll:// 货到付款
			// Cash on delivery and wechat skip the 2000 check. Every method selection also
			// refreshes the amount labels and the packaging options.
			pay_type = 1;
			payType = "cashondelivery";
			settleParameter.setPayType("cashondelivery");
			selectPayType();
			packmethod();
			break;
		case R.id.alipay_pay_ll:// 支付宝支付
			// If the amount due is over 2000, the selection is not applied here and the dialog
			// decides instead. The amount due is the total less the balance when the wallet is on.
			// Example: total 2100 and balance 50 with the wallet on leaves 2050, so the dialog
			// opens; with balance 200 it leaves 1900, so alipay is selected directly.
			if (isUseWallet) {
				if (totalcount - payvalue > 2000) {
					showExceedPriceDialog(2, "alipay");
					break;
				}
			} else {
				if (totalcount > 2000) {
					showExceedPriceDialog(2, "alipay");
					break;
				}
			}
			pay_type = 2;
			payType = "alipay";
			settleParameter.setPayType("alipay");
			selectPayType();
			packmethod();
			break;
		case R.id.creditcard_pay_ll:// 信用卡支付
			// Same limit check as alipay, with 3 and "creditcard" as the method passed to the
			// dialog.
			if (isUseWallet) {
				if (totalcount - payvalue > 2000) {
					showExceedPriceDialog(3, "creditcard");
					break;
				}
			} else {
				if (totalcount > 2000) {
					showExceedPriceDialog(3, "creditcard");
					break;
				}
			}
			pay_type = 3;

			payType = "creditcard";
			settleParameter.setPayType("creditcard");
			selectPayType();
			packmethod();
			break;
		case R.id.wechat_pay_ll:// 微信支付
			pay_type = 4;
			payType = "wxpay_payment";
			settleParameter.setPayType("wxpay_payment");
			selectPayType();
			packmethod();
			break;
		case R.id.modification_sendTime_btn:// 修改配送时间
			// Mirror of the shipping-method button: opening the time panel closes the method
			// panel.
			if (sendTime_ll.getVisibility() == View.VISIBLE) {
				sendTime_ll.setVisibility(View.GONE);
			} else if (fedex_val_layout.getVisibility() == View.VISIBLE) {
				fedex_val_layout.setVisibility(View.GONE);
				sendTime_ll.setVisibility(View.VISIBLE);
			} else {
				sendTime_ll.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.anytime_btn:// 任意时间
			// The three delivery-time rows act as a radio set by hand. Each one writes its value
			// into settleParameter and marks only its own icon, without requesting a new
			// settlement.
			settleParameter.setSendTime("anytime");
			anytime_icon
					.setImageResource(R.drawable.common_btn_danxuan_selected);
			workday_icon.setImageResource(R.drawable.common_btn_danxuan_normal);
			weekend_icon.setImageResource(R.drawable.common_btn_danxuan_normal);

			sendTime_text.setText("任意时间");
			break;
		case R.id.workday_btn:// 仅限工作日
			settleParameter.setSendTime("workday");
			anytime_icon.setImageResource(R.drawable.common_btn_danxuan_normal);
			workday_icon.setImageResource(R.drawable.common_btn_danxuan_selected);
			weekend_icon.setImageResource(R.drawable.common_btn_danxuan_normal);

			sendTime_text.setText("仅限工作日");
			break;
		case R.id.weekend_btn:// 仅限双休日及假期
			settleParameter.setSendTime("weekend");
			anytime_icon.setImageResource(R.drawable.common_btn_danxuan_normal);
			workday_icon.setImageResource(R.drawable.common_btn_danxuan_normal);
			weekend_icon
					.setImageResource(R.drawable.common_btn_danxuan_selected);

			sendTime_text.setText("仅限双休日及假期");
			break;
		case R.id.gift_img:// 包含礼物包装
			// Toggles gift wrap "on" or "off" on settleParameter. submitOrderNet later overwrites
			// this with the packaging radio's hint or an empty string.
			if (is_gift_pack) {
				is_gift_pack = false;
				settleParameter.setGiftWrap("off");
				gift_img.setImageResource(R.drawable.common_btn_gouxuan_normal);
			} else {
				is_gift_pack = true;
				settleParameter.setGiftWrap("on");
				gift_img.setImageResource(R.drawable.common_btn_gouxuan_selected);
			}
			break;
		case R.id.gift_order_img:
			// Flag "1" shows the nickname and gift-message section. The text of both fields is
			// sent with the order in submitOrderNet whatever this flag is.
			if (is_gift_order) {
				is_gift_order = false;
				settleParameter.setGiftOrder("0");
				gift_order_img
						.setImageResource(R.drawable.common_btn_gouxuan_normal);
				gongguan_ll.setVisibility(View.GONE);
			} else {
				is_gift_order = true;
				settleParameter.setGiftOrder("1");
				gift_order_img
						.setImageResource(R.drawable.common_btn_gouxuan_selected);
				gongguan_ll.setVisibility(View.VISIBLE);
				// 让滚动条滚动到底部
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Posted so the scroll runs after this click has been handled, once the
						// section that just became visible can take part in the layout.
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
			break;
		case R.id.left_btn:
			// Hides the keyboard, goes back to the cart while clearing the activities above it,
			// and closes this screen.
			Utils.hideSoftKeyboard(this, v);
			Intent intent = new Intent();
			intent.setClass(this, NewShoppingCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		}
	}

	/**
	 * 提交订单检查
	 */
	public void submitOrderCheck() {

		// The checks run in order: an address must exist, then a spike order may not use cash on
		// delivery, then a wallet order needs password verification before it is submitted. On the
		// wallet path the loading dialog only appears once a password has been entered.
		if (defaultAddress == null) {
			showSimpleAlertDialog("请填写收货地址");
		} else if (this.spike && pay_type == 1) {
			Utils.showDialog(this, "秒杀商品不支持货到付款");
		} else {
			if (isUseWallet) {
				payPasswordVerify();
			} else {
				showLoadingDialog();
				submitOrderNet();
			}
		}

	}

	/**
	 * 检查支付金额，选择的支付方式
	 * 
	 */
	public boolean checkPayPrice() {
		// Only non-cash methods are limited. The amount due is the total less the balance when the
		// wallet is on, else the full total, and only a value strictly above 2000 returns true, so
		// exactly 2000 passes.
		if (pay_type != 1) {
			if (isUseWallet) {
				if (totalcount - payvalue > 2000) {
					return true;
				}
			} else {
				if (totalcount > 2000) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 提交订单网络请求
	 */
	public void submitOrderNet() {
		String url = "submitOrder/index";
		HashMap<String, String> map;

		// 使用钱包
		if (isUseWallet && isWallet) {
			// When the wallet is ticked and the balance exceeds the total, the pay type is sent as
			// "free". This value stays on settleParameter until a method row is tapped again.
			settleParameter.setPayType("free");
		}

		// The checked packaging radio's hint is used only while the packaging group is shown. The
		// radio is read even when the group is hidden, so one must still be checked.
		String giftwrap = ((RadioButton) findViewById(rg_packaging
				.getCheckedRadioButtonId())).getHint().toString();
		if (packaging) {
			settleParameter.setGiftWrap(giftwrap);
		} else {
			settleParameter.setGiftWrap("");
		}

		// 设置site
		if (defaultAddress.getCity().equals("市")) {
			settleParameter.setSite(defaultAddress.getProvince()
					+ defaultAddress.getCity());
		} else {
			settleParameter.setSite(defaultAddress.getCity());
		}

		// 添加备注

		settleParameter.setComment(comment_edit.getText().toString());
		// The map is built from settleParameter once every field above is set. The wallet flag,
		// nickname, gift message, openid and relevance number are then added only to this submit
		// request, not to settlement requests.
		map = settleParameter.getSettleParams();

		// 使用钱包
		if (isUseWallet) {
			map.put("use_customer_balance", "1");
		} else {
			map.put("use_customer_balance", "0");
		}

		// 工管公司Nickname
		map.put("nickname", nickname_Edit.getText().toString());
		// 礼品卡信息
		map.put("giftMessage", giftMessage_Edit.getText().toString());

		String openId = LoginState.getUserOpenid(this);
		String relevanceNo = LoginState.getUserRelevanceno(this);
		map.put("openid", openId);
		map.put("relevanceNo", relevanceNo);

		// A reply with result "0" clears the stored cart count, passes the order id, prices and
		// pay URL to the success screen, and finishes this one. Any other result shows the
		// server's message. The loading dialog is dismissed first in both cases.
		CommonNetHelper netHelper = new CommonNetHelper(this,
				url, map, new SubmitOrderBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						dismissLoadingDialog();
						if (obj instanceof SubmitOrderBean) {
							SubmitOrderBean submitOrderBean = (SubmitOrderBean) obj;
							if ("0".equals(submitOrderBean.getResult())) {
								ShoppingCarState
										.deleteProductNum(SettlementCentreActivity.this);
								Intent intent = new Intent(
										SettlementCentreActivity.this,
										MakeOrderSuccessActivity.class);
								intent.putExtra("orderId",
										submitOrderBean.getOrderId());
								intent.putExtra("orderPrice",
										submitOrderBean.getOrderPrice());
								intent.putExtra("summyAmount",
										submitOrderBean.getSummyAmount());
								intent.putExtra("payUrl",
										submitOrderBean.getPayUrl());
								startActivity(intent);
								finish();
							} else {
								showSimpleAlertDialog(submitOrderBean
										.getMessage());
							}
						}
					}
				}, false);
		requestNetData(netHelper);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These result codes are the app's own. 200 brings a full entered address with region ids,
		// and 300 brings a saved address identified by its id. Any other code, including a cancel,
		// leaves the state unchanged.
		if (resultCode == 200) {
			if (data != null) {

				// The fields are written into the existing defaultAddress, so this path needs one
				// to be set already. Email is not in the reply, so it keeps its earlier value.
				defaultAddress
						.setReceiverName(data.getStringExtra("receiverName"));
				defaultAddress.setProvinceId(data.getStringExtra("provinceId"));
				defaultAddress.setProvince(data.getStringExtra("provinceName"));
				defaultAddress.setCityId(data.getStringExtra("cityId"));
				defaultAddress.setCity(data.getStringExtra("cityName"));
				defaultAddress.setAreaId(data.getStringExtra("areaId"));
				defaultAddress.setArea(data.getStringExtra("areaName"));
				defaultAddress.setAddress(data.getStringExtra("address"));
				defaultAddress.setZipCode(data.getStringExtra("zipCode"));
				defaultAddress.setMobile(data.getStringExtra("mobile"));
				defaultAddress.setPhone(data.getStringExtra("phone"));

				settleParameter.setShippingName(defaultAddress.getReceiverName());
				settleParameter.setProvinceId(defaultAddress.getProvinceId());
				settleParameter.setCityId(defaultAddress.getCityId());
				settleParameter.setAreaId(defaultAddress.getAreaId());
				settleParameter.setAddressDetail(defaultAddress.getAddress());
				settleParameter.setMobile(defaultAddress.getMobile());
				settleParameter.setTelephone(defaultAddress.getPhone());

				settleParameter
						.setEmail(defaultAddress.getEmail() == null ? ""
								: defaultAddress.getEmail());
				settleParameter.setPostCode(defaultAddress.getZipCode());

				site = defaultAddress.getCity();

				shippingname_text.setText(defaultAddress.getReceiverName());
				mobile_text.setText(defaultAddress.getMobile());
				address_text.setText(defaultAddress.getProvince()
						+ defaultAddress.getCity() + defaultAddress.getArea()
						+ defaultAddress.getAddress());

				// Later edits now go back to NewAddressActivity, and the settlement is requested
				// again with the new region.
				receiving_info_type = 2;
				modification_address_btn.setText("修改");

				settleDataFromNet();

			}
		} else if (resultCode == 300) {

			if (data != null) {
				// For a saved address the server only needs its id; the other fields are for
				// display. With no data, the current address is dropped and the saved list is
				// fetched so addressList can pick a new one.
				if (defaultAddress == null) {
					defaultAddress = new AddressListBean.Address();
				}
				defaultAddress.setAddressId(data.getStringExtra("addressId"));
				defaultAddress
						.setReceiverName(data.getStringExtra("receiverName"));
				defaultAddress.setProvince(data.getStringExtra("provinceName"));
				defaultAddress.setCity(data.getStringExtra("cityName"));
				defaultAddress.setArea(data.getStringExtra("areaName"));
				defaultAddress.setAddress(data.getStringExtra("address"));
				defaultAddress.setMobile(data.getStringExtra("mobile"));
				defaultAddress.setPhone(data.getStringExtra("phone"));

				settleParameter.setAddressId(defaultAddress.getAddressId());
				site = defaultAddress.getCity();

				shippingname_text.setText(defaultAddress.getReceiverName());
				mobile_text.setText(defaultAddress.getMobile());
				address_text.setText(defaultAddress.getProvince()
						+ defaultAddress.getCity() + defaultAddress.getArea()
						+ defaultAddress.getAddress());
				modification_address_btn.setText("修改");

				settleDataFromNet();
			} else {
				defaultAddress = null;

				addressListFromNet();
			}

		}

	}

	/**
	 * 选择支付方式
	 */
	public void selectPayType() {
		// All four method icons are reset before the selected one is marked, and the other three
		// amount labels are cleared, so only the chosen method shows an amount. That amount is
		// ¥0.00 when the wallet covers the order, otherwise the total less the balance with the
		// wallet on, or the full total. Example: total 500 and balance 200 with the wallet on
		// shows 300.
		cod_pay_icon.setImageResource(R.drawable.common_btn_danxuan_normal);
		alipay_pay_icon.setImageResource(R.drawable.common_btn_danxuan_normal);
		creditcard_pay_icon
				.setImageResource(R.drawable.common_btn_danxuan_normal);
		wechat_pay_icon
				.setImageResource(R.drawable.common_btn_danxuan_normal);

		switch (pay_type) {

		case 1:
			if (isWallet && isUseWallet) {
				cod_price_text.setText(Html
						.fromHtml("(<font color=#00174f>¥0.00</font>)"));
			} else {
				cod_price_text.setText(Html
						.fromHtml("(<font color=#00174f>¥"
								+ TommyTools.numberFormat(String
										.valueOf(isUseWallet ? totalcount
												- payvalue : totalcount))
								+ "</font>)"));
			}

			alipay_pay_text.setText("");
			creditcard_pay_text.setText("");
			wechat_pay_text.setText("");
			cod_pay_icon.setImageResource(R.drawable.common_btn_danxuan_selected);
			break;
		case 2:
			if (isWallet && isUseWallet) {
				alipay_pay_text.setText(Html
						.fromHtml("(<font color=#00174f>¥0.00</font>)"));
			} else {
				alipay_pay_text.setText(Html
						.fromHtml("(<font color=#00174f>¥"
								+ TommyTools.numberFormat(String
										.valueOf(isUseWallet ? totalcount
												- payvalue : totalcount))
								+ "</font>)"));
			}

			cod_price_text.setText("");
			creditcard_pay_text.setText("");
			wechat_pay_text.setText("");
			alipay_pay_icon
					.setImageResource(R.drawable.common_btn_danxuan_selected);
			break;
		case 3:
			if (isWallet && isUseWallet) {
				creditcard_pay_text.setText(Html
						.fromHtml("(<font color=#00174f>¥0.00</font>)"));
			} else {
				creditcard_pay_text.setText(Html
						.fromHtml("(<font color=#00174f>¥"
								+ TommyTools.numberFormat(String
										.valueOf(isUseWallet ? totalcount
												- payvalue : totalcount))
								+ "</font>)"));
			}

			cod_price_text.setText("");
			alipay_pay_text.setText("");
			wechat_pay_text.setText("");
			creditcard_pay_icon
					.setImageResource(R.drawable.common_btn_danxuan_selected);
			break;

		case 4:
			if (isWallet && isUseWallet) {
				wechat_pay_text.setText(Html
						.fromHtml("(<font color=#00174f>¥0.00</font>)"));
			} else {
				wechat_pay_text.setText(Html
						.fromHtml("(<font color=#00174f>¥"
								+ TommyTools.numberFormat(String
										.valueOf(isUseWallet ? totalcount
												- payvalue : totalcount))
								+ "</font>)"));
			}

			alipay_pay_text.setText("");
			creditcard_pay_text.setText("");
			cod_price_text.setText("");
			wechat_pay_icon
					.setImageResource(R.drawable.common_btn_danxuan_selected);
			break;
		}

		// The settlement is requested again unless the wallet covers the whole order. Since the
		// reply reloads payvalue, it is isUseWallet, not payvalue, that decides whether the
		// balance is subtracted afterwards.
		if (!isWallet || !isUseWallet) {
			settleDataFromNet();
		}
	}

	/**
	 * 显示支付金额超过2000最大额度提示弹窗
	 */
	public void showExceedPriceDialog(final int paytype, final String payType) {
		// Passes two listeners. The first switches to cash on delivery, unless it is already
		// chosen, and refreshes the labels; the second applies the method that was asked for,
		// using the captured paytype and payType.
		Utils.showDialogNoClick(this, exceedPriceMsg, "确定", "坚持选择",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (pay_type != 1) {
							pay_type = 1;
							settleParameter
									.setPayType("cashondelivery");
							selectPayType();
						}

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						pay_type = paytype;
						settleParameter.setPayType(payType);
						selectPayType();
					}
				});
	}

	/**
	 * 第一次没有选择收货地址 从网络获取地址列表
	 */
	private void addressListFromNet() {
		String url = "myAddress/index";
		HashMap<String, String> map = new HashMap<String, String>();

		// Asks for one page of up to 100 addresses for the logged-in user. An empty or missing
		// list leaves no address and changes the prompt to fill one in; otherwise addressList
		// chooses the address to use.
		map.put("userId", LoginState.getUserId(this));
		map.put("pageSize", "100");
		map.put("pageIndex", "1");

		CommonNetHelper netHelper = new CommonNetHelper(this,
				url, map, new AddressListBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						if (obj instanceof AddressListBean) {
							addressListBean = (AddressListBean) obj;
							if (addressListBean != null
									&& (addressListBean.getAddressList() == null || (addressListBean
											.getAddressList() != null && addressListBean
											.getAddressList().length < 1))) {
								receiving_info_text.setText("您还没有收货地址");
								modification_address_btn.setText("填写");
							} else {
								addressList();
							}

						}

					}

				}, true);
		requestNetData(netHelper);
	}

	/**
	 * 选择服务器上的默认地址，参与结算
	 */

	private void addressList() {

		AddressListBean.Address[] addresses = addressListBean.getAddressList();

		// Picks the last address flagged "1", because the loop does not stop at the first match,
		// and falls back to the first entry. An address already held in defaultAddress is kept
		// unchanged.
		if (defaultAddress == null && addresses != null && addresses.length > 0) {
			for (int i = 0; i < addresses.length; i++) {
				if ("1".equals(addresses[i].getIsDefault())) {
					defaultAddress = addresses[i];
				}
			}
		}
		if (defaultAddress == null && addresses != null && addresses.length > 0) {
			defaultAddress = addresses[0];
		}

		if (defaultAddress != null) {

			// Same split as in process: a logged-in user sends only the address id, a guest sends
			// every field.
			if (LoginState.isLogin(this)) {
				settleParameter.setAddressId(defaultAddress.getAddressId());
				site = defaultAddress.getCity();
			} else {
				settleParameter.setShippingName(defaultAddress.getReceiverName());
				settleParameter.setProvinceId(defaultAddress.getProvinceId());
				settleParameter.setCityId(defaultAddress.getCityId());
				settleParameter.setAreaId(defaultAddress.getAreaId());
				settleParameter.setAddressDetail(defaultAddress.getAddress());
				settleParameter.setMobile(defaultAddress.getMobile());
				settleParameter.setTelephone(defaultAddress.getPhone());
				settleParameter
						.setEmail(defaultAddress.getEmail() == null ? ""
								: defaultAddress.getEmail());
				settleParameter.setPostCode(defaultAddress.getZipCode());
				site = defaultAddress.getCity();
			}

			receiving_info_text.setText("收货信息");
			shippingname_text.setText(defaultAddress.getReceiverName());
			mobile_text.setText(defaultAddress.getMobile());
			address_text.setText(defaultAddress.getProvince()
					+ defaultAddress.getCity() + defaultAddress.getArea()
					+ defaultAddress.getAddress());
			settleDataFromNet();

		}
	}

	/**
	 * 获取结算数据（params见对应的参数类）
	 */

	private void settleDataFromNet() {

		String url = "checkout/index";
		// Sends settleParameter as it stands, so the address, pay type and other fields set before
		// this call shape the totals that come back.
		HashMap<String, String> map = settleParameter.getSettleParams();
		CommonNetHelper netHelper = new CommonNetHelper(this,
				url, map, new SettleBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						if (obj instanceof SettleBean) {
							settleBean = (SettleBean) obj;
							// The screen is updated only for result "0" with at least one shipping
							// method. With zero methods nothing changes and body_layout keeps its
							// earlier visibility. Any other result shows the server's message.
							if ("0".equals(settleBean
									.getResult())) {
								if (settleBean != null
										&& settleBean.getCheckoutInfo() != null
										&& settleBean.getCheckoutInfo()
												.getShippingMethods() != null
										&& settleBean.getCheckoutInfo()
												.getShippingMethods().length >= 1) {

									// Each successful refresh rebuilds the shipping rows and
									// resets the selected method to the first one.
									addShippMethod(settleBean.getCheckoutInfo()
											.getShippingMethods());

									subtotal_text
											.setText("¥"
													+ TommyTools
															.numberFormat(settleBean
																	.getCheckoutInfo()
																	.getSubtotal()));
									shippingAmount_text
											.setText("¥"
													+ TommyTools
															.numberFormat(settleBean
																	.getCheckoutInfo()
																	.getShippingAmount()));

									total_price_text
											.setText("订单总额   ¥"
													+ TommyTools
															.numberFormat(settleBean
																	.getCheckoutInfo()
																	.getTotal()));
									// The discount is shown as received, without going through
									// numberFormat like the other amounts.
									discountTotal_text.setText("-¥"
											+ settleBean.getCheckoutInfo()
													.getDiscountTotal());

									balance_text
											.setText(Html
													.fromHtml("(<font color=#00174f>余额:&nbsp;¥"
															+ settleBean
																	.getCheckoutInfo()
																	.getCustomer_balance_amount()
															+ "</font>)"));

									// totalcount and payvalue are parsed only when
									// TommyTools.hasText reports a usable string; otherwise they
									// keep their previous values, and a non-numeric string makes
									// parseDouble throw.
									if (TommyTools.hasText(settleBean
											.getCheckoutInfo().getTotal())) {
										totalcount = Double
												.parseDouble(settleBean
														.getCheckoutInfo()
														.getTotal());
									}

									if (TommyTools
											.hasText(settleBean
													.getCheckoutInfo()
													.getCustomer_balance_amount())) {
										payvalue = Double
												.parseDouble(settleBean
														.getCheckoutInfo()
														.getCustomer_balance_amount());
									} else {
										// With no balance text, the wallet is disabled and
										// unticked, and the balance is shown as 0.
										isWalletUnable = false;
										isUseWallet = false;
										wallet_img
												.setImageResource(R.drawable.common_btn_gouxuan_unable);
										balance_text
												.setText(Html
														.fromHtml("(<font color=#00174f>余额:&nbsp;¥0</font>)"));
									}

									// The adapter is created on the first reply and reused after
									// that; later replies swap in the new product array and notify
									// the list.
									if (productAdapter == null) {
										productAdapter = new AddOrderProductAdapter(
												SettlementCentreActivity.this);
										productAdapter
												.setProductlist(settleBean
														.getCheckoutInfo()
														.getProductList());
										orderProductList
												.setAdapter(productAdapter);
									} else {
										productAdapter
												.setProductlist(settleBean
														.getCheckoutInfo()
														.getProductList());
										productAdapter
												.notifyDataSetChanged();
									}

									// 商品类型为"4"时为秒杀商品
									if (settleBean.getCheckoutInfo()
											.getProductList() != null) {

										// spike ends true as soon as one product has type "4", and
										// false when none does. equals is called on each product
										// type, so none may be null.
										for (int i = 0; i < settleBean
												.getCheckoutInfo()
												.getProductList().length; i++) {

											if (settleBean.getCheckoutInfo()
													.getProductList()[i]
													.getProductType().equals(
															"4")) {
												spike = true;
												break;
											} else {
												spike = false;
											}
										}
									}

									// A zero balance disables the wallet in the same way as a
									// missing one.
									if (payvalue == 0) {
										isWalletUnable = false;
										isUseWallet = false;
										wallet_img
												.setImageResource(R.drawable.common_btn_gouxuan_unable);
										balance_text
												.setText(Html
														.fromHtml("(<font color=#00174f>余额:&nbsp;¥0</font>)"));
									}

									// On the first reply only, isWallet is set when the balance is
									// strictly greater than the total; otherwise the current
									// method's label gets total minus balance directly. Example:
									// total 300 and balance 300 leaves isWallet false, and the
									// label shows 300 - 300 = 0. When the wallet was disabled just
									// above, payvalue is 0 here, so the full total is shown.
									if (oneTag) {
										oneTag = false;
										if (payvalue > totalcount) {
											isWallet = true;
										} else {
											isWallet = false;
											switch (pay_type) {
											case 1:
												cod_price_text
														.setText(Html
																.fromHtml("(<font color=#00174f>¥"
																		+ TommyTools
																				.numberFormat(String
																						.valueOf(totalcount
																								- payvalue))
																		+ "</font>)"));
												alipay_pay_text.setText("");
												creditcard_pay_text.setText("");
												wechat_pay_text.setText("");
												break;
											case 2:
												alipay_pay_text
														.setText(Html
																.fromHtml("(<font color=#00174f>¥"
																		+ TommyTools
																				.numberFormat(String
																						.valueOf(totalcount
																								- payvalue))
																		+ "</font>)"));
												cod_price_text.setText("");
												creditcard_pay_text.setText("");
												wechat_pay_text.setText("");
												break;
											case 3:
												creditcard_pay_text
														.setText(Html
																.fromHtml("(<font color=#00174f>¥"
																		+ TommyTools
																				.numberFormat(String
																						.valueOf(totalcount
																								- payvalue))
																		+ "</font>)"));
												cod_price_text.setText("");
												alipay_pay_text.setText("");
												wechat_pay_text.setText("");
												break;
											case 4:
												wechat_pay_text
														.setText(Html
																.fromHtml("(<font color=#00174f>¥"
																		+ TommyTools
																				.numberFormat(String
																						.valueOf(totalcount
																								- payvalue))
																		+ "</font>)"));
												cod_price_text.setText("");
												alipay_pay_text.setText("");
												creditcard_pay_text.setText("");
												break;

											}
										}
									} else {
										// Later replies recompute isWallet only while the wallet
										// is ticked; with it unticked the earlier value is kept.
										if (isUseWallet) {
											if (payvalue > totalcount) {
												isWallet = true;
											} else {
												isWallet = false;
											}
										}
									}

									body_layout.setVisibility(View.VISIBLE);

									// The analytics event fires once per screen instance, on the
									// first successful render.
									if (isTCAgent) {
										isTCAgent = false;
										TCAgent.onEvent(
												SettlementCentreActivity.this,
												"确认订单", "确认订单");
									}
								}
							} else {
								showSimpleAlertDialog(settleBean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * 动态添加配送方式
	 * 
	 */
	private void addShippMethod(
			final SettleBean.CheckOutInfo.ShippingMethods[] shippingMethods) {
		// fedex_val_layout is cleared before one row per method is inflated into it. The first row
		// is marked and its value written into settleParameter as the default.
		fedex_val_layout.removeAllViews();
		for (int i = 0; i < shippingMethods.length; i++) {
			final int position = i;
			View view = LayoutInflater.from(SettlementCentreActivity.this)
					.inflate(R.layout.settle_send_time_item, null);
			final ImageView img = (ImageView) view
					.findViewById(R.id.work_time_icon);
			View img_icon_layout = view
					.findViewById(R.id.work_time_icon_layout);
			TextView name = (TextView) view.findViewById(R.id.time_name);
			TextView text = (TextView) view.findViewById(R.id.time_text);
			if (i == 0) {

				img.setImageResource(R.drawable.common_btn_danxuan_selected);
				shippingMethod_text.setText(shippingMethods[i].getName());
				settleParameter.setShippingMethod(shippingMethods[i].getValue());
			} else {
				img.setImageResource(R.drawable.common_btn_danxuan_normal);
			}
			name.setText(shippingMethods[i].getName());
			text.setVisibility(View.VISIBLE);
			text.setText(shippingMethods[i].getText());

			img_icon_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping a row's icon area unmarks every row and then marks this one, using
					// the position captured for this listener. It updates only the label and
					// settleParameter and does not request the settlement again.
					int count = fedex_val_layout.getChildCount();
					for (int j = 0; j < count; j++) {

						ImageView img = (ImageView) fedex_val_layout
								.getChildAt(j)
								.findViewById(R.id.work_time_icon);
						img.setImageResource(R.drawable.common_btn_danxuan_normal);
					}

					img.setImageResource(R.drawable.common_btn_danxuan_selected);
					shippingMethod_text
							.setText(shippingMethods[position].getName());
					settleParameter
							.setShippingMethod(shippingMethods[position]
									.getValue());
				}
			});

			fedex_val_layout.addView(view);
		}
	}

	/**
	 * 钱包支付密码验证货币
	 */
	public void payPasswordVerify() {

		// The dialog passes the entered password to passwordVerifyRequest; nothing is submitted
		// until that request's result reaches responseData.
		WalletVerifyDialog.getInstance().showDialog(this,
				new WalletVerifyDialog.VerifyResult() {

					@Override
					public void result(String password) {
						passwordVerifyRequest(password);
					}
				});
	}

	/**
	 * 支付密码验证请求
	 * 
	 * @param password
	 */
	public void passwordVerifyRequest(String password) {
		// The loading dialog shown here covers the verification request, and on success it also
		// covers submitOrderNet, whose callback dismisses it.
		showLoadingDialog();
		PasswordVerifyNetHelper netHelper = new PasswordVerifyNetHelper(
				NetHeaderHelper.getInstance(), this);
		netHelper.setPassword(password);
		requestNetData(netHelper);
	}

	/**
	 * 支付密码验证请求 请求成功回调
	 * 
	 * @param bean
	 */
	public void responseData(CommonBean bean) {
		// Result "0" goes on to submit the order, any other result shows the server's message, and
		// a null bean does nothing.
		if (bean != null) {
			if ("0".equals(bean.getResult())) {
				submitOrderNet();
			} else {
				showSimpleAlertDialog(bean.getMessage());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) closes a visible loading dialog instead of
		// leaving. Otherwise it returns to the cart just like the title-bar back button. The
		// method returns false for every key and never calls super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				dismissLoadingDialog();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, NewShoppingCarActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
		return false;
	}

	public void itemOnclick(int position) {

		// Opens the product page for the product at this position in the last settlement reply,
		// passing its id and colour name. settleBean must already hold a successful reply.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, ProductDetailsActivity.class);

		intent.putExtra("productId", settleBean.getCheckoutInfo()
				.getProductList()[position].getProductId());
		intent.putExtra("colorName", settleBean.getCheckoutInfo()
				.getProductList()[position].getColorName());

		startActivity(intent);

	}

	public RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The luxury description is visible only while the luxury option is checked; the other
			// three options hide it.
			switch (checkedId) {
			case R.id.packaging_rb_simple:
			case R.id.packaging_rb_other:
			case R.id.packaging_rb_gift:
				tv_luxury_intro.setVisibility(View.GONE);
				break;
			case R.id.packaging_rb_luxury:
				tv_luxury_intro.setVisibility(View.VISIBLE);
				break;
			}

		}
	};

	private void packmethod() {
		// Cash on delivery hides the luxury option and moves a checked luxury choice (hint
		// "Luxury") to simple. Other methods show the option again without changing the selection.
		// Reading the checked radio needs one to be checked.
		if (pay_type == 1) {
			findViewById(R.id.packaging_rb_luxury).setVisibility(View.GONE);
			String give_method = ((RadioButton) findViewById(rg_packaging
					.getCheckedRadioButtonId())).getHint().toString();

			if (give_method.equals("Luxury")) {
				packaging_rb_simple.setChecked(true);
			}
		} else {
			findViewById(R.id.packaging_rb_luxury).setVisibility(View.VISIBLE);
		}
	}

	private void visiblepack() {
		String level = LoginState.getUserLevel(this);
		// The packaging choice is shown only for logged-in users on a non-spike order whose level
		// is neither "6" nor "7". Because of short-circuiting, the level is compared only for
		// logged-in users with a non-spike order.
		if (LoginState.isLogin(this) && !spike && !level.equals("6")
				&& !level.equals("7")) {
			rg_packaging.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_packing).setVisibility(View.VISIBLE);
			packaging = true;
		} else {
			rg_packaging.setVisibility(View.GONE);
			findViewById(R.id.tv_packing).setVisibility(View.GONE);
			packaging = false;
		}
	}
}
