/*
 * Withdrawal form that pays the full balance passed in by the caller out to a bank card. The
 * amount arrives as the "cbAmount" extra, and "0" swaps the form for a no-balance panel. The bank
 * name comes back from BankListActivity and the address from AddressDialog; the account, holder
 * and password are read from the edit fields only on submit. Submit checks the fields, verifies
 * the login password with the server through checkPassword, and only on success sends
 * withdrawRequest. After the user confirms the success message, result 102 goes back to the
 * caller.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.WheelBean;
import com.melrevik.android.common.AddressDialog;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.util.HashMap;

//申请提现
public class WithdrawApplyActivity extends TommyBaseActivity implements View.OnClickListener {

	private RelativeLayout leftBtn;
	private TextView titleText,withdrawAmountText,selectBankText,selectBank_text,bankAddressText,
	bankAddress_text,bankAccountText,bankReceiverText,passwordText;
	private EditText bankAccountEdit,bankReceiverEdit,passwordEdit;
	private LinearLayout selectBankBtn,bankAddressBtn;
	private TextView backBtn,submitBtn;
	/**
	 * bankName and bankAddress are set only by the pickers; bankAccount, bankReceiver and password
	 * are read from the edit fields at submit; cbAmount is the amount sent and is never edited
	 * here.
	 */
	private String cbAmount,bankName,bankAccount,bankReceiver,password,bankAddress;
	private TextView backWithdrawBtn;
	private RelativeLayout nobalanceRel;
	private ScrollView scrollView;
	/**
	 * Last address choice, handed to showCityDialog each time it opens and replaced by its result.
	 */
	private WheelBean bean;
	
	@Override
	protected String screenName() {
		return "提现申请";
	}

	@Override
	protected int initPageLayoutID() {
		
		return R.layout.activity_withdrawapply;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		withdrawAmountText = (TextView)findViewById(R.id.withdrawAmount_text);
		selectBankText = (TextView)findViewById(R.id.selectBank_Text);
		selectBank_text = (TextView)findViewById(R.id.selectBank_text);
		selectBankBtn = (LinearLayout)findViewById(R.id.selectBank_btn);
		bankAddressText = (TextView)findViewById(R.id.bankAddress_Text);
		bankAddressBtn = (LinearLayout)findViewById(R.id.bankAddress_btn);
		bankAddress_text = (TextView)findViewById(R.id.bankAddress_text);
		bankAccountText = (TextView)findViewById(R.id.bankAccount_text);
		bankAccountEdit = (EditText)findViewById(R.id.bankAccount_edit);
		bankReceiverText = (TextView)findViewById(R.id.bankReceiver_text);
		bankReceiverEdit = (EditText)findViewById(R.id.bankReceiver_edit);
		passwordText = (TextView)findViewById(R.id.password_text);
		passwordEdit = (EditText)findViewById(R.id.password_edit);
		backBtn = (TextView)findViewById(R.id.backBtn);
		submitBtn = (TextView)findViewById(R.id.submitBtn);
		nobalanceRel = (RelativeLayout)findViewById(R.id.nobalance_Rel);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		backWithdrawBtn = (TextView)findViewById(R.id.backWithdrawBtn);
		
		//标题栏
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		selectBankBtn.setOnClickListener(this);
		bankAddressBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		backWithdrawBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
		// Each label ends in a green asterisk that marks the field as required.
		selectBankText.setText(Html.fromHtml("开户银行<font color=#00bf00>*</font>:"));
		bankAddressText.setText(Html.fromHtml("开  户  地<font color=#00bf00>*</font>:"));
		bankAccountText.setText(Html.fromHtml("帐户号码<font color=#00bf00>*</font>:"));
		bankReceiverText.setText(Html.fromHtml("持卡人姓名<font color=#00bf00>*</font>:"));
		passwordText.setText(Html.fromHtml("Tommy帐号登录密码<font color=#00bf00>*</font>:"));
		
		if(getIntent() != null){
			cbAmount = getIntent().getStringExtra("cbAmount");
		}
		// Only the exact string "0" counts as no balance; any other value, including a missing
		// extra, shows the form.
		if("0".equals(cbAmount)){
			nobalanceRel.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}else{
			scrollView.setVisibility(View.VISIBLE);
			nobalanceRel.setVisibility(View.GONE);
		}
		withdrawAmountText.setText("¥"+cbAmount);
		// A fresh bean means the first address dialog receives a non-null selection.
		bean = new WheelBean();
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.submitBtn:		//提现申请
			// Values are read at submit time. Checks run in form order, and the first empty field
			// shows an alert and stops, so only a complete form reaches checkPassword.
			bankAccount = bankAccountEdit.getText().toString();
			bankReceiver = bankReceiverEdit.getText().toString();
			password = passwordEdit.getText().toString();
			if(!TommyTools.hasText(bankName)){
				showSimpleAlertDialog("选择银行是必选项。");
				return;
			}
			if(!TommyTools.hasText(bankAddress)){
				showSimpleAlertDialog("开户地是必选项。");
				return;
			}
			if(!TommyTools.hasText(bankAccount)){
				showSimpleAlertDialog("帐户号码是必填项。");
				return;
			}
			if(!TommyTools.hasText(bankReceiver)){
				showSimpleAlertDialog("持卡人姓名是必填项。");
				return;
			}
			if(!TommyTools.hasText(password)){
				showSimpleAlertDialog("登录密码是必填项。");
				return;
			}
			//检测登录密码
			checkPassword();
			break;
		case R.id.backBtn:		//返回
		case R.id.backWithdrawBtn:
		case R.id.left_btn:
			finish();
			break;
		case R.id.selectBank_btn:	//选择银行,传入数据
			intent = new Intent(WithdrawApplyActivity.this, BankListActivity.class);
			// Request code 100; onActivityResult reacts to result code 101 alone and does not
			// check this code.
			startActivityForResult(intent, 100);
			break;
		case R.id.bankAddress_btn:	//开户地
			AddressDialog.getInstance(this).showCityDialog(new AddressDialog.AddressResult() {
				
				@Override
				public void result(WheelBean wheelBean) {
					bean = wheelBean;
					
					// Province and city are joined without a separator; for example, "广东" and "广州"
					// give "广东广州".
					bankAddress = bean.provinceName+bean.cityName;
					bankAddress_text.setText(bankAddress);
				}
			}, bean,this);
			break;

		default:
			break;
		}
	}
	
	//检测登录密码
	public void checkPassword(){
		
		// Sends the user id and the typed password to the wallet check address. A null reply is
		// ignored, result "0" leads straight into withdrawRequest, and any other result shows the
		// server message.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));
		params.put("password", password);

		CommonNetHelper netHelper = new CommonNetHelper(this, 
				getString(R.string.walletCheck_url), params, new CommonBean(),
				new CommonNetHelper.SuccessListener() {
					
					@Override
					public void success(Object obj) {
						CommonBean bean = (CommonBean)obj;
						if(bean == null){
							return;
						}
						
						if("0".equals(bean.getResult())){
							
							withdrawRequest();
						}else{
							showSimpleAlertDialog(bean.getMessage());
						}
					}
				}, true);
		requestNetData(netHelper);
	}
	
	//提现申请
	public void withdrawRequest(){
		
		// Sends every form value, the amount from the caller and the password again.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));
		params.put("withdrawAmount", cbAmount);
		params.put("bankType", bankName);
		params.put("bankAddress", bankAddress);
		params.put("bankAccount", bankAccount);
		params.put("bankReceiver", bankReceiver);
		params.put("password", password);

		CommonNetHelper netHelper = new CommonNetHelper(this, 
				getString(R.string.withdrawRequest_url), params, new CommonBean(),
				new CommonNetHelper.SuccessListener() {
					
					@Override
					public void success(Object obj) {
						CommonBean bean = (CommonBean)obj;
						if(bean == null){
							return;
						}
						
						if("0".equals(bean.getResult())){
							
							// The activity closes with result 102 only after the user confirms the
							// success message.
							Utils.showDialogNoConfirmClick(WithdrawApplyActivity.this, bean.getMessage(), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(102);
									finish();
								}
							});
						}else{
							showSimpleAlertDialog(bean.getMessage());
						}
					}
				}, true);
		requestNetData(netHelper);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 101 from BankListActivity carries the chosen bank as "bankName".
		if(resultCode == 101){
			bankName = data.getStringExtra("bankName");
			selectBank_text.setText(bankName);
		}
	}

}
