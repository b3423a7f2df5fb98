/*
 * Drives the app under Robolectric the way a device would, starting at the launcher activity and
 * keeping its own back stack of Screen records. After each scripted step the main looper is idled
 * and follow() turns what Robolectric recorded (started services and activities, finishing
 * activities) into lifecycle calls on the stack: pause, create, stop, result delivery and destroy.
 * Requests that leave the app are parked in pending until a pick step answers them. Lookups by
 * R.id name search the top dialog, then the top popup, then the top page, and show, shot and the
 * actions all work on that same top screen.
 */
package com.melrevik.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.melrevik.android.activity.WelcomeActivity;
import com.melrevik.android.common.Constant;
import com.melrevik.android.view.WheelView;
import com.melrevik.server.Accounts;
import com.melrevik.server.ShopServer;
import com.melrevik.server.WeChatApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric from its launcher, against the shop server stand-in,
 * as a device would: it follows every startActivity, finish and startService, and plays the steps
 * of the file named by -Dsteps, one a line: wait, show, click ID [N], type ID TEXT (sms:MOBILE: the SMS
 * code the server sent to MOBILE), item ID N, dialog N, back, shot FILE.png, pick FILE (IDs are R.id
 * names). No surefire pattern matches the name:
 * mvn -q test -Dtest=RunApp -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	/** 后退栈上的一个页面；caller 不为空时关闭后把结果交给它 */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Activity activity;
		/**
		 * The screen that asked for a result; null when started with a requestCode below 0.
		 */
		final Screen caller;
		/**
		 * Kept to hand back to the caller's receiveResult together with the result.
		 */
		final Intent request;
		/**
		 * setup() leaves a new activity resumed, hence resumed starts true; stopped records a
		 * stop() so resume restarts first and close does not stop twice.
		 */
		boolean resumed = true, stopped;

		Screen(ActivityController<? extends Activity> controller, Screen caller, Intent request) {
			this.controller = controller;
			this.activity = controller.get();
			this.caller = caller;
			this.request = request;
		}
	}

	/**
	 * The last element is the screen in front.
	 */
	private final List<Screen> stack = new ArrayList<Screen>();
	/**
	 * One instance per service class, so later starts reach the same object.
	 */
	private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
	/**
	 * R.id values to field names, filled once in run, for printing views.
	 */
	private final Map<Integer, String> idNames = new HashMap<Integer, String>();
	private Application app;
	private ShopServer server;
	private ShadowLooper looper;
	/**
	 * The toast show printed last, so each toast is printed once.
	 */
	private Toast shownToast;
	/** 等另一个应用（相册、相机、裁剪）回结果的请求：请求的页面、Intent */
	private final List<Object[]> pending = new ArrayList<Object[]>();
	/** 任一建过的页面：它的 shadow 读出全部的启动记录 */
	private Activity anyActivity;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		looper = shadowOf(Looper.getMainLooper());
		// Reads every public static int of R.id by reflection.
		for (Field f : R.id.class.getFields())
			idNames.put(f.getInt(null), f.getName());
		server = ShopServer.start(0);
		WeChatApi weChat = WeChatApi.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// Both base URLs point at the local server, so the app's requests go to it and show up
			// in server.requests().
			Constant.URL = server.url();
			Constant.VERSION2_URL = server.url();
			// requestCode -1: the launcher wants no result, so the first screen has no caller.
			start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class), -1);
			follow();
			for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")), StandardCharsets.UTF_8)) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped.
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				System.out.println("> " + line);
				step(line);
				// wait runs its own idle loop; every other step gets one idle pass and a follow(),
				// which turns a click's startActivity or finish into stack changes.
				if (!line.equals("wait")) {
					looper.idle();
					follow();
				}
			}
		} finally {
			server.stop();
			weChat.stop();
		}
	}

	private void step(String line) throws Exception {
		// At most three parts so the last keeps its spaces: "type note hello world" gives the text
		// "hello world".
		String[] w = line.split("\\s+", 3);
		switch (w[0]) {
		case "wait":
			waitIdle();
			break;
		case "show":
			show();
			break;
		case "click": {
			// click ID N takes the Nth match from 0, e.g. a button repeated in list rows.
			View view = w.length > 2 ? find(w[1], Integer.parseInt(w[2])) : find(w[1]);
			// 没有点击处理的 View（如只听触摸的）收到一次手指轻点
			if (view != null && !view.performClick() && !tap(view))
				System.out.println("  (nothing handles the click)");
			break;
		}
		case "type": {
			View view = find(w[1]);
			String text = w.length > 2 ? w[2] : "";
			// sms:MOBILE 是服务器发给这个手机号的短信验证码（用户在手机上看到的）
			if (text.startsWith("sms:"))
				text = String.valueOf(Accounts.smsCode(server, text.substring(4)));
			if (view instanceof EditText)
				((EditText) view).setText(text);
			else if (view != null)
				System.out.println("  ! " + w[1] + " is no EditText");
			break;
		}
		case "item": {
			View view = find(w[1]);
			if (view != null)
				item(view, Integer.parseInt(w[2]));
			break;
		}
		case "dialog":
			dialogButton(Integer.parseInt(w[1]));
			break;
		case "back":
			back();
			break;
		case "shot":
			// substring(4) drops the four-letter keyword, so the path may contain spaces.
			shot(line.substring(4).trim());
			break;
		case "pick":
			pick(line.substring(4).trim());
			break;
		default:
			// An unknown keyword ends the run; the finally still stops the servers.
			fail("unknown step: " + line);
		}
	}

	// ---------------------------------------------------------------- 页面的启动与关闭

	private Screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** 跟随 startService、startActivity、finish，直到不再变化；有变化时返回 true */
	private boolean follow() throws Exception {
		boolean changed = false;
		// At most 100 rounds, so screens that keep starting each other cannot hang the run.
		for (int round = 0; round < 100; round++) {
			boolean any = false;
			List<Intent> serviceIntents = new ArrayList<Intent>();
			// Inserting at index 0 turns the pop order back into start order.
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
				serviceIntents.add(0, intent);
			for (Intent intent : serviceIntents) {
				startService(intent);
				any = true;
			}
			// 两个记录里是同样的启动，后启动的先取出；带 requestCode 的那个记录才知道是否要结果
			List<IntentForResult> starts = new ArrayList<IntentForResult>();
			for (IntentForResult r; (r = shadowOf(anyActivity).getNextStartedActivityForResult()) != null;)
				starts.add(0, r);
			// The application's record holds the same starts; it is drained and dropped so no
			// start is taken twice.
			while (shadowOf(app).getNextStartedActivity() != null)
				;
			for (IntentForResult r : starts) {
				start(r.intent, r.requestCode);
				any = true;
			}
			// Top-down, so removing index i does not shift the screens still to be checked below
			// it.
			for (int i = stack.size() - 1; i >= 0; i--)
				if (stack.get(i).activity.isFinishing()) {
					close(i);
					any = true;
				}
			// The uncovered screen is resumed only after close delivered its result, so
			// onActivityResult comes before onResume.
			if (top() != null && !top().resumed) {
				resume(top());
				any = true;
			}
			if (!any)
				break;
			changed = true;
		}
		return changed;
	}

	/** 要启动的类：类名（setClass、setClassName）或本应用里接这个 Intent 的页面；都没有时为 null */
	private Class<?> target(Intent intent) throws ClassNotFoundException {
		ComponentName component = intent.getComponent();
		String name = component != null ? component.getClassName() : null;
		if (name == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			// Only activities of this app's own package are started; anything else counts as
			// leaving the app.
			if (info == null || !app.getPackageName().equals(info.activityInfo.packageName))
				return null;
			name = info.activityInfo.name;
		}
		// A name such as .ui.Main in package p becomes p.ui.Main.
		return Class.forName(name.startsWith(".") ? app.getPackageName() + name : name);
	}

	private void start(Intent intent, int requestCode) throws Exception {
		Class<?> cls = target(intent);
		if (cls == null) {
			System.out.println("  (leaves the app: " + intent + ")");
			// Only requests for a result are parked, tied to the requesting screen, for a later
			// pick.
			if (requestCode >= 0 && top() != null)
				pending.add(new Object[] { top(), intent });
			return;
		}
		int flags = intent.getFlags();
		// 清单里 singleTask 的页面已在栈里时，回到它（关掉它上面的页面）并收到 onNewIntent
		try {
			// singleTask is emulated with CLEAR_TOP plus SINGLE_TOP.
			if (app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
				flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		} catch (PackageManager.NameNotFoundException e) {
			// 不在清单里的页面照常启动
		}
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			int at = stack.size() - 1;
			// Searches from the top for the nearest screen of the same class.
			while (at >= 0 && stack.get(at).activity.getClass() != cls)
				at--;
			if (at >= 0) {
				// Everything above it is finished and closed first.
				while (stack.size() > at + 1) {
					top().activity.finish();
					close(stack.size() - 1);
				}
				Screen screen = top();
				if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					System.out.println("  back to " + cls.getSimpleName() + " (onNewIntent)");
					if (screen.resumed) {
						screen.controller.pause();
						screen.resumed = false;
					}
					screen.controller.newIntent(intent);
					resume(screen);
					return;
				}
				// Without SINGLE_TOP the found instance is replaced by a new one as well.
				screen.activity.finish();
				close(stack.size() - 1);
			}
		}
		Screen below = top();
		// Order as on a device: the screen below is paused, the new one is created up to resume,
		// and only then is the one below stopped.
		if (below != null && below.resumed) {
			below.controller.pause();
			below.resumed = false;
		}
		System.out.println("  start " + cls.getSimpleName());
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
		// The screen below becomes the caller only when a result was asked for.
		stack.add(new Screen(controller, requestCode >= 0 ? below : null, intent));
		anyActivity = controller.get();
		controller.setup();
		// A screen below that is already finishing is left for close to stop.
		if (below != null && !below.stopped && !below.activity.isFinishing()) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	/** 关闭栈上第 i 个页面，要结果的调用者收到它的结果 */
	private void close(int i) {
		// Removed first, so top() during the rest of close already names the screen below.
		Screen screen = stack.remove(i);
		System.out.println("  finish " + screen.activity.getClass().getSimpleName());
		if (screen.resumed)
			screen.controller.pause();
		// 页面关闭时它的窗口随之关闭
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && owner(dialog.getContext()) == screen.activity)
				dialog.dismiss();
		// The result goes only to a caller still on the stack; a caller closed earlier gets
		// nothing.
		if (screen.caller != null && stack.contains(screen.caller))
			shadowOf(screen.caller.activity).receiveResult(screen.request, shadowOf(screen.activity).getResultCode(),
					shadowOf(screen.activity).getResultIntent());
		if (!screen.stopped)
			screen.controller.stop();
		screen.controller.destroy();
		// 页面销毁时系统注销它没注销的广播接收器（它的内部类），Robolectric 却留着它们
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (outer(w.broadcastReceiver) == screen.activity)
				app.unregisterReceiver(w.broadcastReceiver);
	}

	/** 内部类对象所在的外部对象 */
	private static Object outer(Object inner) {
		try {
			// this$0 holds an inner class object's enclosing instance; objects without that field
			// give null and are left registered.
			Field f = inner.getClass().getDeclaredField("this$0");
			f.setAccessible(true);
			return f.get(inner);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private void resume(Screen screen) {
		// A stopped screen goes through restart (onRestart, onStart) before resume.
		if (screen.stopped) {
			screen.controller.restart();
			screen.stopped = false;
		}
		screen.controller.resume();
		screen.resumed = true;
	}

	private void startService(Intent intent) throws Exception {
		Class<?> cls = target(intent);
		if (cls == null) {
			System.out.println("  (service not in the app: " + intent + ")");
			return;
		}
		System.out.println("  start service " + cls.getSimpleName());
		Service service = services.get(cls);
		if (service == null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
			// The first start runs onCreate and then onStartCommand with start id 1.
			service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
			services.put(cls, service);
		} else {
			// 已在运行的服务只再收到一次 onStartCommand
			service.onStartCommand(intent, 0, services.size() + 1);
		}
	}

	// ---------------------------------------------------------------- wait

	/**
	 * 空转主线程，直到 3 秒（墙上时间）里服务器没有收到新请求、页面与弹框不再变化，且主线程的时钟
	 * 已走过 3.2 秒（到期的定时消息都已执行）；最多 20 秒
	 */
	private void waitIdle() throws Exception {
		// Two clocks: wall time for the 3 s of quiet and the 20 s cap, looper time for the 32
		// quiet ticks of 100 ms, which make 3.2 s.
		long begin = System.currentTimeMillis(), quietSince = begin;
		int quietTicks = 0;
		List<Object> state = state();
		int requests = server.requests();
		while (System.currentTimeMillis() - begin < 20000) {
			// Advances the looper clock 100 ms and runs messages that come due in it.
			looper.idleFor(Duration.ofMillis(100));
			// Busy when follow() changed the stack or the server got requests since the last tick.
			boolean busy = follow() | requests != server.requests();
			requests = server.requests();
			List<Object> now = state();
			busy |= !now.equals(state);
			state = now;
			if (busy) {
				quietSince = System.currentTimeMillis();
				quietTicks = 0;
			} else if (++quietTicks >= 32 && System.currentTimeMillis() - quietSince >= 3000) {
				return;
			}
			// A real sleep lets the server and background threads move on between ticks.
			Thread.sleep(50);
		}
		System.out.println("  (still busy after 20 s)");
	}

	private List<Object> state() {
		// Compared between ticks; a different top screen, dialog, popup or newest toast counts as
		// change.
		return Arrays.asList(top() == null ? null : top().activity, dialog(), popup(), ShadowToast.getLatestToast());
	}

	// ---------------------------------------------------------------- 当前屏幕

	private static Activity owner(Context context) {
		// Unwraps wrappers such as a dialog's themed context down to its Activity; null when the
		// chain ends in anything else.
		while (!(context instanceof Activity) && context instanceof ContextWrapper)
			context = ((ContextWrapper) context).getBaseContext();
		return context instanceof Activity ? (Activity) context : null;
	}

	/** 当前页面上最后打开、还开着的对话框 */
	private Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest first, and only dialogs of the top screen.
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && top() != null && owner(dialogs.get(i).getContext()) == top().activity)
				return dialogs.get(i);
		return null;
	}

	private PopupWindow popup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Only the latest popup is looked at, and only while showing over the top screen.
		return popup != null && popup.isShowing() && top() != null && popup.getContentView() != null
				&& owner(popup.getContentView().getContext()) == top().activity ? popup : null;
	}

	/** 按 R.id 名字找显示着的 View（用户只能碰到屏幕上的）：先在对话框、弹出窗口里，再在当前页面里 */
	private View find(String name) {
		return find(name, 0);
	}

	/** 第 n 个（从 0 起）显示着的、有这个 R.id 名字的 View（列表各行里同名的按钮）：先在对话框、弹出窗口里，再在当前页面里 */
	private View find(String name, int n) {
		int id;
		try {
			// A name not in R.id prints a note and finds nothing.
			id = R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			System.out.println("  ! no id " + name + " in R.id");
			return null;
		}
		List<View> found = new ArrayList<View>();
		if (dialog() != null)
			collect(dialog().getWindow().getDecorView(), id, found);
		// A later layer is searched only when the earlier found nothing, so a dialog's view hides
		// a page view with the same id.
		if (found.isEmpty() && popup() != null)
			collect(popup().getContentView(), id, found);
		if (found.isEmpty() && top() != null)
			collect(top().activity.getWindow().getDecorView(), id, found);
		// With fewer matches than n+1, nothing is returned.
		if (n < found.size())
			return found.get(n);
		System.out.println("  ! no view " + name + (n > 0 ? " " + n : "") + " on the screen");
		return null;
	}

	private static void collect(View view, int id, List<View> found) {
		// Hidden subtrees (INVISIBLE or GONE) are skipped whole; views are collected in layout
		// order, parent before children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view.getId() == id)
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (!offPage(view, ((ViewGroup) view).getChildAt(i)))
					collect(((ViewGroup) view).getChildAt(i), id, found);
	}

	/** ViewPager 里不在当前页上的子 View（看不到，也点不到） */
	private static boolean offPage(View view, View child) {
		// A child is off page when it lies fully outside scrollX to scrollX + width; with width
		// 1080 and scrollX 1080 a child from 0 to 1080 is off. A pager not laid out yet (width 0)
		// hides nothing.
		return view instanceof ViewPager && view.getWidth() > 0
				&& (child.getRight() <= view.getScrollX() || child.getLeft() >= view.getScrollX() + view.getWidth());
	}

	private String idName(View view) {
		int id = view.getId();
		if (id == View.NO_ID)
			return "";
		// A trailing space lets callers put the class name right after it.
		if (idNames.containsKey(id))
			return idNames.get(id) + " ";
		try {
			// Ids outside R.id are named through the resources; when that fails the view is
			// printed without a name.
			return view.getResources().getResourceEntryName(id) + " ";
		} catch (RuntimeException e) {
			return "";
		}
	}

	private void show() {
		if (top() == null) {
			System.out.println("[no screen]");
			return;
		}
		System.out.println("[" + top().activity.getClass().getSimpleName() + "]");
		walk(top().activity.getWindow().getDecorView(), "  ");
		if (popup() != null) {
			System.out.println("  [popup]");
			walk(popup().getContentView(), "    ");
		}
		if (dialog() != null) {
			System.out.println("  [dialog " + dialog().getClass().getSimpleName() + "]");
			walk(dialog().getWindow().getDecorView(), "    ");
		}
		Toast toast = ShadowToast.getLatestToast();
		// Only a toast not printed before.
		if (toast != null && toast != shownToast) {
			shownToast = toast;
			String text = ShadowToast.getTextOfLatestToast();
			System.out.println("  toast: " + (text != null ? text : "(a view)"));
			if (text == null && toast.getView() != null)
				walk(toast.getView(), "    ");
		}
	}

	/** 按顺序打印可见的文字、输入框、有 id 的图片与列表的项数 */
	private void walk(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String text = null;
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			// An empty field shows its hint, marked (hint).
			text = edit.getText().length() > 0 ? edit.getText().toString() : "(hint) " + (edit.getHint() == null ? "" : edit.getHint());
		} else if (view instanceof TextView) {
			CharSequence s = ((TextView) view).getText();
			// Empty text views are printed only when they have an id.
			if (s.length() > 0 || view.getId() != View.NO_ID)
				text = s.toString();
			if (view instanceof CompoundButton)
				text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
		}
		if (text != null)
			System.out.println(indent + idName(view) + view.getClass().getSimpleName() + ": " + text.replace("\n", "\\n"));
		else if (view instanceof ImageView && view.getId() != View.NO_ID)
			System.out.println(indent + idName(view) + view.getClass().getSimpleName());
		// Lists, grids and pagers print their size and indent their children two more spaces.
		if (view instanceof AdapterView || view instanceof PLA_AdapterView || view instanceof ViewPager) {
			String count;
			if (view instanceof AdapterView)
				count = ((AdapterView<?>) view).getCount() + " items";
			else if (view instanceof PLA_AdapterView)
				count = (((PLA_AdapterView<?>) view).getAdapter() == null ? 0 : ((PLA_AdapterView<?>) view).getAdapter().getCount()) + " items";
			else
				count = "page " + ((ViewPager) view).getCurrentItem() + " of "
						+ (((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount());
			System.out.println(indent + idName(view) + view.getClass().getSimpleName() + ": " + count);
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// ViewPager 只看当前页
				if (!offPage(view, group.getChildAt(i)))
					walk(group.getChildAt(i), indent);
			}
		}
	}

	// ---------------------------------------------------------------- 操作

	private void item(View view, int n) {
		// 列表、网格只有它的项数那么多项
		int count = Integer.MAX_VALUE;
		// List header rows are subtracted so N counts adapter rows; views that are not lists keep
		// MAX_VALUE and have no bound.
		if (view instanceof AdapterView)
			count = ((AdapterView<?>) view).getCount() - (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0);
		else if (view instanceof PLA_AdapterView)
			count = ((PLA_AdapterView<?>) view).getAdapter() == null ? 0 : ((PLA_AdapterView<?>) view).getAdapter().getCount();
		if (n >= count) {
			System.out.println("  ! no item " + n + " in " + idName(view) + "(" + count + " items)");
			return;
		}
		// Checked before AdapterView: a Spinner is also an AdapterView but takes a selection, not
		// an item click.
		if (view instanceof Spinner) {
			((Spinner) view).setSelection(n);
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// One header row and N 0 give list position 1.
			int position = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
			Adapter adapter = list.getAdapter();
			// The row on screen when visible, else a fresh view from the adapter.
			View child = list.getChildAt(position - list.getFirstVisiblePosition());
			if (child == null)
				child = adapter.getView(position, null, list);
			// 列表不接项的点击时，点项里接点击的 View（手指点在它上面）
			if (!list.performItemClick(child, position, adapter.getItemId(position)) && !clickInside(child))
				System.out.println("  (nothing handles the item click)");
		} else if (view instanceof PLA_AdapterView) {
			PLA_AdapterView<?> list = (PLA_AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			// Always clicks on a fresh view from the adapter.
			if (!list.performItemClick(adapter.getView(n, null, list), n, adapter.getItemId(n)))
				System.out.println("  (nothing handles the item click)");
		} else if (view instanceof ViewPager) {
			((ViewPager) view).setCurrentItem(n);
		} else if (view instanceof WheelView) {
			((WheelView) view).setCurrentItem(n);
		} else if (view instanceof ViewGroup) {
			// 一块布局里代码建出的、没有 id 的可点 View（首页专题的图）：点第 n 个
			List<View> found = new ArrayList<View>();
			// The Nth view with a click listener, in layout order.
			clickables(view, found);
			if (n < found.size())
				found.get(n).performClick();
			else
				System.out.println("  ! no view that takes clicks " + n + " in " + idName(view));
		} else {
			System.out.println("  ! " + idName(view) + "is no list, grid or pager");
		}
	}

	private static void clickables(View view, List<View> found) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// A view with a click listener is taken without searching its children, so clickables
		// nested in it are not counted.
		if (view.hasOnClickListeners())
			found.add(view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				clickables(((ViewGroup) view).getChildAt(i), found);
	}

	/** 点 view 或它里面第一个有点击处理的 View，点到时为 true */
	private static boolean clickInside(View view) {
		List<View> found = new ArrayList<View>();
		clickables(view, found);
		// Only the first clickable found is clicked.
		return !found.isEmpty() && found.get(0).performClick();
	}

	/** 在 View 中间按下再抬起，触摸被处理时为 true */
	private static boolean tap(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// Down and up at the centre with the same time stamp; up is sent even when down was not
		// handled, and true needs both handled.
		boolean down = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		return view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0)) && down;
	}

	private void dialogButton(int n) {
		Dialog dialog = dialog();
		// 1 is positive, 2 negative, any other number neutral; buttons are only found on an
		// AlertDialog.
		Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(
				n == 1 ? DialogInterface.BUTTON_POSITIVE : n == 2 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL) : null;
		// A button that is not visible counts as missing.
		if (button == null || button.getVisibility() != View.VISIBLE) {
			System.out.println("  ! no button " + n + " in an open dialog");
			return;
		}
		System.out.println("  clicked " + button.getText());
		button.performClick();
	}

	private void back() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		Dialog dialog = dialog();
		PopupWindow popup = popup();
		// Back goes to the open dialog first, then to a focusable popup, which is dismissed, else
		// to the page; a finish it causes is picked up by the follow() after the step.
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
			System.out.println(dialog.isShowing() ? "  (the dialog stays)" : "  dialog closed");
		} else if (popup != null && popup.isFocusable()) {
			popup.dismiss();
			System.out.println("  popup closed");
		} else if (top() != null) {
			top().activity.dispatchKeyEvent(down);
			top().activity.dispatchKeyEvent(up);
		}
	}

	/**
	 * 当前页面在等的另一个应用（相册 ACTION_PICK / GET_CONTENT、相机 ACTION_IMAGE_CAPTURE、裁剪）
	 * 以这张图片回结果，如那个应用所做：有 EXTRA_OUTPUT 时写到那里；相册回文件的 Uri；要裁剪
	 * （crop）时按 aspectX:aspectY 取中间、缩成 outputX x outputY；要 return-data、或相机没有
	 * EXTRA_OUTPUT 时回 "data" 位图
	 */
	private void pick(String path) throws Exception {
		Object[] request = null;
		// The newest parked request of the top screen is taken and removed, so each is answered
		// once.
		for (int i = pending.size() - 1; i >= 0 && request == null; i--)
			if (pending.get(i)[0] == top())
				request = pending.remove(i);
		File file = new File(path);
		if (!file.isAbsolute())
			file = new File(System.getProperty("user.dir"), path);
		if (request == null || !file.isFile()) {
			System.out.println(request == null ? "  ! no request to another app waits on this screen" : "  ! no file " + path);
			return;
		}
		Intent intent = (Intent) request[1];
		String action = String.valueOf(intent.getAction());
		byte[] bytes = Files.readAllBytes(file.toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		Intent result = new Intent();
		if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
			// The file is copied into the public pictures directory and its file Uri returned.
			File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getName());
			copy.getParentFile().mkdirs();
			Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			result.setData(Uri.fromFile(copy));
		}
		// Compared as text so both a boolean true and the string "true" turn cropping on.
		if ("true".equals(String.valueOf(intent.getExtras() == null ? null : intent.getExtras().get("crop"))))
			picture = crop(picture, intent);
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			new File(output.getPath()).getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(output.getPath())) {
				// Format from the file name: .png as PNG, anything else JPEG at quality 90.
				picture.compress(output.getPath().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// return-data gets the whole picture; a camera request without EXTRA_OUTPUT gets a
		// thumbnail 160 wide with the same ratio, e.g. 800x600 gives 160x120.
		if (intent.getBooleanExtra("return-data", false))
			result.putExtra("data", picture);
		else if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) && output == null)
			result.putExtra("data", Bitmap.createScaledBitmap(picture, 160, 160 * picture.getHeight() / picture.getWidth(), true));
		System.out.println("  " + action + " answered with " + path + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
		// Delivered straight to the requesting screen with RESULT_OK, not through follow().
		shadowOf(((Screen) request[0]).activity).receiveResult(intent, Activity.RESULT_OK, result);
	}

	/** 裁剪应用：按 aspectX:aspectY 取图片中间，缩成 outputX x outputY（给出时） */
	private static Bitmap crop(Bitmap picture, Intent intent) {
		int w = picture.getWidth(), h = picture.getHeight();
		int ax = intent.getIntExtra("aspectX", 0), ay = intent.getIntExtra("aspectY", 0);
		if (ax > 0 && ay > 0) {
			// Cuts the wider side: 400x300 with aspect 1:1 gives 400 > 300, so w becomes 300 and
			// the 300x300 middle starts at x 50.
			if (w * ay > h * ax)
				w = h * ax / ay;
			else
				h = w * ay / ax;
		}
		picture = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
		int ox = intent.getIntExtra("outputX", 0), oy = intent.getIntExtra("outputY", 0);
		// Scaled only when both outputX and outputY are given.
		return ox > 0 && oy > 0 ? Bitmap.createScaledBitmap(picture, ox, oy, true) : picture;
	}

	private void shot(String path) throws Exception {
		if (top() == null) {
			System.out.println("  ! no screen");
			return;
		}
		View decor = top().activity.getWindow().getDecorView();
		// A window not laid out yet has size 0, so 1080x1920 is used.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 1080, height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
		// Measured and laid out at exactly that size before drawing.
		decor.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// 开着的对话框画在变暗的页面中间
		if (dialog() != null) {
			View window = dialog().getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			// The dialog window is centred by its own laid-out size.
			canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File file = new File(path);
		if (!file.isAbsolute())
			file = new File(System.getProperty("user.dir"), path);
		// Missing parent directories are made first.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + path + " (" + width + "x" + height + ")");
	}
}
