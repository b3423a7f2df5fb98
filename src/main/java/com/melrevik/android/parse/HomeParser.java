/*
 * Parses the home page JSON reply into a HomeBean. It always fills result and message. When result
 * is "0", it also builds a promotion list and a tree of topics, layouts and banners in which each
 * banner also carries share fields and a cid. Promotions are parsed before topics, so a missing or
 * empty topicList still returns the promotions already set. Any exception is printed, and the
 * partly filled bean is returned instead of failing. The File overload returns null.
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
 * @功能 首页JSON解析器
 */
public class HomeParser implements DefaultJSONData {
    /**
     * Each parse call replaces this with a new HomeBean, and the last result stays readable here
     * after parse returns.
     */
    public HomeBean homeBean;

    @Override
    public Object parse(String jsonData) {
        homeBean = new HomeBean();
        try {
            final JSONObject jsObj = new JSONObject(jsonData);
            homeBean.result = jsObj.optString("result");
            homeBean.message = jsObj.optString("message");
            // Any result other than "0" skips both lists, leaving only result and message filled.
            if ("0".equals(homeBean.result)) {
                // 促销和优惠信息
                JSONArray promotionListJsonArray = jsObj.optJSONArray("promotionList");
                // Promotions are optional: a missing or empty array leaves promotionList unset,
                // and elements that are not JSON objects are skipped rather than failing.
                if (promotionListJsonArray != null && promotionListJsonArray.length() > 0) {
                    ArrayList<HomeBean.Promotion> promotionList = new ArrayList<>();
                    JSONObject promotionJsonObject = null;
                    HomeBean.Promotion item = null;
                    int size = promotionListJsonArray.length();
                    for (int i = 0; i < size; i++) {
                        promotionJsonObject = promotionListJsonArray.optJSONObject(i);
                        if (promotionJsonObject != null) {
                            item = new HomeBean.Promotion();
                            item.proId = promotionJsonObject.optString("proId");
                            item.proUrl = promotionJsonObject.optString("proUrl");
                            item.title = promotionJsonObject.optString("title");
                            item.usepage = promotionJsonObject.optString("usepage");
                            item.pageurl = promotionJsonObject.optString("pageurl");
                            item.promotionType = promotionJsonObject.optString("promotionType");
                            item.promotionInfo = promotionJsonObject.optString("promotionInfo");
                            item.shareContent = promotionJsonObject.optString("shareContent");
                            item.shareImageUrl = promotionJsonObject.optString("shareImageUrl");
                            item.shareUrl = promotionJsonObject.optString("shareUrl");
                            promotionList.add(item);
                        }
                    }
                    // optString never throws on a missing key, and non-object elements are
                    // skipped, so bad promotion fields cannot abort this loop partway through.
                    homeBean.promotionList = promotionList;
                }
                // 专题列表
                JSONArray topicHomeJSONArray = jsObj.optJSONArray("topicList");
                if (topicHomeJSONArray == null) return homeBean;
                int topicJSONLength = topicHomeJSONArray.length();
                if (topicJSONLength == 0) return homeBean;
                JSONObject topicJSON;
                YKuHomeTopicBean mHomeTopicBean;
                YKuHomeLayoutBean mHomeLayoutBean;
                ArrayList<YKuHomeTopicBean> mlTopicBeans = new ArrayList<>();
                // Topics keep the reply's order. An exception at any element, such as an entry
                // that is not an object, leaves homeTopicBean unset because it is assigned only
                // after this loop.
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
                        // optString yields "" for a missing key, so this check skips the parse
                        // when type is absent. A value of "2" sets type to 2, while a non-integer
                        // such as "2.5" throws and aborts the rest of the parse.
                        if (!(type == null || "".equals(type))) {
                            mHomeLayoutBean.type = Integer.parseInt(type);
                        }
                        // 获取专题banner广告列表
                        final JSONArray bannerAdJSONArray = layoutJSON
                                .optJSONArray("layoutAdList");
                        if (null != bannerAdJSONArray) {
                            final int advertisementJSONLength = bannerAdJSONArray.length();
                            // An empty layoutAdList leaves bannerList unset instead of setting an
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
                                        // adFrame holds "x,y,w,h" in order, so "0,0,720,360" sets
                                        // x=0, y=0, w=720 and h=360. Anything that does not split
                                        // into exactly four parts keeps the default coordinates.
                                        // String.split drops trailing empty pieces, so "0,0,720,"
                                        // yields three parts and is ignored. A non-numeric part
                                        // throws and ends the parse.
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
                                    bannerBean.topicName = bannerJSONObject.optString("topicName");
                                    bannerBean.usepage = bannerJSONObject.optString("usepage");
                                    // The share fields and cid are read here; the category-topic
                                    // parser does not fill them.
                                    bannerBean.shareContent = bannerJSONObject.optString("shareContent");
                                    bannerBean.shareImageUrl = bannerJSONObject.optString("shareImageUrl");
                                    bannerBean.shareUrl = bannerJSONObject.optString("shareUrl");
                                    bannerBean.cid = bannerJSONObject.optString("cid");
                                    mlBannerBeans.add(bannerBean);
                                }
                                mHomeLayoutBean.bannerList = mlBannerBeans;
                            }
                        }
                        // The layout is attached only when layoutList is a JSON object; a topic
                        // whose layout is absent or an array keeps only its name.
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
