/*
 * Shows a product detail web page whose address comes from the "url" extra. The page is scaled to
 * fit the screen width. Links open inside the same WebView. onClick maps the four bottom buttons
 * to back, forward, reload and close. The hardware back key walks web history first.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 商品详情网页（Intent 的 "url"），底部有后退、前进、刷新、关闭
 */
public class ProductDetailsWebActivity extends TommyBaseActivity implements View.OnClickListener {

	private WebView webView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private ImageView refreshImg;
	private ImageView colseImg;
	private TextView titleText;

	@Override
	protected String screenName() {
		return "商品详情";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_prodetweb;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		webView = (WebView) findViewById(R.id.webView);
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		rightBtn = (ImageView) findViewById(R.id.rightBtn);
		refreshImg = (ImageView) findViewById(R.id.refreshImg);
		colseImg = (ImageView) findViewById(R.id.colseImg);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		// Wide viewport plus overview mode lays the page out at its own viewport width and zooms
		// out so it fits the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		// 链接在本页打开
		webView.setWebViewClient(new WebViewClient());
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		refreshImg.setOnClickListener(this);
		colseImg.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		hideBottomLayout();
		String url = getIntent().getStringExtra("url");
		// With no url extra, nothing is loaded and the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back and forward buttons do nothing when there is no history in that direction.
		case R.id.leftBtn:// 后退
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.rightBtn:// 前进
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.refreshImg:// 刷新
			webView.reload();
			break;
		case R.id.colseImg:// 关闭
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while there is web history. Otherwise super handles it,
		// which by default finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
