/*
 * Pairs a topic name, empty by default, with a single layout object that starts null.
 */
package com.melrevik.android.bean;

public class YKuHomeTopicBean {
	public String name = "";
	public YKuHomeLayoutBean layoutList;
}
