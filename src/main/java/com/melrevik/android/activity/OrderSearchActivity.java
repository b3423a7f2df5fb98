/*
 * Takes an order number typed by the user and opens the order details screen for it; the back
 * button closes this screen.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.tools.Utils;

public class OrderSearchActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private EditText order_input;
	private Button search_btn;

	private RelativeLayout leftBtn;
	private TextView titleText;

	@Override
	protected String screenName() {
		return "订单查询";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_ordersearch;
	}

	@Override
	protected void initPageView() {
		super.initPageView();

		order_input = (EditText) findViewById(R.id.order_input);
		search_btn = (Button) findViewById(R.id.search_btn);

		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		search_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_btn:
			String str_order = order_input.getText().toString();

			// An empty field shows a prompt asking for an order number instead of navigating. The
			// text is not trimmed, so input of only spaces passes this check.
			if (str_order == null || "".equals(str_order)) {
				Utils.showDialog(this, "请输入订单号");
			} else {
				Intent intent = new Intent(this, OrderDetailsActivity.class);
				// The typed text goes unchanged as the "orderId" extra, the same key
				// OrderReturnGoodsActivity reads for its order id.
				intent.putExtra("orderId", str_order);
				this.startActivity(intent);
			}
			break;
		case R.id.left_btn:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
