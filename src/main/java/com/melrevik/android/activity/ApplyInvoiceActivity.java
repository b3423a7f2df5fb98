/*
 * Lets a signed-in user request an invoice for an order. The order id comes from the launching
 * intent and the user types a title. The user then either keeps the default mailing address
 * (checkbox on) or picks a province, city and district from three linked wheels and types a street
 * address. check() validates these inputs and only then calls requestNet(), which posts them with
 * the user id. responseData() either shows the server's message or, on result "0", shows a success
 * dialog that returns result code 3 and closes. The wheels share the list and position fields, and
 * setText() copies the confirmed ids into the fields the request sends.
 */
package com.melrevik.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.StringAdapter;
import com.melrevik.android.bean.AddressBean;
import com.melrevik.android.bean.AddressDetailBean;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.db.AddressResolver;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.CommonNetHelper.SuccessListener;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.tools.Utils.DoPopupWindow;
import com.melrevik.android.view.DateDialog;
import com.melrevik.android.view.OnWheelChangedListener;
import com.melrevik.android.view.WheelView;
import com.lanvevan.android.tools.ykLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles all of its own view clicks in onClick. mDisplayMetrics, showSimpleAlertDialog and
 * requestNetData are inherited from TommyBaseActivity. initPageViewListener relies on initPageView
 * having run first, because it uses popupWindow and the views found there.
 */
public class ApplyInvoiceActivity extends TommyBaseActivity implements OnClickListener{

	private TextView orderIdText;
	private TextView titleText;
	private EditText titleEdit;

	private TextView contentBtn;
	private TextView cityText;
	private TextView cityBtn;
	private TextView addressText;
	private EditText addressEdit;
	private TextView submitBtn;

	private PopupWindow popupWindow;
	private DateDialog dialog;

	private WheelView provinceWheelView;
	private WheelView cityWheelView;
	private WheelView areaWheelView;

	/**
	 * The bean lists and the string lists run in parallel: strProvince.get(i) is the display label
	 * for provinceList.get(i), and likewise for cities and areas. A wheel position therefore
	 * indexes both the label and the bean holding its id.
	 */
	private List<AddressBean> provinceList;
	private List<AddressBean> cityList;
	private List<AddressBean> areaList;
	private List<String> strProvince;
	private List<String> strCity;
	private List<String> strArea;//选择地址用 
	/**
	 * Positions from the last confirmed selection; setText saves them and showDateTimePicker
	 * reopens the wheels at them. They start at 0, so the first open shows the first province, its
	 * first city and that city's first area.
	 */
	private int provincePos=0;
	private int cityPos=0;
	private int areaPos=0;

	/**
	 * The only option in the content popup; requestNet sends the same text whatever the popup
	 * shows.
	 */
	private String[] statusStr={"服饰"};

	private AddressDetailBean addressDetailBean;//自己的地址信息bean

	private AddressResolver addressResolver;

	private LinearLayout checkboxBtn;
	private ImageView checkbox;
	/**
	 * While this is 1, addressLayout is hidden and check() skips the city and address checks.
	 */
	private int isDefaultAddress = 1;//邮寄地址是否为默认地址，0：不是，1：是

	private String orderId;
	private String title;
	/**
	 * Set only by setText when a pick is confirmed; until then provinceId is null, which check()
	 * rejects when isDefaultAddress is 0.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;
	private String address;

	private LinearLayout addressLayout;

	@Override
	protected String screenName() {
		return "申请发票";
	}
	@Override
	protected  int initPageLayoutID() {
		return R.layout.activity_applyinvoice;
	}
	@Override
	protected void initPageView() {
		super.initPageView();
		orderIdText=(TextView) findViewById(R.id.orderId);
		titleText=(TextView) findViewById(R.id.title);
		titleEdit=(EditText) findViewById(R.id.titleEdit);
		contentBtn=(TextView) findViewById(R.id.contentBtn);
		cityText=(TextView) findViewById(R.id.city);
		cityBtn=(TextView) findViewById(R.id.cityBtn);
		addressText=(TextView) findViewById(R.id.address);
		addressEdit=(EditText) findViewById(R.id.addressEdit);
		submitBtn=(TextView) findViewById(R.id.submitBtn);

		// Builds each label in grey with a green asterisk marking the field as required.
		titleText.setText(Html.fromHtml("<font color=#5e5e5e>发票抬头</font>" + "<font color=#00bf00>*</font>" + "<font color=#5e5e5e>:</font>"));
		cityText.setText(Html.fromHtml("<font color=#5e5e5e>邮寄城市</font>" + "<font color=#00bf00>*</font>" + "<font color=#5e5e5e>:</font>"));
		addressText.setText(Html.fromHtml("<font color=#5e5e5e>邮寄地址</font>" + "<font color=#00bf00>*</font>" + "<font color=#5e5e5e>:</font>"));

		checkbox=(ImageView) findViewById(R.id.checkbox);
		checkboxBtn=(LinearLayout) findViewById(R.id.checkboxBtn);
		addressLayout=(LinearLayout) findViewById(R.id.addressLayout);

		// The selection callback does nothing, so choosing from the popup changes no state here.
		popupWindow=Utils.setPopupWindow(this, statusStr, contentBtn,true,false,new DoPopupWindow() {

			@Override
			public void getPop(int position) {

			}
		});

		provinceList=new ArrayList<AddressBean>();
		cityList=new ArrayList<AddressBean>();
		areaList=new ArrayList<AddressBean>();
		strProvince=new ArrayList<String>();
		strCity=new ArrayList<String>();
		strArea=new ArrayList<String>();

		addressDetailBean=new AddressDetailBean();

		addressResolver=AddressResolver.getInstance(ApplyInvoiceActivity.this);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		contentBtn.setOnClickListener(this);
		cityBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		checkboxBtn.setOnClickListener(this);
		// Restores the arrow background when the popup closes, undoing the "open" background that
		// onClick sets before showing it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				contentBtn.setBackgroundResource(R.drawable.btn_arrow_selector);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent()!=null) {
			// If the extra is absent, orderId stays null and is sent as null in the request.
			orderId=getIntent().getStringExtra("orderId");
			orderIdText.setText(orderId);
		}
		addressResolver=AddressResolver.getInstance(ApplyInvoiceActivity.this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentBtn:
			contentBtn.setBackgroundResource(R.drawable.common_btn_dingbuxialacaidanb_selected);
			// Shifts the popup right by 20dp converted to pixels; at density 2.0 that is 40px.
			popupWindow.showAsDropDown(contentBtn, (int)(20 * mDisplayMetrics.density), 0);
			break;
		case R.id.cityBtn:
			showDateTimePicker();  
			break;
		case R.id.checkboxBtn:
			// Flips the flag. Going to 1 hides addressLayout with INVISIBLE, which keeps its space
			// in the layout; going to 0 shows it so a city and address can be entered.
			if (isDefaultAddress==0) {
				isDefaultAddress=1;
				checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_selected);
				addressLayout.setVisibility(View.INVISIBLE);
			}else {
				isDefaultAddress=0;
				checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_normal);
				addressLayout.setVisibility(View.VISIBLE);

			}

			break;
		case R.id.submitBtn:
			check();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order: title, then city, then address, and only the first failure is
	 * shown. The request is sent only when every check passes.
	 */
	public void check(){
		title=titleEdit.getText().toString();
		address=addressEdit.getText().toString();
		if ((title!=null) && (!"".equals(title))){
			// With the default address kept, neither city nor address is required. Any ids from an
			// earlier pick and any typed address are still sent.
			if ((isDefaultAddress==0) && (!TommyTools.hasText(provinceId))){
				showSimpleAlertDialog("抱歉，邮寄城市不能为空，请选择邮寄城市！");
			}else if ((isDefaultAddress==0) && (!TommyTools.hasText(address))){
				showSimpleAlertDialog("抱歉，邮寄地址不能为空，请输入邮寄地址！");
			}else {
				requestNet();
			}
		}else {
			showSimpleAlertDialog("抱歉，发票标题不能为空，请输入发票标题！");
		}

	}

	/**
	 * Builds the request from the fields that check() and setText filled. Fields never set, such
	 * as ids when no city was picked, go in as null values, which HashMap accepts.
	 */
	public void requestNet(){
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userId", LoginState.getUserId(ApplyInvoiceActivity.this));
		requestParams.put("orderId", orderId);
		requestParams.put("title", title);
		requestParams.put("content", "服饰");
		requestParams.put("provinceId", provinceId);
		requestParams.put("cityId", cityId);
		requestParams.put("areaId", areaId);
		requestParams.put("address", address);
		// Sends the flag as the string "1" or "0".
		requestParams.put("isDefaultAddress", ""+isDefaultAddress);
		CommonNetHelper netHelper = new CommonNetHelper(ApplyInvoiceActivity.this, getString(R.string.newApplyInvoice_url),
				requestParams, new CommonBean(), new SuccessListener() {
			@Override
			public void success(Object data) {
				// The cast matches the CommonBean instance passed to the helper as the response
				// type.
				CommonBean applyInvoiceBean=(CommonBean)data;
				responseData(applyInvoiceBean);
			}
		}, true);
		requestNetData(netHelper);
	}

	public  void responseData(CommonBean commonBean){
		// A null bean is ignored, so no dialog appears at all in that case.
		if (commonBean != null) {
			// A result of "0" means success; any other result shows the server's message text.
			if("0".equals(commonBean.getResult())){
				Utils.showDialogNoConfirmClick(ApplyInvoiceActivity.this, "发票申请成功！", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(ApplyInvoiceActivity.this,OrderDetailsActivity.class);
						// Returns result code 3 with an otherwise empty intent, which the caller
						// can check before this activity finishes.
						setResult(3, intent);
						finish();
					}
				}); 
			}else{
				showSimpleAlertDialog(commonBean.getMessage());
			}
		}
	}
	
	//-------------地址选择控件------------------
		private void showDateTimePicker() {   
	        LayoutInflater inflater1 = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	        View timepickerview = inflater1.inflate(R.layout.time_layout, null);   
	         
	        provinceWheelView = (WheelView)timepickerview.findViewById(R.id.year);
	        cityWheelView = (WheelView)timepickerview.findViewById(R.id.month);
	        areaWheelView = (WheelView)timepickerview.findViewById(R.id.day);
	        int itemTextSize;
	        ykLog.e("Log", "width:" + mDisplayMetrics.widthPixels);
			// Chooses the wheel text size from the screen width: 720px gives 35, 500px gives 25,
			// and 400px or 300px both give 15.
			if(mDisplayMetrics.widthPixels >= 640){
				itemTextSize = 35;
			} else if(mDisplayMetrics.widthPixels >= 480){
				itemTextSize = 25;
			} else if(mDisplayMetrics.widthPixels >= 320){
				itemTextSize = 15;
			}else{
				itemTextSize = 15;
			}
			provinceWheelView.TEXT_SIZE = itemTextSize;
			areaWheelView.TEXT_SIZE = itemTextSize;
			cityWheelView.TEXT_SIZE = itemTextSize;

	        provinceList.clear();
	        provinceList.addAll(addressResolver.getProvince());
	        strProvince.clear();
	        for(int i = 0; i < provinceList.size(); i++){
	        	// Names longer than five characters are cut to their first four plus "..", so a
	        	// six-character name shows four characters and "..". Only the label lists are
	        	// shortened; setText gets full names from the bean lists.
	        	if(provinceList.get(i).getName().length()>5){
					strProvince.add(provinceList.get(i).getName().substring(0,4)+"..");
				}else{
				strProvince.add(provinceList.get(i).getName());
				}
	        }
	        cityList.clear();
	        cityList.addAll(addressResolver.getCity(provinceList.get(provincePos).getId()));
	        strCity.clear();
	        for(int i = 0; i < cityList.size(); i++){
				if(cityList.get(i).getName().length()>5){
					strCity.add(cityList.get(i).getName().substring(0,4)+"..");
				}else{
				strCity.add(cityList.get(i).getName());
				}
				
	        }
	        areaList.clear();
	        // Loads areas for the saved city position. This initial load adds no placeholder when
	        // the list is empty.
	        areaList.addAll(addressResolver.getAreaList(cityList.get(cityPos).getId()));
	        strArea.clear();
	        for(int i = 0; i < areaList.size(); i++){
				if(areaList.get(i).getName().length()>5){
					strArea.add(areaList.get(i).getName().substring(0,4)+"..");
				}else{
					strArea.add(areaList.get(i).getName());
				}
				
	        }
	        
	        provinceWheelView.setAdapter(new StringAdapter(strProvince));// 设置"省"的显示数据  
	        provinceWheelView.setCyclic(false);
	        // Restores the previous pick. The change listeners are added only further down, so
	        // these calls do not trigger reloads that would reset the lower wheels.
	        provinceWheelView.setCurrentItem(provincePos);
	          
	        cityWheelView.setAdapter(new StringAdapter(strCity));// 设置"市"的显示数据  
	        cityWheelView.setCyclic(false);
	        cityWheelView.setCurrentItem(cityPos);
	          
	        areaWheelView.setAdapter(new StringAdapter(strArea));// 设置"区"的显示数据  
	        areaWheelView.setCyclic(false);
	        areaWheelView.setCurrentItem(areaPos);

	         
	        //设置监听  
	        OnWheelChangedListener provinceListener = new OnWheelChangedListener(){ 
	            // On a province change, reloads that province's cities and the first city's areas,
	            // then resets both lower wheels to position 0. The wheel's current item is read
	            // rather than newValue.
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {  
	                cityList.clear();
	                cityList.addAll(addressResolver.getCity(provinceList.get(provinceWheelView.getCurrentItem()).getId()));
	                strCity.clear();
	                for(int i = 0; i < cityList.size(); i++){
	                	if(cityList.get(i).getName().length()>5){
							strCity.add(cityList.get(i).getName().substring(0,4)+"..");
						}else{
		                strCity.add(cityList.get(i).getName());
						}
	                }
	                areaList.clear();
	                if(cityList.size() > 0){
	                	areaList.addAll(addressResolver.getAreaList(cityList.get(0).getId()));
	                }
	                strArea.clear();
	                if(areaList.size() > 0){
		                for(int i = 0; i < areaList.size(); i++){
							if(areaList.get(i).getName().length()>5){
								strArea.add(areaList.get(i).getName().substring(0,4)+"..");
							}else{
								strArea.add(areaList.get(i).getName());
							}
							
		                }
	                }else{
	                	// Gives the area wheel one blank row while areaList itself stays empty.
	                	// The confirm handler tests areaList, not strArea, to detect this case.
	                	strArea.add("");
	                }
	                cityWheelView.setAdapter(new StringAdapter(strCity));
	                areaWheelView.setAdapter(new StringAdapter(strArea));
	                cityWheelView.setCurrentItem(0);
	                areaWheelView.setCurrentItem(0);
	            }  
	        };  
	        OnWheelChangedListener cityListener = new OnWheelChangedListener(){  
	            // On a city change, reloads only the areas; the province wheel and city list are
	            // left as they are.
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	            	areaList.clear();
	                areaList.addAll(addressResolver.getAreaList(cityList.get(cityWheelView.getCurrentItem()).getId()));
	                strArea.clear();
	                if(areaList.size() > 0){
		                for(int i = 0; i < areaList.size(); i++){
							if(areaList.get(i).getName().length()>5){
								strArea.add(areaList.get(i).getName().substring(0,4)+"..");
							}else{
								strArea.add(areaList.get(i).getName());
							}
		                }
	                }else{
	                	strArea.add("");
	                }
	                areaWheelView.setAdapter(new StringAdapter(strArea));
	                areaWheelView.setCurrentItem(0);
	            }  
	        };  
	        OnWheelChangedListener areaListener = new OnWheelChangedListener(){  
	        	@Override
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	                
	            }  
	        };  
	        // Attaches the listeners only after the initial adapters and positions are set, for
	        // the reason given above.
	        provinceWheelView.addChangingListener(provinceListener);  
	        cityWheelView.addChangingListener(cityListener);  
	        areaWheelView.addChangingListener(areaListener);  
	          
	        dialog = new DateDialog(ApplyInvoiceActivity.this, timepickerview, R.style.date_dialog);  
	        dialog.show();
	        dialog.setCanceledOnTouchOutside(true);
	        // The left button closes the dialog without touching the saved positions or ids.
	        dialog.setLeftButtonListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });	
	        dialog.setRightButtonListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	                // On confirm, the current wheel positions index the bean lists to get full
	                // names. An empty area list passes "" for the area. If the province list is
	                // empty, or both the city and area lists are empty, no branch matches and
	                // nothing is saved.
	                if(provinceList.size() > 0 && cityList.size() > 0 && areaList.size() > 0){
	                	setText(provinceList.get(provinceWheelView.getCurrentItem()).getName(),cityList.get(cityWheelView.getCurrentItem()).getName(),areaList.get(areaWheelView.getCurrentItem()).getName());
	                }else if(provinceList.size() > 0 && cityList.size() > 0 && areaList.size() == 0){
	                	setText(provinceList.get(provinceWheelView.getCurrentItem()).getName(),cityList.get(cityWheelView.getCurrentItem()).getName(),"");
	                }else if(provinceList.size() > 0 && cityList.size() == 0 && areaList.size() > 0){
	                	setText(provinceList.get(provinceWheelView.getCurrentItem()).getName(),"",areaList.get(areaWheelView.getCurrentItem()).getName());
	                }
	            }
	        });
	    }  
		
		
		/**
		 * Shows the joined names on cityBtn and saves the wheel positions for the next open. It
		 * then copies names and ids into addressDetailBean, and in the else branch also into the
		 * fields that requestNet sends.
		 */
		private  void setText(String province,String city,String area){
			System.out.println("province="+province+"city="+city+"area="+area);
				cityBtn.setText(province+city+area);
			
				provincePos = provinceWheelView.getCurrentItem();
				cityPos = cityWheelView.getCurrentItem();
				areaPos = areaWheelView.getCurrentItem();
				
				// An area named "-" is stored as no district: the bean gets an empty area and
				// areaId, with province and city ids taken directly from the lists.
				if("-".equalsIgnoreCase(area)){
					this.addressDetailBean.province = province;
					this.addressDetailBean.city = city;
					this.addressDetailBean.area = "";
					this.addressDetailBean.provinceId = provinceList.get(provinceWheelView.getCurrentItem()).getId();
					this.addressDetailBean.cityId = cityList.get(cityWheelView.getCurrentItem()).getId();
					this.addressDetailBean.areaId = "";
				}else{
					this.addressDetailBean.province = province;
					this.addressDetailBean.city = city;
					this.addressDetailBean.area = area;
					// Each guard leaves the bean's earlier id in place when its list is empty or
					// shorter than the wheel position. For example, confirming a city with no
					// districts keeps whatever areaId was stored before.
					if(this.provinceList != null && this.provinceList.size() > 0 && this.provinceList.size() > provinceWheelView.getCurrentItem()){
						this.addressDetailBean.provinceId = provinceList.get(provinceWheelView.getCurrentItem()).getId();
					}
					if(this.cityList != null && this.cityList.size() > 0 && this.cityList.size() > cityWheelView.getCurrentItem()){
						this.addressDetailBean.cityId = cityList.get(cityWheelView.getCurrentItem()).getId();
					}
					if(this.areaList != null && this.areaList.size() > 0 && this.areaList.size() > areaWheelView.getCurrentItem()){
						this.addressDetailBean.areaId = areaList.get(areaWheelView.getCurrentItem()).getId();
					}
					// These are the values check() tests and requestNet() sends, so a pick counts
					// for the request only once it reaches here.
					provinceId=this.addressDetailBean.provinceId;
					cityId=this.addressDetailBean.cityId;
					areaId=this.addressDetailBean.areaId;
					
					System.out.println("provinceId="+this.addressDetailBean.provinceId+"cityId="+this.addressDetailBean.cityId+"areaId="+this.addressDetailBean.areaId);
				}
		}
}
