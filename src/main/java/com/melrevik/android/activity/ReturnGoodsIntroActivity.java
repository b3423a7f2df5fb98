/*
 * Shows a fixed information screen: its title text comes from screenName(), and the left button
 * closes the activity. initPageViewListener relies on initPageView having run first, because it
 * uses the two views found there. process does nothing.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

public class ReturnGoodsIntroActivity extends TommyBaseActivity implements View.OnClickListener{

	private RelativeLayout leftBtn;
	private TextView titleText;
	
	@Override
	protected String screenName() {
		return "退换货说明";
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_return_goods_intro;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		
		titleText.setText(screenName());
		
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		// Only the left button is given this listener, so every other id falls through to the
		// empty default branch.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
