/*
 * Checks user 1's order screens under Robolectric against the test's shop server: the list and its
 * state filter, search, details, payment-method changes, tracking, returns, exchanges and reviews.
 * Each test signs in user 1, opens screens with an orderId extra through openOrder, and waits for
 * server data before asserting. Rows are read by binding fresh views from the adapters (row,
 * packed, returnRow), so they reflect the adapter's current data. Some tests change seed orders on
 * the server, such as cancelling 100000101 or returning items of 100000105, and then read the
 * change back by opening the screen again.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melrevik.android.R;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.tools.ShoppingCarState;

/**
 * Orders of user 1 (seed: 100000101 unpaid, 102 to review, 103 in stock, 104 shipped, 105 received, 106 cancelled;
 * 20261210004 unpaid, one of six more for the invoices), their details, logistics, returns and reviews, against the shop server stand-in.
 */
public class OrdersTest extends AppTest {

	@Before
	public void signIn() {
		// A test can switch to another user afterwards, as the empty-list test does with user 3.
		LoginState.setUserid(context, "1");
	}

	private static boolean shown(Activity activity, int id) {
		// isShown is true only when the view and all its ancestors are visible and it is attached
		// to a window.
		return activity.findViewById(id).isShown();
	}

	/** Opens the screen of this order. */
	private <T extends Activity> T openOrder(Class<T> screen, String orderId) {
		return open(screen, new Intent(context, screen).putExtra("orderId", orderId));
	}

	private static int rows(ListView list) {
		// -1 while there is no adapter, so a wait for a count like 12 cannot pass before data
		// loads, and an empty list (0) differs from none.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row on each call; a row taken earlier
		// does not follow later data changes.
		return list.getAdapter().getView(i, null, list);
	}

	/** Product i of an order's only package (shipped orders list their products by package). */
	private static View packed(Activity details, int i) {
		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.groupeListView);
		// Group 0, child i: the only package of the order and its i-th product.
		return list.getExpandableListAdapter().getChildView(0, i, false, null, list);
	}

	private OrderDetailsActivity details(String orderId, String state) throws InterruptedException {
		OrderDetailsActivity details = openOrder(OrderDetailsActivity.class, orderId);
		// Waiting for the given state also means the order's data has loaded.
		waitFor(() -> state.equals(text(details, R.id.orderState)));
		return details;
	}

	@Test
	public void myOrdersListsTheUsersOrdersNewestFirstFiltersThemByStateAndOpensOne() throws Exception {
		MyOrderActivity orders = open(MyOrderActivity.class, null);
		ListView list = (ListView) orders.findViewById(R.id.listView);
		// User 1 has 12 orders, newest first, so 100000101-3021 is row 0; row 6 is the cancelled
		// one.
		waitFor(() -> rows(list) == 12);
		assertEquals("100000101-3021", text(row(list, 0), R.id.orderId));
		assertEquals("待付款", text(row(list, 0), R.id.orderStatus));
		assertEquals("¥2596.00", text(row(list, 0), R.id.orderPrice));
		assertEquals("已取消", text(row(list, 6), R.id.orderStatus));

		orders.findViewById(R.id.title_btn).performClick();
		ListView states = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView_pop);
		// title_btn opens the state popup; position 4 is the 配送中 filter, leaving 2 orders.
		states.performItemClick(null, 4, 4);
		waitFor(() -> rows(list) == 2);
		assertEquals("配送中", text(row(list, 0), R.id.orderStatus));
		assertEquals("配送中订单", text(orders, R.id.title_text));

		list.performItemClick(row(list, 0), 0, 0);
		// The list opens details for a result, so the started intent is read with
		// getNextStartedActivityForResult.
		Intent next = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("100000104-8126", next.getStringExtra("orderId"));
	}

	@Test
	public void aUserWithoutOrdersGetsTheEmptyMessage() throws Exception {
		// User 3 has no orders.
		LoginState.setUserid(context, "3");
		MyOrderActivity orders = open(MyOrderActivity.class, null);
		waitFor(() -> shown(orders, R.id.nullMsg));
		assertEquals("您还没有相关的订单", text(orders, R.id.nullMsg));
	}

	@Test
	public void orderSearchWantsANumberAndAnUnknownOneGetsTheServersAnswer() throws Exception {
		OrderSearchActivity search = open(OrderSearchActivity.class, null);
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入订单号", shownMessage());
		// The empty-number prompt is closed before the number is typed.
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		((EditText) search.findViewById(R.id.order_input)).setText("100000105-9043");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("100000105-9043", shadowOf(search).getNextStartedActivity().getStringExtra("orderId"));

		// Another user's order, or a wrong passcode, is not found.
		OrderDetailsActivity unknown = openOrder(OrderDetailsActivity.class, "100000201-4455");
		confirm("该订单不存在，请核对订单号");
		// An order that is not found shows the message and the details screen finishes.
		assertTrue(unknown.isFinishing());
		openOrder(OrderDetailsActivity.class, "100000105-1111");
		confirm("该订单不存在，请核对订单号");
	}

	@Test
	public void detailsShowProductsAddressAndTotalsAndCancellingAnUnpaidOrderCancelsIt() throws Exception {
		OrderDetailsActivity received = details("100000105-9043", "已完成");
		assertEquals("张三", text(received, R.id.receiverName));
		assertEquals("上海市上海市静安区南京西路1号", text(received, R.id.receiverAddress));
		// 1037.00 + 0.00 shipping − 50.00 = 987.00, of which 20.00 came from the wallet, leaving
		// 967.00 paid by the order's method.
		assertEquals("¥1037.00", text(received, R.id.totalPrice));
		assertEquals("¥0.00", text(received, R.id.deliveryFreight));
		assertEquals("-¥50.00", text(received, R.id.discountFee));
		assertEquals("¥987.00", text(received, R.id.totalPayablePrice));
		assertEquals("¥20.00", text(received, R.id.wallet_val));
		assertEquals("¥967.00", text(received, R.id.pay_type_val));
		assertEquals("经典牛津纺长袖衬衫", text(packed(received, 0), R.id.productName));
		received.findViewById(R.id.applyInvoiceBtn).performClick();
		assertEquals(ApplyInvoiceActivity.class.getName(),
				shadowOf(received).getNextStartedActivityForResult().intent.getComponent().getClassName());

		OrderDetailsActivity unpaid = details("100000101-3021", "待支付");
		assertTrue(shown(unpaid, R.id.payBtn));
		// An unpaid order has no packages yet, so its products are listed in proListView; row 1 is
		// the T-shirt.
		assertEquals("条纹圆领T恤", text(row((ListView) unpaid.findViewById(R.id.proListView), 1), R.id.productName));
		// Another online payment for more than 2000.00 first suggests cash on delivery (Alipay's limit).
		unpaid.findViewById(R.id.changePayMethodBtn).performClick();
		unpaid.findViewById(R.id.wechatpayBtn).performClick();
		unpaid.findViewById(R.id.confirmBtn).performClick();
		assertTrue(shownMessage().startsWith("该订单金额可能受支付宝单笔限额的影响"));
		ShadowDialog.getLatestDialog().dismiss();
		// Cancelling asks first, then confirms; the state becomes 已取消 and the button row is
		// hidden.
		unpaid.findViewById(R.id.cancelOrderBtn).performClick();
		confirm("是否要取消订单?");
		confirm("订单已取消");
		waitFor(() -> "已取消".equals(text(unpaid, R.id.orderState)));
		assertTrue(!shown(unpaid, R.id.btnLayout));
	}

	@Test
	public void anUnpaidOrderIsPaidFromItsDetailsByItsMethodAndBuyingAgainFillsTheCart() throws Exception {
		OrderDetailsActivity unpaid = details("20261210004-0004", "待支付");
		assertEquals("上海市上海市徐汇区漕溪北路88号1201室", text(unpaid, R.id.receiverAddress));
		unpaid.findViewById(R.id.payBtn).performClick();
		// Paying by the order's current method fails here, and the order stays unpaid.
		confirm("支付失败");
		unpaid.findViewById(R.id.changePayMethodBtn).performClick();
		unpaid.findViewById(R.id.creditcardBtn).performClick();
		unpaid.findViewById(R.id.confirmBtn).performClick();
		confirm("支付方式修改成功");
		Intent pay = shadowOf(unpaid).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// Switching to card starts PayActivity with the order's pay page, keyed by the number
		// without its -0004 suffix.
		assertTrue(pay.getStringExtra("payUrl").endsWith("pay/page?orderId=20261210004"));

		// cash on delivery changed to Alipay: the order awaits payment and shows the pay button
		OrderDetailsActivity cod = details("100000102-5512", "待审核");
		cod.findViewById(R.id.changePayMethodBtn).performClick();
		cod.findViewById(R.id.alipayBtn).performClick();
		cod.findViewById(R.id.confirmBtn).performClick();
		waitFor(() -> "支付方式修改成功".equals(shownMessage()));
		// The state changes on the same screen, without reopening.
		assertEquals("待支付", text(cod, R.id.orderState));
		assertTrue(shown(cod, R.id.payBtn));

		// goBuyBtn on product row 0 adds that product to the cart, which saves a quote id.
		row((ListView) unpaid.findViewById(R.id.proListView), 0).findViewById(R.id.goBuyBtn).performClick();
		confirm("加入购物车成功!");
		assertTrue(!ShoppingCarState.getQuoteId(context).isEmpty());
	}

	@Test
	public void aShippedOrderShowsItsTrackingAndConfirmingReceiptCompletesIt() throws Exception {
		OrderDetailsActivity shipped = details("100000104", "配送中");
		// Group 0's header view carries the package's courier tracking number.
		assertEquals("SF1000000104", ((TextView) ((ExpandableListView) shipped.findViewById(R.id.groupeListView))
				.getExpandableListAdapter().getGroupView(0, true, null, null).findViewById(R.id.courier_Id)).getText().toString());
		shipped.findViewById(R.id.lookIogisticsBtn).performClick();
		Intent track = shadowOf(shipped).getNextStartedActivity();
		LogisticsQueryActivity logistics = open(LogisticsQueryActivity.class, track);
		ListView steps = (ListView) logistics.findViewById(R.id.listView);
		// Three tracking steps load; the last one is the delivery.
		waitFor(() -> rows(steps) == 3);
		assertEquals("顺丰速运", text(logistics, R.id.logisticsName));
		assertEquals("派送中，派件员：李师傅 13900000000", text(row(steps, 2), R.id.scan));

		// Confirming receipt turns the order to 已完成 and shows the return button and the rating
		// button on its products.
		shipped.findViewById(R.id.affirmBtn).performClick();
		confirm("已确认收货");
		waitFor(() -> "已完成".equals(text(shipped, R.id.orderState)));
		assertTrue(shown(shipped, R.id.returnGoodsBtn));
		assertEquals(View.VISIBLE, packed(shipped, 1).findViewById(R.id.ratingBtn).getVisibility());

		// The in-stock order 100000103 has no tracking yet.
		LogisticsQueryActivity none = openOrder(LogisticsQueryActivity.class, "100000103");
		waitFor(() -> shown(none, R.id.msg));
		assertEquals("暂无物流跟踪信息", text(none, R.id.msg));
	}

	/** The return form's row i of its only package, bound afresh. */
	private static View returnRow(OrderReturnGoodsActivity form, int i) {
		ExpandableListView list = (ExpandableListView) form.findViewById(R.id.groupeListView);
		return list.getExpandableListAdapter().getChildView(0, i, false, null, list);
	}

	/** Opens the row's reason (or quantity) options and picks option n. */
	private static void pick(OrderReturnGoodsActivity form, int row, int button, int n) {
		// Each call binds its row afresh, so the click goes to a new view; the options then show
		// in the form's changeListView.
		returnRow(form, row).findViewById(button).performClick();
		((ListView) form.findViewById(R.id.changeListView)).performItemClick(null, n, n);
	}

	@Test
	public void aReturnNeedsAProductAReasonAndARefundCardThenTheOrderShowsIt() throws Exception {
		OrderReturnGoodsActivity form = openOrder(OrderReturnGoodsActivity.class, "100000105-9043");
		waitFor(() -> shown(form, R.id.submit_order));
		form.findViewById(R.id.submit_order).performClick();
		assertEquals("请选择退换货商品！", shownMessage());

		// Selecting T-shirt row 1 for return still needs a reason before submitting.
		returnRow(form, 1).findViewById(R.id.btn_return_goods).performClick();
		form.findViewById(R.id.submit_order).performClick();
		assertEquals("请选择退换货商品原因！", shownMessage());
		pick(form, 1, R.id.btn_return_reason, 1);
		assertEquals("质量问题", text(returnRow(form, 1), R.id.btn_return_reason));
		pick(form, 1, R.id.btn_choose_num, 0);
		// Quantity option 0 shows 2 for this row.
		assertEquals("2", text(returnRow(form, 1), R.id.btn_choose_num));
		form.findViewById(R.id.submit_order).performClick();
		// Submitting with product, reason and quantity still needs a refund card.
		confirm("请选择退款银行卡");

		returnRow(form, 1).findViewById(R.id.tv_bank).performClick();
		Intent card = shadowOf(form).getNextStartedActivityForResult().intent;
		OrderReturnBankActivity bank = open(OrderReturnBankActivity.class, card);
		bank.findViewById(R.id.submit_bank).performClick();
		assertEquals("银行地址不能为空！", shownMessage());
		((EditText) bank.findViewById(R.id.bank_address)).setText("上海静安支行");
		((EditText) bank.findViewById(R.id.bank_name)).setText("招商银行");
		((EditText) bank.findViewById(R.id.card_no)).setText("6225000011112222");
		((EditText) bank.findViewById(R.id.card_name)).setText("张三");
		bank.findViewById(R.id.submit_bank).performClick();
		// Robolectric does not pass results between activities itself, so the bank screen's result
		// intent is handed to the form by hand.
		shadowOf(form).receiveResult(card, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
		assertEquals("招商银行", text(returnRow(form, 1), R.id.tv_bank));

		form.findViewById(R.id.submit_order).performClick();
		confirm("退换货申请已提交，我们会尽快处理");
		assertTrue(form.isFinishing());
		assertEquals(7, shadowOf(form).getResultCode());

		// Both T-shirts went back; the shirt is left to return, and the order says it has a return.
		OrderDetailsActivity details = details("100000105-9043", "已完成");
		assertTrue(shown(details, R.id.returnGoodslabel));
		OrderReturnGoodsActivity again = openOrder(OrderReturnGoodsActivity.class, "100000105-9043");
		waitFor(() -> shown(again, R.id.submit_order));
		// Only the shirt is left to return in the package.
		assertEquals(1, ((ExpandableListView) again.findViewById(R.id.groupeListView)).getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void anExchangeNeedsASizeInStockAndPutsTheOrderInExchange() throws Exception {
		OrderReturnGoodsActivity form = openOrder(OrderReturnGoodsActivity.class, "100000105-9043");
		waitFor(() -> shown(form, R.id.submit_order));
		// An exchange of the shirt in row 0 also needs a size chosen.
		returnRow(form, 0).findViewById(R.id.btn_exchange_goods).performClick();
		pick(form, 0, R.id.btn_return_reason, 0);
		form.findViewById(R.id.submit_order).performClick();
		confirm("请选择换货的尺码");

		View shirt = returnRow(form, 0);
		android.widget.GridView sizes = (android.widget.GridView) shirt.findViewById(R.id.sizeGridView);
		// Two sizes are in stock; the second one is picked.
		assertEquals(2, sizes.getAdapter().getCount());
		sizes.performItemClick(null, 1, 1);
		form.findViewById(R.id.submit_order).performClick();
		confirm("退换货申请已提交，我们会尽快处理");
		// After the exchange is submitted, the order's state becomes 换货中.
		details("100000105-9043", "换货中");
	}

	@Test
	public void reviewsListThePendingProductsAndAReviewWithTextMovesOneToReviewed() throws Exception {
		MyCommontActivity reviews = open(MyCommontActivity.class, null);
		ListView pending = (ListView) reviews.findViewById(R.id.noCommont);
		// Five products wait for a review, the shirt first.
		waitFor(() -> rows(pending) == 5);
		assertEquals("经典牛津纺长袖衬衫", text(row(pending, 0), R.id.title_p));

		row(pending, 0).findViewById(R.id.btn_p).performClick();
		Intent write = shadowOf(reviews).getNextStartedActivityForResult().intent;
		AddReviewActivity review = open(AddReviewActivity.class, write);
		review.findViewById(R.id.submit_btn).performClick();
		assertEquals("评论内容不能为空", shownMessage());
		((EditText) review.findViewById(R.id.review_input)).setText("面料很舒服");
		review.findViewById(R.id.quality_btn).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView_pop)).performItemClick(null, 1, 1);
		review.findViewById(R.id.submit_btn).performClick();
		waitFor(review::isFinishing);
		assertEquals("评论成功，谢谢您的评价", ShadowToast.getTextOfLatestToast());

		// Handing the review's result code back makes the list reload; the reviewed tab then has
		// one entry.
		shadowOf(reviews).receiveResult(write, shadowOf(review).getResultCode(), null);
		ListView done = (ListView) reviews.findViewById(R.id.alredyCommont);
		waitFor(() -> rows(done) == 1);
		assertEquals("好", text(row(done, 0), R.id.quality_al));
		assertEquals("面料很舒服", text(row(done, 0), R.id.review_content));
		reviews.findViewById(R.id.alredyCommont_btn).performClick();
		// Back on the pending tab the reviewed shirt is gone, leaving 4 with the T-shirt first.
		waitFor(() -> rows(pending) == 4);
		assertEquals("条纹圆领T恤", text(row(pending, 0), R.id.title_p));
	}
}
