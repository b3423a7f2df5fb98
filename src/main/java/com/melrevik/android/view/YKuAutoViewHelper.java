/*
 * Builds a banner panel in which each bean from the list becomes an image placed at its own
 * absolute position. Beans whose usepage is "2" show a fixed logo that does nothing on click. All
 * other beans load their picture from topicUrl and, when tapped, open a screen chosen by the type
 * of the hosting activity.
 */
package com.melrevik.android.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.melrevik.android.R;
import com.melrevik.android.activity.CatogryTopicActivity;
import com.melrevik.android.activity.HomeActivity;
import com.melrevik.android.activity.LandingPageActivity;
import com.melrevik.android.activity.ProductListActivity;
import com.melrevik.android.bean.YKuHomeBannerBean;
import com.lanvevan.android.base.BaseActivity;

import java.util.ArrayList;

public class YKuAutoViewHelper {
	
	/**
	 * Returns null when the list is null or empty, so callers must check for null before adding
	 * the result to a layout.
	 */
	public static View getHomeTopicView( final Activity activity, final ArrayList<YKuHomeBannerBean> bannerList ) {
		AbsoluteLayout aLayout = null;
		if( bannerList!=null && bannerList.size()>0  ) {
			aLayout = new AbsoluteLayout( activity );
			for(int i=0;i<bannerList.size(); i++) {
				ImageView im = new ImageView( activity );
				// The float x, y, w and h are truncated to int pixels, so a width of 320.7 becomes
				// 320.
				AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams( (int)bannerList.get(i).w, (int)bannerList.get(i).h, (int)bannerList.get(i).x, (int)bannerList.get(i).y );
				aLayout.addView(im,alp);
				final YKuHomeBannerBean bannerBean = bannerList.get( i );
				String usepage = bannerBean.usepage;
				if( "2".equals(usepage) ) {
					im.setScaleType(ImageView.ScaleType.FIT_CENTER);
					im.setBackgroundColor(activity.getResources().getColor(R.color.deongaree));
					im.setImageResource( R.drawable.tommy_logo );
					im.setOnClickListener(null);
				} else {
					((BaseActivity)activity).inflateImage( bannerList.get(i).topicUrl, im );
					im.setScaleType(ImageView.ScaleType.FIT_XY);
					im.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only HomeActivity and CatogryTopicActivity react to a tap; any other
							// host ignores it.
							if( activity instanceof HomeActivity ) {
								((HomeActivity) activity).startActivityTopic( bannerBean );
							} else if( activity instanceof CatogryTopicActivity ) {
								if( "1".equals(bannerBean.usepage) ) {//跳转内置网页
									Intent intent = new Intent(activity,LandingPageActivity.class);
									intent.putExtra( "url",bannerBean.pageurl );
									intent.putExtra( "shareContent", bannerBean.shareContent );
									intent.putExtra( "shareImageUrl", bannerBean.shareImageUrl );
									intent.putExtra( "shareUrl", bannerBean.shareUrl );
									activity.startActivity(intent);
								} else {
									// For usepage values other than "1" the product list opens and
									// this activity finishes, so Back does not return to it.
									Intent intent = new Intent(activity,ProductListActivity.class);
									intent.putExtra( "subjectId", bannerBean.topicId );
									intent.putExtra( "topicName", bannerBean.topicName );
									intent.putExtra( "pageType", 2 );
									activity.startActivity( intent );
									activity.finish();
								}
							}
						}
					} );
				}
			}
		}
		return aLayout;
	}
}
