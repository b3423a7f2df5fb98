/*
 * Shows one order, loaded by the order id in the launching intent, and offers the actions its
 * status allows: pay, change payment method, cancel, confirm receipt, request an invoice or a
 * return, track shipments, rate an item or buy it again. process() reads the intent extras and
 * calls getDetailsData(). responseData() consumes the returned OrderDetailsBean, caches orderInfo,
 * receiverInfo and summaryInfo, fills the views and picks which button layouts to show; most click
 * handlers read those cached fields, so they expect a successful load first. goPay() branches on
 * the payment name to an Alipay signing request, a WeChat prepay request answered by a "payresult"
 * broadcast, or PayActivity. Spike orders run a one-second Timer that posts to mHandler so
 * spiketext() refreshes the countdown and the isSpike flag on the main thread.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.adapter.OrderDetailExpandableListAdapter;
import com.melrevik.android.adapter.OrderDetailsAdapter;
import com.melrevik.android.bean.AddCarBean;
import com.melrevik.android.bean.AlipayResultBean;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.OrderDetailsBean;
import com.melrevik.android.bean.OrderInfo;
import com.melrevik.android.bean.ReceiverInfo;
import com.melrevik.android.bean.SummaryInfo;
import com.melrevik.android.bean.WeChatPayBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CancelOrderNetHelper;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.CompleteOrderNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.OrderDetailsNetHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TimeCompareClass;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.tools.Tools;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends TommyBaseActivity implements View.OnClickListener {

    /**
     * Set to this in initPageView so the anonymous callbacks, broadcast receiver and pay callback
     * have an activity to show dialogs and log events against.
     */
    private OrderDetailsActivity mContext;

    private TextView orderIdText, orderState, orderTime, paymentMethod, receiverName, receiverAddress, zipCode, mobile, totalPrice,
            deliveryFreight, discountFee, totalPayablePrice, cancelOrderBtn, payBtn, lookIogisticsBtn, changePayMethodBtn,
            wallet_val, pay_type_text, pay_type_val, returnGoodsBtn, returnGoodslabel, tv_original_order_num, pay_remaining_tv_time;

    // 详情页订单状态 1：未付款 2：待审核 3：备货中 4: 配送中 5：已完成 6： 已取消 7：换货中
    private int state;

    /**
     * orderId comes from the intent and is the key for reloads, invoices, payment changes and
     * Alipay signing; payUrl and payName mirror the current order and are updated by responseData
     * and by a successful payment change; totalDue is sent with changePayMethod.
     */
    private String orderId, payUrl, payName, totalDue;

    /**
     * Set from the "pageType" extra; 0 and 1 pick where the back button and back key go, and any
     * other value, including the default -1, just finishes.
     */
    private int pageType = -1;

    /**
     * Shown by showExceedPriceDialog when the user picks an online method for an order whose
     * truncated total due is above 2000.
     */
    private String exceedPriceMsg = "该订单金额可能受支付宝单笔限额的影响，为避免支付不畅，建议您货到付款";

    /**
     * Set when an item is re-bought and used only to build the add-to-cart analytics event label.
     */
    private String productId;

    private ExpandableListView groupeListView;// 拆单订单列表

    /**
     * Flat product list, used when the order is not split into shipments (issend is "0" or
     * absent).
     */
    private ListView proListView;

    // 所选支付方式的参数及名称
    String paymentParameter, paymentNameTag;

    /**
     * Created in process(); alipayPayMethod hands it the server-signed order string together with
     * callBack.
     */
    private UsedMobileSecurePayHelper helper;

    private LinearLayout contentLayout, ll_original_order, pay_remaining_ll_time;

    private RelativeLayout pay_type_rel, leftBtn;

    /**
     * Holds the last add-to-cart response; its cart info supplies the quote id saved after a
     * successful add.
     */
    private AddCarBean addCarBean;

    /**
     * sku and proName are copied from the tapped product row right before addCard() sends them.
     */
    private String sku = "", proName;

    /**
     * Quantity sent by addCard and added to the local cart count; nothing in this class changes it
     * from 1.
     */
    private int number = 1;

    /**
     * orderInfo, receiverInfo and summaryInfo are cached by a successful responseData and read
     * later by the click handlers, the countdown and the payment callbacks.
     */
    private OrderInfo orderInfo;

    private ReceiverInfo receiverInfo;

    private SummaryInfo summaryInfo;

    /**
     * Last response from the details request; stored even when the result is a failure or null.
     */
    private OrderDetailsBean orderDetailsBean;

    /**
     * Recreated on every successful load rather than refreshed, so each load rebinds the list to
     * the new product array.
     */
    private OrderDetailsAdapter adapter;

    private OrderDetailExpandableListAdapter package_adapter;// 拆单订单列表的adapter

    /**
     * "1" marks a spike order; it keeps its previous value when the server sends null, and it is
     * passed to both adapters.
     */
    private String isSpikeOrder = "0";

    /**
     * Request type for changePayMethod: "setCod" for cash on delivery, "setOnlinePay" for the
     * other methods; set together with paymentParameter when a method is chosen.
     */
    String type;

    /**
     * 1 while a spike order still has payment time left, 0 once the countdown reports it is over;
     * the pay button refuses spike orders while it is 0.
     */
    private int isSpike = 0;

    /**
     * True when the activity was opened from a WeChat payment result or the pay broadcast reported
     * success; it makes an unpaid order (state 1) display as pending review (state 2).
     */
    private boolean wx_result = false;

    private TextView titleText;

    // 计时器，定时器

    private Timer timer;

    /**
     * Recreated by each startCountDown call; stopCountDown cancels it and clears it along with the
     * timer.
     */
    private TimerTask timerTask;

    /**
     * Last countdown text from TimeCompareClass, compared with the "ended" marker in spiketext.
     */
    private String str_remaining_time;

    /**
     * Created on the main thread as a field initializer, so messages sent from the timer thread
     * are handled there, where views may be touched.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            // what == 1 is the only message posted, by the countdown task once a second.
            if (msg.what == 1) {

                spiketext();

            }
        };
    };

    @Override
    protected String screenName() {
        // Also used as the title text in initPageView.
        return "订单详情";
    }

    @Override
    protected int initPageLayoutID() {

        return R.layout.activity_orderdetails;
    }

    /**
     * Binds every view the screen uses and prepares the WeChat API and a reusable PayReq before
     * any click can reach goPay.
     */
    @Override
    protected void initPageView() {

        super.initPageView();

        mContext = this;

        orderIdText = (TextView) findViewById(R.id.orderId);
        orderState = (TextView) findViewById(R.id.orderState);
        orderTime = (TextView) findViewById(R.id.orderTime);
        paymentMethod = (TextView) findViewById(R.id.paymentMethod);
        receiverName = (TextView) findViewById(R.id.receiverName);
        receiverAddress = (TextView) findViewById(R.id.receiverAddress);
        zipCode = (TextView) findViewById(R.id.zipCode);
        mobile = (TextView) findViewById(R.id.mobile);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        deliveryFreight = (TextView) findViewById(R.id.deliveryFreight);
        discountFee = (TextView) findViewById(R.id.discountFee);
        totalPayablePrice = (TextView) findViewById(R.id.totalPayablePrice);
        cancelOrderBtn = (TextView) findViewById(R.id.cancelOrderBtn);
        payBtn = (TextView) findViewById(R.id.payBtn);
        proListView = (ListView) findViewById(R.id.proListView);
        lookIogisticsBtn = (TextView) findViewById(R.id.lookIogisticsBtn);
        // Underlines the track-shipment link and antialiases its text.
        lookIogisticsBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        lookIogisticsBtn.getPaint().setAntiAlias(true);// 抗锯齿

        returnGoodsBtn = (TextView) findViewById(R.id.returnGoodsBtn);
        returnGoodslabel = (TextView) findViewById(R.id.returnGoodslabel);
        returnGoodsBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        returnGoodsBtn.getPaint().setAntiAlias(true);// 抗锯齿

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        changePayMethodBtn = (TextView) findViewById(R.id.changePayMethodBtn);
        wallet_val = (TextView) findViewById(R.id.wallet_val);
        pay_type_text = (TextView) findViewById(R.id.pay_type_text);
        pay_type_val = (TextView) findViewById(R.id.pay_type_val);
        pay_type_rel = (RelativeLayout) findViewById(R.id.pay_type_rel);
        leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(screenName());
        pay_remaining_ll_time = (LinearLayout) findViewById(R.id.order_ll_pay_time);
        pay_remaining_tv_time = (TextView) findViewById(R.id.order_tv_pay_time2);// 剩余时间

        ll_original_order = (LinearLayout) findViewById(R.id.ll_original_order);
        tv_original_order_num = (TextView) findViewById(R.id.tv_original_order_num);

        // 微信
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // Registers the app id with the WeChat API; sendPayReq repeats this before every payment
        // request.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Single request object, refilled with server values by takeOrderIDMethod for each WeChat
        // payment.
        req = new PayReq();

        groupeListView = (ExpandableListView) findViewById(R.id.groupeListView);
    }

    /**
     * Every button here, including the payment-method choices and the confirm and cancel buttons
     * of the change-payment panel, is routed to onClick.
     */
    @Override
    protected void initPageViewListener() {

        super.initPageViewListener();

        cancelOrderBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        lookIogisticsBtn.setOnClickListener(this);// 查看物流
        changePayMethodBtn.setOnClickListener(this);
        findViewById(R.id.cancelOrderBtn1).setOnClickListener(this);
        findViewById(R.id.applyInvoiceBtn1).setOnClickListener(this);
        findViewById(R.id.affirmBtn).setOnClickListener(this);
        findViewById(R.id.applyInvoiceBtn).setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        findViewById(R.id.huodaofukuanBtn).setOnClickListener(this);
        findViewById(R.id.alipayBtn).setOnClickListener(this);
        findViewById(R.id.creditcardBtn).setOnClickListener(this);
        findViewById(R.id.wechatpayBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.confirmBtn).setOnClickListener(this);

        returnGoodsBtn.setOnClickListener(this);

        groupeListView.setGroupIndicator(null); // 去掉默认带的箭头

    }

    /**
     * Reads the intent extras before the first request because getDetailsData sends the orderId
     * read here.
     */
    @Override
    protected void process(Bundle savedInstanceState) {

        helper = new UsedMobileSecurePayHelper(this);
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            pageType = getIntent().getIntExtra("pageType", -1);
            wx_result = getIntent().getBooleanExtra("wx_result", false);
        }

        // 拆单订单列表设置-----禁止分组的收缩
        groupeListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true consumes the click, so groups can't be collapsed; expandAllGroup
                // opens them all after each load.
                return true;
            }
        });

        getDetailsData();

    }

    /**
     * Dispatches clicks from this layout and from adapter rows; the row handlers parse indexes
     * from the view's tag and index into orderDetailsBean, so they require a loaded order.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 修改支付方式
            case R.id.huodaofukuanBtn:
                // 货到付款
                paymentNameTag = "货到付款";
                // Cash on delivery sends an empty method parameter along with the "setCod" type.
                paymentParameter = "";
                type = "setCod";
                setPayMethodTag(paymentNameTag);

                break;
            case R.id.alipayBtn:
                // 支付宝支付
                paymentNameTag = "支付宝";
                setPayMethodTag(paymentNameTag);
                paymentParameter = "alipay";
                type = "setOnlinePay";

                break;
            case R.id.creditcardBtn:
                paymentNameTag = "信用卡支付";// 信用卡支付
                setPayMethodTag(paymentNameTag);
                paymentParameter = "creditcard";
                type = "setOnlinePay";

                break;
            // Confirming only sends a request when the chosen method differs from the order's
            // current one (payName).
            case R.id.confirmBtn:
                // 确认按钮
                findViewById(R.id.changePayTypeLayout).setVisibility(View.GONE);
                if (!payName.equals(paymentNameTag)) {
                    // The total due is truncated to an int: "2000.80" gives 2000, which is not
                    // above 2000, so no warning; "2001" gives 2001 and the warning dialog opens.
                    // An empty total stays 0.
                    int td = 0;
                    if (TommyTools.hasText(summaryInfo.getTotalDue())) {
                        td = (int) Double.parseDouble(summaryInfo.getTotalDue());
                    }
                    // Cash on delivery never triggers the limit warning; any online method over
                    // 2000 asks first.
                    if (!"货到付款".equals(paymentNameTag) && td > 2000) {
                        showExceedPriceDialog(type, paymentParameter);
                    } else {
                        changePayMethod(type, paymentParameter);
                    }
                }

                break;
            case R.id.cancelBtn:
                // 取消按钮
                findViewById(R.id.changePayTypeLayout).setVisibility(View.GONE);

                break;
            case R.id.wechatpayBtn:
                // 微信支付
                paymentNameTag = "微信支付";
                setPayMethodTag(paymentNameTag);
                paymentParameter = "wxpay_payment";
                type = "setOnlinePay";
                break;
            // Request code 7; onActivityResult reloads the order when the return screen finishes
            // with result code 7.
            case R.id.returnGoodsBtn: {
                Intent intent = new Intent();
                intent.setClass(this, OrderReturnGoodsActivity.class);
                // The return screen gets the display form "orderId-passcode", the same text shown
                // in orderIdText.
                intent.putExtra("orderId", orderInfo.getOrderId() + "-" + orderInfo.getPasscode());
                startActivityForResult(intent, 7);

                break;
            }
            case R.id.lookIogisticsBtn: {
                // 查看物流
                Intent intent = new Intent(this, LogisticsQueryActivity.class);
                intent.putExtra("orderId", orderDetailsBean.getOrderInfo().getOrderId());
                startActivity(intent);

                break;
            }
            // Toggles the change-payment panel; picking a method only marks it until confirm is
            // pressed.
            case R.id.changePayMethodBtn:
                // 修改支付方式按钮
                if (findViewById(R.id.changePayTypeLayout).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.changePayTypeLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.changePayTypeLayout).setVisibility(View.VISIBLE);
                }

                break;
            // Cancel asks for confirmation first; only the positive button calls cancelOrder(),
            // and its response comes back through responseCancel.
            case R.id.cancelOrderBtn:
                Utils.showDialogNoClick(this, "是否要取消订单?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelOrder();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.payBtn:
                // 判断是否可以进行支付
                if (isSpikeOrder.equals("1") && isSpike == 0) {
                    showSimpleAlertDialog("已超过支付时间！");
                } else {
                    goPay();
                }

                break;
            // Same confirmation and cancel request as cancelOrderBtn, for the button in another
            // layout.
            case R.id.cancelOrderBtn1:
                Utils.showDialogNoClick(this, "是否要取消订单?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelOrder();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.applyInvoiceBtn1: {
                // 申请发票
                Intent intent = new Intent(this, NewApplyInvoiceActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
                break;
            case R.id.affirmBtn:
                completeOrder();

                break;
            // Request code 1 with pageType 1; the order is reloaded only if the invoice screen
            // returns result code 3 or 5.
            case R.id.applyInvoiceBtn: {
                Intent intent = new Intent(this, ApplyInvoiceActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("pageType", 1);
                startActivityForResult(intent, 1);
            }
                break;
            case R.id.item_lookIogisticsBtn: {
                // The row tag holds the shipment index as text, for example "0" for the first
                // shipment.
                int log_pos = Integer.parseInt(v.getTag().toString());
                // 查看物流
                Intent intent = new Intent(this, LogisticsQueryActivity.class);
                // Shipments without a tracking code are ignored, so the tap does nothing for them.
                if (!TextUtils.isEmpty(orderDetailsBean.getShipmentInfo()[log_pos].getTrackCode())) {
                    intent.putExtra("orderId", orderDetailsBean.getOrderInfo().getOrderId());
                    intent.putExtra("trackCode", orderDetailsBean.getShipmentInfo()[log_pos].getTrackCode());

                    intent.putExtra("deliveryName", orderDetailsBean.getShipmentInfo()[log_pos].getDeliveryName());
                    intent.putExtra("deliveryUrl", orderDetailsBean.getShipmentInfo()[log_pos].getDeliveryUrl());
                    intent.putExtra("shipmentId", orderDetailsBean.getShipmentInfo()[log_pos].getIncrement_id());

                    startActivity(intent);
                }
            }
                break;

            case R.id.order_product_ll_view: {
                // 点击商品跳转商品详情
                String productId, colorName;
                // Tag format follows issend: when it is null or "0" the tag is one index into
                // getProductList(); otherwise it is "group,child", so "1,2" means product 2 of
                // shipment 1.
                if (orderDetailsBean.getIssend() != null) {
                    if (orderDetailsBean.getIssend().equals("0")) {
                        int posi = Integer.parseInt(v.getTag().toString());
                        productId = orderDetailsBean.getProductList()[posi].getProductId();
                        colorName = orderDetailsBean.getProductList()[posi].getColorName();
                    } else {
                        String tag = v.getTag().toString();
                        String[] str_tag = tag.split(",");
                        int group_pos = Integer.parseInt(str_tag[0]);
                        int child_pos = Integer.parseInt(str_tag[1]);
                        productId = orderDetailsBean.getShipmentInfo()[group_pos].getProductList()[child_pos].getProductId();
                        colorName = orderDetailsBean.getShipmentInfo()[group_pos].getProductList()[child_pos].getColorName();
                    }
                } else {
                    int posi = Integer.parseInt(v.getTag().toString());
                    productId = orderDetailsBean.getProductList()[posi].getProductId();
                    colorName = orderDetailsBean.getProductList()[posi].getColorName();
                }

                Intent intent = new Intent();
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ProductDetailsActivity in the task by
                // clearing the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, ProductDetailsActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("colorName", colorName);
                startActivity(intent);
            }

                break;
            case R.id.goBuyBtn:
                // Same tag decoding as the product row; the chosen name, id and sku are stored in
                // fields because addCard reads them from there.
                if (orderDetailsBean.getIssend() != null) {
                    if (orderDetailsBean.getIssend().equals("0")) {
                        int posi = Integer.parseInt(v.getTag().toString());
                        proName = orderDetailsBean.getProductList()[posi].getProductName();
                        productId = orderDetailsBean.getProductList()[posi].getProductId();
                        sku = orderDetailsBean.getProductList()[posi].getSku();
                    } else {
                        String tag = v.getTag().toString();
                        String[] str_tag = tag.split(",");
                        int group_pos = Integer.parseInt(str_tag[0]);
                        int child_pos = Integer.parseInt(str_tag[1]);
                        proName = orderDetailsBean.getShipmentInfo()[group_pos].getProductList()[child_pos].getProductName();
                        productId = orderDetailsBean.getShipmentInfo()[group_pos].getProductList()[child_pos].getProductId();
                        sku = orderDetailsBean.getShipmentInfo()[group_pos].getProductList()[child_pos].getSku();
                    }
                } else {
                    int posi = Integer.parseInt(v.getTag().toString());
                    proName = orderDetailsBean.getProductList()[posi].getProductName();
                    productId = orderDetailsBean.getProductList()[posi].getProductId();
                    sku = orderDetailsBean.getProductList()[posi].getSku();
                }
                addCard();

                break;
            case R.id.ratingBtn:
                // Reviews use the bare order id from orderInfo, without the passcode suffix; this
                // local shadows the orderId field.
                String orderId = orderDetailsBean.getOrderInfo().getOrderId();
                String productName, productSku;
                if (orderDetailsBean.getIssend() != null) {
                    if (orderDetailsBean.getIssend().equals("0")) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        productName = orderDetailsBean.getProductList()[pos].getProductName();
                        productSku = orderDetailsBean.getProductList()[pos].getSku();
                    } else {
                        String tag = v.getTag().toString();
                        String[] str_tag = tag.split(",");
                        int group_pos = Integer.parseInt(str_tag[0]);
                        int child_pos = Integer.parseInt(str_tag[1]);
                        productName = orderDetailsBean.getShipmentInfo()[group_pos].getProductList()[child_pos].getProductName();
                        productSku = orderDetailsBean.getShipmentInfo()[group_pos].getProductList()[child_pos].getSku();
                    }
                } else {
                    int pos = Integer.parseInt(v.getTag().toString());
                    productName = orderDetailsBean.getProductList()[pos].getProductName();
                    productSku = orderDetailsBean.getProductList()[pos].getSku();
                }

                // Opens the review screen with request code 4, which onActivityResult reloads
                // after regardless of result code.
                addComment(productName, orderId, productSku);
                break;
            // Back navigation mirrors onKeyDown: pageType 0 returns to the order list, 1 to the
            // account screen, anything else just finishes.
            case R.id.left_btn:
                if (pageType == 0) {
                    Intent intent = new Intent(this, MyOrderActivity.class);
                    intent.putExtra("pageType", pageType);
                    startActivity(intent);
                    finish();
                } else if (1 == pageType) {
                    Intent intent = new Intent(this, MyAccountActivity2.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 弹出一个改变支付方式大于2000的弹出框
     * 
     * @param type
     * @param method
     */
    public void showExceedPriceDialog(final String type, final String method) {
        // The positive button switches to cash on delivery; the negative button keeps the method
        // the user chose.
        Utils.showDialogNoClick(this, exceedPriceMsg, "确定", "坚持选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The fields are reset so a successful request reports cash on delivery, because
                // the success callback reads paymentNameTag rather than the request arguments.
                paymentNameTag = "货到付款";
                paymentParameter = "";
                OrderDetailsActivity.this.type = "setCod";
                // If the order is already cash on delivery no request is sent; only the selection
                // marks are updated.
                if (!payName.equals(paymentNameTag)) {
                    changePayMethod("setCod", "");
                }
                setPayMethodTag(paymentNameTag);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sends paymentParameter from the field, which holds the value confirm passed in
                // as method.
                changePayMethod(type, paymentParameter);
            }
        });

    }

    /**
     * 处理支付
     */
    public void goPay() {
        // Orders with a payment URL can use any method; without one, only WeChat can be paid from
        // here.
        if (TommyTools.hasText(orderDetailsBean.getOrderInfo().getPayUrl())) {
            if ("支付宝".equals(orderDetailsBean.getOrderInfo().getPaymentName())) {// 支付宝支付
                // Alipay needs a signed string from the server first; the SDK result then arrives
                // through callBack.
                alipayPayMethod(orderInfo.getOrderId() + "-" + orderInfo.getPasscode());
            } else if ("微信支付".equals(orderDetailsBean.getOrderInfo().getPaymentName())) {// 微信支付
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("payresult");
                // The receiver is registered once, however many times pay is pressed, and
                // onDestroy unregisters it only if this flag is set.
                if (!payReceiverRegistered) {
                    registerReceiver(mpayBroadcastReceiver, myIntentFilter);
                    payReceiverRegistered = true;
                }
                // Requests WeChat prepay parameters; the outcome comes back as a "payresult"
                // broadcast.
                takeOrderIDMethod();
            } else {
                // Any other online method opens PayActivity with the stored payUrl and the order's
                // total price.
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("orderId", orderInfo.getOrderId() + "-" + orderInfo.getPasscode());
                intent.putExtra("orderPrice", orderDetailsBean.getSummaryInfo().getTotalPrice());
                intent.putExtra("payUrl", payUrl);
                intent.putExtra("pageType", 0);
                // 其他支付方式跳转到付款页面
                intent.putExtra("paymentName", orderDetailsBean.getOrderInfo().getPaymentName());
                startActivity(intent);
            }
        } else {
            if ("微信支付".equals(orderDetailsBean.getOrderInfo().getPaymentName())) {// 微信支付
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("payresult");
                if (!payReceiverRegistered) {
                    registerReceiver(mpayBroadcastReceiver, myIntentFilter);
                    payReceiverRegistered = true;
                }
                takeOrderIDMethod();
            } else {
                // Orders without a pay URL and not on WeChat can't be paid here; the message asks
                // the user to change the payment method.
                showSimpleAlertDialog("该订单通过电脑下单，如需手机端完成支付，请修改支付方式，有疑问请致电4000-0000-00。");
            }

        }

    }

    /**
     * Fetches the order by the orderId from the intent; every action that changes the order calls
     * this again to redraw the whole page.
     */
    public void getDetailsData() {
        OrderDetailsNetHelper netHelper = new OrderDetailsNetHelper(NetHeaderHelper.getInstance(), this);
        netHelper.setOrderId(orderId);
        requestNetData(netHelper);
    }

    /**
     * Applies a details response; "0" means success, and any other result shows the server message
     * while keeping the previous views.
     */
    public void responseData(OrderDetailsBean orderDetailsBean) {
        this.orderDetailsBean = orderDetailsBean;

        if (orderDetailsBean != null) {
            if ("0".equals(orderDetailsBean.getResult())) {
                // Both optional rows are hidden first so a reload can't leave them showing from an
                // earlier response.
                pay_remaining_ll_time.setVisibility(View.GONE);// 剩余时间隐藏
                ll_original_order.setVisibility(View.GONE);// 原订单编号隐藏
                orderInfo = orderDetailsBean.getOrderInfo();
                receiverInfo = orderDetailsBean.getReceiverInfo();
                summaryInfo = orderDetailsBean.getSummaryInfo();

                orderIdText.setText(orderInfo.getOrderId() + "-" + orderInfo.getPasscode());
                orderTime.setText(orderInfo.getOrderTime());
                paymentMethod.setText(orderInfo.getPaymentName());
                // payName is the baseline that confirm compares the chosen method against.
                payName = orderInfo.getPaymentName();
                setPayMethodTag(payName);
                payUrl = orderInfo.getPayUrl();

                // An empty status leaves state at its previous value (0 on first load, which
                // matches no case below).
                if (TommyTools.hasText(orderInfo.getOrderStatus())) {
                    state = Integer.parseInt(orderInfo.getOrderStatus());
                }
                if (orderInfo.getRelationParentRealNumber() != null) {
                    if (TommyTools.hasText(orderInfo.getRelationParentRealNumber())) {
                        ll_original_order.setVisibility(View.VISIBLE);
                        tv_original_order_num.setText(orderInfo.getRelationParentRealNumber());
                    }
                }
                String isApplyReturnOrder = orderInfo.getIsApplyReturnOrder();
                // "1" shows the return-goods link; null or any other value hides it.
                if (isApplyReturnOrder != null) {
                    if (isApplyReturnOrder.equals("1")) {
                        returnGoodsBtn.setVisibility(View.VISIBLE);
                    } else {
                        returnGoodsBtn.setVisibility(View.GONE);
                    }
                } else {
                    returnGoodsBtn.setVisibility(View.GONE);
                }
                String isHasReturn = orderInfo.getIsHasReturn();
                if (isHasReturn != null) {
                    if (isHasReturn.equals("1")) {
                        returnGoodslabel.setVisibility(View.VISIBLE);
                    } else {
                        returnGoodslabel.setVisibility(View.GONE);
                    }
                } else {
                    returnGoodslabel.setVisibility(View.GONE);
                }
                String isSpikeOrder1 = orderInfo.getIsSpikeOrder();
                if (isSpikeOrder1 != null) {
                    isSpikeOrder = orderInfo.getIsSpikeOrder();
                }
                // 从微信支付回调标志赋值，如果成功，就改变支付状态
                if (wx_result == true) {
                    // Only unpaid orders are shown as pending review; other states are left as
                    // they are.
                    if (state == 1) {
                        state = 2;
                    }
                }
                // Each state shows or hides its own button layouts; layouts a state doesn't touch
                // keep their XML or earlier visibility.
                switch (state) {
                    case 1:
                        orderState.setText("待支付");
                        if (isSpikeOrder.equals("1")) {

                            // The first tick comes a second after scheduling, so spiketext also
                            // runs right away to set the label and isSpike before the user can tap
                            // pay.
                            startCountDown();
                            spiketext();
                            pay_remaining_ll_time.setVisibility(View.VISIBLE);// 秒杀订单显示剩余时间
                        }
                        findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout3).setVisibility(View.GONE);
                        break;
                    case 2:
                        orderState.setText("待审核");
                        findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout1).setVisibility(View.GONE);
                        break;
                    case 3:
                        orderState.setText("备货中");
                        findViewById(R.id.btnLayout).setVisibility(View.GONE);
                        findViewById(R.id.line).setVisibility(View.GONE);
                        break;
                    case 4:
                        orderState.setText("配送中");
                        findViewById(R.id.layout4).setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        orderState.setText("已完成");
                        findViewById(R.id.layout5).setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        orderState.setText("已取消");
                        findViewById(R.id.btnLayout).setVisibility(View.GONE);
                        findViewById(R.id.line).setVisibility(View.GONE);
                        break;
                    case 7:
                        orderState.setText("换货中");
                        findViewById(R.id.btnLayout).setVisibility(View.GONE);
                        findViewById(R.id.line).setVisibility(View.GONE);
                        break;

                }
                // Payment can be changed for cash-on-delivery orders awaiting review and for
                // unpaid orders on another method; wallet orders lose the pay-type row and get the
                // review layout instead of the pay layout.
                if (2 == state && "货到付款".equals(orderInfo.getPaymentName())) {
                    changePayMethodBtn.setVisibility(View.VISIBLE);
                } else if (1 == state && !"货到付款".equals(orderInfo.getPaymentName())) {
                    changePayMethodBtn.setVisibility(View.VISIBLE);
                } else if ("钱包付款".equals(orderInfo.getPaymentName())) {
                    pay_type_rel.setVisibility(View.GONE);
                    changePayMethodBtn.setVisibility(View.GONE);
                    findViewById(R.id.layout1).setVisibility(View.GONE);
                    findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                } else {
                    changePayMethodBtn.setVisibility(View.GONE);
                }
                pay_type_text.setText(orderInfo.getPaymentName());
                wallet_val.setText("¥" + summaryInfo.getTotalPaid());
                pay_type_val.setText("¥" + summaryInfo.getTotalDue());
                // Kept as text and sent as the "totalDue" parameter when the payment method is
                // changed.
                totalDue = summaryInfo.getTotalDue();

                receiverName.setText(receiverInfo.getReceiverName());
                // Province, city, area and street are joined with no separators.
                receiverAddress.setText(receiverInfo.getProvinceName() + receiverInfo.getCityName() + receiverInfo.getAreaName()
                        + receiverInfo.getAddress());
                zipCode.setText(receiverInfo.getZipCode());
                mobile.setText(receiverInfo.getMobile());

                totalPrice.setText("¥" + summaryInfo.getTotalPrice());
                deliveryFreight.setText("¥" + summaryInfo.getDeliveryFreight());
                discountFee.setText("-¥" + summaryInfo.getDiscountFee());
                totalPayablePrice.setText("¥" + summaryInfo.getTotalPayablePrice());

                // 判断是否有拆单，0：无拆单，使用显示列表 1：有拆单，分组显示********************************
                if (orderDetailsBean.getIssend() != null) {
                    if (orderDetailsBean.getIssend().equals("0")) {
                        proListView.setVisibility(View.VISIBLE);
                        groupeListView.setVisibility(View.GONE);
                        // A new adapter is built on every load; in the reload branch the old one
                        // is detached first.
                        if (adapter == null) {
                            adapter = new OrderDetailsAdapter(this);

                            adapter.setProductlist(orderDetailsBean.getProductList());
                            adapter.setIsSpikeOrder(isSpikeOrder);// 判断是否秒杀单
                            proListView.setAdapter(adapter);
                        } else {
                            proListView.setAdapter(null);
                            adapter = new OrderDetailsAdapter(this);

                            adapter.setProductlist(orderDetailsBean.getProductList());
                            adapter.setIsSpikeOrder(isSpikeOrder);// 判断是否秒杀单
                            proListView.setAdapter(adapter);
                        }
                        // Called after the adapter is set so it measures the new rows.
                        Tools.setListViewHeightBasedOnChildren(proListView);
                    } else if (orderDetailsBean.getIssend().equals("1")) {
                        proListView.setVisibility(View.GONE);
                        groupeListView.setVisibility(View.VISIBLE);
                        if (package_adapter == null) {
                            package_adapter = new OrderDetailExpandableListAdapter(this);

                            package_adapter.setShopList(orderDetailsBean.getShipmentInfo());
                            package_adapter.setIsSpikeOrder(isSpikeOrder);// 判断是否秒杀单
                            groupeListView.setAdapter(package_adapter);
                        } else {
                            // Detaches the old adapter before the replacement is attached.
                            package_adapter = null;
                            groupeListView.setAdapter(package_adapter);
                            package_adapter = new OrderDetailExpandableListAdapter(this);

                            package_adapter.setShopList(orderDetailsBean.getShipmentInfo());
                            package_adapter.setIsSpikeOrder(isSpikeOrder);// 判断是否秒杀单
                            groupeListView.setAdapter(package_adapter);
                        }

                        // Groups must be opened here because group clicks are consumed and never
                        // expand them.
                        expandAllGroup();
                        Tools.setListViewHeightBasedOnChildren(groupeListView);
                    }
                } else {
                    // A missing issend flag is treated the same as "0", showing the flat list.
                    proListView.setVisibility(View.VISIBLE);
                    groupeListView.setVisibility(View.GONE);

                    if (adapter == null) {
                        adapter = new OrderDetailsAdapter(this);

                        adapter.setProductlist(orderDetailsBean.getProductList());
                        adapter.setIsSpikeOrder(isSpikeOrder);// 判断是否秒杀单
                        proListView.setAdapter(adapter);
                    } else {
                        proListView.setAdapter(null);
                        adapter = new OrderDetailsAdapter(this);

                        adapter.setProductlist(orderDetailsBean.getProductList());
                        adapter.setIsSpikeOrder(isSpikeOrder);// 判断是否秒杀单
                        proListView.setAdapter(adapter);
                    }
                    Tools.setListViewHeightBasedOnChildren(proListView);
                }

                // The content area only becomes visible after a successful load.
                contentLayout.setVisibility(View.VISIBLE);

            } else {
                // On failure the selection marks fall back to the payment name cached by the last
                // good load, if any.
                if (orderInfo != null) {
                    setPayMethodTag(orderInfo.getPaymentName());
                }
                TommyTools.showDialog(this, orderDetailsBean.getMessage(), true, null);
            }
        }
    }

    /**
     * 全部展开
     */
    private void expandAllGroup() {
        // Opens every shipment group; called only when issend is "1", where the shipment array is
        // expected.
        for (int i = 0; i < orderDetailsBean.getShipmentInfo().length; i++) {
            groupeListView.expandGroup(i);
        }
    };

    /**
     * Result codes 3, 5 and 7 reload for any request code, and request code 4 (review) reloads for
     * any result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            getDetailsData();
        } else if (requestCode == 4) {
            getDetailsData();

        } else if (resultCode == 5) {
            getDetailsData();
        } else if (resultCode == 7) {
            getDetailsData();
        }
    }

    /**
     * 取消订单
     * 
     * @param commonBean
     */
    public void responseCancel(CommonBean commonBean) {
        if (commonBean != null) {
            if ("0".equals(commonBean.getResult())) {

                new AlertDialog.Builder(this).setTitle("温馨提示").setIcon(new BitmapDrawable()).setMessage(commonBean.getMessage())
                        .setPositiveButton(R.string.OK, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                getDetailsData();
                            }
                        }).show();
            } else {
                TommyTools.showDialog(this, commonBean.getMessage(), false, null);
            }
        }
    }

    /**
     * 订单完成
     * 
     * @param commonBean
     */
    public void responseCompleteOrder(CommonBean commonBean) {
        if (commonBean != null) {
            if ("0".equals(commonBean.getResult())) {

                new AlertDialog.Builder(this).setTitle("温馨提示").setIcon(new BitmapDrawable()).setMessage(commonBean.getMessage())
                        .setPositiveButton(R.string.OK, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                getDetailsData();
                            }
                        }).show();
            } else {
                TommyTools.showDialog(this, commonBean.getMessage(), false, null);
            }
        }
    }

    /**
     * Sends the bare order id from the last loaded order, not the orderId extra.
     */
    public void cancelOrder() {
        CancelOrderNetHelper netHelper = new CancelOrderNetHelper(NetHeaderHelper.getInstance(), this);
        netHelper.setOrderId(orderInfo.getOrderId());
        requestNetData(netHelper);
    }

    public void completeOrder() {
        CompleteOrderNetHelper netHelper = new CompleteOrderNetHelper(NetHeaderHelper.getInstance(), this);
        netHelper.setOrderId(orderInfo.getOrderId());
        requestNetData(netHelper);
    }

    /**
     * Opens product details for a row of the flat list by its position in getProductList().
     */
    public void itemOnclick(int position) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, ProductDetailsActivity.class);
        intent.putExtra("productId", orderDetailsBean.getProductList()[position].getProductId());
        intent.putExtra("colorName", orderDetailsBean.getProductList()[position].getColorName());
        startActivity(intent);
    }

    /**
     * 拆单内容products点击事件，需要传group可child坐标值，用于取值
     * 
     * @param group_position
     * @param position
     */
    public void itemProductOnclick(int group_position, int position) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, ProductDetailsActivity.class);
        intent.putExtra("productId", orderDetailsBean.getShipmentInfo()[group_position].getProductList()[position].getProductId());
        intent.putExtra("colorName", orderDetailsBean.getShipmentInfo()[group_position].getProductList()[position].getColorName());
        startActivity(intent);
    }

    /**
     * Updates the labels and layouts locally after a successful change instead of reloading, then
     * offers to pay straight away for online methods.
     */
    public void changePaySucceed(String paymentName) {
        paymentMethod.setText(paymentName);
        pay_type_text.setText(paymentName);
        if ("货到付款".equals(paymentName)) {
            orderState.setText("待审核");
            findViewById(R.id.layout3).setVisibility(View.VISIBLE);
            findViewById(R.id.layout1).setVisibility(View.GONE);
        } else if ("信用卡支付".equals(paymentName)) {
            orderState.setText("待支付");
            findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout3).setVisibility(View.GONE);

        } else if ("支付宝".equals(paymentName)) {
            orderState.setText("待支付");
            findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout3).setVisibility(View.GONE);

        } else if ("微信支付".equals(paymentName)) {
            orderState.setText("待支付");
            findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout3).setVisibility(View.GONE);

        }
        // Cash on delivery and wallet payments need no immediate payment, so the prompt is skipped
        // for them.
        if (!"货到付款".equals(paymentName) && !"钱包付款".equals(paymentName)) {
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

    /**
     * Sends the method change with the user, order and current total due; success updates the
     * cached order so goPay uses the new URL and name.
     */
    public void changePayMethod(final String type, final String method) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("userId", LoginState.getUserId(this));
        params.put("orderId", orderId);
        params.put("method", method);
        params.put("totalDue", totalDue);

        CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.changePayMethod_url), params, new CommonBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object obj) {
                        CommonBean bean = (CommonBean) obj;
                        if (bean != null) {
                            if ("0".equals(bean.getResult())) {
                                // The server returns the pay URL for the new method; it is stored
                                // both here and in orderDetailsBean because goPay checks the
                                // bean's URL.
                                payUrl = bean.getPayUrl();
                                payName = paymentNameTag;
                                setPayMethodTag(payName);
                                changePaySucceed(paymentNameTag);
                                orderDetailsBean.getOrderInfo().setPayUrl(payUrl);
                                orderDetailsBean.getOrderInfo().setPaymentName(payName);
                                // Event label drops the last two characters of the order id: for
                                // order id "12345678", passcode "9" and Alipay it becomes
                                // "123456**-9-支付宝".
                                String event_id = orderInfo.getOrderId().substring(0, orderInfo.getOrderId().length() - 2) + "**-"
                                        + orderInfo.getPasscode() + "-" + paymentNameTag;
                                TCAgent.onEvent(OrderDetailsActivity.this, "支付方式修改", event_id);
                            } else {
                                // On a failed change the selection marks go back to the method the
                                // loaded order has.
                                if (orderInfo != null) {
                                    setPayMethodTag(orderInfo.getPaymentName());
                                }
                                showSimpleAlertDialog(bean.getMessage());
                            }

                        }
                    }
                }, true);

        requestNetData(netHelper);
    }

    /**
     * Clears all four marks before showing the one matching paymentName; other names, such as
     * wallet payment, leave all four hidden.
     */
    public void setPayMethodTag(String paymentName) {
        findViewById(R.id.huodaofukuanTag).setVisibility(View.GONE);
        findViewById(R.id.alipayTag).setVisibility(View.GONE);
        findViewById(R.id.creditcardTag).setVisibility(View.GONE);
        findViewById(R.id.wechatpayTag).setVisibility(View.GONE);
        if ("货到付款".equals(paymentName)) {
            findViewById(R.id.huodaofukuanTag).setVisibility(View.VISIBLE);
        } else if ("支付宝".equals(paymentName)) {
            findViewById(R.id.alipayTag).setVisibility(View.VISIBLE);
        } else if ("信用卡支付".equals(paymentName)) {
            findViewById(R.id.creditcardTag).setVisibility(View.VISIBLE);
        } else if ("微信支付".equals(paymentName)) {
            findViewById(R.id.wechatpayTag).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts (repeat count 0); a held key doesn't trigger navigation
        // repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // If a loading dialog is up, back only closes it and stays on this screen.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                dismissLoadingDialog();
            } else {
                if(pageType == 0){
                    Intent intent = new Intent(this, MyOrderActivity.class);
                    intent.putExtra("pageType", pageType);
                    startActivity(intent);
                    finish();
                }else if(1 == pageType){
                    Intent intent = new Intent(this, MyAccountActivity2.class);
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }
            }

        }
        return false;
    }

    /**
     * 加入到购物车
     */
    public void addCard() {
        // Adds the item chosen by goBuyBtn (sku, quantity number) to the stored cart, identified
        // by its quote id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", LoginState.getUserId(this));
        params.put("quoteId", ShoppingCarState.getQuoteId(this));
        params.put("productSku", sku);
        params.put("productNum", String.valueOf(number));
        params.put("productType", "0"); // 普通商品

        CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.cartAdd_url), params, new AddCarBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object obj) {
                        addCarBean = (AddCarBean) obj;
                        if (addCarBean != null) {
                            if ("0".equals(addCarBean.getResult())) {

                                // 添加购物车成功数据收集
                                TCAgent.onEvent(OrderDetailsActivity.this, "加入购物车", proName + productId);

                                // The returned quote id is saved so later adds target the same
                                // cart, and the local item count grows by number before the nav
                                // bar is redrawn.
                                ShoppingCarState.saveQuoteId(OrderDetailsActivity.this, addCarBean.getCartInfo().getQuoteId());
                                ShoppingCarState.addProductNum(OrderDetailsActivity.this, number);// 记录数量
                                setCurrentNavBar(TommyApplication.getInstance().pos, mContext);

                                TommyTools.showDialog(OrderDetailsActivity.this, "加入购物车成功!", false, null);
                            } else {
                                showSimpleAlertDialog(addCarBean.getMessage());
                            }

                        }
                    }
                }, true);

        requestNetData(netHelper);
    }

    /**
     * 秒杀倒计时：刷新剩余支付时间，超时后停止计时
     */
    private void spiketext() {
        // The remaining time is computed from the order time; "已结束" marks that the payment window
        // is over.
        str_remaining_time = TimeCompareClass.getCountDownTimeFromServer(orderInfo.getOrderTime());// 获取倒计时
        if (str_remaining_time.equals("已结束")) {
            isSpike = 0;
            pay_remaining_tv_time.setText("付款已超时");
            // Expiry stops the timer, so the label stays at the timeout text and isSpike stays 0.
            stopCountDown();
        } else {
            isSpike = 1;
            pay_remaining_tv_time.setText(str_remaining_time);
        }

    }

    /**
     * 开始倒计时
     * 
     * */
    private void startCountDown() {
        // 每秒刷新一次剩余时间
        try {

            // The task runs on the Timer's background thread, so it only posts a message and
            // leaves view updates to mHandler.
            timerTask = new TimerTask() {
                public void run() {
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };

 
            // An existing timer is reused; stopCountDown nulls it, so a fresh one is created after
            // a stop.
            if (timer == null) {
                timer = new Timer();
            }

            // First tick after one second, then once a second.
            timer.schedule(timerTask, 1000, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 停止计时器
     */
    private void stopCountDown() {
        // timerTask is cancelled through the same check, as both are set together in
        // startCountDown.
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask=null;
            timer=null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // The countdown stops whenever the screen is no longer visible.
        stopCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag prevents unregistering a receiver that goPay never registered.
        if (payReceiverRegistered) {
            unregisterReceiver(mpayBroadcastReceiver);
        }
    }

    /**
     * Asks the server for WeChat prepay parameters for "orderId-passcode", copies them into req
     * and sends it to the WeChat app.
     */
    public void takeOrderIDMethod() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", LoginState.getUserId(this));
        params.put("orderId", orderInfo.getOrderId() + "-" + orderInfo.getPasscode());
        CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.wxpayId_url), params, new WeChatPayBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object obj) {
                        WeChatPayBean bean = (WeChatPayBean) obj;
                        if (bean != null) {
                            if ("0".equals(bean.getResult())) {
                            	bean.getWxInfo().getAppid();  
                            	 req.appId = bean.getWxInfo().getAppid();
                                 req.partnerId = bean.getWxInfo().getPartnerid();
                                 req.prepayId = bean.getWxInfo().getPrepayid();
                                 req.packageValue =  bean.getWxInfo().getPackage();
                                 req.nonceStr = bean.getWxInfo().getNoncestr();
                                 req.timeStamp = bean.getWxInfo().getTimestamp();
                                 req.sign = bean.getWxInfo().getSign();
                                 sendPayReq();
                            } else {
                                showSimpleAlertDialog(bean.getMessage());
                            }

                        }
                    }
                }, true);

        requestNetData(netHelper);
    }

    /**
     * Reused across payments; each prepay response overwrites all of its fields.
     */
    private PayReq req;

    private IWXAPI msgApi;

    /** 微信支付回调只注册一次，界面销毁时注销 */
    private boolean payReceiverRegistered = false;

    /**
     * 微信支付回调
     */
    protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("payresult".equalsIgnoreCase(action)) {
                // A missing extra defaults to 0, which is treated as success.
                int result = intent.getIntExtra("result", 0);
                if (result == 0) {
                    // Label is the orderId extra minus its last two characters, then "**", the
                    // order id and passcode.
                    String event_id = orderId.substring(0, orderId.length() - 2) + "**" + orderInfo.getOrderId() + "-"
                            + orderInfo.getPasscode();
                    TCAgent.onEvent(mContext, "支付成功", event_id);

                    // Set before reloading so responseData shows the still-unpaid order as pending
                    // review.
                    wx_result = true;
                    getDetailsData();
                    Utils.showDialog(mContext, "支付成功");
                } else {
                    Utils.showDialog(mContext, "支付失败");
                }
            }
        }
    };

    /**
     * 调用微信支付
     */
    private void sendPayReq() {
        // Registers the app id again before every send, then hands the filled req to the WeChat
        // app.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * 评论
     */
    public void addComment(String productName, String orderId, String productSku) {
        Intent intent = new Intent(this, AddReviewActivity.class);
        intent.putExtra("productName", productName);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productSku", productSku);
        intent.putExtra("isOrderDetail", true);
        startActivityForResult(intent, 4);
    }

    /**
     * The signing request sends the orderId field; on result "0" the signed string goes to the
     * Alipay helper with callBack.
     */
    public void alipayPayMethod(String procuctNum) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.alipaysign_url), params, new AlipayResultBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object obj) {
                        AlipayResultBean bean = (AlipayResultBean) obj;
                        if (bean != null) {
                            if ("0".equals(bean.getResult())) {
                                helper.play2(bean.getReturnstr(), callBack);
                            } else {
                                showSimpleAlertDialog(bean.getMessage());
                            }

                        }
                    }
                }, true);

        requestNetData(netHelper);
    }

    /**
     * Receives the Alipay outcome; on success the message becomes the analytics event name, the
     * order is reloaded and the message is shown.
     */
    UsedMobileSecurePayHelper.IPayCallBack callBack = new UsedMobileSecurePayHelper.IPayCallBack() {

        @Override
        public void payed(boolean isOK, String msg) {
            if (isOK) {
                // Uses the same label format as the WeChat success event.
                String event_id = orderId.substring(0, orderId.length() - 2) + "**" + orderInfo.getOrderId() + "-"
                        + orderInfo.getPasscode();
                TCAgent.onEvent(OrderDetailsActivity.this.mContext, msg, event_id);
                getDetailsData();
                Utils.showDialog(OrderDetailsActivity.this.mContext, msg);
            } else {
                Utils.showDialog(OrderDetailsActivity.this.mContext, msg);
            }

        }

    };
}
