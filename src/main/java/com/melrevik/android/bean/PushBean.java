package com.melrevik.android.bean;

/**
 * 推送注册接口的返回结果，调用方不读取其中内容。
 */
public class PushBean {
}
