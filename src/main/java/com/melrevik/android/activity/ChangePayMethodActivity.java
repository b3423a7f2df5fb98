/*
 * Changes the payment method of one order to cash on delivery, Alipay or credit card. The intent
 * supplies the page mode, the order ID and the current method name, and the current method is
 * checkmarked on entry. Tapping the current method just closes the page. Tapping another method
 * moves the checkmark at once and calls changePayMethod: on success the page sets result code 5
 * and finishes, and on failure it restores the original mark and shows the message. The account
 * and order buttons navigate away and close this page, and they are hidden when type is 1.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrevik.android.R;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;

import java.util.HashMap;

/**
 * 修改支付方式页面
 */
public class ChangePayMethodActivity extends TommyBaseActivity implements
		View.OnClickListener {
	private LinearLayout myAccountBtn;
	private LinearLayout myOrderBtn;
	private LinearLayout orderDetailsBtn;
	private RelativeLayout huodaofukuanBtn;
	private ImageView huodaofukuanTag;
	private RelativeLayout alipayBtn;
	private ImageView alipayTag;
	private RelativeLayout creditcardBtn;
	private ImageView creditcardTag;

	private String orderId = "";

	private String paymentName = ""; // 原来的支付方式

	/**
	 * Set to the tapped method before the request is sent. The failure path restores the mark from
	 * paymentName instead.
	 */
	private String paymentNameTag = ""; // 选中的支付方式

	private int type = 0; // 1：隐藏“我的账户”和“我的订单”按钮

	@Override
	protected String screenName() {
		return "修改支付方式";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_changepaymethod;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		myAccountBtn = (LinearLayout) findViewById(R.id.myAccountBtn);
		myOrderBtn = (LinearLayout) findViewById(R.id.myOrderBtn);
		orderDetailsBtn = (LinearLayout) findViewById(R.id.orderDetailsBtn);
		huodaofukuanBtn = (RelativeLayout) findViewById(R.id.huodaofukuanBtn);
		huodaofukuanTag = (ImageView) findViewById(R.id.huodaofukuanTag);
		alipayBtn = (RelativeLayout) findViewById(R.id.alipayBtn);
		alipayTag = (ImageView) findViewById(R.id.alipayTag);
		creditcardBtn = (RelativeLayout) findViewById(R.id.creditcardBtn);
		creditcardTag = (ImageView) findViewById(R.id.creditcardTag);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		myAccountBtn.setOnClickListener(this);
		myOrderBtn.setOnClickListener(this);
		orderDetailsBtn.setOnClickListener(this);
		huodaofukuanBtn.setOnClickListener(this);
		alipayBtn.setOnClickListener(this);
		creditcardBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 0);
			orderId = getIntent().getStringExtra("orderId");
			paymentName = getIntent().getStringExtra("paymentName");
		}
		// An unknown or missing name leaves every mark hidden.
		setPayMethodTag(paymentName);
		if (1 == type) {
			myAccountBtn.setVisibility(View.GONE);
			myOrderBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myAccountBtn:
			// finish after navigating keeps this page out of the back stack.
			startActivityToBars(MyAccountActivity2.class);
			finish();
			break;
		case R.id.myOrderBtn:
			startActivityToBars(MyOrderActivity.class);
			finish();
			break;
		case R.id.orderDetailsBtn:
			finish();
			break;
		case R.id.huodaofukuanBtn:
			// The three method buttons follow the same pattern. The checkmark moves before the
			// server confirms, so the request's callback has to undo it on failure.
			if ("货到付款".equals(paymentName)) { // 若是修改支付方式相同，直接返回上一页
				finish();

			} else { // 若是修改支付方式不同，显示选中的货到付款，并请求货到付款接口，修改本订单的货到付款
				paymentNameTag = "货到付款";
				setPayMethodTag(paymentNameTag);
				changePayMethod("setCod", "");
			}
			break;
		case R.id.alipayBtn:
			if ("支付宝".equals(paymentName)) { // 若是修改支付方式相同，直接返回上一页
				finish();

			} else { // 若是修改支付方式不同，显示选中的支付宝，并请求网银支付接口，传递参数method为“alipay”，修改本订单的支付方式
				paymentNameTag = "支付宝";
				setPayMethodTag(paymentNameTag);
				changePayMethod("setOnlinePay", "alipay");
			}
			break;
		case R.id.creditcardBtn:
			if ("信用卡支付".equals(paymentName)) {// 若是修改支付方式相同，直接返回上一页
				finish();

			} else { // 若是修改支付方式不同，显示选中的信用卡支付，并请求网银支付接口，传递参数method为“creditcard”，修改本订单的支付方式
				paymentNameTag = "信用卡支付";
				setPayMethodTag(paymentNameTag);
				changePayMethod("setOnlinePay", "creditcard");
			}
			break;
		}
	}

	/**
	 * @describe 修改支付方式
	 * @param type
	 *            setCod：货到付款；setOnlinePay：网银支付
	 * @param method
	 *            type为setCod时为空; 支付宝：alipay;信用卡支付：creditcard
	 */
	public void changePayMethod(String type, String method) {
		// This type parameter is the API action and shadows the type field, which holds the page
		// mode. Cash on delivery sends setCod with an empty method, and Alipay and credit card
		// send setOnlinePay with "alipay" or "creditcard".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("userId", LoginState.getUserId(ChangePayMethodActivity.this));
		params.put("orderId", orderId);
		params.put("method", method);
		CommonNetHelper netHelper = new CommonNetHelper(
				ChangePayMethodActivity.this,
				getString(R.string.changePayMethod_url), params,
				new CommonBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						CommonBean bean = (CommonBean) obj;
						if (bean != null) {
							if ("0".equals(bean.getResult())) {
								// Result code 5 lets the caller tell a successful change apart
								// from a plain back press.
								setResult(5); // 返回 5 表示修改支付方式成功
								finish();
							} else {
								// A rejected change moves the checkmark back to the original
								// method, because onClick had already moved it.
								setPayMethodTag(paymentName);
								showSimpleAlertDialog(bean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * 设置支付方式选中
	 * 
	 * @param paymentName 要显示为选中的支付方式名称
	 */
	public void setPayMethodTag(String paymentName) {
		// All three marks are cleared first, so at most one is visible. The parameter shadows the
		// paymentName field, so the caller decides whether the original or the tapped method is
		// shown.
		huodaofukuanTag.setVisibility(View.GONE);
		alipayTag.setVisibility(View.GONE);
		creditcardTag.setVisibility(View.GONE);
		if ("货到付款".equals(paymentName)) {
			huodaofukuanTag.setVisibility(View.VISIBLE);
		} else if ("支付宝".equals(paymentName)) {
			alipayTag.setVisibility(View.VISIBLE);
		} else if ("信用卡支付".equals(paymentName)) {
			creditcardTag.setVisibility(View.VISIBLE);
		}
	}
}
