/*
 * Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. There is no WeChat on the
 * host. As WeChat does, the answer to a sign-in (SendAuth.Req) comes back by starting the app's
 * <package>.wxapi.WXEntryActivity, whose handleIntent hands it to its handler: the user
 * cancelled (ERR_USER_CANCEL), unless the system property stub.wx.code names the authorization
 * code of the WeChat identity that signed in (then ERR_OK with that code). A pay request
 * (PayReq) is taken and never paid: the app has no pay result screen, so nothing comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
	private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof SendAuth.Req) {
				String code = System.getProperty("stub.wx.code", "");
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, SendAuth.TYPE);
				intent.putExtra(EXTRA_ERRCODE, code.length() > 0 ? BaseResp.ErrCode.ERR_OK
						: BaseResp.ErrCode.ERR_USER_CANCEL);
				if (code.length() > 0) {
					intent.putExtra(EXTRA_CODE, code);
				}
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
				context.startActivity(intent);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
			resp.code = intent.getStringExtra(EXTRA_CODE);
			resp.state = intent.getStringExtra(EXTRA_STATE);
			handler.onResp(resp);
			return true;
		}
	}
}
