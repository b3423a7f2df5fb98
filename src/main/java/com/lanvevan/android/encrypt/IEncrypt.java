package com.lanvevan.android.encrypt;

/***
 * 加密接口
 * 
 * @package com.lanvevan.android.encrypt
 * @file IEncrypt.java
 */
public interface IEncrypt {
	/***
	 * 对传入的字符串进行加密
	 * 
	 * @param input
	 * @return
	 */
	public String encrypt(String input);
}
