/*
 * Loads the product category data and hands it to the category screen. The path is a fixed literal
 * appended to the base URL rather than a string resource. The constructor takes the screen type
 * directly, so no cast is needed.
 */
package com.melrevik.android.nethelper;

import com.melrevik.android.activity.ProductCategoryActivity;
import com.melrevik.android.bean.CategoryBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class CategoryNetHelper extends ConnectNetHelper {
	private CategoryBean bean;
	private ProductCategoryActivity activity;
	public CategoryNetHelper(HeaderInterface requestHeader, ProductCategoryActivity context) {
		super(requestHeader, context);
		this.activity = context;
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append("newCategory/index/");
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		return map;
	}

	@Override
	public void requestSuccess(Object obj) {
		bean = (CategoryBean)obj;
		// A result of "0" passes the bean to getProductCategory, other results show the message in
		// a dialog, and a null bean is ignored.
		if(bean!=null){
			if("0".equals(bean.getResult())){
				activity.getProductCategory(bean);
			}else{
				Utils.showDialog(activity, bean.getMessage());
			}
		}
	}
	
	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public Object getModel() {
		bean = new CategoryBean();
		return bean;
	}
}
