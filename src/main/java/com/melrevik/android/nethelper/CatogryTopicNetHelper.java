/*
 * Requests topic content by topicId and delivers the parsed home data to the topic screen. It
 * supplies a CatogryTopicParser from initParser, and requestSuccess casts its argument back to
 * that parser type to read the homeBean field.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.CatogryTopicActivity;
import com.melrevik.android.common.Constant;
import com.melrevik.android.parse.CatogryTopicParser;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class CatogryTopicNetHelper extends TommyNetHelper {
	private String topicId;
	
	public CatogryTopicNetHelper(HeaderInterface requestHeader,
			Activity context) {
		super(requestHeader, context);
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.categoryTopic_url));
		return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicId", topicId);
		return params;
	}

	@Override
	public void requestSuccess(Object obj) {
		// Nothing is delivered if the object is null or the parser holds no homeBean, so the
		// screen gets no callback in those cases; no result code is checked here.
		if(obj != null) {
			CatogryTopicParser catogryTopicParser = (CatogryTopicParser)obj;
			if(catogryTopicParser.homeBean != null) {
				((CatogryTopicActivity)activity).responseData(catogryTopicParser.homeBean);
			}
		}
	}

	@Override
	public Object initParser() {
		return new CatogryTopicParser();
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	@Override
	public String simulationData() {
		return "home.txt";
	}
}
