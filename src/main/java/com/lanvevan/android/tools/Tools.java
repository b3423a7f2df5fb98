/*
 * Static helpers that read a stream into a UTF-8 string, size list and grid views so they show
 * every item inside a scrolling parent, and write a bitmap to a file. The sizing methods build and
 * measure every adapter item up front, so their cost grows with the item count. They do nothing
 * until an adapter is set.
 */
package com.lanvevan.android.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通用工具类
 */
public class Tools {

	/**
	 * 把输入流按UTF-8读成字符串，读完关闭流
	 */
	public static String InputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1)
				baos.write(buffer, 0, len);
		} finally {
			is.close();
		}
		// Bytes are decoded only after the whole stream is read, so a multi-byte UTF-8 character
		// split across two buffer reads is not broken.
		return baos.toString("UTF-8");
	}

	/**
	 * 按子项高度设置ListView（含ExpandableListView已展开的项）的高度，使其能完整显示在ScrollView中
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED width and height, so each item reports its natural
			// height with no limit.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 items of 50px with a 1px divider and 10px padding top and bottom give 150 +
		// 1*2 + 20 = 172. Dividers are counted only between items, so an empty list gets just its
		// padding.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 按子项高度设置GridView的高度，使其能完整显示在ScrollView中
	 * 
	 * @param gridView
	 * @param verticalSpacing 行间距（像素）
	 * @param numColumns 列数，应与布局中的numColumns一致
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int verticalSpacing, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null)
			return;
		int count = adapter.getCount();
		// Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows. numColumns must be
		// positive, or this divides by zero.
		int rows = (count + numColumns - 1) / numColumns;
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			// 每行取最高的子项
			int rowHeight = 0;
			// The last row may be partial, so the end index is capped at count; a row is as tall
			// as its tallest item.
			for (int i = row * numColumns; i < Math.min(count, (row + 1) * numColumns); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(0, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Spacing is added only between rows: 3 rows give 2 gaps.
		params.height = totalHeight + verticalSpacing * Math.max(rows - 1, 0)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	/**
	 * 保存图片到指定目录，文件名以.png结尾时存为PNG，否则存为JPEG
	 * 
	 * @return 是否保存成功
	 */
	public static boolean saveImageToSD(Bitmap bitmap, String path, String fileName) {
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// The extension check ignores case, so ".PNG" also selects PNG; quality 100 below
			// matters only for JPEG, since PNG is lossless.
			Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
