/*
 * Shows the user agreement by loading a fixed web page into a WebView, with a close button that
 * finishes the screen.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melrevik.android.R;

public class UserAgreeActivity extends TommyBaseActivity {

	private WebView webview;
	private ImageView close_btn;
	
	@Override
	protected String screenName() {
		return "用户协议";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.useragree;
	}
	
	@Override
	protected void initPageView() {
		super.initPageView();
		webview  = (WebView) findViewById(R.id.webview);
		close_btn = (ImageView) findViewById(R.id.close_btn);
	}
	
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		String url = "http://m.shop.example/index.php/more/protocol?type=app";
		webview.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the inherited bottom layout stays hidden
		// when the user returns to this screen.
		hideBottomLayout();
	}
	
}
