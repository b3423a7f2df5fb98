/*
 * Builds a payment request string, hands it to the Alipay SDK's PayTask on a new background
 * thread, and reports the outcome through mHandler on the thread that created this helper. play
 * formats the order fields, signs them, and appends the URL-encoded signature and the sign type.
 * play2 sends a caller-built string unchanged. Both store the caller's IPayCallBack in one shared
 * field, which mHandler fires at most once and then clears. check takes the same
 * worker-then-handler path for the account query. The context given to the constructor must be an
 * Activity, since each worker casts it before creating PayTask.
 */
package com.alipay.android.msp.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melrevik.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UsedMobileSecurePayHelper {
    private final String TAG = UsedMobileSecurePayHelper.class.getSimpleName();

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Shared by play, play2 and mHandler. Each new call replaces it, so a second payment started
	 * before the first result arrives takes over the notification.
	 */
	private IPayCallBack callBack;
	Context context;
	
	public UsedMobileSecurePayHelper(Context context){
		this.context = context;
	}
	
    public void play(String orderNum, String proListStr, double price) {
    	play(orderNum, proListStr, price, null);
    }

	
    /**
     * Only exceptions raised on the calling thread reach the catch below, for example while
     * building or signing the order or starting the thread. Exceptions inside the worker thread
     * are not caught here.
     */
    public void play(String orderNum, String proListStr, double price, IPayCallBack callBack) {
    	this.callBack = callBack;
		try {
	        // The price becomes text through Double.toString, so 10 gives "10.0" and 12345678
	        // gives "1.2345678E7".
	        String orderInfo = getNewOrderInfo(orderNum, proListStr, "" + price);
	
	        String sign = sign(orderInfo);
	        try {
	            /**
	             * 仅需对sign 做URL编码
	             */
	            sign = URLEncoder.encode(sign, "UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	
	        // The result has the form orderInfo&sign="<encoded signature>"&sign_type="RSA". Only
	        // the signature is URL-encoded; the order fields are left as built. If encoding
	        // throws, the raw signature is used.
	        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
	
	        Runnable payRunnable = new Runnable() {
	
	            @Override
	            public void run() {
	                // 构造PayTask 对象
	                PayTask alipay = new PayTask((Activity)context);
	                // 调用支付接口
	                String result = alipay.pay(payInfo, true);
	
	                // PayTask.pay blocks, so it runs on this worker. Its result string goes to
	                // mHandler, so the toasts and the callback run on the handler's thread.
	                Message msg = new Message();
	                msg.what = SDK_PAY_FLAG;
	                msg.obj = result;
	                mHandler.sendMessage(msg);
	            }
	        };
	
	        // 在后台线程中调用
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
        }catch(Exception ex){
        	ex.printStackTrace();
        	Toast.makeText(context, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        	if(this.callBack != null){
        		this.callBack.payed(false, "支付失败");
        		// Cleared after firing so the same callback is never told twice.
        		this.callBack = null;
        	}
        }
    }
    
    /**
     * orderInfo is passed to PayTask exactly as given; nothing here signs it or appends a sign
     * type.
     */
    public void play2(String orderInfo, IPayCallBack callBack) {
    	this.callBack = callBack;
		try {
	        Runnable payRunnable = new Runnable() {
	
	            @Override
	            public void run() {
	                // 构造PayTask 对象
	                PayTask alipay = new PayTask((Activity)context);
	                // 调用支付接口
	                String result = alipay.pay(orderInfo, true);
	
	                Message msg = new Message();
	                msg.what = SDK_PAY_FLAG;
	                msg.obj = result;
	                mHandler.sendMessage(msg);
	            }
	        };
	
	        // 在后台线程中调用
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
        }catch(Exception ex){
        	ex.printStackTrace();
        	Toast.makeText(context, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        	if(this.callBack != null){
        		this.callBack.payed(false, "支付失败");
        		this.callBack = null;
        	}
        }
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getNewOrderInfo(String orderNum, String proListStr, String price) {
        // Each value is wrapped in double quotes and the pairs are joined with &. Subject and body
        // both carry proListStr, and notify_url is left empty.
        String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";

        orderInfo += "&out_trade_no=" + "\"" + orderNum + "\"";

        orderInfo += "&subject=" + "\"" + proListStr + "\"";

        orderInfo += "&body=" + "\"" + proListStr + "\"";

        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&notify_url=" + "\"" + "" + "\"";

        // 接口名称
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型
        orderInfo += "&payment_type=\"1\"";

        // 参数编码
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";
        
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo(String subject, String body, String price) {
        // Same layout as getNewOrderInfo, but the trade number comes from getOutTradeNo, and
        // subject, body and notify_url are filled in separately.
        String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";

        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        orderInfo += "&subject=" + "\"" + subject + "\"";

        orderInfo += "&body=" + "\"" + body + "\"";

        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&notify_url=" + "\"" + "http://appservice.merchant.example/AlipayNotify.aspx" + "\"";

        // 接口名称
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型
        orderInfo += "&payment_type=\"1\"";

        // 参数编码
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";
        
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }
    
    private String getOutTradeNo() {
        SimpleDateFormat   format   =   new   SimpleDateFormat("MMddHHmmss");
        Date date   =   new   Date();
        String key = format.format(date);
        
        Random r = new Random();
        // The date part is 10 characters, and nextInt appends a number that may be negative.
        // substring then keeps the first 15 characters, so 0315142530 plus 1234567890 gives
        // 031514253012345. A negative int keeps its minus sign, as in 0315142530-1234.
        key = key + r.nextInt();
        key = key.substring(0, 15);
        Log.d(TAG, "outTradeNo: " + key);
        return key;
    }


    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    private String sign(String content) {
        // SignUtils.sign with Keys.PRIVATE produces the signature, and getSignType declares it as
        // RSA in the request, so the two must stay in step.
        return SignUtils.sign(content, Keys.PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }
    
	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check() {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask((Activity)context);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this helper. The
     * helper therefore has to be created on a thread with a Looper, normally the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();

                // Only 9000 counts as paid. 8000 also reports true to the callback while the
                // status is still being confirmed, and every other status reports false.
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                	if(callBack != null){
                		callBack.payed(true, "支付成功");
                		callBack = null;
                	}
                } else if(TextUtils.equals(resultStatus, "8000")){
                    // “8000”代表支付结果确认中
                    Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    if(callBack != null){
                		callBack.payed(true, "支付结果确认中");
                		callBack = null;
                	}
                }else{
                	Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                	if(callBack != null){
                		callBack.payed(false, "支付失败");
                		callBack = null;
                	}
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                if(callBack != null){
            		// The check result is reported with isPaid false; the account flag appears
            		// only in the message text, for example 检查结果为：true.
            		callBack.payed(false, "检查结果为：" + msg.obj);
            		callBack = null;
            	}
                break;
            }
            default:
                break;
            }
        };
    };

    public interface IPayCallBack{
    	public void payed(boolean isPaid, String info);
    }

}
