/*
 * Shared helpers used across the app's screens. They cover alert dialogs in several button and
 * cancel variants, and a drop-down PopupWindow built on PopAdapter that writes the chosen text
 * back into a TextView. They also cover review option lists and their 1-based ids, phone and email
 * checks, MD5, the soft keyboard, device ids through GetPhoneState, and image helpers. The static
 * bitmapList is one list shared by every caller. It keeps the photos being edited for a review
 * until clearBitmapList is called.
 */
package com.melrevik.android.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvevan.android.tools.GetPhoneState;
import com.lanvevan.android.tools.Tools;
import com.melrevik.android.R;
import com.melrevik.android.adapter.PopAdapter;
import com.melrevik.android.bean.PopBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具：提示框、下拉弹出框、校验、图片等
 */
public class Utils {

	/** 评论的质量选项，id（序号加 1）为提交给服务器的值 */
	private static final String[] QUALITY = { "非常好", "好", "一般", "差" };
	/** 评论的尺码选项，id（序号加 1）为提交给服务器的值 */
	private static final String[] SIZE = { "偏小", "合适", "偏大" };

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** 晒单编辑中的图片，每项的 "img" 为 Bitmap（末尾的添加按钮占位项为 ""） */
	private static List<HashMap<String, Object>> bitmapList = new ArrayList<HashMap<String, Object>>();

	/**
	 * 下拉弹出框选中某项的回调
	 */
	public interface DoPopupWindow {
		/**
		 * position is the index into the items array given to setPopupWindow.
		 */
		void getPop(int position);
	}

	// ===================== 提示框 =====================

	/** 提示框，点确定关闭 */
	public static void showDialog(Context context, String msg) {
		// Cancelable by default, so back or an outside tap also closes it.
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(msg)
				.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** 提示框，点确定后关闭当前页面 */
	public static void showDialogFinish(final Activity activity, String msg) {
		// Not cancelable, so confirming, which always finishes the activity, is the only way out.
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_title).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).show();
	}

	/** 标题加内容的提示框，点确定关闭，不关闭页面 */
	public static void showDialogNoTitleNoFin(Context context, String title, String msg) {
		// Uses the caller's title instead of the default title resource.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** 只有确定按钮的提示框，不能点返回或框外取消，确定由调用方处理 */
	public static void showDialogNoConfirmClick(Context context, String msg,
			DialogInterface.OnClickListener confirm) {
		// The caller's listener runs on confirm; there is no cancel button and no cancel path.
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(msg)
				.setCancelable(false).setPositiveButton(R.string.dialog_confirm, confirm).show();
	}

	/** 确定、取消两个按钮的提示框，不能点返回或框外取消 */
	public static void showDialogNoClick(Context context, String msg,
			DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
		// Both buttons use the default text resources; the overload below takes the text from the
		// caller.
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(msg)
				.setCancelable(false).setPositiveButton(R.string.dialog_confirm, confirm)
				.setNegativeButton(R.string.dialog_cancel, cancel).show();
	}

	/** 两个按钮的提示框，按钮文字由调用方给出，不能点返回或框外取消 */
	public static void showDialogNoClick(Context context, String msg, String confirmText,
			String cancelText, DialogInterface.OnClickListener confirm,
			DialogInterface.OnClickListener cancel) {
		// Same as the previous overload, but the caller gives the button text.
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(msg)
				.setCancelable(false).setPositiveButton(confirmText, confirm)
				.setNegativeButton(cancelText, cancel).show();
	}

	// ===================== 下拉弹出框 =====================

	/**
	 * 下拉弹出框（布局 brandstory_pop，列表 listView_pop），选中一项后把文字写入 textView、
	 * 高亮该项并回调。由调用方 showAsDropDown 显示。
	 * 
	 * @param isLeft 顶部箭头在左边
	 * @param isMatchWidth 弹出框与 textView 同宽，否则按内容宽度
	 */
	public static PopupWindow setPopupWindow(Activity activity, final String[] items, final TextView textView,
			boolean isLeft, boolean isMatchWidth, final DoPopupWindow doPopupWindow) {
		// Inflated with no parent; the PopupWindow below supplies the window.
		View view = activity.getLayoutInflater().inflate(R.layout.brandstory_pop, null);
		ListView listView = (ListView) view.findViewById(R.id.listView_pop);
		final PopAdapter adapter = new PopAdapter(activity, items);
		adapter.setTopLeft(isLeft);
		// The adapter highlights the row whose text equals what textView already shows.
		adapter.setSelectText(textView.getText().toString());
		listView.setAdapter(adapter);
		// Passing true makes the popup focusable, so it receives the back key and touches while
		// shown.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		if (isMatchWidth) {
			// 创建时 textView 可能还没有布局，宽度在布局后跟上
			popupWindow.setWidth(textView.getWidth() > 0 ? textView.getWidth()
					: ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each call adds another listener to textView. Every later layout of textView resizes
			// this popup to the new width.
			textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						int oldTop, int oldRight, int oldBottom) {
					popupWindow.setWidth(v.getWidth());
				}
			});
		}
		// A background drawable, here fully transparent, is set along with outside-touchable so
		// that a tap outside dismisses the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The text and highlight are updated and the popup is closed before the callback
				// runs, so the callback already sees the new text.
				textView.setText(items[position]);
				adapter.setSelectText(items[position]);
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
				doPopupWindow.getPop(position);
			}
		});
		return popupWindow;
	}

	/** 下拉弹出框：箭头在右边，按内容宽度 */
	public static PopupWindow setPopupWindow(Activity activity, String[] items, TextView textView,
			DoPopupWindow doPopupWindow) {
		// Shortcut with the arrow on the right and the width wrapping the content.
		return setPopupWindow(activity, items, textView, false, false, doPopupWindow);
	}

	// ===================== 评论选项 =====================

	/** 评论的质量选项 */
	public static ArrayList<PopBean> getQuailty() {
		// A fresh list on each call, one PopBean per option, in the order of QUALITY.
		return popList(QUALITY);
	}

	/** 评论的尺码选项 */
	public static ArrayList<PopBean> getSize() {
		// A fresh list on each call, in the order of SIZE.
		return popList(SIZE);
	}

	/** 质量选项的 id，不是选项时返回 0 */
	public static int getQuailtyID(String name) {
		return popId(QUALITY, name);
	}

	/** 尺码选项的 id，不是选项时返回 0 */
	public static int getSizeID(String name) {
		return popId(SIZE, name);
	}

	/**
	 * Only the name is filled in; the list position matches the array index.
	 */
	private static ArrayList<PopBean> popList(String[] names) {
		ArrayList<PopBean> list = new ArrayList<PopBean>();
		for (int i = 0; i < names.length; i++) {
			PopBean bean = new PopBean();
			bean.setName(names[i]);
			list.add(bean);
		}
		return list;
	}

	/**
	 * The id is the array index plus 1, e.g. "一般" is at index 2 in QUALITY and gives 3. A null or
	 * unknown name gives 0.
	 */
	private static int popId(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i + 1;
			}
		}
		return 0;
	}

	// ===================== 校验 =====================

	/** 是否为手机号 */
	public static boolean isTruePhone(String phone) {
		// The input is trimmed first. "13812345678" matches, while "12812345678" fails because the
		// second digit must be 3 to 9.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** 是否为邮箱地址 */
	public static boolean isTrueEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** 32 位小写 MD5 */
	public static String md5(String str) {
		try {
			// The digest is 16 bytes. Masking with 0xff makes each byte print as two lowercase hex
			// digits, giving 32 characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked and not passed to callers.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 隐藏软键盘 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view has no window token to hide from, so the call is skipped.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// ===================== 设备 =====================

	/** 设备号 */
	public static String getUdidData(Context context) {
		return GetPhoneState.readTelephoneSerialNum(context);
	}

	/** 网卡 MAC 地址，读不到时为空字符串 */
	public static String getMacidData(Context context) {
		return GetPhoneState.getLocalMacAddress(context);
	}

	// ===================== 图片 =====================

	/**
	 * 画一排圆点（翻页指示），每个圆点占 size×size 像素，第 selected 个用选中的图片
	 * 
	 * @return count 不大于 0 时返回 null
	 */
	public static Bitmap drawPoint(int count, int selected, Context context, int normalId, int selectedId,
			int size) {
		// A selected index outside 0 to count-1 draws every dot as normal.
		if (count <= 0 || size <= 0) {
			return null;
		}
		Bitmap normal = BitmapFactory.decodeResource(context.getResources(), normalId);
		Bitmap select = BitmapFactory.decodeResource(context.getResources(), selectedId);
		// One size×size cell per dot, e.g. count 3 and size 20 give a 60×20 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(count * size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < count; i++) {
			// The two decoded bitmaps are drawn once per cell and not recycled here.
			Bitmap point = i == selected ? select : normal;
			if (point != null) {
				// Each dot is centred in its cell. For example, a 10-pixel dot in a 20-pixel cell
				// is offset by 5; a dot larger than the cell spills into its neighbours.
				canvas.drawBitmap(point, i * size + (size - point.getWidth()) / 2f,
						(size - point.getHeight()) / 2f, null);
			}
		}
		return bitmap;
	}

	/** 下载网络图片 */
	public static Bitmap getBitmapFromUrl(String url) throws IOException {
		// Both connecting and reading give up after 10 seconds with an exception.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream is = conn.getInputStream();
		try {
			// Returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeStream(is);
		} finally {
			// The stream and connection are released whether or not decoding succeeds.
			is.close();
			conn.disconnect();
		}
	}

	/** 保存图片到指定目录 */
	public static boolean saveImageToSD(Bitmap bitmap, String path, String fileName) {
		// A null bitmap returns false without calling Tools.
		if (bitmap == null) {
			return false;
		}
		return Tools.saveImageToSD(bitmap, path, fileName);
	}

	/** 读取指定目录下的图片，没有时返回 null */
	public static Bitmap loadSDImage(String fileName, String path) {
		// fileName is resolved inside the path directory.
		File file = new File(path, fileName);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** 图片保存目录（以 / 结尾） */
	public static String getSDCardPath() {
		// Each call builds the path again from the current external storage directory.
		return Environment.getExternalStorageDirectory().getPath() + "/tommy/image/";
	}

	/** 链接中的文件名，例如 "http://a/b/c.jpg?x=1" 得 "c.jpg" */
	public static String getFileNameFromURL(String url) {
		// The query is cut off first, so a '/' inside it can't change the result; a URL ending in
		// '/' gives "".
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/** 晒单编辑中的图片列表（共用同一个列表） */
	public static List<HashMap<String, Object>> getBitmapList() {
		// Returns the shared list itself, so changes made by a caller are seen by every other
		// caller.
		return bitmapList;
	}

	/** 晒单加一张编辑好的图片 */
	public static void addBitmapList(Bitmap bitmap) {
		// Stored under "img", the key the list's readers use.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("img", bitmap);
		bitmapList.add(map);
	}

	/** 清空晒单图片 */
	public static void clearBitmapList() {
		// Empties the one shared list that getBitmapList hands out.
		bitmapList.clear();
	}
}
