/*
 * Registers an account through the regist endpoint. It sends the phone-binding screen's telephone,
 * password, quoteId, user name and gender, plus an openid and relevanceNo that the caller sets on
 * this helper. A non-null RegistBean reply goes back to the screen's registResult. setOpenId and
 * setUserRelevanceno must be called before the parameters are built, or both values are sent as
 * empty strings.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.BindingPhoneActivity;
import com.melrevik.android.bean.RegistBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class ThirdRegistHelper extends ConnectNetHelper {
    private BindingPhoneActivity mBindingPhoneActivity;
    private RegistBean bean;
    /**
     * Both default to empty strings, so these keys never carry null unless a setter is passed
     * null.
     */
    private String openid = "";
    private String relevanceNo = "";

    public ThirdRegistHelper(HeaderInterface headerInterface, Activity activity) {
        super(headerInterface, activity);
        // The cast means only a BindingPhoneActivity can host this helper; any other Activity
        // fails here with ClassCastException.
        mBindingPhoneActivity = (BindingPhoneActivity) activity;
    }

    @Override
    public String initServerUrl() {
        return Constant.URL + mBindingPhoneActivity.getString(R.string.regist_url);
    }

    @Override
    public HashMap<String, String> initParameter() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("telephone", mBindingPhoneActivity.telephone);
        map.put("password", mBindingPhoneActivity.password);
        map.put("quoteId", mBindingPhoneActivity.quoteId);
        // The user name is sent under the "lastname" key.
        map.put("lastname", mBindingPhoneActivity.userName);
        map.put("gender", mBindingPhoneActivity.gender);
        map.put("lastname", mBindingPhoneActivity.userName);
        map.put("gender", mBindingPhoneActivity.gender);
        map.put("openid", openid);
        map.put("relevanceNo", relevanceNo);
        return map;
    }

    @Override
    public void requestSuccess(Object object) {
        bean = (RegistBean) object;
        if (bean != null) {
            mBindingPhoneActivity.registResult(bean);
        }
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public Object getModel() {
        bean = new RegistBean();
        return bean;
    }

    public void setOpenId(String openid) {
        this.openid = openid;
    }

    public void setUserRelevanceno(String relevanceNo) {
        this.relevanceNo = relevanceNo;
    }
}
