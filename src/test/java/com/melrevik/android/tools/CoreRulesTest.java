/*
 * Pins the expected results of the app's helper classes under Robolectric: phone and email checks,
 * blank-text and two-decimal price formatting, request maps turned into JSON and reply JSON turned
 * back into maps, the sign-in and cart values kept for the app, the spike-sale state and countdown
 * worked out from server times, and RSA signing of order strings. Each test stands alone. The
 * sign-in test deletes what it wrote. The clock test builds its times around the current moment,
 * so its expectations hold whenever it runs.
 */
package com.melrevik.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alipay.android.msp.demo.SignUtils;
import com.melrevik.android.common.LoginState;

/** The rules that the screens' checks, requests, sign-in state and payments rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void phoneAndEmailChecks() {
		// A 13 prefix with eleven digits passes. A 12 prefix and a ten-digit number fail, and null
		// gives false rather than throwing.
		assertTrue(Utils.isTruePhone("13812345678"));
		assertFalse(Utils.isTruePhone("12812345678"));
		assertFalse(Utils.isTruePhone("1381234567"));
		assertFalse(Utils.isTruePhone(null));
		// An address needs both an @ and a dotted domain after it. Each failing case lacks one of
		// the two.
		assertTrue(Utils.isTrueEmail("li.lei@example.com"));
		assertFalse(Utils.isTrueEmail("li.lei@example"));
		assertFalse(Utils.isTrueEmail("lilei.example.com"));
	}

	@Test
	public void hasTextSkipsBlanksAndPricesGetTwoDecimals() {
		// Whitespace alone counts as no text, the same as null.
		assertTrue(TommyTools.hasText("a"));
		assertFalse(TommyTools.hasText(" "));
		assertFalse(TommyTools.hasText(null));
		// Prices come out with two decimals: 199 gives 199.00 and 0.5 gives 0.50. An empty string
		// counts as zero, and text that is not a number comes back unchanged.
		assertEquals("199.00", TommyTools.numberFormat("199"));
		assertEquals("0.50", TommyTools.numberFormat("0.5"));
		assertEquals("0.00", TommyTools.numberFormat(""));
		assertEquals("abc", TommyTools.numberFormat("abc"));
	}

	@Test
	public void requestMapsBecomeJsonAndRepliesBecomeMaps() {
		// The list value must survive the round trip as a list, not as its string form.
		JsonMap<String, Object> params = new JsonMap<String, Object>();
		params.put("userId", "7");
		params.put("skus", Arrays.asList("a", "b"));
		String json = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String, Object>>().map2Json(params);
		JsonMap<String, Object> back = JsonParseHelper.getJsonMap(json);
		assertEquals("7", back.getStringNoNull("userId"));
		assertEquals(Arrays.asList("a", "b"), back.get("skus"));

		// The reply mixes numbers sent as strings, a nested object, and a list that holds objects
		// and a bare number.
		JsonMap<String, Object> reply = JsonParseHelper
				.getJsonMap("{\"result\":\"1\",\"count\":\"3\",\"user\":{\"name\":\"李雷\"},\"list\":[{\"id\":1},2,{\"id\":3}]}");
		// getInt parses the string "3", and gives the caller's default only when the key is
		// absent.
		assertEquals(3, reply.getInt("count", 0));
		assertEquals(-1, reply.getInt("missing", -1));
		assertEquals("李雷", reply.getJsonMap("user").getString("name"));
		// getList_JsonMap keeps only the objects, so the bare 2 is dropped and index 1 is the
		// element with id 3.
		List<JsonMap<String, Object>> list = reply.getList_JsonMap("list");
		assertEquals(2, list.size());
		assertEquals(3, list.get(1).getInt("id", 0));
		// A missing key reads as an empty string through getStringNoNull.
		assertEquals("", reply.getStringNoNull("message"));
		// Text that is not JSON, such as an HTML page, gives an empty map instead of an exception.
		assertTrue(JsonParseHelper.getJsonMap("<html>").isEmpty());
		assertEquals(2, JsonParseHelper.getList_JsonMap("[{\"a\":1},{\"a\":2}]").size());
	}

	@Test
	public void signedInUserQuoteIdAndCartCountAreKept() {
		Context context = RuntimeEnvironment.getApplication();
		// Nothing is stored yet, so no user counts as signed in.
		assertFalse(LoginState.isLogin(context));
		LoginState.setUserid(context, "42");
		ShoppingCarState.saveQuoteId(context, "q-9");
		// Cart counts add up: 2 and then 3 give 5.
		ShoppingCarState.addProductNum(context, 2);
		ShoppingCarState.addProductNum(context, 3);
		// Reading back through the application context shows the values are kept for the whole
		// app, not only for the Context that wrote them.
		Context other = context.getApplicationContext();
		assertTrue(LoginState.isLogin(other));
		assertEquals("42", LoginState.getUserId(other));
		assertEquals("q-9", ShoppingCarState.getQuoteId(other));
		assertEquals(5, ShoppingCarState.readProductNum(other));
		// Deleting through one context clears what the other reads: the count goes back to 0, the
		// quote id to "", and the user is signed out.
		ShoppingCarState.deleteProductNum(other);
		ShoppingCarState.deleteQuoteId(other);
		LoginState.deleteUserId(other);
		assertEquals(0, ShoppingCarState.readProductNum(context));
		assertEquals("", ShoppingCarState.getQuoteId(context));
		assertFalse(LoginState.isLogin(context));
	}

	@Test
	public void spikeStateFollowsTheClock() {
		// Times are formatted in the same yyyy-MM-dd HH:mm:ss form as the server's and set an hour
		// either side of now.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		long now = System.currentTimeMillis();
		String hourAgo = format.format(new Date(now - 3600000));
		String inAnHour = format.format(new Date(now + 3600000));
		// State from start and end time: 0 before the start, 1 between start and end, 2 after the
		// end, and -1 when a time cannot be parsed.
		assertEquals(0, TimeCompareClass.dependingOnTheTimeToDetermineTheState(inAnHour, inAnHour));
		assertEquals(1, TimeCompareClass.dependingOnTheTimeToDetermineTheState(hourAgo, inAnHour));
		assertEquals(2, TimeCompareClass.dependingOnTheTimeToDetermineTheState(hourAgo, hourAgo));
		assertEquals(-1, TimeCompareClass.dependingOnTheTimeToDetermineTheState("soon", inAnHour));
		// An end time already past gives END. A time of now shows 29 or 30 minutes, so the
		// countdown runs half an hour from the given time, and 29 allows for seconds passing
		// during the test.
		assertEquals(TimeCompareClass.END, TimeCompareClass.getCountDownTimeFromServer(hourAgo));
		assertTrue(TimeCompareClass.getCountDownTimeFromServer(format.format(new Date(now))).matches("(29|30)分\\d\\d秒"));
		// getCountDownEndSalesTime gives 0 once the end time has passed.
		assertEquals(0, TimeCompareClass.getCountDownEndSalesTime(hourAgo));
	}

	@Test
	public void ordersAreSignedWithTheMerchantKey() throws Exception {
		// A fresh 1024-bit RSA pair is made on each run. The private key goes to sign as Base64
		// text of its encoding, without line breaks.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String key = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
		String order = "partner=\"p\"&out_trade_no=\"100001\"&total_fee=\"0.01\"";
		String sign = SignUtils.sign(order, key);
		// The signature must verify as SHA1withRSA over the UTF-8 bytes of the order string, and
		// sign returns it Base64-encoded.
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(pair.getPublic());
		verify.update(order.getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
		// sign returns null, not an exception, both for an empty key and for the other key text
		// here.
		assertNull(SignUtils.sign(order, ""));
		assertNull(SignUtils.sign(order, "bm90IGEga2V5"));
	}
}
