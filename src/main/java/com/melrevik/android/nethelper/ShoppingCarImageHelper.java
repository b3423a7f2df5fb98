/*
 * Requests the cart exchange image with no parameters and passes the resulting ShoppingImageBean
 * to NewShoppingCarActivity.sethuangouImg.
 */
package com.melrevik.android.nethelper;

import com.melrevik.android.activity.NewShoppingCarActivity;
import com.melrevik.android.bean.ShoppingImageBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class ShoppingCarImageHelper extends ConnectNetHelper {
    
    private ShoppingImageBean bean;
    private NewShoppingCarActivity activity;
    
    public ShoppingCarImageHelper(HeaderInterface headInterface, NewShoppingCarActivity activity) {
        super(headInterface, activity);
        this.activity = activity;
    }
    
    @Override
    public String initServerUrl() {
        // The path is a literal appended to Constant.URL rather than a string resource.
        return Constant.URL + "exchangeImage/index";
    }
    
    @Override
    public HashMap<String, String> initParameter() {
        // An empty map, since this request takes no parameters.
        return new HashMap<String, String>();
    }
    
    @Override
    public void requestSuccess(Object object) {
        bean = (ShoppingImageBean) object;
        // A null result skips the activity callback.
        if (bean != null) {
            activity.sethuangouImg(bean);
        }
    }
    
    @Override
    public Object initParser() {
        return null;
    }
    
    @Override
    public Object getModel() {
        // Kept in the field as well; requestSuccess replaces it with the object it receives.
        bean = new ShoppingImageBean();
        return bean;
    }
    
}
