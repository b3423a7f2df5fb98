/*
 * Shows a product's size chart and asks the server for a size suggestion based on height and
 * weight. process reads productId and the sizeHelp HTML from the launching intent and renders the
 * HTML in the WebView. onClick checks both inputs before sizeMatchPro posts productId, height and
 * weight. responseData then shows the server's message. A result of "0" opens a non-cancelable
 * dialog offering to return to the product or query again; any other result shows a plain alert.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.util.HashMap;

public class ProDetSizeAideActivity extends TommyBaseActivity implements View.OnClickListener{
	private RelativeLayout leftBtn;
	private TextView titleText,inquire_btn;
	private EditText height_input,weight_input;
	
	private String  productId,sizeHelp,height,weight;
	private WebView sizeWeb;
	
	@Override
	protected String screenName() {
		return "尺码助手";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_prodetsizeaide;
	}
	@Override
	protected void initPageView() {
		super.initPageView();
		height_input=(EditText) findViewById(R.id.height_input);
		weight_input=(EditText) findViewById(R.id.weight_input);
		
		inquire_btn = (TextView) findViewById(R.id.inquire_btn);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		sizeWeb=(WebView) findViewById(R.id.sizeWeb);

		// 启用JavaScript，关闭内置缩放控件
		sizeWeb.getSettings().setJavaScriptEnabled(true);
		sizeWeb.getSettings().setBuiltInZoomControls(false);

		// onPageFinished closes the loading dialog. shouldOverrideUrlLoading loads every clicked
		// link inside this WebView and returns true, so the link opens here rather than in another
		// app.
		sizeWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoadingDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		inquire_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}
	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		// Either extra may be null. With no sizeHelp the chart is hidden, and productId is put
		// into the request as it is. Relative links in the HTML resolve against about:blank.
		if(getIntent()!=null){
			productId  = getIntent().getStringExtra("productId");
			sizeHelp   = getIntent().getStringExtra("sizeHelp");
		}
		// The size chart is shown only when sizeHelp is present; otherwise the WebView is hidden.
		if(TommyTools.hasText(sizeHelp))
		sizeWeb.loadDataWithBaseURL("about:blank", sizeHelp, "text/html", "UTF-8", "");
		else{
			sizeWeb.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inquire_btn:
			Utils.hideSoftKeyboard(this, v);
			 // Only emptiness is checked, height first and then weight. The text is sent exactly
			 // as typed, with no numeric parsing.
			 height=height_input.getText().toString();
			 weight=weight_input.getText().toString();
			if(!TommyTools.hasText(height)){
				showSimpleAlertDialog("请输入身高!");
				return ;
			}
			else if(!TommyTools.hasText(weight)){
				showSimpleAlertDialog("请输入体重!");
				return ;
			}
			else{
				sizeMatchPro();
			}
			break;
		case R.id.left_btn:
			Utils.hideSoftKeyboard(this, v);
			finish();
			break;
			
		default:
			break;
		}
	}
	public void responseData(CommonBean commonBean) {
		if (commonBean != null) {
			// The dialog cannot be cancelled, so one of the two buttons must be chosen. The
			// positive button finishes this screen and returns to the caller; the negative button
			// only closes the dialog so new values can be entered.
			if ("0".equals(commonBean.getResult())) {//成功，弹出对话框
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setIcon(new BitmapDrawable());
                dialog.setTitle(R.string.dialog_title);
				dialog.setMessage(commonBean.getMessage());
                dialog.setCancelable(false);
				dialog.setPositiveButton("返回商品详情", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.setNegativeButton("重新查询", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else{
				showSimpleAlertDialog(commonBean.getMessage());
			}
		}
	}
	/**
	 * height and weight are the fields read in onClick, so this must run only after that check has
	 * filled them.
	 */
	public void sizeMatchPro(){
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params.put("height", height);
		params.put("weight", weight);
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.sizeMatchPro_url), params,
				new CommonBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						responseData((CommonBean) obj);
					}
				}, true);
		requestNetData(netHelper);

	}
	@Override
	protected void onResume() {
		super.onResume();
		hideBottomLayout();
	}
	
}
