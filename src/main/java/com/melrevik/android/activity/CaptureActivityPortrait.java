/*
 * Scans a shop's QR code in portrait, either from camera frames decoded one at a time on the
 * main-thread handler or from one image picked from the gallery. The handler loops
 * restart_preview, decode, decode_failed, then restart_preview again after RESCAN_DELAY, until a
 * frame decodes. On success, decode_succeeded calls scanned, which sets decoded and sends the text
 * to the server. response handles the answer: result "0" opens ScanningResultActivity with the
 * text and the store. Any other result shows the message and, once it is dismissed, clears decoded
 * and restarts the loop. onResume opens the camera driver and starts the loop only while decoded
 * is false, and onPause drops every queued message before closing the driver.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrevik.android.R;
import com.melrevik.android.bean.ScanningResultBean;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ScanningResultNetHelper;
import com.melrevik.android.tools.PicHelper;
import com.melrevik.android.tools.Utils;

import java.io.IOException;
import java.util.Hashtable;

/**
 * 扫描店铺二维码（竖屏）：逐帧识别取景画面中的二维码，也可从相册选二维码图片；
 * 识别出的内容交服务器查出所属店铺后进入签到页 ScanningResultActivity
 */
public class CaptureActivityPortrait extends TommyBaseActivity implements View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult for the gallery pick and matched again in
	 * onActivityResult.
	 */
	private static final int SELECT_PHOTO = 1;
	/** 没识别出二维码时，隔多久取下一帧（毫秒） */
	private static final long RESCAN_DELAY = 1000;

	private ImageView previewView;// 取景画面
	/** 已识别出二维码，等待查询结果，不再取景 */
	private boolean decoded = false;
	/** 识别出的二维码内容 */
	private String content = "";

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.restart_preview:
				// The frame is expected back on this same handler as an R.id.decode message whose
				// obj is the Bitmap.
				CameraManager.get().requestPreviewFrame(this, R.id.decode);
				break;
			case R.id.decode:
				Bitmap frame = (Bitmap) msg.obj;
				// Each handled frame is also put into previewView, so the screen shows the last
				// frame that was tried.
				previewView.setImageBitmap(frame);
				String text = decode(frame);
				if (text != null) {
					// Success and failure are posted as new messages, not handled inline, so
					// onPause's removeCallbacksAndMessages can still drop them if the activity
					// pauses first.
					obtainMessage(R.id.decode_succeeded, text).sendToTarget();
				} else {
					sendEmptyMessage(R.id.decode_failed);
				}
				break;
			case R.id.decode_succeeded:
				scanned((String) msg.obj);
				break;
			case R.id.decode_failed:
				// A frame without a code waits 1000 ms before the next restart_preview, so after a
				// miss there is at most about one attempt per second.
				sendEmptyMessageDelayed(R.id.restart_preview, RESCAN_DELAY);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected String screenName() {
		return "扫描二维码";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_scanning;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		previewView = (ImageView) findViewById(R.id.preview_view);
		((TextView) findViewById(R.id.title_text)).setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.selectPhotoQRBtn).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideBottomLayout();
		try {
			CameraManager.get().openDriver();
		} catch (IOException e) {
			Utils.showDialogFinish(this, getString(R.string.msg_camera_framework_bug));
			return;
		}
		// 等待查询结果时相机开着，但不取景；结果不是店铺时重新取景
		if (decoded) {
			return;
		}
		handler.sendEmptyMessage(R.id.restart_preview);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing every callback and message stops the loop, including a pending delayed
		// restart_preview, before the camera closes; onResume starts it again.
		handler.removeCallbacksAndMessages(null);
		CameraManager.get().closeDriver();
	}

	/** 用 zxing 识别图片中的二维码，识别不出时返回 null */
	private static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// getPixels with stride width fills one ARGB int per pixel, row by row, which is the
		// layout RGBLuminanceSource takes.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// UTF-8 is used to read the code's text bytes; TRY_HARDER makes zxing search the image
		// more thoroughly at the cost of time.
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints)
					.getText();
		} catch (ReaderException e) {
			// NotFound, checksum and format failures are all ReaderExceptions, so every unreadable
			// frame or image ends as null and the scan goes on.
			return null;
		}
	}

	/** 识别出二维码：向服务器查询二维码所属的店铺 */
	private void scanned(String text) {
		// decoded is set before the request, so a pause and resume while waiting keeps the camera
		// open but idle; content is kept for response.
		decoded = true;
		content = text;
		requestNetData(new ScanningResultNetHelper(NetHeaderHelper.getInstance(), this, text));
	}

	/**
	 * 二维码查询结果：是店铺的二维码时进入签到页，否则提示后重新扫描
	 */
	public void response(ScanningResultBean bean) {
		// A null bean is handled like a non-store result, with an empty message.
		if (bean != null && "0".equals(bean.getResult())) {
			Intent intent = new Intent(this, ScanningResultActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("storeId", bean.getStoreId());
			intent.putExtra("storeName", bean.getStoreName());
			startActivity(intent);
			// Finishing here means going back from the sign-in page does not return to the
			// scanner.
			finish();
		} else {
			Utils.showDialogNoConfirmClick(this, bean == null ? "" : bean.getMessage(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Clearing decoded first also lets a later onResume restart scanning.
							decoded = false;
							handler.sendEmptyMessage(R.id.restart_preview);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.selectPhotoQRBtn:
			// 从相册选二维码图片
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					SELECT_PHOTO);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			String path = PicHelper.getPath(this, data.getData());
			// A null path, or a file BitmapFactory.decodeFile cannot read (it returns null), both
			// reach the toast, because decode returns null for a null bitmap.
			String text = path == null ? null : decode(BitmapFactory.decodeFile(path));
			if (text != null) {
				// The gallery image joins the camera path here, so both use the same server lookup
				// and response.
				scanned(text);
			} else {
				showToast("图片中没有识别出二维码");
			}
		}
	}
}
