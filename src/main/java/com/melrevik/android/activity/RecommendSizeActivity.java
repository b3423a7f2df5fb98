/*
 * Shows a list of recommended clothing sizes in one of two modes chosen by the "pageType" intent
 * extra. In mode 0 the finished SizeMatchBean arrives in the intent and is shown at once. In mode
 * 1 a SizeInfo with body measurements arrives instead; requestData posts it to the sizeMatch URL,
 * and responseData fills the list from the reply. Both modes share the same adapter setup, and the
 * reset button hands the user back to SizeAideActivity.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.RecommendSizeAdapter;
import com.melrevik.android.bean.SizeInfoBean;
import com.melrevik.android.bean.SizeMatchBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.view.MyListView;

import java.util.HashMap;

public class RecommendSizeActivity extends TommyBaseActivity implements View.OnClickListener{
	private TextView resetBtn;
	private MyListView listView;
	private RecommendSizeAdapter adapter;
	private SizeMatchBean sizeMatchBean;
	private SizeInfoBean.SizeInfo sizeInfo;
	private RelativeLayout leftBtn;
	private TextView titleText;
	//0: 结果随intent传入; 1: 传入尺码信息, 页面自行请求结果
	private int pageType = 0;
	@Override
	protected String screenName() {
		return "推荐尺码";
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_recommendsize;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		resetBtn = (TextView) findViewById(R.id.resetBtn);
		listView = (MyListView) findViewById(R.id.listView);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		resetBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		if(getIntent()!=null){
			pageType = getIntent().getIntExtra("pageType", 0);
			if(pageType==0){
				sizeMatchBean = (SizeMatchBean) getIntent().getSerializableExtra("sizeMatchBean");
				// A missing bean or list leaves the page blank with no message. Unlike
				// responseData, this path does not check the result code.
				if(sizeMatchBean!=null&&sizeMatchBean.getList()!=null){
					adapter = new RecommendSizeAdapter(this);
					adapter.setList(sizeMatchBean.getList());
					listView.setAdapter(adapter);
				}
			}else if(1==pageType){
				sizeInfo = (SizeInfoBean.SizeInfo) getIntent().getSerializableExtra("sizeInfo");
				// requestData reads sizeInfo's fields without a null check, so it must only run
				// after this check passes.
				if(sizeInfo!=null){
					//请求数据
					requestData();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetBtn:
			// Both page types open SizeAideActivity and finish this page, so pressing back from
			// the aide does not return here.
			if(1==pageType){
				Intent intent = new Intent(this,SizeAideActivity.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(this,SizeAideActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.left_btn:
			RecommendSizeActivity.this.finish();
			break;
		}
	}
	
	public void responseData(SizeMatchBean sizeMatchBean){
		if(sizeMatchBean!=null){
			// "0" marks success. On success with a null list, the adapter already on the list view
			// (if any) stays in place; any other result shows the server's message.
			if("0".equals(sizeMatchBean.getResult())){
				if(sizeMatchBean.getList()!=null){
					adapter = new RecommendSizeAdapter(this);
					adapter.setList(sizeMatchBean.getList());
					listView.setAdapter(adapter);
				}
			}else{
				showSimpleAlertDialog(sizeMatchBean.getMessage());
			}
		}
	}
	
	/**
	 * 将数据提交到服务器
	 */
	public void requestData() {
		// The user id and each measurement are copied as strings from sizeInfo; a getter that
		// returns null puts a null value in the map, which HashMap accepts.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", LoginState.getUserId(RecommendSizeActivity.this));
		params.put("bodyType", sizeInfo.getBodyType());
		params.put("sex", sizeInfo.getSex());
		params.put("height", sizeInfo.getHeight());
		params.put("weight", sizeInfo.getWeight());
		params.put("xw", sizeInfo.getXw());
		params.put("yw", sizeInfo.getYw());
		params.put("tw", sizeInfo.getTw());
		params.put("dw", sizeInfo.getDw());
		params.put("jk", sizeInfo.getJk());
		params.put("save", "1");
		CommonNetHelper netHelper = new CommonNetHelper(RecommendSizeActivity.this, getString(R.string.sizeMatch_url), params,
				new SizeMatchBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						// The reply is cast to SizeMatchBean, matching the empty SizeMatchBean
						// given to the helper; a null reply is tolerated because responseData
						// checks for it.
						responseData((SizeMatchBean)obj);
					}
				}, true);
		requestNetData(netHelper);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hideBottomLayout();
	}

}
