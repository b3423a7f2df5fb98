/*
 * Drives the address list, the address form with its three-wheel region picker, and the invoice
 * screens against a shop server that is started for each test, then checks both what the screens
 * show and what the server recorded. Setup signs in user "1" and keeps a reference to the server's
 * data object, which address() and order() search after a screen acts, so the assertions can see
 * what was saved. Private helpers open screens by intent, follow the activity a screen started
 * last, lay out list rows so they exist, and turn the picker's wheels. Between steps, dialogs are
 * read and answered through the main looper.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrevik.android.R;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.view.DateDialog;
import com.melrevik.android.view.WheelView;
import com.melrevik.server.ShopServer;

/** Addresses with the region picker, and invoices, against the shop server stand-in; user "1" is signed in. */
public class AddressesTest extends AppTest {

	/**
	 * The server's own data object, read by reflection; the lookups below expect the server's
	 * writes to show up in it.
	 */
	private JsonObject seed;

	@Before
	public void signInAndReadTheSeed() throws Exception {
		// Marks external storage as mounted before any screen is built, so screens that check its
		// state find it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginState.setUserid(RuntimeEnvironment.getApplication(), "1");
		// The field is private to ShopServer, hence setAccessible; if the field is renamed,
		// getDeclaredField throws and every test fails in setup.
		java.lang.reflect.Field f = ShopServer.class.getDeclaredField("seed");
		f.setAccessible(true);
		seed = (JsonObject) f.get(server);
	}

	/** The latest dialog of any kind, if it is still open. */
	private static Dialog shownAnyDialog() {
		// Unlike AppTest.shownDialog this accepts any Dialog type, so it also returns the
		// DateDialog picker; it gives null when there is no dialog or the latest one is closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Clicks OK in the open message and waits for it to close. */
	private static void confirm() throws InterruptedException {
		((AlertDialog) shownAnyDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dismiss and whatever the click posted before the next step reads the
		// screen; unlike AppTest.confirm(String) it does not wait, so the caller must already see
		// the message.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen with the intent pointed at it (a new one when none is given). */
	@Override
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setClass always re-targets the intent at cls, so a request captured from another screen
		// opens exactly the class asked for; a null intent becomes an empty one.
		return super.open(cls, (intent == null ? new Intent() : intent).setClass(context, cls));
	}

	/** Opens what the screen started last, as the system would, and returns it. */
	private Activity follow(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so each call follows a newer
		// start; the screen class is loaded from the name in the intent's component.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return open(cls, next);
		} catch (ClassNotFoundException e) {
			// A started screen whose class can't be loaded fails the test as an assertion, not as
			// a checked exception.
			throw new AssertionError(e);
		}
	}

	private static View row(ListView list, int n) {
		// The list only creates child views once measured and laid out, here at a fixed 1080 by
		// 1920; getChildAt counts from the first visible row, so n is turned from an adapter
		// position into a child index, and a row outside the laid-out area gives null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(n - list.getFirstVisiblePosition());
	}

	/** Opens the region picker, turns the wheels to the given rows and confirms. */
	private static void pickRegion(View button, int province, int city, int area) throws InterruptedException {
		// The click must open the picker before the dialog is read; year, month and day hold
		// province, city and area, set in that order because changing a wheel resets the ones
		// after it.
		button.performClick();
		DateDialog picker = (DateDialog) shownAnyDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(province);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(city);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(area);
		// rightBtn confirms the three rows, writes the region text and must close the picker.
		picker.findViewById(R.id.rightBtn).performClick();
		assertTrue(!picker.isShowing());
	}

	private JsonObject address(String id) {
		// Only the first user's addresses are searched, matched by addressId; null means absent,
		// as after a delete.
		for (JsonElement e : seed.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("addresses"))
			if (id.equals(e.getAsJsonObject().get("addressId").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	private JsonObject order(String id) {
		// Searches every order by orderId; the invoice tests read its "invoice" object after
		// applying.
		for (JsonElement e : seed.getAsJsonArray("orders"))
			if (id.equals(e.getAsJsonObject().get("orderId").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void addressListSetsTheDefaultAndDeletesAnother() throws Exception {
		// The list starts with two addresses, row 0 being the default; setting row 1 as default
		// moves the "当前默认" label there after the success message is confirmed, and the former
		// default 301 then stores isDefault "0".
		AddressListActivity list = open(AddressListActivity.class, new Intent());
		ListView listView = list.findViewById(R.id.listView);
		waitFor(() -> listView.getCount() == 2);
		assertEquals("当前默认", text(row(listView, 0), R.id.defaultBtn));
		assertTrue(text(row(listView, 1), R.id.address).contains("浙江省杭州市西湖区文三路259号"));

		row(listView, 1).findViewById(R.id.defaultBtn).performClick();
		waitFor(() -> "已设为默认地址".equals(shownMessage()));
		confirm();
		waitFor(() -> listView.getCount() == 2 && text(row(listView, 1), R.id.defaultBtn).equals("当前默认"));
		assertEquals("0", address("301").get("isDefault").getAsString());

		// 默认地址的删除按钮不可用；删除另一个，确认后列表只剩一个
		assertTrue(!row(listView, 1).findViewById(R.id.deleteBtn).isEnabled());
		// Only the non-default row can be deleted; a confirm dialog comes first, then the success
		// message, and after both the list has one row and 301 is gone from the server.
		row(listView, 0).findViewById(R.id.deleteBtn).performClick();
		assertEquals("确认要删除收货地址！", shownMessage());
		confirm();
		waitFor(() -> "删除成功".equals(shownMessage()));
		confirm();
		waitFor(() -> listView.getCount() == 1);
		assertNull(address("301"));
	}

	@Test
	public void choosingAnAddressForCheckoutHandsItBack() throws Exception {
		// With pageType 1 and an addressId the list opens as a chooser: it is retitled, the given
		// address shows as chosen, and rows have no delete button.
		AddressListActivity list = open(AddressListActivity.class, new Intent().putExtra("pageType", 1).putExtra("addressId", "301"));
		ListView listView = list.findViewById(R.id.listView);
		waitFor(() -> listView.getCount() == 2);
		assertEquals("选择收货地址", text(list.getWindow().getDecorView(), R.id.title_text));
		assertEquals("已选择", text(row(listView, 0), R.id.defaultBtn));
		assertEquals(View.GONE, row(listView, 1).findViewById(R.id.deleteBtn).getVisibility());
		row(listView, 1).findViewById(R.id.defaultBtn).performClick();
		// Choosing finishes the list at once with result code 300 and hands back the id and area
		// name of 302, without making it the default.
		assertTrue(list.isFinishing());
		assertEquals(300, shadowOf(list).getResultCode());
		Intent chosen = shadowOf(list).getResultIntent();
		assertEquals("302", chosen.getStringExtra("addressId"));
		assertEquals("西湖区", chosen.getStringExtra("areaName"));
		assertEquals("0", address("302").get("isDefault").getAsString());
	}

	@Test
	public void newAddressTakesTheRegionFromThePickerAndComesBackToTheList() throws Exception {
		AddressListActivity list = open(AddressListActivity.class, new Intent());
		ListView listView = list.findViewById(R.id.listView);
		waitFor(() -> listView.getCount() == 2);
		// right_btn starts the form for a result; the captured request opens the form, and
		// receiveResult later feeds the form's result back by hand, since the list does not
		// receive it on its own.
		list.findViewById(R.id.right_btn).performClick();
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		NewAddressActivity add = open(NewAddressActivity.class, request);

		type(add, R.id.receiverNameEdit, "王芳");
		type(add, R.id.mobileEdit, "13700000003");
		// Rows 3, 1 and 1 of the province, city and area wheels give the region text checked next;
		// the stored areaId and area come from this pick.
		pickRegion(add.findViewById(R.id.addressBtn), 3, 1, 1);
		assertEquals("广东省深圳市南山区", text(add.getWindow().getDecorView(), R.id.address_text));
		type(add, R.id.addressEdit, "科技园南路1号");
		type(add, R.id.zipCodeEdit, "518057");
		add.findViewById(R.id.isDefaultBtn).performClick();
		add.findViewById(R.id.sumbitBtn).performClick();
		waitFor(add::isFinishing);

		// The seeded addresses are 301 and 302, so the new one is stored as 303.
		JsonObject saved = address("303");
		assertEquals("440305", saved.get("areaId").getAsString());
		assertEquals("南山区", saved.get("area").getAsString());
		assertEquals("0", saved.get("isDefault").getAsString());
		assertEquals(1, shadowOf(add).getResultCode());
		// Handing result code 1 back makes the list reload and show three rows.
		shadowOf(list).receiveResult(request, 1, shadowOf(add).getResultIntent());
		waitFor(() -> listView.getCount() == 3);
	}

	@Test
	public void editingAnAddressLoadsItAndSavesTheChange() throws Exception {
		// Given an addressId the form loads that address first, so the wait is for the loaded
		// receiver name before anything is typed.
		NewAddressActivity edit = open(NewAddressActivity.class, new Intent().putExtra("addressId", "302"));
		waitFor(() -> text(edit.getWindow().getDecorView(), R.id.receiverNameEdit).equals("韩梅梅"));
		assertEquals("浙江省杭州市西湖区", text(edit.getWindow().getDecorView(), R.id.address_text));
		assertEquals("0571", text(edit.getWindow().getDecorView(), R.id.areaNumberEdit));
		type(edit, R.id.addressEdit, "文三路300号");
		edit.findViewById(R.id.sumbitBtn).performClick();
		waitFor(edit::isFinishing);
		// Only the street line was typed; the stored phone and areaId stay as they were loaded, so
		// the form submits its loaded values too.
		assertEquals("文三路300号", address("302").get("address").getAsString());
		assertEquals("0571-88886666", address("302").get("phone").getAsString());
		assertEquals("330106", address("302").get("areaId").getAsString());
	}

	@Test
	public void theAddressFormNamesTheFirstWrongField() throws Exception {
		NewAddressActivity add = open(NewAddressActivity.class, new Intent());
		// Each row holds receiver, mobile, area code, phone and the expected message; all rows run
		// on the same form and overwrite all four fields. They trace the order of checks:
		// receiver, then mobile or phone present, then mobile format, then city, and the last row
		// shows that an area code plus a phone with no mobile still passes to the city check.
		String[][] cases = {
				{ "", "13700000003", "", "", "抱歉，收件人不能为空，请输入收件人！" },
				{ "王芳", "", "", "", "抱歉，手机号与电话不能都为空！" },
				{ "王芳", "1370000", "", "", "抱歉，手机号格式不正确！" },
				{ "王芳", "13700000003", "", "", "抱歉，城市不能为空，请选择城市！" },
				{ "王芳", "", "010", "1234567", "抱歉，城市不能为空，请选择城市！" },
		};
		for (String[] c : cases) {
			type(add, R.id.receiverNameEdit, c[0]);
			type(add, R.id.mobileEdit, c[1]);
			type(add, R.id.areaNumberEdit, c[2]);
			type(add, R.id.phoneEdit, c[3]);
			add.findViewById(R.id.sumbitBtn).performClick();
			assertEquals(c[4], shownMessage());
			confirm();
		}
		// Picking rows 0, 0 and 0 fills the city, so the next missing field is the street address.
		pickRegion(add.findViewById(R.id.addressBtn), 0, 0, 0);
		type(add, R.id.mobileEdit, "13700000003");
		add.findViewById(R.id.sumbitBtn).performClick();
		assertEquals("抱歉，详细地址不能为空，请输入详细地址！", shownMessage());
		confirm();
		type(add, R.id.addressEdit, "长安街1号");
		type(add, R.id.zipCodeEdit, "100010");
		// The area code still holds "010" from the last case, so clearing only the phone gives the
		// phone-format message: a lone area code is refused.
		type(add, R.id.phoneEdit, "");
		add.findViewById(R.id.sumbitBtn).performClick();
		assertEquals("抱歉，电话号码格式不正确！", shownMessage());
		confirm();
		// With both phone parts empty the form submits on the mobile alone, and the stored phone
		// is "".
		type(add, R.id.areaNumberEdit, "");
		add.findViewById(R.id.sumbitBtn).performClick();
		waitFor(add::isFinishing);
		assertEquals("", address("303").get("phone").getAsString());
		assertEquals("北京市东城区", address("303").get("city").getAsString() + address("303").get("area").getAsString());
	}

	@Test
	public void theRegionPickerFollowsProvinceAndCity() throws Exception {
		NewAddressActivity add = open(NewAddressActivity.class, new Intent());
		add.findViewById(R.id.addressBtn).performClick();
		DateDialog picker = (DateDialog) shownAnyDialog();
		WheelView province = picker.findViewById(R.id.year), city = picker.findViewById(R.id.month), area = picker.findViewById(R.id.day);
		// The area is set to row 2 before the province changes, so its reset to row 0 is visible.
		city.setCurrentItem(0);
		area.setCurrentItem(2);
		// 换省时市、区回到第一项，换市时区回到第一项
		province.setCurrentItem(2);
		assertEquals(0, area.getCurrentItem());
		city.setCurrentItem(1);
		area.setCurrentItem(1);
		// rightBtn writes province, city and area from rows 2, 1 and 1 into address_text.
		picker.findViewById(R.id.rightBtn).performClick();
		assertEquals("浙江省宁波市江北区", text(add.getWindow().getDecorView(), R.id.address_text));
		// 再打开时停在上次的选择；取消不改
		add.findViewById(R.id.addressBtn).performClick();
		picker = (DateDialog) shownAnyDialog();
		// Reopening keeps the city wheel where the last confirm left it; the province is then
		// moved and leftBtn cancels, so the text stays unchanged.
		assertEquals(1, ((WheelView) picker.findViewById(R.id.month)).getCurrentItem());
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(4);
		picker.findViewById(R.id.leftBtn).performClick();
		assertEquals("浙江省宁波市江北区", text(add.getWindow().getDecorView(), R.id.address_text));
	}

	@Test
	public void invoicesForChosenOrdersAreRecordedAndListedAsApplied() throws Exception {
		InvoiceManageActivity manage = open(InvoiceManageActivity.class, new Intent());
		manage.findViewById(R.id.applyInvoice_lay).performClick();
		// The chooser lists six orders that can take an invoice; continuing with none checked is
		// refused, and rows 0 and 2 then reach the apply form as ids joined by a comma.
		CanOpenInvoiceActivity choose = (CanOpenInvoiceActivity) follow(manage);
		ListView orders = choose.findViewById(R.id.listView);
		waitFor(() -> orders.getCount() == 6);
		choose.findViewById(R.id.continueBtn).performClick();
		assertEquals("请选择要需要申请发票的订单！", shownMessage());
		confirm();
		row(orders, 0).findViewById(R.id.checkboxBtn).performClick();
		row(orders, 2).findViewById(R.id.checkboxBtn).performClick();
		choose.findViewById(R.id.continueBtn).performClick();

		NewApplyInvoiceActivity apply = (NewApplyInvoiceActivity) follow(choose);
		assertEquals("20261105001,20261206003", text(apply.getWindow().getDecorView(), R.id.orderid_text));
		apply.findViewById(R.id.submitBtn).performClick();
		assertEquals("抱歉，发票标题不能为空，请输入发票标题！", shownMessage());
		confirm();
		type(apply, R.id.titleEdit1, "上海某某贸易有限公司");
		apply.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "发票申请成功！".equals(shownMessage()));
		confirm();
		assertTrue(apply.isFinishing());
		// After the success message is confirmed the form finishes and starts MyAccountActivity2;
		// the mailing area is stored with the invoice of each chosen order.
		assertEquals(MyAccountActivity2.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
		assertEquals("徐汇区", order("20261206003").getAsJsonObject("invoice").getAsJsonObject("mailTo").get("area").getAsString());

		manage.findViewById(R.id.invoiceComplete_lay).performClick();
		InvoiceOrderListActivity applied = (InvoiceOrderListActivity) follow(manage);
		ListView list = applied.findViewById(R.id.listView);
		// The applied list then holds four orders; row 0 is one just applied and still pending,
		// row 2 one already issued.
		waitFor(() -> list.getCount() == 4);
		assertEquals("20261105001", text(row(list, 0), R.id.orderId));
		assertEquals("申请中", text(row(list, 0), R.id.invoiceStatus));
		assertEquals("已开具", text(row(list, 2), R.id.invoiceStatus));

		manage.findViewById(R.id.applyInvoice_lay).performClick();
		// With two of the six orders invoiced, the chooser now lists four.
		ListView left = follow(manage).findViewById(R.id.listView);
		waitFor(() -> left.getCount() == 4);
		manage.findViewById(R.id.invoiceSystem_lay).performClick();
		assertEquals("发票制度", text(follow(manage).getWindow().getDecorView(), R.id.title_text));
	}

	@Test
	public void anInvoiceMailedElsewhereNeedsCityAndAddress() throws Exception {
		// pageType 1 with an orderId opens the form for that one order; checking checkboxBtn shows
		// the mailing block, which then requires a city and then a street address.
		NewApplyInvoiceActivity apply = open(NewApplyInvoiceActivity.class, new Intent().putExtra("pageType", 1).putExtra("orderId", "20261128002"));
		type(apply, R.id.titleEdit1, "个人");
		apply.findViewById(R.id.checkboxBtn).performClick();
		assertEquals(View.VISIBLE, apply.findViewById(R.id.addressLayout).getVisibility());
		apply.findViewById(R.id.submitBtn).performClick();
		assertEquals("抱歉，邮寄城市不能为空，请选择邮寄城市！", shownMessage());
		confirm();
		// Picker rows 1, 0 and 2 give the city text checked next and the areaId saved in mailTo.
		pickRegion(apply.findViewById(R.id.cityBtn1), 1, 0, 2);
		assertEquals("上海市上海市浦东新区", text(apply.getWindow().getDecorView(), R.id.city_text1));
		apply.findViewById(R.id.submitBtn).performClick();
		assertEquals("抱歉，邮寄地址不能为空，请输入邮寄地址！", shownMessage());
		confirm();
		type(apply, R.id.addressEdit1, "世纪大道100号");
		apply.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "发票申请成功！".equals(shownMessage()));
		JsonObject mailTo = order("20261128002").getAsJsonObject("invoice").getAsJsonObject("mailTo");
		assertEquals("310115", mailTo.get("areaId").getAsString());

		// 同一订单不能再申请；待付款的订单不能申请
		NewApplyInvoiceActivity again = open(NewApplyInvoiceActivity.class, new Intent().putExtra("pageType", 1).putExtra("orderId", "20261128002"));
		// A second application for the same order and one for an unpaid order both pass the form
		// and are refused by the server, with the order id in the message.
		type(again, R.id.titleEdit1, "个人");
		again.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "订单20261128002已申请过发票".equals(shownMessage()));
		confirm();
		NewApplyInvoiceActivity unpaid = open(NewApplyInvoiceActivity.class, new Intent().putExtra("pageType", 1).putExtra("orderId", "20261210004"));
		type(unpaid, R.id.titleEdit1, "个人");
		unpaid.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "订单20261210004未付款或已取消，不能申请发票".equals(shownMessage()));
	}

	@Test
	public void aGuestAppliesWithTheOrderNumberAndTheFormsChecks() throws Exception {
		// With no user id the screens run as a guest: the applied list is hidden and applying
		// opens the guest form at once, with an order-id field.
		LoginState.deleteUserId(RuntimeEnvironment.getApplication());
		InvoiceManageActivity manage = open(InvoiceManageActivity.class, new Intent());
		assertEquals(View.GONE, manage.findViewById(R.id.invoiceComplete_lay).getVisibility());
		manage.findViewById(R.id.applyInvoice_lay).performClick();
		NewApplyInvoiceActivity apply = (NewApplyInvoiceActivity) follow(manage);
		type(apply, R.id.orderIdEdit, "20261206003");
		type(apply, R.id.titleEdit, "个人");
		// The email check runs before the city check; the order number is only judged by the
		// server, after every form check passes.
		type(apply, R.id.emailEdit, "lilei@example");
		apply.findViewById(R.id.submitBtn).performClick();
		assertEquals("抱歉，您输入的邮箱有误，请重新输入！", shownMessage());
		confirm();
		type(apply, R.id.emailEdit, "lilei@example.com");
		type(apply, R.id.addressEdit, "漕溪北路88号");
		type(apply, R.id.zipCodeEdit, "200030");
		type(apply, R.id.receiverNameEdit, "李雷");
		apply.findViewById(R.id.submitBtn).performClick();
		assertEquals("抱歉，邮寄城市不能为空，请选择邮寄地址！", shownMessage());
		confirm();
		pickRegion(apply.findViewById(R.id.cityBtn), 1, 0, 1);
		type(apply, R.id.orderIdEdit, "20261202005");
		apply.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "订单20261202005未付款或已取消，不能申请发票".equals(shownMessage()));
		confirm();
		type(apply, R.id.orderIdEdit, "20261206003");
		apply.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "发票申请成功！".equals(shownMessage()));
		assertEquals("lilei@example.com", order("20261206003").getAsJsonObject("invoice").getAsJsonObject("mailTo").get("email").getAsString());
	}

	@Test
	public void anOrdersInvoiceFromItsDetailsGoesToTheDefaultAddressAndReturnsToTheOrder() throws Exception {
		// The screen shows the full id given in the intent, hyphenated part included, while the
		// invoice is stored on the order named by the part before the hyphen; after success the
		// screen ends with result code 3.
		ApplyInvoiceActivity apply = open(ApplyInvoiceActivity.class, new Intent().putExtra("orderId", "20261128002-8002"));
		assertEquals("20261128002-8002", text(apply.getWindow().getDecorView(), R.id.orderId));
		apply.findViewById(R.id.submitBtn).performClick();
		assertEquals("抱歉，发票标题不能为空，请输入发票标题！", shownMessage());
		confirm();
		type(apply, R.id.titleEdit, "个人");
		apply.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "发票申请成功！".equals(shownMessage()));
		confirm();
		assertEquals(3, shadowOf(apply).getResultCode());
		assertEquals("李雷", order("20261128002").getAsJsonObject("invoice").getAsJsonObject("mailTo").get("receiverName").getAsString());
	}
}
