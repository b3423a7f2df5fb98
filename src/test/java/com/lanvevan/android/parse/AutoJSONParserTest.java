/*
 * Checks that the auto JSON parser from ParserFactory fills a given CityListBean in place and
 * returns that same object, and that it returns null for replies that are not complete JSON.
 */
package com.lanvevan.android.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melrevik.android.bean.CityListBean;

/**
 * A screen's reply goes through ParserFactory's auto parser onto the helper's model
 * (BaseActivity.processRespons); a null result there is failure 5.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoJSONParserTest {

	private final ParserInterface parser = new ParserFactory().createParser(ParserFactory.PARSE_AUTO_JSON);

	@Test
	public void jsonFillsTheModelWithNestedObjectsAndArrays() {
		CityListBean model = new CityListBean();
		// The number 1 lands in a string field, the key unknown is skipped without failing, and
		// nested objects and arrays become beans and bean arrays.
		Object result = parser.parse("{\"result\":1,\"message\":\"ok\",\"unknown\":\"x\","
				+ "\"currentCity\":{\"cityId\":\"21\",\"cityName\":\"上海\"},"
				+ "\"hotCity\":[{\"cityId\":\"1\",\"cityName\":\"北京\"},{\"cityId\":\"21\",\"cityName\":\"上海\"}],"
				+ "\"cityList\":[{\"cityId\":\"3\",\"cityName\":\"杭州\",\"type\":\"H\"}]}", model);
		assertSame(model, result);
		assertEquals("1", model.getResult());
		assertEquals("上海", model.getCurrentCity().getCityName());
		assertEquals(2, model.getHotCity().length);
		assertEquals("北京", model.getHotCity()[0].getCityName());
		assertEquals("H", model.getCityList()[0].getType());
	}

	@Test
	public void aReplyThatIsNotJsonGivesNull() {
		// An HTML error page, an empty reply and a cut-off array all give null rather than an
		// exception.
		assertNull(parser.parse("<html>502 Bad Gateway</html>", new CityListBean()));
		assertNull(parser.parse("", new CityListBean()));
		assertNull(parser.parse("[1, 2", new CityListBean()));
	}
}
