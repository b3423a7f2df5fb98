/*
 * Collects app-wide helpers for text checks, price formatting, coloured text spans, one-button
 * dialogs, URL query parsing, screen width, manifest meta-data and date differences. The
 * bottom-navigation position is kept in two places: a field on the application object for fast
 * access and a SharedPreferences table that survives restarts. saveDefaultPosition and
 * clearPosition work on that same table. drawPoint only forwards to Utils.drawPoint.
 */
package com.melrevik.android.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.melrevik.android.R;
import com.melrevik.android.activity.TommyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * 应用的常用工具
 */
public class TommyTools {

	/** 底部导航当前位置的存储表 */
	private static final String POSITION_TABLE = "navPosition";
	/**
	 * Key inside POSITION_TABLE; saveCurrentPosition writes it and clearPosition removes it.
	 */
	private static final String POSITION = "position";
	/** 默认位置：首页 */
	private static final int DEFAULT_POSITION = 1;

	/**
	 * 字符串是否有值（调用方以此判断“不为空”）
	 * 
	 * @return 不为 null 且去掉首尾空白后不为空时返回 true
	 */
	public static boolean hasText(String str) {
		// Whitespace-only strings count as empty, e.g. "  " gives false.
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 价格格式化为两位小数，例如 "199" 得 "199.00"；空值得 "0.00"，不是数字时原样返回
	 */
	public static String numberFormat(String number) {
		if (!hasText(number)) {
			return "0.00";
		}
		try {
			// The pattern has no grouping separator and always two decimals. For example,
			// "1234.567" gives "1234.57" and "12.5" gives "12.50".
			return new DecimalFormat("0.00").format(Double.parseDouble(number.trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * 从第 start 个字符起到末尾的文字设为指定颜色，例如 "尺码：XL" 从 3 起，"XL" 变色
	 * 
	 * @param colorId 颜色资源 id
	 */
	public static CharSequence setTextStyle(Context context, String text, int start, int colorId) {
		// A null text becomes an empty builder, and nothing is coloured because start can't be in
		// range.
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		// An out-of-range start returns the text uncoloured instead of throwing.
		if (start >= 0 && start < builder.length()) {
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), start,
					builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * 提示框，只有一个确定按钮
	 * 
	 * @param isFinish 点确定后是否关闭当前页面
	 * @param intent 点确定后要打开的页面，可为 null
	 */
	public static void showDialog(final Activity activity, String msg, final boolean isFinish,
			final Intent intent) {
		// Because the dialog can't be cancelled, the confirm button is the only way to close it,
		// so the intent and finish always run there.
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_title).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The new page is started before finishing, so it is launched from a
						// still-live activity.
						if (intent != null) {
							activity.startActivity(intent);
						}
						if (isFinish) {
							activity.finish();
						}
					}
				}).show();
	}

	/**
	 * 记录底部导航的当前位置（1-5），返回带底部导航的页面时按它选中按钮
	 */
	public static void saveCurrentPosition(int position, Context context) {
		// The application instance may not exist yet, so only the persisted copy is written in
		// that case.
		TommyApplication app = TommyApplication.getInstance();
		if (app != null) {
			app.pos = position;
		}
		// The persisted copy is written even when the in-memory copy could not be set.
		context.getSharedPreferences(POSITION_TABLE, Context.MODE_PRIVATE).edit()
				.putInt(POSITION, position).commit();
	}

	/** 底部导航回到默认位置（首页） */
	public static void saveDefaultPosition(Context context) {
		saveCurrentPosition(DEFAULT_POSITION, context);
	}

	/** 清除记录的底部导航位置 */
	public static void clearPosition(Context context) {
		SharedPreferences pref = context.getSharedPreferences(POSITION_TABLE, Context.MODE_PRIVATE);
		// Removes only the position key; the in-memory pos on the application is left unchanged.
		pref.edit().remove(POSITION).commit();
	}

	/**
	 * 定位服务（GPS 或网络定位）是否已开启
	 */
	public static boolean isLocationEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// No location service means location is reported as off.
		if (manager == null) {
			return false;
		}
		// Either provider being on is enough to return true.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 取出链接里 ? 后面的参数，例如 "tommy://product?productId=12&title=T恤" 得
	 * {productId=12, title=T恤}；参数值按 UTF-8 解码
	 */
	public static HashMap<String, String> getUrlMsg(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (url == null) {
			return map;
		}
		// Without a '?', the whole string is treated as the query, e.g. "a=1&b=2" still parses.
		int index = url.indexOf('?');
		String query = index < 0 ? url : url.substring(index + 1);
		for (String param : query.split("&")) {
			int eq = param.indexOf('=');
			// Parameters with no '=' or an empty name, such as "flag" or "=x", are skipped.
			if (eq <= 0) {
				continue;
			}
			String value = param.substring(eq + 1);
			try {
				// URLDecoder also turns '+' into a space, e.g. "a+b" becomes "a b".
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// 不是合法的编码，保留原值
			}
			// With duplicate names, the later value overwrites the earlier one.
			map.put(param.substring(0, eq), value);
		}
		return map;
	}

	/** 屏幕宽度（像素），列表中的方形图片以此为边长 */
	public static float getWidth(Context context) {
		// Same value as getcropWidth; both read the current display metrics on every call.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 裁剪图片的宽度（像素）：屏幕宽度 */
	public static float getcropWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 画一排圆点，见 Utils.drawPoint
	 */
	public static Bitmap drawPoint(int count, int selected, Context context, int normalId, int selectedId,
			int size) {
		return Utils.drawPoint(count, selected, context, normalId, selectedId, size);
	}

	/**
	 * 读取 AndroidManifest 里 application 的 meta-data
	 * 
	 * @return 没有该项时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Non-string meta-data, such as an integer, is returned through String.valueOf, e.g.
			// 123 becomes "123".
			if (info.metaData != null && info.metaData.get(metaKey) != null) {
				return String.valueOf(info.metaData.get(metaKey));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 两个日期相差的天数（end - start）
	 * 
	 * @param format 日期格式，例如 "yyyy-MM-dd"
	 * @return 日期无法解析时返回 0
	 */
	public static int dateDiff(String start, String end, String format) {
		// The caller's pattern decides how start and end are read, and both must use it.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
		try {
			long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
			// The millisecond difference is divided by one day and truncated toward zero, so 36
			// hours gives 1. If end is before start, the result is negative.
			return (int) (diff / (24L * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
