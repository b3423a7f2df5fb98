/*
 * Collects a phone number and an optional email so the user can be told about an offer for a
 * product. process reads the product id from the launching Intent. On submit, onClick validates
 * the inputs with Utils, copies them into the public fields and sends them through
 * ActivityNoticeHelper using requestNetData. The already-registered row opens LoginActivity, and a
 * successful login result closes this screen with its own result code.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.nethelper.ActivityNoticeHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.Utils;

public class ActivityNoticeActivity extends TommyBaseActivity implements View.OnClickListener {

	private EditText email_input,phone_input;
	private Button submit_P;
	private LinearLayout havaregist_lay;
	private RelativeLayout leftBtn;
	private TextView titleText;
	
	/**
	 * All four default to empty strings. Nothing in this class assigns userId, so it is sent empty
	 * unless something outside this class sets it.
	 */
	public String productId = "" , mobile = "" , email = "" , userId = "";
	
	
	@Override
	protected String screenName() {
		return "活动通知我";
	}
	
	/**
	 * set layout
	 */
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_activitynotice_nologin;
	}
	
	/**
	 * find id
	 */
	@Override
	protected void initPageView() {
		super.initPageView();
		email_input = (EditText) findViewById(R.id.email_input);
		phone_input = (EditText) findViewById(R.id.phone_input);
		submit_P = (Button) findViewById(R.id.submit_P);
		havaregist_lay = (LinearLayout) findViewById(R.id.havaregist_lay);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
	}
	
	/**
	 * set click listener
	 */
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		submit_P.setOnClickListener(this);
		havaregist_lay.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	/**
	 * Activity process
	 */
	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(this.screenName());
		String str_productid = getIntent().getStringExtra("productId");
		if(str_productid != null && !"".equals(str_productid)){
			productId = str_productid;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_P:
			String str_email = email_input.getText().toString();
			String str_phone = phone_input.getText().toString();
			// Email is optional, and an empty box skips the check. email is only overwritten when
			// the box is non-empty, so a value from an earlier submit stays.
			if(str_email != null && !str_email.equals("")){
				if(Utils.isTrueEmail(str_email) == false){
					Utils.showDialog(this, "邮箱格式不正确");
					return;
				}
			 email = str_email;
			}
			// Phone is required; an empty or badly formed number stops the submit before any
			// request is sent.
			if(str_phone != null && !"".equals(str_phone)){
				if(!Utils.isTruePhone(str_phone)){
					Utils.showDialog(this, "手机格式不正确");
					return;
				}
			 mobile = str_phone;
			}else{
				Utils.showDialog(this, "手机不能为空");
				return;
			}
			ActivityNoticeHelper activityNoticeHelper = new ActivityNoticeHelper(NetHeaderHelper.getInstance(), this);
			activityNoticeHelper.setEmail(this.email);
			activityNoticeHelper.setMobile(this.mobile);
			activityNoticeHelper.setProductId(this.productId);
			activityNoticeHelper.setUserId(this.userId);
			requestNetData(activityNoticeHelper);
			break;
		case R.id.havaregist_lay:
			Intent intent = new Intent(this, LoginActivity.class);
			// Request code 202 is matched in onActivityResult.
			startActivityForResult(intent, 202);
			break;
		 case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void getNotice(){
		Utils.showDialogFinish(this, "我们会在优惠的第一时间通知您");
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A login result of 500 is passed on as 503 to whoever started this screen; any other
		// result leaves this screen open.
		if(requestCode == 202 && resultCode == 500){
			setResult(503);
			finish();
		}
	}

}
