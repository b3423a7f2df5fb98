/*
 * Lets a user set a new password for the account whose userId arrived in the launching intent. The
 * two entries must be non-empty and equal after trimming, and then a ResetPassHelper request is
 * sent with this activity. resetSuccess reports success, returns 505 and closes.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevik.android.R;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ResetPassHelper;
import com.melrevik.android.tools.Utils;

public class ResetPasswordActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private EditText newpass_input;
	private EditText confirm_input;
	private Button submit_btn;
	private RelativeLayout leftBtn;
	private TextView titleText;
	public String userId = "";
	public String password = "";

	@Override
	protected String screenName() {
		return "重置密码";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.resetpassword;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		newpass_input = (EditText) findViewById(R.id.newpass_input);
		confirm_input = (EditText) findViewById(R.id.confirm_input);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		submit_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		if (getIntent() != null) {
			// getStringExtra returns null when the extra is missing, so userId can end up null
			// here.
			userId = getIntent().getStringExtra("userId");
		}
		hideBottomLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			String str_newpass = newpass_input.getText().toString().trim();
			String str_confirm = confirm_input.getText().toString().trim();
			// Taken before validation, so password holds the trimmed confirmation text even when
			// the checks below fail.
			password = str_confirm;
			if (str_newpass == null || "".equals(str_newpass)) {
				Utils.showDialog(this, "新密码不能为空");
			} else if (str_confirm == null || "".equals(str_confirm)) {
				Utils.showDialog(this, "确认密码不能为空");
			} else if (!str_newpass.equals(str_confirm)) {
				Utils.showDialog(this, "两次输入密码不一致");
			} else {
				// The helper gets this activity rather than explicit values, so userId and
				// password must already be set, as the lines above do.
				ResetPassHelper helper = new ResetPassHelper(
						NetHeaderHelper.getInstance(), this);
				requestNetData(helper);
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	public void resetSuccess() {
		Toast.makeText(this, "重置密码成功", Toast.LENGTH_SHORT).show();
		// Returns 505 to the caller before closing.
		setResult(505);
		finish();
	}
}
