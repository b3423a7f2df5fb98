/*
 * Asks the runtime to run garbage collection and then pending finalizers; both calls are only
 * requests.
 */
package com.melrevik.android.helper;

/**
 * 网络连接资源
 */
public class HttpConnection {

	/**
	 * 请求出错后释放连接资源：出错的请求所用的客户端已无引用，
	 * 回收它并运行其连接管理器的 finalize（关闭连接），释放占用的套接字
	 */
	public static void release() {
		System.gc();
		System.runFinalization();
	}
}
