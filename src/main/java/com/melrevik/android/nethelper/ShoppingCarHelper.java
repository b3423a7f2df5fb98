/*
 * Runs a shopping cart request whose URL and parameter map both come from the caller, parses the
 * response with a ShoppingCarInfoParser and reports through the Success callback. success receives
 * the ShoppingCarBean taken from the parser, and a failure passed to requestNetDataFail calls
 * fail.
 */
package com.melrevik.android.nethelper;

import com.melrevik.android.activity.NewShoppingCarActivity;
import com.melrevik.android.bean.ShoppingCarBean;
import com.melrevik.android.parse.ShoppingCarInfoParser;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.ErrorInfo;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class ShoppingCarHelper extends ConnectNetHelper {

    private String url;
    private HashMap<String, String> map;
    private Success successListener;

    /**
     * The map is stored by reference, so changes the caller makes to it before the parameters are
     * read are sent too.
     */
    public ShoppingCarHelper(HeaderInterface headInterface, NewShoppingCarActivity activity, String url, HashMap<String, String> map, Success successListener) {
        super(headInterface, activity);
        this.url = url;
        this.map = map;
        this.successListener = successListener;
    }

    @Override
    public String initServerUrl() {
        return url;
    }

    @Override
    public HashMap<String, String> initParameter() {
        // Returns the caller's map itself, not a copy; a null map is returned as null.
        return map;
    }

    @Override
    public void requestSuccess(Object object) {
        // Only a ShoppingCarInfoParser result is handled; any other object, or null, ends the call
        // with no callback.
        if (object instanceof ShoppingCarInfoParser) {
            ShoppingCarInfoParser parse = (ShoppingCarInfoParser) object;
            ShoppingCarBean shoppingCarBean = parse.getShoppingCarBean();
            // The listener may be null, in which case results and failures are dropped.
            if (successListener != null) {
                successListener.success(shoppingCarBean);
            }
        }
    }

    @Override
    public void requestNetDataFail(ErrorInfo errorInfo) {
        if (successListener != null) {
            successListener.fail();
        }
    }

    @Override
    public Object initParser() {
        return new ShoppingCarInfoParser();
    }

    /**
     * success carries the parsed cart bean, while fail carries no details of the error.
     */
    public interface Success {
        void success(ShoppingCarBean bean);
        void fail();
    }
}
