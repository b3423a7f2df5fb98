package com.lanvevan.android.parse;

/***
 * 解析工厂接口
 * 
 * @package com.lanvevan.android.parse
 * @file ParserFactoryInterface.java
 */
public interface ParserFactoryInterface {
	/**
	 * Returns a parser for one of the ParserFactory type constants.
	 */
	public ParserInterface createParser(int parserType);
}
