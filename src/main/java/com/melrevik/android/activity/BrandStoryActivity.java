/*
 * Shows brand-story pages in a WebView behind four tab buttons. process requests the page list,
 * and getBrandStory stores the returned BrandInfo array and loads the first entry. Each tab
 * highlights itself through changeTab and loads its entry's URL with "&sourcetype=1" appended.
 * Tabs tapped before the list arrives, or beyond its length, only change the highlight.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.BrandStoryBean;
import com.melrevik.android.nethelper.BrandStoryHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;

public class BrandStoryActivity extends TommyBaseActivity implements View.OnClickListener{

	@Override
	protected String screenName() {
		return "品牌故事";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_brandstory;
	}
	private WebView webView;
	private RelativeLayout leftBtn;
	private RelativeLayout company_intro_btn;
	private RelativeLayout brand_btn;
	private RelativeLayout store_btn;
	private RelativeLayout history_btn;
	private TextView titleText;
	private TextView company_intro_text;
	private TextView brand_text;
	private TextView store_text;
	private TextView history_text;
	/**
	 * Stays null until getBrandStory receives a non-empty list; every tab checks it before
	 * loading.
	 */
	private BrandStoryBean.BrandInfo[] brandInfo;
	@Override
	protected void initPageView() {
		super.initPageView();
		webView = (WebView) findViewById(R.id.webView);
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		company_intro_btn = (RelativeLayout) findViewById(R.id.company_intro_btn);
		company_intro_text = (TextView) findViewById(R.id.company_intro_text);
		brand_btn = (RelativeLayout) findViewById(R.id.brand_btn);
		brand_text = (TextView) findViewById(R.id.brand_text);
		store_btn = (RelativeLayout) findViewById(R.id.store_btn);
		store_text = (TextView) findViewById(R.id.store_text);
		history_btn = (RelativeLayout) findViewById(R.id.history_btn);
		history_text = (TextView) findViewById(R.id.history_text);
		this.titleText.setText(screenName());
		// The first tab starts selected to match the page getBrandStory loads first.
		company_intro_btn.setSelected(true);
		// 启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);  
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		company_intro_btn.setOnClickListener(this);
		brand_btn.setOnClickListener(this);
		store_btn.setOnClickListener(this);
		history_btn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		BrandStoryHelper storyhHelper = new BrandStoryHelper(NetHeaderHelper.getInstance(), this);
		this.requestNetData(storyhHelper);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.company_intro_btn:
				changeTab(1);
				// Each tab loads only if the array reaches its index: tab n needs length at least
				// n and uses entry n - 1.
				if(brandInfo!=null&&brandInfo.length>=1){
					webView.loadUrl(brandInfo[0].getBrandUrl()+"&sourcetype=1");
				}
				break;
			case R.id.brand_btn:
				changeTab(2);
				if(brandInfo!=null&&brandInfo.length>=2){
				webView.loadUrl(brandInfo[1].getBrandUrl()+"&sourcetype=1");
				}
				break;
			case R.id.store_btn:
				changeTab(3);
				if(brandInfo!=null&&brandInfo.length>=3){
				webView.loadUrl(brandInfo[2].getBrandUrl()+"&sourcetype=1");
				}
				break;
			case R.id.history_btn:	
				changeTab(4);
				if(brandInfo!=null&&brandInfo.length>=4){
				webView.loadUrl(brandInfo[3].getBrandUrl()+"&sourcetype=1");
				}
				break;
			case R.id.left_btn:
				finish();
			break;
		}
		
	}
	
	/**
	 * Resets all four tabs to unselected with deongaree text, then highlights pos in white. A pos
	 * outside 1 to 4 leaves every tab unselected.
	 */
	public void changeTab(int pos){
		company_intro_btn.setSelected(false);
		brand_btn.setSelected(false);
		store_btn.setSelected(false);
		history_btn.setSelected(false);
		
		company_intro_text.setTextColor(this.getResources().getColor(R.color.deongaree));
		brand_text.setTextColor(this.getResources().getColor(R.color.deongaree));
		store_text.setTextColor(this.getResources().getColor(R.color.deongaree));
		history_text.setTextColor(this.getResources().getColor(R.color.deongaree));
		switch(pos){
			case 1:
				company_intro_text.setTextColor(this.getResources().getColor(R.color.white));
				company_intro_btn.setSelected(true);
			break;
			case 2:
				brand_text.setTextColor(this.getResources().getColor(R.color.white));
				brand_btn.setSelected(true);
				break;
			case 3:
				store_text.setTextColor(this.getResources().getColor(R.color.white));
				store_btn.setSelected(true);
				break;
			case 4:
				history_text.setTextColor(this.getResources().getColor(R.color.white));
				history_btn.setSelected(true);
				break;
		}
			
		
	}
	
	/**
	 * 返回品牌故事
	 * @param bean
	 */
	public void getBrandStory(BrandStoryBean bean){
		// An empty or missing list leaves brandInfo unchanged. The first page loads automatically
		// only when more than one entry arrives, so a single entry shows nothing until its tab is
		// tapped.
		if(bean!=null&&bean.getBrandInfo()!=null&&bean.getBrandInfo().length>0){
			brandInfo = bean.getBrandInfo();
			if(brandInfo.length>1){
				webView.loadUrl(brandInfo[0].getBrandUrl()+"&sourcetype=1");
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
