/*
 * Stores the signed-in user's profile as string entries in one private SharedPreferences table,
 * reading and writing each through small static wrappers keyed by the constants below. Every
 * setter turns null into an empty string and commits synchronously, and every getter defaults to
 * an empty string, so callers never see null. Login state rests only on the user id entry: isLogin
 * is true once setUserid stores a non-empty id, and false again after deleteUserId, which leaves
 * the other fields in place.
 */
package com.melrevik.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录状态：当前登录用户的信息保存在 SharedPreferences 里，
 * 有 userId 即为已登录。取值没有保存过时返回空字符串。
 */
public class LoginState {

	/** 存储表名 */
	private static final String TABLE = "loginState";

	/**
	 * Key names inside the table; renaming one orphans the values saved under the old name on
	 * existing installs.
	 */
	private static final String USER_ID = "userId";
	private static final String LOGIN_NAME = "loginName";
	private static final String LOGIN_DATE = "loginDate";
	private static final String PASSWORD = "password";
	private static final String PHONE = "phone";
	private static final String EMAIL = "email";
	private static final String LEVEL = "level";
	private static final String QUOTE_ID = "quoteId";
	private static final String CHANGE_QUOTE = "changeQuote";
	private static final String RELEVANCE_NO = "relevanceNo";
	private static final String OPEN_ID = "openId";
	private static final String TOKEN = "token";
	private static final String WEIXIN_CODE = "weiXinCode";
	private static final String PIC = "pic";
	private static final String SEX = "sex";
	private static final String BIRTHDAY = "birthday";
	private static final String LAST_NAME = "lastName";

	/**
	 * Looks the table up on each call instead of caching it, so no Context is held between calls.
	 */
	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key comes back as an empty string, which is why isLogin can test the length
	 * instead of checking for null.
	 */
	private static String get(Context context, String key) {
		return pref(context).getString(key, "");
	}

	/**
	 * commit writes to disk before it returns, so the value is persisted by the time a setter
	 * returns. Null is stored as empty, so to a getter a value cleared with null looks the same as
	 * one never set.
	 */
	private static void set(Context context, String key, String value) {
		pref(context).edit().putString(key, value == null ? "" : value).commit();
	}

	/** 是否已登录 */
	public static boolean isLogin(Context context) {
		// An id stored as empty, for example through setUserid(context, null), also counts as
		// logged out.
		return get(context, USER_ID).length() > 0;
	}

	/** 退出登录：删除保存的用户 id */
	public static void deleteUserId(Context context) {
		// Removes only the id. Name, password, tokens and the rest stay stored, so after logout
		// the getters keep returning the last user's values.
		pref(context).edit().remove(USER_ID).commit();
	}

	public static String getUserId(Context context) {
		return get(context, USER_ID);
	}

	/**
	 * The name differs in case from getUserId, but both use the same USER_ID key.
	 */
	public static void setUserid(Context context, String userId) {
		set(context, USER_ID, userId);
	}

	/** 登录用的帐号（手机号或邮箱） */
	public static String getLoginname(Context context) {
		return get(context, LOGIN_NAME);
	}

	public static void setLoginname(Context context, String loginName) {
		set(context, LOGIN_NAME, loginName);
	}

	/** 登录日期，格式 yyyy-MM-dd */
	public static String getLogindate(Context context) {
		return get(context, LOGIN_DATE);
	}

	public static void setLogindate(Context context, String date) {
		set(context, LOGIN_DATE, date);
	}

	/** 登录密码（调用方存入 Base64 编码后的值） */
	public static String getUserPassword(Context context) {
		// No encoding or decoding happens here; the stored string is returned exactly as the
		// setter received it.
		return get(context, PASSWORD);
	}

	public static void setUserPassword(Context context, String password) {
		set(context, PASSWORD, password);
	}

	/**
	 * Phone and email are stored separately from the login name, so a caller must set each one;
	 * setting one does not change the others.
	 */
	public static String getUserPhone(Context context) {
		return get(context, PHONE);
	}

	public static void setUserPhone(Context context, String phone) {
		set(context, PHONE, phone);
	}

	public static String getUserEmail(Context context) {
		return get(context, EMAIL);
	}

	public static void setUserEmail(Context context, String email) {
		set(context, EMAIL, email);
	}

	/** 会员等级 */
	public static String getUserLevel(Context context) {
		return get(context, LEVEL);
	}

	public static void setUserLevel(Context context, String level) {
		set(context, LEVEL, level);
	}

	/** 用户的购物车 id */
	public static void setUserQuoteId(Context context, String quoteId) {
		set(context, QUOTE_ID, quoteId);
	}

	/** 登录时服务器返回的购物车是否有变化 */
	public static void setUserChangeQuote(Context context, String changeQuote) {
		set(context, CHANGE_QUOTE, changeQuote);
	}

	/** 第三方登录关联号 */
	public static String getUserRelevanceno(Context context) {
		return get(context, RELEVANCE_NO);
	}

	public static void setUserRelevanceno(Context context, String relevanceNo) {
		set(context, RELEVANCE_NO, relevanceNo);
	}

	/** 第三方登录的 openId */
	public static String getUserOpenid(Context context) {
		return get(context, OPEN_ID);
	}

	public static void setUserOpenid(Context context, String openId) {
		set(context, OPEN_ID, openId);
	}

	/** 第三方登录的 access token */
	public static void setUserToken(Context context, String token) {
		set(context, TOKEN, token);
	}

	/** 微信授权返回的 code */
	public static String getUserWeiXinCode(Context context) {
		// Like every other field, this holds its last value until it is overwritten, even across
		// logout.
		return get(context, WEIXIN_CODE);
	}

	public static void setUserWeiXinCode(Context context, String code) {
		set(context, WEIXIN_CODE, code);
	}

	/** 头像地址 */
	public static String getUserPic(Context context) {
		return get(context, PIC);
	}

	public static void setUserPic(Context context, String pic) {
		set(context, PIC, pic);
	}

	public static String getUserSex(Context context) {
		return get(context, SEX);
	}

	public static void setUserSex(Context context, String sex) {
		set(context, SEX, sex);
	}

	public static String getUserBirthday(Context context) {
		return get(context, BIRTHDAY);
	}

	public static void setUserBirthday(Context context, String birthday) {
		set(context, BIRTHDAY, birthday);
	}

	/** 姓名 */
	public static String getUserLastName(Context context) {
		return get(context, LAST_NAME);
	}

	public static void setUserLastName(Context context, String lastName) {
		set(context, LAST_NAME, lastName);
	}
}
