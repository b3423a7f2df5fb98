/*
 * Drives the app's start, home page, bottom bar and More tab through Robolectric activities that
 * talk to the test server, and checks the dialogs, started intents and views that result. Most
 * steps open an activity, then poll with waitFor until an asynchronous reply changes the screen,
 * so a check does not run before the answer arrives. Robolectric records started activities and
 * services but does not run them, so several steps take the recorded intent and open or build the
 * next component by hand. Some tests change shared static state such as Constant.debug and
 * LoginState, and one of them restores its change in a finally block.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.baidu.android.pushservice.PushManager;
import com.lanvevan.android.base.AbsInitApplication;
import com.melrevik.android.R;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.helper.TommyCommonHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.Utils;

/** The start, the home page, the bottom bar and the More tab, against the shop server stand-in. */
public class StartHomeMoreTest extends AppTest {

	@Before
	public void firstStart() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Removing any kept welcome picture makes each start behave as one with no saved picture;
		// laterStartShowsTheKeptPicture… writes its own picture before it opens WelcomeActivity.
		new File(Constant.cachePath, "welcome.png").delete();
	}

	@Test
	public void startOffersTheNewVersionDownloadsItAndOpensTheGuideOnTheFirstRun() throws Exception {
		final WelcomeActivity welcome = open(WelcomeActivity.class, null);
		// The update offer is recognised by the new version number in the dialog text, which
		// appears only once the version reply has been handled.
		waitFor(() -> shownMessage() != null && shownMessage().contains("2.1.1"));
		// The positive button accepts the update; idling the main looper runs the work the click
		// posted, so the service start is recorded before it is read.
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// getNextStartedService only returns the recorded intent, so the next line builds
		// SoftwareService from that same intent and starts it with flags 0 and start id 1.
		Intent download = shadowOf(welcome).getNextStartedService();
		assertEquals(SoftwareService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(SoftwareService.class, download).create().startCommand(0, 1);
		final File apk = new File(AbsInitApplication.CACHE_PATH + "download/", "tommy-2.1.1.apk");
		// The download counts as done once the file exists with a non-zero length; length() is 0
		// while the file is missing.
		waitFor(() -> apk.length() > 0);
		// the finished download's notification hands the installer a content:// address it can read
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getNotification(0x1001).contentIntent != null);
		// getSavedIntent unwraps the PendingIntent into the intent it would send, and the data of
		// that intent is the install address.
		Uri install = shadowOf(shadowOf(notifications).getNotification(0x1001).contentIntent).getSavedIntent().getData();
		assertEquals("content", install.getScheme());
		try (InputStream in = context.getContentResolver().openInputStream(install)) {
			// Reading the address back through the content resolver and comparing byte counts
			// checks that it serves the whole downloaded file, not just a name.
			assertEquals(apk.length(), in.readAllBytes().length);
		}

		// After the download the welcome screen finishes by itself and, because this is a first
		// run, the next screen is the guide, with the welcome picture saved in the cache.
		waitFor(() -> welcome.isFinishing());
		assertEquals(GuideActivity.class.getName(), nextScreen(welcome));
		assertTrue(new File(AbsInitApplication.CACHE_PATH, "welcome.png").exists());
	}

	@Test
	public void theStartChecksTheVersionOnceWithoutAWelcomePictureOrAfterTheTestVersionNotice() throws Exception {
		// With no promotion picture on offer, the start must still reach the version check and
		// show the update offer.
		server.welcomePicture = false;
		open(WelcomeActivity.class, null);
		waitFor(() -> shownMessage() != null && shownMessage().contains("2.1.1"));

		server.welcomePicture = true;
		// Turning debug off makes the start show a test-version notice first, which has to be
		// confirmed before the update offer is shown.
		Constant.debug = false;
		try {
			final WelcomeActivity release = open(WelcomeActivity.class, null);
			confirm("测试版本2.0.1.03");
			waitFor(() -> shownMessage() != null && shownMessage().contains("2.1.1"));
			// The negative button declines the update, and the welcome screen then has to finish
			// on its own.
			shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor(() -> release.isFinishing());
		} finally {
			// Restoring debug in finally keeps later tests in debug mode even when an assertion
			// above fails.
			Constant.debug = true;
		}
		// ShadowDialog keeps every dialog shown during this test, so exactly two update offers
		// means each of the two starts asked once.
		assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("2.1.1")).count());
	}

	@Test
	public void laterStartShowsTheKeptPictureThenHomeAndDropsAMonthOldLogin() throws Exception {
		// Setting isfirst2 to false in the isFirstLand preferences marks the first run as done, so
		// this start goes to the publicity screen instead of the guide.
		context.getSharedPreferences("isFirstLand", 0).edit().putBoolean("isfirst2", false).commit();
		LoginState.setUserid(context, "1");
		// The saved login date is 31 days back (31 × 24 × 3600 × 1000 ms before now), and the
		// assertion after the open checks that a login this old is dropped at start.
		LoginState.setLogindate(context, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
				.format(new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000)));
		// The 8 × 8 bitmap saved as welcome.png is the kept picture that this start should show.
		Utils.saveImageToSD(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Constant.cachePath, "welcome.png");

		final WelcomeActivity welcome = open(WelcomeActivity.class, null);
		assertFalse(LoginState.isLogin(context));
		waitFor(() -> shownMessage() != null);
		shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> welcome.isFinishing());
		Intent publicity = shadowOf(welcome).getNextStartedActivity();
		assertEquals(PublicityActivity.class.getName(), publicity.getComponent().getClassName());
		// The background colour travels to the publicity screen as the bgcolor extra.
		assertEquals("#001037", publicity.getStringExtra("bgcolor"));

		// The recorded intent is opened by hand, and the screen must then finish on its own and
		// start HomeActivity.
		final PublicityActivity shown = open(PublicityActivity.class, publicity);
		waitFor(() -> shown.isFinishing());
		assertEquals(HomeActivity.class.getName(), nextScreen(shown));
	}

	@Test
	public void homeShowsTheServersBannersNotesAndTheCouponRedPoint() throws Exception {
		LoginState.setUserid(context, "1");
		LoginState.setUserPhone(context, "13812345678");
		System.setProperty("stub.push.userId", "u-1");
		System.setProperty("stub.push.channelId", "c-1");
		// The two system properties set the ids used once startWork runs; after the looper is
		// idled, the assertion checks that the channel id has reached TommyCommonHelper.
		PushManager.startWork(context, 0, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("c-1", TommyCommonHelper.getChannelId(context));
		final HomeActivity home = open(HomeActivity.class, null);
		final android.widget.Gallery gallery = (android.widget.Gallery) home.findViewById(R.id.pager);
		// The banner adapter and the coupon red point come from separate replies, so the wait
		// covers both before the banner count is checked.
		waitFor(() -> gallery.getAdapter() != null && home.findViewById(R.id.red_point).isShown());
		assertEquals(3, gallery.getAdapter().getCount());
		waitFor(() -> ((TextView) ((android.widget.TextSwitcher) home.findViewById(R.id.textSwitcher_title))
				.getCurrentView()).getText().length() > 0);

		// pulling the page down asks the server again, and the reply ends the refresh
		final TextView hint = (TextView) home.findViewById(R.id.pull_to_refresh_header_hint_textview);
		// The pull-to-refresh container is two parents above the scroll view, and touches are sent
		// to it directly.
		android.view.View pull = (android.view.View) home.findViewById(R.id.scrollview).getParent().getParent();
		final int asked = server.requests();
		long t = android.os.SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Moves go from y 120 to 1500 in 20-pixel steps, which is 70 events, so the drag goes well
		// beyond any pull distance.
		for (int y = 120; y <= 1500; y += 20)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
		// Right after release the header shows the loading hint; once the reply arrives it returns
		// to the normal hint.
		assertEquals(home.getString(R.string.pull_to_refresh_header_hint_loading), hint.getText().toString());
		waitFor(() -> home.getString(R.string.pull_to_refresh_header_hint_normal).equals(hint.getText().toString()));
		// The refresh must send at least four more requests than had been answered before the
		// pull.
		waitFor(() -> server.requests() >= asked + 4);
	}

	@Test
	public void homesPagesShowTheTopicAndThePromotionsGroupsInStock() throws Exception {
		Intent topic = new Intent().putExtra("topicId", "t1").putExtra("topicName", "男装").putExtra("cid", "10");
		final CatogryTopicActivity topicPage = open(CatogryTopicActivity.class, topic);
		final ViewGroup blocks = (ViewGroup) topicPage.findViewById(R.id.topic_layout);
		waitFor(() -> blocks.getChildCount() > 0);

		Intent promotion = new Intent().putExtra("promotionId", "p1").putExtra("promotionTitle", "夏季新品8折");
		final PromotionBannerActivity groups = open(PromotionBannerActivity.class, promotion);
		final ViewGroup recommend = (ViewGroup) groups.findViewById(R.id.recommendLayout);
		waitFor(() -> recommend.getChildCount() > 0);
		// Only promotion groups with stock are expected, which is two for p1.
		assertEquals(2, recommend.getChildCount());

		Intent ended = new Intent().putExtra("promotionId", "p9");
		open(PromotionBannerActivity.class, ended);
		// An unknown or ended promotion id produces the server's message as a dialog and no
		// groups.
		waitFor(() -> "该活动不存在或已结束".equals(shownMessage()));
	}

	@Test
	public void bottomBarShowsTheCartCountOpensTheTabsAndAsksBeforeExit() throws Exception {
		ShoppingCarState.addProductNum(context, 3);
		HomeActivity home = open(HomeActivity.class, null);
		// The bottom bar badge shows the cart count stored through ShoppingCarState.
		assertEquals("3", ((TextView) home.findViewById(R.id.num_tv)).getText().toString());
		home.findViewById(R.id.more).performClick();
		assertEquals(MoreActivity.class.getName(), nextScreen(home));
		home.findViewById(R.id.classify).performClick();
		assertEquals(ProductCategoryActivity.class.getName(), nextScreen(home));
		home.findViewById(R.id.home).performClick();
		// Tapping the home tab while already on the home page starts no screen.
		assertEquals(null, nextScreen(home));

		// The back key asks for confirmation with the IsExit text before the app exits.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> shownDialog() != null);
		assertEquals(home.getString(R.string.IsExit), shownMessage());
	}

	@Test
	public void moreSwitchesPushAndSubscribesTheEmailOnce() throws Exception {
		MoreActivity more = open(MoreActivity.class, null);
		more.findViewById(R.id.push_lay).performClick();
		// One click on the push row stores isPush as false; the default read here is true.
		assertFalse(more.getSharedPreferences("accept", 0).getBoolean("isPush", true));
		more.findViewById(R.id.email_lay).performClick();
		assertEquals(EmailSubscribeActivity.class.getName(), nextScreen(more));

		final EmailSubscribeActivity email = open(EmailSubscribeActivity.class, null);
		((EditText) email.findViewById(R.id.email_input)).setText("lilei@example");
		email.findViewById(R.id.submit_btn).performClick();
		// The message is checked right after the click with no wait, so the bad format is rejected
		// without waiting for a server reply.
		assertEquals("邮箱格式不正确", shownMessage());
		shownDialog().dismiss();
		((EditText) email.findViewById(R.id.email_input)).setText("LiLei@example.com");
		email.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "订阅成功!".equals(shownMessage()));

		final EmailSubscribeActivity again = open(EmailSubscribeActivity.class, null);
		((EditText) again.findViewById(R.id.email_input)).setText("lilei@example.com");
		again.findViewById(R.id.submit_btn).performClick();
		// The second subscription differs only in letter case and is still reported as already
		// subscribed.
		waitFor(() -> "该邮箱已订阅".equals(shownMessage()));
	}
}
