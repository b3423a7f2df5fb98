/*
 * Runs a form for applying for an invoice on an order, in two variants held in one layout: a guest
 * form (order id, invoice title, email, mailing address, zip code, recipient) and a logged-in form
 * (title, plus a mailing city and address that can be skipped). initPageView binds both sets of
 * views, initPageViewListener wires clicks to onClick, and process reads the intent extras and
 * shows the variant that matches the login state. Submitting validates the visible fields and
 * posts them through CommonNetHelper to one of two URLs, and both requests report back through
 * responseData. A three-wheel picker fed by AddressResolver fills provinceId, cityId and areaId,
 * which both request builders read.
 */
package com.melrevik.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.StringAdapter;
import com.melrevik.android.bean.AddressBean;
import com.melrevik.android.bean.AddressDetailBean;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.db.AddressResolver;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.DateDialog;
import com.melrevik.android.view.OnWheelChangedListener;
import com.melrevik.android.view.WheelView;
import com.lanvevan.android.tools.ykLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * References to both layouts are kept even though process shows only one, and the address fields
 * and addressDetailBean are shared by the two forms.
 */
public class NewApplyInvoiceActivity extends TommyBaseActivity implements
		View.OnClickListener {
	
	private EditText orderIdEdit;
	private TextView orderIdText;
	
	private TextView titleText;
	private EditText titleEdit;
	
	private TextView contentBtn;
	private TextView emailText;
	private EditText emailEdit;
	
	private TextView cityText;
	private RelativeLayout cityBtn;
	private TextView city_text;
	
	private TextView addressText;
	private EditText addressEdit;
	
	private EditText receiverNameEdit;
	private TextView receiverNameText;
	
	private EditText zipCodeEdit;
	private TextView zipCodeText;
	
	private TextView submitBtn;
	private TextView cancelBtn;
	
	//发票申请内容
	private String orderId; //发票申请的订单编号
	private String title; //发票抬头
	/**
	 * These ids start as "" and only setText changes them, after the address dialog is confirmed,
	 * so the guest city check fails until a selection is made.
	 */
	private String provinceId = ""; //省份id
	private String cityId = ""; //城市id
	private String areaId = ""; //地区id
	private String address; //详细地址
	private String zipCode; //邮政编码
	private String email; //收件人邮箱
	private String receiverName; //收件人姓名

	//界面跳转类型：0未登录界面，1已登录界面
	private int pageType = 0;
	/**
	 * The only entry in the content popup; both requests send the same literal as content and
	 * never read the popup.
	 */
	private String[] statusStr = {"服饰"};
	private PopupWindow popupWindow;
	private LinearLayout notLogin_lay; //未登录页面载体
	private LinearLayout login_lay; //已登录页面载体
	//已登录
	private TextView titleText1; //发票抬头题目
	private EditText titleEdit1; //发票抬头编辑内容
	private TextView contentBtn1; //发票内容
	private TextView city1; //城市题目
	private RelativeLayout cityBtn1; //选择城市按钮控件
	private TextView city_text1; //选择城市文字
	private TextView address1; //地址题目
	private EditText addressEdit1; //地址编辑内容
	private ImageView checkbox;
	private LinearLayout checkboxBtn;
	private LinearLayout addressLayout;
	private TextView orderid_text;
	
	private RelativeLayout leftBtn;
	private TextView title_text;
	
	//地址弹框内容
	private DateDialog dialog;
	private WheelView left;
	private WheelView center;
	private WheelView right;
	private List<AddressBean> leftList, centerList, rightList;
	private List<String> strLeft, strCenter, strRight;
	private AddressResolver addressResolver;
	private AddressDetailBean addressDetailBean;
	/**
	 * Wheel positions of the last confirmed address selection; showAddressDialog reopens its
	 * wheels at these indices.
	 */
	private int leftPos = 0;
	private int centerPos = 0;
	private int rightPos = 0;
	/**
	 * It starts at 1, so loginCheck checks only the title until the checkbox is toggled;
	 * loginRequest sends the value as "1" or "0".
	 */
	private int isDefaultAddress = 1; //1：勾选，隐藏地址填写区域；0：未勾选，需填写邮寄城市和地址
	
	@Override
	protected String screenName() {
		// The same string is written into the header title by process.
		return "申请发票";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_newapplyinvoice;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		//未登录
		orderIdText = (TextView) findViewById(R.id.orderId);
		orderIdEdit = (EditText) findViewById(R.id.orderIdEdit);
		titleText = (TextView) findViewById(R.id.title);
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		contentBtn = (TextView) findViewById(R.id.contentText);
		emailText = (TextView) findViewById(R.id.email);
		emailEdit = (EditText) findViewById(R.id.emailEdit);
		cityText = (TextView) findViewById(R.id.city);
		cityBtn = (RelativeLayout) findViewById(R.id.cityBtn);
		city_text = (TextView) findViewById(R.id.city_text);
		addressText = (TextView) findViewById(R.id.address);
		addressEdit = (EditText) findViewById(R.id.addressEdit);
		zipCodeEdit = (EditText) findViewById(R.id.zipCodeEdit); //邮政编码编辑框
		zipCodeText = (TextView) findViewById(R.id.zipCode); //邮政编码
		receiverNameText = (TextView) findViewById(R.id.receiverName); //收件人
		receiverNameEdit = (EditText) findViewById(R.id.receiverNameEdit);
		submitBtn = (TextView) findViewById(R.id.submitBtn);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		
		// Each label is built from HTML so the required-field asterisk can be coloured apart from
		// the label text and the colon.
		orderIdText.setText(Html.fromHtml("<font color=#5e5e5e>订单编号</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		titleText.setText(Html.fromHtml("<font color=#5e5e5e>发票抬头</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		emailText.setText(Html.fromHtml("<font color=#5e5e5e>邮　　箱</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		cityText.setText(Html.fromHtml("<font color=#5e5e5e>邮寄城市</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		addressText.setText(Html.fromHtml("<font color=#5e5e5e>邮寄地址</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		receiverNameText.setText(Html.fromHtml("<font color=#5e5e5e>收  件  人</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		zipCodeText.setText(Html.fromHtml("<font color=#5e5e5e>邮政编码</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		
		//已登录
		notLogin_lay = (LinearLayout) findViewById(R.id.notLogin_lay);
		login_lay = (LinearLayout) findViewById(R.id.login_lay);
		titleText1 = (TextView) findViewById(R.id.title1);
		titleEdit1 = (EditText) findViewById(R.id.titleEdit1);
		contentBtn1 = (TextView) findViewById(R.id.contentBtn1);
		city1 = (TextView) findViewById(R.id.city1);
		cityBtn1 = (RelativeLayout) findViewById(R.id.cityBtn1);
		city_text1 = (TextView) findViewById(R.id.city_text1);
		address1 = (TextView) findViewById(R.id.address1);
		addressEdit1 = (EditText) findViewById(R.id.addressEdit1);
		checkbox = (ImageView) findViewById(R.id.checkbox);
		checkboxBtn = (LinearLayout) findViewById(R.id.checkboxBtn);
		addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		title_text = (TextView) findViewById(R.id.title_text);
		orderid_text = (TextView) findViewById(R.id.orderid_text);
		
		titleText1.setText(Html.fromHtml("<font color=#5e5e5e>发票抬头</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		city1.setText(Html.fromHtml("<font color=#5e5e5e>邮寄城市</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		address1.setText(Html.fromHtml("<font color=#5e5e5e>邮寄地址</font><font color=#00bf00>*</font><font color=#5e5e5e>:</font>"));
		
		// These lists are created once and reused: the address dialog and its wheel listeners
		// clear and refill the same instances, and the wheel adapters are built from the str
		// lists.
		leftList = new ArrayList<AddressBean>();
		centerList = new ArrayList<AddressBean>();
		rightList = new ArrayList<AddressBean>();
		strLeft = new ArrayList<String>();
		strCenter = new ArrayList<String>();
		strRight = new ArrayList<String>();
		addressDetailBean = new AddressDetailBean();
		// Supplies the province, city and area lists that the address picker reads.
		addressResolver = AddressResolver.getInstance(this);
	}
	
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		// Every click goes to onClick, which dispatches on the view id; both city buttons share
		// one case, so either layout opens the same picker.
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		cityBtn.setOnClickListener(this);
		cityBtn1.setOnClickListener(this);
		checkboxBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		title_text.setText(screenName());
		// Missing extras leave pageType at 0 and orderId null. The visible layout follows
		// LoginState, but onClick chooses the validation by pageType, so callers must pass a
		// pageType that matches the login state.
		if (getIntent() != null) {
			pageType = getIntent().getIntExtra("pageType", 0);
			orderId = getIntent().getStringExtra("orderId");
		}
		
		if (!LoginState.isLogin(NewApplyInvoiceActivity.this)) {
			// The order number is prefilled only when TommyTools.hasText returns true.
			if (TommyTools.hasText(orderId)) { //订单号不为空
				orderIdEdit.setText(orderId);
			}
			login_lay.setVisibility(View.GONE);
			notLogin_lay.setVisibility(View.VISIBLE);
			// The content popup is anchored to whichever content button is visible; its selection
			// callback does nothing.
			popupWindow = Utils.setPopupWindow(NewApplyInvoiceActivity.this, statusStr, contentBtn, true, false, new Utils.DoPopupWindow() {
				@Override
				public void getPop(int position) {
				}
			});
		} else {
			orderid_text.setText(orderId);
			notLogin_lay.setVisibility(View.GONE);
			login_lay.setVisibility(View.VISIBLE);
			popupWindow = Utils.setPopupWindow(NewApplyInvoiceActivity.this, statusStr, contentBtn1, true, false, new Utils.DoPopupWindow() {
				@Override
				public void getPop(int position) {
				}
			});
		}
		
		// The dismiss listener resets the arrow background on both content buttons, which covers
		// either layout without checking which one is shown.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { // 弹框消失时的监听事件
			@Override
			public void onDismiss() {
				contentBtn.setBackgroundResource(R.drawable.btn_arrow_selector);
				contentBtn1.setBackgroundResource(R.drawable.btn_arrow_selector);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn: //提交按钮
			// Any pageType other than 0 or 1 submits nothing.
			if (pageType == 0) {
				notLoginCheck();
			} else if (1 == pageType) {
				loginCheck();
			}
			break;
		case R.id.cancelBtn: //取消按钮
			finish();
			break;
		case R.id.cityBtn: //城市选择按钮
		case R.id.cityBtn1:
			showAddressDialog();
			break;
		case R.id.checkboxBtn:
			// INVISIBLE keeps the address area's space in the layout. Toggling changes only the
			// flag and the visibility, so an earlier city choice stays in provinceId, cityId and
			// areaId.
			if (isDefaultAddress == 0) { //切换为勾选状态，隐藏地址填写区域
				isDefaultAddress = 1 ;
				checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_selected);
				addressLayout.setVisibility(View.INVISIBLE);
			} else {
				isDefaultAddress = 0 ;
				checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_normal);
				addressLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	//未登录时，发票申请提交参数验证
	public void notLoginCheck() {
		// Every guest field is copied into the shared request fields before validation, because
		// notLoginRequest reads those fields rather than the views.
		orderId = orderIdEdit.getText().toString();
		title = titleEdit.getText().toString();
		email = emailEdit.getText().toString();
		receiverName = receiverNameEdit.getText().toString();
		zipCode = zipCodeEdit.getText().toString();
		address = addressEdit.getText().toString();
		
		// The checks run top to bottom and only the first failing field is reported. A negated
		// hasText means the field is empty.
		if (!TommyTools.hasText(orderId)) { //订单编号
			showSimpleAlertDialog("抱歉，订单号不能为空，请输入订单号！");
		} else if (null == title || "".equals(title)) { //发票标题
			showSimpleAlertDialog("抱歉，发票标题不能为空，请输入发票标题！");
		} else if (null == email || "".equals(email)) {
			showSimpleAlertDialog("抱歉，邮箱不能为空，请输入邮箱！");
		} else if (!Utils.isTrueEmail(email)) {
			showSimpleAlertDialog("抱歉，您输入的邮箱有误，请重新输入！");
		} else if (null == address || "".equals(address)) {
			showSimpleAlertDialog("抱歉，邮寄地址不能为空，请输入邮寄地址！");
		} else if (!TommyTools.hasText(zipCode)) {
			showSimpleAlertDialog("抱歉，邮政编码不能为空，请输入邮政编码！");
		} else if (null == receiverName || "".equals(receiverName)) {
			showSimpleAlertDialog("抱歉，收件人不能为空，请输入收件人！");
		} else if (!TommyTools.hasText(provinceId)) {	
			showSimpleAlertDialog("抱歉，邮寄城市不能为空，请选择邮寄地址！");
		} else {
			notLoginRequest();
		}	
	}
	
	//登录时，发票申请提交参数验证
	public void loginCheck() {
		// orderId is not read here: the logged-in page shows it as read-only text and keeps the
		// value from the intent.
		title = titleEdit1.getText().toString();
		address = addressEdit1.getText().toString();
		
		if (null == title || "".equals(title)) {
			showSimpleAlertDialog("抱歉，发票标题不能为空，请输入发票标题！");
		} else if (isDefaultAddress == 0 && !TommyTools.hasText(provinceId)) {
			showSimpleAlertDialog("抱歉，邮寄城市不能为空，请选择邮寄城市！");
		} else if (isDefaultAddress == 0 && !TommyTools.hasText(address)) {
			showSimpleAlertDialog("抱歉，邮寄地址不能为空，请输入邮寄地址！");
		} else {
			loginRequest();
		}	
	}
	
	//未登录时，发票提交申请
	public void notLoginRequest() {
		// Validation guarantees a non-empty provinceId, but cityId and areaId can still be "", for
		// instance areaId after an area named "-" or a city with no areas.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("title", title);
		params.put("content", "服饰");
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("areaId", areaId);
		params.put("address", address);
		params.put("zipCode", zipCode);
		params.put("email", email);
		params.put("receiverName", receiverName);
		
		// The fresh CommonBean is the target for the parsed response; the success callback casts
		// the result back and hands it to responseData, which is shared with loginRequest.
		CommonNetHelper netHelper = new CommonNetHelper(
				NewApplyInvoiceActivity.this, getString(R.string.applyInvoice_url), params, new CommonBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object result) {
						responseData((CommonBean)result);
					}
				},
				true);
		requestNetData(netHelper);
	}
	
	//处理请求结果
	public void responseData(CommonBean result) {
		// A null result is ignored with no message. A result of "0" means success: the dialog's
		// button opens MyAccountActivity2 and finishes this screen, so back navigation does not
		// return to the submitted form.
		if (null != result) {
			if ("0".equals(result.getResult())) {
				Utils.showDialogNoConfirmClick(NewApplyInvoiceActivity.this, "发票申请成功！", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivityToBars(MyAccountActivity2.class);
						NewApplyInvoiceActivity.this.finish();
					}
				});
			} else {
				// Any other result code shows the server's message unchanged.
				showSimpleAlertDialog(result.getMessage());
			}
		}
	}
	
	//登录时，发票提交申请
	public void loginRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The logged-in request adds userId and isDefaultAddress, leaves out zipCode, email and
		// receiverName, and posts to a separate URL resource.
		params.put("userId", LoginState.getUserId(NewApplyInvoiceActivity.this));
		params.put("orderId", orderId);
		params.put("title", title);
		params.put("content", "服饰");
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("areaId", areaId);
		params.put("address", address);
		params.put("isDefaultAddress", isDefaultAddress + "");
		
		CommonNetHelper netHelper = new CommonNetHelper(
				NewApplyInvoiceActivity.this, getString(R.string.newApplyInvoice_url), params, new CommonBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object result) {
						responseData((CommonBean)result);
					}
				},
				true);
		requestNetData(netHelper);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/*******************************地址选择************************************/
	private void showAddressDialog() {
		// A new view is inflated on each open and the three wheel fields are reassigned to it, so
		// setText always reads the wheels of the latest dialog.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout, null);
		left = (WheelView) view.findViewById(R.id.year);
		center = (WheelView) view.findViewById(R.id.month);
		right = (WheelView) view.findViewById(R.id.day);
		
		int font_size = 15;
		ykLog.e("Log", "width:" + mDisplayMetrics.widthPixels);
		// Font size is chosen by screen width: at least 640 gives 35, at least 480 gives 25,
		// anything narrower gives 15. For example, 720 gives 35 and 540 gives 25.
		if(mDisplayMetrics.widthPixels >= 640){
			font_size = 35;
		}else if(mDisplayMetrics.widthPixels >= 480){
			font_size = 25;
		}else if(mDisplayMetrics.widthPixels >= 320){
			font_size = 15;
		}else{
			font_size = 15;
		}
		
		left.TEXT_SIZE = font_size;
		right.TEXT_SIZE = font_size;
		center.TEXT_SIZE = font_size;
		
		//设置左边滚动内容
		leftList.clear();
		// The province list is reloaded on each open and indexed directly by leftPos, just as the
		// city list is indexed by centerPos, so both lists must have an entry at the saved
		// positions when the dialog opens.
		leftList.addAll(addressResolver.getProvince());
		strLeft.clear();
		//数据库文字长度超过五个字就自动缩短
		for(int i = 0; i < leftList.size(); i++) {
			// Names longer than five characters are cut to their first four plus "..", so a
			// six-character name shows as four characters and "..", while a five-character name
			// shows whole. Only the wheel text is shortened; the labels and ids come from the full
			// beans.
			if(leftList.get(i).getName().length() > 5) {
				strLeft.add(leftList.get(i).getName().substring(0, 4) + "..");
			} else {
				strLeft.add(leftList.get(i).getName());
			}
		}
		
		//设置中间滚动内容
		centerList.clear();
		// Cities are loaded for the saved province position, because the wheels have not been
		// positioned yet.
		centerList.addAll(addressResolver.getCity(leftList.get(leftPos).getId()));
		strCenter.clear();
		//数据库文字长度超过五个字就自动缩短
		for(int i = 0; i < centerList.size(); i++) {
			if(centerList.get(i).getName().length() > 5) {
				strCenter.add(centerList.get(i).getName().substring(0, 4) + "..");
			} else {
				strCenter.add(centerList.get(i).getName());
			}
		}
		
		//设置右边滚动内容
		rightList.clear();
		// Areas are loaded for the saved city position, which restores all three columns of the
		// last confirmed selection.
		rightList.addAll(addressResolver.getAreaList(centerList.get(centerPos).getId()));
		strRight.clear();
		//数据库文字长度超过五个字就自动缩短
		for(int i = 0; i < rightList.size(); i++) {
			if(rightList.get(i).getName().length() > 5) {
				strRight.add(rightList.get(i).getName().substring(0, 4) + "..");
			} else {
				strRight.add(rightList.get(i).getName());
			}
		}
		
		// Each wheel gets an adapter over its display list, wraps no further than its ends, and
		// starts at its saved index.
		left.setAdapter(new StringAdapter(strLeft));
		left.setCyclic(false);
		left.setCurrentItem(leftPos);
		
		center.setAdapter(new StringAdapter(strCenter));
		center.setCyclic(false);
		center.setCurrentItem(centerPos);
		
		right.setAdapter(new StringAdapter(strRight));
		right.setCyclic(false);
		right.setCurrentItem(rightPos);
		
		OnWheelChangedListener wheelListener_left = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				//左边列表变化后，相应的变化中间和右边的选项以及列表项。
				centerList.clear();
				// A province change reloads the cities of the new province and the areas of its
				// first city, then resets the city and area wheels to 0, so old positions never
				// point into the new lists.
				centerList.addAll(addressResolver.getCity(leftList.get(left.getCurrentItem()).getId()));
				strCenter.clear();
				//数据库文字长度超过五个字就自动缩短
				for(int i = 0; i < centerList.size(); i++) {
					if(centerList.get(i).getName().length() > 5) {
						strCenter.add(centerList.get(i).getName().substring(0, 4) + "..");
					} else {
						strCenter.add(centerList.get(i).getName());
					}
				}
				rightList.clear();
				if(centerList.size()>0){
					rightList.addAll(addressResolver.getAreaList(centerList.get(0).getId()));
				}
				strRight.clear();
				if(rightList.size() > 0) {
					//数据库文字长度超过五个字就自动缩短
					for(int i = 0; i < rightList.size(); i++) {
						if(rightList.get(i).getName().length() > 5) {
							strRight.add(rightList.get(i).getName().substring(0, 4) + "..");
						} else {
							strRight.add(rightList.get(i).getName());
						}
					}
				}else{
					// With no areas, a single "" entry keeps the wheel showing one row while
					// rightList stays empty, so confirming takes the branch that passes an empty
					// area name.
					strRight.add("");
				}
				center.setAdapter(new StringAdapter(strCenter));
				right.setAdapter(new StringAdapter(strRight));
				center.setCurrentItem(0);
				right.setCurrentItem(0);
			}
		};
		
		OnWheelChangedListener wheelListener_center = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				rightList.clear();
				// A city change rebuilds only the area wheel and uses the same "" placeholder when
				// the city has no areas.
				rightList.addAll(addressResolver.getAreaList(centerList.get(center.getCurrentItem()).getId()));
				strRight.clear();
				if(rightList.size() > 0) {
					//数据库文字长度超过五个字就自动缩短
					for(int i = 0; i < rightList.size(); i++) {
						if(rightList.get(i).getName().length() > 5) {
							strRight.add(rightList.get(i).getName().substring(0, 4) + "..");
						} else {
							strRight.add(rightList.get(i).getName());
						}
					}
				}else{
					strRight.add("");
				}
				right.setAdapter(new StringAdapter(strRight));
				right.setCurrentItem(0);
			}
		};
		
		OnWheelChangedListener wheelListener_right = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
			}
		};
		left.addChangingListener(wheelListener_left);
		center.addChangingListener(wheelListener_center);
		// The area wheel's listener does nothing; its position is read only when the selection is
		// confirmed.
		right.addChangingListener(wheelListener_right);
		
		// Cancelling, either with the left button or by touching outside the dialog, closes it
		// without touching the label, the saved positions or the ids.
		dialog = new DateDialog(this, view, R.style.date_dialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Province and city must be non-empty for the selection to be applied and saved; an
				// empty area list saves no area. Otherwise the labels and ids keep their previous values.
				if(leftList.size() > 0 && centerList.size() > 0 && 
						rightList.size() > 0) {
					// Full names are taken from the bean lists at each wheel's current index and
					// passed to setText.
					setText(leftList.get(left.getCurrentItem()).getName(),
							centerList.get(center.getCurrentItem()).getName(),
							rightList.get(right.getCurrentItem()).getName());
				} else if(leftList.size() > 0 && centerList.size() > 0 && 
						rightList.size() == 0) {
					setText(leftList.get(left.getCurrentItem()).getName(),
							centerList.get(center.getCurrentItem()).getName(),
							"");
				} else if(leftList.size() > 0 && centerList.size() < 0 && 
						rightList.size() > 0) {
					setText(leftList.get(left.getCurrentItem()).getName(),
							"",
							rightList.get(right.getCurrentItem()).getName());
				}
			}
		});
	}
	
	private void setText(String provinceName, String cityName, String areaName) {
		if (pageType == 0) {
			// The three names are joined with no separator into the city label of the layout that
			// matches pageType.
			city_text.setText(provinceName + cityName + areaName);
		} else if (pageType == 1) {
			city_text1.setText(provinceName + cityName + areaName);
		}
		
		// Saving the positions makes the next dialog reopen at this selection.
		leftPos=left.getCurrentItem();
		centerPos=center.getCurrentItem();
		rightPos=right.getCurrentItem();
		
		// An area named "-" is stored as a province and city with no area. In this branch, the area
		// id is left empty.
		if("-".equalsIgnoreCase(areaName)){
			addressDetailBean.province = provinceName ;
			addressDetailBean.city = cityName ;
			addressDetailBean.area = "";
			// This branch reads the province and city ids at the wheel indices with no bounds
			// checks.
			addressDetailBean.provinceId = leftList.get(left.getCurrentItem()).getId();
			addressDetailBean.cityId = centerList.get(center.getCurrentItem()).getId();
			addressDetailBean.areaId = "";
			provinceId = addressDetailBean.provinceId;
			cityId = addressDetailBean.cityId;
			areaId = addressDetailBean.areaId;
		}else{
			addressDetailBean.province = provinceName ;
			addressDetailBean.city = cityName ;
			addressDetailBean.area = areaName;
			// Each id changes only when the wheel index falls inside its list; otherwise the bean
			// keeps its previous id. The area id is cleared when the area list is empty, in step
			// with the "" area name the dialog passes in that case.
			if (null != leftList && leftList.size() > 0) {
				if (leftList.size() > left.getCurrentItem()) {
					addressDetailBean.provinceId = leftList.get(left.getCurrentItem()).getId();
				}
			}
			if (null != centerList && centerList.size() > 0) {
				if (centerList.size() > center.getCurrentItem()) {
					addressDetailBean.cityId = centerList.get(center.getCurrentItem()).getId();
				}
			}
			if (null != rightList && rightList.size() > 0) {
				if (rightList.size() > right.getCurrentItem()) {
					addressDetailBean.areaId = rightList.get(right.getCurrentItem()).getId();
				}
			} else {
				addressDetailBean.areaId = "";
			}
			// The request fields provinceId, cityId and areaId are updated here and in the "-"
			// branch above.
			provinceId = addressDetailBean.provinceId;
			cityId = addressDetailBean.cityId;
			areaId = addressDetailBean.areaId;
		}
	}
}
