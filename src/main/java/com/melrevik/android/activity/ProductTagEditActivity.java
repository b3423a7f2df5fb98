/*
 * Collects four optional tag fields (brand, name, price and address) and hands them back to the
 * calling screen as an activity result. Confirm needs at least one non-empty field and returns the
 * extra flog "tag" with note1 to note4. The top-right button returns flog "skip" without notes.
 * Both paths add extras to the launching intent from getIntent, so any extras it arrived with
 * travel back too, and both report RESULT_OK.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevik.android.R;

public class ProductTagEditActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private RelativeLayout leftBtn;
	private RelativeLayout rightBtn;
	private TextView titleText, right_text;

	private EditText tag_et_brand, tag_et_name, tag_et_price, tag_et_address;
	private LinearLayout confirmBtn;

	@Override
	protected String screenName() {
		return "编辑商品";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_edit_tag;
	}

	@Override
	protected void initPageView() {

		super.initPageView();
		hideBottomLayout();
		titleText = (TextView) findViewById(R.id.title_text);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
		right_text = (TextView) findViewById(R.id.right_text);
		// The shared top-bar right button is relabelled as the skip action and made visible.
		right_text.setText("跳过此步");
		right_text.setVisibility(View.VISIBLE);

		tag_et_brand = (EditText) findViewById(R.id.tag_et_brand);
		tag_et_name = (EditText) findViewById(R.id.tag_et_name);
		tag_et_price = (EditText) findViewById(R.id.tag_et_price);
		tag_et_address = (EditText) findViewById(R.id.tag_et_address);

		confirmBtn = (LinearLayout) findViewById(R.id.confirm_lay);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		this.getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			skip();
			break;
		case R.id.confirm_lay:
			onConfirm();
			break;
		default:
			break;
		}
	}

	public void onConfirm() {
		String brand = tag_et_brand.getText().toString();
		String name = tag_et_name.getText().toString();
		String price = tag_et_price.getText().toString();
		String address = tag_et_address.getText().toString();
		// Only when all four fields are empty does a toast appear and the screen stay open; if any
		// one is filled, all four are returned, with the empty ones as "".
		if (TextUtils.isEmpty(brand) && TextUtils.isEmpty(name)
				&& TextUtils.isEmpty(price) && TextUtils.isEmpty(address)) {

			Toast.makeText(this, "添加标签内容", Toast.LENGTH_LONG).show();
			
		} else {
			Intent intent = getIntent();
			intent.putExtra("flog", "tag");
			intent.putExtra("note1", brand);
			intent.putExtra("note2", name);
			intent.putExtra("note3", price);
			intent.putExtra("note4", address);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * Skipping still reports RESULT_OK, so the caller must tell the two outcomes apart by the flog
	 * extra.
	 */
	public void skip() {
		Intent intent = getIntent();
		intent.putExtra("flog", "skip");
		setResult(RESULT_OK, intent);
		finish();
	}

}
