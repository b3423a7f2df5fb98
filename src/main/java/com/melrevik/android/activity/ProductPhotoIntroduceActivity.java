/*
 * Shows a static explanation page titled with its screen name; its only control, the left header
 * button, closes it, and process has nothing to load.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

public class ProductPhotoIntroduceActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private RelativeLayout leftBtn;
	private TextView titleText;

	@Override
	protected String screenName() {
		return "晒单说明";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_product_photo_intro;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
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
		// Any click other than left_btn falls through to default and is ignored.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
