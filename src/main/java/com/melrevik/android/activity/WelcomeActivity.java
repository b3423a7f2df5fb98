/*
 * Runs the splash screen: it records device details, sets up push notifications, shows the cached
 * welcome image, asks the server for a promotional picture and for app version data, then opens
 * the next screen. process() calls initConfig before loadBackGround, because the image is read
 * from the cache path that initConfig sets. The version result goes through getApkSuccess, which
 * either starts a download service or calls RunnableTime. RunnableTime posts message 1 to the
 * handler, which calls toStartActivity unless the activity is already destroyed. time1, isDisplay,
 * bgcolor and the static PublicityActivity.bitmap carry state between these steps.
 */
package com.melrevik.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.bean.WelLoadPic;
import com.melrevik.android.bean.WelcomeApk;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.helper.TommyCommonHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.WelcomeApkHelper;
import com.melrevik.android.nethelper.WelcomePicHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.base.AbsInitApplication;
import com.lanvevan.android.base.BaseActivity;
import com.lanvevan.android.tools.GetPhoneState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//欢迎界面
@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {

	/**
	 * Set by the download thread in getLoadPic and then written to the cache as "welcome.png", so
	 * later launches can load it in loadBackGround.
	 */
	private Bitmap bitmap;
	private RelativeLayout welc_rl;
	/**
	 * Time when the network requests were sent. RunnableTime measures the splash delay from it; it
	 * stays at -100 until one of the branches in process() sets it.
	 */
	private long time1 = -100;
	private String bgcolor = "";
	/**
	 * True only when the latest picture response had a non-empty image URL; toStartActivity also
	 * needs a cached bitmap before it opens PublicityActivity.
	 */
	private boolean isDisplay = false;
	/**
	 * Set in onDestroy so that a delayed handler message does not start a new screen once this
	 * activity is gone.
	 */
	boolean isDestroy = false;

	@Override
	protected int initPageLayoutID() {

		return R.layout.activity_welcome1;
	}

	@Override
	protected void initPageView() {

		welc_rl = (RelativeLayout) findViewById(R.id.welc_rl);
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {

		AbsInitApplication.isDebug = Constant.isLog;
		StatService.trackCustomEvent(this, "onCreate", "")	;
		//初始化UdidData
    	Utils.getUdidData(this);
    	String macid = Utils.getMacidData(this);
    	if(!"".equals(macid) && macid == null){
    		
    	}
        // Runs before loadBackGround because it sets AbsInitApplication.CACHE_PATH, which the
        // image load reads.
        initConfig();	//加载配置
        initPushConfig();	//加载推送配置
        
        loadBackGround();	//加载欢迎页图片	
        // When Constant.debug is false, a dialog that cannot be cancelled must be confirmed first;
        // only then is time1 stamped and both the picture and version requests sent.
        if(!Constant.debug){
        	AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        	dialog.setIcon(new BitmapDrawable());
        	dialog.setTitle("Tommy_2.0.1测试");
        	dialog.setCancelable(false);
        	dialog.setMessage("测试版本2.0.1.03");
        	dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
		        	time1 = System.currentTimeMillis();
		    		//网络请求官网推广图片
		    		requestNetData(new WelcomePicHelper(NetHeaderHelper.getInstance(),
		    				WelcomeActivity.this));
		    		//网络请求最新APP版本
		    		requestNetData(new WelcomeApkHelper(NetHeaderHelper.getInstance(),
		    				WelcomeActivity.this, new WelcomeApkHelper.getBean() {
							
							@Override
							public void getRequest(WelcomeApk obj) {
								if(obj == null){
									return;
								}
								if("0".equals(obj.getResult())){
									getApkSuccess(obj);
								}else{
									Utils.showDialog(WelcomeActivity.this, obj.getMessage());
								}
							}
						}, true));
				}
			});
			dialog.show();
		}else{
			// Here only the picture request is sent; getLoadPic calls checkVer for the version
			// check when Constant.debug is true.
			time1 = System.currentTimeMillis();
    		requestNetData(new WelcomePicHelper(NetHeaderHelper.getInstance(),
    				WelcomeActivity.this));
		}
        
		checkLoginValidity();	// 检查登录的过期性

	}
	
    /**
     * 初始化百度推送
     */
    private void initPushConfig() {
    	// Push starts only if the "isPush" flag is true, and a missing flag counts as true. The
    	// custom notification builder below is registered in either case.
    	SharedPreferences share = getSharedPreferences("accept", Activity.MODE_PRIVATE);
    	if(share.getBoolean("isPush", true)){
    		PushManager.startWork(this,
                    0,
                    TommyTools.getMetaValue(this, "api_key"));
    	}
        Resources resource = getResources();
        String pkgName = getPackageName();
        // Layout and view ids are looked up by resource name; getIdentifier returns 0 for a name
        // that does not exist.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                getApplicationContext(), resource.getIdentifier("notification_layout", "layout", pkgName),
                resource.getIdentifier("iconImg", "id", pkgName), resource.getIdentifier("titleText",
                        "id", pkgName), resource.getIdentifier("text", "id", pkgName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier("tommy_icon", "drawable",
                pkgName));
        // Registers the builder under id 1 with sound, vibration and auto-cancel on tap.
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }
    
	@Override
	protected void onPause() {
		
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PushManager.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PushManager.activityStoped(this);
	}

	/**
	 * 获取更新软件的相关数据
	 */
	public void getApkSuccess(final WelcomeApk bean){
		// When isNeedUpdate is "1" and updateType is "1", the update is forced: the dialog's
		// single button starts the download. Any other updateType gives an optional dialog with a
		// second button that goes on to the next screen. When no update is needed, the app goes
		// straight on.
		if(bean == null){
			return;
		}
		if("1".equals(bean.getUpdateInfo().getIsNeedUpdate())){
			if("1".equals(bean.getUpdateInfo().getUpdateType())){
				// The download needs mounted external storage; for a forced update without
				// storage, the dialog shown below closes the app.
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					
					Utils.showDialogNoConfirmClick(this, bean.getUpdateInfo().getUpdateMessage(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							toStartService(bean);
						}
					});
				}else{
					Utils.showDialogFinish(this, "SDCard不存在，无法下载新版本");
				}
			}else{
				
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					Utils.showDialogNoClick(this, bean.getUpdateInfo().getUpdateMessage(), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toStartService(bean);
							
						}
					},new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RunnableTime();
						}
					});
				}else{
					// An optional update is skipped when there is no storage, and startup
					// continues.
					RunnableTime();
				}
			}
		}else{
			RunnableTime();
		}
	}	
	
	/** 
	 * 初始化配置
	 */
	private void initConfig() {

		try {
			// All device setup runs inside one try block, so the first exception skips the
			// remaining steps, including creating the cache directory.
			TommyCommonHelper.setUdid(this, GetPhoneState
					.readTelephoneSerialNum(this));
			TommyCommonHelper
					.setMacAddress(this, GetPhoneState
							.getLocalMacAddress(this));
			TommyCommonHelper.setScreenSize(this, GetPhoneState
					.getScreenSize(this)[0]
					+ "*" + GetPhoneState.getScreenSize(this)[1]);
			
			AbsInitApplication.CACHE_PATH = Constant.cachePath;
			
			// The cache directory is created only when external storage reports "mounted".
			if (Environment.getExternalStorageState().equals("mounted")) {
				File file = new File(AbsInitApplication.CACHE_PATH);
				if (!file.exists()) {
					file.mkdirs();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Only message 1 is handled; it is sent by RunnableTime once the minimum splash time has
	 * passed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isDestroy){
				return;
			}
			switch (msg.what) {
			case 1:
				toStartActivity();	//跳转到下一个页面
				break;
			}
		}
	};
	
	/**
	 * 跳转
	 */
	public void toStartActivity() {
		// PublicityActivity opens only if the current response had an image URL and an earlier run
		// cached a bitmap; it receives the response's bgcolor.
		if (isDisplay && PublicityActivity.bitmap != null) {
			Intent intent = new Intent(WelcomeActivity.this, PublicityActivity.class);
			intent.putExtra("bgcolor", bgcolor);
			startActivity(intent);
			finish();
		} else {
			SharedPreferences share = getSharedPreferences("isFirstLand",
					Activity.MODE_PRIVATE);
			// A missing "isfirst2" flag counts as a first launch and leads to GuideActivity; the
			// value is also copied to ShoppingCarState. Each branch finishes this activity.
			boolean bool = share.getBoolean("isfirst2", true);
			ShoppingCarState.saveIsFirst(WelcomeActivity.this, bool); 
			if (bool) {
				Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
				startActivity(intent);
				finish();	
			} else {
				//不是第一次进入，进入首页
				Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * 建立下载服务
	 */
	private void toStartService(WelcomeApk bean) {
		
		// A URL that is not http(s) is rejected with a dialog, whose button still moves on to the
		// next screen.
		if(URLUtil.isNetworkUrl(bean.getUpdateInfo().getUpdateURL())){
			
			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this, SoftwareService.class);
			intent.putExtra("url", bean.getUpdateInfo().getUpdateURL());
			startService(intent);
			// The download runs in SoftwareService, so startup goes on while it runs.
			RunnableTime();
		}else{
			Utils.showDialogNoConfirmClick(this, "网络路径不正确", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RunnableTime();
				}
			});
		}
	}

	private void loadBackGround() {
		welc_rl.setBackgroundColor(Color.parseColor("#001037"));
		// Loads the image that getLoadPic saved on an earlier launch; it may be null.
		PublicityActivity.bitmap = Utils.loadSDImage("welcome.png", AbsInitApplication.CACHE_PATH);
	}

	// 核对软件版本
	public void checkVer(){
		requestNetData(new WelcomeApkHelper(NetHeaderHelper.getInstance(),
				WelcomeActivity.this, new WelcomeApkHelper.getBean() {
			
			@Override
			public void getRequest(WelcomeApk obj) {
				
				// The isFinishing check stops dialogs from being shown on an activity that is
				// closing.
				if(obj != null && !isFinishing()){
					if("0".equals(obj.getResult())){
						getApkSuccess(obj);
					}else{
						Utils.showDialog(WelcomeActivity.this, obj.getMessage());
					}
				}
			}
		}, true));
	}
	
	/**
	 * 获取到网络图片
	 */
	public void getLoadPic(final WelLoadPic bean) {
		// 非 debug 时版本检测已在提示框确定后发出
		if(Constant.debug){
			checkVer();
		}
		// With an empty or null URL, isDisplay stays false and nothing is downloaded.
		if(bean.getImageList().getImageUrl() == null
				|| "".equals(bean.getImageList().getImageUrl())){
			 return;
		}else{
			isDisplay = true;
			bgcolor = bean.getImageList().getBgcolor();
		}
		// The image is fetched on a background thread because network access is not allowed on the
		// main thread; a failed fetch is only printed, and the save still runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					bitmap = Utils.getBitmapFromUrl(bean.getImageList().getImageUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Utils.saveImageToSD(bitmap, AbsInitApplication.CACHE_PATH, "welcome.png");
			}
		}).start();
	}

	private void RunnableTime() {
		final long time2 = System.currentTimeMillis();
		new Thread(new Runnable() {

			public void run() {

				try {
					// The full 2000 ms sleep applies whenever less than 2 s has passed, not just
					// the remaining time. With time1=1000 and time2=1500 the gap is 500, so the
					// thread sleeps 2000 ms and navigation happens about 3.5 s after the requests.
					// With a gap of 2500 it does not sleep.
					if (Math.abs(time2 - time1) < 2000) {
						Thread.sleep(2000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The message goes through the main-thread handler because activities must be
				// started from the UI thread.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 检查登录的过期性
	 */
	public void checkLoginValidity() {
		// A saved login is cleared, together with its quote id and the cart data, when no login
		// date is stored or when 30 or more days have passed; 29 days keeps it and 30 clears it.
		if (LoginState.isLogin(WelcomeActivity.this)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINESE);
			Date curDate = Calendar.getInstance().getTime();
			String currentTime = formatter.format(curDate);
			String loginTime = LoginState.getLogindate(WelcomeActivity.this);
			if (!TommyTools.hasText(loginTime)) {
				LoginState.setUserid(WelcomeActivity.this, "");
				LoginState.setUserQuoteId(WelcomeActivity.this, "");
				ShoppingCarState.deleteProductNum(WelcomeActivity.this);
				ShoppingCarState.deleteQuoteId(WelcomeActivity.this);
			} else {
				int ii = TommyTools.dateDiff(loginTime, currentTime, "yyyy-MM-dd");
				if (ii >= 30) {
					LoginState.setUserid(WelcomeActivity.this, "");
					LoginState.setUserQuoteId(WelcomeActivity.this, "");
					ShoppingCarState.deleteProductNum(WelcomeActivity.this);
					ShoppingCarState.deleteQuoteId(WelcomeActivity.this);
				}
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so a pending handler message sees it and does nothing.
		isDestroy = true;
		super.onDestroy();
	}
}
