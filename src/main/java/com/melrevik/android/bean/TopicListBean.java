/*
 * Pairs an array of TopicList entries with a style string. The array has no empty default, so it
 * starts null.
 */
package com.melrevik.android.bean;

public class TopicListBean {
	private TopicList[] topicList;

	private String style;

	public TopicList[] getTopicList() {
		return topicList;
	}

	public void setTopicList(TopicList[] topicList) {
		this.topicList = topicList;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

}
