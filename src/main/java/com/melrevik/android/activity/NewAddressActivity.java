/*
 * Collects a receiver's name, mobile and landline, region, street address, zip code and, for
 * signed-out users, an email, and routes them on by pageType. process reads addressId, pageType
 * and defaultAddress from the launching intent. It may prefill the form from defaultAddress or
 * from a details request whose reply lands in initData. Region names and ids are held in fields
 * set by those prefill paths or by the AddressDialog callback, while the text inputs are copied
 * into fields only when addCheck or backhintDialog runs. addCheck validates and then either
 * returns the data, calls addAddressNet, or opens SettlementCentreActivity directly, and its
 * checkPhone call must come first because addAddressNet sends the phoneStr it builds.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.AddAddressResultBean;
import com.melrevik.android.bean.AddressDetailsBean;
import com.melrevik.android.bean.AddressInfo;
import com.melrevik.android.bean.AddressListBean;
import com.melrevik.android.bean.WheelBean;
import com.melrevik.android.common.AddressDialog;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.util.HashMap;

/**
 * Screen for entering a receiving address. pageType picks where the result goes: 1 returns it to
 * the caller, 2 and 3 open SettlementCentreActivity, anything else returns to the address list.
 */
public class NewAddressActivity extends TommyBaseActivity implements View.OnClickListener {

	private EditText receiverNameEdit, mobileEdit, addressEdit, zipCodeEdit, phoneEdit, areaNumberEdit,email_edit;
	private ImageView isDefaultImg;
	private LinearLayout addressBtn, isDefaultBtn,email_ll;
	private TextView cancelBtn, sumbitBtn, address_text,titleText;
	private WheelBean bean;

	private String addressId;
	/**
	 * isDefault toggles between 1 and 0 and is sent as the string "1" or "0"; it starts at 1, so a
	 * new address is marked default unless the user unticks it.
	 */
	private int isDefault = 1, pageType;
	private AddressInfo addressInfo;
	private AddAddressResultBean resultBean;
	private String receiverName;
	private String provinceId;
	private String cityId;
	private String areaId;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	private String zipCode;
	private String mobile;
	private String phone;
	private String areaNumber;
	/**
	 * Combined landline "areaNumber-phone", assigned only by checkPhone when both parts pass the
	 * length test; addAddressNet sends this rather than phone.
	 */
	private String phoneStr;
	private String email;
	/**
	 * Filled from the intent for prefilling and rebuilt in addAddressNet before being handed to
	 * SettlementCentreActivity.
	 */
	private AddressListBean.Address defaultAddress;
	private RelativeLayout leftBtn;

	public NewAddressActivity() {
		addressId = "";
		// Defaults used when no intent is present; process overwrites both when there is one.
		pageType = 0;
	}

	@Override
	protected String screenName() {
		return "添加收货地址";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_newaddress;
	}

	@Override
	protected void initPageView() {
		super.initPageView();

		receiverNameEdit = (EditText) findViewById(R.id.receiverNameEdit);
		mobileEdit = (EditText) findViewById(R.id.mobileEdit);
		addressBtn = (LinearLayout) findViewById(R.id.addressBtn);

		addressEdit = (EditText) findViewById(R.id.addressEdit);
		zipCodeEdit = (EditText) findViewById(R.id.zipCodeEdit);
		areaNumberEdit = (EditText) findViewById(R.id.areaNumberEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		isDefaultImg = (ImageView) findViewById(R.id.isDefault);
		isDefaultBtn = (LinearLayout) findViewById(R.id.isDefaultBtn);

		cancelBtn = (TextView) findViewById(R.id.cancelBtn);

		sumbitBtn = (TextView) findViewById(R.id.sumbitBtn);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		
		titleText = (TextView) findViewById(R.id.title_text);
		address_text = (TextView) findViewById(R.id.address_text);
		
		email_ll = (LinearLayout) findViewById(R.id.email_ll);
		email_edit = (EditText) findViewById(R.id.email_edit);
		
		titleText.setText(screenName());

	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		isDefaultBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		sumbitBtn.setOnClickListener(this);
		addressBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// addressId stays null if the intent lacks the extra. hasText then reports no content, so
		// no details request is made.
		if (getIntent() != null) {
			addressId = getIntent().getStringExtra("addressId");
			pageType = getIntent().getIntExtra("pageType", 0);
			// defaultAddress is read for every pageType but used for prefilling only when pageType
			// is 1.
			defaultAddress = (AddressListBean.Address) getIntent().getSerializableExtra("defaultAddress");
		}
		
		if(pageType == 1&&defaultAddress!=null){
			receiverNameEdit.setText(defaultAddress.getReceiverName());
			mobileEdit.setText(defaultAddress.getMobile());
			addressEdit.setText(defaultAddress.getAddress());
			
			provinceName = defaultAddress.getProvince();
			cityName = defaultAddress.getCity();
			areaName = defaultAddress.getArea();
			
			provinceId = defaultAddress.getProvinceId();
			cityId = defaultAddress.getCityId();
			areaId = defaultAddress.getAreaId();
			// The three names are joined with no separator, matching how the region line is shown
			// after a server prefill.
			address_text.setText(provinceName + cityName + areaName);
			
			zipCodeEdit.setText(defaultAddress.getZipCode());
			email_edit.setText(defaultAddress.getEmail());
			// landline is stored as "areaNumber-phone"
			if(defaultAddress.getPhone().contains("-")){
				// For "0571-88886666", ph[0] is "0571" and ph[1] is "88886666"; any further
				// dash-separated parts are dropped.
				String ph[] = defaultAddress.getPhone().split("-");
				areaNumberEdit.setText(ph[0]);
				phoneEdit.setText(ph[1]);
			}
		}

		// An empty selection handed to the picker the first time it opens; each pick replaces it.
		bean = new WheelBean();

		if (TommyTools.hasText(addressId))
			getAddressDetails();
		
		// Signed-out users must supply an email, which addCheck then validates, and cannot mark
		// the address as default.
		if(!LoginState.isLogin(this)){
			email_ll.setVisibility(View.VISIBLE);
			isDefaultBtn.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the bottom layout stays hidden after returning from another
		// screen.
		hideBottomLayout();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:
			Utils.hideSoftKeyboard(this, receiverNameEdit);
			finish();
			break;
		case R.id.addressBtn:
			// The current bean is passed back in, and the callback stores both the display names
			// and the ids that addCheck and addAddressNet send.
			AddressDialog.getInstance(this).showDateTimePicker(new AddressDialog.AddressResult() {

				@Override
				public void result(WheelBean wheelBean) {
					bean = wheelBean;
					address_text.setText(bean.address);
					provinceName = wheelBean.provinceName;
					cityName = wheelBean.cityName;
					areaName = wheelBean.areaName;
					provinceId = wheelBean.provinceId;
					cityId = wheelBean.cityId;
					areaId = wheelBean.areaId;
				}
			}, bean, this);

			break;
		case R.id.isDefaultBtn:
			// Flips the flag and swaps the tick drawable together so the image always matches the
			// value sent to the server.
			if (isDefault == 0) {
				isDefault = 1;

				isDefaultImg.setBackgroundResource(R.drawable.common_btn_gouxuan_selected);
			} else {
				isDefault = 0;
				isDefaultImg.setBackgroundResource(R.drawable.common_btn_gouxuan_normal);
			}

			break;

		case R.id.sumbitBtn:
			addCheck();
			break;
		case R.id.left_btn:
			Utils.hideSoftKeyboard(this, receiverNameEdit);
			backhintDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the stored address for addressId and the signed-in user; the parsed
	 * AddressDetailsBean reaches initData through the success listener.
	 */
	public void getAddressDetails() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("addressId", addressId);
		params.put("userId", LoginState.getUserId(this));

		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.addressDetails_url), params, new AddressDetailsBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {

				initData((AddressDetailsBean) obj);

			}
		}, true);

		requestNetData(netHelper);
	}

	/**
	 * A result of "0" means success; any other result shows the server message and leaves the form
	 * as it was. A null bean is ignored.
	 */
	public void initData(AddressDetailsBean bean) {
		if (bean != null) {
			String result = bean.getResult();
			if ("0".equals(result)) {
				addressInfo = bean.getAddressInfo();
				receiverNameEdit.setText(addressInfo.getReceiverName());
				mobileEdit.setText(addressInfo.getMobile());
				addressEdit.setText(addressInfo.getAddress());

				provinceName = addressInfo.getProvinceName();
				cityName = addressInfo.getCityName();
				areaName = addressInfo.getAreaName();
				
				provinceId = addressInfo.getProvinceId();
				cityId = addressInfo.getCityId();
				areaId = addressInfo.getAreaId();
				address_text.setText(provinceName + cityName + areaName);
				
				zipCodeEdit.setText(addressInfo.getZipCode());

				// The landline fields are filled only when the stored phone contains a dash;
				// otherwise they stay empty.
				if(addressInfo.getPhone().contains("-")){
					String ph[] = addressInfo.getPhone().split("-");
					areaNumberEdit.setText(ph[0]);
					phoneEdit.setText(ph[1]);
				}
				// Unlike the intent prefill, this path also restores the default flag from the
				// server's "1" or other value.
				if ("1".equals(addressInfo.getIsDefault())) {
					isDefault = 1;

					isDefaultImg.setBackgroundResource(R.drawable.common_btn_gouxuan_selected);
				} else {
					isDefault = 0;
					isDefaultImg.setBackgroundResource(R.drawable.common_btn_gouxuan_normal);
				}
			} else {
				showSimpleAlertDialog(bean.getMessage());
			}
		}
	}

	/**
	 * Copies the inputs into fields and then runs the checks in screen order, so only the first
	 * failing rule shows an alert. Mobile format is checked only when a mobile was entered, and
	 * email rules apply only to signed-out users.
	 */
	public void addCheck() {

		receiverName = receiverNameEdit.getText().toString();
		mobile = mobileEdit.getText().toString();
		address = addressEdit.getText().toString();
		zipCode = zipCodeEdit.getText().toString();
		phone = phoneEdit.getText().toString();
		areaNumber = areaNumberEdit.getText().toString();
		email = email_edit.getText().toString();

		if (!TommyTools.hasText(receiverName)) {
			showSimpleAlertDialog("抱歉，收件人不能为空，请输入收件人！");
		} else if (!checkMoblePhone()) {
			showSimpleAlertDialog("抱歉，手机号与电话不能都为空！");
		} else if (TommyTools.hasText(mobile) && !Utils.isTruePhone(mobile)) {
			showSimpleAlertDialog("抱歉，手机号格式不正确！");
		} else if (!TommyTools.hasText(provinceId)) {
			showSimpleAlertDialog("抱歉，城市不能为空，请选择城市！");
		} else if (!TommyTools.hasText(address)) {
			showSimpleAlertDialog("抱歉，详细地址不能为空，请输入详细地址！");
		} else if (!TommyTools.hasText(zipCode)) {
			showSimpleAlertDialog("抱歉，邮编不能为空，请输入邮编！");
		} else if (!checkPhone()) {
			showSimpleAlertDialog("抱歉，电话号码格式不正确！");
		}else if(!LoginState.isLogin(this) && !TommyTools.hasText(email)){
			showSimpleAlertDialog("抱歉，邮箱不能为空，请输入邮箱！");
		}else if(!LoginState.isLogin(this) && !Utils.isTrueEmail(email)){
			showSimpleAlertDialog("抱歉，邮箱格式不正确！");
		} else {
			// pageType 1 hands the values back to the caller with result code 200 and makes no
			// network call; email is not included.
			if (1 == pageType) {
				Utils.hideSoftKeyboard(this, receiverNameEdit);
				Intent intent = new Intent();
				intent.putExtra("receiverName", receiverName);
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("cityId", cityId);
				intent.putExtra("areaId", areaId);

				intent.putExtra("provinceName", provinceName);
				intent.putExtra("cityName", cityName);
				intent.putExtra("areaName", areaName);

				intent.putExtra("address", address);
				intent.putExtra("zipCode", zipCode);
				intent.putExtra("mobile", mobile);
				intent.putExtra("phone", phone);
				setResult(200, intent);
				finish();

			} else {
				Utils.hideSoftKeyboard(this, receiverNameEdit);
				// Signed-in users always go through the server. Signed-out users are forwarded
				// straight to checkout only when pageType is 2.
				if(LoginState.isLogin(this)){
					addAddressNet();
				}else{					
					if (2 == pageType) {
						Intent intent = new Intent(this, SettlementCentreActivity.class);
						intent.putExtra("receiverName", receiverName);
						intent.putExtra("provinceId", provinceId);
						intent.putExtra("cityId", cityId);
						intent.putExtra("areaId", areaId);

						intent.putExtra("provinceName", provinceName);
						intent.putExtra("cityName", cityName);
						intent.putExtra("areaName", areaName);

						intent.putExtra("address", address);
						intent.putExtra("zipCode", zipCode);
						intent.putExtra("mobile", mobile);
						intent.putExtra("phone", phone);
						intent.putExtra("email", email);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}

	/**
	 * Posts the form to the address-modify endpoint using the fields addCheck filled, and on
	 * result "0" routes by pageType.
	 */
	public void addAddressNet() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(this));

		if (TommyTools.hasText(addressId)) {
			params.put("addressId", addressId);
		} else {
			// The addressId key is always present and carries an empty string when no id came in,
			// so the same request serves both adding and editing.
			params.put("addressId", "");
		}

		params.put("receiverName", receiverName);

		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("areaId", areaId);

		params.put("provinceName", provinceName);
		params.put("cityName", cityName);
		params.put("areaName", areaName);

		params.put("address", address);
		params.put("zipCode", zipCode);
		params.put("mobile", mobile);
		params.put("phone", phoneStr);

		params.put("isDefault", isDefault + "");

		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.addressModify_url), params, new AddAddressResultBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				resultBean = (AddAddressResultBean) obj;
				String result = resultBean.getResult();
				if ("0".equals(result)) {

					// A signed-in user's checkout centre reads the address as defaultAddress, whether the
					// cart (2) or the sign-in before checkout (3) sent the user here.
					if (2 == pageType || 3 == pageType) {
						Intent intent = new Intent(NewAddressActivity.this, SettlementCentreActivity.class);
						// A fresh Address object is built from the submitted fields, replacing any
						// defaultAddress received from the intent.
						defaultAddress = new AddressListBean.Address();
						defaultAddress.setReceiverName(receiverName);
						defaultAddress.setProvince(provinceName);
						defaultAddress.setProvinceId(provinceId);
						defaultAddress.setCity(cityName);
						defaultAddress.setCityId(cityId);
						defaultAddress.setArea(areaName);
						defaultAddress.setAreaId(areaId);
						defaultAddress.setAddress(address);
						// The id returned by the server, so a newly added address is referenced
						// correctly.
						defaultAddress.setAddressId(resultBean.getAddressId());
						defaultAddress.setPhone(phone);
						defaultAddress.setMobile(mobile);
						defaultAddress.setZipCode(zipCode);
						
						intent.putExtra("defaultAddress", defaultAddress);
						startActivity(intent);
						finish();

					} else {

						// Other page types return result code 1 to the list screen, carrying the
						// id the server reported for the saved address.
						Intent intent = new Intent(NewAddressActivity.this, AddressListActivity.class);
						intent.putExtra("addressId", resultBean.getAddressId());
						setResult(1, intent);

						finish();
					}

				} else {
					showSimpleAlertDialog(resultBean.getMessage());
				}

			}
		}, true);
		requestNetData(netHelper);

	}

	/**
	 * Passes when a mobile is given, or when both area code and landline are given. For example,
	 * mobile "" with area "010" and phone "" fails.
	 */
	public boolean checkMoblePhone() {
		boolean isCheck = false;

		if (TommyTools.hasText(mobile)) {
			isCheck = true;
		}else if(TommyTools.hasText(phone) && TommyTools.hasText(areaNumber)){
			isCheck = true;
		}

		return isCheck;
	}

	/**
	 * Passes when both landline parts are empty, or when the area code has 3 or 4 characters and
	 * the number has 7 or 8. For example, "010" and "12345678" set phoneStr to "010-12345678". If
	 * only one part is filled, the other has length 0 and the check fails.
	 */
	public boolean checkPhone() {
		boolean isCheck = false;
		if (!TommyTools.hasText(phone) && !TommyTools.hasText(areaNumber))
			isCheck = true;
		else {
			if((areaNumber.length()==3||areaNumber.length()==4)&&(phone.length()==7||phone.length()==8)){
				phoneStr = areaNumber +"-" + phone;
				isCheck = true;
			}
				
		}

		return isCheck;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mLoadingDialog != null && mLoadingDialog.isShowing()){
				dismissLoadingDialog();
			}else{			
				backhintDialog();
			}
		}
		return false;
	}
	
	/**
	 * Reads all seven inputs afresh and closes at once when their joined text is empty, so an
	 * untouched form needs no confirmation.
	 */
	public void backhintDialog(){
		receiverName = receiverNameEdit.getText().toString();
		mobile = mobileEdit.getText().toString();
		address = addressEdit.getText().toString();
		zipCode = zipCodeEdit.getText().toString();
		phone = phoneEdit.getText().toString();
		areaNumber = areaNumberEdit.getText().toString();
		email = email_edit.getText().toString();
		
		if(!TommyTools.hasText(receiverName + mobile + address + zipCode + phone +areaNumber+ email)){
			finish();
		}else{
			// The first listener closes the screen and discards the input, while the second only
			// dismisses the prompt and keeps the form.
			Utils.showDialogNoClick(this, "您的地址未添加成功，是否放弃添加？", "放弃", "继续添加", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			
		}
	}

}
