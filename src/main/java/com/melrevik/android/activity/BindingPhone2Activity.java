/*
 * Binds a phone number to the logged-in account after the number is confirmed with an SMS code.
 * The number comes from the launching intent's "phone" extra and prefills the input. Tapping the
 * code text validates it and calls takeCode, whose success starts a 60-second resend countdown
 * driven by run and handler. Tapping the bind button validates both fields, then checkCode
 * verifies the code, and only a "0" result calls getBindPhone. That stores the returned user data
 * and finishes with result 507, while the back button finishes with 506.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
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
import com.melrevik.android.bean.BindPhoneBean;
import com.melrevik.android.bean.CheckMessageBean;
import com.melrevik.android.bean.SmsBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class BindingPhone2Activity extends TommyBaseActivity implements View.OnClickListener{

	/**
	 * Set to this in process and used inside the network callbacks and dialogs, where this would
	 * mean the anonymous listener.
	 */
	private BindingPhone2Activity mContext;
	private RelativeLayout leftBtn;
	private TextView titleText ;
	private TextView tv_code;

	private EditText phone_input;
	private EditText code_input;
	private Button bindingBtn;
	
	private BindPhoneBean baseBean;
	private CheckMessageBean checkBean;
	
	/**
	 * Shared by the click handler and the three request methods; telephone and code hold whatever
	 * the fields contained at the last tap.
	 */
	public String quoteId = "";
	public String telephone = "";
	public String code = "";
	
	private SmsBean Smsbean;
	
	// Counts the resend countdown down by one second per tick
	Runnable run = new Runnable() {		
		@Override
		public void run() {
			time--;
			Message msg = Message.obtain();
			msg.arg1 = time;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Seconds left before a new code may be requested, read and written by run, handler and getSms
	 * on the main thread.
	 */
	private int time = 60;
	/**
	 * On each tick above zero it shows the remaining seconds, keeps the text unclickable and
	 * schedules the next tick one second later. At zero it stops the callbacks and restores the
	 * clickable prompt.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 > 0) {
				tv_code.setText(time+"秒后重新获取");
				handler.postDelayed(run, 1000);
				tv_code.setClickable(false);
			} else {
				handler.removeCallbacks(run);
				tv_code.setText("获取验证码");
				tv_code.setClickable(true);
			}
		}
	};
	
	@Override
	protected String screenName(){
		return "绑定信息";
	}

	@Override
	protected int initPageLayoutID(){
		return R.layout.activity_user_binding_phone;
	}

	@Override
	protected void initPageView(){
		super.initPageView();
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);	
		tv_code = (TextView)findViewById(R.id.tv_code);	
		phone_input = (EditText)findViewById(R.id.phone_input);
		code_input = (EditText)findViewById(R.id.code_input);
		bindingBtn = (Button)findViewById(R.id.binding_btn);
	}

	@Override
	protected void initPageViewListener(){
		super.initPageViewListener();
		bindingBtn.setOnClickListener(this);	
		leftBtn.setOnClickListener(this);	
		tv_code.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState){
		// The intent extra may be absent, leaving telephone null; setText then shows an empty
		// field.
		if(getIntent() != null){
			telephone = getIntent().getStringExtra("phone");
		}
		
		mContext = this;
		titleText.setText(screenName());
		
		phone_input.setText(telephone);
		
		this.hideBottomLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The caller can tell a cancelled bind (506) from a successful one (507).
			setResult(506);
			finish();
			break;	
		case R.id.tv_code:
			Utils.hideSoftKeyboard(BindingPhone2Activity.this, bindingBtn);
			String str_phone = phone_input.getText().toString();
			// Empty input gets its own message before the format check in Utils.isTruePhone runs.
			if (str_phone == null || "".equals(str_phone))
			{
				Utils.showDialog(this, "手机号不能为空");
			}
			else
			{					
				if (Utils.isTruePhone(str_phone))
				{
					// Stored only once the format passes, so takeCode always sends a validated
					// number.
					telephone = str_phone;
					takeCode();
				}
				else
				{
					Utils.showDialog(this, "手机格式不正确");
				}
			}
			break;
		case R.id.binding_btn:
			Utils.hideSoftKeyboard(BindingPhone2Activity.this, bindingBtn);
			// Re-read here, so the number bound is the field's current value, not necessarily the
			// one the code was sent to.
			telephone = phone_input.getText().toString();
			code = code_input.getText().toString();
			if (telephone == null || "".equals(telephone))
			{
				Utils.showDialog(this, "手机号不能为空");
			}
			else
			{					
				if (!Utils.isTruePhone(telephone))
				{
					Utils.showDialog(this, "手机格式不正确");
				}
				else if (code == null || "".equals(code))
				{
					Utils.showDialog(this, "验证码不能为空");
				}
				else
				{
					checkCode();
				}	
			}
			break;
		default:
			break;
		}
	}
	
	private void checkCode()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telephone", telephone);
		params.put("validateCode", code);
		CommonNetHelper helper2 = new CommonNetHelper(this, getString(R.string.checkMes_url), params,
		new CheckMessageBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				checkBean = (CheckMessageBean)obj;
				if(checkBean != null){
					// A result of "0" means the code matched; any other result shows the server's
					// message, and the bind request is never sent.
					if ("0".equals(checkBean.getResult()))
					{
						getBindPhone();
					}
					else
					{
						Utils.showDialog(mContext, checkBean.getMessage());
					}			
				}
			}
		}, true);
		requestNetData(helper2);
	}

	private void getBindPhone() {
		// The account is identified by the openid and relevance number saved in LoginState, with
		// the new mobile as the value to bind.
		String openId  = LoginState.getUserOpenid(this);
		String relevanceNo  = LoginState.getUserRelevanceno(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", telephone);
		params.put("relevanceNo", relevanceNo);
		params.put("openid", openId);
		CommonNetHelper helper = new CommonNetHelper(this, getString(R.string.bindingMobile_url), params,
				new BindPhoneBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				baseBean = (BindPhoneBean)obj;
				if(baseBean != null){
					if("0".equals(baseBean.getResult())){
						// Overwrites the stored login, quote and contact data with what the server
						// returns, so later screens see the bound account.
						LoginState.setLoginname(mContext, telephone);
						LoginState.setUserid(mContext, baseBean.getUserInfo().getUserId());
						LoginState.setUserLevel(mContext, baseBean.getUserInfo().getUserLevel());
						LoginState.setUserQuoteId(mContext, baseBean.getUserInfo().getQuoteId());
						ShoppingCarState.saveQuoteId(mContext, baseBean.getUserInfo().getQuoteId());
						LoginState.setUserChangeQuote(mContext, baseBean.getUserInfo().getChangeQuote());
						LoginState.setUserPhone(mContext, baseBean.getUserInfo().getTelephone());
						LoginState.setUserEmail(mContext, baseBean.getUserInfo().getEmail());
						// The item quantity is added to the cart count only when non-empty;
						// Integer.parseInt would throw on non-numeric text.
						if(TommyTools.hasText(baseBean.getUserInfo().getItemsQty())){
							ShoppingCarState.addProductNum(mContext, Integer.parseInt(baseBean.getUserInfo().getItemsQty()));
						}
						// Records today's date as the login date in year-month-day form.
						SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
						String date = sFormat.format(Calendar.getInstance().getTime());
						LoginState.setLogindate(mContext, date);
						// The activity only finishes when the user dismisses the success dialog.
						Utils.showDialogNoConfirmClick(mContext, baseBean.getMessage(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(507);
								mContext.finish();
							}
						});
					}else{
						Utils.showDialog(mContext, baseBean.getMessage());
					}
				}
			}
		}, true);
		requestNetData(helper);
	}
	private void takeCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telephone", telephone);
		params.put("type", "billmobile");				
		CommonNetHelper helper2 = new CommonNetHelper(this, getString(R.string.message_url), params,
		new SmsBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				Smsbean = (SmsBean)obj;
				if(Smsbean != null){
					if ("0".equals(Smsbean.getResult()))
					{
						getSms(Smsbean);
					}
					else
					{
						Utils.showDialog(mContext, Smsbean.getMessage());
					}			
				}
			}
		}, true);
		requestNetData(helper2);
	}
	public void getSms(SmsBean bean){
		Toast.makeText(this, "获取验证码成功", Toast.LENGTH_SHORT).show(); 
		// The label is set from the old value before the reset. The immediate post of run
		// decrements 60 to 59, so the handler shows 59 seconds and keeps ticking until time
		// reaches 0, about 60 seconds later.
		tv_code.setText(time+"秒后重新获取");
		time = 60;
		handler.post(run);
	}
}
