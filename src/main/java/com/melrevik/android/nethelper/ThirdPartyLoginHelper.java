/*
 * Sends a third-party login request built from the login screen's openid, relevanceNo and quoteId
 * fields. A non-null ThirdLoginBean reply is handed back to that screen's loginThirdSuccess. The
 * parameters are read from the activity's public fields when the map is built, so those fields
 * must be set before the request runs.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.LoginActivity;
import com.melrevik.android.bean.ThirdLoginBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * @功能 第三方登陆
 */
public class ThirdPartyLoginHelper extends ConnectNetHelper {

    private LoginActivity mLoginActivity;
    private ThirdLoginBean bean;

    public ThirdPartyLoginHelper(HeaderInterface headerInterface, Activity activity) {
        super(headerInterface, activity);
        // The cast throws ClassCastException for any other Activity, so only the login screen can
        // host this helper.
        mLoginActivity = (LoginActivity) activity;
    }

    @Override
    public String initServerUrl() {
        return Constant.URL + mLoginActivity.getString(R.string.thirdlogin_url);
    }

    @Override
    public HashMap<String, String> initParameter() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("openid", mLoginActivity.openid);
        map.put("relevanceNo", mLoginActivity.relevanceNo);
        map.put("quoteId", mLoginActivity.quoteId);
        return map;
    }

    @Override
    public void requestSuccess(Object object) {
        // A null reply is dropped without calling back into the screen.
        bean = ((ThirdLoginBean) object);
        if (bean != null) {
            mLoginActivity.loginThirdSuccess(bean);
        }
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public Object getModel() {
        bean = new ThirdLoginBean();
        return bean;
    }
}
