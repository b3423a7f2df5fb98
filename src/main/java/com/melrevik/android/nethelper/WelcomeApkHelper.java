/*
 * Fetches app package information for the welcome screen without sending any parameters. It passes
 * the parsed WelcomeApk to the getBean callback supplied at construction. The isWel flag drives
 * isShowDialog: true makes it return false, and false makes it return true.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.bean.WelcomeApk;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * @功能 欢迎界面获取接口apk信息
 */
public class WelcomeApkHelper extends ConnectNetHelper {

    private Activity activity;
    private WelcomeApk bean;
    /**
     * The callback that receives each reply; it must be non-null, or requestSuccess throws
     * NullPointerException.
     */
    private getBean getb;
    private boolean isWel;

    public WelcomeApkHelper(HeaderInterface headerInterface, Activity activity, getBean getb,
                            boolean isWel) {
        super(headerInterface, activity);
        this.activity = activity;
        this.getb = getb;
        this.isWel = isWel;
    }

    @Override
    public String initServerUrl() {
        return Constant.URL + activity.getString(R.string.welcomeapk_url);
    }

    @Override
    public HashMap<String, String> initParameter() {
        final HashMap<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    public void requestSuccess(Object object) {
        // There is no null check here, so the callback must accept a null bean.
        getb.getRequest((WelcomeApk) object);
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public Object getModel() {
        bean = new WelcomeApk();
        return bean;
    }

    @Override
    public boolean isShowDialog() {
        return !isWel;
    }

    public interface getBean {
        void getRequest(WelcomeApk bean);
    }

}
