/*
 * Requests the city list near a coordinate and routes it to one of two screens chosen by type.
 * Longitude and latitude default to 0 and are sent as decimal strings; for example 0 becomes "0.0"
 * because a double is concatenated with an empty string. Loading dialogs are turned off through
 * isShowDialog.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.melrevik.android.R;
import com.melrevik.android.activity.CityListActivity;
import com.melrevik.android.activity.ShopListActivity;
import com.melrevik.android.bean.CityListBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class CityListNetHelper extends TommyNetHelper {

	/*
	 * 经度
	 */
	private double longitude = 0;
	/*
	 * 纬度
	 */
	private double latitude = 0;
	/*
	 * 0自己使用的城市选择，1门店城市
	 */
	private int type = 0;
	
	public CityListNetHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
	}

	@Override
	public String initServerUrl() {

		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
				.append(activity.getString(R.string.citylist_url));
		return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {

		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("longitude", longitude+"");
		parame.put("latitude", latitude+"");
		return parame;
	}
	
	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public void requestSuccess(Object obj) {
		CityListBean cityListBean = (CityListBean) obj;
		// Success needs a non-null bean whose result is "0". A non-null bean with any other result
		// shows its message in a short toast, and a null bean does nothing.
		if (cityListBean != null && cityListBean.getResult() != null && "0".equals(cityListBean.getResult())) {
			// A type of 0 goes to the city picker and 1 goes to the shop list; any other value
			// drops the result silently.
			if(type==0){
				((CityListActivity)activity).onResponse(cityListBean);
			}else if(type == 1){
				((ShopListActivity)activity).responseListData(cityListBean);
			}
		} else if (cityListBean != null) {
			Toast.makeText(activity, cityListBean.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Object getModel() {
		return new CityListBean();
	}

	@Override
	public Object initParser() {
		return null;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setType(int type) {
		this.type = type;
	}
}
