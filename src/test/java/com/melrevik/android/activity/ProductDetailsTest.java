/*
 * Tests the product detail screen and the screens it opens: colours and sizes, cart badge and
 * stock, the exchange-item screen, quantity limits, favourites, pictures, web details, sharing,
 * customer service, related products, flash sales, reservations, activity notices and both size
 * helpers, all against the test server. The local open(productId, colorName) overload builds the
 * intent and waits until either the detail body is visible or a dialog message shows, so it also
 * serves for a missing product. waitForMessage waits for a given dialog message, then dismisses
 * that dialog. Favourites, the cart, reservations and notices are kept by the server, so later
 * steps read back what earlier steps of the same test set.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.melrevik.android.R;
import com.melrevik.android.bean.DetailsSkuList;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.Utils;

/** Product details: colours, sizes, cart, favourites, reservations, pictures, web details and size help. */
public class ProductDetailsTest extends AppTest {

	@Before
	public void mountCard() {
		// The picture service downloads to the card, so storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 等到出现这条提示（对话框的消息），然后关掉对话框 */
	private static void waitForMessage(String message) throws InterruptedException {
		// Waits for this exact message, then dismisses its dialog before the next step.
		waitFor(() -> message.equals(shownMessage()));
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** 从列表进入：商品号和颜色名，等到详情显示出来 */
	private ProductDetailsActivity open(String productId, String colorName) throws InterruptedException {
		Intent intent = new Intent(context, ProductDetailsActivity.class).putExtra("productId", productId);
		// The colour is optional; without it the screen shows the product's own colour.
		if (colorName != null)
			intent.putExtra("colorName", colorName);
		ProductDetailsActivity details = open(ProductDetailsActivity.class, intent);
		// Either outcome ends the wait: the body shown, or a message such as the one for a missing
		// product.
		waitFor(() -> details.findViewById(R.id.badyLayout).getVisibility() == View.VISIBLE || shownMessage() != null);
		return details;
	}

	@Test
	public void detailsShowTheListsColourChooseAnInStockSizeAndAddToTheCartWithTheBadge() throws Exception {
		ProductDetailsActivity details = open("1001", "浅蓝");
		assertEquals("经典牛津纺长袖衬衫 浅蓝", text(details, R.id.productName));
		assertEquals("¥ 559.00", text(details, R.id.tommyPirce));
		assertEquals("¥ 699.00", text(details, R.id.marketPrice));
		// 没选尺码：加入购物车只提示选尺码
		int asked = server.requests();
		details.findViewById(R.id.addShopCart).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.nosizeName).getVisibility());
		assertEquals(asked, server.requests());

		// 换成白色：尺码换成白色的，无货的 L 选不上
		item(details, R.id.colorGridView, 0);
		assertEquals("白色", text(details, R.id.colorName));
		assertEquals(3, ((AdapterView<?>) details.findViewById(R.id.sizeGridView)).getCount());
		item(details, R.id.sizeGridView, 2);
		assertEquals("", text(details, R.id.sizeName));
		item(details, R.id.sizeGridView, 1);
		assertEquals("M", text(details, R.id.sizeName));
		// Two presses raise the quantity from 1 to 3.
		details.findViewById(R.id.addNumBtn).performClick();
		details.findViewById(R.id.addNumBtn).performClick();
		assertEquals("3件", text(details, R.id.numberName));
		details.findViewById(R.id.addShopCart).performClick();
		// The badge shows 3 once the server has added the items, and the cart gets a quote id.
		waitFor(() -> "3".equals(text(details, R.id.numberCount)));
		assertEquals(3, ShoppingCarState.readProductNum(context));
		assertFalse(ShoppingCarState.getQuoteId(context).isEmpty());

		// 同一个购物车再加 3 件超过库存 5：服务器的提示，角标不变
		details.findViewById(R.id.addShopCart).performClick();
		waitForMessage("库存不足，该尺码仅剩5件");
		assertEquals("3", text(details, R.id.numberCount));
	}

	@Test
	public void anExchangeItemOpenedByItsColourSkuGoesIntoTheCartAsAnExchangeOnlyOnce() throws Exception {
		// Product type 2 with its prices in extras opens the exchange-item screen by its colour
		// SKU.
		Intent intent = new Intent(context, GiftProDetailsActivity.class).putExtra("productId", "1002-RD")
				.putExtra("productType", 2).putExtra("tommyPrice", "39.00").putExtra("marketPrice", "239.00");
		GiftProDetailsActivity gift = open(GiftProDetailsActivity.class, intent);
		waitFor(() -> gift.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		// 红色，它唯一的尺码 M
		((ViewGroup) gift.findViewById(R.id.color_scroll)).getChildAt(1).findViewById(R.id.content).performClick();
		((ViewGroup) gift.findViewById(R.id.size_scroll)).getChildAt(0).findViewById(R.id.content).performClick();
		// The first add succeeds; a second is refused, since each such item is limited to one.
		gift.findViewById(R.id.addCar_btn).performClick();
		waitForMessage("成功加入购物车");
		gift.findViewById(R.id.addCar_btn).performClick();
		waitForMessage("换购、赠品和专享商品每种限购1件");

		NewShoppingCarActivity cart = open(NewShoppingCarActivity.class, new Intent(context, NewShoppingCarActivity.class));
		ListView lines = (ListView) cart.findViewById(R.id.product_list);
		// The cart holds one line, tagged as an exchange, at the 39.00 given in the extras.
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		View line = lines.getAdapter().getView(0, null, lines);
		assertEquals("换购", ((TextView) line.findViewById(R.id.product_tag)).getText().toString());
		assertEquals("¥39.00", ((TextView) line.findViewById(R.id.product_price)).getText().toString());
	}

	@Test
	public void quantityNeedsASizeAndStopsBelowTen() throws Exception {
		ProductDetailsActivity details = open("1002", null);
		// Without a size the quantity stays 1 and the size prompt shows.
		details.findViewById(R.id.addNumBtn).performClick();
		assertEquals("1", text(details, R.id.numberText));
		assertEquals(View.VISIBLE, details.findViewById(R.id.nosizeName).getVisibility());
		item(details, R.id.sizeGridView, 0);
		// Nine presses from 1 would reach 10, but the quantity stops at 9 and the message asks to
		// contact customer service.
		for (int i = 0; i < 9; i++)
			details.findViewById(R.id.addNumBtn).performClick();
		assertEquals("9", text(details, R.id.numberText));
		waitForMessage("购买超过十件请联系客服人员。");

		// 数量对话框：空的不改，改成 2 写回页面
		details.findViewById(R.id.numberText).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.i_s_et_product_pronum);
		edit.setText("");
		dialog.findViewById(R.id.i_s_bt_queding).performClick();
		assertTrue(dialog.isShowing());
		edit.setText("2");
		dialog.findViewById(R.id.i_s_bt_queding).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("2件", text(details, R.id.numberName));
	}

	@Test
	public void favouritesSendAGuestToLoginAndAddAndRemoveForTheUser() throws Exception {
		ProductDetailsActivity guest = open("1001", null);
		guest.findViewById(R.id.collectBtn).performClick();
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		LoginState.setUserid(context, "1");
		ProductDetailsActivity details = open("1002", null);
		// 先等收藏状态的查询答复，免得它晚于收藏的答复
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		details.findViewById(R.id.collectBtn).performClick();
		waitFor(() -> "收藏成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The filled heart drawable shows the product as a favourite.
		assertEquals(R.drawable.pdp_like, shadowOf(details.findViewById(R.id.collectImg).getBackground()).getCreatedFromResId());

		// 再次打开：服务器记得已收藏；取消后记得未收藏
		ProductDetailsActivity again = open("1002", null);
		// On reopening, the server's stored state shows as favourite; the click then removes it.
		waitFor(() -> shadowOf(again.findViewById(R.id.collectImg).getBackground()).getCreatedFromResId() == R.drawable.pdp_like);
		again.findViewById(R.id.collectBtn).performClick();
		waitFor(() -> "取消收藏成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		ProductDetailsActivity third = open("1002", null);
		// There is no toast to wait for here, so the same idle and sleep pattern lets the status
		// answer arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.pdp_dislike, shadowOf(third.findViewById(R.id.collectImg).getBackground()).getCreatedFromResId());
	}

	@Test
	public void picturesWebDetailsShareAndServiceOpenFromTheDetails() throws Exception {
		ProductDetailsActivity details = open("1001", "浅蓝");
		// 大图：当前颜色的两张，服务下载到卡上后从卡上读
		Intent bound = shadowOf(details).getNextStartedService();
		assertNotNull(bound);
		PictrueBrowseService service = Robolectric.buildService(PictrueBrowseService.class, bound).create().get();
		service.onBind(bound);
		DetailsSkuList sku = (DetailsSkuList) bound.getSerializableExtra("image");
		File first = new File(Utils.getSDCardPath(), Utils.getFileNameFromURL(sku.getImageBigList()[0].getImage()));
		waitFor(() -> first.exists());

		// A tap on the gallery opens the browser with the colour's two big pictures, which it
		// reads from the downloaded file.
		item(details, R.id.topGallery, 0);
		Intent big = next(details);
		assertEquals(2, ((DetailsSkuList) big.getSerializableExtra("bigImg")).getImageBigList().length);
		PictrueBrowseActivity browse = open(PictrueBrowseActivity.class, big);
		Gallery gallery = (Gallery) browse.findViewById(R.id.gallery);
		assertEquals("file://" + first.getAbsolutePath(), gallery.getAdapter().getItem(0));

		details.findViewById(R.id.productDetBtn).performClick();
		Intent web = next(details);
		// The web details URL carries the product id and an app type.
		assertEquals(server.url() + "product/detail?productId=1001&si=1&type=app", web.getStringExtra("url"));
		ProductDetailsWebActivity page = open(ProductDetailsWebActivity.class, web);
		assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// The share button opens a dialog; the service button's online choice opens the chat
		// screen.
		details.findViewById(R.id.right_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		details.findViewById(R.id.iv_service_lay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.service_tv_online).performClick();
		assertEquals(ServiceActivity.class.getName(), next(details).getComponent().getClassName());
	}

	@Test
	public void bestMatchAndRecommendationsOpenOtherProductsAndAMissingOneSaysSo() throws Exception {
		ProductDetailsActivity details = open("1001", null);
		// Two best-match products; opening one starts its details and finishes the current screen.
		waitFor(() -> details.findViewById(R.id.best_match_layout).getVisibility() == View.VISIBLE);
		ListView best = (ListView) details.findViewById(R.id.bestmatch_product_list);
		assertEquals(2, best.getCount());
		item(details, R.id.bestmatch_product_list, 0);
		Intent match = next(details);
		assertEquals("1002_NV", match.getStringExtra("productId"));
		assertTrue(details.isFinishing());
		ProductDetailsActivity matched = open(ProductDetailsActivity.class, match);
		// The match is opened as "1002_NV", and the screen shows "1002" as its product number.
		waitFor(() -> "1002".equals(text(matched, R.id.productIdText)));

		ProductDetailsActivity other = open("1001", null);
		waitFor(() -> other.findViewById(R.id.lay2) != null);
		other.findViewById(R.id.lay2).performClick();
		// The second recommendation opens the red SKU "1002-RD".
		assertEquals("1002-RD", next(other).getStringExtra("productId"));
		// an empty place in the last row of recommendations opens nothing
		ProductDetailsActivity few = open("3001", null);
		waitFor(() -> few.findViewById(R.id.lay3) != null);
		few.findViewById(R.id.lay3).performClick();
		assertNull(shadowOf(few).getNextStartedActivity());

		// A product the server does not know ends in the removed-product message.
		open("9999", null);
		waitForMessage("该商品不存在或已下架");
	}

	@Test
	public void flashSaleShowsItsCountdownAndReservationsTakeAPhoneOnce() throws Exception {
		// While the red sale runs, the sale price and its countdown show and the button still adds
		// to the cart.
		ProductDetailsActivity running = open("1002", "红色");
		assertEquals("¥ 159.00", text(running, R.id.tommyPirce));
		assertEquals(View.VISIBLE, running.findViewById(R.id.p_ll_spike).getVisibility());
		assertFalse(text(running, R.id.lpbp_tv_qinggou_day).isEmpty());
		assertEquals("加入购物车", text(running, R.id.addShopCart));

		// 抢购未开始：立即预约，手机号码错、对、重复
		ProductDetailsActivity soon = open("2001", null);
		// Before the sale starts, the button offers a reservation instead.
		waitFor(() -> "立即预约".equals(text(soon, R.id.addShopCart)));
		// Each step types a phone number and waits for the message: empty, too short, a valid
		// 11-digit number, then the same number again.
		for (String[] step : new String[][] { { "", "请输入电话号码。" }, { "1380000", "手机号码格式不正确" }, { "13800000009", "预约成功！" },
				{ "13800000009", "您已预约过该商品" } }) {
			soon.findViewById(R.id.addShopCart).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.i_s_et_acount_phone)).setText(step[0]);
			dialog.findViewById(R.id.i_s_bt_ensure).performClick();
			waitForMessage(step[1]);
		}

		// 无货的走秀款：到货预约
		ProductDetailsActivity catwalk = open("2002", null);
		// An out-of-stock catwalk product shows its note and takes a reservation for arrival.
		assertEquals(View.VISIBLE, catwalk.findViewById(R.id.tv_product_note).getVisibility());
		catwalk.findViewById(R.id.addShopCart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.i_s_et_acount_phone)).setText("13800000009");
		dialog.findViewById(R.id.i_s_bt_ensure).performClick();
		waitForMessage("预约成功！");
	}

	@Test
	public void activityNoticeTakesAGuestsPhoneOrTheUsersAccountOnce() throws Exception {
		ProductDetailsActivity details = open("1001", null);
		details.findViewById(R.id.activityInformBtn).performClick();
		// A guest gets a form for the colour SKU "1001-WH", where a phone number is required.
		Intent form = next(details);
		assertEquals("1001-WH", form.getStringExtra("productId"));
		ActivityNoticeActivity notice = open(ActivityNoticeActivity.class, form);
		notice.findViewById(R.id.submit_P).performClick();
		waitForMessage("手机不能为空");
		((EditText) notice.findViewById(R.id.phone_input)).setText("13800000009");
		notice.findViewById(R.id.submit_P).performClick();
		waitForMessage("我们会在优惠的第一时间通知您");

		// A signed-in user with a phone is registered at once, with no form; a second try is
		// refused.
		LoginState.setUserid(context, "1");
		LoginState.setUserPhone(context, "13800000001");
		ProductDetailsActivity user = open("1001", null);
		user.findViewById(R.id.activityInformBtn).performClick();
		waitForMessage("我们会在优惠的第一时间通知您!");
		user.findViewById(R.id.activityInformBtn).performClick();
		waitForMessage("您已登记过该商品的活动通知");
	}

	@Test
	public void productSizeHelpShowsTheTableAndRecommendsForHeightAndWeight() throws Exception {
		ProductDetailsActivity details = open("1001", null);
		details.findViewById(R.id.sizeAideBtn).performClick();
		Intent help = next(details);
		// The size table is passed as the "sizeHelp" extra.
		assertTrue(help.getStringExtra("sizeHelp").contains("男装上衣尺码表"));
		ProDetSizeAideActivity aide = open(ProDetSizeAideActivity.class, help);
		EditText height = (EditText) aide.findViewById(R.id.height_input), weight = (EditText) aide.findViewById(R.id.weight_input);
		// Height is checked before weight; 175 with 30 matches no size, while 175 with 65 gives M.
		aide.findViewById(R.id.inquire_btn).performClick();
		waitForMessage("请输入身高!");
		height.setText("175");
		aide.findViewById(R.id.inquire_btn).performClick();
		waitForMessage("请输入体重!");
		weight.setText("30");
		aide.findViewById(R.id.inquire_btn).performClick();
		waitForMessage("抱歉，没有适合您身高体重的尺码");
		weight.setText("65");
		aide.findViewById(R.id.inquire_btn).performClick();
		waitFor(() -> "根据您的身高体重，推荐您选择 M 码".equals(shownMessage()));
	}

	@Test
	public void accountSizeHelpChecksTheFormAndShowsTheRecommendedSizes() throws Exception {
		LoginState.setUserid(context, "1");
		SizeAideActivity aide = open(SizeAideActivity.class, null);
		// The body shape must be chosen first, from a popup list, and is checked before height and
		// weight.
		aide.findViewById(R.id.lookBtn).performClick();
		waitForMessage("请选择身材体型!");
		aide.findViewById(R.id.figureBtn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView figures = (ListView) popup.getContentView().findViewById(R.id.listView_pop);
		figures.performItemClick(figures.getAdapter().getView(1, null, figures), 1, 1);
		((EditText) aide.findViewById(R.id.height_input)).setText("172");
		aide.findViewById(R.id.lookBtn).performClick();
		waitForMessage("请输入体重!");
		((EditText) aide.findViewById(R.id.weight_input)).setText("66");
		aide.findViewById(R.id.lookBtn).performClick();
		// A complete form finishes this screen and starts the recommendation, which lists one
		// size.
		waitFor(() -> aide.isFinishing());
		Intent result = next(aide);
		RecommendSizeActivity recommend = open(RecommendSizeActivity.class, result);
		assertEquals(1, ((ListView) recommend.findViewById(R.id.listView)).getCount());
	}
}
