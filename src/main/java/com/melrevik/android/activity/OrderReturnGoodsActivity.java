/*
 * Lets the user request a return or exchange for the items of one order, grouped by shipment in an
 * expandable list. The order id arrives in the launching intent, and process() fetches the
 * returnable products from the server, giving each product no reason, no size and a quantity of 1.
 * Buttons inside the list rows carry a "group,child" tag. onClick parses that tag to mark a
 * product as a return or exchange, or to open a shared overlay picker for quantity or reason. The
 * picker's item listener writes the choice back using ItemType and the group and child positions
 * stored on its adapter. clickSubmit joins the marked products' fields into pipe-separated strings
 * and posts them, and a successful reply closes the screen with result code 7.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.OrderReturnExpandableListAdapter;
import com.melrevik.android.adapter.ReturnGoodsChangeAdapter;
import com.melrevik.android.bean.BasicInfoBean;
import com.melrevik.android.bean.OrderReturnBean;
import com.melrevik.android.bean.ReturnGoodsSubmitBean;
import com.melrevik.android.bean.ProductInfo;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.tools.Tools;

import java.util.HashMap;

public class OrderReturnGoodsActivity extends TommyBaseActivity implements View.OnClickListener{
	private OrderReturnGoodsActivity mContext;
	private RelativeLayout leftBtn;
	private LinearLayout titleBtn;
	private LinearLayout changeLayout;
	private TextView titleText;
	private ImageView title_img;
	private TextView right_text;
	private RelativeLayout rightBtn;
    private TextView cancelBtn;
    private Button submit_order;
    private TextView tv_order_number;
	
	private LinearLayout bottom_b_ll_view;
	private LinearLayout center_ll_view;
    private ExpandableListView groupeListView;
    private ReturnGoodsChangeAdapter changeAdapter;
    private OrderReturnExpandableListAdapter adapter;
    private ListView changeListView;
	/**
	 * Options currently shown in the overlay picker: quantity strings when ItemType is 1, or the
	 * product's reason labels when ItemType is 2. The picker's row position indexes into this
	 * array.
	 */
	private String[] Change_Num;
	private TextView nullMsg;
	/**
	 * Which picker is open: 0 before any has opened, 1 for quantity, 2 for reason. The picker's
	 * item listener reads it to decide which product field to write.
	 */
	private int ItemType = 0;
	/**
	 * Child index taken from the tag of the bank button just before the bank screen is opened.
	 */
	private int position = -1;
	private boolean IsSubmit = false;
	
	private String orderId;
	private String bank_name;
	private String bank_add;
	private String card_no;
	private String card_name;
	/**
	 * Reused buffers for the pipe-joined submit fields. clickSubmit clears all six before each
	 * pass, so a retry after a failed check starts empty.
	 */
	private StringBuffer returnMethod = new StringBuffer();
	private StringBuffer size = new StringBuffer();
	private StringBuffer itemId = new StringBuffer();
	private StringBuffer reason = new StringBuffer();
	private StringBuffer qtyReturn = new StringBuffer();
	private StringBuffer shipmentId = new StringBuffer();
	private OrderReturnBean returnBean;
    private OrderReturnBean.ShipmentInfo[] shipmentInfo;
    private ProductInfo returnProduct[];
    private ReturnGoodsSubmitBean returnSubmitBean;
    
    @Override
	protected String screenName() {
		return "申请退换货";
	}
	
    @Override
	protected int initPageLayoutID() {
		return R.layout.activity_return_goods;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		mContext = this;
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		submit_order = (Button) findViewById(R.id.submit_order);
		groupeListView = (ExpandableListView) findViewById(R.id.groupeListView);
		nullMsg = (TextView) findViewById(R.id.nullMsg);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleBtn = (LinearLayout) findViewById(R.id.title_btn);
        title_img = (ImageView)findViewById(R.id.title_img);
        right_text = (TextView)findViewById(R.id.right_text);
        rightBtn = (RelativeLayout)findViewById(R.id.right_btn);
        
        changeLayout = (LinearLayout) findViewById(R.id.changeLayout);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        changeListView = (ListView) findViewById(R.id.changeListView);
        center_ll_view = (LinearLayout) findViewById(R.id.center_ll_view);
        bottom_b_ll_view = (LinearLayout) findViewById(R.id.bottom_b_ll_view);
        
        titleText.setText(screenName());
        right_text.setText("说明");
				
		groupeListView.setGroupIndicator(null);// 去掉分组指示器
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// The order id must arrive as the "orderId" extra. It is displayed here and sent both when
		// loading and when submitting.
		orderId = getIntent().getStringExtra("orderId");
		tv_order_number.setText(orderId);
		leftBtn.setOnClickListener(this);
		titleBtn.setOnClickListener(this);
		submit_order.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
		// Row positions here belong to the picker list. The target product comes from the group
		// and child positions that changeNum or changeReason stored on changeAdapter.
		changeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = changeAdapter.getPos();
				int grouppos=changeAdapter.getGroupPos();
				if(ItemType == 1){
					// Quantity picker stores the chosen label, e.g. tapping the first row of
					// ["3","2","1"] stores "3".
					shipmentInfo[grouppos].getProductInfo()[pos].setSelectNum(Change_Num[position]);
				}else if(ItemType == 2){
					// Reason picker stores the row index. clickSubmit later uses it to pick the
					// matching entry of getReasonkey().
					shipmentInfo[grouppos].getProductInfo()[pos].setSelect_reason(position);
				}
				// Closing the overlay and refreshing the list lets the row show the new choice.
				findViewById(R.id.changeLayout).setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}

		});
		
		// Starts the asynchronous load; until it succeeds, shipmentInfo and adapter stay null.
		changePayMethod();
		
		// One submit bean serves the screen's lifetime and is refilled on each submit.
		returnSubmitBean = new ReturnGoodsSubmitBean();
		
		//点击分组时不收起
		groupeListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancelBtn:
			findViewById(R.id.changeLayout).setVisibility(View.GONE);
			break;
		case R.id.submit_order:	
			clickSubmit();
			break;
		case R.id.btn_return_goods:
			// Row buttons carry a tag of the form "group,child", e.g. "1,0" marks the first
			// product of the second shipment as a return.
			String str_tag1[] = v.getTag().toString().split(",");
			int group_pos = Integer.parseInt(str_tag1[0]);
			int child_pos = Integer.parseInt(str_tag1[1]);
			shipmentInfo[group_pos].getProductInfo()[child_pos].setType("return");
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_exchange_goods:
			String str_tag[] = v.getTag().toString().split(",");
			int group_pos1 = Integer.parseInt(str_tag[0]);
			int child_pos1 = Integer.parseInt(str_tag[1]);
			shipmentInfo[group_pos1].getProductInfo()[child_pos1].setType("change");
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_choose_num:
			String str_tag2[] = v.getTag().toString().split(",");
			int group_pos_1 = Integer.parseInt(str_tag2[0]);
			int child_pos_1 = Integer.parseInt(str_tag2[1]);
			changeNum(group_pos_1,child_pos_1);
			break;
		case R.id.btn_return_reason:
			String str_tag3[] = v.getTag().toString().split(",");
			int group_pos_2 = Integer.parseInt(str_tag3[0]);
			int child_pos_2 = Integer.parseInt(str_tag3[1]);
			changeReason(group_pos_2,child_pos_2);
			break;
		case R.id.tv_bank:
			// Only the child part of the tag is kept. Request code 100 is matched in
			// onActivityResult.
			position = Integer.parseInt(v.getTag().toString().split(",")[1]);
			Intent intent=new Intent(this,OrderReturnBankActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.right_btn:// 跳转交换货物政策说明
		   Intent intent2 = new Intent(this, ReturnGoodsIntroActivity.class);
		   startActivity(intent2);
			break;
		case R.id.left_btn:
			this.finish();
			break;
		}
	}
	/**
	 * 数量选项
	 */
	public void changeNum(int group_pos,int child_pos){
		// Acts as a toggle: if the overlay is already open, this call only closes it, so a second
		// tap dismisses the picker rather than switching it.
		if (findViewById(R.id.changeLayout).getVisibility() != View.VISIBLE) {
			findViewById(R.id.changeLayout).setVisibility(View.VISIBLE);
			ItemType = 1;
			// Options run from the returnable quantity down to 1, e.g. qty_return "3" gives
			// ["3","2","1"]; a quantity of 0 gives an empty list.
			int changeNum=Integer.valueOf(shipmentInfo[group_pos].getProductInfo()[child_pos].getQty_return());
			Change_Num = new String[changeNum];
			for(int i=0;i<changeNum;i++){
				Change_Num[i]=String.valueOf(changeNum-i);
			}
			// A single picker adapter serves both quantity and reason. Its list and its group and
			// child positions are replaced each time it opens.
			if(changeAdapter == null){
				changeAdapter = new ReturnGoodsChangeAdapter(mContext);
				changeAdapter.setSizeList(Change_Num);
				changeAdapter.setPos(child_pos);
				changeAdapter.setGroupPos(group_pos);
				changeListView.setAdapter(changeAdapter);
			}else{
				changeAdapter.setSizeList(Change_Num);
				changeAdapter.setPos(child_pos);
				changeAdapter.setGroupPos(group_pos);
				changeAdapter.notifyDataSetChanged();
			}
   		}else{
   			findViewById(R.id.changeLayout).setVisibility(View.GONE);
   		}
	}
	/**
	 * 退货原因
	 */
	public void changeReason(int group_pos,int child_pos){
		// Same toggle as changeNum, written with the visibility test inverted.
		if (findViewById(R.id.changeLayout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.changeLayout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.changeLayout).setVisibility(View.VISIBLE);
			ItemType = 2;
			// Reason labels come from the product itself; clickSubmit relies on getReasonkey()
			// lining up with these labels by position.
			Change_Num = shipmentInfo[group_pos].getProductInfo()[child_pos].getReasonlists();
			if(changeAdapter == null){
				changeAdapter = new ReturnGoodsChangeAdapter(mContext);
				changeAdapter.setSizeList(Change_Num);
				changeAdapter.setPos(child_pos);
				changeAdapter.setGroupPos(group_pos);
				changeListView.setAdapter(changeAdapter);
			}else{
				changeAdapter.setPos(child_pos);
				changeAdapter.setGroupPos(group_pos);
				changeAdapter.setSizeList(Change_Num);
				changeAdapter.notifyDataSetChanged();
			}
    	}
	}
	
	/**
	 * 加载订单可退换货的商品信息
	 */
	public void changePayMethod(){
		// Posts order_id to the return-order endpoint and parses the reply into an
		// OrderReturnBean.
		String url = getString(R.string.returnordernew_url);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
    	CommonNetHelper netHelper = new CommonNetHelper(this,url,map, new OrderReturnBean(),
    			new CommonNetHelper.SuccessListener() {
		@Override
		public void success(Object obj) {
			returnBean = (OrderReturnBean)obj;
			if(returnBean != null){
				// A result of "0" shows the returnable goods. Any other result hides the content
				// and shows the server's message.
				if("0".equals(returnBean.getResult())){
					center_ll_view.setVisibility(View.VISIBLE);
					bottom_b_ll_view.setVisibility(View.VISIBLE);
					groupeListView.setVisibility(View.VISIBLE);
					shipmentInfo = returnBean.getShipmentinfo();
					
					// Only the first successful load builds the adapter and seeds the defaults; a
					// later load only re-expands the groups.
					if(adapter == null){
						adapter = new OrderReturnExpandableListAdapter(mContext);
						//初始化默认数据
						for(int i = 0; i < shipmentInfo.length; i++){
				        	for(int k = 0; k < shipmentInfo[i].getProductInfo().length; k++){
				        		// -1 means nothing chosen: clickSubmit refuses to submit while the
				        		// reason is -1 and sends size 0 while the size is -1. The quantity
				        		// starts at "1".
				        		shipmentInfo[i].getProductInfo()[k].setSelect_reason(-1);
				        		shipmentInfo[i].getProductInfo()[k].setSelect_size(-1);
				        		shipmentInfo[i].getProductInfo()[k].setSelectNum("1");
				        	}
						}
						adapter.setShipmentInfo(shipmentInfo);
						// A missing value or "0" gives false and "1" gives true; any other value
						// makes no setOrderLogin call.
						if(returnBean.getIsLoggedIn() == null)
						{
							adapter.setOrderLogin(false);
						}
						else if(returnBean.getIsLoggedIn().equals("0"))
						{
							adapter.setOrderLogin(false);
						}
						else if(returnBean.getIsLoggedIn().equals("1"))
						{
							adapter.setOrderLogin(true);
						}
						groupeListView.setAdapter(adapter);
					}
					// Groups are expanded after every successful load, and because group clicks
					// are consumed they stay open.
					expandAllGroup();
					Tools.setListViewHeightBasedOnChildren(groupeListView);
				}else{
					center_ll_view.setVisibility(View.GONE);
					bottom_b_ll_view.setVisibility(View.GONE);
					showSimpleAlertDialog(returnBean.getMessage());
				}
			}
		}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * Takes the group count from returnBean, so it can run only after a load has stored it.
	 */
	private void expandAllGroup(){
		for (int i = 0; i < returnBean.getShipmentinfo().length; i++) {
			groupeListView.expandGroup(i);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Only a successful reply to the bank request (code 100) is used. The four bank fields are
		// kept for clickSubmit.
		if (resultCode==RESULT_OK&&requestCode==100) {
			bank_add = data.getStringExtra("bank_add");
			bank_name = data.getStringExtra("bank_name");
			card_no = data.getStringExtra("card_no");
			card_name = data.getStringExtra("card_name");
			// The adapter receives the bank name to display, and a dialog echoes the four details
			// joined without separators.
			adapter.setBankName(bank_name);
            adapter.notifyDataSetChanged();
            Utils.showDialog(this,bank_add+bank_name+card_no+card_name);
        }
	}
	/**退换货提交按钮事件*/
	public void clickSubmit(){

		// First pass only decides whether any product is marked as return or change. Products
		// whose type is null or any other value are skipped here and in the second pass.
		IsSubmit = false;
		for(int i = 0; i < shipmentInfo.length; i++){
        	for(int k = 0; k < shipmentInfo[i].getProductInfo().length; k++){
        		if(shipmentInfo[i].getProductInfo()[k].getType()!=null&&(shipmentInfo[i].getProductInfo()[k].getType().equals("return")||shipmentInfo[i].getProductInfo()[k].getType().equals("change"))){
        			//用个变量判断一下是否选择有商品
        			IsSubmit = true;
    			}
        	}
		}
    	
		returnProduct =new ProductInfo[0];
		if(IsSubmit){
			returnSubmitBean.setOrderId(orderId);
			// Bank details are added only for a logged-in order ("1") with a non-empty bank name;
			// otherwise no bank setter is called.
			if("1".equals(returnBean.getIsLoggedIn())){
				if(bank_name != null && !bank_name.equals("")){
					returnSubmitBean.setBankAddress(bank_add);
					returnSubmitBean.setBankAccount(card_no);
					returnSubmitBean.setBankName(bank_name);
					returnSubmitBean.setBankUserName(card_name);
				}
			}
			size.setLength(0);
			itemId.setLength(0);
			reason.setLength(0);
			qtyReturn.setLength(0);
			returnMethod.setLength(0);
			shipmentId.setLength(0);
			// Second pass appends one entry per marked product to each buffer in the same order,
			// so the same part of all six strings describes the same product. For example, a
			// return of 1 then an exchange of 2 gives returnMethod "return|change" and qtyReturn
			// "1|2".
			for(int i = 0; i < shipmentInfo.length; i++){
	        	for(int k = 0; k < shipmentInfo[i].getProductInfo().length; k++){
	        		if(shipmentInfo[i].getProductInfo()[k].getType() !=null && (shipmentInfo[i].getProductInfo()[k].getType().equals("return") || shipmentInfo[i].getProductInfo()[k].getType().equals("change"))){
	        			
	        			if (shipmentId.length() > 0){
	        				shipmentId.append("|");
	        				shipmentId.append(shipmentInfo[i].getProductInfo()[k].getShipmentId());
	        			}else{
	        				shipmentId.append(shipmentInfo[i].getProductInfo()[k].getShipmentId());
	        			}
	        			
	        			if (returnMethod.length() > 0){
	        				returnMethod.append("|");
	        				returnMethod.append(shipmentInfo[i].getProductInfo()[k].getType());
	        			}else{
	        				returnMethod.append(shipmentInfo[i].getProductInfo()[k].getType());
	        			}
	        			
	        			if (itemId.length() > 0){
	        				itemId.append("|");
	        				itemId.append(shipmentInfo[i].getProductInfo()[k].getItem_id());
	        			}else{
	        				itemId.append(shipmentInfo[i].getProductInfo()[k].getItem_id());
	        			}
	        			
	        			if (qtyReturn.length() > 0){
	        				qtyReturn.append("|");
	        				qtyReturn.append(shipmentInfo[i].getProductInfo()[k].getSelectNum());
	        			}else{
	        				qtyReturn.append(shipmentInfo[i].getProductInfo()[k].getSelectNum());
	        			}
	        			// A marked product without a reason stops the submit with a prompt. The
	        			// buffers may already hold partial entries, which the next attempt clears.
	        			if(shipmentInfo[i].getProductInfo()[k].getSelect_reason() == -1 ){
	        				Utils.showDialog(this,"请选择退换货商品原因！");
	        				return;
	        			}else{
	        				if (reason.length() > 0){
	        					reason.append("|");
	        					reason.append(shipmentInfo[i].getProductInfo()[k].getReasonkey()[shipmentInfo[i].getProductInfo()[k].getSelect_reason()]);
	        				}else{
	        					reason.append(shipmentInfo[i].getProductInfo()[k].getReasonkey()[shipmentInfo[i].getProductInfo()[k].getSelect_reason()]);
	        				}
	        			}
	        			// With no size chosen the size entry is 0; otherwise the chosen index
	        			// looks up getSizelistkey().
	        			if(shipmentInfo[i].getProductInfo()[k].getSelect_size() == -1){
	        				if (size.length() > 0){
	        					size.append("|");
	        					size.append(0);
	        				}else{
	        					size.append(0);
	        				}
	        			}else{
	        				if (size.length() > 0){
	        					size.append("|");
	        					size.append(shipmentInfo[i].getProductInfo()[k].getSizelistkey()[shipmentInfo[i].getProductInfo()[k].getSelect_size()]);
	        				}else{
	        					size.append(shipmentInfo[i].getProductInfo()[k].getSizelistkey()[shipmentInfo[i].getProductInfo()[k].getSelect_size()]);
	        				}
	        			}
	        		}
	        	}
			}
			returnSubmitBean.setReturnMethod(returnMethod.toString());
			returnSubmitBean.setItemId(itemId.toString());
			returnSubmitBean.setReason(reason.toString());
			returnSubmitBean.setQtyReturn(qtyReturn.toString());
			returnSubmitBean.setSize(size.toString());
			returnSubmitBean.setShipmentId(shipmentId.toString());
			submitReturnGoodsMethod();
		}else{
			Utils.showDialog(this,"请选择退换货商品！");
		}
	}

	/**提交退货方法*/
	public void submitReturnGoodsMethod(){
		// Sends the fields gathered in returnSubmitBean to the change-order endpoint.
		String url = getString(R.string.changeordernew_url);
		HashMap<String, String> map = returnSubmitBean.getReturnGoodsSubmitBean();
		CommonNetHelper netHelper = new CommonNetHelper(this,url,map,new BasicInfoBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						BasicInfoBean bean = (BasicInfoBean)obj;
						if(bean != null){
							// On result "0" the server message is shown. When its button is
							// pressed, the screen returns result code 7 to its caller and closes;
							// any other result just shows the message.
							if("0".equals(bean.getResult())){
								Utils.showDialogNoConfirmClick(mContext,bean.getMessage(),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										setResult(7);
										mContext.finish();
									}
								});
							}else{
								showSimpleAlertDialog(bean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}
	
}
