/*
 * Holds a home response: result, message and a topic list that stays null until assigned.
 */
package com.melrevik.android.bean;

import java.util.ArrayList;

public class YKuHomeBean {
	public String result;
	public String message;
	public ArrayList<YKuHomeTopicBean> topicList;
}
