/*
 * Opens the fixed online service page in a WebView, with JavaScript on and file access off. Links
 * stay inside the page. The toolbar button finishes the activity, while the hardware back key
 * walks web history first.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 在线客服：客服对话框中“在线客服”打开的网页
 */
public class ServiceActivity extends TommyBaseActivity {

	/** 在线客服页面地址（与用户协议页同一站点） */
	private static final String SERVICE_URL = "http://m.shop.example/index.php/more/service?type=app";

	private WebView webView;
	private RelativeLayout leftBtn;
	private TextView titleText;

	@Override
	protected String screenName() {
		return "在线客服";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_service;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		webView = (WebView) findViewById(R.id.webView);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		// 链接在本页打开
		webView.setWebViewClient(new WebViewClient());
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		hideBottomLayout();
		// The address is always the constant above; no Intent extras are read.
		webView.loadUrl(SERVICE_URL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while there is history. Otherwise super handles it and the
		// activity closes by default.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
