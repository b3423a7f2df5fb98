/*
 * Drives checkout and order payment under Robolectric against the test's shop server, starting by
 * default from user 1's quote 5001 and default address 301. The helpers chain the screens.
 * checkout opens SettlementCentreActivity and waits for its body. submit turns the wallet off,
 * submits, and opens the MakeOrderSuccessActivity the checkout started. reopen opens that order
 * again with the same intent to show the server's current state. post sends forms straight to the
 * server, to change the cart or coupon first or to check afterwards what a finished order still
 * allows. Payment outcomes are switched by PayTask.setPaid and server.cardPaid.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alipay.sdk.app.PayTask;
import com.melrevik.android.R;
import com.melrevik.android.bean.AddressListBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.tools.ShoppingCarState;

/** Checkout, the order made from the cart, changing its payment method, cancelling and paying it, against the shop server stand-in. */
public class CheckoutTest extends AppTest {

	@After
	public void unpaid() {
		// Reset after each test so a paid answer set by one test does not carry into the next.
		PayTask.setPaid(false);
	}

	/** Clicks button (DialogInterface.BUTTON_*) of the dialog that shows this message. */
	private static void answer(String message, int button) throws InterruptedException {
		// Dialogs appear after server replies, so the message is waited for rather than checked at
		// once.
		waitFor(() -> message.equals(shownMessage()));
		shownDialog().getButton(button).performClick();
		// Idling the main looper runs what the click posted, such as a request or the next dialog,
		// before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A form POST to the shop server, as a browser or the bank's page would send it. */
	private String post(String url, String form) throws Exception {
		// Relative paths like "cartInfo/index" get server.url() in front; full URLs, such as the
		// card page the WebView loaded, are used as given.
		HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : server.url() + url).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST carrying the form as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// A non-2xx reply makes getInputStream throw, failing the test, instead of returning
			// an error page.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** User 1 signed in (quote 5001: a shirt 559.00 and two T-shirts 239.00 in 满300减50), at checkout with the default address 301. */
	private SettlementCentreActivity checkout() throws InterruptedException {
		SettlementCentreActivity page = checkoutPage();
		// body_layout turns visible once the checkout data has loaded; the empty-cart test shows
		// it stays GONE otherwise.
		waitFor(() -> page.findViewById(R.id.body_layout).getVisibility() == View.VISIBLE);
		return page;
	}

	private SettlementCentreActivity checkoutPage() {
		LoginState.setUserid(context, "1");
		ShoppingCarState.saveQuoteId(context, "5001");
		AddressListBean.Address address = new AddressListBean.Address();
		address.setAddressId("301");
		address.setReceiverName("李雷");
		address.setMobile("13800000001");
		address.setProvince("上海市");
		address.setCity("上海市");
		address.setArea("徐汇区");
		address.setAddress("漕溪北路88号1201室");
		// A signed-in checkout gets the address as one defaultAddress extra; the guest test passes
		// each field as its own extra instead.
		Intent intent = new Intent(context, SettlementCentreActivity.class).putExtra("defaultAddress", address);
		return open(SettlementCentreActivity.class, intent);
	}

	/** 提交订单 without the wallet, then the order-made page that the checkout opens. */
	private MakeOrderSuccessActivity submit(SettlementCentreActivity page) throws InterruptedException {
		// The wallet is on by default (the wallet test reaches the password dialog without this
		// click), so this click turns it off.
		click(page, R.id.wallet_pay_ll);
		click(page, R.id.submit_order);
		// Robolectric records the started activity without starting it, so the intent is taken and
		// opened by hand.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent made = shadowOf(page).getNextStartedActivity();
		MakeOrderSuccessActivity order = open(MakeOrderSuccessActivity.class, made);
		waitFor(() -> order.findViewById(R.id.all_lay).getVisibility() == View.VISIBLE);
		return order;
	}

	private MakeOrderSuccessActivity reopen(MakeOrderSuccessActivity order) throws InterruptedException {
		// Opening the same intent again shows the order as the server has it now.
		MakeOrderSuccessActivity again = open(MakeOrderSuccessActivity.class, order.getIntent());
		waitFor(() -> again.findViewById(R.id.all_lay).getVisibility() == View.VISIBLE);
		return again;
	}

	/** Changes the order's payment method on its page; confirms the 立即支付 prompt when given. */
	private static void changeMethod(MakeOrderSuccessActivity order, int button, boolean payNow) throws InterruptedException {
		click(order, R.id.changePayMethod_btn);
		click(order, button);
		click(order, R.id.confirmBtn);
		// payNow picks the positive button on the prompt that follows the change, which starts
		// payment right away.
		answer("支付方式修改成功", payNow ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void checkoutShowsTheCartsTotalsAndSubmittingMakesTheOrderAndEmptiesTheCart() throws Exception {
		SettlementCentreActivity page = checkout();
		// Two product rows: 559.00 + 2 × 239.00 = 1037.00, minus 50.00 from 满300减50 gives 987.00
		// with free shipping.
		assertEquals(2, ((ListView) page.findViewById(R.id.order_product_list)).getAdapter().getCount());
		assertEquals("¥1037.00", text(page, R.id.subtotal_text));
		assertEquals("-¥50.00", text(page, R.id.discountTotal_text));
		assertEquals("¥0.00", text(page, R.id.shippingAmount_text));
		assertEquals("订单总额   ¥987.00", text(page, R.id.total_price_text));
		assertEquals("(余额:\u00a0¥55.50)", text(page, R.id.balance_text));
		assertEquals("普通快递", text(page, R.id.shippingMethod_text));

		MakeOrderSuccessActivity order = submit(page);
		assertEquals("987.00元", text(order, R.id.orderMoney));
		assertEquals("待审核", text(order, R.id.productstate));
		// Submitting without the wallet gives a cash-on-delivery order waiting for review.
		assertEquals("货到付款", text(order, R.id.productapily));
		assertEquals("¥987", text(order, R.id.orderTotal));
		assertEquals("李雷", text(order, R.id.personname));
		assertEquals(2, ((ListView) order.findViewById(R.id.productList)).getAdapter().getCount());
		// Once the order is made, the server's cart answer for quote 5001 has no cart data left.
		assertFalse(post("cartInfo/index", "quoteId=5001&userId=1").contains("cartInfo"));
	}

	@Test
	public void theCartsCouponComesOffTheCheckoutsTotalAndTheOrdersDiscount() throws Exception {
		// Raising the shirt to two gives 2 × 559.00 + 2 × 239.00 = 1596.00, and with coupon cp1
		// the discount becomes 100.00, so 1496.00.
		post("cartMod/index", "quoteId=5001&userId=1&oldSku=1001-WH-M&productSku=1001-WH-M&productNum=2");
		assertTrue(post("updateCoupon/index", "quoteId=5001&userId=1&couponCode=cp1").contains("使用成功"));
		SettlementCentreActivity page = checkout();
		assertEquals("¥1596.00", text(page, R.id.subtotal_text));
		assertEquals("-¥100.00", text(page, R.id.discountTotal_text));
		assertEquals("订单总额   ¥1496.00", text(page, R.id.total_price_text));
		// The order page shows the discount without decimals.
		assertEquals("-¥100", text(submit(page), R.id.discount));
	}

	@Test
	public void theSecondShippingMethodCostsItsFeeAndAnEmptyCartCannotBeSettled() throws Exception {
		SettlementCentreActivity page = checkout();
		ViewGroup methods = (ViewGroup) page.findViewById(R.id.fedex_val_layout);
		assertEquals(2, methods.getChildCount());
		// The second shipping row is 顺丰速运; its 25.00 fee makes 987.00 + 25.00 = 1012.00.
		methods.getChildAt(1).findViewById(R.id.work_time_icon_layout).performClick();
		click(page, R.id.alipay_pay_ll);
		// The total changes only after the server recomputes it, hence the wait.
		waitFor(() -> "订单总额   ¥1012.00".equals(text(page, R.id.total_price_text)));
		assertEquals("顺丰速运", text(page, R.id.shippingMethod_text));
		assertEquals("¥25.00", text(page, R.id.shippingAmount_text));

		submit(page);
		// After submitting, quote 5001 is empty, so a new checkout shows the message and keeps its
		// body hidden.
		SettlementCentreActivity empty = checkoutPage();
		waitFor(() -> "购物车中没有商品".equals(shownMessage()));
		assertEquals(View.GONE, empty.findViewById(R.id.body_layout).getVisibility());
	}

	@Test
	public void payingWithTheWalletAsksForItsPasswordFirst() throws Exception {
		SettlementCentreActivity page = checkout();
		// With the wallet left on, submitting asks for the pay password; confirming with none
		// typed only toasts and keeps the dialog open.
		click(page, R.id.submit_order);
		Dialog verify = ShadowDialog.getLatestDialog();
		verify.findViewById(R.id.confirmBtn).performClick();
		assertEquals("请输入支付密码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(verify.isShowing());
	}

	@Test
	public void alipayAnswersUnpaidUntilTheTestMakesItPaidThenTheOrderIsPaid() throws Exception {
		MakeOrderSuccessActivity order = submit(checkout());
		changeMethod(order, R.id.alipayBtn, true);
		// PayTask answers unpaid here, so the first attempt fails and the order stays 待支付.
		answer("支付失败", DialogInterface.BUTTON_POSITIVE);
		assertEquals("待支付", text(reopen(order), R.id.productstate));

		PayTask.setPaid(true);
		// After setPaid(true) the same button pays, and the reopened order moves to 备货中.
		click(order, R.id.nowApily_btn);
		waitFor(() -> "支付成功".equals(shownMessage()));
		assertEquals("备货中", text(reopen(order), R.id.productstate));
	}

	@Test
	public void theSeedsUnpaidOrderIsPaidFromItsDetailsThroughAlipay() throws Exception {
		LoginState.setUserid(context, "1");
		Intent intent = new Intent(context, OrderDetailsActivity.class).putExtra("orderId", "100000101-3021");
		OrderDetailsActivity details = open(OrderDetailsActivity.class, intent);
		waitFor(() -> "待支付".equals(text(details, R.id.orderState)));
		click(details, R.id.payBtn);
		answer("支付失败", DialogInterface.BUTTON_POSITIVE);

		PayTask.setPaid(true);
		click(details, R.id.payBtn);
		answer("支付成功", DialogInterface.BUTTON_POSITIVE);
		OrderDetailsActivity again = open(OrderDetailsActivity.class, intent);
		waitFor(() -> "备货中".equals(text(again, R.id.orderState)));
	}

	@Test
	public void cardPaymentOpensTheOrdersPageAndOnlyAPaidConfirmationPaysIt() throws Exception {
		MakeOrderSuccessActivity order = submit(checkout());
		changeMethod(order, R.id.creditcardBtn, true);
		Intent pay = shadowOf(order).getNextStartedActivity();
		PayActivity card = open(PayActivity.class, pay);
		// The card method starts PayActivity, whose WebView loads the order's pay page; posting to
		// that URL shows the amount due, 987.00.
		String url = shadowOf((WebView) card.findViewById(R.id.pay)).getLastLoadedUrl();
		assertTrue(post(url, "").contains("待付金额：¥987.00"));
		// Leaving the card page without paying opens the result page, which still shows 待支付.
		click(card, R.id.left_btn);
		PaySuccessActivity result = open(PaySuccessActivity.class, shadowOf(card).getNextStartedActivity());
		waitFor(() -> "待支付".equals(text(result, R.id.productstate)));
		assertEquals("信用卡支付", text(result, R.id.productapily));

		// Only with cardPaid set does the confirmation post succeed and the order move to 备货中.
		server.cardPaid = true;
		assertTrue(post(url, "card=6222000000000000&confirm=1").contains("付款成功"));
		PaySuccessActivity paid = open(PaySuccessActivity.class, result.getIntent());
		waitFor(() -> "备货中".equals(text(paid, R.id.productstate)));
	}

	@Test
	public void wechatPayIsNeverAnsweredAndACancelledOrderCannotBeChangedOrPaid() throws Exception {
		MakeOrderSuccessActivity order = submit(checkout());
		changeMethod(order, R.id.wechatpayBtn, true);
		// Runs main-thread tasks due within one second; no WeChat answer comes, so the order stays
		// unpaid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// paying again waits on the one receiver of WeChat's answer
		click(order, R.id.nowApily_btn);
		assertEquals(1, shadowOf((Application) context).getRegisteredReceivers().stream()
				.filter(r -> r.getIntentFilter().hasAction("payresult")).count());
		assertEquals("待支付", text(reopen(order), R.id.productstate));

		click(order, R.id.orderCancle_btn);
		answer("是否要取消订单?", DialogInterface.BUTTON_POSITIVE);
		answer("取消订单成功", DialogInterface.BUTTON_POSITIVE);
		MakeOrderSuccessActivity cancelled = reopen(order);
		assertEquals("已取消", text(cancelled, R.id.productstate));
		assertEquals(View.GONE, cancelled.findViewById(R.id.orderCancle_btn).getVisibility());
		String id = order.getIntent().getStringExtra("orderId");
		// Once cancelled, the server refuses both a method change and an Alipay signature for the
		// order.
		assertTrue(post("changePayMethod/index", "userId=1&orderId=" + id + "&type=setCod&method=").contains("该订单不能修改支付方式"));
		assertTrue(post("alipaysign/index", "orderId=" + id).contains("该订单不能用支付宝付款"));
	}

	@Test
	public void aGuestChecksOutWithTheAddressTypedInOnlyWithoutSoldOutProductsAndHasNoWalletAndCannotCancel() throws Exception {
		ShoppingCarState.saveQuoteId(context, "5002");
		// The test sets no user id, so the receiver comes as separate extras instead of a
		// defaultAddress.
		Intent intent = new Intent(context, SettlementCentreActivity.class).putExtra("receiverName", "李女士").putExtra("provinceId", "330000")
				.putExtra("provinceName", "浙江").putExtra("cityId", "330100").putExtra("cityName", "杭州市").putExtra("areaId", "330106")
				.putExtra("areaName", "西湖区").putExtra("address", "文三路1号").putExtra("zipCode", "310012").putExtra("mobile", "13700000003")
				.putExtra("phone", "").putExtra("email", "");
		open(SettlementCentreActivity.class, intent);
		// The first open is refused while quote 5002 holds a sold-out SKU; deleting 2002-OT-S
		// through the server lets the second open load.
		waitFor(() -> "购物车中有已售罄的商品，请先删除后再选择换购商品".equals(shownMessage()));
		post("cartDel/index", "quoteId=5002&productSku=2002-OT-S");
		SettlementCentreActivity page = open(SettlementCentreActivity.class, intent);
		waitFor(() -> page.findViewById(R.id.body_layout).getVisibility() == View.VISIBLE);
		// This checkout has no wallet row.
		assertEquals(View.GONE, page.findViewById(R.id.wallet_pay_ll).getVisibility());

		MakeOrderSuccessActivity order = submit(page);
		assertEquals("待审核", text(order, R.id.productstate));
		// The order's address joins city and street: 杭州市 + 文三路1号.
		assertEquals("杭州市文三路1号", text(order, R.id.productadress));
		assertEquals(View.GONE, order.findViewById(R.id.orderCancle_btn).getVisibility());
	}

	@Test
	public void aSignedInUserWithoutAnAddressGoesFromTheCartThroughTheNewAddressToAnOrder() throws Exception {
		LoginState.setUserid(context, "15");
		// User 15's cart gets one product through the server before the cart page opens.
		post("cartAdd/index", "userId=15&productSku=3002-NV-均码&productNum=1");
		NewShoppingCarActivity cart = open(NewShoppingCarActivity.class, null);
		waitFor(() -> ((ListView) cart.findViewById(R.id.product_list)).getCount() == 1);
		click(cart, R.id.go_settle_btn);
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		// With no address on file, settling sends the user to NewAddressActivity first.
		Intent address = next(cart);
		assertEquals(2, address.getIntExtra("pageType", 0));
		NewAddressActivity add = open(NewAddressActivity.class, address);
		type(add, R.id.receiverNameEdit, "赵敏");
		type(add, R.id.mobileEdit, "13655551234");
		click(add, R.id.addressBtn);
		// The region dialog opened by addressBtn is confirmed through its rightBtn.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		type(add, R.id.addressEdit, "文一西路88号");
		type(add, R.id.zipCodeEdit, "310012");
		click(add, R.id.sumbitBtn);
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);

		// Saving the address leads on to checkout, which uses it as the receiver.
		SettlementCentreActivity page = open(SettlementCentreActivity.class, next(add));
		waitFor(() -> page.findViewById(R.id.body_layout).getVisibility() == View.VISIBLE);
		assertEquals("赵敏", text(page, R.id.shippingname_text));
		MakeOrderSuccessActivity order = submit(page);
		assertTrue(text(order, R.id.productadress).endsWith("文一西路88号"));
	}

	@Test
	public void aGuestSigningInBeforeCheckoutMustFillBothFields() throws Exception {
		SettlementLoginActivity login = open(SettlementLoginActivity.class, null);
		click(login, R.id.login_btn);
		// Each empty field is refused in turn, name first; the first dialog is dismissed so the
		// second message can be read.
		assertEquals("用户名不能为空", shownMessage());
		shownDialog().dismiss();
		((EditText) login.findViewById(R.id.name_input)).setText("13800000001");
		click(login, R.id.login_btn);
		assertEquals("密码不能为空", shownMessage());
	}
}
