/*
 * Shows a modal password prompt and hands the trimmed, non-empty input to a callback supplied by
 * the caller. An empty entry keeps the dialog open and shows a toast, and closing the dialog never
 * calls the callback. One lazily created instance is shared, but it holds no state between calls.
 */
package com.melrevik.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melrevik.android.R;

/**
 * 钱包支付密码输入框（布局 dialog_walletverify：密码输入 password_edit、确定 confirmBtn、关闭 colseBtn），
 * 点确定后把输入的密码交给调用方验证
 */
public class WalletVerifyDialog {

	/**
	 * 输入完成的回调
	 */
	public interface VerifyResult {
		/**
		 * Receives the trimmed password after the dialog has already been dismissed.
		 */
		void result(String password);
	}

	private static WalletVerifyDialog instance;

	public static synchronized WalletVerifyDialog getInstance() {
		if (instance == null) {
			instance = new WalletVerifyDialog();
		}
		return instance;
	}

	public void showDialog(final Activity activity, final VerifyResult verifyResult) {
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.dialog_walletverify);
		final EditText passwordEdit = (EditText) dialog.findViewById(R.id.password_edit);
		dialog.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of spaces counts as empty and is rejected.
				String password = passwordEdit.getText().toString().trim();
				if (password.length() == 0) {
					Toast.makeText(activity, "请输入支付密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Dismissed before the callback, so the prompt is already closed when the callback
				// runs.
				dialog.dismiss();
				verifyResult.result(password);
			}
		});
		dialog.findViewById(R.id.colseBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
