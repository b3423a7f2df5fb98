/*
 * Drives a bottom tab bar in which each TabView pairs a clickable view with a target Activity
 * class and normal and selected background resources, keyed by a model id. The constructor
 * registers every target Activity with the activity manager. OnClickListener must be called to
 * wire the clicks: each click relights the chosen tab, starts its activity with
 * FLAG_ACTIVITY_REORDER_TO_FRONT, and stores its id in the static AbsInitApplication.LIGHTMODELID.
 * onDrawBottomLightImage relights the tab from that shared id. drawShopCarNum paints a count badge
 * onto a background bitmap.
 */
package com.lanvevan.android.tabbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.lanvevan.android.base.AbsInitApplication;
import com.lanvevan.android.base.BaseActivity;
import com.lanvevan.android.tools.ActivityManagerTool;
import com.lanvevan.android.tools.ykLog;

import java.util.HashMap;

/**
 * @category 主活动底部Tab条
 */
public class TabBar implements ITabBar {

	/**
	 * @category 用HashMap来缓存需要显示在TabBar上的数据 ，以Key-Value的形式存储，Key为定义控件的ID值
	 */
	HashMap<Integer, TabView> tabViews;
	/**
	 * @category 上下文对象
	 */
	Activity context;
	/**
	 * @category 屏幕信息管理器
	 */
	DisplayMetrics mDisplayMetrics = null;
	
	/**
	 * @category 构造函数
	 * @param context 上下文对象
	 * @param tabViews 需要显示在TabBar上的视图数据
	 */
	public TabBar(Activity context, HashMap<Integer, TabView> tabViews) {
		this.tabViews = tabViews;
		this.context = context;
		
		//初始化屏幕信息管理器
		mDisplayMetrics = new DisplayMetrics();
		// scaledDensity from these metrics scales every badge padding, text size and baseline
		// below.
		this.context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		
		//存储底部导航条对应所有的页面
		for(TabView tabView : tabViews.values()){
			ActivityManagerTool.getActivityManager().setBottomActivities(tabView.getActivity());
		}
	}
	
	/**
	 * @category 自定义购物车数量绘制背景
	 * @param bgs 起背景作用的数字图片合集
	 * @param shopcarNumAndroidId 购物车数量提醒图片控件
	 * @param num 购物车数量
	 */
	@Override
	public void drawShopCarNum(int[] bgs, ImageView shopcarNumAndroidId, int num) {
		// The badge needs a view and two nonzero drawable ids: bgs[0] for counts below 100 and
		// bgs[1] for 100 and above.
		if (shopcarNumAndroidId == null
				|| bgs == null 
				|| bgs.length < 2 
				|| bgs[0] == 0 
				|| bgs[1] == 0) {
			//以下三种情况都不支持
			//1.用户没有初始化购物车数量提醒图标控件
			//2.用户没有初始化购物车数量两位数以内、三位数数字背景图片
			//3.用户初始化购物车数量背景图片不够
			ykLog.e("没有初始化购物车数量背景图,需调用ITabBarHelper接口类实现initShopCarNumBgs接口和initShopCarNumView接口");
			return;
		}
		Bitmap bitmap_bg = null;
		if(num < 100){
			bitmap_bg = ((BitmapDrawable)this.context.getResources().getDrawable(bgs[0])).getBitmap();
		}else if(num >= 100){
			bitmap_bg = ((BitmapDrawable)this.context.getResources().getDrawable(bgs[1])).getBitmap();
		}
		// Drawing goes onto a new ARGB bitmap of the background's size, so the drawable's own
		// bitmap is not changed.
		Bitmap newb = Bitmap.createBitmap(bitmap_bg.getWidth(), bitmap_bg.getHeight(), Bitmap.Config.ARGB_8888);
		float padding;
		//初始padding
		if (num >= 100 && num < 1000) {
			padding = 13 * mDisplayMetrics.scaledDensity;
		} else if (num >= 10 && num < 100) {
			padding = 9 * mDisplayMetrics.scaledDensity;
		} else {
			padding = 13 * mDisplayMetrics.scaledDensity - 2;
		}
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(bitmap_bg, 0, 0, null);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFakeBoldText(true);
		mPaint.setTextSize(12 * mDisplayMetrics.scaledDensity);
		mPaint.setARGB(255, 255, 255, 255);
		if(num > 0 && num < 10){
			padding = padding + 3;
			canvas.drawText(num + "", padding, 18 * mDisplayMetrics.scaledDensity, mPaint);
		}else if (num < 100 && num >= 10) {
			canvas.drawText(num + "", padding, 18 * mDisplayMetrics.scaledDensity, mPaint);
		}else{
			// Counts of 100 and above, and counts of 0 or below, sit 2 px higher than the
			// 18-scaled baseline.
			canvas.drawText(num + "", padding, 18 * mDisplayMetrics.scaledDensity - 2, mPaint);
		}
		shopcarNumAndroidId.setImageBitmap(newb);
		// A zero count still gets a bitmap but is hidden, while any nonzero count, negative
		// included, is shown.
		if(num == 0){
			shopcarNumAndroidId.setVisibility(View.GONE);
		}else{
			shopcarNumAndroidId.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <p>Tab点击事件监听方法</p>
	 */
	@Override
	public void OnClickListener() {
		// modelId is final so that each listener captures its own tab's id.
		for (final int modelId : tabViews.keySet()) {
			tabViews.get(modelId).getTabView().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Clicking the tab of the activity already showing does nothing.
					if(!context.getClass().equals(tabViews.get(modelId).getActivity())){
						AbsInitApplication.LIGHTMODELID = modelId;
						changeImageToNormal();
						tabViews.get(modelId).getTabView().setBackgroundResource(tabViews.get(modelId).getSelectedImage());
						Intent intent = new Intent();
						intent.setClass(context, tabViews.get(modelId).getActivity());
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(intent);
						// The current activity is finished only when it is a BaseActivity whose
						// mIsTop is false.
						if (context instanceof BaseActivity && !((BaseActivity)context).mIsTop) {
							context.finish();
						}
						// The shared back-key counter is reset after each tab switch.
						AbsInitApplication.BackKeyCount = 0;
					}
				}
			});
		}
	}
	
	/**
	 * @category 已经被调用到的Activity,更改对应TabActivity底部导航条的图标
	 */
	@Override
	public void onDrawBottomLightImage() {
		if (tabViews != null && tabViews.size() > 0) {
			for (int modelId : tabViews.keySet()) {
				// LIGHTMODELID keeps the last match in HashMap order, and if nothing matches it
				// keeps the id from an earlier screen.
				if (context.getClass().equals(tabViews.get(modelId).getActivity())) {
					AbsInitApplication.LIGHTMODELID = modelId;
				}
			}
			// An id with no tab leaves every background unchanged.
			if(tabViews.get(AbsInitApplication.LIGHTMODELID) != null){
				changeImageToNormal();
				tabViews.get(AbsInitApplication.LIGHTMODELID).getTabView().setBackgroundResource(tabViews.get(AbsInitApplication.LIGHTMODELID).getSelectedImage());
			}
		}
	}
	
	/**
	 * @category 更改底部导航条图标为正常
	 */
	public void changeImageToNormal() {
		// Resets every tab to its normal image before one is lit, so only one tab shows as
		// selected.
		for(int key : tabViews.keySet()){
			tabViews.get(key).getTabView().setBackgroundResource(tabViews.get(key).getNormalImage());
		}
	}
	
}
