/*
 * Runs the phone-number registration screen, where the user fills in phone, SMS code, passwords
 * and name, accepts the agreement and submits. Submitting drives a chain of asynchronous server
 * calls. checkPhone gates sending the SMS code in takeCode, and a sent code starts a countdown on
 * the code button. checkCode either just records its result or, when the register button started
 * it, goes straight on to getRegister. The registerphone and codeCheckState flags carry results
 * between these calls, and registSuccess saves the new account into LoginState and closes the
 * screen.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.melrevik.android.nethelper.RegistHelper;
import com.melrevik.android.tools.Base64Util;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/** * 用户注册 */
public class RegistActivity extends TommyBaseActivity implements View.OnClickListener {
	private RelativeLayout leftBtn;
	private TextView titleText;
	private EditText phone_input;
	private EditText email_input;
	private EditText pass_input;
	private EditText repass_input;
	private ImageView checkbox;
	/**
	 * Starts true, so the agreement counts as accepted until the user taps the checkbox row.
	 */
	private boolean isCheck = true;
	private Button regist_btn;
	private TextView userAgree;
	private EditText name_input;
	private TextView sex_text;
	private RelativeLayout sexBtn;
	/**
	 * Copied from the form just before a request is sent. quoteId stays empty unless initData
	 * finds a non-empty cart quote id.
	 */
	public String telephone = "", email = "", password = "", quoteId = "";
	public String userName = "";
	private LinearLayout checkbox_lay;
	private PopupWindow popupWindow;
	private String[] popListStr = { "先生", "女士" };
	/**
	 * Defaults to the first popup entry and is replaced by whatever entry the user picks in the
	 * gender popup.
	 */
	public String gender = "先生";
	// 验证码
	public String code = "";
	private EditText code_input;
	private TextView tv_code;
	private RegistActivity mContext;
	/** codeCheckState为1说明验证码错误,2说明验证码正确,0未校验 */
	private int codeCheckState = 0;

	/** 0未校验,1已注册,2校验通过可获取验证码 */
	private int registerphone = 0;

	private BasicInfoBean Smsbean;
	private BasicInfoBean checkBean;
	private Button gologinBtn;
	/** 拿验证码时是否校验过手机号 */
	private boolean IsPhone = false;
	/** 最近一次校验验证码时使用的手机号和验证码 */
	private String checkedPhone, checkedCode;

	@Override
	protected String screenName() {
		return "注册";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_regist;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		mContext = this;
		phone_input = (EditText) findViewById(R.id.phone_input);
		email_input = (EditText) findViewById(R.id.email_input);
		pass_input = (EditText) findViewById(R.id.pass_input);
		repass_input = (EditText) findViewById(R.id.repass_input);
		checkbox = (ImageView) findViewById(R.id.checkbox);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		userAgree = (TextView) findViewById(R.id.userAgree);
		name_input = (EditText) findViewById(R.id.name_input);
		sex_text = (TextView) findViewById(R.id.sex_text);
		checkbox_lay = (LinearLayout) findViewById(R.id.checkbox_lay);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		gologinBtn = (Button) findViewById(R.id.gologin_btn);
		sexBtn = (RelativeLayout) findViewById(R.id.sexBtn);

		code_input = (EditText) findViewById(R.id.code_input);
		tv_code = (TextView) findViewById(R.id.tv_code);
		// The callback maps the picked row index to popListStr, so index 1 stores the second entry
		// in gender.
		popupWindow = Utils.setPopupWindow(this, popListStr, sex_text, true,
				true, new Utils.DoPopupWindow() {
					@Override
					public void getPop(int position) {
						gender = popListStr[position];
					}
				});
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		checkbox_lay.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		userAgree.setOnClickListener(this);
		sexBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		gologinBtn.setOnClickListener(this);
		
		tv_code.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		hideBottomLayout();
		initData();
	}

	private void initData() {
		// The quote id is only taken when it is non-null and non-empty; otherwise quoteId keeps
		// its initial empty value.
		String quoteid = ShoppingCarState.getQuoteId(this);
		if (quoteid != null && !"".equals(quoteid)) {
			quoteId = quoteid;
		}
		String htmltext1 = "我接受";
		String htmltext2 = "用户协议";

		// Builds the agreement sentence from HTML so the agreement words become a link span that
		// can be restyled below.
		userAgree
				.setText(Html
						.fromHtml("<font>"
								+ htmltext1
								+ "&lt;<a href='123' style='text-decoration: none;'> "
								+ htmltext2
								+ " </a>&gt;及其相关的条款并承诺点击“注册”按钮即表示我已经阅读并接受用户协议 </font>"));
		userAgree.setMovementMethod(LinkMovementMethod.getInstance());

		// Html.fromHtml returns a Spannable, so each URLSpan can be swapped for a custom click
		// span and given the theme colour over the same range.
		CharSequence text = userAgree.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// The copy carries the original URLSpans, which would otherwise stay and handle the
			// tap themselves by opening the href as a URL.
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				ForegroundColorSpan textColor = new ForegroundColorSpan(
						getResources().getColor(R.color.deongaree));
				style.setSpan(textColor, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			userAgree.setText(style);
		}

		// 手机验证
		phone_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText) v;
				String str_phone = _v.getText().toString().trim();
				if (!hasFocus) {
					if (str_phone == null || "".equals(str_phone)) {
					} else {
						if (!Utils.isTruePhone(str_phone)) {
							Utils.showDialog(mContext, "手机格式不正确");
						} else {
							registerphone = 0;
							telephone = str_phone;
							if (!IsPhone) {
								checkPhone(1);
							}
						}
					}
				}
			}
		});

		// 验证码验证
		code_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText) v;
				telephone = phone_input.getText().toString();
				String str_code = _v.getText().toString().trim();
				if (!hasFocus) {
					if (str_code == null || "".equals(str_code)) {
					} else if (telephone == null || "".equals(telephone)) {
						Utils.showDialog(mContext, "手机号不能为空");
					} else {
						if (!Utils.isTruePhone(telephone)) {
							Utils.showDialog(mContext, "手机格式不正确");
						} else {
							code = code_input.getText().toString();
							checkCode(1);
						}
					}
				}
			}
		});
	}

	/**
	 * Stands in for the agreement link's URLSpan so that tapping the agreement text does not open
	 * its href.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			if (mUrl.equalsIgnoreCase("123")) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping get-code resets codeCheckState, because a new code makes any earlier check
		// result meaningless.
		case R.id.tv_code:
			String str_phone = phone_input.getText().toString();
			if (str_phone == null || "".equals(str_phone)) {
				Utils.showDialog(this, "手机号不能为空");
			} else {
				if (!Utils.isTruePhone(str_phone)) {
					Utils.showDialog(this, "手机格式不正确");
				} else {
					codeCheckState = 0;
					telephone = str_phone;
					IsPhone = true;
					// States 0 and 1 both precheck again with flag 2, so a new code is requested
					// only after the server accepts the number. Only state 2 skips straight to
					// takeCode.
					if (registerphone == 0) {
						checkPhone(2);
					} else if (registerphone == 1) {
						checkPhone(2);
					} else if (registerphone == 2) {
						takeCode();
					}
					// Moving focus to the code field makes a later blur of that field run the
					// silent code check.
					code_input.requestFocus();
				}
			}
			break;
		case R.id.sexBtn:
			popupWindow.showAsDropDown(sex_text, 0, 0);
			break;
		case R.id.checkbox_lay:
			// Toggles isCheck and swaps the checkbox image to match; the register click reads only
			// isCheck.
			if (isCheck) {
				isCheck = false;
				checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_normal);
			} else {
				isCheck = true;
				checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_selected);
			}
			break;
		case R.id.userAgree:
			Intent intent = new Intent(RegistActivity.this,
					UserAgreeActivity.class);
			startActivity(intent);
			break;

		case R.id.gologin_btn:
			Intent intent1 = new Intent(RegistActivity.this,
					LoginActivity.class);
			// Request code 1; whatever LoginActivity returns is handled in onActivityResult.
			startActivityForResult(intent1, 1);
			break;

		case R.id.regist_btn:
			Utils.hideSoftKeyboard(this, regist_btn);
			String str_phone1 = phone_input.getText().toString();
			String str_email = email_input.getText().toString();
			String str_pass = pass_input.getText().toString();
			String str_repass = repass_input.getText().toString();
			code = code_input.getText().toString();
			userName = name_input.getText().toString();
			// Compares the inputs with the last checked pair. Java's equals returns false for a
			// null argument, so if no check has run yet the state is forced to 0.
			if (!code.equals(checkedCode) || !str_phone1.equals(checkedPhone)) {
				codeCheckState = 0;
			}

			// 手机
			if (str_phone1 == null || "".equals(str_phone1)) {
				Utils.showDialog(this, "手机号不能为空");
			} else if (code == null || "".equals(code)) { // 验证码
				Utils.showDialog(this, "验证码不能为空");
			} else if (codeCheckState == 1) {
				Utils.showDialog(this, "请输入正确验证码");

			} else if (!Utils.isTruePhone(str_phone1)) {
				// 手机格式不正确
				Utils.showDialog(this, "手机格式不正确");

			} else if (((str_pass == null || "".equals(str_pass)))) {
				Utils.showDialog(this, "密码不能为空");
			} else if ((str_repass == null || "".equals(str_repass))) {
				Utils.showDialog(this, "重复密码不能为空");
			} else if (!str_pass.equals(str_repass)) {
				// 两次密码不一致
				Utils.showDialog(this, "两次输入密码不一致");
			} else if (!isCheck) {
				Utils.showDialog(this, "未同意用户协议");
			} else {
				telephone = str_phone1;
				email = str_email;
				password = str_pass;
				// State 0 verifies the code first with flag 2, which registers on success. State 2
				// means this exact phone and code already passed, so registration starts directly.
				if (codeCheckState == 0) {
					checkCode(2);
				} else {
					getRegister();
				}
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 500 is acted on. It is passed on as 502 to this screen's caller and the
		// screen closes; other results leave the form open.
		if (resultCode == 500) {
			setResult(502);
			finish();
		}
	}

	// 注册之前先校验手机号,flag是1时只记录校验结果,否则校验通过后直接获取验证码
	private void checkPhone(final int flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", telephone);
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.checkMobile_url), params,
				new BasicInfoBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						BasicInfoBean baseBean = (BasicInfoBean) obj;
						if (baseBean != null) {
							// Result "0" marks the number as free (registerphone 2). With flag 1
							// nothing else happens; any other flag sends the code at once.
							if ("0".equals(baseBean.getResult())) {
								if (flag == 1) {
									// 校验手机号后的设置
									registerphone = 2;
								} else {
									registerphone = 2;
									takeCode();// 说明可以拿验证码
								}
							} else {
								// Only this exact server message sets state 1 and offers login.
								// Other failures leave registerphone unchanged, so the next
								// get-code tap prechecks again.
								if ("此手机号码已注册".equals(baseBean.getMessage())) {
									registerphone = 1;
									bindingPhoneDialog(baseBean.getMessage());
								}
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * 功能：提示手机号已注册并可去登录 				<br>
	 * 参数：msg 提示内容				<br>
	 * 返回值：void				<br>
	 */
	public void bindingPhoneDialog(String msg) {
		// The confirm button opens LoginActivity with request code 1, so its result takes the same
		// onActivityResult path as the go-to-login button.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(msg + "，去登录")
				.setPositiveButton(getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								startActivityForResult(intent, 1);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// 显示取消按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void registSuccess(RegistBean bean) {
		String str_phone = phone_input.getText().toString();
		String str_email = email_input.getText().toString();
		// Stores the typed email only when it passes the email format check; a blank field fails
		// that check.
		if ((str_email != null || !"".equals(str_email))
				&& Utils.isTrueEmail(str_email)) {
			// 当邮箱有值时，并且是邮箱格式，就存入邮箱
			LoginState.setUserEmail(this, str_email);
		}
		if (Utils.isTruePhone(str_phone)) {
			// 手机格式就记录下手机号
			LoginState.setUserPhone(this, str_phone);
		}

		// The login name is the typed phone text, while the password saved next is the Base64
		// encoding of the password captured on submit.
		LoginState.setLoginname(this, str_phone);
		LoginState.setUserPassword(this, Base64Util.encode(password));
		// These values from the server response overwrite the phone and email saved just above,
		// whenever the response carries them.
		LoginState.setUserid(this, bean.getRegisterInfo().getUserId());
		LoginState.setUserLevel(this, bean.getRegisterInfo().getUserLevel());
		LoginState.setUserPhone(this, bean.getRegisterInfo().getTelephone());
		LoginState.setUserEmail(this, bean.getRegisterInfo().getEmail());
		// Login date is stored as year-month-day text, for example 2-digit month and day as in
		// yyyy-MM-dd.
		LoginState.setLogindate(
				this,
				new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
						.format(Calendar.getInstance().getTime()));

		// The dialog's button clears the cart product count, returns 502 to the caller and closes
		// the screen.
		Utils.showDialogNoConfirmClick(this,
				"恭喜，注册成功!点击“我的优惠券”查看惊喜！",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShoppingCarState.deleteProductNum(RegistActivity.this);
						setResult(502);
						finish();
					}
				});
		// Runs right away, while the success dialog is still showing, not after it is dismissed.
		pushBind();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideBottomLayout();
	}

	// 推送绑定
	public void pushBind() {
		// Binding needs a phone or an email in LoginState plus a non-empty channel id and uid. If
		// any of these is missing, no request is made.
		if ((TommyTools.hasText(LoginState.getUserPhone(this))
				|| TommyTools.hasText(LoginState.getUserEmail(this)))
				&& TommyTools.hasText(TommyCommonHelper.getChannelId(this))
				&& TommyTools.hasText(TommyCommonHelper.getUid(this))) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", TommyCommonHelper.getUid(this));
			map.put("channelId", TommyCommonHelper.getChannelId(this));
			map.put("telephone", LoginState.getUserPhone(this));
			map.put("email", LoginState.getUserEmail(this));

			CommonNetHelper netHelper = new CommonNetHelper(this,
					getString(R.string.pushBind_url), map,
					new CommonBean(), new CommonNetHelper.SuccessListener() {
						@Override
						public void success(Object obj) {
						}
					}, false);
			requestNetData(netHelper);

		}
	}

	// 拿验证码
	private void takeCode() {
		// On result "0" the countdown starts; any other result only shows the server's message and
		// leaves the button clickable.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telephone", telephone);
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.sendcms_url), params, new BasicInfoBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						Smsbean = (BasicInfoBean) obj;
						if (Smsbean != null) {
							if ("0".equals(Smsbean.getResult())) {
								getSms();
							} else {
								Utils.showDialog(mContext,
										Smsbean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	// 成功获取验证码
	public void getSms() {
		Toast.makeText(RegistActivity.this, "获取验证码成功", Toast.LENGTH_SHORT)
				.show();
		// If a countdown is still running (time > 0), the label is updated but the countdown is
		// not restarted.
		tv_code.setText(time + "秒后重新获取");
		if (time <= 0) {
			time = 60;
			handler.post(run);
		}
	}

	/**
	 * Each run lowers time by one and posts the new value to the handler, which schedules the next
	 * run.
	 */
	Runnable run = new Runnable() {// 设计倒计时更新UI
		public void run() {
			time--;
			Message msg = Message.obtain();
			msg.arg1 = time;
			handler.sendMessage(msg);
		}
	};
	private int time = 0;
	/**
	 * Trace: getSms sets time to 60 and runs once, giving 59, so the button is disabled. One run
	 * per second follows until a message with 0 arrives about 59 seconds later; that removes
	 * pending runs, restores the label and enables the button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				tv_code.setText(time + "秒后重新获取");
				// 每秒发送一次消息
				handler.postDelayed(run, 1000);
				tv_code.setClickable(false);
			} else {
				handler.removeCallbacks(run);
				tv_code.setText("获取验证码");
				tv_code.setClickable(true);
			}
		}
	};

	// 校验验证码
	private void checkCode(final int flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telephone", telephone);
		params.put("validateCode", code);
		// Records the pair being checked before the request, so the register click can later tell
		// whether codeCheckState still belongs to the current inputs.
		checkedPhone = telephone;
		checkedCode = code;
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.checkCode_url), params, new BasicInfoBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						checkBean = (BasicInfoBean) obj;
						if (checkBean != null) {
							if ("0".equals(checkBean.getResult())) {
								codeCheckState = 2;// 验证码正确
								if (flag == 1) {
									codeCheckState = 2;
								} else {
									getRegister();
								}
							} else {
								// A rejected code sets state 1, which the register click reports
								// until the phone or code text changes.
								codeCheckState = 1;
								// 验证码错误
								Utils.showDialog(mContext,
										checkBean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * Shows a loading dialog that is not dismissed here. openId and relevanceNo come from
	 * LoginState and are passed as stored, even when empty.
	 */
	public void getRegister() {
		showLoadingDialog();
		String openId = LoginState.getUserOpenid(mContext);
		String relevanceNo = LoginState.getUserRelevanceno(mContext);

		RegistHelper registHelper = new RegistHelper(
				NetHeaderHelper.getInstance(), mContext);
		registHelper.setOpenId(openId);
		registHelper.setUserRelevanceno(relevanceNo);
		requestNetData(registHelper);
	}
}
