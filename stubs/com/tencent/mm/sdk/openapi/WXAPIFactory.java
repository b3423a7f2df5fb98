/*
 * Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. There is no WeChat on the
 * host. As WeChat does, the answer to a sign-in (SendAuth.Req) comes back by starting the app's
 * <package>.wxapi.WXEntryActivity, whose handleIntent hands it to its handler: the user
 * cancelled (ERR_USER_CANCEL), unless the system property stub.wx.code names the authorization
 * code of the WeChat identity that signed in (then ERR_OK with that code). A share
 * (SendMessageToWX.Req) is kept in SHARED and printed (what a run shows), and answered the same
 * way: cancelled unless stub.wx.code names who is signed in to WeChat, then ERR_OK. A pay request
 * (PayReq) is taken and never paid: the app has no pay result screen, so nothing comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
	private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	/** 微信收到的分享，依次 */
	public static final List<SendMessageToWX.Req> SHARED = new CopyOnWriteArrayList<SendMessageToWX.Req>();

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
			if (!(req instanceof SendAuth.Req) && !(req instanceof SendMessageToWX.Req)) {
				return true;
			}
			String code = System.getProperty("stub.wx.code", "");
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERRCODE, code.length() > 0 ? BaseResp.ErrCode.ERR_OK
					: BaseResp.ErrCode.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (req instanceof SendAuth.Req) {
				if (code.length() > 0) {
					intent.putExtra(EXTRA_CODE, code);
				}
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			} else {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				SHARED.add(share);
				System.out.println("  (WeChat " + (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "moments" : "chat")
						+ " got: \"" + share.message.title + "\" " + share.message.mediaObject.webpageUrl
						+ (code.length() > 0 ? ")" : "; the user cancels)"));
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
			if (type != SendAuth.TYPE && type != SendMessageToWX.TYPE) {
				return false;
			}
			BaseResp resp;
			if (type == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				auth.state = intent.getStringExtra(EXTRA_STATE);
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
