/*
 * Screen that shows the app's installed version name under a titled header whose back button
 * closes it. It overrides the base activity's hooks for the title, layout, views and listeners,
 * and fills in the version in process.
 */
package com.melrevik.android.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 关于：显示当前版本号
 */
public class AboutActivity extends TommyBaseActivity {

	private RelativeLayout leftBtn;
	private TextView titleText;
	private TextView version_text;

	@Override
	protected String screenName() {
		return "关于";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_about;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		version_text = (TextView) findViewById(R.id.version_text);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		try {
			// Looks up this app's own package info; if the lookup fails, the text keeps the value
			// from the layout.
			version_text.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
