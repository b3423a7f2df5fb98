/*
 * Lets a logged-in user report an item: the displayId comes from the Intent, and the user types
 * the report content and a contact. Submit posts these with a signed timestamp. process reads the
 * user id and displayId. onClick checks that the content is not empty before
 * getProductPhotoDetailReport builds the parameter map and sends it through CommonNetHelper. The
 * response message is shown, and a result of "0" also closes the page.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.BasicInfoBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TimeUitl;
import com.melrevik.android.tools.Utils;

import java.util.HashMap;

public class PhotoDetailReportActivity extends TommyBaseActivity implements
		View.OnClickListener {

	/**
	 * Title 文本
	 */
	private TextView titleText;
	/**
	 * 返回按钮
	 */
	private RelativeLayout leftBtn;

	private Button submit_btn;
	private Button cancel_btn;

	private EditText et_feedback_content;
	private EditText et_feedback_phone;
	/**
	 * Set in initPageViewListener; the click handler and the network callback use it to finish the
	 * page.
	 */
	private PhotoDetailReportActivity mContext;
	public String userId = "";
	private String displayId;

	@Override
	protected String screenName() {

		return "举报";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_photo_detail_report;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title_text);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		et_feedback_phone = (EditText) findViewById(R.id.et_feedback_phone);
	}

	@Override
	protected void initPageViewListener() {
		mContext = this;
		submit_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());

		userId = LoginState.getUserId(this);
		if (getIntent() != null) {
			displayId = getIntent().getStringExtra("displayId");
		}
	}

	private void getProductPhotoDetailReport() {
		String timeStamp = "";
		try {
			// The time value loses its last three characters, e.g. 1700000000123 becomes
			// 1700000000. If getStringToDate throws, the timestamp stays "" and is signed and sent
			// that way.
			timeStamp = Long.toString(TimeUitl.getStringToDate());
			timeStamp = timeStamp.substring(0, timeStamp.length() - 3);
		} catch (Exception e) {
		}

		// The user id is read again so the signature uses the current login.
		userId = LoginState.getUserId(this);
		// 签名参数
		final String signParam = "SIGN_SALT_PLACEHOLDER" + userId + timeStamp;
		String sign = Utils.md5(signParam);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("timestamp", timeStamp);
		paramMap.put("sign", sign);
		paramMap.put("displayId", displayId);
		paramMap.put("content", this.et_feedback_content.getText().toString());
		paramMap.put("contact", this.et_feedback_phone.getText().toString());

		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.report_index_url), paramMap,
				new BasicInfoBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						BasicInfoBean baseBean = (BasicInfoBean) obj;

						if (baseBean != null) {

							// The message is shown for every non-null response, and only result
							// "0" also closes the page.
							showSimpleAlertDialog(baseBean.getMessage());
							if ("0".equals(baseBean.getResult())) {

								mContext.finish();
							}

						}

					}
				}, true);

		requestNetData(netHelper);
	}

	@Override
	public void onClick(View v) {

		Intent i = new Intent();

		switch (v.getId()) {

		case R.id.submit_btn:
			// Empty content stops the submit and shows a dialog; the contact field is not checked.
			if (TextUtils.isEmpty(et_feedback_content.getText().toString())) {

				Utils.showDialog(PhotoDetailReportActivity.this,
						"举报内容不能为空");
				return;
			}

			getProductPhotoDetailReport();

			break;
		case R.id.cancel_btn:
		// Cancel and back both close the page without sending anything.
		case R.id.left_btn:
			mContext.finish();
			break;

		default:

			break;
		}

	}

}
