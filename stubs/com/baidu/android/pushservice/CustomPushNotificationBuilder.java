/*
 * Stand-in for the Baidu push SDK's CustomPushNotificationBuilder: the look of push
 * notifications (layout, ids, flags, icons). No push ever arrives, so none of it is used.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {

	/**
	 * Ignores its arguments, whereas the Baidu SDK styles notifications with them.
	 */
	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
	}

	public void setNotificationFlags(int flags) {
	}

	public void setNotificationDefaults(int defaults) {
	}

	public void setStatusbarIcon(int icon) {
	}

	public void setLayoutDrawable(int drawable) {
	}
}
