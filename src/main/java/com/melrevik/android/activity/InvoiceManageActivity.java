/*
 * Invoice menu with three entries (apply, completed invoices, invoice policy) and a back button in
 * the title bar. The completed entry and its divider are shown only for a logged-in user, checked
 * once in process. onClick maps each entry to its screen, with apply leading to different screens
 * depending on login, and starts an intent only when one was built.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.common.LoginState;

/**
 * 发票管理
 * 
 */
public class InvoiceManageActivity extends TommyBaseActivity implements
		View.OnClickListener {
	/**
	 * 申请发票
	 */
	private LinearLayout applyInvoice_lay;
	/**
	 * 发票完成
	 */
	private LinearLayout invoiceComplete_lay;
	/**
	 * 最新发票制度
	 */
	private LinearLayout invoiceSystem_lay;
	/**
	 * 标题栏左上角的按钮
	 */
	private RelativeLayout leftBtn;
	/**
	 * 标题栏中间的标题
	 */
	private TextView titleText;
	
	/**
	 * 分割线
	 */
	private ImageView line;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_invoicemanage;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		applyInvoice_lay = (LinearLayout) findViewById(R.id.applyInvoice_lay);
		invoiceComplete_lay = (LinearLayout) findViewById(R.id.invoiceComplete_lay);
		invoiceSystem_lay = (LinearLayout) findViewById(R.id.invoiceSystem_lay);
		leftBtn=(RelativeLayout) findViewById(R.id.left_btn);
		titleText=(TextView) findViewById(R.id.title_text);
		line=(ImageView) findViewById(R.id.line);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		applyInvoice_lay.setOnClickListener(this);
		invoiceComplete_lay.setOnClickListener(this);
		invoiceSystem_lay.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// The title comes from screenName, the same string used to name this screen.
		titleText.setText(screenName());
		//没有登录状态下，将发票完成这个布局隐藏
		if (LoginState.isLogin(this)) {
			invoiceComplete_lay.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else {
			invoiceComplete_lay.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
    
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {                
		case R.id.applyInvoice_lay://申请发票
			// Logged-in users open CanOpenInvoiceActivity; guests open NewApplyInvoiceActivity
			// instead.
			if(LoginState.isLogin(this)){
				intent = new Intent(this, CanOpenInvoiceActivity.class);
			}else{
				intent = new Intent(this, NewApplyInvoiceActivity.class);
			}
			
			break;
		case R.id.invoiceComplete_lay://发票完成
			intent = new Intent(this, InvoiceOrderListActivity.class);
			break;
		case R.id.invoiceSystem_lay://最新发票制度
			intent = new Intent(this, InvoiceSystemActivity.class);
			break;
		case R.id.left_btn://标题栏左上角的按钮
			// finish leaves intent null, so the check below starts nothing.
			finish();
			break;
		default:
			break;
		}
		// Unknown ids also leave intent null and are ignored.
		if (intent != null) {
			startActivity(intent);
		}

	}

	@Override
	protected String screenName() {
		return "发票管理";
	}

}
