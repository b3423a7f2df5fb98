/*
 * Shows a just-submitted order and lets the user pay for it, switch its payment method, cancel it
 * or share the app. process() calls initData(), which reads the order id, prices and pay URL from
 * the launching intent and requests the order from the server. getMakeOrder() then fills the
 * views, records paymentName, cancleOrderId, summaryInfo and totalDue, and sends TalkingData and
 * EasyTracker events. The pay button routes by paymentName to Alipay (alipayPayMethod, then
 * UsedMobileSecurePayHelper.play2), to WeChat (takeOrderIDMethod, then sendPayReq, with the
 * outcome arriving as a "payresult" broadcast) or to PayActivity with payUrl. Changing the method
 * takes two steps: the option buttons only store a pending paymentNameTag, type and
 * paymentParameter, and confirmBtn submits them through changePayMethod, which commits
 * paymentNameTag into paymentName only when the server answers "0".
 */
package com.melrevik.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.adapter.MakeOrderAdapter;
import com.melrevik.android.bean.AlipayResultBean;
import com.melrevik.android.bean.BasicInfoBean;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.MakeOrderBean;
import com.melrevik.android.bean.WeChatPayBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.common.ShareCommon;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.MakeOrderCancleHelper;
import com.melrevik.android.nethelper.MakeOrderHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.MyListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 下单成功详细信息
 */
public class MakeOrderSuccessActivity extends TommyBaseActivity implements
		View.OnClickListener {
	/**
	 * process() also shows this text as the page title.
	 */
	@Override
	protected String screenName() {
		return "下单成功";
	}
	
	//订单编号
	private TextView productId;
	//订单号
	private TextView procuctNum;
	//订单状态
	private TextView productState;
	//下单时间
	private TextView productTime;
	//收款方式
	private TextView productApily;
	//收货人姓名
	private TextView personName;
	//收货地址
	private TextView productAdress;
	//邮编
	private TextView productEmail;
	//手机
	private TextView productPhone;
	
	//商品总金额
	private TextView subTotal;
	//优惠金额
	private TextView discount;
	//运费
	private TextView freight;
	//实付金额
	private TextView orderTotal;
	//取消订单
	private Button orderCancle_btn;
	//商品列表
	private MyListView productList;
	//立即支付
	private Button nowApily_btn;
	//支付方式
	private RelativeLayout pay_type_rel;
	//订单金额
	private TextView orderMoney;
	//总额
	private TextView totalMoney;
	//隐藏
	private LinearLayout close_lay;
	//收起
	private RelativeLayout open_lay_btn;
	//展开
	private LinearLayout open_lay;
	//分享
	private LinearLayout share_lay;
	//线
	private ImageView line_a;
	//修改支付方式按钮
	private TextView changePayMethodBtn;
	//修改支付方式view
	private LinearLayout changePayTypeLayout;
	//返回首页
	private RelativeLayout leftBtn;
	//支付方式
	private TextView pay_type_text;
	//已支付
	private TextView wallet_val;
	//待支付
	private TextView pay_type_val;
	private ScrollView all_lay;
	private TextView delivery;//货到付款显示
	private TextView orderInfo;//待支付显示
	
	private TextView titleText;
	private ImageView left_img;
	private TextView left_text;
	
	
	/**
	 * Set to this in process(); the payment callbacks and success dialogs use it as their Context,
	 * so it must be set before any of them can run.
	 */
	private MakeOrderSuccessActivity mContext;
	private IWXAPI msgApi;
	/**
	 * userId, orderId and cancleOrderId start empty rather than null; initData() overwrites
	 * orderId only with a non-empty intent extra, and getMakeOrder() sets cancleOrderId from the
	 * server reply.
	 */
	public String userId = "";
	public String orderId = "";
	/**
	 * payUrl first comes from the intent, is replaced by the order's payUrl in getMakeOrder() and
	 * again by a successful changePayMethod(); goPay() and the pay button treat an empty value as
	 * having no online pay page.
	 */
	private String payUrl = "";	
	/**
	 * orderPrice and summyAmount are only forwarded to PayActivity and shown with a 元 suffix; they
	 * are never parsed.
	 */
	private String orderPrice = "";
	private String summyAmount = "";
	public String cancleOrderId = "";
	
	/**
	 * paymentName holds the committed method label, while paymentNameTag, paymentParameter and
	 * type hold a pending choice from the option buttons until confirmBtn or the price dialog
	 * submits it.
	 */
	private String paymentName = "";//当前订单支付方式
	String paymentParameter;//要修改成的支付方式参数
	String type;//接口参数
	String paymentNameTag;//要修改成的支付方式tag
	
	/**
	 * Shown by showExceedPriceDialog() when an online method is chosen for an order whose
	 * whole-yuan due amount is above 2000.
	 */
	private String exceedPriceMsg = "该订单金额可能受支付宝单笔限额的影响，为避免支付不畅，建议您货到付款";

	private String filePath = Environment.getExternalStorageDirectory()
			.getPath().toString() + "/Tommy/capture.png";
	/**
	 * Passed to ShareCommon as the link shared from the share button.
	 */
	private String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melrevik.android&g_f=993578";

	private UsedMobileSecurePayHelper helper;
	/**
	 * Result handler for UsedMobileSecurePayHelper.play2(): success opens the continue-shopping
	 * dialog with the returned message, failure shows the message alone.
	 */
	UsedMobileSecurePayHelper.IPayCallBack callBack = new UsedMobileSecurePayHelper.IPayCallBack() {
		@Override
		public void payed(boolean isOK, String msg) {
			if (isOK) {
				showSuccessDialog(msg);
			} else {
				Utils.showDialog(mContext, msg);
			}
		}
	};
	//业务数据
	private MakeOrderBean.SummaryInfo summaryInfo;
	/**
	 * 微信支付发送请求
	 */
	private PayReq req;
	/** 微信支付结果只注册一次，界面销毁时注销 */
	private boolean payReceiverRegistered = false;
	/**
	 * 微信支付结果
	 */
	protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
		// Listens for the "payresult" action; a "result" int extra of 0 means success, and a
		// missing extra also defaults to 0.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("payresult"
					.equalsIgnoreCase(action)) {
				int result = intent.getIntExtra("result", 0);
				if (result == 0) {
					showSuccessDialog("支付成功");
				} else {
					Utils.showDialog(mContext, "支付失败");
				}
			}
		}
	};
	/**
	 * 分享结果
	 */
	protected BroadcastReceiver mShareBroadcastReceiver = new BroadcastReceiver() {
		// Fires on the "shareresult" broadcast registered by the share click and reports the share
		// to the server through shareSuccess().
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("shareresult".equalsIgnoreCase(action)) {
				shareSuccess();
			}
		}
	};
	@Override
	protected int initPageLayoutID() {
		
		return R.layout.activity_makeorder;
	}

	@Override
	protected void initPageView() {
		// Caches every view in a field; each cast fails at runtime if its id maps to a different
		// view type in the layout.
		super.initPageView();
		productId = (TextView) findViewById(R.id.productid);		
		procuctNum = (TextView) findViewById(R.id.procuctnum);
		productState = (TextView) findViewById(R.id.productstate);
		productTime = (TextView) findViewById(R.id.producttime);
		productApily = (TextView) findViewById(R.id.productapily);	
		personName = (TextView) findViewById(R.id.personname);
		productAdress = (TextView)findViewById(R.id.productadress);
		productEmail = (TextView)findViewById(R.id.productemail);
		productPhone = (TextView)findViewById(R.id.productphone);
		
		//价格
		subTotal = (TextView)findViewById(R.id.subtotal);
		discount = (TextView) findViewById(R.id.discount);
		freight = (TextView) findViewById(R.id.freight);
		orderTotal = (TextView)findViewById(R.id.orderTotal);

		orderCancle_btn = (Button) findViewById(R.id.orderCancle_btn);
		productList = (MyListView)findViewById(R.id.productList);
		nowApily_btn = (Button)findViewById(R.id.nowApily_btn);		
		orderMoney = (TextView)findViewById(R.id.orderMoney);		
		totalMoney = (TextView)findViewById(R.id.totalMoney);		
		close_lay = (LinearLayout)findViewById(R.id.close_lay);		
		open_lay = (LinearLayout)findViewById(R.id.open_lay);		
		line_a = (ImageView)findViewById(R.id.line_a);		
		all_lay = (ScrollView)findViewById(R.id.all_lay);		
		delivery = (TextView)findViewById(R.id.delivery);	
		orderInfo = (TextView)findViewById(R.id.orderInfo);
		changePayMethodBtn = (TextView)findViewById(R.id.changePayMethod_btn);
		wallet_val = (TextView)findViewById(R.id.wallet_val);
		pay_type_text = (TextView)findViewById(R.id.pay_type_text);
		pay_type_val = (TextView)findViewById(R.id.pay_type_val);
		pay_type_rel = (RelativeLayout)findViewById(R.id.pay_type_rel);
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		left_img = (ImageView)findViewById(R.id.left_img);
		left_text = (TextView)findViewById(R.id.left_text);
		share_lay = (LinearLayout)findViewById(R.id.order_ll_share);
		// The back area shows the text 首页 instead of the icon, and clicking it goes to
		// HomeActivity.
		left_img.setVisibility(View.GONE);
		left_text.setVisibility(View.VISIBLE);
		left_text.setText("首页");
		changePayTypeLayout = (LinearLayout)findViewById(R.id.changePayTypeLayout);
		open_lay_btn = (RelativeLayout)findViewById(R.id.open_lay_btn);
		
		// The WeChat API object and a single PayReq are created here and reused for every later
		// WeChat payment; takeOrderIDMethod() overwrites the PayReq fields each time.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");// 将该app注册到微信
		req = new PayReq();
	}
	/**
	 * 初始化控件事件
	 */
	protected void initPageViewListener() {
		// All clicks go to onClick(); the four option buttons plus cancelBtn and confirmBtn belong
		// to the change-payment panel.
		super.initPageViewListener();
		close_lay.setOnClickListener(this);
		orderCancle_btn.setOnClickListener(this);
		nowApily_btn.setOnClickListener(this);
		changePayMethodBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		open_lay_btn.setOnClickListener(this);
		share_lay.setOnClickListener(this);
		findViewById(R.id.huodaofukuanBtn).setOnClickListener(this);
		findViewById(R.id.alipayBtn).setOnClickListener(this);
		findViewById(R.id.creditcardBtn).setOnClickListener(this);
		findViewById(R.id.wechatpayBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.confirmBtn).setOnClickListener(this);
		
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		// mContext is set first because the payment callbacks and dialogs use it; initData() then
		// starts the request whose callback fills the page.
		mContext = this;
		titleText.setText(screenName());
		
		hideBottomLayout();
		
		initData();
	}
	
	@Override
	public void onClick(View v) {
		// The option-button cases only record a pending choice and move the check mark; no request
		// is sent until confirmBtn.
		switch(v.getId()){
		case R.id.huodaofukuanBtn:
			paymentNameTag = "货到付款";
			paymentParameter = "";
			type = "setCod";
			setPayMethodTag(paymentNameTag);
			
			break;
		case R.id.alipayBtn:
			paymentNameTag = "支付宝";
			setPayMethodTag(paymentNameTag);
			paymentParameter = "alipay";
			type = "setOnlinePay";
			break;
		case R.id.creditcardBtn:
			paymentNameTag = "信用卡支付";
			setPayMethodTag(paymentNameTag);
			paymentParameter = "creditcard";
			type = "setOnlinePay";
			break;
		case R.id.confirmBtn:
			// paymentName is re-read from pay_type_text here, so the label last set by
			// getMakeOrder() or changePaySucceed() counts as the current method compared with the
			// pending paymentNameTag; if the two match, the panel just closes.
			paymentName = pay_type_text.getText().toString();
			findViewById(R.id.changePayTypeLayout).setVisibility(View.GONE);
			if(!paymentName.equals(paymentNameTag)){
				int td = 0;
				if(summaryInfo !=null && TommyTools.hasText(summaryInfo.getTotalDue())){
					// totalDue is truncated to whole yuan. "2000.80" gives 2000 and goes straight
					// to changePayMethod(), while "2001.30" gives 2001 and, for any method but
					// 货到付款, first shows the limit warning. A missing summary or an empty total
					// leaves td at 0.
					td = (int) Double.parseDouble(summaryInfo.getTotalDue());
				}
				if(!"货到付款".equals(paymentNameTag)&& td > 2000){
					showExceedPriceDialog(type, paymentParameter);
					
				}else{
					changePayMethod(type, paymentParameter);
				}
				
			}
			
			break;
			//隐藏
		case R.id.close_lay:
			// close_lay and open_lay swap visibility to collapse or expand the order detail block.
			close_lay.setVisibility(View.GONE);
			open_lay.setVisibility(View.VISIBLE);
			break;
			//显示
		case R.id.open_lay_btn:
			close_lay.setVisibility(View.VISIBLE);
			open_lay.setVisibility(View.GONE);
			break;
			//修改支付方式
		case R.id.changePayMethod_btn:
			if(changePayTypeLayout.getVisibility() == View.VISIBLE){
				changePayTypeLayout.setVisibility(View.GONE);
			}else{
				changePayTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
			//是否要取消订单
		case R.id.orderCancle_btn:
            // Cancelling needs both a logged-in user id and the order id returned by the server;
            // userId is refreshed here before the confirm dialog in cancel().
            String str_userid = LoginState.getUserId(this);
    		if(str_userid !=null && !"".equals(str_userid)){
    			if(cancleOrderId ==null || "".equals(cancleOrderId)){
    				Utils.showDialog(this, "OrderId不存在");
    			}else{
    				userId= str_userid;
    				cancel();
    			}
    		}else{
    			Utils.showDialog(this, "用户id不存在");
    		}
			break;
		case R.id.nowApily_btn:
			// The button's own text decides the action; changeState() and changePaySucceed() set
			// it to either 返回首页 or 立即支付.
			String str = nowApily_btn.getText().toString().trim();
			if("返回首页".equals(str)){
				startActivityToBars(HomeActivity.class);
			}else if("立即支付".equals(str)){
				//支付宝支付
				if("支付宝".equals(paymentName)){
					// The procuctNum text is passed in, but alipayPayMethod() builds its request
					// from the orderId field.
					alipayPayMethod(procuctNum.getText().toString());
				}

				//微信支付
				else if("微信支付".equals(paymentName)){
					IntentFilter myIntentFilter = new IntentFilter();
					myIntentFilter.addAction("payresult");
					// payReceiverRegistered ensures registration happens once per activity
					// instance, before the prepay request, so the broadcast from WeChat can be
					// received; onDestroy() removes it.
					if(!payReceiverRegistered){
						registerReceiver(mpayBroadcastReceiver, myIntentFilter);
						payReceiverRegistered = true;
					}
					takeOrderIDMethod();
				}else{
					// Any other method, such as credit card, opens PayActivity with the pay URL;
					// when payUrl is empty this branch does nothing.
					if(payUrl !=null && !"".equals(payUrl)){
						//信用卡支付
						Intent intent = new Intent(this, PayActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("orderPrice", orderPrice);
						intent.putExtra("summyAmount", summyAmount);
						intent.putExtra("payUrl", payUrl);
						intent.putExtra("pageType", 1);
						intent.putExtra("paymentName", paymentName);
						startActivity(intent);
					}
				}
				
			}
			break;
		case R.id.order_ll_share:
			//分享APP
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("shareresult");
			// The share receiver is registered on each share click before the share dialog opens,
			// so the share result broadcast reaches mShareBroadcastReceiver.
			registerReceiver(mShareBroadcastReceiver, myIntentFilter);
			Bundle bundle = new Bundle();
			bundle.putString("shareContent", "加入Tommy Hilfiger,下载登录官方APP立减50全场畅用。");
			bundle.putString("shareImg", Constant.ICON_URL);
			ShareCommon.getInstance().showDialog(this, bundle, 1, url, 2,
					"加入Tommy Hilfiger,下载登录官方APP立减50全场畅用。");
			break;
			//隐藏修改界面
		case R.id.cancelBtn:
			findViewById(R.id.changePayTypeLayout).setVisibility(View.GONE);
			break;
		case R.id.wechatpayBtn:
			paymentNameTag = "微信支付";
			setPayMethodTag(paymentNameTag);
			paymentParameter = "wxpay_payment";
			type = "setOnlinePay";
			break;
		case R.id.left_btn:
			startActivityToBars(HomeActivity.class);
			break;
		}
	}
	/**
	 * Warns that the amount may hit the Alipay single-payment limit. One listener switches the
	 * order to 货到付款, and the other submits the chosen online method anyway.
	 */
	public void showExceedPriceDialog(final String type, final String method){
		Utils.showDialogNoClick(this, exceedPriceMsg, "确定", "坚持选择" , new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Switching resets all three pending fields to the cash-on-delivery values. The
				// request is skipped when the order is already 货到付款, and the check mark is reset
				// either way.
				paymentNameTag = "货到付款";
				paymentParameter = "";
				MakeOrderSuccessActivity.this.type = "setCod";
				if(!paymentName.equals(paymentNameTag)){
					changePayMethod("setCod", "");
				}
				setPayMethodTag(paymentNameTag);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Submits the captured type with the current paymentParameter field; the method
				// argument of the enclosing method is not read.
				changePayMethod(type, paymentParameter);
			}
		});
	}
	/**
	 * Hides all four check marks, then shows the one matching the label; any other label, such as
	 * 钱包付款 or null, leaves none shown.
	 */
	public void setPayMethodTag(String paymentName){
		findViewById(R.id.huodaofukuanTag).setVisibility(View.GONE);
		findViewById(R.id.alipayTag).setVisibility(View.GONE);
		findViewById(R.id.creditcardTag).setVisibility(View.GONE);
		findViewById(R.id.wechatpayTag).setVisibility(View.GONE);
		if("货到付款".equals(paymentName)){
			findViewById(R.id.huodaofukuanTag).setVisibility(View.VISIBLE);
		}else if("支付宝".equals(paymentName)){
			findViewById(R.id.alipayTag).setVisibility(View.VISIBLE);
		}else if("信用卡支付".equals(paymentName)){
			findViewById(R.id.creditcardTag).setVisibility(View.VISIBLE);
		}else if("微信支付".equals(paymentName)){
			findViewById(R.id.wechatpayTag).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Posts the change to the server with the totalDue stored by getMakeOrder(); before the order
	 * has loaded, that value is null.
	 */
	public void changePayMethod(String type, String method){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("userId", LoginState.getUserId(this));
		params.put("orderId", orderId);
		params.put("method", method);
		params.put("totalDue", totalDue);
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.changePayMethod_url),
				params, new CommonBean(), new  CommonNetHelper.SuccessListener() {
					
					@Override
					public void success(Object obj) {
						CommonBean bean = (CommonBean)obj;
						if(bean !=null){
							// Only a "0" result commits the pending choice: the new pay URL is
							// stored, paymentName takes paymentNameTag, and the page labels
							// change.
							if("0".equals(bean.getResult())){
								payUrl = bean.getPayUrl();
								paymentName = paymentNameTag;
								setPayMethodTag(paymentNameTag);
								changePaySucceed(paymentNameTag);
								// The event id drops the last two characters of the order id, so
								// "A1234567" with 支付宝 becomes "A12345**支付宝". This needs an id at
								// least two characters long.
								String event_id = new StringBuilder(cancleOrderId.substring(0, cancleOrderId.length()-2)).append("**").append(paymentName).toString();
								TCAgent.onEvent(MakeOrderSuccessActivity.this, "支付方式修改", event_id);
							}else{
								// When the change is rejected, the check mark returns to the
								// still-current paymentName and the server message is shown.
								if(orderInfo !=null)setPayMethodTag(paymentName);
								showSimpleAlertDialog(bean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}
	
	/**
	 * 获取数据
	 */
	private void initData(){
		// The Alipay helper is created here, so alipayPayMethod() cannot work before process() has
		// run.
		helper = new UsedMobileSecurePayHelper(this);
		String str_orderid = getIntent().getStringExtra("orderId");
		// Each intent extra replaces its default only when it is non-empty; the price extras are
		// also shown right away with a 元 suffix.
		if(str_orderid !=null && !"".equals(str_orderid)){
			orderId = str_orderid;
		}
		String str_orderPrice = getIntent().getStringExtra("orderPrice");
		if(str_orderPrice !=null && !"".equals(str_orderPrice)){
			orderPrice = str_orderPrice;
			orderMoney.setText(new StringBuilder(str_orderPrice).append("元").toString());
		}
		String str_summyAmount = getIntent().getStringExtra("summyAmount");
		if(str_summyAmount !=null && !"".equals(str_summyAmount)){
			summyAmount = str_summyAmount;
			totalMoney.setText(new StringBuilder(str_summyAmount).append("元").toString());
		}
		String str_payUrl = getIntent().getStringExtra("payUrl");
		if(str_payUrl !=null && !"".equals(str_payUrl)){
			payUrl = str_payUrl;
		}
		// A logged-in user's id is sent with the order id. Both branches use the same callback,
		// and a non-"0" result shows the server message.
		String str_userid = LoginState.getUserId(this);
		if(str_userid !=null && !"".equals(str_userid)){
			userId= str_userid;
			HashMap<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("userId", userId);
			hashmap.put("orderId", orderId);
			requestNetData(new MakeOrderHelper(NetHeaderHelper.getInstance(), this, hashmap, new MakeOrderHelper.getBean() {
				@Override
				public void toGetBean(MakeOrderBean bean) {
					if(bean !=null){
						if("0".equals(bean.getResult())){
							getMakeOrder(bean);
						}else{
							Utils.showDialog(MakeOrderSuccessActivity.this, bean.getMessage());
						}
					}
					
				}
			}));
		}else{
			HashMap<String, String> hashmap = new HashMap<String, String>();
			// Without a login the order is still requested, with an empty userId.
			hashmap.put("userId", "");
			hashmap.put("orderId", orderId);
			requestNetData(new MakeOrderHelper(NetHeaderHelper.getInstance(), this, hashmap, new MakeOrderHelper.getBean() {
				@Override
				public void toGetBean(MakeOrderBean bean) {
					if(bean !=null){
						if("0".equals(bean.getResult())){
							getMakeOrder(bean);
						}else{
							Utils.showDialog(MakeOrderSuccessActivity.this, bean.getMessage());
						}
					}
					
				}
			}));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 5 from a started activity triggers the same order reload with the stored
		// userId and orderId, so the page reflects a payment or change made there.
		if(resultCode == 5){
			HashMap<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("userId", userId);
			hashmap.put("orderId", orderId);
			requestNetData(new MakeOrderHelper(NetHeaderHelper.getInstance(), this, hashmap, new MakeOrderHelper.getBean() {
				@Override
				public void toGetBean(MakeOrderBean bean) {
					if(bean !=null){
						if("0".equals(bean.getResult())){
							getMakeOrder(bean);
						}else{
							Utils.showDialog(MakeOrderSuccessActivity.this, bean.getMessage());
						}
					}
					
				}
			}));
		}
	}
	/**
	 * Set from the summary in getMakeOrder(); changePayMethod() sends it as totalDue.
	 */
	private String totalDue;
	public void getMakeOrder(MakeOrderBean bean){
		// The scroll view is shown even when the reply lacks order info, so parts of the page may
		// stay empty.
		all_lay.setVisibility(View.VISIBLE);
		if (bean != null && bean.getOrderInfo() != null) {
			summaryInfo = bean.getSummaryInfo();
			// paymentName and cancleOrderId are taken from the server here, replacing anything set
			// earlier.
			paymentName = bean.getOrderInfo().getPaymentName();
			cancleOrderId = bean.getOrderInfo().getOrderId();
			productId
					.setText("订单号："+ bean.getOrderInfo().getOrderId()+"-"+bean.getOrderInfo().getPasscode());
			// procuctNum holds the plain "id-passcode" text, e.g. "1234-5678"; takeOrderIDMethod()
			// and shareSuccess() send it as their orderId.
			procuctNum
					.setText(new StringBuilder(String.valueOf(bean.getOrderInfo().getOrderId())).append("-").append(bean.getOrderInfo().getPasscode()).toString());
			// The status must be a numeric string, because Integer.parseInt throws
			// NumberFormatException on anything else.
			changeState(Integer.parseInt(bean.getOrderInfo()
					.getOrderStatus()));
			productTime.setText(bean.getOrderInfo()
					.getOrderTime());
			productApily.setText(paymentName);
			setPayMethodTag(paymentName);
			// Cash-on-delivery and wallet orders get the delivery note and a plain success text;
			// every other method gets the six-hour stock-hold reminder.
			if (bean.getOrderInfo().getPaymentName() != null
					&& !"".equals(bean.getOrderInfo().getPaymentName())
					&& ("货到付款".equals(bean.getOrderInfo().getPaymentName())
						|| "钱包付款".equals(bean
								.getOrderInfo().getPaymentName()))) {
				delivery.setVisibility(View.VISIBLE);
				orderInfo.setText("恭喜您下单成功");
			} else {
				orderInfo.setText("订单提交成功，我们将为您保留库存6小时，请及时付款！");
				delivery.setVisibility(View.GONE);
			}
			//待审核
			if("2".equals(bean.getOrderInfo().getOrderStatus()) && "货到付款".equals(paymentName)){
				// The change-method button appears only for status 2 with 货到付款 or status 1 with
				// one of the three online methods. Wallet orders hide the whole pay-type row, and
				// every remaining case hides the button.
				pay_type_text.setText(paymentName);
				changePayMethodBtn.setVisibility(View.VISIBLE);
			}
			//待支付
			else if("1".equals(bean.getOrderInfo().getOrderStatus()) && "支付宝".equals(paymentName)){
				pay_type_text.setText(paymentName);
				changePayMethodBtn.setVisibility(View.VISIBLE);
			}
			else if("1".equals(bean.getOrderInfo().getOrderStatus()) && "信用卡支付".equals(paymentName)){
				pay_type_text.setText(paymentName);
				changePayMethodBtn.setVisibility(View.VISIBLE);
			}
			//微信支付
			else if("1".equals(bean.getOrderInfo().getOrderStatus()) && "微信支付".equals(paymentName)){
				pay_type_text.setText(paymentName);
				changePayMethodBtn.setVisibility(View.VISIBLE);
			}else if("钱包付款".equals(paymentName)){
				pay_type_text.setText(paymentName);
				pay_type_rel.setVisibility(View.GONE);
				changePayMethodBtn.setVisibility(View.GONE);
			}else{
				pay_type_text.setText(paymentName);
				changePayMethodBtn.setVisibility(View.GONE);
			}
			
			// The order's own pay URL replaces the one from the intent.
			payUrl = bean.getOrderInfo().getPayUrl();
			
			// TalkingData 统计
			String event_id = new StringBuilder(bean.getOrderInfo().getOrderId().substring(0, bean.getOrderInfo().getOrderId().length()-3)).append("**-")
			.append(bean.getOrderInfo().getPasscode()).append("-")
			.append(paymentName).toString();
			// The event id drops the last three characters of the order id, so "A1234567" with
			// passcode "88" and 支付宝 gives "A1234**-88-支付宝".
			TCAgent.onEvent(this, "提交订单", event_id);
			// A second event counts one order each time the page loads, so a reload from
			// onActivityResult() counts again.
			Map<String, Object> kv = new HashMap<>();  
			kv.put("订单", 1);
			TCAgent.onEvent(this, "订单量", "订单量", kv);
		}
		if(bean !=null && bean.getReceiverInfo() !=null){
			personName.setText(bean.getReceiverInfo().getReceiverName());
			// Province, city, area and street are joined with no separator.
			productAdress.setText(new StringBuilder(String.valueOf(bean.getReceiverInfo().getProvinceName())).append(bean.getReceiverInfo().getCityName()).append(bean.getReceiverInfo().getAreaName()).append(bean.getReceiverInfo().getAddress()).toString());
			productEmail.setText(bean.getReceiverInfo().getZipCode());
			productPhone.setText(bean.getReceiverInfo().getMobile());
		}
		if(bean !=null && bean.getSummaryInfo() !=null){
			subTotal.setText("¥"+bean.getSummaryInfo().getTotalPrice());
			discount.setText("-¥"+bean.getSummaryInfo().getDiscountFee());
			freight.setText("¥"+bean.getSummaryInfo().getDeliveryFreight());
		    orderTotal.setText("¥"+bean.getSummaryInfo().getTotalPayablePrice());
		    wallet_val.setText("¥"+bean.getSummaryInfo().getTotalPaid());
		    pay_type_val.setText("¥"+bean.getSummaryInfo().getTotalDue());
		    // totalDue feeds both the confirmBtn limit check and changePayMethod().
		    totalDue = bean.getSummaryInfo().getTotalDue();
		}
		// With no products, the divider is hidden and the list gets no adapter.
		if(bean !=null && bean.getProductList() !=null && bean.getProductList().length >0){
			MakeOrderAdapter adapter = new MakeOrderAdapter(this, bean.getProductList());
			productList.setAdapter(adapter);
		}else{
			line_a.setVisibility(View.GONE);
		}
		
		 // EasyTracker 监测
	     String event_id = new StringBuilder(bean.getOrderInfo().getOrderId().substring(0, bean.getOrderInfo().getOrderId().length()-3)).append("**-")
	    .append(bean.getOrderInfo().getPasscode()).toString();
	     
	    // The ecommerce transaction below needs the total price and the freight as whole-number
	    // strings, because Long.parseLong rejects "99.5" with NumberFormatException; each long is
	    // then widened to double.
	    double totalPrice = Long.parseLong(bean.getSummaryInfo().getTotalPrice());
		double shippingCostInMicros =Long.parseLong(bean.getSummaryInfo().getDeliveryFreight());
		  String affiliation = "";
		  try {
		   ApplicationInfo info = getPackageManager()
		     .getApplicationInfo(getPackageName(),
		       PackageManager.GET_META_DATA);
		   // The channel name comes from the manifest meta-data key UMENG_CHANNEL; when it is
		   // empty or cannot be read, a fixed default is used.
		   affiliation = (String) info.metaData.get("UMENG_CHANNEL");
		  } catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
		  }
		  
	    if(!TommyTools.hasText(affiliation)){
	    	affiliation = "ThAndroidmarketA2";
	    }
		// One transaction hit is sent, then one item hit per product under the same transaction
		// id. That id omits the payment name that the TalkingData id carries.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				   .createTransaction(
							event_id,     // (String) Transaction ID
		                   affiliation,   // (String) Affiliation  
		                   totalPrice,       // (long)   Order revenue (including tax and shipping)
		                                 0.0,           // (long)   Tax
		                   shippingCostInMicros,       // (long)   Shipping
		                                 "USD")       // (String) Currency code		                              
				.build()
				
				);
        if(bean !=null && bean.getProductList() !=null && bean.getProductList().length >0){
        	for (int i = 0; i < bean.getProductList().length; i++) {
        		MakeOrderBean.ProductList productlist = bean.getProductList()[i] ;
        		// Unit price and quantity must also be whole-number strings.
        		double itemPriceInMicros = Long.parseLong(productlist.getUnitPrice());
        		long itemQuantity= Long.parseLong(productlist.getQuantity());
        		easyTracker.send(MapBuilder.createItem(
        				event_id,     // (String) Transaction ID
        				productlist.getProductName(),  // (String) Product Name
        				productlist.getSku(),   // (String) Product SKU
        				"",          	// (String) Product category
        				itemPriceInMicros,       // (long)   Product price
        				itemQuantity,           // (long)   Product quantity
        				"USD") 
        				.build());
			}
        }
	    
	}
	/**
	 * Asks for confirmation. Only the first listener sends the cancel request through
	 * MakeOrderCancleHelper; the other just closes the dialog.
	 */
	public void cancel() {
		Utils.showDialogNoClick(this, "是否要取消订单?", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestNetData(new MakeOrderCancleHelper(NetHeaderHelper.getInstance(), MakeOrderSuccessActivity.this));
				
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});

	}
	/**
	 * 取消订单成功
	 */
	public void cancelOrder(){
		// Shows the success message, and its button goes home and saves position 6 through
		// TommyTools. The event id uses orderId minus its last two characters, so "A1234567" gives
		// "A12345**".
		Utils.showDialogNoConfirmClick(this, "取消订单成功", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivityToBars(HomeActivity.class);
				TommyTools.saveCurrentPosition(6, MakeOrderSuccessActivity.this);
			}
		});
		String event_id = new StringBuilder(orderId.substring(0, orderId.length()-2)).append("**").toString();
		TCAgent.onEvent(this, "取消订单", event_id);
	}
	/**
	 * 状态改变
	 */
	private void changeState(int state){
		// Statuses 1 to 6 map to their labels. Only 1 sets 立即支付, 1 and 2 leave the cancel button
		// as laid out, and 3 to 6 hide it. Any other value leaves the layout's default texts.
		switch (state){
		case 1:{
			productState.setText("待支付");
			nowApily_btn.setText("立即支付");
		}break;
		case 2:{
			productState.setText("待审核");
			nowApily_btn.setText("返回首页");
		}break;
		case 3:{
			productState.setText("备货中");
			nowApily_btn.setText("返回首页");
			orderCancle_btn.setVisibility(View.GONE);
		}break;
		case 4:{
			productState.setText("配送中");
			nowApily_btn.setText("返回首页");
			orderCancle_btn.setVisibility(View.GONE);
		}break;
		case 5:{
			productState.setText("已完成");
			nowApily_btn.setText("返回首页");
			orderCancle_btn.setVisibility(View.GONE);
		}break;
		case 6:{
			productState.setText("已取消");
			nowApily_btn.setText("返回首页");
			orderCancle_btn.setVisibility(View.GONE);
		}
		}
		//未登录时不可取消订单
		if(!LoginState.isLogin(this)){
			// Whatever the status, a user who is not logged in sees no cancel button or divider.
			orderCancle_btn.setVisibility(View.GONE);
			line_a.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed() {
		// Back only saves position 1 through TommyTools; super is not called, so the default
		// finish does not happen here.
		TommyTools.saveCurrentPosition(1, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag guards unregisterReceiver, which throws for a receiver that was never
		// registered.
		if(payReceiverRegistered){
			unregisterReceiver(mpayBroadcastReceiver);
		}
	}
	
	/**
	 * 支付方式修改成功
	 */
	public void changePaySucceed(String paymentName){
		// Updates the labels to the committed method. 货到付款 moves to 待审核 with a home button, and
		// the three online methods move to 待支付 with a pay button.
		pay_type_text.setText(paymentName);
		productApily.setText(paymentName);
		if("货到付款".equals(paymentName)){
			productState.setText("待审核");
			nowApily_btn.setText("返回首页");
		}else  if("支付宝".equals(paymentName)){
			productState.setText("待支付");
			nowApily_btn.setText("立即支付");
		}else  if("信用卡支付".equals(paymentName)){
			productState.setText("待支付");
			nowApily_btn.setText("立即支付");
		}else  if("微信支付".equals(paymentName)){
			productState.setText("待支付");
			nowApily_btn.setText("立即支付");
		}
		//货到付款和钱包付款以外才提示立即支付
		if(!"货到付款".equals(paymentName) && !"钱包付款".equals(paymentName)){
			// For methods other than 货到付款 and 钱包付款, a dialog offers to pay at once through
			// goPay().
			Utils.showDialogNoClick(this, "支付方式修改成功", "立即支付", "关闭", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					goPay();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
						
		}
		
	}
	public void goPay(){
		
		// With a pay URL, the method picks Alipay, WeChat or PayActivity. Without one, only WeChat
		// can still proceed, because its prepay request does not use payUrl; every other method
		// shows a hint to change the method.
		if(TommyTools.hasText(payUrl)){
			//支付宝支付
			if("支付宝".equals(paymentName)){
				alipayPayMethod(procuctNum.getText().toString());
			}else if("微信支付".equals(paymentName)){
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction("payresult");
				if(!payReceiverRegistered){
					registerReceiver(mpayBroadcastReceiver, myIntentFilter);
					payReceiverRegistered = true;
				}
				takeOrderIDMethod();
			}else{
				//信用卡支付
				Intent intent = new Intent(this, PayActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderPrice", orderPrice);
				intent.putExtra("summyAmount", summyAmount);
				intent.putExtra("payUrl", payUrl);
				intent.putExtra("pageType", 1);
				intent.putExtra("paymentName", paymentName);
				startActivity(intent);
			}
		}else{
			 if("微信支付".equals(paymentName)){
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction("payresult");
				if(!payReceiverRegistered){
					registerReceiver(mpayBroadcastReceiver, myIntentFilter);
					payReceiverRegistered = true;
				}
				takeOrderIDMethod();
			}else{
				showSimpleAlertDialog("该订单通过电脑下单，如需手机端完成支付，请修改支付方式，有疑问请致电4000-0000-00。");
			}
		}
		
	}
	
	public void showSuccessDialog(String msg){
		// The message doubles as the TalkingData event name, so success events are split by
		// message text. orderId needs at least two characters for the substring.
		String event_id = new StringBuilder(orderId.substring(0, orderId.length()-2)).append("**").append(paymentName).toString();
		TCAgent.onEvent(mContext, msg, event_id);
		// Both choices finish this page: one goes to the product category page, and the other
		// opens OrderDetailsActivity for this order with wx_result set.
		Utils.showDialogNoClick(mContext, msg, "继续购物", "返回订单", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, ProductCategoryActivity.class);
				startActivity(intent);
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("pageType", 1);
				intent.putExtra("wx_result", true);
				startActivity(intent);
				finish();
				
			}
		});
	}
	/**
	 * 获取支付ID
	 */
	public void takeOrderIDMethod() {
		// Requests WeChat prepay data; the orderId sent is the "id-passcode" text from procuctNum,
		// not the orderId field.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));
		params.put("orderId", procuctNum.getText().toString());
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.wxpayId_url),
				params, new WeChatPayBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						WeChatPayBean bean = (WeChatPayBean)obj;
						if(bean !=null){
							if("0".equals(bean.getResult())){
								// Every field of the reused PayReq is overwritten from the
								// server's wxInfo before sending, so no value from an earlier
								// attempt remains.
								req.appId  = "YOUR_WECHAT_APP_ID";
								req.partnerId = bean.getWxInfo().getPartnerid();// 商户号
								req.prepayId = bean.getWxInfo().getPrepayid();// 预支付交易会话ID
								req.packageValue = bean.getWxInfo().getPackage();// 扩展字段
								req.nonceStr = bean.getWxInfo().getNoncestr();// 随机字符串
								req.timeStamp = bean.getWxInfo().getTimestamp();// 时间戳
								req.sign = bean.getWxInfo().getSign();
								sendPayReq();
							}else{
								showSimpleAlertDialog(bean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);

	}
	/**
	 * 发起微信支付
	 */
	private void sendPayReq() {
		/**
		 * 注册到微信
		 */
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		// The app is registered again just before sendReq, and the outcome comes back later as the
		// "payresult" broadcast.
		msgApi.sendReq(req);

	}
	public void shareSuccess(){
		// Reports a completed share to the server; only a non-"0" result is shown to the user.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));
		params.put("orderId", procuctNum.getText().toString());
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.dshare_url),
				params, new BasicInfoBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						BasicInfoBean bean = (BasicInfoBean)obj;
						if(bean !=null){
							if(!"0".equals(bean.getResult())){
								showSimpleAlertDialog(bean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}
	/**
	 * The procuctNum argument is not used; the signing request sends only the orderId field. A "0"
	 * result passes the returned string to play2(), whose outcome comes back through callBack.
	 */
	public void alipayPayMethod(String procuctNum){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		CommonNetHelper netHepler = new CommonNetHelper(this, getString(R.string.alipaysign_url), params
				,new AlipayResultBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						AlipayResultBean bean = (AlipayResultBean)obj;
						if(bean !=null){
							if("0".equals(bean.getResult())){
								helper.play2(bean.getReturnstr(), callBack);
							}else{
								showSimpleAlertDialog(bean.getMessage());
							}
						}
					}
		}, true);
		requestNetData(netHepler);
		
	}
}
