/*
 * Builds and shows a share dialog with three buttons. Each button dismisses the dialog and then
 * either opens ShareActivity with the Weibo content and page id, or sends a web-page message to
 * WeChat as a chat or timeline post. One lazily created instance is reused, but it keeps no
 * per-call state, because each showDialog call captures its arguments in its own listeners. WeChat
 * requests are sent without waiting for a reply, and each is tagged with a transaction string so
 * the response carries the share type back.
 */
package com.melrevik.android.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrevik.android.R;
import com.melrevik.android.activity.ShareActivity;
import com.melrevik.android.view.ShareCustomDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享框（布局 dialog_share）：分享到新浪微博（打开 ShareActivity）、微信好友、微信朋友圈。
 * 微信分享完成后由 WXEntryActivity 发出 "shareresult" 广播。
 */
public class ShareCommon {

	/** 微信开放平台的应用 APPID */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private static ShareCommon instance;

	/**
	 * Lazy singleton guarded by the class lock, so concurrent first calls still create only one
	 * instance.
	 */
	public static synchronized ShareCommon getInstance() {
		if (instance == null) {
			instance = new ShareCommon();
		}
		return instance;
	}

	/**
	 * 显示分享框
	 * 
	 * @param bundle 微博分享的内容："shareContent"、"shareImg"（图片地址）
	 * @param pageId ShareActivity 的页面类别：1 商品，2 活动页
	 * @param url 分享的链接
	 * @param shareType 分享类别（0 商品，2 应用或活动），作为微信请求的 transaction 前缀带回
	 * @param content 微信分享的文字
	 */
	public void showDialog(final Activity activity, final Bundle bundle, final int pageId, final String url,
			final int shareType, final String content) {
		// Each call creates a new dialog, and its listeners capture this call's activity and
		// arguments.
		final ShareCustomDialog dialog = new ShareCustomDialog(activity, R.layout.dialog_share, R.style.dialog);
		dialog.setCencalButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSinaButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, ShareActivity.class);
				// The Weibo path passes the bundle, page id and url through unchanged; shareType
				// and content are used only by the WeChat buttons.
				intent.putExtra("bundle", bundle);
				intent.putExtra("pageId", pageId);
				intent.putExtra("url", url);
				activity.startActivity(intent);
			}
		});
		dialog.setWechatButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// WXSceneSession sends to a single chat; the next button sends the same message
				// with WXSceneTimeline.
				shareToWeChat(activity, url, content, shareType, SendMessageToWX.Req.WXSceneSession);
			}
		});
		dialog.setWechatfriendsButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareToWeChat(activity, url, content, shareType, SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		dialog.show();
	}

	/**
	 * 以网页消息分享到微信
	 * 
	 * @param scene 微信好友或朋友圈
	 */
	private void shareToWeChat(Activity activity, String url, String content, int shareType, int scene) {
		// Creates and registers the API on every share, so nothing has to be set up beforehand.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The same text serves as both title and description.
		msg.title = content;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Example: shareType 0 at 123456789 ms gives "share0_123456789"; the millisecond time
		// keeps successive transactions distinct.
		req.transaction = "share" + shareType + "_" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
