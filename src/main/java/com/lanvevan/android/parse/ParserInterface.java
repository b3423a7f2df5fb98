/*
 * Parses text or a file into the given target object, returning the result or null.
 */
package com.lanvevan.android.parse;

import java.io.File;

/***
 * 解析器的接口
 * 
 * @package com.lanvevan.android.parse
 * @file ParserInterface.java
 */
public interface ParserInterface {
	public Object parse(String inputSting, Object object);

	public Object parse(File file, Object object);
}
