/*
 * Lets a logged-in user apply a coupon to the current shopping-cart quote, either by typing a code
 * or by picking one of their unused coupons, or cancel the coupon the cart already has. process
 * reads the applied code and price from the launching intent, which fixes use_state, and
 * getCoupon's response goes to resultCoupon, which fills the list and calls setCoupon to switch
 * between the edit box and the applied-code display. Applying while a code is already applied goes
 * through a confirm dialog and updateCoupone, which cancels the old code on the server before
 * useCoupon applies the new one. Apply and cancel responses end in cancelUseCouponResult, which on
 * success hands the updated cart back to the caller with result code 600 and closes the screen.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.UseCouponListAdapter;
import com.melrevik.android.bean.CouponBean;
import com.melrevik.android.bean.ShoppingCarBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class UseCouponActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private Button confirm_use_btn;
	private EditText coupon_num_edit;
	private TextView coupon_num_text;
	private UseCouponActivity mContext;
	private ListView coupon_list;
	private UseCouponListAdapter useCouponListAdapter;
	private ArrayList<CouponBean.Coupon> couponList;
	private LinearLayout coupon_ll;
	private RelativeLayout leftBtn;
	private TextView titleText;

	/**
	 * True when the intent carried an applied coupon code; set only in process, it decides whether
	 * the confirm button applies or cancels and which layout setCoupon shows.
	 */
	private boolean use_state = false;
	/**
	 * Starts as the intent's applied code and is overwritten with the typed text whenever the
	 * confirm button applies one; setCoupon displays it.
	 */
	private String couponCode;
	/**
	 * Price string from the intent; setCoupon shows a value containing "%" as it is and appends 元
	 * to any other.
	 */
	private String couponPrice;
	/**
	 * Code already applied to the cart when the screen opened; updateCoupone cancels this code,
	 * and the list adapter is given it.
	 */
	private String couponCode1;

	@Override
	protected String screenName() {
		return "使用优惠券";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_usecoupon;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		mContext = this;
		coupon_num_text = (TextView) findViewById(R.id.coupon_num_text);
		coupon_num_edit = (EditText) findViewById(R.id.coupon_num_edit);
		confirm_use_btn = (Button) findViewById(R.id.confirm_use_btn);
		coupon_list = (ListView) findViewById(R.id.coupon_list);

		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		coupon_ll = (LinearLayout) findViewById(R.id.coupon_ll);

		leftBtn.setVisibility(View.VISIBLE);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		confirm_use_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// TommyTools.hasText is a "has a value" test: the replace prompt
				// appears when couponCode1 is non-empty, and useCoupon at line 182 runs on the
				// same check.
				if (TommyTools.hasText(couponCode1)) {
					Utils.showDialogNoClick(
							UseCouponActivity.this,
							"您已经使用了输入的优惠券,是否替换为所选优惠券?",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Confirming cancels couponCode1 first and then applies the
									// picked coupon's id; the other button only closes the dialog
									// and leaves the cart unchanged.
									updateCoupone(couponList.get(position)
											.getCouponId());
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				} else {
					useCoupon(couponList.get(position).getCouponId());
				}
				
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// 购物车已用的优惠券：显示它，确定按钮改为取消使用，选别的券时先取消它
		couponCode1 = getIntent().getStringExtra("couponCode");
		couponCode = couponCode1;
		couponPrice = getIntent().getStringExtra("couponPrice");
		use_state = TommyTools.hasText(couponCode1);
		if (LoginState.isLogin(UseCouponActivity.this)) {
			couponList = new ArrayList<CouponBean.Coupon>();
			getCoupon();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_use_btn:
			// Because use_state comes only from the intent, this button either applies the typed
			// code or cancels the code the cart arrived with, never both in one visit.
			if (!use_state) {
				useCoupon();
			} else {
				cancelCoupon(couponCode1);
			}

			break;
		case R.id.select_btn:
			// The row button carries its list position in its tag, parsed back here to index
			// couponList, so the tag must hold an integer string within the list's range.
			int pos = Integer.parseInt(v.getTag().toString());
			if (TommyTools.hasText(couponCode1)) {
				Utils.showDialogNoClick(
						UseCouponActivity.this,
						"您已经使用了输入的优惠券,是否替换为所选优惠券?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								updateCoupone(couponList.get(pos).getCouponId());
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				useCoupon(couponList.get(pos).getCouponId());
			}
			break;

		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * With a code already applied, the typed text is read only after the user confirms
	 * replacement; otherwise an empty entry shows a toast and sends no request.
	 */
	public void useCoupon() {
		if (TommyTools.hasText(couponCode1)) {
			Utils.showDialogNoClick(UseCouponActivity.this, "您已经使用了输入的优惠券,是否替换为所选优惠券?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							couponCode = coupon_num_edit.getText().toString();
							updateCoupone(couponCode);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			couponCode = coupon_num_edit.getText().toString();
			if (TommyTools.hasText(couponCode)) {
				useCoupon(couponCode);
			} else {
				showToast("请输入优惠券编号。");
			}
		}
	}

	/**
	 * The list is loaded in a single request of up to 1000 entries from page 1; no further pages
	 * are requested, and resultCoupon handles the response.
	 */
	public void getCoupon() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(UseCouponActivity.this));
		map.put("pageSize", "1000");
		map.put("pageIndex", "1");
		CommonNetHelper netHelper = new CommonNetHelper(
				UseCouponActivity.this, getString(R.string.mycoupon_url), map,
				new CouponBean(), new CommonNetHelper.SuccessListener() {
					public void success(Object result) {
						resultCoupon((CouponBean) result);
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * Only coupons with state "0" are added to couponList; for example, states 0, 1, 0, 2, 0 put
	 * three coupons in the list and show coupon_ll, while none with state 0 hides it. setCoupon
	 * runs only when the response holds at least one coupon, and a result other than "0" shows the
	 * server message instead.
	 */
	public void resultCoupon(CouponBean result) {
		if (result != null) {
			if ("0".equals(result.getResult())) {
				if (result.getCouponList() != null
						&& result.getCouponList().length > 0) {
					for (int i = 0; i < result.getCouponList().length; i++) {
						if ("0".equals(result.getCouponList()[i]
								.getCouponState())) {
							couponList.add(result.getCouponList()[i]);
						}
					}
					setCoupon();
					useCouponListAdapter = new UseCouponListAdapter(
							UseCouponActivity.this);
					useCouponListAdapter.setCouponList(couponList);
					// The adapter is told the code the cart came with, not any code typed on this
					// screen.
					useCouponListAdapter.setCouponCode(couponCode1);
					coupon_list.setAdapter(useCouponListAdapter);
					if (couponList.size() > 0) {
						coupon_ll.setVisibility(View.VISIBLE);
					} else {
						coupon_ll.setVisibility(View.GONE);
					}
				} else {
					coupon_ll.setVisibility(View.GONE);
				}
			} else {
				showSimpleAlertDialog(result.getMessage());
			}
		}
	}

	/**
	 * Handles the responses of both useCoupon and cancelCoupon and ignores anything that is not a
	 * ShoppingCarBean. A success message of "cancelCoupon" returns the cart at once; any other
	 * success first shows the exchange-only notice and returns the cart when its button is
	 * pressed.
	 */
	private void cancelUseCouponResult(Object obj) {
		if (obj instanceof ShoppingCarBean) {
			final ShoppingCarBean shoppingCarBean = (ShoppingCarBean) obj;
			if (!"0".equals(shoppingCarBean.getResult())) {
				showSimpleAlertDialog(shoppingCarBean.getMessage());
			} else {
				if (shoppingCarBean.getMessage().equals("cancelCoupon")) {
					Intent intent = new Intent(mContext,
							NewShoppingCarActivity.class);
					intent.putExtra("shoppingCarBean", shoppingCarBean);
					setResult(600, intent);
					finish();
				} else {
					Utils.showDialogNoConfirmClick(UseCouponActivity.this,
							"使用了本优惠券的订单，仅提供换货服务，不可退货",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(mContext,
											NewShoppingCarActivity.class);
									intent.putExtra("shoppingCarBean",
											shoppingCarBean);
									setResult(600, intent);
									finish();
									
								}
							});
				}
			}

		}
	}

	/**
	 * Two-step replace: posts couponCode1 to the cancel endpoint, and only if that answers "0"
	 * calls useCoupon with newCouponCode. The cancel response is not passed to
	 * cancelUseCouponResult, so the screen stays open until the apply response arrives; if the
	 * cancel fails, the server message is shown and nothing is applied.
	 */
	public void updateCoupone(final String newCouponCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(UseCouponActivity.this));
		map.put("quoteId", ShoppingCarState.getQuoteId(UseCouponActivity.this));
		map.put("couponCode", couponCode1);
		CommonNetHelper netHelper = new CommonNetHelper(
				UseCouponActivity.this,
				getString(R.string.cancelCoupon_url), map,
				new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {
					public void success(Object result) {
						if (result instanceof ShoppingCarBean) {
							final ShoppingCarBean shoppingCarBean = (ShoppingCarBean) result;
							if (!"0".equals(shoppingCarBean.getResult())) {
								showSimpleAlertDialog(shoppingCarBean.getMessage());
							} else {
								useCoupon(newCouponCode);
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * The parameter shadows the field of the same name, so the argument is what gets sent and the
	 * field keeps the cart's original code.
	 */
	public void useCoupon(String couponCode1) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(UseCouponActivity.this));
		map.put("quoteId", ShoppingCarState.getQuoteId(UseCouponActivity.this));
		map.put("couponCode", couponCode1);
		CommonNetHelper netHelper = new CommonNetHelper(
				UseCouponActivity.this,
				getString(R.string.updateCoupon_url), map,
				new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {
					public void success(Object result) {
						cancelUseCouponResult(result);
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * Uses the same endpoint as the first step of updateCoupone, but its response goes to
	 * cancelUseCouponResult, which closes the screen on success.
	 */
	public void cancelCoupon(String couponCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(UseCouponActivity.this));
		map.put("quoteId", ShoppingCarState.getQuoteId(UseCouponActivity.this));
		map.put("couponCode", couponCode);
		CommonNetHelper netHelper = new CommonNetHelper(
				UseCouponActivity.this,
				getString(R.string.cancelCoupon_url), map,
				new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {
					public void success(Object result) {
						cancelUseCouponResult(result);
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * With an applied coupon the edit box is hidden and the code and price are shown, e.g. code
	 * "AB12" with price "20" reads "AB12   20元" and with "85%" reads "AB12   85%", and the button
	 * turns into a grey cancel button.
	 */
	public void setCoupon() {
		if (use_state) {
			coupon_num_edit.setVisibility(View.GONE);
			coupon_num_text.setVisibility(View.VISIBLE);
			if (couponPrice != null && couponPrice.contains("%")) {
				coupon_num_text.setText(couponCode + "   " + couponPrice);
			} else {
				coupon_num_text.setText(couponCode + "   " + couponPrice + "元");
			}
			confirm_use_btn.setText("取消使用");
			confirm_use_btn.setTextColor(getResources().getColor(
					R.color.darkgray));
			confirm_use_btn
					.setBackgroundResource(R.drawable.btn_common_grey_selector);
		} else {
			coupon_num_edit.setVisibility(View.VISIBLE);
			coupon_num_text.setVisibility(View.GONE);
			confirm_use_btn.setText("确定使用");
			confirm_use_btn.setTextColor(getResources().getColor(R.color.white));
			confirm_use_btn
					.setBackgroundResource(R.drawable.btn_addshopcart_selector);
		}
	}

}
