/*
 * Parses a category-topic JSON reply into a HomeBean. It always fills result and message. When
 * result is "0", it also builds a list of topics, each with a name and an optional layout that
 * holds a numeric type and a list of banner ads with position, size and link fields. A missing or
 * empty topicList returns the bean with only result and message. Any exception, such as malformed
 * JSON or a non-numeric type, is printed, and the bean built so far is returned. The File overload
 * returns null.
 */
package com.melrevik.android.parse;

import com.melrevik.android.bean.HomeBean;
import com.melrevik.android.bean.YKuHomeBannerBean;
import com.melrevik.android.bean.YKuHomeLayoutBean;
import com.melrevik.android.bean.YKuHomeTopicBean;
import com.lanvevan.android.parse.DefaultJSONData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能 分类专题
 */
public class CatogryTopicParser implements DefaultJSONData {
    /**
     * Each parse call replaces this with a fresh HomeBean, and the latest result stays readable
     * here after parse returns.
     */
    public HomeBean homeBean;

    @Override
    public Object parse(String jsonData) {
        homeBean = new HomeBean();
        try {
            final JSONObject jsObj = new JSONObject(jsonData);
            homeBean.result = jsObj.optString("result");
            homeBean.message = jsObj.optString("message");
            if ("0".equals(homeBean.result)) {
                JSONArray topicHomeJSONArray = jsObj.optJSONArray("topicList");
                if (topicHomeJSONArray == null) return homeBean;
                int topicJSONLength = topicHomeJSONArray.length();
                if (topicJSONLength == 0) return homeBean;
                JSONObject topicJSON;
                YKuHomeTopicBean mHomeTopicBean;
                YKuHomeLayoutBean mHomeLayoutBean;
                ArrayList<YKuHomeTopicBean> mlTopicBeans = new ArrayList<>();
                // Topics keep the reply's order. homeTopicBean is assigned only after this loop
                // ends, so an exception at any element leaves it unset.
                for (int i = 0; i < topicJSONLength; i++) {
                    mHomeTopicBean = new YKuHomeTopicBean();
                    topicJSON = topicHomeJSONArray.optJSONObject(i);
                    // 获取专题名字
                    mHomeTopicBean.name = topicJSON.optString("name");
                    final JSONObject layoutJSON = topicJSON.optJSONObject("layoutList");
                    if (null != layoutJSON) {
                        mHomeLayoutBean = new YKuHomeLayoutBean();
                        // 获取专题布局类型
                        final String type = layoutJSON.optString("type");
                        // optString returns "" for a missing key, so this check skips parsing when
                        // type is absent. A value of "3" sets type to 3, while "3a" throws
                        // NumberFormatException and aborts the rest of the parse.
                        if (!(type == null || "".equals(type))) {
                            mHomeLayoutBean.type = Integer.parseInt(type);
                        }
                        // 获取专题banner广告列表
                        final JSONArray bannerAdJSONArray = layoutJSON
                                .optJSONArray("layoutAdList");
                        if (null != bannerAdJSONArray) {
                            final int advertisementJSONLength = bannerAdJSONArray.length();
                            // An empty layoutAdList leaves bannerList unset rather than setting an
                            // empty list.
                            if (advertisementJSONLength > 0) {
                                JSONObject bannerJSONObject;
                                YKuHomeBannerBean bannerBean;
                                String[] positions;
                                ArrayList<YKuHomeBannerBean> mlBannerBeans = new ArrayList<>();
                                for (int j = 0; j < advertisementJSONLength; j++) {
                                    bannerBean = new YKuHomeBannerBean();
                                    bannerJSONObject = bannerAdJSONArray.optJSONObject(j);
                                    // 获取广告图坐标等位置宽高等信息
                                    String adFrame = bannerJSONObject.optString("adFrame");
                                    if (!(adFrame == null || "".equals(adFrame))) {
                                        // adFrame is read as "x,y,w,h", so "10,20,300,150" gives
                                        // x=10, y=20, w=300 and h=150. If the split does not yield
                                        // exactly four parts, all four keep their defaults.
                                        // String.split drops trailing empty pieces, so
                                        // "10,20,300," yields three parts and is ignored. A
                                        // non-numeric part throws and ends the parse.
                                        positions = adFrame.split(",");
                                        if (positions.length == 4) {
                                            bannerBean.x = Float.parseFloat(positions[0]);
                                            bannerBean.y = Float.parseFloat(positions[1]);
                                            bannerBean.w = Float.parseFloat(positions[2]);
                                            bannerBean.h = Float.parseFloat(positions[3]);
                                        }
                                    }

                                    bannerBean.topicName = bannerJSONObject.optString("topicName");
                                    bannerBean.topicUrl = bannerJSONObject.optString("topicUrl");
                                    bannerBean.pageurl = bannerJSONObject.optString("pageurl");
                                    bannerBean.topicId = bannerJSONObject.optString("topicId");
                                    bannerBean.style = bannerJSONObject.optString("style");
                                    bannerBean.type = bannerJSONObject.optString("type");
                                    bannerBean.usepage = bannerJSONObject.optString("usepage");
                                    mlBannerBeans.add(bannerBean);
                                }
                                mHomeLayoutBean.bannerList = mlBannerBeans;
                            }
                        }
                        // The layout is attached only when layoutList is a JSON object; otherwise
                        // the topic keeps just its name.
                        mHomeTopicBean.layoutList = mHomeLayoutBean;
                    }
                    mlTopicBeans.add(mHomeTopicBean);
                }
                homeBean.homeTopicBean = mlTopicBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeBean;
    }

    @Override
    public Object parse(File binFile) {
        return null;
    }
}
