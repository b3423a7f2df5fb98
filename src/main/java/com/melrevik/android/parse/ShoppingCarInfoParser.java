/*
 * Turns a cart JSON reply into a ShoppingCarBean with Gson and returns it. The bean is also kept
 * for getShoppingCarBean until the next parse. The File overload returns null.
 */
package com.melrevik.android.parse;

import com.google.gson.Gson;
import com.melrevik.android.bean.ShoppingCarBean;
import com.lanvevan.android.parse.DefaultJSONData;

import java.io.File;

/**
 * 购物车信息的json解析器
 **/
public class ShoppingCarInfoParser implements DefaultJSONData {

    private ShoppingCarBean shoppingCarInfo;

    @Override
    public Object parse(String jsonData) {
        Gson gson = new Gson();
        // Malformed JSON throws JsonSyntaxException out of parse, since nothing here catches it.
        shoppingCarInfo = gson.fromJson(jsonData, ShoppingCarBean.class);
        return shoppingCarInfo;
    }

    @Override
    public Object parse(File binFile) {
        return null;
    }

    public ShoppingCarBean getShoppingCarBean() {
        return shoppingCarInfo;
    }

}
