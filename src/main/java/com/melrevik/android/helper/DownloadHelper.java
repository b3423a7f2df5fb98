/*
 * Turns the result of an update check into a prompt and, once the user confirms, starts
 * SoftwareService with the download URL. getApkSuccess does nothing for a null bean, and shows a
 * toast when no update is needed. For update type "1" it uses showDialogNoConfirmClick, or
 * showDialogFinish when external storage is not mounted; other types use showDialogNoClick, with a
 * second listener that only dismisses. Each confirm listener calls toStartService, which checks
 * the URL before starting the service.
 */
package com.melrevik.android.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.melrevik.android.activity.SoftwareService;
import com.melrevik.android.bean.WelcomeApk;
import com.melrevik.android.tools.Utils;

public class DownloadHelper {
	
	
	/**
	 * 获取版本升级的通用方法
	 * @param bean
	 * @param activity
	 */
   public static void getApkSuccess(final WelcomeApk bean,final Activity activity){
		if(bean != null){
			
			// Both flags are compared to the string "1", so null or any other value counts as "no
			// update" here and as a non-"1" type below.
			if("1".equals(bean.getUpdateInfo().getIsNeedUpdate())){//是否需要升级：1=需要；0=不需要
				//升级方式不同，采用的对话框样式也不同
				if("1".equals(bean.getUpdateInfo().getUpdateType())){
					if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){//判断SD卡是否存在
						Utils.showDialogNoConfirmClick(activity, bean.getUpdateInfo().getUpdateMessage(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								toStartService(bean,activity);
								
							}
						});	
					}else{
						Utils.showDialogFinish(activity, "SDCard不存在，无法下载新版本");// 确定后结束程序
					}
				}else{
					if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){//判断SD卡是否存在
						Utils.showDialogNoClick(activity, bean.getUpdateInfo().getUpdateMessage(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								toStartService(bean,activity);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});	
					}
				}
			}else{
				Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 开始下载更新
	 * @param bean
	 * @param activity
	 */
	public static void toStartService(final WelcomeApk bean,Activity activity){
		
		if(URLUtil.isNetworkUrl(bean.getUpdateInfo().getUpdateURL())){
			Intent intent = new Intent();
			intent.setClass(activity, SoftwareService.class);
			intent.putExtra("url", bean.getUpdateInfo().getUpdateURL());
			activity.startService(intent);
			
		}else{
			Utils.showDialogNoConfirmClick(activity, "网络路径不正确", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}

}
