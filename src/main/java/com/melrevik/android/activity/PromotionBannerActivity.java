/*
 * Lists a promotion's recommended product groups, loaded through PromotionBannerNetHelper for the
 * promotionId passed in the intent. responseData takes the parsed PromotionBannerBean, keeps its
 * group array, builds one row per group with addRecommendView and shows an empty message when
 * there are none. When the response flags an all-products list, a button and a title popup open
 * ProductListActivity in pageType 1; tapping a group row opens it in pageType 2 for that group.
 * The rules button shows promotionInfo in a dialog.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.ProRecommendList;
import com.melrevik.android.bean.PromotionBannerBean;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.PromotionBannerNetHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

public class PromotionBannerActivity extends TommyBaseActivity implements View.OnClickListener {

	
	private ScrollView recommendScroll;
	private LinearLayout recommendLayout;
	private TextView nullMsg;

	
	private TextView titleText;
	private String promotionId = "";
	
	
	private String promotionTitle,promotionInfo;
	private ProRecommendList[] recommendList ;
	private LinearLayout titleBtn;
	private RelativeLayout rightBtn;
	private PopupWindow popupWindow;
	/**
	 * Entry order matters: getPop treats index 0 as the recommended list and index 1 as the full
	 * product list.
	 */
	private String[] popListStr = new String[]{"推荐商品", "全部活动商品"};
	/**
	 * True only when the response's hasAllProduct is "1"; it decides whether tapping the title
	 * opens the popup.
	 */
	private boolean isActivityPro = false;
	
	
	@Override
	protected String screenName() {
		return "推荐商品页面";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_promotionbanner;
	}
	
	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		recommendScroll = (ScrollView) findViewById(R.id.recommendScroll);
		recommendLayout = (LinearLayout) findViewById(R.id.recommendLayout);
		nullMsg = (TextView) findViewById(R.id.nullMsg);
		titleText = (TextView)findViewById(R.id.title_text);
		titleBtn = (LinearLayout)findViewById(R.id.title_btn);
		rightBtn = (RelativeLayout)findViewById(R.id.right_btn);
		findViewById(R.id.right_img).setBackgroundResource(R.drawable.topbar_info);
		findViewById(R.id.right_img).setVisibility(View.VISIBLE);
		
		 // The popup is anchored to the title; position 0 keeps the recommended list visible, and
		 // position 1 opens the full list with the promotion id passed under "topicId".
		 popupWindow = Utils.setPopupWindow(this, popListStr,
							titleText, false, false, new Utils.DoPopupWindow() {

						@Override
						public void getPop(int position) {

							if(position == 0){
								recommendScroll.setVisibility(View.VISIBLE);
							}else if (1== position) {
								Intent intent = new Intent(PromotionBannerActivity.this, ProductListActivity.class);
								intent.putExtra("topicId", promotionId);
								intent.putExtra("promotionTitle", promotionTitle);
								intent.putExtra("promotionInfo", promotionInfo);
								intent.putExtra("pageType", 1);
								startActivity(intent);
							}
						}
					});
		
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		findViewById(R.id.left_btn).setOnClickListener(this);
		titleBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		findViewById(R.id.showAllProductBtn).setOnClickListener(this);
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
	
		if(null != getIntent()){
			promotionId = getIntent().getStringExtra("promotionId");
			promotionTitle = getIntent().getStringExtra("promotionTitle");
			promotionInfo = getIntent().getStringExtra("promotionInfo");
		}

		// The rules button is shown only when TommyTools.hasText returns true for promotionInfo.
		// The title follows the same check on promotionTitle.
		if(TommyTools.hasText(promotionInfo)){
			rightBtn.setVisibility(View.VISIBLE);
		}else{
			rightBtn.setVisibility(View.GONE);
		}
		
		if(TommyTools.hasText(promotionTitle)){
			titleText.setText(promotionTitle);
		}else{
			titleText.setText("推荐商品");
		}
		
		getData();
	}
	
	public void getData() {
		// The request is keyed only by promotionId, which is null if the intent had no such extra.
		PromotionBannerNetHelper netHelper = new PromotionBannerNetHelper(NetHeaderHelper.getInstance(), this);
		netHelper.setPromotionId(promotionId);
		requestNetData(netHelper);
	}
	
	public void responseData(PromotionBannerBean bean) {
		if (bean != null) {
			// A result of "0" means success; any other result shows the server message and leaves
			// the page unchanged.
			if ("0".equals(bean.getResult())) {
				recommendList = bean.getProRecommendList();
				if("1".equals(bean.getHasAllProduct())){
					isActivityPro  = true;
					findViewById(R.id.showAllProductBtn).setVisibility(View.VISIBLE);
				}else{
					isActivityPro  = false;
					findViewById(R.id.showAllProductBtn).setVisibility(View.GONE);
				}
				
				// Rows are rebuilt only for a non-empty list; an empty response leaves the earlier
				// rows in place.
				if(null != recommendList && recommendList.length > 0){
					addRecommendView();
				}
				
				// For an empty list, nullMsg shows the no-products text, and the scroll view's
				// visibility is not changed.
				if (null != bean.getProRecommendList() && bean.getProRecommendList().length > 0) {
					recommendScroll.setVisibility(View.VISIBLE);
					nullMsg.setVisibility(View.GONE);
				}else{
					nullMsg.setText("暂无商品！");
					nullMsg.setVisibility(View.VISIBLE);
				}
			}else{
				showSimpleAlertDialog(bean.getMessage());
			}
		}
	}

	public void addRecommendView(){
		// Old rows are cleared first so that repeated responses do not duplicate groups.
		recommendLayout.removeAllViews();
		for(int i = 0 ; i < recommendList.length; i++) {
			// The loop index is copied into a final local so that each row's click listener keeps
			// its own group position.
			final int postion = i;
			View view = getLayoutInflater().inflate(R.layout.item_promotionlist, null);
			RelativeLayout titleLayout = (RelativeLayout)view.findViewById(R.id.titleLayout);
			RelativeLayout imgLayout = (RelativeLayout)view.findViewById(R.id.imgLayout);
			TextView titleText = (TextView)view.findViewById(R.id.titleText);
			ImageView imgView = (ImageView)view.findViewById(R.id.imageView);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PromotionBannerActivity.this, ProductListActivity.class);
					// Opens the group's product list in pageType 2, passing the group id as
					// proTopicId, the promotion title and a fixed second-level label.
					intent.putExtra("proTopicId", recommendList[postion].getId());
					intent.putExtra("yijitext", promotionTitle);
					intent.putExtra("erjitext", "推荐商品");
					intent.putExtra("pageType", 2);
					startActivity(intent);
				}
			});
			// A group with a title shows a title bar above its image; an untitled group shows only
			// the image.
			if(TommyTools.hasText(recommendList[i].getTitle())){
				titleLayout.setVisibility(View.VISIBLE);
				imgLayout.setVisibility(View.VISIBLE);
				titleText.setText(recommendList[i].getTitle());
				inflateImage(recommendList[i].getImageUrl(), imgView);
			}else{
				imgLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				inflateImage(recommendList[i].getImageUrl(), imgView);
			}
			recommendLayout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.showAllProductBtn:
			Intent intent = new Intent(PromotionBannerActivity.this, ProductListActivity.class);
			intent.putExtra("promotionId", promotionId);
			intent.putExtra("promotionTitle", promotionTitle);
			intent.putExtra("promotionInfo", promotionInfo);
			intent.putExtra("pageType", 1);
			startActivity(intent);
			break;
		case R.id.right_btn:
			showSimpleAlertDialog("活动规则", promotionInfo);
			break;
		case R.id.title_btn:
			if(isActivityPro){
				// The popup opens only when an all-products list exists; the x offset is -45
				// converted to pixels by screen density, e.g. density 2 gives -90px, which shifts
				// it left of the title.
				popupWindow.showAsDropDown(titleText, (int)(-45 * mDisplayMetrics.density), 0);
			}
			break;
		default:
			break;
		}
	}
	
}
