/*
 * Collects a phone number and SMS code to start password recovery: the code button validates the
 * number and sends an SMS request, and the submit button validates both fields and sends a
 * recovery request. getSms starts a one-minute countdown that keeps the code button disabled,
 * driven by a Handler and a Runnable that post to each other. findPassComplete opens the reset
 * screen on a "0" result, and this screen closes when that screen returns 505.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevik.android.R;
import com.melrevik.android.bean.FindPassBean;
import com.melrevik.android.bean.SmsBean;
import com.melrevik.android.nethelper.FindPassHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.SmsHelper;
import com.melrevik.android.tools.Utils;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends TommyBaseActivity implements
		View.OnClickListener {
	
	/**
	 * 页面控件对象
	 */
	private EditText phone_input;// 手机号
	private EditText sms_input;// 验证码
	private TextView getsms_btn;// 获取验证码
	private Button submit_btn;// 提交

	private TextView titleText;
	private RelativeLayout leftBtn;
	/**
	 * 手机号
	 */
	public String telephone = "";
	/**
	 * 验证码
	 */
	public String validateCode = "";
	@Override
	protected String screenName() {
		return "找回密码";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_findpassword;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		phone_input = (EditText) findViewById(R.id.phone_input);
		sms_input = (EditText) findViewById(R.id.sms_input);

		getsms_btn = (TextView) findViewById(R.id.getsms_btn);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		titleText = (TextView)findViewById(R.id.title_text);
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
	}

	@Override
	protected void initPageViewListener() {
		// Listeners attach to views assigned in initPageView, so that method must run first or
		// these calls hit null fields.
		super.initPageViewListener();

		getsms_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		
		hideBottomLayout();
	}

	@Override
	public void onClick(View v) {
		String str_phone = phone_input.getText().toString();
		String str_sms = sms_input.getText().toString();
	
		switch (v.getId()) {
	
		case R.id.submit_btn:
			// The empty check comes before the format check, so a blank field gets the empty-phone
			// message; the code field is checked only once the number passes.
			if (str_phone != null && !"".equals(str_phone)) {
				if (!Utils.isTruePhone(str_phone)) {
					Utils.showDialog(this, "手机格式不正确");
					return;
				}
	
				if (str_sms != null && !"".equals(str_sms)) {
					// Inputs are copied to the public fields only after validation passes; on
					// failure the fields keep their previous values.
					telephone = str_phone;
					validateCode = str_sms;
					requestNetData(new FindPassHelper(
							NetHeaderHelper.getInstance(),
							FindPasswordActivity.this));
				} else {
					Utils.showDialog(this, "验证码不能为空");
				}
			} else {
				Utils.showDialog(this, "手机号不能为空");
			}
			break;
	
		case R.id.getsms_btn:
			if (str_phone != null && !"".equals(str_phone)) {
				if (!Utils.isTruePhone(str_phone)) {
					Utils.showDialog(this, "手机格式不正确");
					return;
				}
	
				telephone = str_phone;
				requestNetData(new SmsHelper(NetHeaderHelper.getInstance(),
						FindPasswordActivity.this));
			} else {
				Utils.showDialog(this, "手机号不能为空");
			}
	
			break;
	
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private int time = 60;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each tick carries the decremented count: above zero it refreshes the label and
			// reschedules run one second later, and at zero it removes any pending run and
			// restores the button.
			if (msg.arg1 > 0) {
				getsms_btn.setText(new StringBuilder(String.valueOf(time))
						.append("秒后重新获取").toString());
				handler.postDelayed(run, 1000);
				getsms_btn.setClickable(false);
			} else {
				handler.removeCallbacks(run);
				getsms_btn.setText("获取验证码");
				getsms_btn.setClickable(true);
			}
		};
	};

	Runnable run = new Runnable() {
		@Override
		public void run() {
			time--;
			Message msg = Message.obtain();
			msg.arg1 = time;
			handler.sendMessage(msg);
		}
	};

	public void getSms(SmsBean bean) {

		Toast.makeText(this, "获取验证码成功", Toast.LENGTH_SHORT).show();

		getsms_btn.setText(new StringBuilder(String.valueOf(time)).append("秒后重新获取")
				.toString());

		// After the reset, the immediate post makes the label show 59 at once, and the button
		// re-enables after 59 further one-second delays, when time reaches 0.
		time = 60;
		handler.post(run);

	}

	public void findPassComplete(FindPassBean bean) {
		if (bean != null && "0".equals(bean.getResult())) {
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			intent.putExtra("userId", bean.getUserId());
			startActivityForResult(intent, 205);			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 205 paired with result 505 closes this screen.
		if(requestCode==205 && resultCode==505){
			finish();
		}
	}
	
}
