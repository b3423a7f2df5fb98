/*
 * Turns a JSON string into a model in two steps: JSONData2HashMap converts the text into map-based
 * data, then Object2Model fills the model from that data. Only the string form works; the file
 * form returns null.
 */
package com.lanvevan.android.parse;

import com.lanvevan.android.exception.NotHashMapException;
import com.lanvevan.android.parse.auto.JSONData2HashMap;
import com.lanvevan.android.parse.auto.Object2Model;

import java.io.File;

/***
 * 自动解析器
 * @package com.lanvevan.android.parse
 * @file AutoJSONParser.java
 */
public class AutoJSONParser implements ParserInterface {

	@Override
	public Object parse(String inputSting, Object object) {
		JSONData2HashMap j2h = new JSONData2HashMap();
		Object mapData= j2h.parse(inputSting);
		Object2Model o2m = new Object2Model();
		Object model=null;
		try {
			model =o2m.object2Model(object, mapData);
		} catch (NotHashMapException e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public Object parse(File file, Object object) {
		return null;
	}

}
