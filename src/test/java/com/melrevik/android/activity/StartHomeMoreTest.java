package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import com.melrevik.server.ShopServer;

/** The start, the home page, the bottom bar and the More tab, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeMoreTest {

	private ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		Constant.URL = server.url();
		Constant.VERSION2_URL = server.url();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.cachePath, "welcome.png").delete();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper (Volley replies and handler posts arrive there) until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static AlertDialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	private static String shownMessage() {
		AlertDialog dialog = shownDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void startOffersTheNewVersionDownloadsItAndOpensTheGuideOnTheFirstRun() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> shownMessage() != null && shownMessage().contains("2.1.1"));
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent download = shadowOf(welcome).getNextStartedService();
		assertEquals(SoftwareService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(SoftwareService.class, download).create().startCommand(0, 1);
		final File apk = new File(AbsInitApplication.CACHE_PATH + "download/", "tommy-2.1.1.apk");
		waitFor(() -> apk.length() > 0);

		waitFor(() -> welcome.isFinishing());
		assertEquals(GuideActivity.class.getName(), next(welcome));
		assertTrue(new File(AbsInitApplication.CACHE_PATH, "welcome.png").exists());
	}

	@Test
	public void laterStartShowsTheKeptPictureThenHomeAndDropsAMonthOldLogin() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("isFirstLand", 0).edit().putBoolean("isfirst2", false).commit();
		LoginState.setUserid(context, "1");
		LoginState.setLogindate(context, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
				.format(new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000)));
		Utils.saveImageToSD(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Constant.cachePath, "welcome.png");

		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertFalse(LoginState.isLogin(context));
		waitFor(() -> shownMessage() != null);
		shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> welcome.isFinishing());
		Intent publicity = shadowOf(welcome).getNextStartedActivity();
		assertEquals(PublicityActivity.class.getName(), publicity.getComponent().getClassName());
		assertEquals("#001037", publicity.getStringExtra("bgcolor"));

		final PublicityActivity shown = Robolectric.buildActivity(PublicityActivity.class, publicity).setup().get();
		waitFor(() -> shown.isFinishing());
		assertEquals(HomeActivity.class.getName(), next(shown));
	}

	@Test
	public void homeShowsTheServersBannersNotesAndTheCouponRedPoint() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LoginState.setUserid(context, "1");
		LoginState.setUserPhone(context, "13812345678");
		System.setProperty("stub.push.userId", "u-1");
		System.setProperty("stub.push.channelId", "c-1");
		PushManager.startWork(context, 0, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("c-1", TommyCommonHelper.getChannelId(context));
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final android.widget.Gallery gallery = (android.widget.Gallery) home.findViewById(R.id.pager);
		waitFor(() -> gallery.getAdapter() != null && home.findViewById(R.id.red_point).isShown());
		assertEquals(3, gallery.getAdapter().getCount());
		waitFor(() -> ((TextView) ((android.widget.TextSwitcher) home.findViewById(R.id.textSwitcher_title))
				.getCurrentView()).getText().length() > 0);

		// pulling the page down asks the server again, and the reply ends the refresh
		final TextView hint = (TextView) home.findViewById(R.id.pull_to_refresh_header_hint_textview);
		android.view.View pull = (android.view.View) home.findViewById(R.id.scrollview).getParent().getParent();
		final int asked = server.requests();
		long t = android.os.SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 1500; y += 20)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
		assertEquals(home.getString(R.string.pull_to_refresh_header_hint_loading), hint.getText().toString());
		waitFor(() -> home.getString(R.string.pull_to_refresh_header_hint_normal).equals(hint.getText().toString()));
		waitFor(() -> server.requests() >= asked + 4);
	}

	@Test
	public void homesPagesShowTheTopicAndThePromotionsGroupsInStock() throws Exception {
		Intent topic = new Intent().putExtra("topicId", "t1").putExtra("topicName", "男装").putExtra("cid", "10");
		final CatogryTopicActivity topicPage = Robolectric.buildActivity(CatogryTopicActivity.class, topic).setup().get();
		final ViewGroup blocks = (ViewGroup) topicPage.findViewById(R.id.topic_layout);
		waitFor(() -> blocks.getChildCount() > 0);

		Intent promotion = new Intent().putExtra("promotionId", "p1").putExtra("promotionTitle", "夏季新品8折");
		final PromotionBannerActivity groups = Robolectric.buildActivity(PromotionBannerActivity.class, promotion).setup().get();
		final ViewGroup recommend = (ViewGroup) groups.findViewById(R.id.recommendLayout);
		waitFor(() -> recommend.getChildCount() > 0);
		assertEquals(2, recommend.getChildCount());

		Intent ended = new Intent().putExtra("promotionId", "p9");
		Robolectric.buildActivity(PromotionBannerActivity.class, ended).setup();
		waitFor(() -> "该活动不存在或已结束".equals(shownMessage()));
	}

	@Test
	public void bottomBarShowsTheCartCountOpensTheTabsAndAsksBeforeExit() throws Exception {
		ShoppingCarState.saveProductNum(RuntimeEnvironment.getApplication(), 3);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("3", ((TextView) home.findViewById(R.id.num_tv)).getText().toString());
		home.findViewById(R.id.more).performClick();
		assertEquals(MoreActivity.class.getName(), next(home));
		home.findViewById(R.id.classify).performClick();
		assertEquals(ProductCategoryActivity.class.getName(), next(home));
		home.findViewById(R.id.home).performClick();
		assertEquals(null, next(home));

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> shownDialog() != null);
		assertEquals(home.getString(R.string.IsExit), shownMessage());
	}

	@Test
	public void moreSwitchesPushAndSubscribesTheEmailOnce() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.push_lay).performClick();
		assertFalse(more.getSharedPreferences("accept", 0).getBoolean("isPush", true));
		more.findViewById(R.id.email_lay).performClick();
		assertEquals(EmailSubscribeActivity.class.getName(), next(more));

		final EmailSubscribeActivity email = Robolectric.buildActivity(EmailSubscribeActivity.class).setup().get();
		((EditText) email.findViewById(R.id.email_input)).setText("lilei@example");
		email.findViewById(R.id.submit_btn).performClick();
		assertEquals("邮箱格式不正确", shownMessage());
		shownDialog().dismiss();
		((EditText) email.findViewById(R.id.email_input)).setText("LiLei@example.com");
		email.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "订阅成功!".equals(shownMessage()));

		final EmailSubscribeActivity again = Robolectric.buildActivity(EmailSubscribeActivity.class).setup().get();
		((EditText) again.findViewById(R.id.email_input)).setText("lilei@example.com");
		again.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "该邮箱已订阅".equals(shownMessage()));
	}
}
