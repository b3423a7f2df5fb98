/*
 * Shows shipment tracking for an order. It first fills in the courier name, tracking number and
 * query URL from the launching intent, then requests the server's tracking data and lays over it
 * whatever the reply supplies. Route entries go into a list adapter; when there are none, or the
 * request fails, the msg view shows why. Tapping the URL opens it in a browser.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.LogisticsQueryAdapter;
import com.melrevik.android.bean.LogisticsQueryBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;

import java.util.HashMap;

/**
 * 物流查询：物流公司、运单号、查询网址和物流跟踪记录。
 * 订单详情传入 orderId，查看某个包裹时另有 trackCode、deliveryName、deliveryUrl、shipmentId。
 */
public class LogisticsQueryActivity extends TommyBaseActivity implements View.OnClickListener {

	private TextView logisticsName;// 物流公司
	private TextView logisticsNumber;// 运单号
	private TextView logisticsUrl;// 查询网址
	private TextView msg;// 没有跟踪记录时的提示
	private ListView listView;// 跟踪记录

	private String orderId = "";
	private String trackCode = "";
	private String shipmentId = "";
	private String deliveryUrl = "";

	@Override
	protected String screenName() {
		return "物流查询";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_logisticsquery;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		logisticsName = (TextView) findViewById(R.id.logisticsName);
		logisticsNumber = (TextView) findViewById(R.id.logisticsNumber);
		logisticsUrl = (TextView) findViewById(R.id.logisticsUrl);
		msg = (TextView) findViewById(R.id.msg);
		listView = (ListView) findViewById(R.id.listView);
		((TextView) findViewById(R.id.title_text)).setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		findViewById(R.id.left_btn).setOnClickListener(this);
		logisticsUrl.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Missing extras become empty strings, so the request parameters never hold null.
		orderId = valueOf(intent.getStringExtra("orderId"));
		trackCode = valueOf(intent.getStringExtra("trackCode"));
		shipmentId = valueOf(intent.getStringExtra("shipmentId"));
		// Intent values are shown at once so the page isn't blank while the request runs;
		// deliveryName is only shown, while a non-empty deliveryUrl is also kept for the click
		// handler.
		showDelivery(intent.getStringExtra("deliveryName"), trackCode, intent.getStringExtra("deliveryUrl"));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));
		params.put("orderId", orderId);
		params.put("trackCode", trackCode);
		params.put("shipmentId", shipmentId);
		requestNetData(new CommonNetHelper(this, getString(R.string.getTraking_url), params,
				new LogisticsQueryBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						// The parsed object comes back as the LogisticsQueryBean passed in above
						// and is cast back to that type.
						response((LogisticsQueryBean) obj);
					}
				}, true));
	}

	/**
	 * 物流查询结果：返回的物流公司、运单号、网址替换传入的值；没有跟踪记录时显示提示
	 */
	public void response(LogisticsQueryBean bean) {
		// A null bean changes nothing, so the values from the intent stay on screen.
		if (bean == null) {
			return;
		}
		if ("0".equals(bean.getResult())) {
			// Only non-empty server values replace the ones from the intent.
			showDelivery(bean.getDeliveryName(), bean.getTrackCode(), bean.getDeliveryUrl());
			if (bean.getRoute() != null && bean.getRoute().length > 0) {
				LogisticsQueryAdapter adapter = new LogisticsQueryAdapter(this);
				adapter.setRoute(bean.getRoute());
				listView.setAdapter(adapter);
				msg.setVisibility(View.GONE);
			} else {
				msg.setText("暂无物流跟踪信息");
				msg.setVisibility(View.VISIBLE);
			}
		} else {
			// For a result other than "0" the server's message is shown in place of the list hint.
			msg.setText(bean.getMessage());
			msg.setVisibility(View.VISIBLE);
		}
	}

	/** 显示物流公司、运单号、查询网址，空值不覆盖已显示的内容 */
	private void showDelivery(String name, String number, String url) {
		if (TommyTools.hasText(name)) {
			logisticsName.setText(name);
		}
		if (TommyTools.hasText(number)) {
			logisticsNumber.setText(number);
		}
		if (TommyTools.hasText(url)) {
			// deliveryUrl changes together with its label, so a tap opens the URL that is shown.
			deliveryUrl = url;
			logisticsUrl.setText(url);
		}
	}

	private static String valueOf(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.logisticsUrl:
			// 在浏览器中打开物流公司的查询网址
			if (TommyTools.hasText(deliveryUrl)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deliveryUrl)));
			}
			break;
		default:
			break;
		}
	}
}
