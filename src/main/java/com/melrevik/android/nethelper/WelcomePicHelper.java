/*
 * Requests the welcome screen's background picture and sends the screen size from
 * TommyCommonHelper.getScreenSize as the "screen" parameter. A reply whose result is "0" goes to
 * WelcomeActivity.getLoadPic. Any other result shows the reply's message through Utils.showDialog.
 * A null reply does nothing. isShowDialog returns false for this helper.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.WelcomeActivity;
import com.melrevik.android.bean.WelLoadPic;
import com.melrevik.android.common.Constant;
import com.melrevik.android.helper.TommyCommonHelper;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * @功能 欢迎界面获取背景图片
 */
public class WelcomePicHelper extends ConnectNetHelper {

    private WelcomeActivity activity;
    private WelLoadPic bean;

    public WelcomePicHelper(HeaderInterface headerInterface, Activity activity) {
        super(headerInterface, activity);
        // The cast limits hosting to WelcomeActivity, since getLoadPic is only reachable through
        // that type.
        this.activity = (WelcomeActivity) activity;
    }

    @Override
    public String initServerUrl() {
        return Constant.URL + activity.getString(R.string.welbackground_url);
    }

    @Override
    public HashMap<String, String> initParameter() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("screen", TommyCommonHelper.getScreenSize(activity));
        return map;
    }

    @Override
    public void requestSuccess(Object object) {
        bean = (WelLoadPic) object;
        if (bean != null) {
            // Calling equals on the literal keeps a null result from throwing; a null result falls
            // through to the message dialog.
            if ("0".equals(bean.getResult())) {
                activity.getLoadPic(bean);
            } else {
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
        bean = new WelLoadPic();
        return bean;
    }

    @Override
    public boolean isShowDialog() {
        return false;
    }
}
