/*
 * Shows a custom-layout toast centred on screen for the long duration, through one lazily created
 * shared instance. Each call inflates a new layout, cancels the previous toast if one is still
 * held and builds a new Toast on the application context, so only the latest message stays
 * visible.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevik.android.R;

/**
 * 自定义样式（toast_xml）的提示，全应用共用一个实例；新的提示会替换还没消失的旧提示。
 */
public class ToastCommom {

	private static ToastCommom toastCommom;
	private Toast toast;

	private ToastCommom() {
	}

	public static ToastCommom createToastConfig() {
		if (toastCommom == null) {
			toastCommom = new ToastCommom();
		}
		return toastCommom;
	}

	/**
	 * 在屏幕中间显示一条提示
	 * 
	 * @param root 只用来生成布局参数，可以为 null
	 */
	public void ToastShow(Context context, ViewGroup root, String tvString) {
		View layout = LayoutInflater.from(context).inflate(R.layout.toast_xml, root, false);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(tvString);
		if (toast != null) {
			toast.cancel();
		}
		toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
