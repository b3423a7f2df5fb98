/*
 * Runs a SAX parse of XML text into a caller's DefaultHandler, which collects results through its
 * callbacks, and returns that same handler. The file form reads the whole file into a string and
 * passes it to an XMLParser from ParserFactory, so both forms share the string checks. External
 * general and parameter entities are switched off before parsing.
 */
package com.lanvevan.android.parse;

import com.lanvevan.android.tools.ykLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/***
 * XML解析器
 * 
 * @package com.lanvevan.android.parse
 * @file XMLParser.java
 */
public class XMLParser implements ParserInterface {

	@Override
	public Object parse(String inputSting, Object object) {
		
		if(object==null){
			ykLog.e("传入的字符串流未获取到，请检查是否接口请求参数错误或是解析方法不正确");
			return null;
		}
		if(inputSting==null){
			ykLog.e("传入的handler解析类不符合要求，需实现引擎库中的DefaultHandler！");
			return null;
		}
		// A target that is not a DefaultHandler gets null back, without parsing.
		if(object instanceof DefaultHandler){
			// getBytes uses the platform default charset, as does the InputStreamReader below.
			byte[] data=inputSting.getBytes();
			ByteArrayInputStream inputStream=new ByteArrayInputStream(data);
			// 创建一个SAXParserFactory的实例 
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// 通过factory获得一个SAXParse的实例 
				SAXParser parse = factory.newSAXParser();
				
				XMLReader reader = parse.getXMLReader();
				// 禁止加载外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// The handler receives the SAX events; DefaultHandler implements ContentHandler,
				// so this cast always succeeds.
				reader.setContentHandler((ContentHandler)object);
				InputStreamReader isr=new InputStreamReader(inputStream);
				InputSource is=new InputSource(isr);
				reader.parse(is);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return null;
		}
		// Reached after a successful or failed parse alike, so a non-null result does not mean the
		// XML was fully read.
		return object;
	}

	@Override
	public Object parse(File file, Object object) {
		// A null file throws NullPointerException here, before the target is checked.
		if (!file.exists()) {
			ykLog.e("传入的File 路径没找到！");
			return null;
		}
		if (object==null) {
			ykLog.e("传入的解析类是空的！");
			return null;
		}
		Object obj=null;
		InputStreamReader isr=null;
		if (file.exists()) {
			try {
				isr = new InputStreamReader(file.toURI().toURL()
						.openStream());
				ParserFactory parserFactory = new ParserFactory();
				ParserInterface parser = parserFactory
						.createParser(ParserFactory.PARSER_TYPE_XML);
				BufferedReader bufferedReader = new BufferedReader(isr);
				StringBuffer stringBuffer = new StringBuffer();
				String line="";
				// Joining lines without a separator drops line breaks, e.g. text a then b on two
				// lines arrives as ab.
				while (true) {
					line = bufferedReader.readLine();
					if(line==null){
						break;
					}
					stringBuffer.append(line);
				}
				bufferedReader.close();
				obj = parser.parse(stringBuffer.toString(), object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return null;
		}
		// On success the reader is already closed through bufferedReader; after an exception this
		// is what releases it.
		if(isr!=null){
			try {
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}
