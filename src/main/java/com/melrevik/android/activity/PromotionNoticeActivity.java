/*
 * Shows the promotion notices that the cart passed in and routes the user onward from there.
 * process reads the notices and the "is" flag from the Intent and shows only the rows whose notice
 * has text. onClick opens the category, gift-list or exclusive-list screen, or simply finishes.
 * toSettle checks the flag and the login state, fetches the user's addresses, and opens either the
 * new-address screen or the settlement centre with the chosen default address.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.AddressListBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;

import java.util.HashMap;

/**
 * 去结算前的优惠提示：促销、换购、赠品、专享换购的提示（由购物车传入），
 * 可以继续购物、去换购/专享商品列表、返回购物车或继续去结算
 */
public class PromotionNoticeActivity extends TommyBaseActivity implements View.OnClickListener {

	private RelativeLayout leftBtn;
	private TextView titleText;
	/** 购物车是否可以结算，"1" 为可以 */
	private String is;

	@Override
	protected String screenName() {
		return "优惠提示";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_promotionnotice;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		findViewById(R.id.shopingBtn).setOnClickListener(this);
		findViewById(R.id.giftlistBtn).setOnClickListener(this);
		findViewById(R.id.freeProductBtn).setOnClickListener(this);
		findViewById(R.id.superExchlistBtn).setOnClickListener(this);
		findViewById(R.id.backshopcar_btn).setOnClickListener(this);
		findViewById(R.id.settleAccountsBtn).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		hideBottomLayout();
		Intent intent = getIntent();
		is = intent.getStringExtra("is");
		// Each row is shown only when its extra has text. For example, a missing giftNotice hides
		// freeProductLayout.
		showNotice(R.id.shopingLayout, R.id.promotionNotice, intent.getStringExtra("promotionNotice"));
		showNotice(R.id.giftlistLayout, R.id.staticNotice, intent.getStringExtra("staticNotice"));
		showNotice(R.id.freeProductLayout, R.id.giftNoticeText, intent.getStringExtra("giftNotice"));
		// 专享换购只对已激活的用户显示
		showNotice(R.id.superExchLayout, R.id.superExchMsg,
				"1".equals(intent.getStringExtra("isActived")) ? intent.getStringExtra("superExchMsg") : null);
	}

	/**
	 * 有提示时显示该栏，否则隐藏
	 */
	private void showNotice(int layoutId, int textId, String notice) {
		// A null or empty notice hides the whole row, including its button.
		if (TommyTools.hasText(notice)) {
			((TextView) findViewById(textId)).setText(notice);
			findViewById(layoutId).setVisibility(View.VISIBLE);
		} else {
			findViewById(layoutId).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.shopingBtn:// 继续购物
			startActivity(new Intent(this, ProductCategoryActivity.class));
			// This page finishes after starting the next screen, so it is not on the back stack to
			// return to.
			finish();
			break;
		case R.id.giftlistBtn:// 换购商品
		case R.id.superExchlistBtn:// 专享商品
			intent = new Intent(this, GiftProductListActivity.class);
			intent.putExtra("is", is);
			// The same list screen serves both buttons, with type 0 for the gift list and 3 for
			// the exclusive list. The "is" flag is forwarded unchanged.
			intent.putExtra("type", v.getId() == R.id.giftlistBtn ? 0 : 3);
			startActivity(intent);
			finish();
			break;
		case R.id.left_btn:
		case R.id.freeProductBtn:// 赠品在购物车中选择
		case R.id.backshopcar_btn:
			finish();
			break;
		case R.id.settleAccountsBtn:
			toSettle();
			break;
		default:
			break;
		}
	}

	/**
	 * 去结算（与购物车相同）：已登录时取默认收货地址进入结算中心，没有地址先新建；未登录先登录
	 */
	private void toSettle() {
		// Settlement is allowed only when "is" is exactly "1". A null or any other value shows the
		// alert.
		if (!"1".equals(is)) {
			showSimpleAlertDialog("无法去结算!");
			return;
		}
		if (!LoginState.isLogin(this)) {
			startActivity(new Intent(this, SettlementLoginActivity.class));
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(this));
		// One request for page 1 with page size 100, so only the first 100 addresses are looked
		// at.
		map.put("pageSize", "100");
		map.put("pageIndex", "1");
		requestNetData(new CommonNetHelper(this, "myAddress/index", map, new AddressListBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						// A result of any other type, including null, is ignored.
						if (!(obj instanceof AddressListBean)) {
							return;
						}
						AddressListBean.Address[] addresses = ((AddressListBean) obj).getAddressList();
						// When there is no address at all, the user goes to create one, with
						// pageType 2.
						if (addresses == null || addresses.length < 1) {
							Intent intent = new Intent(PromotionNoticeActivity.this, NewAddressActivity.class);
							intent.putExtra("pageType", 2);
							startActivity(intent);
							return;
						}
						AddressListBean.Address defaultAddress = addresses[0];
						// The last address marked "1" wins, and if none is marked the first one is
						// used. Example: three addresses where only the second is default gives
						// the second; none marked gives the first.
						for (int i = 0; i < addresses.length; i++) {
							if ("1".equals(addresses[i].getIsDefault())) {
								defaultAddress = addresses[i];
							}
						}
						Intent intent = new Intent(PromotionNoticeActivity.this, SettlementCentreActivity.class);
						intent.putExtra("defaultAddress", defaultAddress);
						startActivity(intent);
					}
				}, true));
	}
}
