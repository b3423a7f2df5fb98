/*
 * Exercises sign-in, registration, password recovery, sign-out and QQ and WeChat sign-in against
 * the test server, checking dialogs, stored login state, the cart's quote id and result codes. The
 * open override records every screen a test opens in screens, and ours() traces a dialog's context
 * back to its activity, so the tests read only messages from their own screens. SMS codes are read
 * from the server's record for a number, and what QQ and WeChat answer is chosen through system
 * properties that are cleared after each test. Every dialog wait ends by clicking a button and
 * idling the main looper, so the next step sees the result.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melrevik.android.R;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.wxapi.WXEntryActivity;
import com.melrevik.server.Accounts;

/** Sign in, register, passwords, phone binding and QQ / WeChat sign-in, against the shop server stand-in. */
public class AccountsTest extends AppTest {

	/**
	 * The screens this test opened. Screens that other test classes left open (not opened through
	 * AppTest.open, which closes them after each test) go on in the same JVM
	 * (a product list's order check runs on a wall-clock timer every 30 s and shows its loading and
	 * error dialogs), so a dialog counts only when one of these screens shows it.
	 */
	private static final List<Activity> screens = new ArrayList<>();

	@Before
	public void noScreensYet() {
		// Cleared so that screens from an earlier test in this class no longer make their dialogs
		// count.
		screens.clear();
	}

	@After
	public void clearSignInStubs() {
		// Cleared so the next test does not inherit this test's QQ openid or WeChat code; the QQ
		// cancel test sets neither.
		System.clearProperty("stub.qq.openid");
		System.clearProperty("stub.wx.code");
	}

	private static boolean ours(Dialog dialog) {
		// A dialog's context may wrap the activity, for example to apply a theme, so
		// getBaseContext is followed until an Activity or a plain context is reached.
		Context owner = dialog.getContext();
		while (!(owner instanceof Activity) && owner instanceof ContextWrapper)
			owner = ((ContextWrapper) owner).getBaseContext();
		return screens.contains(owner);
	}

	/** The last dialog this test's screens showed, if it is an alert still open */
	private static AlertDialog ourDialog() {
		// Searches from the newest dialog back; the first one owned by these screens decides, so a
		// newer progress dialog or a closed alert gives null even when an older alert is still
		// open.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (ours(dialogs.get(i)))
				return dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing() ? (AlertDialog) dialogs.get(i) : null;
		return null;
	}

	private static String ourMessage() {
		AlertDialog dialog = ourDialog();
		// String.valueOf turns an alert without a message into the text "null", not into null.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Waits for the dialog with this message and closes it with its button (positive or negative). */
	private static void answer(String message, int button) throws InterruptedException {
		// Exact match, so a message that only contains this text never counts.
		waitFor(() -> message.equals(ourMessage()));
		ourDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asks for the SMS code on this screen and returns the one the server made for the number. */
	private String code(Activity activity, int button, String mobile) throws InterruptedException {
		// The code from before the request is noted so the wait needs a newly issued code, not one
		// left from an earlier request for the same number.
		String before = Accounts.smsCode(server, mobile);
		click(activity, button);
		waitFor(() -> Accounts.smsCode(server, mobile) != null && !Accounts.smsCode(server, mobile).equals(before));
		return Accounts.smsCode(server, mobile);
	}

	@Override
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = super.open(screen, intent);
		// Screens opened by helpers such as signIn and weChat also come through here, so their
		// dialogs count as well.
		screens.add(activity);
		return activity;
	}

	private LoginActivity signIn(String name, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.name_input, name);
		type(login, R.id.pass_input, password);
		click(login, R.id.login_btn);
		return login;
	}

	private Intent next(Activity activity, Class<?> screen) {
		// Consumes the next started intent, so each call checks a different launch.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void signInKeepsTheAccountAndItsCartAndReturnsToTheCaller() throws Exception {
		LoginActivity login = signIn("13800000001", "123456");
		// Finishing is the sign that the sign-in succeeded.
		waitFor(login::isFinishing);
		assertEquals(500, shadowOf(login).getResultCode());
		assertEquals("1", LoginState.getUserId(context));
		assertEquals("13800000001", LoginState.getUserPhone(context));
		assertEquals("lilei@example.com", LoginState.getUserEmail(context));
		// The account's cart is picked up with sign-in, with quote id 5001.
		assertEquals("5001", ShoppingCarState.getQuoteId(context));
	}

	@Test
	public void signInAnswersEmptyFieldsAndWrongAccountsWithTheirMessages() throws Exception {
		LoginActivity login = signIn("", "123456");
		// The name is checked before the password, so an empty name is reported first.
		answer("用户名不能为空", DialogInterface.BUTTON_POSITIVE);
		type(login, R.id.name_input, "13800000001");
		type(login, R.id.pass_input, "");
		click(login, R.id.login_btn);
		answer("密码不能为空", DialogInterface.BUTTON_POSITIVE);
		type(login, R.id.pass_input, "12345");
		click(login, R.id.login_btn);
		answer("密码错误", DialogInterface.BUTTON_POSITIVE);
		type(login, R.id.name_input, "13899999999");
		click(login, R.id.login_btn);
		answer("该用户不存在", DialogInterface.BUTTON_POSITIVE);
		// with the shop unreachable, the loading dialog closes again
		String shop = Constant.URL;
		// Nothing listens on port 1, so the request fails and the loading dialog has to close
		// again on failure.
		Constant.URL = "http://127.0.0.1:1/";
		click(login, R.id.login_btn);
		// Checks every dialog, not only this test's, since any progress dialog still showing would
		// fail the wait.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		Constant.URL = shop;
		// the e-mail address is an account name as well
		type(login, R.id.name_input, "LiLei@example.com");
		type(login, R.id.pass_input, "123456");
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		assertFalse(LoginState.getUserId(context).isEmpty());
	}

	@Test
	public void signOutFromTheAccountCentreForgetsTheAccount() throws Exception {
		// Sets the user id directly, so the centre opens signed in without a sign-in screen.
		LoginState.setUserid(context, "1");
		MyAccountActivity2 account = open(MyAccountActivity2.class, null);
		click(account, R.id.locat_lay);
		answer("确定退出登录?", DialogInterface.BUTTON_POSITIVE);
		assertFalse(LoginState.isLogin(context));
	}

	@Test
	public void registerWithTheServersSmsCodeSignsTheNewUserIn() throws Exception {
		RegistActivity regist = open(RegistActivity.class, null);
		type(regist, R.id.phone_input, "13900000002");
		type(regist, R.id.code_input, code(regist, R.id.tv_code, "13900000002"));
		type(regist, R.id.pass_input, "abc123");
		type(regist, R.id.repass_input, "abc123");
		click(regist, R.id.regist_btn);
		answer("恭喜，注册成功!点击“我的优惠券”查看惊喜！", DialogInterface.BUTTON_POSITIVE);
		assertTrue(regist.isFinishing());
		assertEquals(502, shadowOf(regist).getResultCode());
		assertEquals("16", LoginState.getUserId(context)); // the seed's last user is 15
		// the new account signs in with its password, the first time with the coupon hint
		signIn("13900000002", "abc123");
		// On its first sign-in the new account gets the coupon-hint dialog rather than finishing
		// at once.
		waitFor(() -> "登录成功！点击“我的优惠券”查看惊喜！".equals(ourMessage()));
	}

	@Test
	public void registerRefusesAKnownNumberAWrongCodeAndNoAgreement() throws Exception {
		RegistActivity regist = open(RegistActivity.class, null);
		type(regist, R.id.phone_input, "13800000001");
		click(regist, R.id.tv_code);
		// A registered number is turned away before any code is sent, and confirming leads to the
		// sign-in screen.
		answer("此手机号码已注册，去登录", DialogInterface.BUTTON_POSITIVE);
		next(regist, LoginActivity.class);

		type(regist, R.id.phone_input, "13900000003");
		String right = code(regist, R.id.tv_code, "13900000003");
		// Picks a code that surely differs from the right one.
		type(regist, R.id.code_input, right.equals("000000") ? "111111" : "000000");
		type(regist, R.id.pass_input, "abc123");
		type(regist, R.id.repass_input, "abc123");
		// The box starts ticked: the first click unticks it, so the agreement message comes before
		// the code is checked, and the second ticks it again.
		click(regist, R.id.checkbox_lay);
		click(regist, R.id.regist_btn);
		answer("未同意用户协议", DialogInterface.BUTTON_POSITIVE);
		click(regist, R.id.checkbox_lay);
		click(regist, R.id.regist_btn);
		answer("验证码错误", DialogInterface.BUTTON_POSITIVE);
		// a corrected code is checked again and the registration goes through
		type(regist, R.id.code_input, right);
		click(regist, R.id.regist_btn);
		answer("恭喜，注册成功!点击“我的优惠券”查看惊喜！", DialogInterface.BUTTON_POSITIVE);
		assertTrue(LoginState.isLogin(context));

		click(regist, R.id.userAgree);
		next(regist, UserAgreeActivity.class);
	}

	@Test
	public void findPasswordByCodeThenResetItTheOldOneNoLongerSignsIn() throws Exception {
		FindPasswordActivity find = open(FindPasswordActivity.class, null);
		type(find, R.id.phone_input, "13900000009");
		click(find, R.id.getsms_btn);
		answer("该手机号码未注册", DialogInterface.BUTTON_POSITIVE);
		type(find, R.id.phone_input, "13800000001");
		String code = code(find, R.id.getsms_btn, "13800000001");
		// Prefixing a digit yields a seven-digit code, which cannot match.
		type(find, R.id.sms_input, "1" + code);
		click(find, R.id.submit_btn);
		answer("验证码错误", DialogInterface.BUTTON_POSITIVE);
		type(find, R.id.sms_input, code);
		click(find, R.id.submit_btn);
		// The right code starts the reset screen, with the user's id in the userId extra.
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent reset = next(find, ResetPasswordActivity.class);
		assertEquals("1", reset.getStringExtra("userId"));

		ResetPasswordActivity resetScreen = open(ResetPasswordActivity.class, reset);
		click(resetScreen, R.id.submit_btn);
		answer("新密码不能为空", DialogInterface.BUTTON_POSITIVE);
		type(resetScreen, R.id.newpass_input, "654321");
		type(resetScreen, R.id.confirm_input, "654321");
		click(resetScreen, R.id.submit_btn);
		// Success finishes the screen with result code 505 and announces itself in a toast, not a
		// dialog.
		waitFor(resetScreen::isFinishing);
		assertEquals(505, shadowOf(resetScreen).getResultCode());
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

		signIn("13800000001", "123456");
		// The old password no longer signs in.
		answer("密码错误", DialogInterface.BUTTON_POSITIVE);
		LoginActivity login = signIn("13800000001", "654321");
		waitFor(login::isFinishing);
	}

	@Test
	public void qqFirstTimeBindsANewPhoneThenTheKnownQqAccountSignsInAtOnce() throws Exception {
		System.setProperty("stub.qq.openid", "qq-hmm-001");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.login_ll_qq);
		// With an openid unknown to the shop, the QQ path starts the phone-binding screen for a
		// result.
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		BindingPhoneActivity binding = open(BindingPhoneActivity.class, next(login, BindingPhoneActivity.class));
		type(binding, R.id.phone_input, "13900000004");
		type(binding, R.id.code_input, code(binding, R.id.tv_code, "13900000004"));
		type(binding, R.id.pass_input, "qq1234");
		type(binding, R.id.repass_input, "qq1234");
		click(binding, R.id.binding_btn);
		answer("恭喜，注册成功!点击“我的优惠券”查看惊喜！", DialogInterface.BUTTON_POSITIVE);
		assertEquals(502, shadowOf(binding).getResultCode());
		String userId = LoginState.getUserId(context);

		// Signed out again; the openid is now bound, so the next QQ sign-in needs no binding.
		LoginState.deleteUserId(context);
		LoginActivity again = open(LoginActivity.class, null);
		click(again, R.id.login_ll_qq);
		// its first sign-in: the coupon hint, then back
		answer("登录成功！点击“我的优惠券”查看惊喜！", DialogInterface.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
		assertEquals(userId, LoginState.getUserId(context));
		assertEquals("13900000004", LoginState.getUserPhone(context));
	}

	@Test
	public void qqFirstTimeWithARegisteredPhoneBindsToThatAccount() throws Exception {
		System.setProperty("stub.qq.openid", "qq-lilei-001");
		// The checkout sign-in screen offers QQ sign-in as well.
		SettlementLoginActivity settle = open(SettlementLoginActivity.class, null);
		click(settle, R.id.login_ll_qq);
		waitFor(() -> shadowOf(settle).peekNextStartedActivityForResult() != null);
		BindingPhoneActivity binding = open(BindingPhoneActivity.class, next(settle, BindingPhoneActivity.class));
		type(binding, R.id.phone_input, "13800000001");
		type(binding, R.id.code_input, code(binding, R.id.tv_code, "13800000001"));
		type(binding, R.id.pass_input, "x1");
		type(binding, R.id.repass_input, "x1");
		click(binding, R.id.binding_btn);
		// A registered phone is sent on to BindingPhone2Activity, with the number already filled
		// in.
		answer("此手机号码已注册，去绑定手机号", DialogInterface.BUTTON_POSITIVE);

		BindingPhone2Activity phone2 = open(BindingPhone2Activity.class, next(binding, BindingPhone2Activity.class));
		assertEquals("13800000001", ((EditText) phone2.findViewById(R.id.phone_input)).getText().toString());
		String code = code(phone2, R.id.tv_code, "13800000001");
		// A leading digit makes the code wrong, so the failure path is checked first.
		type(phone2, R.id.code_input, "9" + code);
		click(phone2, R.id.binding_btn);
		answer("验证码错误", DialogInterface.BUTTON_POSITIVE);
		type(phone2, R.id.code_input, code);
		click(phone2, R.id.binding_btn);
		answer("绑定成功，下次可直接用QQ登录", DialogInterface.BUTTON_POSITIVE);
		assertEquals(507, shadowOf(phone2).getResultCode());
		// The QQ account now signs in as the phone's existing user 1.
		assertEquals("1", LoginState.getUserId(context));
	}

	@Test
	public void qqCancelledStaysOnTheScreenSignedOut() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.login_ll_qq);
		// With no openid set, the QQ sign-in is cancelled; the message carries no detail after
		// "onCancel: ".
		waitFor(() -> "onCancel: ".equals(ourMessage()));
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing() && ours(d)));
		assertFalse(login.isFinishing());
		assertFalse(LoginState.isLogin(context));
	}

	@Test
	public void settlementSignInWithPasswordSignsInBeforeCheckout() throws Exception {
		SettlementLoginActivity settle = open(SettlementLoginActivity.class, null);
		type(settle, R.id.name_input, "13800000001");
		type(settle, R.id.pass_input, "000000");
		click(settle, R.id.login_btn);
		answer("密码错误", DialogInterface.BUTTON_POSITIVE);
		type(settle, R.id.pass_input, "123456");
		click(settle, R.id.login_btn);
		waitFor(() -> LoginState.isLogin(context));
		// The checkout sign-in picks up the same cart quote id as the normal screen.
		assertEquals("5001", ShoppingCarState.getQuoteId(context));
	}

	/** Signs in with WeChat from a new sign-in screen; WeChat answers through WXEntryActivity, whose broadcast hands the code to the screen. */
	private LoginActivity weChat() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.login_ll_wechat);
		// The click starts WXEntryActivity through the application, not the sign-in screen, so it
		// is read from the application's shadow.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Opening the entry screen with that intent delivers the code and the screen finishes at
		// once.
		assertTrue(open(WXEntryActivity.class, answer).isFinishing());
		return login;
	}

	/** The screen asks WeChat's web API (WeChatApi) for the openid made from the code, then the shop for the account. */
	@Test
	public void weChatFirstTimeBindsANewPhoneThenTheKnownWeChatAccountSignsInAtOnce() throws Exception {
		System.setProperty("stub.wx.code", "wx-code-001");
		LoginActivity login = weChat();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The openid is the code with "wx-openid-" in front: "wx-code-001" gives
		// "wx-openid-wx-code-001".
		assertEquals("wx-openid-wx-code-001", LoginState.getUserOpenid(context));
		BindingPhoneActivity binding = open(BindingPhoneActivity.class, next(login, BindingPhoneActivity.class));
		type(binding, R.id.phone_input, "13900000006");
		type(binding, R.id.code_input, code(binding, R.id.tv_code, "13900000006"));
		type(binding, R.id.pass_input, "wx1234");
		type(binding, R.id.repass_input, "wx1234");
		click(binding, R.id.binding_btn);
		answer("恭喜，注册成功!点击“我的优惠券”查看惊喜！", DialogInterface.BUTTON_POSITIVE);
		String userId = LoginState.getUserId(context);

		// the first screen is gone, and on a device its receiver with it
		shadowOf(RuntimeEnvironment.getApplication()).clearRegisteredReceivers();
		// Signed out, so the second WeChat sign-in has to find the bound account.
		LoginState.deleteUserId(context);
		LoginActivity again = weChat();
		answer("登录成功！点击“我的优惠券”查看惊喜！", DialogInterface.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
		assertEquals(userId, LoginState.getUserId(context));
		assertEquals("13900000006", LoginState.getUserPhone(context));
	}

	/** WeChat's errcode reply leaves the screen an empty openid, which the shop refuses. */
	@Test
	public void weChatUnknownCodeGetsWeChatsErrorAndDoesNotSignIn() throws Exception {
		System.setProperty("stub.wx.code", "wx-code-001");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.login_ll_wechat);
		// WeChat has handed out another code since: the one the screen gets is no longer known
		System.setProperty("stub.wx.code", "wx-code-002");
		open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		answer("授权失败，请重新登录", DialogInterface.BUTTON_POSITIVE);
		// WeChat's error leaves an empty openid stored, and the screen stays open and signed out.
		assertEquals("", LoginState.getUserOpenid(context));
		assertFalse(login.isFinishing());
		assertFalse(LoginState.isLogin(context));
	}
}
