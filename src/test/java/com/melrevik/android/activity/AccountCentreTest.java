/*
 * Drives the account-centre screens under Robolectric: each test puts a user into LoginState,
 * opens a screen, waits for its asynchronous server replies, then checks views, stored
 * preferences, started intents and result codes. The @Before step resets static state and mounts
 * external storage, so every test starts the same way whatever ran before it in the JVM. Other
 * apps (gallery, crop, camera, bank picker) are played by taking the screen's pending
 * startActivityForResult request and feeding it a result. Dialog messages are awaited, then
 * confirmed, and the main looper is idled so the effects of the confirmation run before the next
 * assertion.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrevik.android.R;
import com.melrevik.android.common.AddressDialog;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.view.WheelView;

/** The account centre: profile and photo, VIP card, badges, check-ins, coupons, wallet. */
public class AccountCentreTest extends AppTest {

	@Before
	public void signInWithStorage() {
		// Static, so it would carry one test's value into the next; the VIP test sets it to true,
		// and the profile test clears it again before opening a fresh centre.
		Constant.MYACCOUNT_CACHE = false;
		// Static as well, so a dialog built for an earlier test's screen could otherwise be reused
		// by the next one.
		AddressDialog.addressDialog = null;
		// The photo test writes its picture into the external files directory, which needs storage
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Most tests run as user 1; tests that need a user without records, or a phone that
		// differs from the card's, call signIn again partway through.
		signIn("1", "13800000001");
	}

	/** As the app keeps a sign-in. */
	private void signIn(String userId, String phone) {
		// Only the id and phone are written; other profile fields keep whatever earlier steps
		// stored, which is why the profile test blanks the last name itself.
		LoginState.setUserid(context, userId);
		LoginState.setUserPhone(context, phone);
	}

	/** Waits for the dialog whose message contains this text and confirms it. */
	private static void confirmContaining(String message) throws InterruptedException {
		// Polls because the message comes after a server reply; the null check stops contains from
		// throwing while no dialog is shown yet.
		waitFor(() -> shownMessage() != null && shownMessage().contains(message));
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted, such as finishing or starting another screen,
		// before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns 0 while no adapter is set yet, so waitFor can poll a list before the server reply
	 * fills it instead of failing on a null adapter.
	 */
	private static int count(Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The other app's answer to the screen's pending startActivityForResult. */
	private static Intent answer(Activity a, int resultCode, Intent data) {
		// Takes the oldest pending request, so answers must come in the order the screen asked;
		// two answers in a row serve the gallery request first and then the crop request it
		// started.
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(request.intent, resultCode, data);
		// The request is handed back so the caller can check its action and data.
		return request.intent;
	}

	@Test
	public void centreShowsTheServersProfileBadgesAndRedPointsAndItsEntriesOpenTheirScreens() throws Exception {
		final MyAccountActivity2 centre = open(MyAccountActivity2.class, null);
		// The name and the two-entry task grid appear only once the profile reply has been
		// handled.
		waitFor(() -> "李先生".equals(text(centre, R.id.name_text)) && count(centre, R.id.gv_task_view) == 2);
		assertEquals("13800000001", text(centre, R.id.phone_text));
		// The red points are kept as flags in the couponHint preferences; the wallet flag is
		// awaited and the coupon flag is then expected to be set as well.
		waitFor(() -> context.getSharedPreferences("couponHint", 0).getBoolean("newWallet", false));
		assertTrue(context.getSharedPreferences("couponHint", 0).getBoolean("newCoupon", false));

		// Grid entries are picked by position: position 1 opens the coupon list and position 8 the
		// badges.
		item(centre, R.id.gv_login_view, 1);
		Intent coupons = shadowOf(centre).getNextStartedActivity();
		assertEquals(MyCouponActivity.class.getName(), coupons.getComponent().getClassName());
		item(centre, R.id.gv_login_view, 8);
		assertEquals(MyBadgeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		// back from the coupons opened from the centre goes to the older centre
		MyCouponActivity list = open(MyCouponActivity.class, coupons);
		// The list's latest dialog closing shows its load has finished, so the back key reaches a
		// screen that is no longer busy.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back leads to MyAccountActivity, not to the MyAccountActivity2 that started the list.
		assertEquals(MyAccountActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileRefusesAnEmptyNameThenSavesNameGenderBirthdayAndUploadsTheCutPhoto() throws Exception {
		final BasicInfoActivity info = open(BasicInfoActivity.class, null);
		type(info, R.id.email_edit, "lilei@example.com");
		type(info, R.id.nickname_edit, "");
		info.findViewById(R.id.submit_basic).performClick();
		// The blank-nickname check needs no reply, so its message is already shown right after the
		// click.
		assertEquals("昵称不能为空", shownMessage());
		shownDialog().dismiss();

		// the photo: gallery, then the crop app's bitmap, uploaded
		File picture = new File(context.getExternalFilesDir(null), "me.png");
		// A 64×48 picture; the crop answer below cuts a 48×48 square from it at x=8, the centred
		// square, since 8 + 48 + 8 = 64.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		info.findViewById(R.id.iv_photo).performClick();
		// The photo-source menu is a PopupWindow rather than a dialog, so it is found through the
		// application's shadow.
		PopupWindow photos = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		photos.getContentView().findViewById(R.id.select_photo_local_bt).performClick();
		// The gallery's ACTION_PICK request gets the file's Uri, and the screen then asks the crop
		// app to work on that same Uri.
		assertEquals(Intent.ACTION_PICK, answer(info, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))).getAction());
		// The crop app answers with the cut bitmap in the "data" extra, which the screen uploads.
		Intent crop = answer(info, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(bitmap, 8, 0, 48, 48)));
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picture), crop.getData());
		confirmContaining("头像修改成功");
		// After the upload, the stored picture address points at the server's face/show path.
		assertTrue(LoginState.getUserPic(context).contains("face/show"));

		// the camera writes where it is told
		info.findViewById(R.id.iv_photo).performClick();
		photos.getContentView().findViewById(R.id.select_photo_camera_bt).performClick();
		// Only peeked, so the request stays pending for the answer below.
		Intent camera = shadowOf(info).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera answers without data; the screen must crop the EXTRA_OUTPUT Uri it chose
		// itself, as the data of the next request shows.
		answer(info, Activity.RESULT_OK, null);
		assertEquals(output, shadowOf(info).getNextStartedActivityForResult().intent.getData());

		type(info, R.id.nickname_edit, "韩梅梅");
		info.findViewById(R.id.sex_text).performClick();
		ListView genders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView_pop);
		// performItemClick needs a row view, so one is built from the adapter for position 1.
		genders.performItemClick(genders.getAdapter().getView(1, null, genders), 1, 1);
		info.findViewById(R.id.birthday_btn).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(1995 - 1900);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(7);
		// Wheel items are zero-based: the year index is the year minus 1900, and month index 2 and
		// day index 7 stand for month 3 and day 8, shown zero-padded.
		wheels.findViewById(R.id.rightBtn).performClick();
		assertEquals("1995-03-08", text(info, R.id.birthday_text));
		info.findViewById(R.id.submit_basic).performClick();
		confirmContaining("修改成功");
		// The screen sets this result code for its caller after a successful save.
		assertEquals(501, shadowOf(info).getResultCode());

		// read back from the server by a fresh centre
		Constant.MYACCOUNT_CACHE = false;
		// Blanked so that the name the centre shows has to come from the server's reply rather
		// than local storage.
		LoginState.setUserLastName(context, "");
		final MyAccountActivity2 centre = open(MyAccountActivity2.class, null);
		// The saved nickname coming back from a fresh fetch proves the submit reached the server.
		waitFor(() -> "韩梅梅女士".equals(text(centre, R.id.name_text)));
		assertEquals("1995-03-08", text(centre, R.id.bithday_text));
	}

	@Test
	public void vipCardCarriesTheMemberNumbersQrCodeOnlyForTheCardsPhone() throws Exception {
		// This test alone runs with the cache flag on.
		Constant.MYACCOUNT_CACHE = true;
		MyAccountActivity centre = open(MyAccountActivity.class, null);
		centre.findViewById(R.id.qrvip_lay).performClick();
		// The card screen is started only once the server has handed over the QR picture's
		// address, so the test waits for it.
		waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
		Intent card = shadowOf(centre).getNextStartedActivity();
		assertEquals(QRVipCardActivity.class.getName(), card.getComponent().getClassName());
		BufferedImage qr;
		// The picture is fetched from the address in the qrcodePic extra and decoded with ZXing,
		// so the check covers the encoded member number itself.
		try (InputStream in = new URL(card.getStringExtra("qrcodePic")).openStream()) {
			qr = ImageIO.read(in);
		}
		// ARGB pixels, one row per image width, as RGBLuminanceSource expects.
		int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
		assertEquals("VIP8800012345", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
		// Opening the card screen must make at least one more server request than have been made
		// so far.
		final int asked = server.requests();
		open(QRVipCardActivity.class, card);
		waitFor(() -> server.requests() > asked);

		// another phone than the card's: the card is void, the dialog offers to update the phone
		signIn("1", "13900000000");
		centre.findViewById(R.id.qrvip_lay).performClick();
		waitFor(() -> shownMessage() != null && shownMessage().contains("二维码VIP卡已失效"));
		shownDialog().dismiss();
		// User 15 has no card and gets the not-a-member message.
		signIn("15", "13800000015");
		centre.findViewById(R.id.qrvip_lay).performClick();
		waitFor(() -> shownMessage() != null && shownMessage().startsWith("您还不是VIP会员"));
	}

	@Test
	public void badgesShowEarnedWithTheirDateAndOthersWithTheirValidity() throws Exception {
		final MyBadgeActivity badges = open(MyBadgeActivity.class, null);
		waitFor(() -> count(badges, R.id.task) == 3);
		// The earned badge at position 0 shows its date of gain; position 1 shows a validity range
		// instead.
		item(badges, R.id.task, 0);
		assertTrue(shownMessage().endsWith("获取日期：2026-03-02"));
		ShadowDialog.getLatestDialog().dismiss();
		item(badges, R.id.task, 1);
		assertTrue(shownMessage().endsWith("有效期：2026-01-01至2026-12-31"));
		ShadowDialog.getLatestDialog().dismiss();
		badges.findViewById(R.id.senior_btn).performClick();
		// The senior button loads a second list, which holds two badges.
		waitFor(() -> count(badges, R.id.senior) == 2);
	}

	@Test
	public void checkInsListTheUsersStoreVisitsOrSayThereAreNone() throws Exception {
		final MySignActivity signs = open(MySignActivity.class, null);
		waitFor(() -> count(signs, R.id.list_mysign) == 2);
		// User 15 has no check-ins; a new screen is opened so the request goes out as that user.
		signIn("15", "13800000015");
		final MySignActivity none = open(MySignActivity.class, null);
		waitFor(() -> "您还没有签到记录哦!".equals(text(none, R.id.nodata)));
	}

	@Test
	public void couponsAreListedUsableUsedExpiredAndAUserWithoutGetsTheText() throws Exception {
		final MyCouponActivity coupons = open(MyCouponActivity.class, null);
		waitFor(() -> count(coupons, R.id.listView_coupon) == 3);
		ListView list = (ListView) coupons.findViewById(R.id.listView_coupon);
		String states = "";
		// Each row is built through getView and the three state labels are joined, so their text
		// and order are checked in a single comparison: unused, used, expired.
		for (int i = 0; i < 3; i++)
			states += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.state)).getText();
		assertEquals("未使用已使用已过期", states);
		coupons.findViewById(R.id.right_btn).performClick();
		assertEquals(CouponRuleActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());

		signIn("15", "13800000015");
		final MyCouponActivity none = open(MyCouponActivity.class, null);
		waitFor(() -> "暂时没有优惠券".equals(text(none, R.id.nodata)));
	}

	/**
	 * The balance comes only from the cbAmount extra, so a caller can pass one that no longer
	 * matches the server. The bank is chosen by answering the picker with result code 101 and a
	 * bankName extra.
	 */
	private WithdrawApplyActivity apply(String balance) throws Exception {
		WithdrawApplyActivity apply = open(WithdrawApplyActivity.class, new Intent().putExtra("cbAmount", balance));
		apply.findViewById(R.id.selectBank_btn).performClick();
		answer(apply, 101, new Intent().putExtra("bankName", "中国建设银行"));
		apply.findViewById(R.id.bankAddress_btn).performClick();
		// Confirms the address wheels without turning them, so their first entries are taken.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		type(apply, R.id.bankAccount_edit, "6222020200112233");
		type(apply, R.id.bankReceiver_edit, "韩梅梅");
		type(apply, R.id.password_edit, "123456");
		return apply;
	}

	@Test
	public void withdrawalChecksThePasswordLowersTheBalanceAndShowsInTheRecords() throws Exception {
		final MyWalletActivity wallet = open(MyWalletActivity.class, null);
		waitFor(() -> "55.5元".equals(text(wallet, R.id.cb_amount_text)));
		wallet.findViewById(R.id.tixianShenqing_lay).performClick();
		// The wallet hands its balance to the form as a string extra.
		assertEquals("55.5", shadowOf(wallet).getNextStartedActivityForResult().intent.getStringExtra("cbAmount"));

		WithdrawApplyActivity apply = apply("55.5");
		assertEquals("北京市北京市", text(apply, R.id.bankAddress_text));
		// The wrong password is refused with its own message before the right one is tried.
		type(apply, R.id.password_edit, "000000");
		apply.findViewById(R.id.submitBtn).performClick();
		confirmContaining("登录密码不正确");
		type(apply, R.id.password_edit, "123456");
		apply.findViewById(R.id.submitBtn).performClick();
		confirmContaining("提现申请已提交");
		assertEquals(102, shadowOf(apply).getResultCode());

		final MyWalletActivity after = open(MyWalletActivity.class, null);
		// Withdrawing 55.5 leaves a balance of 0 and raises the withdrawn total to 105.5, so 50
		// had already been withdrawn.
		waitFor(() -> "0元".equals(text(after, R.id.cb_amount_text)));
		assertEquals("105.5元", text(after, R.id.withdraw_amount_text));
		final WithdrawRecordActivity records = open(WithdrawRecordActivity.class, null);
		// The records now list two withdrawals, the new one included.
		waitFor(() -> count(records, R.id.listView) == 2);

		// a screen still showing the old balance asks for more than is left
		WithdrawApplyActivity stale = apply("55.5");
		// The form still claims 55.5 while the balance is 0, so the amount is refused as larger
		// than the wallet.
		stale.findViewById(R.id.submitBtn).performClick();
		confirmContaining("提现金额不能大于钱包余额");
		// nothing left: the screen says so instead of the form
		WithdrawApplyActivity empty = open(WithdrawApplyActivity.class, new Intent().putExtra("cbAmount", "0"));
		// With a zero balance in the extra, the form shows its no-balance layout instead.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.nobalance_Rel).getVisibility());
	}
}
