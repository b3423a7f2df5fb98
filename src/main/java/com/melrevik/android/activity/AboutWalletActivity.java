/*
 * Shows a fixed about screen through the TommyBaseActivity hooks. The layout comes from
 * initPageLayoutID, and process copies screenName into the title view. The only listener, on the
 * left header button, closes the screen.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

public class AboutWalletActivity extends TommyBaseActivity implements View.OnClickListener {

	@Override
	protected String screenName() {
		return "关于钱包";
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(this.screenName());
	}

	@Override
	protected void initPageView() {
		super.initPageView();
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		
		RelativeLayout leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_aboutwallet;
	}

}
