/*
 * Builds Intents that pick an image and crop it to a 600-pixel square. The direct-pick path and
 * the crop-only path share one set of crop extras.
 */
package com.melrevik.android.tools;

import android.content.Intent;
import android.net.Uri;

/**
 * 选图与裁剪的 Intent：裁剪为正方形，结果以 Bitmap 放在返回 Intent 的 "data" 里
 */
public class CropImage {

	/** 裁剪后的边长（像素） */
	private static final int OUTPUT_SIZE = 600;

	private static void putSquareCrop(Intent intent) {
		intent.putExtra("crop", "true");
		// An aspect of 1:1 with equal output sizes keeps the crop square; changing one side's
		// value without the other breaks that.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		// return-data asks for the cropped Bitmap inside the result Intent rather than in a file,
		// so a 600 by 600 bitmap travels in that Intent.
		intent.putExtra("return-data", true);
	}

	/** 4.4 以下：从相册选图并直接裁剪为正方形 */
	public static Intent getSquareImageClipIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putSquareCrop(intent);
		return intent;
	}

	/** 4.4 起：只选图，返回文档 Uri，用 PicHelper.getPath 取路径后再裁剪 */
	public static Intent getImageClipIntent_KITKAT() {
		// CATEGORY_OPENABLE limits results to content that can be opened as a stream; no crop
		// extras are added on this path.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		return intent;
	}

	/** 裁剪指定图片为正方形 */
	public static Intent getCropImageIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putSquareCrop(intent);
		return intent;
	}
}
