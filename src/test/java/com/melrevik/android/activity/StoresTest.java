/*
 * Covers the store finder and its map, the city list, store search, store details with favourites,
 * and the QR and prompt check-ins, each by opening Robolectric activities and polling until server
 * replies change the views. The device location and the picture the camera reads are set through
 * system properties that the @After method clears. The @Before method empties the chosen city in
 * Constant so that each test starts from the located city. signIn only stores user id "1" in
 * LoginState, and screens opened after it see the user as signed in.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.MapView;
import com.google.zxing.client.android.camera.CameraManager;
import com.melrevik.android.R;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;

/** Favourites, the store finder with its map, store details and the check-ins, against the shop server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoresTest extends AppTest {

	@Before
	public void noCityChosen() {
		// cityListPuts… sets Constant.CITY_ID through a click, so without this reset a later store
		// list would load that city's stores.
		Constant.CITY_ID = "";
		Constant.CITY_NAME = "";
	}

	@After
	public void clearLocationAndPicture() {
		// Clearing the properties gives the next test the default location and no camera picture.
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lng");
		System.clearProperty(CameraManager.PICTURE_PROPERTY);
	}

	private static void signIn() {
		LoginState.setUserid(RuntimeEnvironment.getApplication(), "1");
	}

	@Test
	public void storeFinderListsTheLocatedCitysStoresNearestFirstAndTheMapOpensOne() throws Exception {
		final ShopListActivity list = open(ShopListActivity.class, new Intent());
		final ListView stores = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> stores.getAdapter() != null);
		// With no location properties set, the located city is 上海 and its three stores are listed.
		assertEquals("上海", text(list, R.id.sortByCityName));
		assertEquals(3, list.list.size());
		// Nearest first: 人民广场 comes before 淮海中路.
		assertEquals("上海人民广场店", list.list.get(0).getStoreName());
		assertEquals("上海淮海中路店", list.list.get(1).getStoreName());
		MapView map = (MapView) list.findViewById(R.id.bmapsView);
		assertEquals(3, map.getChildCount());
		// The map centre is in microdegrees, so 31232100 is latitude 31.2321.
		assertEquals(31232100, map.getMapCenter().getLatitudeE6());

		// 人气最多：按人气
		list.findViewById(R.id.sortByPopularity).performClick();
		// Sorting by popularity reloads the list and puts 淮海中路 first.
		waitFor(() -> "上海淮海中路店".equals(list.list.get(0).getStoreName()));

		list.findViewById(R.id.mapBtn).performClick();
		Intent mapIntent = next(list);
		assertEquals(ShopListMapActivity.class.getName(), mapIntent.getComponent().getClassName());
		ShopListMapActivity mapScreen = open(ShopListMapActivity.class, mapIntent);
		final MapView big = (MapView) mapScreen.findViewById(R.id.bmapsView);
		// 3 家店铺，定位后再加上我的位置
		waitFor(() -> big.getChildCount() == 4);
		// The full map opens at zoom level 15.
		assertEquals(15, big.getZoomLevel());
		// Clicking the third marker opens the details for store S001.
		big.getChildAt(2).performClick();
		Intent details = next(mapScreen);
		assertEquals(ShopDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("S001", details.getStringExtra("storeId"));
	}

	@Test
	public void cityListPutsTheLocatedCityOnTopAndTheChosenCitysStoresFollow() throws Exception {
		System.setProperty("stub.location.lat", "39.91");
		System.setProperty("stub.location.lng", "116.40");
		final CityListActivity cities = open(CityListActivity.class, new Intent());
		final ListView rows = (ListView) cities.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter() != null);
		// A Beijing location places 北京 at adapter position 1 of the city list.
		assertEquals("北京", ((com.melrevik.android.bean.CityBean) rows.getAdapter().getItem(1)).getCityName());

		// 店铺页打开城市页；在搜索结果里选中的城市（结果 2）也让店铺页按它重新取店铺
		final ShopListActivity list = open(ShopListActivity.class, new Intent());
		// The store list uses the same Beijing location and shows its two stores.
		waitFor(() -> list.list.size() == 2);
		list.findViewById(R.id.sortByCity).performClick();
		// The city request is captured so that the result can be delivered back by hand at the
		// next step.
		Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
		((EditText) cities.findViewById(R.id.searchEdit)).setText("杭");
		ListView out = (ListView) cities.findViewById(R.id.out);
		// Typing 杭 leaves one city in the search results list.
		assertEquals(1, out.getAdapter().getCount());
		shadowOf(out).performItemClick(0);
		// Picking the result writes the city id straight into Constant, before any result reaches
		// the store list.
		assertEquals("330100", Constant.CITY_ID);
		// The result carries only the code from the city screen; the store list takes the city
		// from Constant and reloads its one Hangzhou store.
		shadowOf(list).receiveResult(asked, shadowOf(cities).getResultCode(), new Intent());
		waitFor(() -> list.list.size() == 1 && "杭州湖滨店".equals(list.list.get(0).getStoreName()));
		assertEquals("杭州", text(list, R.id.sortByCityName));
	}

	@Test
	public void aDeviceFarFromEveryCityIsLocatedInNone() throws Exception {
		System.setProperty("stub.location.lat", "23.13");
		System.setProperty("stub.location.lng", "113.26");
		final CityListActivity cities = open(CityListActivity.class, new Intent());
		final ListView rows = (ListView) cities.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter() != null);
		// A Guangzhou location is far from every listed city, so the row where the located city
		// would be shows the could-not-locate text.
		assertEquals("无法定位到当前城市", ((com.melrevik.android.bean.CityBean) rows.getAdapter().getItem(1)).getCityName());
	}

	@Test
	public void searchFindsStoresByWordAndSaysSoWhenNoneMatch() throws Exception {
		// pageType 4 with keyWord opens the list as a store search titled 店铺搜索.
		Intent search = new Intent().putExtra("pageType", 4).putExtra("keyWord", "北京");
		final ShopListActivity found = open(ShopListActivity.class, search);
		waitFor(() -> found.list.size() == 2);
		assertEquals("店铺搜索", text(found, R.id.title_text));
		assertEquals(View.GONE, found.findViewById(R.id.nullMsg).getVisibility());

		final ShopListActivity none = open(ShopListActivity.class, new Intent().putExtra("pageType", 4).putExtra("keyWord", "广州"));
		// When no store matches, the empty-result message becomes visible and the list stays
		// empty.
		waitFor(() -> none.findViewById(R.id.nullMsg).getVisibility() == View.VISIBLE);
		assertEquals(0, none.list.size());
	}

	@Test
	public void storeDetailsKeepsTheStoreWhichTheFavouritesListThenShowsAndRemoves() throws Exception {
		final ShopDetailsActivity guest = open(ShopDetailsActivity.class, new Intent().putExtra("storeId", "S002"));
		waitFor(() -> "上海淮海中路店".equals(text(guest, R.id.storeTitle)));
		assertEquals("021-63500002", text(guest, R.id.tel));
		guest.findViewById(R.id.right_btn).performClick();
		// A guest who taps the favourite button is sent to the login screen.
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		signIn();
		final ShopDetailsActivity details = open(ShopDetailsActivity.class, new Intent().putExtra("storeId", "S002"));
		waitFor(() -> "上海淮海中路店".equals(text(details, R.id.storeTitle)));
		details.findViewById(R.id.right_btn).performClick();
		// After sign-in the same tap keeps the store and confirms with a toast.
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));

		final MyCollectActivity collect = open(MyCollectActivity.class, new Intent());
		final android.widget.GridView products = (android.widget.GridView) collect.findViewById(R.id.gridView);
		waitFor(() -> products.getAdapter() != null);
		assertEquals(2, products.getAdapter().getCount());
		// Rows are built through the adapter and clicked directly; the second product row opens
		// product 2001.
		products.getAdapter().getView(1, null, products).performClick();
		assertEquals("2001", next(collect).getStringExtra("productId"));
		// The shop button switches the favourites page to stores, which load into collect_s.
		collect.findViewById(R.id.shop_btn).performClick();
		waitFor(() -> collect.collect_s.getAdapter() != null);
		assertEquals(1, collect.collect_s.getAdapter().getCount());
		shadowOf(collect.collect_s).performItemClick(0);
		assertEquals("S002", next(collect).getStringExtra("storeId"));

		collect.findViewById(R.id.right_btn).performClick();
		// The row is built after the right button is clicked, and its del_img click removes the
		// only kept store, which leaves the empty message and the go_collect button.
		View row = collect.collect_s.getAdapter().getView(0, null, collect.collect_s);
		row.findViewById(R.id.del_img).performClick();
		waitFor(() -> "您还没有收藏过店铺".equals(text(collect, R.id.nodata)));
		assertEquals(View.VISIBLE, collect.findViewById(R.id.go_collect).getVisibility());
	}

	@Test
	public void qrCheckInSignsAtTheScannedStoreOncePerDay() throws Exception {
		signIn();
		// The property names the picture the camera reads as if it had been scanned.
		System.setProperty(CameraManager.PICTURE_PROPERTY, "steps/sign_S003.png");
		final CaptureActivityPortrait scan = open(CaptureActivityPortrait.class, new Intent());
		// A store code finishes the capture screen and opens the result screen with that store's
		// id.
		waitFor(() -> scan.isFinishing());
		Intent result = next(scan);
		assertEquals(ScanningResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("S003", result.getStringExtra("storeId"));

		ScanningResultActivity sign = open(ScanningResultActivity.class, result);
		assertEquals("上海陆家嘴店", text(sign, R.id.storeName));
		((EditText) sign.findViewById(R.id.inputText)).setText("第一次来");
		sign.findViewById(R.id.signBtn).performClick();
		// The first check-in of the day at S003 succeeds.
		waitFor(() -> "签到成功！".equals(shownMessage()));

		// 同一天在同一店铺再签到：服务器拒绝，直接签到页显示它的答复
		PromptlySignActivity again = open(PromptlySignActivity.class, new Intent().putExtra("storeId", "S003"));
		again.findViewById(R.id.signBtn).performClick();
		waitFor(() -> "您今天已在本店签到过了，明天再来吧".equals(shownMessage()));
	}

	@Test
	public void aCodeOfNoStoreIsRefusedAndTheCameraMayFailToOpen() throws Exception {
		System.setProperty(CameraManager.PICTURE_PROPERTY, "steps/sign_other.png");
		final CaptureActivityPortrait scan = open(CaptureActivityPortrait.class, new Intent());
		waitFor(() -> "这不是门店的签到二维码".equals(shownMessage()));
		// A code that belongs to no store is refused with a message and starts no screen.
		assertEquals(null, next(scan));

		// a code picked from the gallery while the camera is closed: once refused, the reopened camera scans again
		System.setProperty(CameraManager.PICTURE_PROPERTY, "steps/account-photo.png");
		// A hand-built controller lets the test pause and resume the capture screen around the
		// gallery result.
		ActivityController<CaptureActivityPortrait> picking = Robolectric.buildActivity(CaptureActivityPortrait.class, new Intent()).setup();
		click(picking.get(), R.id.selectPhotoQRBtn);
		picking.pause();
		// The picture property is switched while the screen is paused, so the camera that reopens
		// on resume scans S003.
		System.setProperty(CameraManager.PICTURE_PROPERTY, "steps/sign_S003.png");
		shadowOf(picking.get()).receiveResult(next(picking.get()), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("steps/sign_other.png"))));
		picking.resume();
		confirm("这不是门店的签到二维码");
		waitFor(() -> picking.get().isFinishing());
		assertEquals("S003", next(picking.get()).getStringExtra("storeId"));
		// The controller is torn down by hand because it was built outside open.
		picking.pause().stop().destroy();

		System.clearProperty(CameraManager.PICTURE_PROPERTY);
		open(CaptureActivityPortrait.class, new Intent());
		// With no picture property set, the camera fails to open and the framework-bug message is
		// shown.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_camera_framework_bug), shownMessage());
	}

	@Test
	public void promptCheckInNeedsTheStoreNearbyAndASignedInUser() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShopDetailsActivity far = open(ShopDetailsActivity.class, new Intent().putExtra("storeId", "S003").putExtra("storedistance", 2600));
		far.findViewById(R.id.promptly_sign).performClick();
		// A store 2600 away is too far, so the prompt check-in is refused with check_sign_failed.
		assertEquals(context.getString(R.string.check_sign_failed), shownMessage());

		ShopDetailsActivity near = open(ShopDetailsActivity.class, new Intent().putExtra("storeId", "S001").putExtra("storedistance", 210));
		near.findViewById(R.id.promptly_sign).performClick();
		Intent intent = next(near);
		// A store 210 away passes the distance check and opens the prompt check-in page.
		assertEquals(PromptlySignActivity.class.getName(), intent.getComponent().getClassName());

		PromptlySignActivity guest = open(PromptlySignActivity.class, intent);
		guest.findViewById(R.id.signBtn).performClick();
		// A guest who taps sign is sent to login, and the same intent is then reopened after
		// sign-in.
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		signIn();
		PromptlySignActivity sign = open(PromptlySignActivity.class, intent);
		((EditText) sign.findViewById(R.id.inputText)).setText("路过");
		// After two characters are typed, the counter shows 126.
		assertTrue(text(sign, R.id.wordNumber).contains("126"));
		sign.findViewById(R.id.signBtn).performClick();
		waitFor(() -> "签到成功！".equals(shownMessage()));
	}
}
