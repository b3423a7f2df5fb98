/*
 * Drives a store sign-in screen. process reads the QR content, store id and store name from the
 * launching intent, draws the content as a QR bitmap and saves a version at most 160 pixels wide
 * to external storage. While the user types a note, a counter shows how many characters are left.
 * The sign button posts the user id, store id and note through CommonNetHelper, and the parsed
 * SignResultBean is passed to response. When the result is "0", response shows a dialog that
 * carries an intent back to the store details screen. postSuccess, fed by the handler, is a second
 * result path based on a CommonParser.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrevik.android.R;
import com.melrevik.android.bean.SignResultBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.parse.CommonParser;
import com.melrevik.android.tools.TommyTools;
import com.lanvevan.android.tools.Tools;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 扫描的结果界面
 * 
 */
public class ScanningResultActivity extends TommyBaseActivity implements View.OnClickListener {

	private EditText inputText;// 输入框

	private TextView wordNumber;// 字数

	private ImageView qrImage;// 二维码显示图

	private TextView storeText;// 店铺名称

	/**
	 * process overwrites these fields from intent extras, and a missing extra becomes null.
	 * createImage treats null content as nothing to draw.
	 */
	private String content = "";
	
	private String signStoreId = "";
	
	private CommonParser commonParser = new CommonParser();
	
	// 画二维码图片的尺寸宽度
	private int QR_WIDTH ;
	// 画二维码图片的尺寸高度
	private int QR_HEIGHT ;
	
	private String storeName ;
	
	private RelativeLayout leftBtn;
	private TextView titleText;

	@Override
	protected String screenName() {
		return "店铺签到";
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_scanningresult;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		storeText = (TextView) findViewById(R.id.storeName);
		inputText = (EditText) findViewById(R.id.inputText);
		wordNumber = (TextView) findViewById(R.id.wordNumber);
		qrImage = (ImageView) findViewById(R.id.qrImage);

		// The counter starts at 128, which matches the listener's 128 - length formula for an
		// empty box.
		wordNumber.setText(Html
				.fromHtml("<font color=#aaaaaa>剩余</font><font color=#00174f>"
						+ 128 + "</font><font color=#aaaaaa>个字</font>"));
		// 设置二维码尺寸为80dp
		QR_WIDTH = (int) (80*mDisplayMetrics.density);
		// 80dp is converted to pixels and truncated, so density 2.0 gives 160 and density 1.5
		// gives 120. The bitmap is always square.
		QR_HEIGHT = (int) (80*mDisplayMetrics.density);
		
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(screenName()); 
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		findViewById(R.id.signBtn).setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The count is recomputed from the full text length on each change, so 20
				// characters gives 108. Nothing here clamps it, so more than 128 characters would
				// show a negative number.
				wordNumber.setText(Html.fromHtml("<font color=#aaaaaa>剩余</font><font color=#00174f>"
								+ (128 - s.length())
								+ "</font><font color=#aaaaaa>个字</font>"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if(getIntent()!=null){
			content = getIntent().getStringExtra("content");
			signStoreId = getIntent().getStringExtra("storeId");
			storeName = getIntent().getStringExtra("storeName");
			storeText.setText(storeName);
			createImage(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signBtn:
			sign();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 签到
	 */
	public void sign() {
		// When the user is not logged in, no request is sent and the login screen opens. Signing
		// needs another press of the button afterwards.
		if(LoginState.isLogin(this)){
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("userId",LoginState.getUserId(this));
			map.put("signStoreId", signStoreId);
			map.put("signContent", inputText.getText().toString());
			// The image field is sent empty and signType is fixed at "0". signContent is the raw
			// note text and may be empty.
			map.put("image", "");
			map.put("signType", "0");
			// The success listener casts the parsed object to SignResultBean and hands it to
			// response().
			CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.sign_url), map, new SignResultBean(), new CommonNetHelper.SuccessListener() {
				@Override
				public void success(Object obj) {
					response((SignResultBean)obj);
				}
			}, true);
			this.requestNetData(netHelper);
		}else{
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}

	/*
	 * 结果响应
	 */
	public void response( SignResultBean bean) {

		// Only a non-null bean whose result is "0" gets a reaction; any other result shows nothing
		// here.
		if (bean!=null && "0".equals(bean.getResult())) {
			Intent intent = new Intent(this,ShopDetailsActivity.class);
			// CLEAR_TOP together with SINGLE_TOP returns to an existing ShopDetailsActivity in the
			// back stack and removes the activities above it, instead of stacking a new instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// A non-empty message is used as a medal name in the dialog text, and an empty one
			// gives the plain success text. A null message also takes the medal branch, because
			// "".equals(null) is false.
			if(!"".equals(bean.getMessage())){
				TommyTools.showDialog(this, "您获得一枚"+bean.getMessage()+"勋章", true, intent);
			}else{
				TommyTools.showDialog(this, "签到成功！", true,intent);
			}
		}
	}
	
	public void postSuccess(CommonParser commonParser) {
		Intent intent = null;
		// commonParser.result must be non-null here. On failure, intent stays null, so the dialog
		// shows the server message with no follow-up screen.
		if (commonParser.result.equals("0")) {
			intent = new Intent(this,ShopDetailsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if(!"".equals(commonParser.message)){
				TommyTools.showDialog(this, "您获得一枚"+commonParser.message+"勋章", true, intent);
			}else{
				TommyTools.showDialog(this, "签到成功！", true,intent);
			}
		} else {
			TommyTools.showDialog(this, commonParser.message, true,intent);
		}

	}

	/**
	 * 生成二维码
	 * @param text
	 */
	private void createImage(String text) {

		try {
			QRCodeWriter writer = new QRCodeWriter();
			// Null or empty text returns before any bitmap is made, so the image view and the
			// saved file are left as they were.
			if (text == null || "".equals(text) || text.length() < 1) {
				return;
			}
			// 把输入的文本转为二维码
			BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
			System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The UTF-8 character-set hint controls how non-ASCII content is encoded, and this
			// matrix is the one that drives the pixels.
			BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Pixels are indexed row by row with stride QR_WIDTH, which matches the
						// stride passed to setPixels; at width 160, x=5 and y=2 map to index 325.
						// Set modules become opaque black and the rest opaque white.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			qrImage.setImageBitmap(bitmap);
			Bitmap bb;
			// The saved copy is capped at 160x160. At density 3.0 the bitmap is 240px, so the
			// whole code is scaled down to fit.
			if(bitmap.getWidth()>160){
				bb = Bitmap.createScaledBitmap(bitmap, 160, 160, true);
			}else{
				bb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			// Every call writes to the same folder and file name under the external storage root.
			Tools.saveImageToSD(bb,Environment.getExternalStorageDirectory().getPath()+"/Tommy/","showIamge.jpg");
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Does nothing at all while mLoadingDialog is null. Otherwise it dismisses the dialog and, for
	 * message 1, passes the shared commonParser to postSuccess.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mLoadingDialog != null) {
				dismissLoadingDialog();
				switch (msg.what) {
				case 1:
					postSuccess(commonParser);
					break;
				default:
					break;
				}
			}
		}
	};
}
