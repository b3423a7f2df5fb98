/*
 * Runs the account screen, which shows one of two menu grids depending on whether a user is signed
 * in, plus profile text, avatar, VIP mark and badges. process reads the login state and calls
 * initData. initData fills the profile either from values stored in LoginState or from network
 * requests, depending on the static Constant.MYACCOUNT_CACHE flag. Login, register and
 * profile-edit screens are opened with request code 200, and onActivityResult re-runs initData
 * when they return. Logging out clears the stored user, the cart state and the newCoupon/newWallet
 * flags in the "couponHint" preferences, which the red-point request sets again.
 */
package com.melrevik.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.AccountImgAdapter;
import com.melrevik.android.adapter.BadgeAdapter;
import com.melrevik.android.bean.CouponRedPointBean;
import com.melrevik.android.bean.MobileVipBean;
import com.melrevik.android.bean.MyAccountBean;
import com.melrevik.android.bean.MyBadgeBean;
import com.melrevik.android.bean.SizeInfoBean;
import com.melrevik.android.bean.UserPhotoUpdataBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.CouponRedPointNetHelper;
import com.melrevik.android.nethelper.MyAccountHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TimeUitl;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.CircleImageView;
import com.melrevik.android.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on the plain buttons here; the two menu grids use the separate item listeners
 * declared near the end.
 */
public class MyAccountActivity2 extends TommyBaseActivity implements
		View.OnClickListener {

	@Override
	protected String screenName() {
		return "个人中心";
	}

	private TextView login_cancle_btn;

	private LinearLayout alredylogin_lay;

	private TextView editUserInfo;
	private TextView phone_text;
	private TextView email_text;
	private TextView name_text;
	private TextView bithday_text;
	private ImageView vip_img;

	private TextView regist_btn;
	private MyGridView gv_nologin_view,gv_login_view;
	private CircleImageView iv_photo;
	private ImageView iv_user_vip;

	/**
	 * Stays null until initPageView assigns it, so LoginState calls and adapters that use it must
	 * run after that.
	 */
	private MyAccountActivity2 mContext;
	/**
	 * Empty until initData, TakeUserBadge or TakeUserPic copy the id from LoginState.
	 */
	public String userId = "";
	/**
	 * Set from LoginState in process and initData; onResume and the coupon and wallet grid cells
	 * read this stored value rather than querying LoginState again.
	 */
	boolean isLogin = false;
	/**
	 * Opened in process; holds two booleans, newCoupon and newWallet, which are written by logout,
	 * by the grid taps and by the red-point response.
	 */
	SharedPreferences couponSharePer;

	private MyGridView gv_task_view;
	/**
	 * Read in process; macid falls back to Udid when it comes back empty or null.
	 */
	private String Udid;
	private String macid;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_myaccount2;
	}

	
	/**
	 * Index i of img_nologin and str_nologin together make one grid cell, so both arrays need the
	 * same length for the loop in initPageView. The last three cells have image 0 and an empty
	 * name and only pad the grid; taps on positions 5 to 7 hit the default case.
	 */
	private int[] img_nologin={R.drawable.myaccount_ordersearch,R.drawable.geren_img_ruler,R.drawable.geren_img_fapiao,R.drawable.geren_img_kefu,R.drawable.more_photo,0,0,0};
	private String[] str_nologin={"订单查询","尺码助手","发票管理","联系客服","晒单分享","","",""};
	/**
	 * Built once in initPageView: one map per cell with keys "img" (a drawable id) and "name",
	 * handed to AccountImgAdapter.
	 */
	private List<HashMap<String, Object>> no_logindata=new ArrayList<HashMap<String,Object>>();
	private AccountImgAdapter noLoginadapter;
	
	/**
	 * Twelve paired entries; positions 0 to 10 match the cases in LoginItemlistener, and position
	 * 11 is a blank pad cell. Reordering either array also means renumbering those cases.
	 */
	private int[] img_login={R.drawable.geren_img_dingdan,R.drawable.geren_img_youhui,R.drawable.geren_img_love,R.drawable.order_wallet, R.drawable.geren_img_dizhi,R.drawable.more_photo,R.drawable.geren_img_kefu, R.drawable.geren_img_pinglun  ,R.drawable.geren_img_huizhang,R.drawable.geren_img_fapiao,R.drawable.geren_img_ruler,0};
	private String[] str_login={"我的订单","我的优惠券","我的收藏", "我的钱包","收货地址","晒单分享","客服中心", "我的评论","我的勋章","发票管理","尺码助手",""};
	private List<HashMap<String, Object>> logindata=new ArrayList<HashMap<String,Object>>();
	private AccountImgAdapter loginAdapter;

	private SizeInfoBean sizeInfoBean;
	
	/**
	 * Binds every view and builds both cell lists. The lists are appended to, so running this
	 * twice would duplicate every cell.
	 */
	@Override
	protected void initPageView() {
		super.initPageView();
		mContext = this;

		login_cancle_btn = (TextView) findViewById(R.id.login_cancle_btn);

		alredylogin_lay = (LinearLayout) findViewById(R.id.alredylogin_lay2);
		editUserInfo = (TextView) findViewById(R.id.editUserInfo);
		phone_text = (TextView) findViewById(R.id.phone_text);
		email_text = (TextView) findViewById(R.id.email_text);
		name_text = (TextView) findViewById(R.id.name_text);
		bithday_text = (TextView) findViewById(R.id.bithday_text);
		vip_img = (ImageView) findViewById(R.id.vip_img);
		regist_btn = (TextView) findViewById(R.id.regist_btn);
		gv_nologin_view = (MyGridView) findViewById(R.id.gv_nologin_view);
		gv_login_view = (MyGridView) findViewById(R.id.gv_login_view);
		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
		iv_user_vip = (ImageView) findViewById(R.id.iv_user_vip);
		gv_task_view = (MyGridView) findViewById(R.id.gv_task_view);
		
		((RelativeLayout)findViewById(R.id.right_btn)).setVisibility(View.GONE);//不显示搜索图片
		
		
		findViewById(R.id.left_btn).setVisibility(View.GONE);
		
		HashMap<String, Object> map;
		// Pairs each image with the name at the same index into one map.
		for (int i = 0; i < img_nologin.length; i++) {
			map=new HashMap<String, Object>();
			map.put("img", img_nologin[i]);
			map.put("name", str_nologin[i]);
			no_logindata.add(map);
		}
		
		for (int i = 0; i < img_login.length; i++) {
			map=new HashMap<String, Object>();
			map.put("img", img_login[i]);
			map.put("name", str_login[i]);
			logindata.add(map);
		}
	}

	
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		((RelativeLayout)findViewById(R.id.right_btn)).setOnClickListener(this);
		login_cancle_btn.setOnClickListener(this);
		editUserInfo.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		gv_nologin_view.setOnItemClickListener(noLoginItemlistener);
		gv_login_view.setOnItemClickListener(LoginItemlistener);
		findViewById(R.id.locat_lay).setOnClickListener(this);
		findViewById(R.id.service_btn).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Opened before initData, because logout and the coupon/wallet taps write through this
		// field.
		couponSharePer = getSharedPreferences("couponHint", Context.MODE_PRIVATE);
		mIsTop = true;
		// initData reads LoginState again, so this assignment is overwritten right away with the
		// same value.
		isLogin = LoginState.isLogin(mContext);
		
		
		initData();
		
		Udid=Utils.getUdidData(MyAccountActivity2.this);
		macid=Utils.getMacidData(MyAccountActivity2.this);
		// Example: if getMacidData returns "" or null, macid takes the Udid value instead.
		if("".equals(macid)||macid==null){
			macid=Udid;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			Intent intent_re = new Intent(MyAccountActivity2.this, RegistActivity.class);
			intent_re.putExtra("isMyAccount", true);
			// Request code 200 is the one onActivityResult checks for the register, login and edit
			// results.
			startActivityForResult(intent_re, 200);
			break;// 立即注册
		// This id and service_tv_online belong to the customer-service dialog, which is dismissed
		// before the page is left.
		case R.id.service_tv_phone:// 致电
		{
			dialogService.dismiss();
			// ACTION_CALL places the call directly instead of opening the dialer.
			Intent intent_h = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:0000-0000-00"));
			startActivity(intent_h);
			break;
		}
		case R.id.service_tv_online:// 线上互动
		{
			dialogService.dismiss();
			Intent intent_se = new Intent(MyAccountActivity2.this,
					ServiceActivity.class);
			startActivity(intent_se);
			break;
		}
		case R.id.editUserInfo:
			Intent intent_u = new Intent(MyAccountActivity2.this, BasicInfoActivity.class);
			startActivityForResult(intent_u, 200);
			break;// 编辑用户信息
		case R.id.service_btn:
			showservice(mContext);
			break;
		case R.id.locat_lay:
			// locat_lay passes 1 and asks to confirm logout; login_cancle_btn passes 0 and opens
			// the login screen.
			loginOrCancle(1);
			break;
		case R.id.login_cancle_btn:
			loginOrCancle(0);
			break;
		case R.id.right_btn:
			Intent intent_rt = new Intent();
			intent_rt.setClass(MyAccountActivity2.this, SearchActivity.class);
			startActivity(intent_rt);
			break;// 右上角搜索
		}
	}

	@Override
	protected void onResume() {
		// Records this tab's index before the base resume runs; the logout and red-point handlers
		// pass TommyApplication pos to setCurrentNavBar.
		TommyApplication.getInstance().pos = 3;
		super.onResume();
		// Rebinds the logged-in grid on every return, so changes to logindata show up.
		if (isLogin) {
			alredylogin();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Sends phone and userId. Result "0" with isVip "yes" opens the QR card with qrcodePic; "0"
	 * with status "1" offers BasicInfoActivity to update the phone; any other status shows reason.
	 * A non-"0" result shows message.
	 */
	public void checkPhoneVip()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telephone", LoginState.getUserPhone(this));
		params.put("userId", LoginState.getUserId(this));
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.mobilevip_url),
				params, new MobileVipBean(), new CommonNetHelper.SuccessListener()
				{
					@Override
					public void success(Object obj)
					{
						MobileVipBean bean = (MobileVipBean) obj;
						if(bean!=null)
						{
							if ("0".equals(bean.getResult()))
							{
								if ("yes".equals(bean.getIsVip()))
								{
									Intent intent_single = new Intent(MyAccountActivity2.this
											, QRVipCardActivity.class);
									intent_single.putExtra("qrcodePic"
											, bean.getQrcodePic());
									startActivity(intent_single);
								}
								else
								{
									if ("1".equals(bean.getStatus()))
									{
										Utils.showDialogNoClick(MyAccountActivity2.this
												, "您的二维码VIP卡已失效。如果您的VIP手机号已更换，请更新手机号后重新获得二维码VIP卡。"
												, "更新手机号", "取消" , new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(DialogInterface dialog , int which)
													{
														dialog.dismiss();
														Intent intentQR = new Intent(MyAccountActivity2.this
																, BasicInfoActivity.class);
														startActivity(intentQR);
													}}
												, new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(DialogInterface dialog , int which)
													{
														dialog.dismiss();
													}
												});
									}
									else
									{
										showSimpleAlertDialog(bean.getReason());
									}
								}
								
							}
							else
							{
								showSimpleAlertDialog(bean.getMessage());
							}
						}
					}
				} ,true);
		requestNetData(netHelper);
	}
	
	/**
	 * Result "0" with sizeInfo opens RecommendSizeActivity with pageType 1. Result "0" without it,
	 * or "1" when data was deleted, opens SizeAideActivity. Any other result shows message. The
	 * parsed bean is kept in sizeInfoBean.
	 */
	public void sizeInfo()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", LoginState.getUserId(this));
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.sizeInfo_url),
				params, new SizeInfoBean(), new CommonNetHelper.SuccessListener()
				{
					@Override
					public void success(Object obj)
					{
						sizeInfoBean = (SizeInfoBean) obj;
						if (sizeInfoBean != null)
						{
							if ("0".equals(sizeInfoBean.getResult()))
							{
								//当用户已提交过尺码数据时，直接进入尺码确认界面
								if (sizeInfoBean.getSizeInfo() != null)
								{
									Intent intent = new Intent(MyAccountActivity2.this , RecommendSizeActivity.class);//尺码确认
									intent.putExtra("pageType", 1);
									intent.putExtra("sizeInfo", sizeInfoBean.getSizeInfo());
									startActivity(intent);
								}
								else
								{
									Intent intent_sa = new Intent(MyAccountActivity2.this , SizeAideActivity.class);//尺码助手
									startActivity(intent_sa);
								}
							}
							// 当尺码数据被删除时，返回的result为1
							else if ("1".equals(sizeInfoBean.getResult()))
							{
								Intent intent_sa = new Intent(MyAccountActivity2.this , SizeAideActivity.class);//尺码助手
								startActivity(intent_sa);
							}
							else
							{
								showSimpleAlertDialog(sizeInfoBean.getMessage());
							}
						}
					}
				} ,true);
		requestNetData(netHelper);
	}
	// 初始化数据
	private void initData() {
		// Decides which layout is visible and where the profile comes from; it is rerun after
		// login, registration or profile edits.
		isLogin = (boolean) LoginState.isLogin(mContext);
		if (isLogin) {
			login_cancle_btn.setText("注销");
			alredylogin_lay.setVisibility(View.VISIBLE);
			String str_userid = LoginState.getUserId(mContext);
			
			findViewById(R.id.unLoginLayout2).setVisibility(View.GONE);
			
			// With no stored user id it returns after switching layouts, leaving the profile
			// fields as they were.
			if (str_userid == null || "".equals(str_userid)) {
				return;
			} else {
				userId = str_userid;
				// Cached branch: every field comes from LoginState, and no avatar request is made.
				if (Constant.MYACCOUNT_CACHE) {
					phone_text.setText(LoginState.getUserPhone(mContext));
					// An email containing either domain marker is shown blank; indexOf on a null
					// email would throw a NullPointerException.
					if (LoginState.getUserEmail(mContext).indexOf(
							"@app.shop.example") > -1
							|| LoginState.getUserEmail(mContext).indexOf(
									"@shopapp.example") > -1) {
						email_text.setText("");
					} else {
						email_text.setText(LoginState.getUserEmail(mContext));
					}
					// A last name containing "STOREUSER" is shown blank; otherwise last name and
					// sex are joined with no separator.
					if (LoginState.getUserLastName(mContext).indexOf("STOREUSER") > -1) {
						name_text.setText("");
					} else {
						name_text.setText(LoginState.getUserLastName(mContext)
								+ LoginState.getUserSex(mContext));
					}
					bithday_text.setText(LoginState.getUserBirthday(mContext));

					TommyApplication.getInstance().setImgUrl(iv_photo,
							LoginState.getUserPic(mContext), 2);
					// Only user level "5" shows the VIP mark, e.g. "5" gives VISIBLE and "4" or
					// null gives GONE.
					String str_vip = LoginState.getUserLevel(mContext);
					iv_user_vip
							.setVisibility((str_vip != null && "5"
									.equals(str_vip)) ? View.VISIBLE
									: View.GONE);
					alredylogin();
					TakeUserBadge();// 添加用户勋章展示
				} else {
					// Network branch: MyAccountHelper is handed this activity. getMyAccount fills
					// the same fields, stores them in LoginState and turns the cache flag on.
					this.requestNetData(new MyAccountHelper(NetHeaderHelper.getInstance(), this));
					
					TakeUserPic();// 修改用户头像
					TakeUserBadge();// 添加用户勋章展示
				}
			}
		} else {

			// Logged-out branch: shows the register button and binds the fixed logged-out grid.
			login_cancle_btn.setText("立即登录");
			
			alredylogin_lay.setVisibility(View.GONE);
			findViewById(R.id.unLoginLayout2).setVisibility(View.VISIBLE);
			
			regist_btn.setVisibility(View.VISIBLE);
			
			noLogin();
		}
	}
	// 添加用户勋章展示

	private void TakeUserBadge() {
		// Sends userId with type "3". The time value computed here is not put into the request.
		String time = "";
		try {
			long time_l = TimeUitl.getStringToDate();// 返回毫秒数
			time = Long.toString(time_l);
			time = time.substring(0, time.length() - 3);
		} catch (Exception eTime) {
		}
		userId = LoginState.getUserId(mContext);

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("userId", userId);
		params.put("type", "3");
		
		CommonNetHelper netHelper = new CommonNetHelper(this, this.getString(R.string.mybadgehave_url), params, new MyBadgeBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				MyBadgeBean badgeBean = (MyBadgeBean) obj;
				// A null bean or an empty medal array leaves gv_task_view with whatever adapter it
				// already had.
				if(badgeBean==null||badgeBean.getMedalInfo()==null||badgeBean.getMedalInfo().length<=0){
					return;
				}
				
				// Mode 1 is passed to BadgeAdapter for this page's badge strip.
				BadgeAdapter adapter = new BadgeAdapter(mContext, badgeBean.getMedalInfo(),1);
				gv_task_view.setAdapter(adapter);
			}
		},true);
		requestNetData(netHelper);
	}

	// 修改用户头像

	private void TakeUserPic() {
		// Turns milliseconds into seconds by dropping the last three digits, e.g. "12345678"
		// becomes "12345". If that throws, time stays "" and the request is still signed and sent.
		String time = "";
		try {
			long time_l = TimeUitl.getStringToDate();// 返回毫秒数
			time = Long.toString(time_l);
			time = time.substring(0, time.length() - 3);
		} catch (Exception eTime) {
		}
		userId = LoginState.getUserId(mContext);
		// 签名：md5(盐 + 用户ID + 秒级时间戳)
		String param = "YOUR_SIGN_SALT" + userId + time;
		String sign = Utils.md5(param);


		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("userId", userId);
		params.put("timestamp", time);
		params.put("sign", sign);
		
		CommonNetHelper netHelper = new CommonNetHelper(this, this.getString(R.string.face_index_url), params, new UserPhotoUpdataBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				UserPhotoUpdataBean baseBean = (UserPhotoUpdataBean) obj;
				if (baseBean != null) {
					// Result "0" stores the URL in LoginState, so the cached branch of initData
					// shows the new avatar later.
					if ("0".equals(baseBean.getResult())) {
						// 获取用户头像成功，刷新头像
						
						LoginState.setUserPic(mContext, baseBean.getImg_url());
						
						TommyApplication.getInstance().setImgUrl(iv_photo,
								baseBean.getImg_url(), 2);
					} 
				}

			}
		},true);
		requestNetData(netHelper);
	}

	// 0为前往登录/1为确认退出登录
	private void loginOrCancle(final int flag) {
		if (flag == 0) {
			Intent intent_l = new Intent(MyAccountActivity2.this,
					LoginActivity.class);
			startActivityForResult(intent_l, 200);
		} else {
			Utils.showDialogNoClick(mContext, "确定退出登录?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes the stored user id, which LoginState.isLogin checks.
							LoginState.deleteUserId(mContext);

							// Turning the cache off makes the next login load the profile from the
							// network.
							Constant.MYACCOUNT_CACHE = false;
							phone_text.setText("");
							email_text.setText("");
							name_text.setText("");
							bithday_text.setText("");

							login_cancle_btn.setText("立即登录");
							regist_btn.setVisibility(View.VISIBLE);
							alredylogin_lay.setVisibility(View.GONE);
							vip_img.setVisibility(View.GONE);
							// Resets both hint flags so a previous user's red dots do not carry
							// over.
							couponSharePer.edit().putBoolean("newCoupon", false).commit();
							couponSharePer.edit().putBoolean("newWallet", false).commit();
							
							// Cart count and quote id are cleared before the nav bar is refreshed
							// for the current tab index.
							ShoppingCarState.deleteProductNum(mContext);
							ShoppingCarState.deleteQuoteId(mContext);
							
							setCurrentNavBar(TommyApplication.getInstance().pos, MyAccountActivity2.this);
							
							login_cancle_btn.setText("立即登录");
							alredylogin_lay.setVisibility(View.GONE);

							findViewById(R.id.unLoginLayout2).setVisibility(View.VISIBLE);
							
							regist_btn.setVisibility(View.VISIBLE);
							
							// Shows the logged-out grid, creating its adapter on first use.
							noLogin();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	// 获取个人中心信息返回
	public void getMyAccount(MyAccountBean accountBean) {
		// Needs userinfo; getEmail and getLastname must also be non-null, or the indexOf checks
		// below throw.
		if (accountBean != null && accountBean.getUserinfo() != null) {
			// Marks the profile as cached, so later initData calls read LoginState instead of the
			// network.
			Constant.MYACCOUNT_CACHE = true;
			phone_text.setText(accountBean.getUserinfo()
					.getTelephone());
			if (accountBean.getUserinfo()
					.getEmail().indexOf("@app.shop.example") > -1
					|| accountBean.getUserinfo()
							.getEmail()
							.indexOf("@shopapp.example") > -1) {
				email_text.setText("");
			} else {
				email_text.setText(accountBean.getUserinfo()
						.getEmail());
			}
			if (accountBean.getUserinfo()
					.getLastname().indexOf("STOREUSER") > -1) {
				name_text.setText("");
			} else {
				name_text.setText(accountBean.getUserinfo()
						.getLastname()
						+ accountBean.getUserinfo()
								.getSex());
			}
			bithday_text.setText(accountBean.getUserinfo()
					.getBirthday());

			String str_vip = accountBean.getUserinfo().getUserLevel();
			iv_user_vip
					.setVisibility((str_vip != null && "5".equals(str_vip)) ? View.VISIBLE
							: View.GONE);

			// Writes the same LoginState keys the cached branch of initData reads. The avatar is
			// not stored here; TakeUserPic stores it.
			LoginState.setUserid(MyAccountActivity2.this,
					accountBean.getUserinfo().getUserId());
			LoginState.setUserLevel(MyAccountActivity2.this,
					accountBean.getUserinfo().getUserLevel());
			LoginState.setUserPhone(MyAccountActivity2.this,
					accountBean.getUserinfo().getTelephone());
			LoginState.setUserEmail(MyAccountActivity2.this,
					accountBean.getUserinfo().getEmail());
			LoginState.setUserSex(MyAccountActivity2.this,
					accountBean.getUserinfo().getSex());
			LoginState.setUserBirthday(MyAccountActivity2.this,
					accountBean.getUserinfo().getBirthday());
			LoginState.setUserLastName(MyAccountActivity2.this,
					accountBean.getUserinfo().getLastname());

			alredylogin();
			
			if(!("1".equals(couponSharePer.getBoolean("newCoupon", false))&&"1".equals(couponSharePer.getBoolean("newWallet", false)))){
				getCouponRedPoint();
			}
		}
	}
	
	/**
	 * Type 1 with the stored user id; responseRedPointSuccess takes a CouponRedPointBean result.
	 */
	public void getCouponRedPoint(){
		CouponRedPointNetHelper netHelper2 = new CouponRedPointNetHelper(NetHeaderHelper.getInstance(), this);
		netHelper2.setUserId(LoginState.getUserId(this));
		netHelper2.setType(1);
		requestNetData(netHelper2);
	}

	/**
	 * Only a "0" result changes anything. isRed "1" sets newCoupon and wallet "1" sets newWallet;
	 * any other value clears the flag. Then the grid is rebound and the nav bar refreshed.
	 */
	public void responseRedPointSuccess(CouponRedPointBean bean) {
		if (bean != null && "0".equals(bean.getResult())) {
			if ("1".equals(bean.getIsRed())) {
				// Reopens the same "couponHint" file that the couponSharePer field holds.
				SharedPreferences couponSharePer = getSharedPreferences("couponHint", Context.MODE_PRIVATE);
				couponSharePer.edit().putBoolean("newCoupon", true).commit();
			} else {
				SharedPreferences couponSharePer = getSharedPreferences("couponHint", Context.MODE_PRIVATE);
				couponSharePer.edit().putBoolean("newCoupon", false).commit();
			}
			if ("1".equals(bean.getWallet())) {
				getSharedPreferences("couponHint", Context.MODE_PRIVATE).edit().putBoolean("newWallet", true).commit();
			} else {
				getSharedPreferences("couponHint", Context.MODE_PRIVATE).edit().putBoolean("newWallet", false).commit();
			}
			alredylogin();
			setCurrentNavBar(TommyApplication.getInstance().pos, this);
		}
	}

	/**
	 * 信息提交回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 500 (register), 501 (profile edit) and 502 (login) under request 200 all rerun
		// initData; 502 also hides the register button.
		if (requestCode == 200 && resultCode == 500) {
			// 注册回调 -登录
			initData();
		} else if (requestCode == 200 && resultCode == 501) {
			// 基本信息返回
			initData();
		} else if (requestCode == 200 && resultCode == 502) {// 登录回调
			regist_btn.setVisibility(View.GONE);
			initData();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Brings the existing instance back to the top without rebuilding the page.
		mIsTop = true;
	}
	

	
	/**
	 * Positions match img_nologin; 5 to 7 are padding and do nothing.
	 */
	private AdapterView.OnItemClickListener noLoginItemlistener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		
			Intent intent_n;
			switch (position) {
			case 0://订单查询
				intent_n=new Intent(MyAccountActivity2.this,OrderSearchActivity.class);
				intent_n.putExtra("isWhatActivity", "MyAccountActivity");
				startActivity(intent_n);
				break;
			case 1://尺码助手
				// Checks LoginState directly instead of the isLogin field before deciding whether
				// to query saved size data.
				if(LoginState.isLogin(MyAccountActivity2.this)){//已登录,那么就看有没有尺码
					sizeInfo();
				}else{
					Intent intent_sa = new Intent(MyAccountActivity2.this , SizeAideActivity.class);
					startActivity(intent_sa);
				}
				break;
			case 2://发票管理
			{
				Intent intent_bi = new Intent(MyAccountActivity2.this, InvoiceManageActivity.class);
				startActivity(intent_bi);
				break;//发票管理
			}
			case 3://联系客服
				showservice(MyAccountActivity2.this);
				break;
			case 4://晒单分享
				intent_n=new Intent(MyAccountActivity2.this,ProductPhotoListActivity.class);
				startActivity(intent_n);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Positions match img_login; 11 is the blank pad cell.
	 */
	private AdapterView.OnItemClickListener LoginItemlistener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent_o;
			switch (position) {
			case 0://我的订单
				intent_o=new Intent(MyAccountActivity2.this, MyOrderActivity.class);
				startActivity(intent_o);
				break;
			case 1://我的优惠券
				// Opening coupons clears the newCoupon flag, but only while isLogin is true.
				if(isLogin){
					couponSharePer.edit().putBoolean("newCoupon", false).commit();
				}
				Intent intent_c;
				intent_c = new Intent(MyAccountActivity2.this, MyCouponActivity.class);
				// pageType 0 is passed to MyCouponActivity; sizeInfo uses 1 for
				// RecommendSizeActivity.
				intent_c.putExtra("pageType", 0);
				startActivity(intent_c);
				break;
			case 2://我的收藏
				Intent intent_co = new Intent(MyAccountActivity2.this, MyCollectActivity.class);
				startActivity(intent_co);
				break;
			case 3://我的钱包
				if(isLogin){
					// Opening the wallet clears newWallet in the same way.
					couponSharePer.edit().putBoolean("newWallet", false).commit();
				}
				Intent intent;
				intent = new Intent(MyAccountActivity2.this, MyWalletActivity.class);
				startActivity(intent);
				break;
			case 4://收货地址
				Intent intent_a = new Intent(MyAccountActivity2.this, AddressListActivity.class);
				startActivity(intent_a);
				break;
			case 5://晒单分享
				intent_o=new Intent(MyAccountActivity2.this,ProductPhotoListActivity.class);
				startActivity(intent_o);
				break;
			case 6://客服中心
				showservice(MyAccountActivity2.this);
				break;
			case 7://我的评论
				Intent intent_r = new Intent(MyAccountActivity2.this,MyCommontActivity.class);
				startActivity(intent_r);
				break;
			case 8://我的勋章
				Intent intent_m = new Intent(MyAccountActivity2.this, MyBadgeActivity.class);
				startActivity(intent_m);
				break;
			case 9://发票管理
			{
				Intent intent_bi = new Intent(MyAccountActivity2.this, InvoiceManageActivity.class);
				startActivity(intent_bi);
				break;//发票管理
			}
			case 10://尺码助手
				if(LoginState.isLogin(MyAccountActivity2.this)){//已登录,那么就看有没有尺码
					sizeInfo();
				}else{
					Intent intent_sa = new Intent(MyAccountActivity2.this , SizeAideActivity.class);
					startActivity(intent_sa);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The first call creates the adapter and attaches it to the grid; later calls reset the same
	 * list and notify, so the grid's adapter is never replaced.
	 */
	public void noLogin(){
		if(noLoginadapter==null){
			noLoginadapter=new AccountImgAdapter(MyAccountActivity2.this);
			noLoginadapter.setdata(no_logindata);
			gv_nologin_view.setAdapter(noLoginadapter);
		}else{
			noLoginadapter.setdata(no_logindata);
			noLoginadapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same as noLogin, for the logged-in grid and logindata.
	 */
	public void alredylogin(){
		if(loginAdapter==null){
			loginAdapter=new AccountImgAdapter(MyAccountActivity2.this);
			loginAdapter.setdata(logindata);
			gv_login_view.setAdapter(loginAdapter);
		}else{
			loginAdapter.setdata(logindata);
			loginAdapter.notifyDataSetChanged();
		}
	}
	
	
}
