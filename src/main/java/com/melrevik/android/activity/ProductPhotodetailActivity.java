/*
 * Shows one product photo post, chosen by its displayId: the poster's avatar, name and VIP badge,
 * the post text, an image gallery with dot indicators, the praise count and the avatars of users
 * who praised it. getProductPhotoDetail runs on every onResume, and its success callback stores
 * photoDetailBean and calls refreshData to fill the views. Praising and deleting both go through
 * getuserPraise, which posts the same signed parameters to a given URL and then either reloads the
 * detail or closes the page. The top-right button toggles a popup menu, built from the last loaded
 * photoDetailBean, that offers delete on the user's own post and report on other posts.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.PhotoDetailAdapter;
import com.melrevik.android.adapter.ProductPhotoUserImgAdapter;
import com.melrevik.android.bean.AdmireList;
import com.melrevik.android.bean.BasicInfoBean;
import com.melrevik.android.bean.Imgs;
import com.melrevik.android.bean.ProductPhotoDetailBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TimeUitl;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.CircleImageView;
import com.melrevik.android.view.MyGallery;
import com.melrevik.android.view.MyGridView;

import java.util.HashMap;

public class ProductPhotodetailActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private RelativeLayout leftBtn, rightBtn;
	private TextView titleText, tv_username, tv_feel_content, tv_praise_num;
	private ImageView rightImg, iv_is_vip, iv_praise;
	private CircleImageView civ_user;

	private MyGallery photo_gallery;
	private LinearLayout point_lay;
	private PhotoDetailAdapter adapter;

	private MyGridView mgv_praise_img;
	/**
	 * Reread from LoginState before each request and compared with the post's cId to decide
	 * whether the post belongs to the current user.
	 */
	public String userId = "";
	private ProductPhotoDetailBean photoDetailBean;
	private ProductPhotoUserImgAdapter userAdapter;

	private PopupWindow popupWindow;
	private LinearLayout ll_detail_delete, ll_detail_report;

	private ProductPhotodetailActivity mContext;

	/**
	 * Read from the "displayId" intent extra; it is sent with every request and handed to the
	 * report screen.
	 */
	private String displayId;

	@Override
	protected String screenName() {
		return "晒单详情";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_product_photo_detail;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();

		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setBackgroundResource(R.drawable.topbar_more);

		rightBtn.setVisibility(View.VISIBLE);

		civ_user = (CircleImageView) findViewById(R.id.iv_photo);
		tv_username = (TextView) findViewById(R.id.i_tv_user_name);
		iv_is_vip = (ImageView) findViewById(R.id.iv_is_vip);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);

		photo_gallery = (MyGallery) findViewById(R.id.photo_gallery);
		point_lay = (LinearLayout) findViewById(R.id.point_lay);
		tv_feel_content = (TextView) findViewById(R.id.tv_feel_content);

		tv_praise_num = (TextView) findViewById(R.id.tv_praise_num);
		mgv_praise_img = (MyGridView) findViewById(R.id.mgv_praise_img);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		// Set here because the popup items, the adapters and the login checks all use it, so it
		// must be assigned before any click can arrive.
		mContext = ProductPhotodetailActivity.this;
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		iv_praise.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());

		photo_gallery.setVerticalFadingEdgeEnabled(false);
		photo_gallery.setHorizontalFadingEdgeEnabled(false);
		userId = LoginState.getUserId(this);

		if (this.getIntent() != null) {
			displayId = this.getIntent().getStringExtra("displayId");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that coming back from login or from the report screen
		// refreshes the report and praise state.
		getProductPhotoDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showMoreView();
			}
			break;
		case R.id.iv_praise:
			if (!LoginState.isLogin(mContext)) {
				goLogin();
			} else {
				// flog 1 makes a successful praise reload the detail, so the praise icon, the
				// count and the avatar grid update.
				getuserPraise(getString(R.string.admire_index_url), 1);
			}

			break;

		case R.id.ll_photo_detail_report:
			popupWindow.dismiss();
			if (!LoginState.isLogin(mContext)) {
				goLogin();
			} else {
				// An isReport of "0" means this user has not reported the post yet; any other
				// value only shows the already-reported alert.
				if (photoDetailBean.getIsReport().equals("0")) {
					Intent intent = new Intent(mContext,
							PhotoDetailReportActivity.class);
					intent.putExtra("displayId", displayId);
					startActivity(intent);
				} else {
					showSimpleAlertDialog("您已举报过此晒单哟！");
				}
			}
			break;
		case R.id.ll_photo_detail_delete:
			popupWindow.dismiss();
			// Deletion is not sent straight away; deleteView asks for confirmation first.
			deleteView();
			break;
		default:
			break;
		}

	}

	// 监听返回键，弹窗显示时先关闭弹窗
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the menu is open, back only closes it, and returning true consumes the key so
			// the activity stays open.
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 获取商品晒单详情接口
	private void getProductPhotoDetail() {
		String time = "";
		try {
			// The timestamp string loses its last three digits, e.g. "1234567890" becomes
			// "1234567". If getStringToDate throws, time stays ""; if the string is shorter than
			// three characters, substring throws and the full string is kept.
			time = Long.toString(TimeUitl.getStringToDate());
			time = time.substring(0, time.length() - 3);
		} catch (Exception e) {

		}
		userId = LoginState.getUserId(this);
		// The sign is the md5 of a fixed prefix followed by userId and the same time value sent as
		// "timestamp", so all three must come from the same values.
		String s = "YOUR_SIGN_KEY" + userId + time;
		String key = Utils.md5(s);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("timestamp", time);
		params.put("sign", key);
		params.put("displayId", displayId);

		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.display_getone_url), params,
				new ProductPhotoDetailBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						photoDetailBean = (ProductPhotoDetailBean) obj;
						if (photoDetailBean != null) {
							// A result of "0" means success; any other result shows the server
							// message, and the views keep their previous data.
							if ("0".equals(photoDetailBean.getResult())) {
								refreshData();
							} else {
								showSimpleAlertDialog(photoDetailBean
										.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	// 点赞或删除晒单接口：flog 为 1 时刷新详情，为 2 时关闭页面
	private void getuserPraise(String url, final int flog) {
		String time = "";
		try {
			time = Long.toString(TimeUitl.getStringToDate());
			time = time.substring(0, time.length() - 3);
		} catch (Exception e) {

		}
		userId = LoginState.getUserId(this);
		String s = "YOUR_SIGN_KEY" + userId + time;
		String key = Utils.md5(s);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("timestamp", time);
		params.put("sign", key);
		params.put("displayId", displayId);

		CommonNetHelper netHelper = new CommonNetHelper(this, url, params,
				new BasicInfoBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						BasicInfoBean baseBean = (BasicInfoBean) obj;
						if (baseBean != null) {
							// The server message is shown on success as well; a flog other than 1
							// or 2 only shows that message.
							if ("0".equals(baseBean.getResult())) {
								showSimpleAlertDialog(baseBean.getMessage());
								if (flog == 1) {
									getProductPhotoDetail();
								} else if (flog == 2) {
									// flog 2 is used after a confirmed deletion, so the page
									// closes once the post is gone.
									mContext.finish();
								}
							} else {
								showSimpleAlertDialog(baseBean.getMessage());
							}
						}
					}
				}, true);
		requestNetData(netHelper);
	}

	// 更新数据
	private void refreshData() {

		TommyApplication.getInstance().setImgUrl(civ_user,
				photoDetailBean.getDisplayInfo().getUser_img(), 2);
		tv_username.setText(photoDetailBean.getDisplayInfo().getName());
		tv_feel_content.setText(photoDetailBean.getDisplayInfo().getContent());
		tv_praise_num
				.setText(photoDetailBean.getAdmireInfo().getAdmireNum());
		// 用戶身分
		if (photoDetailBean.getDisplayInfo().getIsVip().equals("0")) {
			iv_is_vip.setVisibility(View.GONE);
		} else {
			iv_is_vip.setVisibility(View.VISIBLE);
		}
		// 判断是否是自己的晒单
		if (photoDetailBean.getDisplayInfo().getcId().equals(userId)) {
			iv_praise.setVisibility(View.GONE);
		} else {
			iv_praise.setVisibility(View.VISIBLE);
			if (photoDetailBean.getAdmireInfo().getIsAdmire().equals("0")) {
				iv_praise.setImageResource(R.drawable.iv_praise);
			} else {
				iv_praise.setImageResource(R.drawable.iv_user_praise);
			}
		}
		final Imgs[] imgs = photoDetailBean.getDisplayInfo().getImg_url();
		// The gallery and the dots are rebuilt only when the post has images; with none, the
		// earlier adapter and dots stay.
		if (null != imgs && imgs.length > 0) {
			adapter = new PhotoDetailAdapter(mContext, imgs);
			photo_gallery.setAdapter(adapter);
			// refreshData runs after every fetch, so the old dots are cleared first to stop them
			// piling up.
			point_lay.removeAllViews();
			// One grey dot per image, each with a 10px right margin.
			for (int i = 0; i < imgs.length; i++) {
				ImageView image = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 10, 0);
				image.setLayoutParams(params);
				image.setBackgroundResource(R.drawable.common_img_huisedian);
				point_lay.addView(image);
			}
			// The first dot starts highlighted to match the gallery's first image.
			point_lay.getChildAt(0 % imgs.length).setBackgroundResource(
					R.drawable.common_img_lvsedian);
			photo_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Every dot is reset to grey and the selected one turns green; the modulo maps
					// positions past the image count back onto a dot, e.g. with 3 images position
					// 4 lights dot 1.
					for (int i = 0; i < imgs.length; i++) {
						point_lay
								.getChildAt(i)
								.setBackgroundResource(
										R.drawable.common_img_huisedian);
					}

					point_lay.getChildAt(position % imgs.length)
							.setBackgroundResource(R.drawable.common_img_lvsedian);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

		AdmireList[] admireList = photoDetailBean.getAdmireInfo()
				.getAdmireList();
		// With no praising users the adapter is set to null, which clears avatars left from an
		// earlier load.
		if (null != admireList && admireList.length > 0) {
			userAdapter = new ProductPhotoUserImgAdapter(mContext, admireList);
			mgv_praise_img.setAdapter(userAdapter);
		} else {
			mgv_praise_img.setAdapter(null);
		}

	}

	// 显示popupWindow
	private void showMoreView() {
		// The menu waits for loaded detail, because ownership decides which item it shows.
		if (null == photoDetailBean || null == photoDetailBean.getDisplayInfo()) {
			return;
		}
		// The popup is built only once and then reused, so the delete and report visibility is
		// fixed from the detail and userId at the time it is built.
		if (null == popupWindow) {
			View view = getLayoutInflater().inflate(
					R.layout.layout_photo_detail_more, null);
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setContentView(view);
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			ll_detail_delete = (LinearLayout) view
					.findViewById(R.id.ll_photo_detail_delete);
			ll_detail_report = (LinearLayout) view
					.findViewById(R.id.ll_photo_detail_report);
			// Both items route to this activity's onClick, where the ll_photo_detail_delete and
			// ll_photo_detail_report cases handle them.
			ll_detail_delete.setOnClickListener(mContext);
			ll_detail_report.setOnClickListener(mContext);
			// 判断是否是自己的晒单
			if (photoDetailBean.getDisplayInfo().getcId().equals(userId)) {
				ll_detail_delete.setVisibility(View.VISIBLE);
				ll_detail_report.setVisibility(View.GONE);
			} else {
				ll_detail_delete.setVisibility(View.GONE);
				ll_detail_report.setVisibility(View.VISIBLE);
			}
			popupWindow.showAsDropDown(rightBtn);
		} else {
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(rightBtn);
			}
		}
	}

	// 去登录
	public void goLogin() {
		Intent intent_l = new Intent(this, LoginActivity.class);
		this.startActivity(intent_l);
	}

	/**
	 * 删除晒單
	 */
	public void deleteView() {
		// Confirming sends the delete URL to getuserPraise with flog 2, so the page closes on
		// success; cancelling only dismisses the dialog.
		Utils.showDialogNoClick(mContext, "你确定要删除你的晒单吗？", "是的", "取消",
				new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getuserPraise(getString(R.string.display_delOne_url), 2);

					}
				}, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
}
