/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the incoming intent to IWXAPI,
 * which calls back onReq or onResp on this object. In onResp a successful type-2 response
 * broadcasts "shareresult", and any other success stores the auth code and broadcasts it as
 * "loginresult". Every response ends with finish().
 */
package com.melrevik.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melrevik.android.R;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.helper.GetData;
import com.melrevik.android.tools.JsonMap;

import java.util.List;

/** 
 *	微信回调类 用于接收微信返回参数
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
 
	/** 微信开放平台的应用APPID */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Set in onCreate and used for storing the login code and for the callback toast.
	 */
	private WXEntryActivity mContext;
	
    /**
     * Built in onCreate. onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    private GetData GetData;
    /** 上下文对象 */
    private Context context = this;

    private void handleIntent(Intent intent) {
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
    }

        /** 接收微信返回数据处理 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			handleIntent(getIntent());
			// 接受微信服务器返回值
			mContext = this;
			api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
			// The app is registered before handleIntent, which then dispatches the intent to onReq
			// or onResp.
			api.registerApp(WX_APP_ID);
			api.handleIntent(getIntent(), this);
		}

        /** 新意图 */
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// setIntent makes getIntent() return the newest intent rather than the one that
			// started the activity.
			setIntent(intent);
			api.handleIntent(intent, this);
		}

        /**
         * 请求操作
         * @param req
         */
		@Override
		public void onReq(BaseReq req) {

		}

        /**
         * 微信回调
         * @param resp
         */
		@Override
		public void onResp(BaseResp resp) {
			// Only ERR_OK is acted on; cancelled or failed responses send no broadcast and just
			// finish.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				int result=R.string.errcode_success;
				switch (resp.errCode) {
		           case BaseResp.ErrCode.ERR_OK:
		        	// 类型2为分享消息的回调，其余按授权登录处理
	            	if(2 == resp.getType() ) {
						Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
						Intent mIntent=new Intent("shareresult");
						mIntent.putExtra("result", result);
						sendBroadcast(mIntent);
						finish();
					} else {
						// 授权返回的code
						String code = ((SendAuth.Resp) resp).code;
						// The code is stored through LoginState before the broadcast, and
						// setPackage keeps the login broadcast inside this app's package.
						LoginState.setUserWeiXinCode(mContext, code);
						Intent mIntent =new Intent("loginresult");
						mIntent.setPackage(getPackageName());
						mIntent.putExtra("code", code);
						sendBroadcast(mIntent);	
					} 
				}
				// Reached after either the share branch or the login branch.
				finish();
				break;
			default:
				finish();
				break;
			}

		}
	
		/**
		 * Used by getUsertoken. List responses are ignored, and a single JSON response is shown as
		 * a toast.
		 */
		GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
			@Override
			public void responseList(List<JsonMap<String, Object>> data, int what, int index) {
			}
			@Override
			public void response(JsonMap<String, Object> json, int what, int index) {
				Toast.makeText(mContext, json+"", Toast.LENGTH_LONG).show();
			}
		};
		
		/**
		 * 请求微信接口获得用户openid及token
		 * @param code 微信服务器返回用于获取用户access_token
		 */
		private void getUsertoken(final String code) {
			// The post runs on a new thread so it stays off the main thread, with the auth code
			// appended to the request's query.
			new Thread(new Runnable() {
				@Override
				public void run() {
					GetData.doPost(callBack, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code", 1, false);
				}
			}).start();
		}
		
}
