/*
 * Fills a DefaultJSONData model from JSON text, given directly or read from a file. The file form
 * reads the text and hands it to a JSONParser made by ParserFactory, so both forms end in the same
 * checks.
 */
package com.lanvevan.android.parse;

import com.lanvevan.android.tools.ykLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/***
 * json解析方式
 * @package com.lanvevan.android.parse
 * @file JSONParser.java
 */
public class JSONParser implements ParserInterface {

	@Override
	public Object parse(String inputSting, Object object) {
		if(object==null){
			ykLog.e("解析器不能为空");
			return null;
		}
		if(inputSting==null){
			ykLog.e("网络请求到的json数据为空");
			return null;
		}
		if(object instanceof DefaultJSONData){
			DefaultJSONData defaultJSONData=(DefaultJSONData)object;
			// The model parses into itself; the return value of its parse is ignored and the same
			// object is returned.
			defaultJSONData.parse(inputSting);
		}else{
			ykLog.e("请传入正确的解析数据模型，必须实现引擎中的DefaultJSONData");
			return null;
		}
		return object;
	}

	@Override
	public Object parse(File file, Object object) {
		if(object==null){
			ykLog.e("解析器不能为空");
			return null;
		}
		// Stays null when the file does not exist or reading fails.
		Object result=null;
		if(file.exists()){
			try {
				InputStreamReader isr = new InputStreamReader(file.toURI().toURL().openStream()); 
				ParserFactory parserFactory = new ParserFactory();
				ParserInterface parser = parserFactory.createParser(ParserFactory.PARSER_TYPE_JSON);
				BufferedReader bufferedReader = new BufferedReader(isr);
				StringBuffer stringBuffer = new StringBuffer();
				String line;
				// Lines are joined without separators, so line breaks are dropped from the text.
				while (true) {
					line=bufferedReader.readLine();
					if(line==null){
						break;
					}
					stringBuffer.append(line);
				}
				bufferedReader.close();
				result =parser.parse(stringBuffer.toString(), object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
