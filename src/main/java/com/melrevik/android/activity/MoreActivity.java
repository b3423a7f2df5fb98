/*
 * The "more" tab page: a menu of rows that open other screens, turn push notifications on or off,
 * check for an app update, clear caches and call the hotline. Push state is kept in the "accept"
 * preferences under isPush, on by default, and each tap updates the stored value, the push service
 * and the switch image together. The page marks itself as top-level through mIsTop and the
 * application's pos field, and hides its back button.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.melrevik.android.R;
import com.melrevik.android.bean.WelcomeApk;
import com.melrevik.android.helper.DownloadHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.WelcomeApkHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.base.AbsInitApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 更多：晒单分享、门店查询、品牌故事、帮助、关于、推送开关、版本检测、清除缓存、客服热线、邮件订阅
 */
public class MoreActivity extends TommyBaseActivity implements View.OnClickListener {

	private RelativeLayout leftBtn;
	private TextView titleText;
	private ImageView switch_img;
	/** 推送设置，WelcomeActivity 启动时读取 */
	private SharedPreferences pushShare;

	@Override
	protected String screenName() {
		return "更多";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_more;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		switch_img = (ImageView) findViewById(R.id.switch_img);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		findViewById(R.id.customer_product_photo_lay).setOnClickListener(this);
		findViewById(R.id.store_lay).setOnClickListener(this);
		findViewById(R.id.brandstory_lay).setOnClickListener(this);
		findViewById(R.id.help_lay).setOnClickListener(this);
		findViewById(R.id.about_lay).setOnClickListener(this);
		findViewById(R.id.email_lay).setOnClickListener(this);
		findViewById(R.id.push_lay).setOnClickListener(this);
		findViewById(R.id.download_lay).setOnClickListener(this);
		findViewById(R.id.cache_lay).setOnClickListener(this);
		findViewById(R.id.hotline_lay).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		leftBtn.setVisibility(View.GONE);
		mIsTop = true;
		pushShare = getSharedPreferences("accept", Activity.MODE_PRIVATE);
		// The switch image starts from the stored value, which is on when it was never set.
		setPushImg(pushShare.getBoolean("isPush", true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_product_photo_lay:// 晒单分享
			startActivityToBars(ProductPhotoListActivity.class);
			break;
		case R.id.store_lay:// 门店查询
			startActivityToBars(ShopListActivity.class);
			break;
		case R.id.brandstory_lay:// 品牌故事
			startActivityToBars(BrandStoryActivity.class);
			break;
		case R.id.help_lay:// 帮助
			startActivityToBars(HelpActivity.class);
			break;
		case R.id.about_lay:// 关于
			startActivityToBars(AboutActivity.class);
			break;
		case R.id.email_lay:// 邮件订阅
			startActivityToBars(EmailSubscribeActivity.class);
			break;
		case R.id.push_lay:// 推送开关
			// Flips the stored value, and commit writes it synchronously before the push service
			// is changed.
			boolean isPush = !pushShare.getBoolean("isPush", true);
			pushShare.edit().putBoolean("isPush", isPush).commit();
			if (isPush) {
				// Starts the push service with the value TommyTools.getMetaValue returns for
				// api_key.
				PushManager.startWork(this, 0, TommyTools.getMetaValue(this, "api_key"));
			} else {
				PushManager.stopWork(this);
			}
			setPushImg(isPush);
			break;
		case R.id.download_lay:// 版本检测
			checkVer();
			break;
		case R.id.cache_lay:// 清除缓存
			clearCache();
			break;
		case R.id.hotline_lay:// 客服热线
			// ACTION_CALL places the call directly instead of only opening the dialer.
			Intent intent_h = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000-0000-00"));
			startActivity(intent_h);
			break;
		default:
			break;
		}
	}

	private void setPushImg(boolean isPush) {
		switch_img.setImageResource(isPush ? R.drawable.geren_btn_kaiguan_selected
				: R.drawable.geren_btn_kaiguan_normal);
	}

	/**
	 * 核对软件版本（与欢迎页相同的请求），需要升级时由 DownloadHelper 提示并下载
	 */
	private void checkVer() {
		requestNetData(new WelcomeApkHelper(NetHeaderHelper.getInstance(), this,
				new WelcomeApkHelper.getBean() {
					@Override
					public void getRequest(WelcomeApk obj) {
						// The reply may arrive after the page has closed; then nothing is shown.
						if (obj == null || isFinishing()) {
							return;
						}
						// Result "0" hands the version data to DownloadHelper; any other result
						// shows the server's message in a dialog.
						if ("0".equals(obj.getResult())) {
							DownloadHelper.getApkSuccess(obj, MoreActivity.this);
						} else {
							Utils.showDialog(MoreActivity.this, obj.getMessage());
						}
					}
				}, false));
	}

	/**
	 * 清除图片缓存和缓存目录中的文件
	 */
	private void clearCache() {
		// The loader's memory and disk caches are cleared only when it has been initialized.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		// Files under CACHE_PATH are removed too, while the directory itself stays.
		deleteFiles(new File(AbsInitApplication.CACHE_PATH));
		Utils.showDialog(this, "缓存已清除");
	}

	private void deleteFiles(File dir) {
		// listFiles returns null for a missing or unreadable directory, which ends the walk there.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Goes depth first, so a subdirectory is emptied before its own delete;
				// File.delete fails on a directory that still has files.
				deleteFiles(file);
			}
			file.delete();
		}
	}

	@Override
	protected void onResume() {
		// pos is set before super.onResume, so it already holds 5 while the base class's onResume
		// runs.
		TommyApplication.getInstance().pos = 5;
		super.onResume();
		mIsTop = true;
	}
}
