/*
 * Shows a promotion image on top of a background colour and then moves on after a fixed delay.
 * process applies the bgcolor extra, shows the static bitmap if WelcomeActivity set one, and
 * schedules toNext. toNext calls toStartActivity, which uses the first-launch flag to open the
 * guide or the home screen and then finishes. onDestroy cancels the pending toNext.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrevik.android.R;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.lanvevan.android.base.BaseActivity;

/**
 * 推广页：欢迎页之后显示官网推广图片（WelcomeActivity 预先读好的 bitmap），
 * 几秒后进入引导页（第一次打开）或首页
 */
public class PublicityActivity extends BaseActivity {

	/** 推广图片，由 WelcomeActivity 从缓存目录读取后设置 */
	public static Bitmap bitmap;

	private RelativeLayout welc_rl;
	private ImageView welc_bg;
	private Handler handler = new Handler();

	/**
	 * Kept in a field so onDestroy can remove exactly this callback.
	 */
	private Runnable toNext = new Runnable() {
		@Override
		public void run() {
			toStartActivity();
		}
	};

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void initPageView() {
		welc_rl = (RelativeLayout) findViewById(R.id.welc_rl);
		welc_bg = (ImageView) findViewById(R.id.welc_bg);
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// 背景色来自推广图片接口的 bgcolor
		String bgcolor = getIntent().getStringExtra("bgcolor");
		if (TommyTools.hasText(bgcolor)) {
			try {
				// A colour given with or without "#" works; "ff0000" becomes "#ff0000". A value
				// parseColor rejects keeps the layout's default background.
				welc_rl.setBackgroundColor(Color.parseColor(bgcolor.startsWith("#") ? bgcolor : "#" + bgcolor));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			welc_bg.setImageBitmap(bitmap);
		}
		// The next screen opens 3000 ms after process runs.
		handler.postDelayed(toNext, 3000);
	}

	/**
	 * 跳转：第一次打开进入引导页，否则进入首页（与 WelcomeActivity 相同）
	 */
	private void toStartActivity() {
		SharedPreferences share = getSharedPreferences("isFirstLand", Activity.MODE_PRIVATE);
		// The flag defaults to true when it was never stored. It is only read and passed on here,
		// never written back.
		boolean bool = share.getBoolean("isfirst2", true);
		ShoppingCarState.saveIsFirst(this, bool);
		Intent intent = new Intent(this, bool ? GuideActivity.class : HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Without this, leaving the page within the 3 seconds would still start the next screen
		// later.
		handler.removeCallbacks(toNext);
		super.onDestroy();
	}
}
