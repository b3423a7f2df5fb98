/*
 * Parses the hot search keyword reply into a SearchHotDataBean. It fills result and message and
 * sets an isSuccess flag that is true only for result "0". On success it also builds a list of
 * HotBean entries, each holding a keyName. An exception is printed and the partly filled bean is
 * returned. The File overload returns null.
 */
package com.melrevik.android.parse;

import com.melrevik.android.bean.HotBean;
import com.melrevik.android.bean.SearchHotDataBean;
import com.lanvevan.android.parse.DefaultJSONData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能 搜索json解析器
 */
public class SearchParser implements DefaultJSONData {
    public SearchHotDataBean searchHotDataBean;

    @Override
    public Object parse(String jsonData) {
        searchHotDataBean = new SearchHotDataBean();
        try {
            final JSONObject jsObj = new JSONObject(jsonData);
            searchHotDataBean.result = jsObj.optString("result");
            searchHotDataBean.message = jsObj.optString("message");
            // isSuccess is set before the list is read, so a later failure still reports success
            // with hotBeans unset.
            if ("0".equals(searchHotDataBean.result)) {
                searchHotDataBean.isSuccess = true;
                JSONArray listArray = jsObj.optJSONArray("keyList");
                if (listArray != null && listArray.length() > 0) {
                    JSONObject jsonObject = null;
                    ArrayList<HotBean> arrayList = new ArrayList<HotBean>();

                    for (int i = 0; i < listArray.length(); i++) {
                        // getJSONObject throws for an element that is not an object, which ends
                        // the parse through the catch and leaves hotBeans unset.
                        jsonObject = listArray.getJSONObject(i);
                        if (jsonObject != null) {
                            HotBean table_hotBean = new HotBean();
                            table_hotBean.setKeyName(jsonObject.optString("keyName"));
                            arrayList.add(table_hotBean);
                        }
                    }
                    searchHotDataBean.hotBeans = arrayList;
                }
            } else {
                searchHotDataBean.isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchHotDataBean;
    }

    @Override
    public Object parse(File binFile) {
        return null;
    }
}
