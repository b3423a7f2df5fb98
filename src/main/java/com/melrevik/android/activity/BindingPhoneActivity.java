/*
 * Completes a third-party-login account by collecting a phone number, SMS code, optional email and
 * password, and then registering it. Leaving the phone field runs a server uniqueness check.
 * Tapping the code label requests an SMS and starts a 60-second countdown driven by the shared
 * Handler and Runnable. The bind button validates the fields locally, has the server verify the
 * SMS code, then sends the third-party registration. The telephone, email, password and code
 * fields are filled before each request. A success stores the login state, sends pushBind and
 * returns result 502. Skip and back return 506.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevik.android.R;
import com.melrevik.android.bean.BasicInfoBean;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.RegistBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.helper.TommyCommonHelper;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ThirdRegistHelper;
import com.melrevik.android.tools.Base64Util;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class BindingPhoneActivity extends TommyBaseActivity implements View.OnClickListener{
	

	@Override
	protected String screenName() {
		return "绑定信息";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_binding_phone;
	}
	private RelativeLayout leftBtn;
	private TextView titleText,bindingphonenote;
	private EditText phone_input,email_input,pass_input,repass_input,code_input;
	private Button skipBtn,bindingBtn;
	/**
	 * Set to this activity in process; used by the dialog callbacks and by the intent that opens
	 * BindingPhone2Activity.
	 */
	private BindingPhoneActivity mContext;
	private String nick = "";
	public String quoteId = "";
	public String telephone = "";
	public String email = "";
	public String password = "";
	public String gender = "先生";
	/**
	 * process overwrites nick and gender with the intent extras, and getStringExtra yields null
	 * when an extra is absent.
	 */
	public String userName = "";
	public String code = "";
	private BasicInfoBean baseBean,checkBean;
	private TextView tv_code;
	/**
	 * One countdown tick: it decrements time and hands the new value to handler as arg1, which
	 * decides whether to schedule the next tick.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			time --;
			Message msg = Message.obtain();
			msg.arg1 = time;
			handler.sendMessage(msg);
		}
	};
	private BasicInfoBean Smsbean;
	/**
	 * Seconds left before another code may be requested; getSms resets it to 60.
	 */
	private int time = 60;
	/**
	 * Created with the no-argument constructor during field initialisation, so it runs on the
	 * activity's main looper, the same thread that runs run and touches tv_code.
	 */
	Handler handler = new Handler(){
	
	public void handleMessage(Message msg) {
		// While ticks remain, run is reposted one second later. For example, 60 becomes 59, the
		// label shows 59, and so on; when arg1 reaches 0 the label resets and becomes clickable
		// again.
		if(msg.arg1>0){
			tv_code.setText(time+"秒后重新获取");
			handler.postDelayed(run, 1000);
			// Stops a second SMS request while the countdown is running.
			tv_code.setClickable(false);
		}else{
			handler.removeCallbacks(run);
			tv_code.setText("获取验证码");
			tv_code.setClickable(true);
		}
		
	};
	};
	@Override
	protected void initPageView() {
		super.initPageView();
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		bindingphonenote = (TextView) findViewById(R.id.binding_phone_tv_note) ;
		phone_input = (EditText) findViewById(R.id.phone_input);
		email_input = (EditText) findViewById(R.id.email_input);
		pass_input = (EditText) findViewById(R.id.pass_input);
		repass_input = (EditText) findViewById(R.id.repass_input);
		skipBtn = (Button)findViewById(R.id.skip_btn); 
		bindingBtn = (Button)findViewById(R.id.binding_btn);
		code_input = (EditText) findViewById(R.id.code_input);
		tv_code = (TextView) findViewById(R.id.tv_code);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		skipBtn.setOnClickListener(this);
		bindingBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		tv_code.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent()!=null) {
			nick = getIntent().getStringExtra("nick");
			gender = getIntent().getStringExtra("gender");
		}
		
		mContext = this;
		this.titleText.setText(screenName());
		hideBottomLayout();
		initData();
	}
	
	/**
	 * quoteId keeps its "" default unless ShoppingCarState holds a non-empty id.
	 */
	private void initData(){
		String quoteid = ShoppingCarState.getQuoteId(this);
		if (quoteid != null && !"".equals(quoteid)) {
			quoteId= quoteid;
		}
		String htmltext1 = nick+"您好，";
		String htmltext2 = "马上填写以下信息即可获得50元优惠券，官网/手机全场通用。";
		String htmltext3 = "下次登录官网和手机端可直接用手机号/邮箱啦，赶快完善您的信息吧！";
		String htmltext = htmltext1+htmltext2+htmltext3;
		SpannableStringBuilder style=new SpannableStringBuilder(htmltext);
		// Only the middle sentence is coloured: the span starts after the greeting and ends where
		// htmltext3 begins. With a nick of "A", the greeting "A您好，" has 4 characters, so the span
		// runs from index 4 to 4 + htmltext2.length().
		style.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.deongaree)),htmltext1.length(),htmltext.length()-htmltext3.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bindingphonenote.setText(style);
		phone_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText) v;
				String str_phone = _v.getText().toString().trim();
				// The check runs only when the field loses focus with non-blank text, so tabbing
				// past an empty field shows no error.
				if (!hasFocus && str_phone != null && !"".equals(str_phone)) {
					checkPhone();
				}
			}
		});
		
	}
	
	private void checkPhone(){
		// Stored untrimmed, unlike the trimmed text that triggered the check; bindingPhoneDialog
		// later passes this value on.
		telephone = phone_input.getText().toString();
		if (telephone != null && !"".equals(telephone)) {
			if (Utils.isTruePhone(telephone)) {
				//判断手机号码是否唯一
				checkCode();
				
			} else {
				Utils.showDialog(this, "手机格式不正确");
			}
		} else {
			Utils.showDialog(this, "手机号不能为空");
		}
	}
	
	private void checkCode(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", telephone);
		CommonNetHelper netHelper = new CommonNetHelper(this, this.getString(R.string.checkMobile_url), params, new BasicInfoBean(), new CommonNetHelper.SuccessListener() {
			
			@Override
			public void success(Object obj) {
				baseBean = (BasicInfoBean) obj;
				if (baseBean != null) {
					// Only a non-"0" result whose message exactly matches the already-registered
					// text opens the binding dialog; any other failure is ignored silently.
					if (!"0".equals(baseBean.getResult())) {
						if ("此手机号码已注册".equals(baseBean.getMessage())) {
							bindingPhoneDialog(baseBean.getMessage());
						}
					}
				}
			}
		}, true);
		requestNetData(netHelper);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:
			// Validation happens before telephone is assigned, so a rejected number never reaches
			// takeCode.
			String str_phone = phone_input.getText().toString();
			if (str_phone != null && !"".equals(str_phone)) {
				if (Utils.isTruePhone(str_phone)) {
					telephone=str_phone;
					takeCode();
				} else {
					Utils.showDialog(this, "手机格式不正确");
				}
			} else {
				Utils.showDialog(this, "手机号不能为空");
			}
			break;
		case R.id.skip_btn:
			// Skip and back both report 506, the same code this screen uses as the request code
			// for BindingPhone2Activity.
			setResult(506);
			finish();
			break;
		case R.id.binding_btn:
			Utils.hideSoftKeyboard(this, bindingBtn);
			String str_phone_2 = phone_input.getText().toString();
			String str_email = email_input.getText().toString();
			String str_pass = pass_input.getText().toString();
			String str_repass = repass_input.getText().toString();
			code = code_input.getText().toString();
			userName = nick;
			// Checks run in this order: phone present, phone format, password, repeat password,
			// then match. Email and SMS code are not checked here; the server verifies the code in
			// checkSMSCode.
			if (str_phone_2 != null && !"".equals(str_phone_2)) {
				if (Utils.isTruePhone(str_phone_2)) {
					if (str_pass != null && !"".equals(str_pass)) {
						if (str_repass != null && !"".equals(str_repass)) {
							if (str_pass.equals(str_repass)) {
								telephone=str_phone_2;
								email=str_email;
								password=str_pass;
								checkSMSCode();

							} else {
								Utils.showDialog(this, "两次输入密码不一致");
							}
						} else {
							Utils.showDialog(this, "重复密码不能为空");
						}
					} else {
						Utils.showDialog(this, "密码不能为空");
					}
				} else {
					Utils.showDialog(this, "手机格式不正确");
				}
			} else {
				Utils.showDialog(this, "手机号不能为空");
			}
			
			break;
		case R.id.left_btn:
			setResult(506);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回结果
	 */
	public void registResult(RegistBean bean) {
		// "0" means registered. A "1" carrying the already-registered message offers to bind the
		// existing number instead. Every other result just shows the server message.
		if ("0".equals(bean.getResult())) {
			registSuccess(bean);
		} else if ("1".equals(bean.getResult())) {
			if ("此手机号码已注册".equals(bean.getMessage())) {
				bindingPhoneDialog(bean.getMessage());
			} else {
				Utils.showDialog(this, bean.getMessage());
			}
		} else {
			Utils.showDialog(this, bean.getMessage());
		}

	}
	/**
	 * 注册成功
	 */
	public void registSuccess(RegistBean bean) {
		String str_phone = phone_input.getText().toString();
		String str_email = email_input.getText().toString();
		// The input email and phone are saved only if well-formed, and are then overwritten below
		// by the values in registerInfo.
		if(Utils.isTrueEmail(str_email)){
			LoginState.setUserEmail(this, str_email);
		}
		if (Utils.isTruePhone(str_phone)) {
			LoginState.setUserPhone(this, str_phone);
		}
		//赋值登录名 密码
		LoginState.setLoginname(this, str_phone);
		// The password is stored Base64-encoded, with the input phone as login name.
		LoginState.setUserPassword(this, Base64Util.encode(password));
		LoginState.setUserid(this, bean.getRegisterInfo().getUserId());
		LoginState.setUserLevel(this, bean.getRegisterInfo().getUserLevel());
		LoginState.setUserPhone(this, bean.getRegisterInfo().getTelephone());
		LoginState.setUserEmail(this, bean.getRegisterInfo().getEmail());
		LoginState.setLogindate(this, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(Calendar.getInstance().getTime()));
		// The cart count is cleared and result 502 returned only after the user confirms this
		// dialog.
		Utils.showDialogNoConfirmClick(this, "恭喜，注册成功!点击“我的优惠券”查看惊喜！", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShoppingCarState.deleteProductNum(BindingPhoneActivity.this);
				setResult(502);
				finish();
			}
		});
		
		// Runs right after the dialog is shown, without waiting for the user's confirmation.
		pushBind();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideBottomLayout();
	}
	 
	public void bindingPhoneDialog(String msg){
		 new AlertDialog.Builder(BindingPhoneActivity.this)
		.setTitle(getString(R.string.dialog_title))
		.setMessage(msg+"，去绑定手机号")
		.setPositiveButton(getString(R.string.OK),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Hands the last phone stored in telephone to the binding screen; its reply
				// arrives in onActivityResult under request code 506.
				Intent bindIntent = new Intent(mContext,BindingPhone2Activity.class);
				bindIntent.putExtra("phone",telephone);
				startActivityForResult(bindIntent, 506);
			}
			
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).show();
	 }
	public void pushBind() {

		// Sends nothing unless LoginState has a phone or email and both a channel id and a uid are
		// present; the response is ignored.
		if ((TommyTools.hasText(LoginState.getUserPhone(this)) || TommyTools
				.hasText(LoginState.getUserEmail(this)))
				&& TommyTools.hasText(TommyCommonHelper.getChannelId(this))
				&& TommyTools.hasText(TommyCommonHelper.getUid(this))) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", TommyCommonHelper.getUid(this));
			map.put("channelId", TommyCommonHelper.getChannelId(this));
			map.put("telephone", LoginState.getUserPhone(this));
			map.put("email", LoginState.getUserEmail(this));

			CommonNetHelper netHelper = new CommonNetHelper(this,
					this.getString(R.string.pushBind_url), map,
					new CommonBean(),
					new CommonNetHelper.SuccessListener() {

						@Override
						public void success(Object obj) {

						}
					}, false);
			this.requestNetData(netHelper);
		
	
	}
	}
	@Override
				protected void onActivityResult(int requestCode,
						int resultCode, Intent data) {
					// A 507 from BindingPhone2Activity means binding finished there, so this
					// screen also closes with 502, the success code.
					if(requestCode==506&&resultCode==507){
						setResult(502);
						finish();
					}
					
					super.onActivityResult(requestCode, resultCode, data);
				}
	private void takeCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telephone", telephone);
		CommonNetHelper netHelper = new CommonNetHelper(this, this.getString(R.string.sendcms_url), params,
				new BasicInfoBean(), new CommonNetHelper.SuccessListener() {
					
					@Override
					public void success(final Object obj) {
						Smsbean = (BasicInfoBean) obj;
						if(Smsbean!=null){
							// The countdown starts only when the server accepts the SMS request;
							// otherwise its message is shown and the label stays clickable.
							if ("0".equals(Smsbean.getResult())) {
									getSms();
									
								} else {
									Utils.showDialog(mContext, Smsbean.getMessage());
								}	
						}
					}
				}, true);
		requestNetData(netHelper);

	}
	public void getSms() {
		Toast.makeText(this, "获取验证码成功", Toast.LENGTH_SHORT).show();
		tv_code.setText(time+"秒后重新获取");
		// time is reset before run is posted, so the first tick shows 59.
		time = 60;
		handler.post(run);
	}
	private void checkSMSCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telephone", telephone);
		params.put("validateCode", code);
		CommonNetHelper netHelper = new CommonNetHelper(this, this.getString(R.string.checkCode_url), params,
				new BasicInfoBean(), new CommonNetHelper.SuccessListener() {
					
					@Override
					public void success(final Object obj) {
						checkBean = (BasicInfoBean) obj;
						if(checkBean!=null){
							// Registration is attempted only after the server accepts the code.
							if ("0".equals(checkBean.getResult())) {
								//register
								onRegister();
								} else {
									Utils.showDialog(mContext, checkBean.getMessage());
								}	
						}
					}
				}, true);
		requestNetData(netHelper);
		
	}
	
	//在第三方注册
		public void onRegister() {
			// The helper receives this activity together with the openId and relevance number
			// saved in LoginState.
			ThirdRegistHelper registHelper = new ThirdRegistHelper(NetHeaderHelper.getInstance(),this);
			String openId = LoginState.getUserOpenid(this);
			String relevanceNo = LoginState.getUserRelevanceno(this);
			registHelper.setOpenId(openId);
			registHelper.setUserRelevanceno(relevanceNo);
			requestNetData(registHelper);
		}
}
