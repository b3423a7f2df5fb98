/*
 * Reads only the result code and message from a JSON reply into public fields, after logging the
 * raw text. parse always returns null, so callers read result and message from the parser object
 * itself.
 */
package com.melrevik.android.parse;

import com.lanvevan.android.parse.DefaultJSONData;
import com.lanvevan.android.tools.ykLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用JSON解析器
 */
public class CommonParser implements DefaultJSONData {

    public String result;// 请求结果号（“0”代表成功 ）
    public String message;// 返回信息

    @Override
    public Object parse(String jsonData) {
        // A null reply or invalid JSON leaves both fields at their previous values, which are null
        // on first use.
        if (jsonData != null) {
            ykLog.e("Log", jsonData);
            try {
                final JSONObject jsObj = new JSONObject(jsonData);
                // 请求返回结果
                result = jsObj.optString("result");
                // 错误信息
                message = jsObj.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Object parse(File binFile) {
        return null;
    }
}
