/*
 * Collects a refund bank address, bank name, card number and cardholder name. Once all four are
 * non-empty, it returns them to the caller with RESULT_OK and closes.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

public class OrderReturnBankActivity extends TommyBaseActivity implements View.OnClickListener{

	private EditText bank_address,et_bank_name,et_card_no,et_card_name;
	private String bank_add,bank_name,card_no,card_name;
	private Button submit_bank;
	private OrderReturnBankActivity mContext;
	private RelativeLayout leftBtn;
	private TextView titleText;
	
	@Override
	protected String screenName() {
		return "退款银行卡";
	}
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_return_bank;
	}
	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		// Keeps a reference to the activity as a context; it is not read anywhere else in this
		// class.
		mContext = this;
		bank_address = (EditText) findViewById(R.id.bank_address);
		et_bank_name = (EditText) findViewById(R.id.bank_name);
		et_card_no = (EditText) findViewById(R.id.card_no);
		et_card_name = (EditText) findViewById(R.id.card_name);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		
		submit_bank = (Button) findViewById(R.id.submit_bank);
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		
		// Click listeners are attached in process rather than initPageView, so the buttons respond
		// only after process has run.
		submit_bank.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
			
	}
	

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.submit_bank:
			bank_add = bank_address.getText().toString();
			bank_name = et_bank_name.getText().toString();
			card_no  = et_card_no.getText().toString();
			card_name = et_card_name.getText().toString();
			// Each branch fires on an empty field.
			// Fields are checked in the order they appear on screen.
			if(!TommyTools.hasText(bank_add)){
				Utils.showDialog(this, "银行地址不能为空！");
			}else if(!TommyTools.hasText(bank_name)){
				Utils.showDialog(this, "银行名称不能为空！");
			}else if(!TommyTools.hasText(card_no)){
				Utils.showDialog(this, "银行账号不能为空！");
			}else if(!TommyTools.hasText(card_name)){
				Utils.showDialog(this, "持卡人不能为空！");
			}else{
				// Reuses the launching intent as the result, so extras the caller put on it come
				// back along with the four bank values.
				Intent intent = getIntent();
				intent.putExtra("bank_add", bank_add);
				intent.putExtra("bank_name", bank_name);
				intent.putExtra("card_no", card_no);
				intent.putExtra("card_name", card_name);
				setResult(RESULT_OK,intent);
				finish();
			}
			
			break;
		case R.id.left_btn:
			// Back finishes without setting a result, so the caller receives no bank data.
			finish();
			break;
		}
	}

}
