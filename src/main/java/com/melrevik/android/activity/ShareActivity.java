/*
 * Lets the user edit a prefilled text and post it to Weibo through StatusesAPI, with an image or
 * as plain text, using a stored OAuth2 token. process reads the launching intent's "bundle" and
 * "pageId". Page 0 decodes a local image file; pages 1 and 2 fetch a remote image and point
 * shareImgPath at a file under Constant.cachePath named from its URL. A text watcher shows how
 * many of 130 characters remain, and onClick enforces that limit before sinaShare. Network
 * callbacks report back through the handler with codes 1, 2 and 3.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevik.android.R;
import com.melrevik.android.common.AccessTokenKeeper;
import com.melrevik.android.common.AsyncImageLoad;
import com.melrevik.android.common.Constant;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.lanvevan.android.tools.ykLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ShareActivity extends TommyBaseActivity implements View.OnClickListener{

	private EditText content_input;
	private TextView alsoNum,submit_btn;
	private Bundle bundle;
	private String shareContent;
	private String shareImg;
	/**
	 * Path handed to upload: equal to shareImg on page 0, a cache file path on pages 1 and 2.
	 */
	private String shareImgPath;
	/**
	 * The -1 default never survives process, since a missing "pageId" extra reads as 0.
	 */
	private int pageId = -1;
	/**
	 * Static, so shared by every instance; initPageView overwrites it from AccessTokenKeeper each
	 * time.
	 */
	public static Oauth2AccessToken accessToken;
	private TextView titleText;

	private RelativeLayout leftBtn;
	/**
	 * Either decoded from a file or taken from the downloaded drawable; released in onDestroy.
	 */
	private Bitmap bitmap; 
	private ImageView shareImage;
	private String url;
	private AsyncImageLoad asyncImageLoad;

	/**
	 * A successful share posts 2, so the success dialog, the "shareresult" broadcast and finish()
	 * follow it. A failed share posts 3, which shows an error. A 1 only comes from downImg, to
	 * close its loading dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 2){
				dismissLoadingDialog();
				new AlertDialog.Builder(ShareActivity.this).setMessage("分享成功！")
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Implicit broadcast with no extras, sent before finish() closes the
						// screen.
						Intent mIntent2 = new Intent("shareresult");    
						sendBroadcast(mIntent2);
						finish();
					}
				}).show();
			}else if(msg.what == 1){
				dismissLoadingDialog();
			}else if(msg.what == 3){
				dismissLoadingDialog();
				Toast.makeText(ShareActivity.this, "分享失败！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected String screenName() {
		return "分享";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_share;
	}

	@Override
	protected void initPageView() {
		super.initPageView();

		content_input = (EditText)findViewById(R.id.content_input);
		alsoNum = (TextView)findViewById(R.id.alsoNum);
		submit_btn = (TextView)findViewById(R.id.submit_btn);
		shareImage = (ImageView)findViewById(R.id.shareImage);
		leftBtn =(RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(screenName());
		accessToken = AccessTokenKeeper.readAccessToken(this);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		submit_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		content_input.addTextChangedListener(textWatcher);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if(getIntent()!=null){
			bundle = getIntent().getBundleExtra("bundle");
			// A missing "pageId" gives 0, so the local-file branch runs; the "bundle" extra must
			// be present because its strings are read without a check.
			pageId = getIntent().getIntExtra("pageId", 0);
			shareContent = bundle.getString("shareContent");
			shareImg = bundle.getString("shareImg");
			url = getIntent().getStringExtra("url");
			// On page 0 shareImg is a filesystem path, so it is decoded directly and reused as the
			// upload path.
			if(pageId==0){
				shareImgPath = shareImg;
				bitmap = BitmapFactory.decodeFile(shareImg);
				shareImage.setImageBitmap(bitmap);
				content_input.setText("#TOMMY HILFIGER中国官网#我最喜欢的Tommy Hilfiger专柜："+shareContent+"。");
			}else if(1 == pageId){
				asyncImageLoad = new AsyncImageLoad();
				shareImgPath = Constant.cachePath+AsyncImageLoad.getFileName(shareImg);
				downImg(shareImg);
				// 80 by 60 dp converted to pixels, e.g. density 2.0 gives 160 by 120 px.
				shareImage.setLayoutParams(new RelativeLayout.LayoutParams((int) (80 * mDisplayMetrics.density),
						(int) (60 * mDisplayMetrics.density)));
				inflateImage(shareImg,shareImage);
				content_input.setText("#TOMMY HILFIGER中国官网#我很喜欢这件"+shareContent+",你帮我参考一下吧！");
			}else if(2 == pageId){
				asyncImageLoad = new AsyncImageLoad();
				shareImgPath = Constant.cachePath+AsyncImageLoad.getFileName(shareImg);
				downImg(shareImg);
				shareImage.setLayoutParams(new RelativeLayout.LayoutParams((int) (80 * mDisplayMetrics.density),
						(int) (60 * mDisplayMetrics.density)));
				inflateImage(shareImg,shareImage);
				content_input.setText(shareContent);
			}
			// Initial remaining count, e.g. a 30-character prefill shows 100.
			alsoNum.setText((130-content_input.getText().length())+"");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_btn:
			shareContent = content_input.getText().toString();
			if(TextUtils.isEmpty(shareContent)){
				Toast.makeText(this, "请输入内容!", Toast.LENGTH_LONG).show(); 
			}else if(shareContent.length()>130){
				new AlertDialog.Builder(this).setMessage("字符个数不能大于130!")
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}else{
				sinaShare();
			}
			break;		
		case R.id.left_btn:
			finish();
			break;		
		}
	}	

	public void sinaShare() {
		StatusesAPI api = new StatusesAPI(accessToken);
		// With an empty token no request is made and the user is only asked to log in.
		if (!TextUtils.isEmpty(accessToken.getToken())) {
			showLoadingDialog("请稍候...");
			// The branch tests shareImg, not shareImgPath, so any non-empty image source leads to
			// upload with the derived path.
			if(!TextUtils.isEmpty(shareImg)){
				// Latitude and longitude are passed as "0.0" strings; the text sent is the edited
				// content followed by url.
				api.upload(shareContent+url, shareImgPath, "0.0", "0.0", new RequestListener(){
					@Override
					public void onIOException(IOException ex) {
						handler.sendEmptyMessage(3);
					}
					@Override
					public void onError(WeiboException ex) {
						handler.sendEmptyMessage(3);
					}
					@Override
					public void onComplete(String arg) {
						handler.sendEmptyMessage(2);
					}
					// Binary responses are ignored; only onComplete counts as success.
					@Override
					public void onComplete4binary(ByteArrayOutputStream arg) {
					}
				});
			}else{
				api.update(shareContent+url, "0.0", "0.0", new RequestListener(){
					@Override
					public void onIOException(IOException ex) {
						handler.sendEmptyMessage(3);
					}
					@Override
					public void onError(WeiboException ex) {
						handler.sendEmptyMessage(3);
					}
					@Override
					public void onComplete(String arg) {
						handler.sendEmptyMessage(2);
					}
					@Override
					public void onComplete4binary(ByteArrayOutputStream arg) {
					}
				});
			}
		}else{
			Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		// onTextChanged runs before afterTextChanged, so text always holds the current content
		// when the counter is refreshed; the count goes negative past 130.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			text = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			alsoNum.setText((130 - text.length()) + "");
		}

		private CharSequence text;
	};

	/** 
	 * @Description: 图片裁减 *
	 */
	public Bitmap ImageCrop(Bitmap bitmap) {
		// Centre square crop: for 400 by 300 the side is 300, retX is 50 and retY is 0; for 300 by
		// 400 retY is 50.
		int w = bitmap.getWidth(); 
		int h = bitmap.getHeight(); 
		int wh = w > h ? h : w;
		int retX = w > h ? (w - h) / 2 : 0;
		int retY = w > h ? 0 : (h - w) / 2;
		return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
	}

	public void downImg(String imageurl){
		// The loading dialog opened here is closed only when the callback posts message 1.
		showLoadingDialog("请稍候...");
		asyncImageLoad.loadDrawable(imageurl, 0, new AsyncImageLoad.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// The callback assumes the loader returns a BitmapDrawable; its bitmap replaces
				// the field and is recycled later.
				BitmapDrawable bd = (BitmapDrawable) imageDrawable;  
				bitmap = bd.getBitmap();
				// Posting through the handler moves the dialog dismissal onto the handler's
				// thread.
				handler.sendEmptyMessage(1);
			}
		});
	}


	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Recycling frees the pixel memory early; nulling the field keeps later code from touching
		// a recycled bitmap.
		if(bitmap != null){
			bitmap.recycle();
			bitmap=null;
		}
	}

	/**
	 * Appends the given text as UTF-8 to log.txt in Constant.cachePath, only when external storage
	 * is mounted.
	 */
	public void writeFileToSD(String context) {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			ykLog.d("TestFile",
					"SD card is not avaiable/writeable right now.");
			return;
		}
		try {
			String fileName = "log.txt";
			File path = new File(Constant.cachePath);
			File file = new File(Constant.cachePath + fileName);
			if (!path.exists()) {
				Log.d("TestFile", "Create the path:" + Constant.cachePath);
				// mkdir creates only the last directory, so the parent directories of cachePath
				// must already exist.
				path.mkdir();
			}
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + fileName);
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Seeking to the current length makes each write an append instead of an overwrite.
			raf.seek(file.length());
			raf.write(context.getBytes("utf-8"));
			// 关闭RandomAccessFile
			raf.close();
		} catch (Exception e) {
			// Any failure is logged and swallowed, so callers get no signal that nothing was
			// written.
			Log.e("TestFile", "Error on writeFilToSD.");
		}
	}
	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
