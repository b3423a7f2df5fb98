/*
 * Shows the first-run guide: five images in a ViewPager with a row of dots below, the current one
 * highlighted. The page change listener records in isEnd whether the last page is shown and swaps
 * the dots for a start button there; the touch listener reads isEnd so a leftward swipe on that
 * page also opens the home screen. process builds pages and dots, records that the guide has been
 * seen, then attaches the adapter. onStart and onStop report the activity lifecycle to the push
 * service and to analytics.
 */
package com.melrevik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.melrevik.android.R;
import com.lanvevan.android.base.BaseActivity;

import java.util.ArrayList;

/**
 * 引导图页面
 * 
 */
public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<View> views = new ArrayList<View>();
	private LinearLayout point_lay;
	private Button start_btn;
	/**
	 * Set only by onPageSelected, so it stays false until the user reaches the last page.
	 */
	private boolean isEnd;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initPageView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_help);
		point_lay = (LinearLayout) findViewById(R.id.point_lay);
		start_btn = (Button) findViewById(R.id.start_btn);

	}

	/**
	 * X position of the latest ACTION_DOWN, kept between touch events so ACTION_UP can measure the
	 * swipe.
	 */
	float startx = 0;

	@Override
	protected void initPageViewListener() {
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int evnt = event.getAction();

				switch (evnt) {
				case MotionEvent.ACTION_DOWN:
					startx = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// From startx 500 to endx 350 the distance is 150, more than 100, so on the
					// last page home opens; a rightward swipe gives a negative distance and does
					// nothing.
					float endx = event.getX();
					// 如果滑动到最后一页，
					// 并且滑动的距离大于100,就进入主页
					if (isEnd && startx - endx > 100) {
						Intent intent = new Intent(GuideActivity.this,
								HomeActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still pages
				// normally.
				return false;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every dot is reset to grey before the selected one turns green; the dot row has
				// one child per page, so indexes line up.
				for (int i = 0; i < views.size(); i++) {
					point_lay.getChildAt(i).setBackgroundResource(
							R.drawable.common_img_huisedian);
				}
				point_lay.getChildAt(position).setBackgroundResource(
						R.drawable.common_img_lvsedian);
				// 如果是最后一页，隐藏小点并显示开始按钮
				if (position == views.size() - 1) {
					point_lay.setVisibility(View.GONE);
					start_btn.setVisibility(View.VISIBLE);
					isEnd = true;
				} else {
					point_lay.setVisibility(View.VISIBLE);
					start_btn.setVisibility(View.GONE);
					isEnd = false;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		start_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initData();
		// Writes false to "isfirst2" as soon as the guide is shown, before the user reaches its
		// end.
		saveFirstLand(false);
		GuideAdapter adapter = new GuideAdapter();
		// Pages and dots must exist before the adapter is set, as getCount reads views.
		viewPager.setAdapter(adapter);
	}

	private void initData() {
		int[] pic = new int[] { R.drawable.yindao_01, R.drawable.yindao_02,
				R.drawable.yindao_03, R.drawable.yindao_04, R.drawable.yindao_05 };

		// 初始化viewpager 加载背景图
		for (int i = 0; i < pic.length; i++) {
			ImageView img = new ImageView(this);
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(par);
			img.setImageResource(pic[i]);
			views.add(img);
		}

		// 初始化底部小点
		for (int i = 0; i < views.size(); i++) {
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 10, 0);
			image.setLayoutParams(params);
			image.setBackgroundResource(R.drawable.common_img_huisedian);
			point_lay.addView(image);
		}
		// The first dot starts green because the first page is shown without any page change.
		point_lay.getChildAt(0).setBackgroundResource(
				R.drawable.common_img_lvsedian);
	}

	/**
	 * Serves the prebuilt views: instantiateItem adds the view for the position and returns that
	 * view as its key, which is why isViewFromObject compares identity, and destroyItem removes it
	 * again.
	 */
	class GuideAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 百度推送接口
		PushManager.activityStarted(this);
		// 统计接口
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PushManager.activityStoped(this);
		// 统计接口
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * 首次登陆状态管理
	 * 
	 * @param first
	 */
	public void saveFirstLand(boolean first) {
		SharedPreferences share = getSharedPreferences("isFirstLand",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// clear empties the whole "isFirstLand" preferences file before the flag is written, so
		// any other keys in it are removed; commit writes synchronously.
		edit.clear();
		edit.putBoolean("isfirst2", first);
		edit.commit();
	}

}
