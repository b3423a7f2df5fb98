/*
 * Base for the Robolectric screen tests. Before each test it starts a new shop server and the
 * WeChat API and points both Constant URLs at that server, so requests from screens built
 * afterwards reach it. Screens opened through open() are recorded and closed in reverse after the
 * test, and the servers are stopped in a finally block even if a close throws. The static helpers
 * idle the main looper so replies and posted work can arrive, and they read and answer the latest
 * alert dialog.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.melrevik.android.common.Constant;
import com.melrevik.server.ShopServer;
import com.melrevik.server.WeChatApi;

/**
 * What the screen tests share: the shop server and WeChat API stand-ins for each test, the screens
 * a test opens (closed after it, so that no screen's timer goes on into later tests), and the
 * helpers that wait for the app and read its screens and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ShopServer server;
	private WeChatApi weChat;
	protected final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Controllers in the order their screens were opened; reversed and emptied at teardown.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		weChat = WeChatApi.start();
		Constant.URL = server.url();
		Constant.VERSION2_URL = server.url();
	}

	/** Closes the screens the test opened, the last first, then stops the servers. */
	@After
	public void closeScreensAndStopServer() {
		try {
			// Reversing closes later screens first, such as a form before the list that opened it.
			Collections.reverse(opened);
			for (ActivityController<?> screen : opened)
				screen.close();
		} finally {
			opened.clear();
			server.stop();
			weChat.stop();
		}
	}

	/** Builds the screen as the system starts it (create, start, resume) and keeps it for closing after the test. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the whole start sequence, so the screen is resumed and visible before the
		// test touches it.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Idles the main looper (Volley replies and handler posts arrive there) until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds: each advances the main looper's clock by 100 ms, running the timers
		// and replies posted there, then sleeps 20 ms of real time so background threads can post;
		// that allows about 6 s of real time and 30 s of looper time.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// The condition is read once more, so a timeout fails as an assertion rather than passing
		// silently.
		assertTrue(condition.getAsBoolean());
	}

	/** The latest dialog, if it is an alert still open. */
	protected static AlertDialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picker dialogs and other non-alert dialogs give null here.
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	protected static String shownMessage() {
		AlertDialog dialog = shownDialog();
		// Null when no alert is open, which is why callers compare with
		// "expected".equals(shownMessage()).
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Waits for the dialog with this message and confirms it. */
	protected static void confirm(String message) throws InterruptedException {
		waitFor(() -> message.equals(shownMessage()));
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view and lets what it posts run. */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks item n of the list or grid, as a tap on its row. */
	protected static void item(Activity activity, int id, int n) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
		// A fresh row view is built from the adapter, and n is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
	}

	/** The screen this one started last (taken off the queue), or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The class name of the screen this one started last (taken off the queue), or null. */
	protected static String nextScreen(Activity activity) {
		Intent intent = next(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
