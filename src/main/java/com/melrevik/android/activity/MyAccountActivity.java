/*
 * Runs the account center screen: it binds the layout's rows and buttons, sends each tap to a
 * sub-screen, a network request or the login/logout flow, and shows either a logged-in profile or
 * a logged-out layout. initData picks the layout from LoginState. It then either fills the profile
 * from values kept in LoginState, when Constant.MYACCOUNT_CACHE is true, or requests them through
 * MyAccountHelper. getMyAccount stores a received profile back into LoginState, sets that flag,
 * then asks for the coupon and wallet red-point state. Two keys in the couponHint preferences,
 * newCoupon and newWallet, decide whether each red-point GIF shows: responseRedPointSuccess writes
 * them, onResume reads them, and tapping a row or logging out clears them. Screens started with
 * request code 200 come back through onActivityResult, which reruns initData.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.CouponRedPointBean;
import com.melrevik.android.bean.MobileVipBean;
import com.melrevik.android.bean.MyAccountBean;
import com.melrevik.android.bean.SizeInfoBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.CouponRedPointNetHelper;
import com.melrevik.android.nethelper.MyAccountHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.GifView;

import java.util.HashMap;

/**
 * 我的账户中心 Activity
 */
public class MyAccountActivity extends TommyBaseActivity implements View.OnClickListener {

    /**
     * Profile text views; they are filled by initData from LoginState or by getMyAccount, and
     * logout empties them.
     */
    private TextView login_cancle_btn, editUserInfo, phone_text, email_text,
            name_text, bithday_text;

    /**
     * Device identifiers read in process; macid falls back to Udid when it is empty or null.
     */
    private String macid, Udid;
    /**
     * Set by initData only when the stored user id is non-null and non-empty; otherwise it stays
     * "".
     */
    public String userId = "";
    private LinearLayout adress_lay, myOrder_lay, review_lay, collect_lay,
            medal_lay, sizeAide_lay, qrvip_lay, signin_lay,
            nologin_lay, alredylogin_lay;
    private RelativeLayout coupons_lay, myWallet_lay;
    private ImageView vip_img;
    private TextView regist_btn;
    /**
     * Both GIFs load the same red_point resource and start paused; elsewhere visibility and
     * playback are switched together, except in onPause, which only pauses.
     */
    private GifView redPoint, walletRedPointImg; // 优惠券红点
    /**
     * Written only in onResume, from the newCoupon preference.
     */
    private boolean isRedPoint = false; // 是否显示优惠券红点
    /**
     * Opened in process; onResume and onClick use this field, so they rely on process having
     * assigned it.
     */
    SharedPreferences couponSharePer;
    /**
     * Holds the last size response; every sizeInfo callback overwrites it, with null as well.
     */
    private SizeInfoBean sizeInfoBean;

    @Override
    protected String screenName() {
        return "个人中心";
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_myaccount;
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        login_cancle_btn = (TextView) findViewById(R.id.login_cancle_btn);
        alredylogin_lay = (LinearLayout) findViewById(R.id.alredylogin_lay);
        nologin_lay = (LinearLayout) findViewById(R.id.nologin_lay);
        editUserInfo = (TextView) findViewById(R.id.editUserInfo);
        myOrder_lay = (LinearLayout) findViewById(R.id.myOrder_lay);
        adress_lay = (LinearLayout) findViewById(R.id.adress_lay);
        review_lay = (LinearLayout) findViewById(R.id.review_lay);
        coupons_lay = (RelativeLayout) findViewById(R.id.coupons_lay);
        collect_lay = (LinearLayout) findViewById(R.id.collect_lay);
        medal_lay = (LinearLayout) findViewById(R.id.medal_lay);
        signin_lay = (LinearLayout) findViewById(R.id.signin_lay);
        phone_text = (TextView) findViewById(R.id.phone_text);
        email_text = (TextView) findViewById(R.id.email_text);
        name_text = (TextView) findViewById(R.id.name_text);
        bithday_text = (TextView) findViewById(R.id.bithday_text);
        vip_img = (ImageView) findViewById(R.id.vip_img);
        regist_btn = (TextView) findViewById(R.id.regist_btn);
        sizeAide_lay = (LinearLayout) findViewById(R.id.sizeAide_lay);
        qrvip_lay = (LinearLayout) findViewById(R.id.qrvip_lay);

        redPoint = (GifView) findViewById(R.id.redPoint);
        myWallet_lay = (RelativeLayout) findViewById(R.id.myWallet_lay);
        walletRedPointImg = (GifView) findViewById(R.id.wallet_redPoint);
        ((RelativeLayout) findViewById(R.id.right_btn)).setVisibility(View.GONE);
        findViewById(R.id.left_btn).setVisibility(View.GONE);

        // The animation is loaded but kept paused until onResume or responseRedPointSuccess
        // decides the point should show.
        redPoint.setMovieResource(R.raw.red_point);
        walletRedPointImg.setMovieResource(R.raw.red_point);
        redPoint.setPaused(true);
        walletRedPointImg.setPaused(true);
    }

    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();
        ((RelativeLayout) findViewById(R.id.right_btn)).setOnClickListener(this);
        login_cancle_btn.setOnClickListener(this);
        editUserInfo.setOnClickListener(this);
        myOrder_lay.setOnClickListener(this);
        adress_lay.setOnClickListener(this);
        review_lay.setOnClickListener(this);
        coupons_lay.setOnClickListener(this);
        collect_lay.setOnClickListener(this);
        medal_lay.setOnClickListener(this);
        signin_lay.setOnClickListener(this);
        nologin_lay.setOnClickListener(this);
        regist_btn.setOnClickListener(this);
        sizeAide_lay.setOnClickListener(this);
        qrvip_lay.setOnClickListener(this);
        myWallet_lay.setOnClickListener(this);
        findViewById(R.id.locat_lay).setOnClickListener(this);
        findViewById(R.id.bill_lay).setOnClickListener(this);
        findViewById(R.id.bill2_lay).setOnClickListener(this);
        findViewById(R.id.sizeAide2_lay).setOnClickListener(this);
        findViewById(R.id.service_lay).setOnClickListener(this);
        findViewById(R.id.service_btn).setOnClickListener(this);
        findViewById(R.id.iv_service_lay).setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The preferences must be open before onResume reads the red-point flags and before any
        // row click writes them.
        couponSharePer = getSharedPreferences("couponHint",
                android.content.Context.MODE_PRIVATE);
        // mIsTop comes from the base class; onNewIntent sets it again.
        mIsTop = true;
        // Picks the logged-in or logged-out layout and, when logged in without cached data, starts
        // the profile request.
        initData();
        Udid = Utils.getUdidData(this);
        macid = Utils.getMacidData(this);
        // An empty or null MAC id is replaced by the UDID; for example macid "" becomes the Udid
        // value.
        if ("".equals(macid) || macid == null) {
            macid = Udid;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Three different service entries open the same service dialog.
            case R.id.iv_service_lay:
            case R.id.service_lay:
            case R.id.service_btn:
                showservice(this);
                break;
            // Register returns with request code 200, so onActivityResult can refresh the page;
            // isMyAccount=true is passed to RegistActivity.
            case R.id.regist_btn:
                Intent intent_re = new Intent(this, RegistActivity.class);
                intent_re.putExtra("isMyAccount", true);
                startActivityForResult(intent_re, 200);
                break;
            // Both service-dialog actions dismiss dialogService first so it does not stay over the
            // next screen; ACTION_CALL places the call at once instead of opening the dialer, and
            // Android needs the CALL_PHONE permission for it.
            case R.id.service_tv_phone:// 客服电话
                dialogService.dismiss();
                Intent intent_h = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:4000-0000-00"));
                startActivity(intent_h);
                break;
            case R.id.service_tv_online:// 在线客服
                dialogService.dismiss();
                Intent intent_se = new Intent(this, ServiceActivity.class);
                startActivity(intent_se);
                break;
            // Also code 200, so the page refreshes on return, but only when the result is 500, 501
            // or 502.
            case R.id.editUserInfo:
                Intent intent_u = new Intent(this, BasicInfoActivity.class);
                startActivityForResult(intent_u, 200);
                break;
            // The server reply decides which VIP screen or dialog comes next; see checkPhoneVip.
            case R.id.qrvip_lay:
                checkPhoneVip();
                break;
            case R.id.myOrder_lay:
                Intent intent_o = new Intent(this, MyOrderActivity.class);
                startActivity(intent_o);
                break;
            // The coupon flag is cleared only when logged in, and the list opens either way.
            // Example: newCoupon is true and the user is logged in, so it is set to false and
            // onResume hides the point on return.
            case R.id.coupons_lay:
                if (isLogin) {
                    couponSharePer.edit().putBoolean("newCoupon", false)
                            .commit();
                }
                Intent intent_c = new Intent(this, MyCouponActivity.class);
                startActivity(intent_c);
                break;
            // Same rule for the wallet flag, newWallet, before opening the wallet.
            case R.id.myWallet_lay:
                if (isLogin) {
                    couponSharePer.edit().putBoolean("newWallet", false)
                            .commit();
                }
                Intent intent = new Intent(this, MyWalletActivity.class);
                startActivity(intent);
                break;
            case R.id.adress_lay:
                Intent intent_a = new Intent(this, AddressListActivity.class);
                startActivity(intent_a);
                break;
            case R.id.collect_lay:
                Intent intent_co = new Intent(this, MyCollectActivity.class);
                startActivity(intent_co);
                break;
            case R.id.review_lay:
                Intent intent_r = new Intent(this, MyCommontActivity.class);
                startActivity(intent_r);
                break;
            // Reads LoginState directly instead of the isLogin field. Logged-in users fetch their
            // stored size data first, which may lead to RecommendSizeActivity; other users go
            // straight to the size aide.
            case R.id.sizeAide2_lay:
            case R.id.sizeAide_lay:
                if (LoginState.isLogin(this)) {
                    sizeInfo();
                } else {
                    Intent intent_sa = new Intent(this, SizeAideActivity.class);
                    startActivity(intent_sa);
                }
                break;
            case R.id.bill2_lay:
            case R.id.bill_lay:
                Intent intent_bi = new Intent(this, InvoiceManageActivity.class);
                startActivity(intent_bi);
                break;
            case R.id.medal_lay:
                Intent intent_m = new Intent(this, MyBadgeActivity.class);
                startActivity(intent_m);
                break;
            case R.id.signin_lay:
                Intent intent_s = new Intent(this, MySignActivity.class);
                startActivity(intent_s);
                break;
            // locat_lay passes 1 and opens the logout confirmation; login_cancle_btn passes 0 and
            // opens LoginActivity whatever its current label says.
            case R.id.locat_lay:
                loginOrCancle(1);
                break;
            case R.id.login_cancle_btn:
                loginOrCancle(0);
                break;
            // isWhatActivity names this screen as the caller of the order search.
            case R.id.nologin_lay:
                Intent intent_n = new Intent(this, OrderSearchActivity.class);
                intent_n.putExtra("isWhatActivity", "MyAccountActivity");
                startActivity(intent_n);
                break;
            case R.id.right_btn:
                Intent intent_rt = new Intent();
                intent_rt.setClass(this, SearchActivity.class);
                startActivity(intent_rt);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Position 3 is the value later passed to setCurrentNavBar after logout and after a
        // red-point response.
        TommyApplication.getInstance().pos = 3;
        super.onResume();
        // The red points are refreshed from preferences only when logged in; when logged out they
        // keep their last state. newCoupon true makes the point visible and playing, false makes
        // it gone and paused; newWallet does the same for the wallet point.
        if (isLogin) {
            isRedPoint = couponSharePer.getBoolean("newCoupon", false);
            if (isRedPoint) {
                redPoint.setVisibility(View.VISIBLE);
                redPoint.setPaused(false);
            } else {
                redPoint.setVisibility(View.GONE);
                redPoint.setPaused(true);
            }
            if (couponSharePer.getBoolean("newWallet", false)) {
                walletRedPointImg.setVisibility(View.VISIBLE);
                walletRedPointImg.setPaused(false);
            } else {
                walletRedPointImg.setVisibility(View.GONE);
                walletRedPointImg.setPaused(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both animations stop while the page is off screen; visibility is left alone so onResume
        // can restart them.
        redPoint.setPaused(true);
        walletRedPointImg.setPaused(true);
    }

    /**
     * 判断手机号VIP情况
     */
    public void checkPhoneVip() {
        // The telephone and userId parameters come straight from LoginState.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("telephone", LoginState.getUserPhone(this));
        params.put("userId", LoginState.getUserId(this));
        CommonNetHelper netHelper = new CommonNetHelper(this,
                getString(R.string.mobilevip_url), params, new MobileVipBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object obj) {
                        // A null bean does nothing. Result "0" is checked first, then isVip "yes"
                        // wins over status "1". For example, result "0" with isVip "no" and status
                        // "1" gives the expired-card dialog, and result "2" shows the bean's
                        // message.
                        MobileVipBean bean = (MobileVipBean) obj;
                        if (bean != null) {
                            if ("0".equals(bean.getResult())) {
                                if ("yes".equals(bean.getIsVip())) {
                                    Intent intent = new Intent(
                                            MyAccountActivity.this,
                                            QRVipCardActivity.class);
                                    // qrcodePic is passed on unchanged to QRVipCardActivity.
                                    intent.putExtra("qrcodePic",
                                            bean.getQrcodePic());
                                    startActivity(intent);
                                } else if ("1".equals(bean.getStatus())) {
                                    Utils.showDialogNoClick(
                                            MyAccountActivity.this,
                                            "您的二维码VIP卡已失效。如果您的VIP手机号已更换，请更新手机号后重新获得二维码VIP卡。",
                                            "更新手机号", "取消",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    // Started with plain startActivity, not code 200, so
                                                    // returning from it does not rerun initData.
                                                    Intent intent = new Intent(
                                                            MyAccountActivity.this,
                                                            BasicInfoActivity.class);
                                                    startActivity(intent);
                                                }
                                            }, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    // Other statuses under result "0" show the reason field; any
                                    // result other than "0" shows the message field.
                                    showSimpleAlertDialog(bean.getReason());
                                }
                            } else {
                                showSimpleAlertDialog(bean.getMessage());
                            }
                        }
                    }
                }, true);
        // requestNetData runs the helper; the listener above runs only on the helper's success
        // path.
        requestNetData(netHelper);
    }

    /**
     * 获取尺码
     */
    public void sizeInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The size endpoint takes the user id under the key id.
        params.put("id", LoginState.getUserId(this));
        CommonNetHelper netHelper = new CommonNetHelper(this,
                getString(R.string.sizeInfo_url), params, new SizeInfoBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object obj) {
                        // Stored in the field before any check, so a null response also replaces
                        // the previous bean.
                        sizeInfoBean = (SizeInfoBean) obj;
                        if (sizeInfoBean != null) {
                            // Result "0" with size data opens the recommendation page with
                            // pageType 1. Result "0" without data, and result "1", both fall back
                            // to SizeAideActivity, the same screen logged-out users get. Any other
                            // result shows the message.
                            if ("0".equals(sizeInfoBean.getResult())) {
                                if (sizeInfoBean.getSizeInfo() != null) {
                                    Intent intent = new Intent(
                                            MyAccountActivity.this,
                                            RecommendSizeActivity.class);
                                    intent.putExtra("pageType", 1);
                                    intent.putExtra("sizeInfo",
                                            sizeInfoBean.getSizeInfo());
                                    startActivity(intent);
                                } else {
                                    Intent intent_sa = new Intent(
                                            MyAccountActivity.this,
                                            SizeAideActivity.class);
                                    startActivity(intent_sa);
                                }
                            } else if ("1".equals(sizeInfoBean.getResult())) {
                                Intent intent_sa = new Intent(
                                        MyAccountActivity.this,
                                        SizeAideActivity.class);
                                startActivity(intent_sa);
                            } else {
                                showSimpleAlertDialog(sizeInfoBean.getMessage());
                            }
                        }
                    }
                }, true);
        requestNetData(netHelper);
    }

    /**
     * Snapshot of LoginState taken in initData; onClick and onResume read this copy, and logout
     * does not change it.
     */
    boolean isLogin = false;

    private void initData() {
        isLogin = LoginState.isLogin(this);
        if (isLogin) {
            login_cancle_btn.setText("注销");
            alredylogin_lay.setVisibility(View.VISIBLE);
            String str_userid = LoginState.getUserId(this);
            findViewById(R.id.unLoginLayout).setVisibility(View.GONE);
            // With no stored user id nothing is filled or requested, but the logged-in layout is
            // still shown.
            if ((str_userid != null) && !"".equals(str_userid)) {
                userId = str_userid;
                // MYACCOUNT_CACHE is set by getMyAccount and cleared on logout, so the first visit
                // after login fetches the profile and later visits read it from LoginState.
                if (Constant.MYACCOUNT_CACHE) {
                    phone_text.setText(LoginState.getUserPhone(this));
                    email_text.setText(LoginState.getUserEmail(this));
                    // The name shows the last name followed directly by the sex value, with no
                    // separator.
                    name_text.setText(LoginState.getUserLastName(this)
                            + LoginState.getUserSex(this));
                    bithday_text.setText(LoginState.getUserBirthday(this));
                    String str_vip = LoginState.getUserLevel(this);
                    // The VIP badge shows only for the level string "5"; null, "4" or any other
                    // value hides it.
                    if ((str_vip != null) && "5".equals(str_vip)) {
                        vip_img.setVisibility(View.VISIBLE);
                    } else {
                        vip_img.setVisibility(View.GONE);
                    }
                } else {// 用户信息
                    // Without the cache the fields are not filled here, and the profile is
                    // requested instead.
                    MyAccountHelper helper = new MyAccountHelper(
                            NetHeaderHelper.getInstance(), this);
                    requestNetData(helper);
                }
            }
        } else {
            // Logged out: show the login label, the logged-out layout and the register button.
            login_cancle_btn.setText("立即登录");
            alredylogin_lay.setVisibility(View.GONE);
            findViewById(R.id.unLoginLayout).setVisibility(View.VISIBLE);
            regist_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 登录or取消
     *
     * @param flag
     */
    private void loginOrCancle(int flag) {
        // Only 0 means login; any other value, not just 1, leads to the logout confirmation.
        if (flag == 0) {
            Intent intent_l = new Intent(this, LoginActivity.class);
            // Code 200 lets onActivityResult refresh the page after login.
            startActivityForResult(intent_l, 200);
        } else {
            Utils.showDialogNoClick(this, "确定退出登录?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing MYACCOUNT_CACHE makes initData fetch the profile again
                            // after the next login, instead of reading the old LoginState values.
                            LoginState.deleteUserId(MyAccountActivity.this);
                            Constant.MYACCOUNT_CACHE = false;
                            phone_text.setText("");
                            email_text.setText("");
                            name_text.setText("");
                            bithday_text.setText("");
                            login_cancle_btn.setText("立即登录");
                            regist_btn.setVisibility(View.VISIBLE);
                            alredylogin_lay.setVisibility(View.GONE);
                            nologin_lay.setVisibility(View.VISIBLE);
                            vip_img.setVisibility(View.GONE);
                            // Both red-point flags are cleared in preferences as well as on
                            // screen, so a later resume cannot bring them back.
                            couponSharePer.edit()
                                    .putBoolean("newCoupon", false).commit();
                            redPoint.setVisibility(View.GONE);
                            couponSharePer.edit()
                                    .putBoolean("newWallet", false).commit();
                            walletRedPointImg.setVisibility(View.GONE);
                            redPoint.setPaused(true);
                            walletRedPointImg.setPaused(true);
                            // The cart product count and quote id kept by ShoppingCarState are
                            // removed too, and the nav bar is redrawn for the stored position.
                            ShoppingCarState.deleteProductNum(MyAccountActivity.this);
                            ShoppingCarState.deleteQuoteId(MyAccountActivity.this);
                            setCurrentNavBar(
                                    TommyApplication.getInstance().pos,
                                    MyAccountActivity.this);
                            login_cancle_btn.setText("立即登录");
                            alredylogin_lay.setVisibility(View.GONE);
                            findViewById(R.id.unLoginLayout).setVisibility(
                                    View.VISIBLE);
                            regist_btn.setVisibility(View.VISIBLE);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 得到个人帐户数据
     *
     * @param bean
     */
    public void getMyAccount(MyAccountBean bean) {
        // A null bean, or one without userinfo, is ignored, and nothing is cached.
        if ((bean != null) && (bean.getUserinfo() != null)) {
            // Marks the profile as cached, so the next initData reads LoginState instead of
            // sending a request.
            Constant.MYACCOUNT_CACHE = true;
            phone_text.setText(bean.getUserinfo().getTelephone());
            email_text.setText(bean.getUserinfo().getEmail());
            name_text.setText(bean.getUserinfo().getLastname()
                    + bean.getUserinfo().getSex());
            bithday_text.setText(bean.getUserinfo().getBirthday());
            String str_vip = bean.getUserinfo().getUserLevel();
            if ((str_vip != null) && "5".equals(str_vip)) {
                vip_img.setVisibility(View.VISIBLE);
            } else {
                vip_img.setVisibility(View.GONE);
            }

            // Each field is written to LoginState, which initData reads back when MYACCOUNT_CACHE
            // is true.
            LoginState.setUserid(this, bean.getUserinfo().getUserId());
            LoginState.setUserLevel(this, bean.getUserinfo().getUserLevel());
            LoginState.setUserPhone(this, bean.getUserinfo().getTelephone());
            LoginState.setUserEmail(this, bean.getUserinfo().getEmail());
            LoginState.setUserSex(this, bean.getUserinfo().getSex());
            LoginState.setUserBirthday(this, bean.getUserinfo().getBirthday());
            LoginState.setUserLastName(this, bean.getUserinfo().getLastname());

            if (!("1".equals(couponSharePer.getBoolean("newCoupon", false))
                    && "1".equals(couponSharePer.getBoolean("newWallet", false)))) {
                // Asks the server whether the coupon and wallet red points should show.
                getCouponRedPoint();
            }
        }
    }

    /**
     * 判断优惠券的红点是否显示
     */
    public void getCouponRedPoint() {
        // The stored user id and type 1 are set on the helper before the request is sent.
        CouponRedPointNetHelper netHelper = new CouponRedPointNetHelper(
                NetHeaderHelper.getInstance(), this);
        netHelper.setUserId(LoginState.getUserId(this));
        netHelper.setType(1);
        requestNetData(netHelper);
    }

    /**
     * 获取优惠券请求响应
     *
     * @param bean
     */
    public void responseRedPointSuccess(CouponRedPointBean bean) {
        // Only a result of "0" changes anything; otherwise the flags and GIFs keep their state.
        if ((bean != null) && "0".equals(bean.getResult())) {
            // isRed "1" turns on the coupon point and stores newCoupon true, so onResume keeps
            // showing it; any other value, null included, turns it off.
            if ("1".equals(bean.getIsRed())) {
                // A local preferences object is opened on the same couponHint file that the field
                // uses.
                SharedPreferences couponSharePer = getSharedPreferences(
                        "couponHint", android.content.Context.MODE_PRIVATE);
                couponSharePer.edit().putBoolean("newCoupon", true).commit();
                redPoint.setVisibility(View.VISIBLE);
                redPoint.setPaused(false);
            } else {
                SharedPreferences couponSharePer = getSharedPreferences(
                        "couponHint", android.content.Context.MODE_PRIVATE);
                couponSharePer.edit().putBoolean("newCoupon", false).commit();
                redPoint.setVisibility(View.GONE);
                redPoint.setPaused(true);
            }

            // wallet "1" does the same for the wallet point and the newWallet key.
            if ("1".equals(bean.getWallet())) {
                SharedPreferences couponSharePer = getSharedPreferences(
                        "couponHint", android.content.Context.MODE_PRIVATE);
                couponSharePer.edit().putBoolean("newWallet", true).commit();
                walletRedPointImg.setVisibility(View.VISIBLE);
                walletRedPointImg.setPaused(false);
            } else {
                SharedPreferences couponSharePer = getSharedPreferences(
                        "couponHint", android.content.Context.MODE_PRIVATE);
                couponSharePer.edit().putBoolean("newWallet", false).commit();
                walletRedPointImg.setVisibility(View.GONE);
                walletRedPointImg.setPaused(true);
            }

            // The nav bar is redrawn at the stored position after both flags are saved.
            setCurrentNavBar(TommyApplication.getInstance().pos, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled. Results 500 and 501 just rerun initData; 502 hides the
        // register button first and then reruns initData, whose logged-out branch shows it again.
        // Any other result leaves the page as it is.
        if ((requestCode == 200) && (resultCode == 500)) {
            initData();
        } else if ((requestCode == 200) && (resultCode == 501)) {
            initData();
        } else if ((requestCode == 200) && (resultCode == 502)) {
            regist_btn.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Marks the page as on top again when it is relaunched; the new intent is not read and no
        // data is reloaded.
        mIsTop = true;
    }
}
