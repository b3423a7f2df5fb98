/*
 * Lets the user write a check-in note, optionally pick a photo, and check in to the store whose
 * storeId came in through the Intent. The text watcher keeps the remaining-character counter up to
 * date. The photo picker result is decoded at reduced size and held in photo, which the delete
 * button clears. sign() sends the text, plus the photo as Base64 JPEG when there is one, through
 * SignNetHelper. response shows the outcome and, on success, leads back to the store details.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.SignResultBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.SignNetHelper;
import com.melrevik.android.tools.PicHelper;
import com.melrevik.android.tools.TommyTools;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 直接签到：在店铺附近写一段签到内容、可附一张照片，签到到店铺详情传入的 storeId
 */
public class PromptlySignActivity extends TommyBaseActivity implements View.OnClickListener {

	/**
	 * Request code for the gallery picker, matched again in onActivityResult.
	 */
	private static final int SELECT_PHOTO = 1;
	/** 签到内容的最多字数 */
	private static final int MAX_WORDS = 128;
	/** 签到照片的最大边长（像素） */
	private static final int PHOTO_SIZE = 800;

	private EditText inputText;// 签到内容
	private TextView wordNumber;// 剩余字数
	private View photoImageLayout;
	private ImageView photoImage;// 签到照片

	private String storeId = "";
	private Bitmap photo;

	@Override
	protected String screenName() {
		return "直接签到";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_promptlysign;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		inputText = (EditText) findViewById(R.id.inputText);
		wordNumber = (TextView) findViewById(R.id.wordNumber);
		photoImageLayout = findViewById(R.id.photoImageLayout);
		photoImage = (ImageView) findViewById(R.id.photoImage);
		((TextView) findViewById(R.id.title_text)).setText(screenName());
		// Called before any text is entered, so the counter starts at the full 128.
		showWordNumber(0);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.signBtn).setOnClickListener(this);
		findViewById(R.id.selectPhotoBtn).setOnClickListener(this);
		findViewById(R.id.delImgBtn).setOnClickListener(this);
		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows 128 minus the text length; for example, 20 characters show
				// 108.
				showWordNumber(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// If the extra is missing this becomes null, replacing the "" default.
		storeId = getIntent().getStringExtra("storeId");
	}

	private void showWordNumber(int length) {
		wordNumber.setText(Html.fromHtml("<font color=#aaaaaa>剩余</font><font color=#00174f>"
				+ (MAX_WORDS - length) + "</font><font color=#aaaaaa>个字</font>"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.signBtn:
			sign();
			break;
		case R.id.selectPhotoBtn:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					SELECT_PHOTO);
			break;
		case R.id.delImgBtn:
			setPhoto(null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data is ignored, and any photo already chosen is kept.
		if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			String path = PicHelper.getPath(this, data.getData());
			// A null path leaves the current photo unchanged.
			if (path != null) {
				setPhoto(decodePhoto(path));
			}
		}
	}

	/** 按最大边长缩小读取照片 */
	private static Bitmap decodePhoto(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills in outWidth and outHeight and does not allocate pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size doubles until the longer side fits within 800. Example: for 3000x2000,
		// 3000/1 and 3000/2 are over 800 but 3000/4 is 750, so the photo decodes at about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > PHOTO_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// The second decode, with the computed inSampleSize, produces the bitmap that is actually
		// used.
		return BitmapFactory.decodeFile(path, options);
	}

	private void setPhoto(Bitmap bitmap) {
		photo = bitmap;
		photoImage.setImageBitmap(bitmap);
		// null hides the preview; the delete button uses this same path.
		photoImageLayout.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * 签到：未登录先去登录；有照片时照片以 Base64 的 JPEG 放在 image 参数中
	 */
	private void sign() {
		if (!LoginState.isLogin(this)) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// Declared final so the anonymous SignNetHelper below can read it in initParameter.
		final String image;
		if (photo != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 80; the bytes are then Base64 encoded for the request.
			photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
			image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} else {
			image = null;
		}
		// The last argument is 1 when a photo is attached and 0 otherwise, matching whether
		// initParameter adds the image.
		requestNetData(new SignNetHelper(NetHeaderHelper.getInstance(), this, storeId, "1",
				inputText.getText().toString(), image == null ? 0 : 1) {
			@Override
			public HashMap<String, String> initParameter() {
				// Adds image to the parameters SignNetHelper builds. Without a photo those
				// parameters are passed on unchanged.
				HashMap<String, String> params = super.initParameter();
				if (image != null) {
					params.put("image", image);
				}
				return params;
			}
		});
	}

	/**
	 * 签到结果：成功时提示（获得勋章时提示勋章名称），确定后回到店铺详情
	 */
	public void response(SignResultBean bean) {
		if (bean == null) {
			return;
		}
		if ("0".equals(bean.getResult())) {
			Intent intent = new Intent(this, ShopDetailsActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing ShopDetailsActivity to the front,
			// closing the screens above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// On success, a non-empty message is taken as the medal name; an empty one gives the
			// plain success text.
			if (TommyTools.hasText(bean.getMessage())) {
				TommyTools.showDialog(this, "您获得一枚" + bean.getMessage() + "勋章", true, intent);
			} else {
				TommyTools.showDialog(this, "签到成功！", true, intent);
			}
		} else {
			// On failure the server message is shown with no follow-up intent.
			TommyTools.showDialog(this, bean.getMessage(), false, null);
		}
	}
}
