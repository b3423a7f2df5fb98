/*
 * Hosts a web page in a WebView and turns links inside it into app navigation. process reads the
 * url, title and share fields from the launching intent or its data URI and loads the page. The
 * WebViewClient passes every clicked link through urlParser and then opens a product screen, shows
 * the share dialog or loads the link itself. The share fields are used by both the link handler
 * and the top-right share button, and back navigation walks the WebView history before finishing.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.common.ShareCommon;
import com.melrevik.android.tools.TommyTools;
import com.lanvevan.android.tools.ykLog;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 功能：专题页
 */
public class LandingPageActivity extends TommyBaseActivity {

	private WebView webView;

	private ImageView right_img;
	private LandingPageActivity mContext;
	private String url;
	String shareContent, shareImageUrl, shareUrl, title,IsshareUrl;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_landingpage;
	}

	@Override
	protected String screenName() {
		return "Landing_page";
	}

	@Override
	protected void initPageView() {
		super.initPageView();

		webView = (WebView) findViewById(R.id.webView);

		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setBackgroundResource(R.drawable.topbar_share);

		findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
		mContext = this;
		initWebView();
	}

	private void initWebView() {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the loading dialog that process opens before loadUrl; it fires for every
				// finished page, including later navigations.
				dismissLoadingDialog();
			}

			// 点击url，跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ykLog.e("landing", url);
				// openapp: 跳转商品详情或商品列表；http: 预览商品或弹出分享；其余在本页打开
				HashMap<String, String> map = urlParser(url);
				if ("openapp:".equals(map.get("prefix"))) {
					if ("productDetails".equals(map
							.get("type"))) {
						// 出現詳情
						Intent i = new Intent(LandingPageActivity.this,
								ProductDetailsActivity.class);
						i.putExtra("productId", map.get("id"));
						startActivity(i);

					} else if ("productList"
							.equals(map.get("type"))) {
						// 商品列表

						if (((TextView) findViewById(R.id.title_text))
								.getText().equals("特惠")
								&& "31".equals(map.get("id"))) {
							Intent i = new Intent(LandingPageActivity.this,
									ProductListActivity2.class);
							i.putExtra(map.get("params"), map.get("id"));
							i.putExtra("title", map.get("title"));
							i.putExtra("pageType", 1);
							startActivity(i);
						} else {
							Intent i = new Intent(LandingPageActivity.this,
									ProductListActivity.class);
							i.putExtra(map.get("params"), map.get("id"));
							i.putExtra("title", map.get("title"));
							i.putExtra("pageType", 1);
							startActivity(i);
						}

					} else if ("web".equals(map.get("type"))) {
						// 跳转网页
						String target = map.get("id");
						// The id value of a web link is URL-decoded and loaded as the target;
						// without an id, the original link is loaded.
						view.loadUrl(target != null ? URLDecoder.decode(target) : url);
					} else {
						view.loadUrl(url);
					}
				} else if ("http:".equals(map.get("prefix"))) {
					if ("detail"
							.equals(map.get("type"))) {
						Intent i = new Intent(LandingPageActivity.this,
								ProductDetailsActivity.class);
						i.putExtra("productId", map.get("id"));
						i.putExtra("colorName", map.get("title"));
						startActivity(i);
					} else if(url.equals(shareUrl)){
						Bundle b = new Bundle();
						b.putString("shareContent", shareContent);
						b.putString("shareImg", shareImageUrl);
						b.putString("shareUrl", IsshareUrl);
						if((((TextView) findViewById(R.id.title_text)).getText().equals("Tommy推荐"))){
							ShareCommon.getInstance().showDialog(
									LandingPageActivity.this,
									b,
									2,IsshareUrl, 2,shareContent);
						}else{
							ShareCommon.getInstance().showDialog(
									LandingPageActivity.this,
									b,
									2,shareUrl, 2,shareContent);
						}
					} else {
						// 跳转网页
						view.loadUrl(url);
					}
				} else {
					// 跳转网页
					view.loadUrl(url);
				}

				// Returning true stops the WebView from loading the link itself, which is why
				// every plain branch calls loadUrl explicitly.
				return true;
			}
		});

		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back through page history first and closes the screen only when no history
				// is left; onKeyDown applies the same rule to the hardware back key.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Shares the same fields a matching link does; shareContent, shareImageUrl and
				// shareUrl stay null if the intent lacked them.
				Bundle b = new Bundle();
				b.putString("shareContent", shareContent);
				b.putString("shareImg", shareImageUrl);
				if(((TextView) findViewById(R.id.title_text)).getText().equals("Tommy推荐")){
					b.putString("shareUrl", IsshareUrl);
					ShareCommon.getInstance().showDialog(LandingPageActivity.this,
							b, 2, IsshareUrl,2,
							shareContent);
				}else{
					b.putString("shareUrl", shareUrl);
					ShareCommon.getInstance().showDialog(LandingPageActivity.this,
							b, 2, shareUrl,2,
							shareContent);
				}
			}
		});
	}

	@Override
	protected void process(Bundle arg0) {
		hideBottomLayout();
		String titleStr = "";
		if (getIntent() != null) {
			url = getIntent().getStringExtra("url");
			shareContent = getIntent().getStringExtra("shareContent");
			shareImageUrl = getIntent().getStringExtra("shareImageUrl");
			shareUrl = getIntent().getStringExtra("shareUrl");
			titleStr = getIntent().getStringExtra("titleStr");
		}

		// A non-empty data URI overrides the url and title taken from the extras, using the url
		// and title keys returned by TommyTools.getUrlMsg.
		String data = getIntent().getDataString();
		if (TommyTools.hasText(data)) {
			HashMap<String, String> map = TommyTools.getUrlMsg(data);
			url = map.get("url");
			titleStr = map.get("title");
		}

		if (TommyTools.hasText(titleStr)) {
			((TextView) findViewById(R.id.title_text)).setText(titleStr);
		} else {
			((TextView) findViewById(R.id.title_text)).setText(screenName());
		}
		if(((TextView) findViewById(R.id.title_text)).getText().equals("Tommy推荐")){
			// Example: shareUrl "s" with user 7 and phone p becomes "s?userShare=7&phone=p". This
			// check reads the title set just above, so it must come after it.
			IsshareUrl =shareUrl+"?userShare="+LoginState.getUserId(mContext)+"&phone="+LoginState.getUserPhone(LandingPageActivity.this);
		}
		if (TommyTools.hasText(url)) {
			ykLog.e("Log", "url:" + url);
			showLoadingDialog("请稍候...");
			// The loaded address always gets "?type=app" appended, and the loading dialog shown
			// first is cleared by onPageFinished.
			webView.loadUrl(url + "?type=app");
		}
	}

	public HashMap<String, String> urlParser(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (TommyTools.hasText(url)) {
			String[] t = url.split("[//]");
			if (t != null && t.length > 2) {
				map.put("prefix", t[0]);
				String[] temp = url.split("[?]");
				if (temp != null && temp.length > 1) {
					String[] a = temp[0].split("[//]");
					if (a != null && a.length > 2) {
						map.put("type", a[a.length - 1]);
					}

					// Only the first two query pairs are read: the first gives params and id, and
					// the second's value becomes the decoded title; later pairs are ignored.
					String[] t2 = temp[1].split("[&]");
					if (t2 != null && t2.length > 0) {
						String[] t3 = t2[0].split("[=]");
						if (t3 != null && t3.length > 1) {
							map.put("params", t3[0]);
							map.put("id", t3[1]);
						}
					}

					if (t2 != null && t2.length > 1) {
						String[] t3 = t2[1].split("[=]");
						if (t3 != null && t3.length > 1) {
							map.put("title",
									URLDecoder.decode(t3[1]));
						}
					}

				}
			}
		}
		return map;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
