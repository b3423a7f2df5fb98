/*
 * Signs a user in on the login screen, either with a name and password or through QQ or WeChat
 * authorization. Afterwards it stores the returned account data in LoginState and ShoppingCarState
 * and finishes with result 500. The password path checks both inputs and sends LoginHelper. The QQ
 * path runs the SDK login on a worker thread, then fetches the profile through mHandler and sends
 * ThirdPartyLoginHelper. The WeChat path waits for a "loginresult" broadcast, then exchanges the
 * stored code for a token (flag 1) and a profile (flag 2) before sending the same third-party
 * request.
 */
package com.melrevik.android.activity;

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
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.LoginBean;
import com.melrevik.android.bean.ThirdLoginBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.helper.GetData;
import com.melrevik.android.helper.TommyCommonHelper;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.LoginHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ThirdPartyLoginHelper;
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
 * 登录界面
 */
public class LoginActivity extends TommyBaseActivity implements View.OnClickListener {
    private TextView findpass;
    private EditText name_input;
    private EditText pass_input;
    private Button back_btn;
    private Button login_btn;
    private RelativeLayout leftBtn;
    private TextView titleText;

    /**
     * Start as the saved credentials. A password login overwrites both with the typed inputs,
     * while a QQ or WeChat profile reply overwrites username with the nickname.
     */
    public String username = "";
    public String password = "";
    /**
     * Keeps "" unless the cart state holds a nonempty quote id when the screen starts.
     */
    public String quoteId = "";
    private IWXAPI api;
    private LinearLayout login_ll_wechat;// 用的腾讯登录
    private LinearLayout login_ll_qq;
    private LoginActivity mContext;
    /**
     * openid is filled by the QQ listener or the WeChat token reply. access_token is filled only
     * by the WeChat token reply, and both are read when the WeChat profile URL is built.
     */
    public String openid = "";
    public String access_token = "";
    /**
     * Set to "qq" or "wx" on the matching tap and saved to LoginState before authorization starts.
     */
    public String relevanceNo = "";
    /**
     * Defaults to 先生 and only changes when a profile reply names the other gender. It is passed to
     * BindingPhoneActivity with the nickname.
     */
    private String gender = "先生";

    @Override
    protected String screenName() {
        return "登录";
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        findpass = (TextView) findViewById(R.id.findpass);
        name_input = (EditText) findViewById(R.id.name_input);
        pass_input = (EditText) findViewById(R.id.pass_input);
        back_btn = (Button) findViewById(R.id.back_btn);
        login_btn = (Button) findViewById(R.id.login_btn);
        leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        login_ll_wechat = (LinearLayout) findViewById(R.id.login_ll_wechat);
        login_ll_qq = (LinearLayout) findViewById(R.id.login_ll_qq);
        // The client lives in the static mTencent so the static initOpenidAndToken and every
        // listener share one instance.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

    }

    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();
        findpass.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        login_ll_qq.setOnClickListener(this);
        login_ll_wechat.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mContext = this;
        hideBottomLayout();
        // Handle used later by weChatLogin to send the authorization request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        titleText.setText(screenName());
        findpass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        findpass.getPaint().setAntiAlias(true);// 抗锯齿
        // An empty or null stored quote id leaves quoteId at its "" default.
        String quoteid = ShoppingCarState.getQuoteId(this);
        if (quoteid != null && !"".equals(quoteid)) {
            quoteId = quoteid;
        }
        username = LoginState.getLoginname(this);
        // loginSuccess stores the password Base64-encoded, so it is decoded here for prefilling.
        // Fields stay blank when hasText rejects the saved values.
        password = Base64Util.decode(LoginState.getUserPassword(this));
        if (TommyTools.hasText(username)) {
            name_input.setText(username);
        }
        if (TommyTools.hasText(password)) {
            pass_input.setText(password);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.back_btn:
                // Registration uses request code 201, the same code as the phone-binding screen,
                // so onActivityResult treats both returns alike.
                intent.setClass(this, RegistActivity.class);
                startActivityForResult(intent, 201);
                break;
            case R.id.findpass:
                intent.setClass(this, FindPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                Utils.hideSoftKeyboard(LoginActivity.this, login_btn);
                String str_name = name_input.getText().toString();
                String str_pass = pass_input.getText().toString();
                // An empty name or password shows a dialog and returns before any request is made.
                if (str_name == null || "".equals(str_name)) {
                    Utils.showDialog(LoginActivity.this, "用户名不能为空");
                    return;
                }
                if (str_pass == null || "".equals(str_pass)) {
                    Utils.showDialog(LoginActivity.this, "密码不能为空");
                    return;
                }
                // Kept in the fields so that loginSuccess can later save the password that was
                // typed here.
                username = str_name;
                password = str_pass;
                requestNetData(new LoginHelper(NetHeaderHelper.getInstance(), LoginActivity.this));
                break;
            case R.id.login_ll_qq:
                // Logging out first clears any earlier QQ session; otherwise QQLoginRunnable would
                // see a valid session and skip the login call.
                mTencent.logout(this);
                relevanceNo = "qq";
                LoginState.setUserRelevanceno(mContext, relevanceNo);
                showLoadingDialog();
                qqlogin();
                break;
            case R.id.login_ll_wechat:
                mTencent.logout(this);
                relevanceNo = "wx";
                // The receiver is registered on every WeChat tap, just before the authorization
                // request, so the "loginresult" broadcast can reach it.
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("loginresult");
                registerReceiver(mpayBroadcastReceiver, myIntentFilter);
                LoginState.setUserRelevanceno(mContext, relevanceNo);
                showLoadingDialog();
                weChatLogin();
                break;
        }
    }

    /**
     * Reached only for non-empty JSON replies, because BaseUiListener filters out the rest. It
     * shows a non-cancelable loading dialog and loads the token and openid into the shared client.
     * It then starts the profile fetch and the server login one after the other, without waiting
     * between them.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            mLoadingDialog = customLoadingDialog("努力加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            // If "openid" is missing, the exception is printed and openid stays "", which is still
            // copied to the activity.
            String openId = "";
            try {
                openId = values.getString("openid");
                LoginState.setUserOpenid(mContext, openId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mContext.openid = openId;
            updateUserInfo();
            ThirdPartyLogin();
        }
    };
    /**
     * 微信登陆*
     */
    protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "loginresult" action, compared ignoring case, starts the token exchange.
            // The code passed on is read back from LoginState, not from the intent extra.
            String action = intent.getAction(); // 登录回调action
            if ("loginresult".equalsIgnoreCase(action)) { // 登录回调
                String code = intent.getStringExtra("code");
                getUsertoken(LoginState.getUserWeiXinCode(mContext));
            }
        }
    };

    /**
     * QQ登陆*
     */
    public void qqlogin() {
        // The QQ login runs on a new thread each time the QQ option is tapped.
        new Thread(new QQLoginRunnable()).start();// 启动一个线程
    }

    private class QQLoginRunnable implements Runnable {
        public QQLoginRunnable() {
        }

        @Override
        public void run() {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

            // login is called only when the client reports no valid session, which the logout in
            // onClick ensures on each tap.
            if (!mTencent.isSessionValid()) {
                mTencent.login(LoginActivity.this, "all", loginListener);
            }
        }
    }

    /**
     * Copies access_token, expires_in and openid into the shared client only when all three are
     * non-empty. A missing key throws JSONException inside getString, which is swallowed and
     * leaves the client as it was.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private static boolean isServerSideLogin = false;

    /**
     * Base adapter for the QQ callbacks. onComplete drops null replies and JSON objects with zero
     * keys and hands the rest to doComplete, which subclasses override. Errors and cancels are
     * shown as dialogs.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response != null) {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null && jsonResponse.length() == 0)
                    return;
                doComplete((JSONObject) response);

            }
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Utils.showDialog(LoginActivity.this, "onError: " + e.errorDetail);
        }

        @Override
        public void onCancel() {
            // Cancelling closes the loading dialog opened in onClick before reporting the cancel.
            dismissLoadingDialog();
            Utils.showDialog(LoginActivity.this, "onCancel: ");
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

    private static Tencent mTencent;

    /* QQ第三方登陆业务请求 */
    private void ThirdPartyLogin() {
        // Sends the QQ or WeChat identity to the server through ThirdPartyLoginHelper, built with
        // this activity as its context.
        requestNetData(new ThirdPartyLoginHelper(NetHeaderHelper.getInstance(), mContext));
    }

    private UserInfo mInfo;

    private void updateUserInfo() {
        // The profile is requested only when the shared client exists and holds a valid session.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    Log.d("dd", e.errorDetail);
                }

                @Override
                public void onComplete(final Object response) {
                    // The reply is wrapped in a message with what 0 so it is handled on the thread
                    // that owns mHandler, where the activity was constructed.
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

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled. A reply with "nickname" replaces username. Gender "男" gives
            // 先生 and "女" gives 女士, while any other value leaves gender as it was. If "gender" is
            // missing, the JSONException is printed but the nickname is already set.
            if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                if (response.has("nickname")) {
                    try {
                        username = response.getString("nickname");
                        if (response.getString("gender").equals("男")) {
                            gender = "先生";
                        } else if (response.getString("gender").equals("女")) {
                            gender = "女士";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bottom layout again on every resume, not just on the first start.
        hideBottomLayout();
    }

    public void logout() {
        mTencent.logout(this);
        Utils.showDialog(this, "退出");
    }

    /**
     * 第三方登录验证成功后的处理 *
     */
    public void loginThirdSuccess(ThirdLoginBean bean) {
        // Result "0" means the identity has no account yet, so the binding screen opens with the
        // nickname, gender and "flog" set to "login". Result "1" saves the account. Any other
        // value shows the server message.
        dismissLoadingDialog();
        if ("0".equals(bean.getResult())) {
            // 注册
            Intent bindIntent = new Intent(this, BindingPhoneActivity.class);
            bindIntent.putExtra("nick", username);
            bindIntent.putExtra("gender", gender);
            bindIntent.putExtra("flog", "login");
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

            // itemsQty is added to the cart count only when it has text; for example "3" adds 3.
            // Non-numeric text would throw NumberFormatException.
            if (TommyTools.hasText(bean.getUserInfo().getItemsQty())) {
                ShoppingCarState.addProductNum(this,
                        Integer.parseInt(bean.getUserInfo().getItemsQty()));
            }
            // The login date is saved as a yyyy-MM-dd string built from the current time.
            String logindate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(Calendar
                    .getInstance().getTime());
            LoginState.setLogindate(this, logindate);
            // 判断是否第一次登录，是的话弹框提示
            if (bean.getIsFirst().equals("1")) {
                Utils.showDialogNoConfirmClick(this,
                        "登录成功！点击“我的优惠券”查看惊喜！",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(500);
                                finish();
                            }
                        });
            } else {
                setResult(500);
                finish();
            }
            // 推送绑定
            pushBind();
        } else {
            // 登录时错误
            Utils.showDialog(mContext, bean.getMessage());
        }
    }

    /**
     * 帐号密码登录成功后的处理*
     */
    public void loginSuccess(LoginBean bean) {
        // The name is read again from the input box. An email-shaped name is saved as the email
        // and a phone-shaped name as the phone.
        String str_name = name_input.getText().toString();
        if (Utils.isTrueEmail(str_name)) {
            LoginState.setUserEmail(this, str_name);
        } else if (Utils.isTruePhone(str_name)) {
            LoginState.setUserPhone(this, str_name);
        }
        // 保存登录信息
        LoginState.setLoginname(this, str_name);
        // Stored Base64-encoded so process can decode it to prefill the field next time.
        LoginState.setUserPassword(this, Base64Util.encode(password));
        LoginState.setUserid(this, bean.getLoginInfo().getUserId());
        LoginState.setUserLevel(this, bean.getLoginInfo().getUserLevel());
        LoginState.setUserQuoteId(this, bean.getLoginInfo().getQuoteId());
        ShoppingCarState.saveQuoteId(this, bean.getLoginInfo().getQuoteId());
        LoginState.setUserChangeQuote(this, bean.getLoginInfo().getChangeQuote());
        // The server's telephone and email overwrite whatever was saved from the typed name just
        // above.
        LoginState.setUserPhone(this, bean.getLoginInfo().getTelephone());
        LoginState.setUserEmail(this, bean.getLoginInfo().getEmail());
        // Same cart-count rule as the third-party path: only a non-empty itemsQty is parsed and
        // added.
        if (TommyTools.hasText(bean.getLoginInfo().getItemsQty())) {
            ShoppingCarState.addProductNum(this,
                    Integer.parseInt(bean.getLoginInfo().getItemsQty()));
        }
        String logindate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(Calendar
                .getInstance().getTime());
        LoginState.setLogindate(this, logindate);
        // 判断是否第一次登录，是的话弹框提示
        if (bean.getIsFirst().equals("1"))
            Utils.showDialogNoConfirmClick(this,
                    "登录成功！点击“我的优惠券”查看惊喜！",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(500);
                            finish();
                        }
                    });
        else {
            setResult(500);
            finish();
        }
        // 推送绑定
        pushBind();
    }

    /**
     * 接收到各种业务结果处理的时候*
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 接收从注册界面中的返回
        if (requestCode == 201
                && resultCode == 502) {
            setResult(500);
            finish();
        } else if (requestCode == 201
                && resultCode == 506) {
            setResult(500);
            finish();
        } else if (requestCode == 10100
                && resultCode == 10101) {
            Log.d("", "-->onActivityResult handle logindata");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 推送绑定*
     */
    public void pushBind() {
        // The binding request is sent only when a phone or email is saved and a channel id and uid
        // both have text. It carries those four values, and its success listener does nothing.
        if ((TommyTools.hasText(LoginState.getUserPhone(this)) || TommyTools
                .hasText(LoginState.getUserEmail(this)))) {
            if (TommyTools.hasText(TommyCommonHelper.getChannelId(this))) {
                if (TommyTools.hasText(TommyCommonHelper.getUid(this))) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userId", TommyCommonHelper.getUid(this));
                    map.put("channelId", TommyCommonHelper.getChannelId(this));
                    map.put("telephone", LoginState.getUserPhone(this));
                    map.put("email", LoginState.getUserEmail(this));
                    CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.pushBind_url), map,
                            new CommonBean(), new CommonNetHelper.SuccessListener() {
                        public void success(Object obj) {
                        }
                    }, false);
                    requestNetData(netHelper);
                }
            }
        }
    }

    /**
     * Exchanges the WeChat authorization code for a token on a background thread. The reply comes
     * back to callBack with flag 1.
     */
    private void getUsertoken(final String code) {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGetData.doPost(
                        callBack,
                        "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET"
                                + "&code=" + code + "&grant_type=authorization_code", 1, false);

            }
        }).start();
    }

    /**
     * Fetches the WeChat profile with the access_token and openid saved from the flag 1 reply. The
     * reply comes back with flag 2.
     */
    private void getUserInfo() {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGetData.doPost(callBack,
                        "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid, 2,
                        false);

            }
        }).start();
    }

    GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {

        @Override
        public void responseList(List<JsonMap<String, Object>> returnList, int flag, int resultCode) {

        }

        @Override
        public void response(JsonMap<String, Object> returnObject, int flag, int resultCode) {
            // A null reply closes the loading dialog and ends the WeChat chain at that step.
            if (returnObject == null) {
                dismissLoadingDialog();
                return;
            }

            // The flag 1 reply saves the token and openid, closes the dialog, and then starts the
            // profile fetch and the server login together. The two requests do not wait for each
            // other.
            if (flag == 1) {
                access_token = returnObject.getStringNoNull("access_token");
                openid = returnObject.getStringNoNull("openid");
                LoginState.setUserToken(mContext, access_token);
                LoginState.setUserOpenid(mContext, openid);
                dismissLoadingDialog();
                getUserInfo();
                ThirdPartyLogin();
            } else if (flag == 2) {
                // The flag 2 reply sets username to the nickname. A missing sex defaults to 1,
                // which gives 先生, and 2 gives 女士. Any other value, such as 0, leaves gender
                // unchanged.
                username = returnObject.getString("nickname");
                if (returnObject.getInt("sex", 1) == 1) {
                    gender = "先生";
                } else if (returnObject.getInt("sex", 1) == 2) {
                    gender = "女士";
                }
            }

        }
    };

    /*微信登陆*/
    public void weChatLogin() {
        // The snsapi_userinfo scope is the one that allows the later sns/userinfo call to return
        // the profile. state is sent as the fixed value "tommy".
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tommy";
        api.sendReq(req);
    }
}
