package com.lanvevan.android.parse.auto;

/**
 * @category 数据解析接口(将JSON数据解析成HashMap的数据结构)
 */
public interface IJSONData2HashMap {
}
