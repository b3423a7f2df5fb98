package com.melrevik.android.bean;

/**
 * 专题列表中的一个专题，调用方不读取其中内容。
 */
public class TopicList {
}
