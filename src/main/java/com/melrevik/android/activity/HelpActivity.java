/*
 * Shows help as six images in a ViewPager with one dot per page, the current dot highlighted, and
 * a title bar whose left button closes the page. process inflates one item view per image, adds
 * the matching dot, attaches the adapter and marks the first dot; the page change listener then
 * moves the highlight. The pic array is filled in process and read later by that listener, so
 * process must run before any page is selected.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

import java.util.ArrayList;

/**
 * 帮助
 */
public class HelpActivity extends TommyBaseActivity{
	private ViewPager viewpager_help;
	private LinearLayout point_lay;
	/**
	 * After process this holds only the last inflated page; every page is kept in views.
	 */
	private	View convertView;
	private RelativeLayout leftBtn;
	private ArrayList<View> views = new ArrayList<View>();
	private TextView titleText;
	/**
	 * 屏幕图片
	 */
	private int[] pic;
	@Override
	protected String screenName() {
		return "帮助";
	}
	@Override
	protected void initPageView() {
		super.initPageView();
		viewpager_help = (ViewPager) findViewById(R.id.viewpager_help);
		point_lay = (LinearLayout) findViewById(R.id.point_lay);	
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
	}
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewpager_help.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// pic.length equals the number of dots, so each index has a child to reset before
				// the selected one turns green.
				for(int i = 0; i < pic.length; i++){
					point_lay.getChildAt(i).setBackgroundResource(R.drawable.common_img_huisedian);
				}
				point_lay.getChildAt(position).setBackgroundResource(R.drawable.common_img_lvsedian);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		pic = new int[]{R.drawable.help01, R.drawable.help02,R.drawable.help03, R.drawable.help04,R.drawable.help05, R.drawable.help06};
		
		for(int i = 0; i < pic.length; i++){
			// Each image gets its own inflated item_help view, since one view can sit in only one
			// parent.
			convertView = getLayoutInflater().inflate(R.layout.item_help, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.imageView);
			img.setImageResource(pic[i]);
			views.add(convertView);
			
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, 0, 10, 0);
	        image.setLayoutParams(params);
	        image.setBackgroundResource(R.drawable.common_img_huisedian);
	        point_lay.addView(image);
		}
		HelpAdapter adapter = new HelpAdapter();
		viewpager_help.setAdapter(adapter);
		// The first dot starts green because no page change has happened yet.
		point_lay.getChildAt(0).setBackgroundResource(R.drawable.common_img_lvsedian);
	}
	@Override
	protected void onResume() {
	
		super.onResume();
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_help;
	}
	
	/**帮助适配器
	 */
	class HelpAdapter extends PagerAdapter{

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
			// No pager state is saved, so restoreState gets nothing back.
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
}
