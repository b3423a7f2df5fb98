/*
 * Tests the shopping cart screen and the pages it opens, including quantity changes, coupons,
 * gifts, exchange items, settling and promotion notices, against the shop server set up by
 * AppTest. Cart rows are built straight from the list's adapter, so their buttons act on the cart.
 * Child screens are opened from the intents the cart queued, and their results are fed back with
 * receiveResult. User 1's cart holds one shirt at 559.00 and two T-shirts at 239.00, while a guest
 * cart uses quote 5002, saved before the screen opens.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melrevik.android.R;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.tools.ShoppingCarState;

/** The cart, its products, coupons, gifts, exchange items and promotion notices, against the shop server stand-in. */
public class CartTest extends AppTest {

	/** Row i of the cart's product list, as its adapter binds it (its buttons report to the cart). */
	private static View row(NewShoppingCarActivity cart, int i) {
		ListView list = (ListView) cart.findViewById(R.id.product_list);
		// A null convertView makes the adapter build a new row on each call, so a row fetched
		// before a change does not show it; tests fetch the row again.
		return list.getAdapter().getView(i, null, list);
	}

	private static int rows(NewShoppingCarActivity cart) {
		ListView list = (ListView) cart.findViewById(R.id.product_list);
		// Gives -1 until the adapter is set, so a wait for a row count can't pass before the first
		// load.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The signed-in user 1's cart (quote 5001: a shirt 559.00 and two T-shirts 239.00 in 满300减50). */
	private NewShoppingCarActivity userCart() throws InterruptedException {
		// Signing in before the screen opens makes the cart load this user's quote.
		LoginState.setUserid(context, "1");
		NewShoppingCarActivity cart = open(NewShoppingCarActivity.class, null);
		waitFor(() -> rows(cart) == 2);
		return cart;
	}

	private static String total(NewShoppingCarActivity cart) {
		return text(cart, R.id.price_count_text);
	}

	@Test
	public void cartShowsTheProductsAndTotalsChangesAQuantityAndRemovesAProduct() throws Exception {
		NewShoppingCarActivity cart = userCart();
		assertEquals("5001", ShoppingCarState.getQuoteId(context));
		assertEquals("经典牛津纺长袖衬衫", text(row(cart, 0), R.id.product_name));
		assertEquals("白色", text(row(cart, 0), R.id.color_text));
		assertEquals("x2", text(row(cart, 1), R.id.quantity_text));
		// 559.00 + 2 × 239.00 = 1037.00, less the 50.00 of 满300减50, gives 987.00; the product
		// count 3 is one shirt plus two T-shirts.
		assertEquals("¥987.00", total(cart));
		assertEquals(3, ShoppingCarState.readProductNum(context));
		assertEquals("您已满足「满500元加39元换购」，可加价换购商品", text(cart, R.id.topText));

		// Plus on the shirt gives 2 × 559.00 + 478.00 − 50.00 = 1546.00, and the badge shows 4.
		row(cart, 0).findViewById(R.id.add_btn).performClick();
		waitFor(() -> "¥1546.00".equals(total(cart)));
		assertEquals("4", text(cart, R.id.num_tv));

		// Removing the T-shirt row leaves 2 × 559.00 = 1118.00 with nothing taken off, so the
		// 50.00 came only with the T-shirts.
		row(cart, 1).findViewById(R.id.delete_btn).performClick();
		confirm("是否删除商品?");
		waitFor(() -> rows(cart) == 1);
		assertEquals("¥1118.00", total(cart));
		assertEquals(2, ShoppingCarState.readProductNum(context));
	}

	@Test
	public void quantitiesStayWithinOneTheStockAndTheCodesLimitOfEight() throws Exception {
		NewShoppingCarActivity cart = userCart();
		// Minus at quantity 1 is refused with a message, and no request is sent.
		row(cart, 0).findViewById(R.id.minus_btn).performClick();
		assertEquals("数量必须大于0", shownMessage());

		// number_text opens a quantity dialog: 9 is refused on the spot by the limit message,
		// while 7 goes to the server, which refuses it because only 5 are in stock, so the total
		// stays 987.00.
		row(cart, 0).findViewById(R.id.number_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.i_s_et_product_pronum)).setText("9");
		dialog.findViewById(R.id.i_s_bt_queding).performClick();
		assertEquals("购买超过十件请联系客服人员。", shownMessage());
		((EditText) dialog.findViewById(R.id.i_s_et_product_pronum)).setText("7");
		dialog.findViewById(R.id.i_s_bt_queding).performClick();
		// the white shirt in M has 5 in stock
		waitFor(() -> "库存仅剩5件".equals(shownMessage()));
		assertEquals("¥987.00", total(cart));

		// a cleared field counts as none: plus makes it 1, and cancel closes the dialog
		row(cart, 0).findViewById(R.id.number_text).performClick();
		Dialog cleared = ShadowDialog.getLatestDialog();
		EditText field = (EditText) cleared.findViewById(R.id.i_s_et_product_pronum);
		field.setText("");
		// An emptied field counts as 0, so plus makes it 1; cancel with an empty field still
		// closes without a message.
		cleared.findViewById(R.id.i_s_iv_pronum_jia).performClick();
		assertEquals("1", field.getText().toString());
		field.setText("");
		cleared.findViewById(R.id.i_s_bt_quxiao).performClick();
		assertFalse(cleared.isShowing());
	}

	@Test
	public void aCartProductsQuantityIsChangedOnItsOwnPage() throws Exception {
		NewShoppingCarActivity cart = userCart();
		// edit_btn starts the detail page for a result; lowering the T-shirts from 2 to 1 and
		// confirming ends it with result code 500.
		row(cart, 1).findViewById(R.id.edit_btn).performClick();
		Intent edit = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(ShoppingCarProductDetailActivity.class.getName(), edit.getComponent().getClassName());

		ShoppingCarProductDetailActivity detail = open(ShoppingCarProductDetailActivity.class, edit);
		detail.findViewById(R.id.decreaseBtn).performClick();
		detail.findViewById(R.id.submit).performClick();
		confirm("修改成功!");
		assertEquals(500, shadowOf(detail).getResultCode());
		shadowOf(cart).receiveResult(edit, 500, null);
		// 559.00 + 239.00 = 798.00 with nothing off, since one T-shirt at 239.00 stays below the
		// 300.00 of the promotion.
		waitFor(() -> "¥798.00".equals(total(cart)));
		assertEquals("x1", text(row(cart, 1), R.id.quantity_text));
	}

	@Test
	public void aCouponIsRefusedBelowItsThresholdThenAppliedAndDroppedOrCancelled() throws Exception {
		NewShoppingCarActivity cart = userCart();
		cart.findViewById(R.id.useCouponBtn).performClick();
		Intent pick = shadowOf(cart).getNextStartedActivityForResult().intent;
		UseCouponActivity use = open(UseCouponActivity.class, pick);
		EditText code = (EditText) use.findViewById(R.id.coupon_num_edit);
		use.findViewById(R.id.confirm_use_btn).performClick();
		// An empty code is answered with a toast, not a dialog; the unknown, used and
		// below-threshold codes are refused by the server in dialogs.
		assertEquals("请输入优惠券编号。", ShadowToast.getTextOfLatestToast());
		code.setText("cp9");
		use.findViewById(R.id.confirm_use_btn).performClick();
		confirm("优惠券cp9不存在");
		code.setText("cp2");
		use.findViewById(R.id.confirm_use_btn).performClick();
		confirm("该优惠券已使用");
		code.setText("cp1");
		use.findViewById(R.id.confirm_use_btn).performClick();
		confirm("购物满1000元才能使用该优惠券");

		// Adding a shirt lifts the total from 987.00 to 1546.00, past the 1000.00 threshold, so
		// the same coupon page retries, shows the return-policy notice and ends with result code
		// 600.
		row(cart, 0).findViewById(R.id.add_btn).performClick();
		waitFor(() -> "¥1546.00".equals(total(cart)));
		use.findViewById(R.id.confirm_use_btn).performClick();
		confirm("使用了本优惠券的订单，仅提供换货服务，不可退货");
		assertEquals(600, shadowOf(use).getResultCode());
		shadowOf(cart).receiveResult(pick, 600, shadowOf(use).getResultIntent());
		// Fed back to the cart, the 50.00 coupon gives 1546.00 − 50.00 = 1496.00.
		assertEquals("¥1496.00", total(cart));
		assertEquals("优惠券:  cp1   50元", text(cart, R.id.coupon_text));

		// below the threshold again the coupon drops off; applied again, 取消使用 cancels it
		row(cart, 0).findViewById(R.id.minus_btn).performClick();
		// Back at 987.00, below 1000.00, the coupon drops off and useCouponBtn shows again;
		// delcouponeBtn later cancels the reapplied coupon, bringing the total back to 1546.00.
		waitFor(() -> "¥987.00".equals(total(cart)));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.useCouponBtn).getVisibility());
		row(cart, 0).findViewById(R.id.add_btn).performClick();
		waitFor(() -> "¥1546.00".equals(total(cart)));
		use.findViewById(R.id.confirm_use_btn).performClick();
		confirm("使用了本优惠券的订单，仅提供换货服务，不可退货");
		shadowOf(cart).receiveResult(pick, 600, shadowOf(use).getResultIntent());
		cart.findViewById(R.id.delcouponeBtn).performClick();
		waitFor(() -> "¥1546.00".equals(total(cart)));
		assertEquals(View.GONE, cart.findViewById(R.id.coupon_text).getVisibility());
	}

	@Test
	public void textGiftsAreChosenAndRemovedAndLapseBelowTheirThreshold() throws Exception {
		NewShoppingCarActivity cart = userCart();
		ListView texts = (ListView) cart.findViewById(R.id.textGiftList);
		ListView products = (ListView) cart.findViewById(R.id.productGiftList);
		// At 987.00 two text gifts and one product gift are offered; choosing the second moves it
		// from the offer list into the chosen list.
		assertEquals(2, texts.getAdapter().getCount());
		assertEquals(1, products.getAdapter().getCount());
		texts.getAdapter().getView(1, null, texts).findViewById(R.id.addshopcar_btn).performClick();
		ViewGroup chosen = (ViewGroup) cart.findViewById(R.id.text_gift_list);
		waitFor(() -> chosen.getChildCount() == 2);
		assertEquals("定制雨伞", text(chosen.getChildAt(1), R.id.product_name));
		assertEquals(1, ((ListView) cart.findViewById(R.id.textGiftList)).getAdapter().getCount());

		// 定制雨伞 needs 800.00 of goods: removing the shirt (559.00) takes it off again
		row(cart, 0).findViewById(R.id.delete_btn).performClick();
		confirm("是否删除商品?");
		waitFor(() -> rows(cart) == 1);
		assertEquals(View.GONE, chosen.getVisibility());
		ListView left = (ListView) cart.findViewById(R.id.textGiftList);
		assertEquals("[赠]品牌帆布袋", text(left.getAdapter().getView(0, null, left), R.id.product_name));
		left.getAdapter().getView(0, null, left).findViewById(R.id.addshopcar_btn).performClick();
		waitFor(() -> chosen.getChildCount() == 2);
		chosen.getChildAt(1).findViewById(R.id.delete_btn).performClick();
		waitFor(() -> chosen.getVisibility() == View.GONE);
	}

	@Test
	public void exchangeListGroupsTheRulesAndTellsWhichTheCartReaches() throws Exception {
		NewShoppingCarActivity cart = userCart();
		// topTextBtn starts the exchange list without asking for a result; the list loads its
		// groups itself, hence the wait for an adapter.
		cart.findViewById(R.id.topTextBtn).performClick();
		Intent list = shadowOf(cart).getNextStartedActivity();
		GiftProductListActivity gifts = open(GiftProductListActivity.class, list);
		ExpandableListView groups = (ExpandableListView) gifts.findViewById(R.id.expandableListView);
		waitFor(() -> groups.getExpandableListAdapter() != null);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		// 满500元: reached, red and light blue in stock; 满2000元: not reached, the prompt shows instead
		assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
		// A reached group offers an add button on each child, while an unreached one hides it and
		// shows the prompt layout instead.
		View reached = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		assertEquals(View.VISIBLE, reached.findViewById(R.id.addShaoCarBtn).getVisibility());
		assertEquals("¥39.00", text(reached, R.id.product_price));
		View unmet = groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups);
		assertEquals(View.GONE, unmet.findViewById(R.id.addShaoCarBtn).getVisibility());
		assertEquals(View.VISIBLE, unmet.findViewById(R.id.topLayout).getVisibility());
		reached.findViewById(R.id.addShaoCarBtn).performClick();
		// Adding starts the detail page for a result, carrying the product id of the chosen child.
		Intent detail = shadowOf(gifts).getNextStartedActivityForResult().intent;
		assertEquals(GiftProDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002-RD", detail.getStringExtra("productId"));
	}

	@Test
	public void aGuestsExchangeItemAndSoldOutProductBlockSettlingUntilRemoved() throws Exception {
		ShoppingCarState.saveQuoteId(context, "5002");
		NewShoppingCarActivity cart = open(NewShoppingCarActivity.class, null);
		// The guest quote holds three rows: an exchange item at 39.00 in row 1 and a sold-out
		// product in row 2, which blocks the exchange list.
		waitFor(() -> rows(cart) == 3);
		assertEquals("换购", text(row(cart, 1), R.id.product_tag));
		assertEquals("¥39.00", text(row(cart, 1), R.id.product_price));
		assertEquals(View.VISIBLE, row(cart, 2).findViewById(R.id.sold_out_text).getVisibility());
		cart.findViewById(R.id.topTextBtn).performClick();
		assertEquals("购物车中有已售罄的商品，请先删除后再选择换购商品", shownMessage());

		row(cart, 2).findViewById(R.id.delete_btn).performClick();
		confirm("是否删除商品?");
		waitFor(() -> rows(cart) == 2);
		// without the shirts (1118.00) the exchange rule's 500.00 isn't reached
		row(cart, 0).findViewById(R.id.delete_btn).performClick();
		confirm("是否删除商品?");
		waitFor(() -> rows(cart) == 1);
		// With only the exchange item left, its rule's 500.00 isn't reached, and settling is
		// refused; the message is dismissed rather than confirmed.
		cart.findViewById(R.id.go_settle_btn).performClick();
		assertEquals("无法去结算!", shownMessage());
		shownDialog().dismiss();
		row(cart, 0).findViewById(R.id.delete_btn).performClick();
		confirm("是否删除商品?");
		// Removing the last row shows the empty-cart layout, and the stored product count drops to
		// 0.
		waitFor(() -> cart.findViewById(R.id.no_product_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, ShoppingCarState.readProductNum(context));
	}

	@Test
	public void settlingGoesThroughThePromotionNoticeToSignInForAGuest() throws Exception {
		ShoppingCarState.saveQuoteId(context, "5002");
		NewShoppingCarActivity cart = open(NewShoppingCarActivity.class, null);
		waitFor(() -> rows(cart) == 3);
		// Only the sold-out row is removed, so settling goes on to the promotion notice page.
		row(cart, 2).findViewById(R.id.delete_btn).performClick();
		confirm("是否删除商品?");
		waitFor(() -> rows(cart) == 2);
		cart.findViewById(R.id.go_settle_btn).performClick();
		Intent notice = shadowOf(cart).getNextStartedActivity();
		assertEquals(PromotionNoticeActivity.class.getName(), notice.getComponent().getClassName());
		PromotionNoticeActivity page = open(PromotionNoticeActivity.class, notice);
		// A guest with only gifts to choose sees the gift line while the shopping and exclusive
		// sections stay hidden, and settling sends the guest to SettlementLoginActivity.
		assertEquals("您有3件赠品可选，请在购物车中选择", text(page, R.id.giftNoticeText));
		assertEquals(View.GONE, page.findViewById(R.id.shopingLayout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.superExchLayout).getVisibility());
		page.findViewById(R.id.settleAccountsBtn).performClick();
		assertEquals(SettlementLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aUsersPromotionNoticeLeadsToTheExchangeAndExclusiveLists() throws Exception {
		NewShoppingCarActivity cart = userCart();
		cart.findViewById(R.id.go_settle_btn).performClick();
		Intent notice = shadowOf(cart).getNextStartedActivity();
		PromotionNoticeActivity page = open(PromotionNoticeActivity.class, notice);
		// The notice reports the 50.00 already taken off and the member offer; its list button
		// starts the exclusive list with type 3.
		assertEquals("已参加「满300减50」，已减50.00元", text(page, R.id.promotionNotice));
		assertEquals("会员专享：会员199元专享连衣裙", text(page, R.id.superExchMsg));
		page.findViewById(R.id.superExchlistBtn).performClick();
		Intent exclusive = shadowOf(page).getNextStartedActivity();
		assertEquals(3, exclusive.getIntExtra("type", 0));

		GiftProductListActivity list = open(GiftProductListActivity.class, exclusive);
		ListView products = (ListView) list.findViewById(R.id.listView);
		// The list fills its adapter after loading, and its first product shows the exclusive
		// price label and 199.00.
		waitFor(() -> products.getAdapter() != null);
		View dress = products.getAdapter().getView(0, null, products);
		assertEquals("专享价", text(dress, R.id.priceText));
		assertEquals("¥199.00", text(dress, R.id.product_price));
	}
}
