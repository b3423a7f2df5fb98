/*
 * Maps a parser type code to a new parser instance.
 */
package com.lanvevan.android.parse;

/***
 * 解析工厂
 * 
 * @package com.lanvevan.android.parse
 * @file ParserFactory.java
 */
public class ParserFactory implements ParserFactoryInterface {

	public static final int PARSER_TYPE_JSON = 100;
	public static final int PARSER_TYPE_XML = 101;
	public static final int PARSE_AUTO_JSON=102;

	@Override
	public ParserInterface createParser(int parserType) {
		// Code 100 gives JSONParser, 101 XMLParser and 102 AutoJSONParser; any other code, e.g.
		// 999, also falls back to JSONParser. Each call creates a new parser.
		ParserInterface parser;
		if (parserType == PARSER_TYPE_JSON)
			parser = new JSONParser();
		else if (parserType == PARSER_TYPE_XML)
			parser = new XMLParser();
		else if (parserType == PARSE_AUTO_JSON)
			parser = new AutoJSONParser();
		else
			parser = new JSONParser();
		return parser;
	}
}
