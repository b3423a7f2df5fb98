/*
 * Stores the user_id and channel_id extras of each received broadcast through TommyCommonHelper,
 * overwriting earlier values; a missing extra is stored as null.
 */
package com.melrevik.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrevik.android.helper.TommyCommonHelper;

/**
 * 推送服务绑定成功后收到本设备的 userId 与 channelId，保存下来供首页推送绑定（pushBind_url）使用
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TommyCommonHelper.setUid(context, intent.getStringExtra("user_id"));
		TommyCommonHelper.setChannelId(context, intent.getStringExtra("channel_id"));
	}
}
