/*
 * Shows a payment web page whose address comes in through the Intent. The title comes from
 * paymentName if it has text, otherwise from screenName. The toolbar back button and the hardware
 * back key both go through back(). back() first walks the page's web history and leaves the
 * activity only when there is no history left. On leaving with pageType 1, it opens the payment
 * result screen before finishing.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.tools.TommyTools;

/**
 * 付款页：支付宝、微信以外的支付方式（如信用卡）在网页中完成付款（Intent 的 "payUrl"）。
 * pageType 1 来自下单成功页，离开时进入支付结果页（按订单号查询订单状态）；0 来自订单详情，离开时返回。
 */
public class PayActivity extends TommyBaseActivity {

	private WebView pay;
	private RelativeLayout leftBtn;
	private TextView titleText;
	private int pageType = 0;

	@Override
	protected String screenName() {
		return "付款";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.pay_layout;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		pay = (WebView) findViewById(R.id.pay);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		pay.getSettings().setJavaScriptEnabled(true);
		pay.getSettings().setAllowFileAccess(false);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		// 付款网页的跳转都在本页打开
		pay.setWebViewClient(new WebViewClient());
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		hideBottomLayout();
		// Defaults to 0 when the extra is missing, so back() then just finishes.
		pageType = getIntent().getIntExtra("pageType", 0);
		String paymentName = getIntent().getStringExtra("paymentName");
		titleText.setText(TommyTools.hasText(paymentName) ? paymentName : screenName());
		String payUrl = getIntent().getStringExtra("payUrl");
		// Without a payUrl the WebView stays blank and the first back leaves the page.
		if (TommyTools.hasText(payUrl)) {
			pay.loadUrl(payUrl);
		}
	}

	/**
	 * 网页能后退时后退，否则离开付款页
	 */
	private void back() {
		// Example: after the start page and two more pages, the first two presses step back
		// through the pages and the third press leaves.
		if (pay.canGoBack()) {
			pay.goBack();
			return;
		}
		if (pageType == 1) {
			Intent intent = new Intent(this, PaySuccessActivity.class);
			// The three order extras are copied unchanged from this activity's Intent and are null
			// if the caller did not supply them.
			intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
			intent.putExtra("orderPrice", getIntent().getStringExtra("orderPrice"));
			intent.putExtra("summyAmount", getIntent().getStringExtra("summyAmount"));
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key is handled here. Repeat events go to super, so back()
		// runs once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
