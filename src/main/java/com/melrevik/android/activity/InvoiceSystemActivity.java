/*
 * Static invoice-policy screen: it only inflates its layout, sets the title from screenName in
 * process, and closes itself when the left button is tapped.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrevik.android.R;

//发票制度页面
public class InvoiceSystemActivity extends TommyBaseActivity {

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_invoicesystem;
	}

	@Override
	protected String screenName() {
		return "发票制度";
	}

	@Override
	protected void initPageView() {
		super.initPageView();
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		// The left button is looked up locally because only this listener uses it.
		View leftBtn = findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle arg0) {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
