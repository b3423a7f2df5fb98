/*
 * Deserializes a whole JSON reply into a CommonBean with Gson, keeps it for getCommonBean, and
 * returns it. The File overload returns null.
 */
package com.melrevik.android.parse;

import com.google.gson.Gson;
import com.melrevik.android.bean.CommonBean;
import com.lanvevan.android.parse.DefaultJSONData;

import java.io.File;

/**
 * 通用JSON深度解析器
 **/
public class CommonParse implements DefaultJSONData {

    private CommonBean commonBean;

    @Override
    public Object parse(String jsonData) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input, and malformed JSON throws JsonSyntaxException
        // out of parse.
        commonBean = gson.fromJson(jsonData, CommonBean.class);
        return commonBean;
    }

    @Override
    public Object parse(File binFile) {
        return null;
    }

    public CommonBean getCommonBean() {
        return commonBean;
    }

}
