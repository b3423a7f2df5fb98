/*
 * Runs the login step that sits in front of checkout. It offers account-and-password login, WeChat
 * or QQ third-party login, and a direct-purchase route that goes straight to address creation.
 * Every login route ends with a server call whose reply is stored in LoginState and
 * ShoppingCarState. After that, the user is either sent back to the cart (changeQuote "1") or the
 * address list is fetched and SettlementCentreActivity opens with a chosen address. The
 * third-party routes pass state between asynchronous callbacks through the fields openid,
 * access_token, relevanceNo, username and gender, which ThirdPartyLogin and loginThirdSuccess
 * later read.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melrevik.android.R;
import com.melrevik.android.bean.AddressListBean;
import com.melrevik.android.bean.LoginBean;
import com.melrevik.android.bean.ThirdLoginBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.helper.GetData;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.Base64Util;
import com.melrevik.android.tools.JsonMap;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every click of the page itself through onClick, and hosts the QQ, WeChat and HTTP
 * callbacks as inner members, so they can all write the shared login fields.
 */
public class SettlementLoginActivity extends TommyBaseActivity implements View.OnClickListener {

	private RelativeLayout leftBtn;
	private TextView titleText;

	private EditText name_input;
	private EditText pass_input;
	private TextView findpass;
	private Button login_btn;
	private Button register_btn;

	private Button buy_direct_btn;// 立即购买（直购结算），创建地址，跳转到结算中心
	private SettlementLoginActivity mContext;
	/**
	 * Chosen by addressList and kept for the life of the activity; once set, later address lists
	 * never replace it.
	 */
	private AddressListBean.Address defaultAddress;

	private TextView tv_register;
	private LinearLayout login_ll_wechat;
	private LinearLayout login_ll_qq;
	// 微信登录
	private IWXAPI api;
	/**
	 * Filled by the QQ listener or by the WeChat token exchange, and sent to the server by
	 * ThirdPartyLogin; it stays empty until one of those completes.
	 */
	public String openid = "";
	public String access_token = "";
	/**
	 * Set to "wx" or "qq" when a third-party button is tapped, and posted with the openid so the
	 * server knows which provider the openid belongs to.
	 */
	public String relevanceNo = "";
	public String username = "";
	/**
	 * Only changed when the provider reports a recognised value, so an unknown or missing gender
	 * leaves this default in place.
	 */
	private String gender = "先生"; // 性别:1=先生, 2=女士

	@Override
	protected String screenName() {
		return "结算登录";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_settlement_login2;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();

		// Created here, and not only in QQLoginRunnable, because onClick calls logout on it before
		// either third-party login starts.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);

		name_input = (EditText) findViewById(R.id.name_input);
		pass_input = (EditText) findViewById(R.id.pass_input);
		findpass = (TextView) findViewById(R.id.findpass);
		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		buy_direct_btn = (Button) findViewById(R.id.buy_direct_btn2);

		tv_register = (TextView) findViewById(R.id.tv_register);
		login_ll_wechat = (LinearLayout) findViewById(R.id.login_ll_wechat);
		login_ll_qq = (LinearLayout) findViewById(R.id.login_ll_qq);

		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		findpass.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		buy_direct_btn.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		login_ll_qq.setOnClickListener(this);
		login_ll_wechat.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		this.mContext = this;

		tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_register.getPaint().setAntiAlias(true);// 抗锯齿

		// 微信登录
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called again on every resume, so the bottom layout stays hidden after returning from
		// pages this activity starts.
		hideBottomLayout();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.findpass:
			intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_ll_wechat: // 微信登录
			// Clearing any QQ session first means QQLoginRunnable finds no valid session and
			// always calls login.
			mTencent.logout(this);

			relevanceNo = "wx";

			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("loginresult");
			// 注册广播接收器
			registerReceiver(mpayBroadcastReceiver, myIntentFilter);

			// The provider tag is saved before the login starts, so it is already stored when the
			// asynchronous steps finish.
			LoginState.setUserRelevanceno(mContext, relevanceNo);
			showLoadingDialog();
			weChatLogin();

			break;
		case R.id.login_ll_qq:
			mTencent.logout(this);
			relevanceNo = "qq";
			LoginState.setUserRelevanceno(mContext, relevanceNo);
			showLoadingDialog();
			qqlogin();
			break;
		case R.id.register_btn:
		case R.id.tv_register:
			intent = new Intent(this, RegistActivity.class);
			// The binding page is started with the same request code 201, and onActivityResult
			// acts on result codes 502 and 506 from either page.
			startActivityForResult(intent, 201);
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.buy_direct_btn2:
			// 创建地址
			intent = new Intent(this, NewAddressActivity.class);
			// pageType 2 here matches the page opened for result code 506 in onActivityResult.
			intent.putExtra("pageType", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// The action is compared ignoring case, and the authorization code is taken from
			// LoginState rather than from the broadcast, then passed to getUsertoken.
			if ("loginresult".equalsIgnoreCase(action)) {
				intent.getStringExtra("code");
				// 调用第三方登陆接口
				getUsertoken(LoginState.getUserWeiXinCode(mContext));
			}
		}
	};

	// 微信登录
	public void weChatLogin() {

		// Scope snsapi_userinfo is requested so that the later userinfo call with the resulting
		// access token can return nickname and sex.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "tommy";
		api.sendReq(req);
	}

	// QQ登录
	public void qqlogin() {
		// The QQ SDK is called from a new background thread, so the login call does not run on the
		// thread that handled the click.
		new Thread(new QQLoginRunnable()).start();
	}

	private class QQLoginRunnable implements Runnable {

		public QQLoginRunnable() {
		}

		@Override
		public void run() {
			// The instance is recreated, and login is called only when the session is not valid;
			// after the logout in onClick this is the normal case.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

			if (!mTencent.isSessionValid()) {

				mTencent.login(SettlementLoginActivity.this, "all", loginListener);
			}
		}

	}

	/**
	 * Reached only through BaseUiListener.onComplete, which already filters out null and empty
	 * responses. Token and openid are set first, so that updateUserInfo sees a valid session.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {

			mLoadingDialog = customLoadingDialog("努力加载中...");
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();

			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			// If "openid" is missing, userId stays empty and openid is set to "" before
			// ThirdPartyLogin posts it.
			String userId = "";
			try {
				userId = values.getString("openid");
				LoginState.setUserOpenid(mContext, userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mContext.openid = userId;

			// The profile fetch and the server login start one after the other without waiting for
			// each other, so username and gender hold whatever values they have when
			// loginThirdSuccess reads them.
			updateUserInfo();
			ThirdPartyLogin();
		}
	};

	/**
	 * Posts openid, relevanceNo and the cart quoteId to the URL from the string resource; only a
	 * ThirdLoginBean reply reaches loginThirdSuccess, and other reply types are ignored.
	 */
	public void ThirdPartyLogin() {

		String url = getString(R.string.thirdlogin_url);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openid", openid);
		map.put("relevanceNo", relevanceNo);
		map.put("quoteId", ShoppingCarState.getQuoteId(mContext));

		CommonNetHelper ThirdPartyLoginHelper = new CommonNetHelper(mContext, url, map, new ThirdLoginBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						if (obj instanceof ThirdLoginBean) {
							ThirdLoginBean loginBean = (ThirdLoginBean) obj;
							loginThirdSuccess(loginBean);
						}
					}
				}, true);

		requestNetData(ThirdPartyLoginHelper);

	}

	/**
	 * Static because mTencent is static. The token and openid are applied only when all three
	 * values are non-empty; any exception, such as a missing key, is swallowed and leaves the
	 * session unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Branches on the result: "0" opens BindingPhoneActivity with the provider nickname, gender
	 * and flog "settlement"; "1" stores the returned user data; any other value shows the server
	 * message.
	 */
	public void loginThirdSuccess(ThirdLoginBean bean) {

		dismissLoadingDialog();
		if ("0".equals(bean.getResult())) {

			Intent bindIntent = new Intent(this, BindingPhoneActivity.class);
			bindIntent.putExtra("nick", username);
			bindIntent.putExtra("gender", gender);
			bindIntent.putExtra("flog", "settlement");
			startActivityForResult(bindIntent, 201);
		} else if ("1".equals(bean.getResult())) {

			LoginState.setLoginname(this, username);
			LoginState.setUserid(this, bean.getUserInfo().getUserId());
			LoginState.setUserLevel(this, bean.getUserInfo().getUserLevel());
			LoginState.setUserQuoteId(this, bean.getUserInfo().getQuoteId());

			ShoppingCarState.saveQuoteId(this, bean.getUserInfo().getQuoteId());
			LoginState.setUserChangeQuote(this, bean.getUserInfo().getChangeQuote());

			LoginState.setUserPhone(this, bean.getUserInfo().getTelephone());
			LoginState.setUserEmail(this, bean.getUserInfo().getEmail());

			// The item count is added to the cart count only when it has text, and
			// Integer.parseInt throws if that text is not a number.
			if (TommyTools.hasText(bean.getUserInfo().getItemsQty())) {
				ShoppingCarState.addProductNum(this, Integer.parseInt(bean.getUserInfo().getItemsQty()));
			}

			LoginState.setLogindate(this,
					new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(Calendar.getInstance().getTime()));

			// A first-login flag of "1" shows the coupon notice, whose button only closes the
			// dialog; the flow then continues straight to the checks below.
			if (bean.getIsFirst().equals("1")) {
				Utils.showDialogNoConfirmClick(this, "登录成功！点击“我的优惠券”查看惊喜！", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}

			// A changeQuote of "1" sends the user back to the cart through hintChange instead of
			// loading addresses for checkout.
			if ("1".equals(bean.getUserInfo().getChangeQuote())) {
				hintChange();
			} else {
				// 结算请求地址
				addressListFromNet();
			}

		} else {
			Utils.showDialog(mContext, bean.getMessage());
		}
	}

	/**
	 * Base listener shared by the QQ login; subclasses override doComplete, which onComplete calls
	 * only for a non-null, non-empty JSON response.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (response != null) {
				JSONObject jsonResponse = (JSONObject) response;

				if (jsonResponse != null && jsonResponse.length() == 0) {
					return;
				}
				doComplete((JSONObject) response);
			}
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Utils.showDialog(SettlementLoginActivity.this, "onError: " + e.errorDetail);
		}

		@Override
		public void onCancel() {
			dismissLoadingDialog();
			Utils.showDialog(SettlementLoginActivity.this, "onCancel: ");
			// The flag is only ever cleared in the shown code, here when the user cancels.
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}

	/**
	 * Receives the profile result from updateUserInfo as a message with what 0, and updates
	 * username and gender on this Handler's thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				if (response.has("nickname")) {
					try {
						username = response.getString("nickname");

						// "男" maps to 先生 and "女" to 女士; any other value keeps the previous gender.
						// A missing "gender" key throws JSONException after username has already
						// been set.
						if (response.getString("gender").equals("男")) {
							gender = "先生";
						} else if (response.getString("gender").equals("女")) {
							gender = "女士";
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
	};

	private void updateUserInfo() {
		// Runs only after initOpenidAndToken has made the session valid; otherwise no profile is
		// requested and username stays as it was.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					Log.d("dd", e.errorDetail);
				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);

				}

				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}

	}

	private UserInfo mInfo;
	private static Tencent mTencent;
	private static boolean isServerSideLogin = false;

	private void login() {
		Utils.hideSoftKeyboard(this, name_input);

		String str_name = name_input.getText().toString();
		String str_pass = pass_input.getText().toString();

		// Blank or whitespace-only input is rejected, but the untrimmed text is what gets sent.
		if (str_name == null || "".equals(str_name.trim())) {

			Utils.showDialog(this, "用户名不能为空");

			return;
		}

		if (str_pass == null || "".equals(str_pass.trim())) {

			Utils.showDialog(this, "密码不能为空");
			return;
		}

		// A relative path, while the third-party login URL comes from a string resource.
		String url = "login/index";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", str_name);
		map.put("password", str_pass);
		map.put("quoteId", ShoppingCarState.getQuoteId(this));

		CommonNetHelper loginNetHelper = new CommonNetHelper(this, url, map, new LoginBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				if (obj instanceof LoginBean) {
					LoginBean loginBean = (LoginBean) obj;
					// For this endpoint, result "0" means success; the third-party endpoint uses
					// "1" for a logged-in user.
					if ("0".equals(loginBean.getResult())) {
						loginSuccess(loginBean);
					} else {
						showSimpleAlertDialog(loginBean.getMessage());
					}

				}
			}
		}, true);

		requestNetData(loginNetHelper);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Intent intent;
		// Both handled results open NewAddressActivity (502 with pageType 3, 506 with pageType 2)
		// and finish this page; any other result code does nothing.
		if (resultCode == 502) {

			// 创建地址
			intent = new Intent(this, NewAddressActivity.class);
			intent.putExtra("pageType", 3);
			startActivity(intent);

			this.finish();
		} else if (resultCode == 506) {

			intent = new Intent(this, NewAddressActivity.class);
			intent.putExtra("pageType", 2);
			startActivity(intent);

			this.finish();
		}
	}

	/**
	 * Reads the credentials again from the input fields, so it must run before they are cleared
	 * below.
	 */
	public void loginSuccess(LoginBean bean) {
		String str_name = name_input.getText().toString();
		String str_pass = pass_input.getText().toString();

		// The name is also saved as email or phone when it matches either format, and is always
		// saved as the login name.
		if (Utils.isTrueEmail(str_name)) {
			LoginState.setUserEmail(this, str_name);
		} else if (Utils.isTruePhone(str_name)) {
			LoginState.setUserPhone(this, str_name);
		}
		LoginState.setLoginname(this, str_name);
		// The password is stored Base64-encoded, as produced by Base64Util.
		LoginState.setUserPassword(this, Base64Util.encode(str_pass));
		LoginState.setUserid(this, bean.getLoginInfo().getUserId());
		LoginState.setUserLevel(this, bean.getLoginInfo().getUserLevel());
		LoginState.setUserQuoteId(this, bean.getLoginInfo().getQuoteId());

		ShoppingCarState.saveQuoteId(this, bean.getLoginInfo().getQuoteId());
		LoginState.setUserChangeQuote(this, bean.getLoginInfo().getChangeQuote());

		// 记录此次登录的时间
		LoginState.setLogindate(this,
				new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(Calendar.getInstance().getTime()));

		// Cleared only after every value above has been stored.
		name_input.setText("");
		pass_input.setText("");

		if (bean.getIsFirst().equals("1")) {
			Utils.showDialogNoConfirmClick(this, "登录成功！点击“我的优惠券”查看惊喜！", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}

		if ("1".equals(bean.getLoginInfo().getChangeQuote())) {
			hintChange();
		} else {
			// 结算请求地址
			addressListFromNet();
		}
	}

	/**
	 * Requests page 1 with up to 100 addresses for the stored user id.
	 */
	public void addressListFromNet() {

		String url = "myAddress/index";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(this));
		map.put("pageSize", "100");
		map.put("pageIndex", "1");

		CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new AddressListBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				if (obj instanceof AddressListBean) {
					AddressListBean addressListBean = (AddressListBean) obj;

					if (addressListBean != null) {
						// A null or empty list opens NewAddressActivity with pageType 3 and,
						// unlike addressList, leaves this activity open.
						if (addressListBean.getAddressList() == null || (addressListBean.getAddressList() != null && addressListBean.getAddressList().length < 1)) {
							//创建地址
							Intent intent = new Intent(SettlementLoginActivity.this, NewAddressActivity.class);
							intent.putExtra("pageType", 3);
							startActivity(intent);

							return;
						}
						addressList(addressListBean);
					}
				}
			}
		}, true);

		requestNetData(netHelper);

	}

	/**
	 * Picks the address to hand to checkout, then opens SettlementCentreActivity and finishes this
	 * page.
	 */
	private void addressList(AddressListBean addressListBean) {
		AddressListBean.Address[] addresses = addressListBean.getAddressList();
		if (defaultAddress == null && addresses != null && addresses.length > 0) { // the
																					// default
																					// address
																					// is
																					// missing
			for (int i = 0; i < addresses.length; i++) {
				// The loop does not break, so the last default wins. For example, flags
				// ["0","1","1"] select index 2.
				if ("1".equals(addresses[i].getIsDefault())) {
					defaultAddress = addresses[i];
				}
			}
		}

		// if there is no default address, choose one
		if (defaultAddress == null && addresses != null && addresses.length > 0) {
			// With no address marked default, the first one is used; with flags ["0","0"], index 0
			// is chosen.
			defaultAddress = addresses[0];
		}

		Intent intent = new Intent(SettlementLoginActivity.this, SettlementCentreActivity.class);
		intent.putExtra("defaultAddress", defaultAddress);
		startActivity(intent);

		this.finish();

	}

	private void hintChange() {
		// Only the negative button is set; tapping it closes the dialog and moves to the cart page
		// through startActivityToBars.
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("商品有变化需返回购物车！").setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivityToBars(NewShoppingCarActivity.class);
			}
		}).show();
	}

	/*
	 * 以下方法获取openID
	 */
	private void getUsertoken(final String code) {
		// Exchanges the WeChat authorization code for an access token on a background thread; the
		// reply reaches callBack with what 1.
		showLoadingDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				mGetData.doPost(callBack, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
						+ "&secret=YOUR_WECHAT_APP_SECRET" + "&code=" + code
						+ "&grant_type=authorization_code", 1, false);
			}
		}).start();
	}

	/**
	 * One callback serves both WeChat requests: what 1 is the token exchange and what 2 is the
	 * profile. A null reply only dismisses the loading dialog.
	 */
	GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {

		@Override
		public void response(JsonMap<String, Object> data, final int what, final int index) {
			if (data == null) {
				dismissLoadingDialog();
				return;
			}

			if (what == 1) {
				access_token = data.getStringNoNull("access_token");
				openid = data.getStringNoNull("openid");
				LoginState.setUserToken(mContext, access_token);
				LoginState.setUserOpenid(mContext, openid);
				// getUserInfo needs access_token and openid, so they are assigned first.
				// ThirdPartyLogin starts right after without waiting for the what 2 reply.
				dismissLoadingDialog();
				getUserInfo();
				ThirdPartyLogin();
			} else if (what == 2) {
				username = data.getString("nickname");
				// sex defaults to 1 when it is missing, giving 先生; a value such as 0 matches
				// neither branch and keeps the current gender.
				if (data.getInt("sex", 1) == 1) {
					gender = "先生";
				} else if (data.getInt("sex", 1) == 2) {
					gender = "女士";
				}

			}

		}

		@Override
		public void responseList(List<JsonMap<String, Object>> data, final int what, final int index) {
		}

	};

	/**
	 * Reads the access_token and openid fields at the time the thread runs, so it must be called
	 * after the what 1 branch has set them.
	 */
	private void getUserInfo() {

		showLoadingDialog();

		new Thread(new Runnable() {
			@Override
			public void run() {
				mGetData.doPost(callBack, "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid, 2, false);
			}
		}).start();
	}
}
