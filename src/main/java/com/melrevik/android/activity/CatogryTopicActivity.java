/*
 * Shows a secondary category topic page made of banner groups. process reads topicName, topicId
 * and cid from the intent, titles the page and calls getData, which requests the topic by topicId
 * through CatogryTopicNetHelper. responseData fills the page from a HomeBean. The right-hand
 * button opens ProductClassifyActivity for the cid.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.HomeBean;
import com.melrevik.android.nethelper.CatogryTopicNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.view.YKuAutoViewHelper;

public class CatogryTopicActivity extends TommyBaseActivity implements View.OnClickListener {

	private TextView rightTxt;
	private TextView titleTxt;
	private LinearLayout topic_layout;

	private String topicName = "";
	private String topicId;
	private String cid;

	@Override
	protected String screenName() {
		return "二级大图分类";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_catogrytopic;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		
		rightTxt = (TextView) findViewById(R.id.right_text);
		titleTxt = (TextView) findViewById(R.id.title_text);
		rightTxt.setText("分类");
		topic_layout = (LinearLayout) findViewById(R.id.topic_layout);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		rightTxt.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent() != null) {
			topicName = getIntent().getStringExtra("topicName");
			topicId = getIntent().getStringExtra("topicId");
			cid = getIntent().getStringExtra("cid");
			titleTxt.setText(topicName);
		}
		getData();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.right_text){//分类按钮
			
			Intent intent = new Intent(this, ProductClassifyActivity.class);
			// Forwards the cid received from the launching intent, and passes the topic name as
			// the classify page's title.
			intent.putExtra("categoryId", cid);
			intent.putExtra("pageId", 1);
			intent.putExtra("title", topicName);
			startActivity(intent);
		}else if(v.getId() == R.id.left_btn){//返回按钮
			
			finish();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	/** 二级大图网络请求 **/
	public void getData() {
		CatogryTopicNetHelper netHelper = new CatogryTopicNetHelper(
				NetHeaderHelper.getInstance(), this);
		// The topic ID comes from the intent, so getData has to run after process has read the
		// extras.
		netHelper.setTopicId(topicId);
		requestNetData(netHelper);
	}
	/** 二级大图数据填充 **/
	public void responseData(HomeBean homeBean) {
		if (homeBean != null) {
			if ("0".equals(homeBean.getResult())) {
				// Any value other than "0", including null, leaves the button shown.
				if ("0".equals(homeBean.isShow)) {// isShow为"0"时隐藏顶部分类按钮，否则显示
					rightTxt.setVisibility(View.GONE);
				} else {
					rightTxt.setVisibility(View.VISIBLE);
				}
				if(homeBean.homeTopicBean!=null && homeBean.homeTopicBean.size()>0){
					// Existing groups are cleared first so that a repeated response replaces the
					// page instead of appending to it. A null or empty topic list leaves the
					// current views in place.
					topic_layout.removeAllViews();
					for (int i = 0; i < homeBean.homeTopicBean.size(); i++) {
						// A topic with no banners is skipped entirely, so it adds neither a view
						// nor a spacer.
						if(homeBean.homeTopicBean.get(i)!=null && homeBean.homeTopicBean.get(i).layoutList!=null &&
								homeBean.homeTopicBean.get(i).layoutList.bannerList!=null && homeBean.homeTopicBean.get(i).layoutList.bannerList.size()>0){
							View categoryView = YKuAutoViewHelper.getHomeTopicView(this, homeBean.homeTopicBean.get(i).layoutList.bannerList);
							topic_layout.addView(categoryView);
							// An empty TextView 10 pixels high serves as the gap after each banner
							// group.
							TextView textView = new TextView(this);
							textView.setHeight(10);
							textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
							topic_layout.addView(textView);
						}
					}
				}
			} else {
				showSimpleAlertDialog(homeBean.getMessage());
			}
		}
	}
}
