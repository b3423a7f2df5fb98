/*
 * Sends a userId and storeId pair to the store collect endpoint and passes the resulting
 * CommonBean to ShopDetailsActivity.collectResponse; both ids are fixed at construction.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ShopDetailsActivity;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 门店收藏
 * 
 *
 */
public class ShopCollectNetHelper extends TommyNetHelper {
    
    private String userId = "";
    private String storeId = "";
    /**
     * Holds the same Activity passed to super and hides the activity field that the other
     * TommyNetHelper subclasses use directly, so the URL and the callback here read this copy.
     */
    private Activity activity;
    
    public ShopCollectNetHelper(HeaderInterface headInterface, Activity activity, String userId,
                                String storeId) {
        super(headInterface, activity);
        this.activity = activity;
        this.userId = userId;
        this.storeId = storeId;
    }
    
    @Override
    public String initServerUrl() {
        return Constant.URL + activity.getString(R.string.shopcollect_url);
    }
    
    @Override
    public HashMap<String, String> initParameter() {
        
        HashMap<String, String> params = new HashMap<String, String>();
        
        // Both ids are sent as given; a null passed to the constructor is stored and put into the
        // map unchanged.
        params.put("userId", userId);
        
        params.put("storeId", storeId);
        
        return params;
    }
    
    /**
     * The cast requires a ShopDetailsActivity; any other activity type throws ClassCastException.
     */
    @Override
    public void requestSuccess(Object object) {
        ((ShopDetailsActivity) activity).collectResponse((CommonBean) object);
    }
    
    @Override
    public Object getModel() {
        // CommonBean is the model type, matching the cast in requestSuccess.
        return new CommonBean();
    }
    
    @Override
    public Object initParser() {
        return null;
    }
    
}
