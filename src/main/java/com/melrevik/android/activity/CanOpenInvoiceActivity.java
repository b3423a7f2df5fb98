/*
 * Lists the orders an invoice can be requested for, lets the user tick some, and sends the ticked
 * order IDs to NewApplyInvoiceActivity. process sets the title and calls getData. getData's
 * network callback passes the parsed bean to setData, which stores orderList and binds it to a
 * CanOpenInvoiceAdapter. Each order's status field is its selection flag: onClick toggles it and
 * conProcess reads it. When the invoice form returns RESULT_FIRST_USER, the list is fetched again.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.CanOpenInvoiceAdapter;
import com.melrevik.android.bean.CanOpenInvoiceBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;

import java.util.HashMap;

/****
 * 描述：申请发票时，可申请发票的订单列表界面
 **/
public class CanOpenInvoiceActivity extends TommyBaseActivity implements View.OnClickListener 
{

	 /*********************************          基 本 控 件 定 义       ************************************************/
	
	private TextView nullMsg;
	private ListView listView;
	private TextView backBtn;
	private TextView continueBtn;
	private RelativeLayout contentLayout;
	private LinearLayout buttomLayout;
	private ImageView line;
	private RelativeLayout leftBtn;
	private TextView titleText;
	private TextView top_text;
	private ImageView topLine;
	
	 /*********************************          变 量 定 义        *****************************************************/
	
	private CanOpenInvoiceBean.OrderList[] orderList;
	private CanOpenInvoiceAdapter adapter;
	private StringBuffer orderIdBuf;
	
	
	/** 屏幕统计 **/
	@Override
	protected String screenName() {
		return "选择订单";
	}
	
	/** 初始化界面布局 **/ 
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_canopeninvoice;
	}

	/** 初始化控件 **/ 
	@Override
	protected void initPageView() {
		super.initPageView();
		
		nullMsg=(TextView) findViewById(R.id.nullMsg);
		listView = (ListView) findViewById(R.id.listView);
		backBtn = (TextView) findViewById(R.id.backBtn);
		continueBtn = (TextView) findViewById(R.id.continueBtn);
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		buttomLayout = (LinearLayout) findViewById(R.id.buttomLayout);
		line = (ImageView) findViewById(R.id.line);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		top_text = (TextView) findViewById(R.id.top_text);
		topLine = (ImageView) findViewById(R.id.topLine);
	}
	
	/** 初始化界面监听器 **/  
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		
		backBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	/** 初始化界面 **/
	@Override
	protected void process(Bundle savedInstanceState) {
		
		titleText.setText("申请发票");
		getData();//获取申请发票的信息
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkboxBtn:
			// The clicked checkbox carries its list position as its tag, so parsing the tag gives
			// the index into orderList.
			int pos=Integer.parseInt(v.getTag().toString());
			if(orderList[pos].getStatus()==0)
			{
				orderList[pos].setStatus(1);
			}
			else{
				orderList[pos].setStatus(0);
			}
			// getChildAt counts only the attached rows, so the absolute position is shifted by the
			// first visible one. For example, position 7 with row 5 at the top is child 2. Passing
			// that row to getView rebinds only this row instead of redrawing the whole list.
			int firstPosition = listView.getFirstVisiblePosition(); // 第一个显示在列表中的item的Position
			View selectView = listView.getChildAt(pos - firstPosition); // 根据位置获取对应的item view，然后刷新view。
			listView.getAdapter().getView(pos, selectView, listView);
			break;
		case R.id.backBtn://取消
			finish();
			break;
		case R.id.continueBtn://继续到填写发票信息界面
			conProcess();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	//继续到填写发票信息界面
	public void conProcess() {
		orderIdBuf = new StringBuffer();
		if (orderList != null) {
			// Joins the IDs of the ticked orders with commas and no trailing separator. For
			// example, ticking orders 11 and 13 out of 11, 12 and 13 gives "11,13".
			for (int i = 0; i < orderList.length; i++) {
				if (orderList[i].getStatus() == 1) {
					if (orderIdBuf.length() > 0) {
						orderIdBuf.append(",");
						orderIdBuf.append(orderList[i].getOrderId());
					} else {
						orderIdBuf.append(orderList[i].getOrderId());
					}
				}
			}
		}
		// An empty buffer means nothing was ticked or no list was loaded, so the user is asked to
		// choose instead of the form being opened.
		if (orderIdBuf.length() > 0) {
			Intent intent = new Intent(CanOpenInvoiceActivity.this,
					NewApplyInvoiceActivity.class);
			intent.putExtra("pageType", 1);
			intent.putExtra("orderId", orderIdBuf.toString());
			startActivityForResult(intent, 0);
		} else {
			showSimpleAlertDialog("请选择要需要申请发票的订单！");
		}
	}
	
	public void setData(CanOpenInvoiceBean bean) {
		if (bean != null) {
			// A result of "0" means success. Any other value shows the server message and leaves
			// the views unchanged, and a null bean is ignored.
			if ("0".equals(bean.getResult())) {
				contentLayout.setVisibility(View.VISIBLE);
				if (bean.getOrderList() != null&&bean.getOrderList().length>0) {//判断申请发票的列表存在
					orderList = bean.getOrderList();
					nullMsg.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					buttomLayout.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					adapter=new CanOpenInvoiceAdapter(this);
					adapter.setData(orderList);
					listView.setAdapter(adapter);
				} else {//若是申请发票的列表不存在
					// With no orders, the list, the bottom buttons and both separators are hidden,
					// and only the empty message shows.
					top_text.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					nullMsg.setVisibility(View.VISIBLE);
					buttomLayout.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					topLine.setVisibility(View.GONE);
				}

			} else {
				showSimpleAlertDialog(bean.getMessage());
			}
		}
	}
	/** 获取申请发票的信息**/ 
	public void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The logged-in user's ID is the only parameter sent with this request.
		params.put("userId",LoginState.getUserId(this));
		CommonNetHelper netHelper = new CommonNetHelper(CanOpenInvoiceActivity.this,getString(R.string.applyList_url), params,new CanOpenInvoiceBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						setData((CanOpenInvoiceBean) obj);
					}
				}, true);
		requestNetData(netHelper);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_FIRST_USER triggers a reload. Any other result, including a cancel, keeps
		// the current list and selections.
		if(resultCode==Activity.RESULT_FIRST_USER){//若是申请发票成功后，重新获取可申请发票的订单列表信息
			getData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
