/*
 * Stand-in for the camera driver (CameraManager) of zxing's Android client, which opens the
 * device camera and hands its preview frames to the scan screen. Here the camera sees one
 * picture: the image file (PNG or JPEG) named by the system property stub.camera.picture. Each
 * requested preview frame is that file, read afresh, sent to the given handler as a message whose
 * obj is the Bitmap. Without the property, or when the file can't be read, openDriver fails like
 * a camera that can't be opened.
 */
package com.google.zxing.client.android.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {

	public static final String PICTURE_PROPERTY = "stub.camera.picture";

	private static CameraManager cameraManager;

	/** 打开的"相机"看到的图片文件，关闭时为 null */
	private String picture;

	public static synchronized CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	/** 打开相机 */
	public void openDriver() throws IOException {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || !new File(path).canRead()) {
			throw new IOException("camera not available: " + PICTURE_PROPERTY + "=" + path);
		}
		picture = path;
	}

	/** 关闭相机 */
	public void closeDriver() {
		picture = null;
	}

	/** 取一帧预览画面，交给 handler 的 message 消息（obj 为 Bitmap）；相机未打开或读不出画面时不发 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (picture == null) {
			return;
		}
		Bitmap frame;
		try (InputStream in = new FileInputStream(picture)) {
			frame = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			frame = null;
		}
		if (frame != null) {
			handler.obtainMessage(message, frame).sendToTarget();
		}
	}
}
