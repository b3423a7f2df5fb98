/*
 * Shows a wallet summary: on process the activity requests wallet data through CommonNetHelper,
 * and the success callback stores the returned MyWalletBean and fills three amount labels. Clicks
 * on the rows open the record, withdraw-apply and about screens, and the back button finishes the
 * activity. The withdraw-apply screen is started for a result and receives the last loaded
 * cbAmount. When a started screen returns result code 101 or 102, the data is requested again so
 * the amounts refresh. The views found in initPageView must exist before the listeners are
 * attached and before requestSuccess writes to the labels.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.MyWalletBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;

import java.util.HashMap;

public class MyWalletActivity extends TommyBaseActivity implements View.OnClickListener {
	
	private LinearLayout content_layout;
	private TextView amount_total_text,cb_amount_text,withdraw_amount_text;
	
	private LinearLayout walletRecord_lay;
	private LinearLayout tixianRecord_lay;
	private LinearLayout tixianShenqing_lay;
	private LinearLayout guanyuQianbao_lay;
	
	private RelativeLayout leftBtn;
	private TextView titleText;
	
	private MyWalletBean myWalletBean;
	
	/**
	 * Starts empty, so the withdraw-apply screen gets "" if it is opened before a successful load;
	 * it changes only when the server result is "0".
	 */
	private String cbAmount = "";
	
	@Override
	protected String screenName() {
		return "我的钱包";
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mywallet;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		content_layout = (LinearLayout)findViewById(R.id.content_layout);
		amount_total_text = (TextView)findViewById(R.id.amount_total_text);
		cb_amount_text = (TextView)findViewById(R.id.cb_amount_text);
		withdraw_amount_text = (TextView)findViewById(R.id.withdraw_amount_text);
		
		walletRecord_lay = (LinearLayout)findViewById(R.id.walletRecord_lay);
		tixianRecord_lay = (LinearLayout)findViewById(R.id.tixianRecord_lay);
		tixianShenqing_lay = (LinearLayout)findViewById(R.id.tixianShenqing_lay);
		guanyuQianbao_lay = (LinearLayout)findViewById(R.id.guanyuQianbao_lay);
		
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(this.screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		walletRecord_lay.setOnClickListener(this);
		tixianRecord_lay.setOnClickListener(this);
		tixianShenqing_lay.setOnClickListener(this);
		guanyuQianbao_lay.setOnClickListener(this);
		
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		requestData();
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.walletRecord_lay:
			intent = new Intent(MyWalletActivity.this, WalletHistoryRecordActivity.class);
			// myWalletBean is still null if the request has not completed yet, and it is passed
			// along as it is.
			intent.putExtra("myWalletBean", myWalletBean);
			startActivity(intent);
			break;
		case R.id.tixianRecord_lay:
			intent = new Intent(MyWalletActivity.this, WithdrawRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.tixianShenqing_lay:
			intent = new Intent(MyWalletActivity.this, WithdrawApplyActivity.class);
			intent.putExtra("cbAmount", cbAmount);
			// Request code 100 is never checked on return; onActivityResult looks only at the
			// result code.
			startActivityForResult(intent, 100);
			break;
		case R.id.guanyuQianbao_lay:
			intent = new Intent(MyWalletActivity.this, AboutWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * Always asks for page 1 with size 15 for the logged-in user; the listener stores the parsed
	 * bean and then calls requestSuccess.
	 */
	public void requestData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));
		params.put("pageIndex", "1");
		params.put("pageSize", "15");
		CommonNetHelper netHelper = new CommonNetHelper(
				MyWalletActivity.this, 
				MyWalletActivity.this.getString(R.string.myWallet_url), 
				params, 
				new MyWalletBean(), 
				new CommonNetHelper.SuccessListener() {
					
					@Override
					public void success(Object o) {
						// The helper is given a new MyWalletBean as the type to parse into, and
						// this cast assumes the returned object has that type.
						myWalletBean = (MyWalletBean)o;
						requestSuccess();
					}
				}, true);
		
		requestNetData(netHelper);
	}
	
	public void requestSuccess(){
		if(myWalletBean != null){
			content_layout.setVisibility(View.VISIBLE);
			// Only result "0" fills the labels, each with the unit suffix appended; any other
			// result shows the bean's message in a dialog and leaves the old label text unchanged.
			if("0".equals(myWalletBean.getResult())){
			
				amount_total_text.setText(myWalletBean.getAmount_total() + "元");
				cb_amount_text.setText(myWalletBean.getCb_amount() + "元");
				withdraw_amount_text.setText(myWalletBean.getWithdraw_amount() + "元");
				
				cbAmount = myWalletBean.getCb_amount();
			}
			else{
				showSimpleAlertDialog(myWalletBean.getMessage());
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload runs for either of these result codes from any screen started by this activity,
		// whatever its request code.
		if(resultCode == 101 || resultCode == 102){
			requestData();
		}
	}
}
