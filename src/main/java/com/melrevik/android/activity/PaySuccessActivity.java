/*
 * Shows the receipt page after an order is paid: the order id and amounts come from the launching
 * Intent, then the full order is fetched and bound into the views. process hides the bottom bar
 * and calls initData. initData fills in what the Intent carries and, only when a user is logged
 * in, sends userId and orderId through MakeOrderHelper. The callback passes a result of "0" to
 * getMakeOrder and shows the server message otherwise. getMakeOrder fills each section only when
 * that part of the bean is present, and clicks toggle the product section, jump to the home screen
 * or close the page.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.MakeOrderAdapter;
import com.melrevik.android.bean.MakeOrderBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.MakeOrderHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.MyListView;

import java.util.HashMap;

/**
 * 订单支付成功后，显示该页面
 *
 */
public class PaySuccessActivity extends TommyBaseActivity implements View.OnClickListener {

	/**
	 * 订单编号
	 */
	private TextView productId;

	/**
	 * 总计
	 */
	private TextView totalP;

	/**
	 * 订单号
	 */
	private TextView procuctNum;

	/**
	 * 支付状态
	 */
	private TextView productState;

	/**
	 * 下单时间
	 */
	private TextView productTime;

	/**
	 * 付款方式
	 */
	private TextView productApily;

	/**
	 * 收件人
	 */
	private TextView personName;

	/**
	 * 收件地址
	 */
	private TextView productAdress;

	/**
	 * 邮政编码
	 */
	private TextView productEmail;

	/**
	 * 收件电话
	 */
	private TextView productPhone;

	/**
	 * 商品小计
	 */
	private TextView subTotal;

	/**
	 * 优惠励券
	 */
	private TextView discount;

	/**
	 * 配送费用
	 */
	private TextView freight;

	/**
	 * 应付金额
	 */
	private TextView orderTotal;

	/**
	 * 商品列表
	 */
	private MyListView productList;

	/**
	 * 立即应用按钮
	 */
	private Button nowApily_btn;

	/**
	 * 不显示购买商品
	 */
	private LinearLayout close_lay;

	/**
	 * 显示购买商品
	 */
	private LinearLayout open_lay;

	/**
	 * Both are filled from Intent extras with a 元 suffix: orderMoney repeats the orderPrice value
	 * also shown in totalP, and totalMoney comes from summyAmount.
	 */
	private TextView orderMoney;
	private TextView totalMoney;

	/**
	 * 用户ID
	 */
	public String userId = "";

	/**
	 * 订单id
	 */
	public String orderId = "";

	/**
	 * Divider that getMakeOrder hides when the bean carries no products.
	 */
	private ImageView line_a;

	/**
	 * getMakeOrder sets this scroll area visible whenever the order callback succeeds.
	 */
	private ScrollView all_lay;

	private RelativeLayout leftBtn;

	@Override
	protected String screenName() {
		return "支付成功";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_paysuccess;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		productId = (TextView) findViewById(R.id.productid);
		totalP = (TextView) findViewById(R.id.totalP);
		procuctNum = (TextView) findViewById(R.id.procuctnum);
		productState = (TextView) findViewById(R.id.productstate);
		productTime = (TextView) findViewById(R.id.producttime);
		productApily = (TextView) findViewById(R.id.productapily);
		personName = (TextView) findViewById(R.id.personname);
		productAdress = (TextView) findViewById(R.id.productadress);
		productEmail = (TextView) findViewById(R.id.productemail);
		productPhone = (TextView) findViewById(R.id.productphone);
		subTotal = (TextView) findViewById(R.id.subtotal);
		discount = (TextView) findViewById(R.id.discount);
		freight = (TextView) findViewById(R.id.freight);
		orderTotal = (TextView) findViewById(R.id.orderTotal);
		productList = (MyListView) findViewById(R.id.productList);
		nowApily_btn = (Button) findViewById(R.id.nowApily_btn);
		orderMoney = (TextView) findViewById(R.id.orderMoney);
		totalMoney = (TextView) findViewById(R.id.totalMoney);
		close_lay = (LinearLayout) findViewById(R.id.close_lay); // 不显示购买商品
		open_lay = (LinearLayout) findViewById(R.id.open_lay); // 显示购买商品
		line_a = (ImageView) findViewById(R.id.line_a);
		all_lay = (ScrollView) findViewById(R.id.all_lay);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		close_lay.setOnClickListener(this);
		open_lay.setOnClickListener(this);
		nowApily_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		hideBottomLayout();
		initData();
	}

	private void initData() {
		// Each extra is used only when it is non-null and non-empty; otherwise the view keeps its
		// layout text. If orderId is missing it stays "", and that empty value is what the request
		// sends.
		String str_orderid = getIntent().getStringExtra("orderId");
		if (str_orderid != null && !"".equals(str_orderid)) {
			orderId = str_orderid;
			productId.setText(str_orderid);
		}

		String str_orderPrice = getIntent().getStringExtra("orderPrice");
		if (str_orderPrice != null && !"".equals(str_orderPrice)) {
			orderMoney.setText(str_orderPrice + "元");
			totalP.setText(str_orderPrice + "元");
		}

		String str_summyAmount = getIntent().getStringExtra("summyAmount");
		if (str_summyAmount != null && !"".equals(str_summyAmount)) {
			totalMoney.setText(str_summyAmount + "元");
		}

		// Without a stored user id no request is made, so the page shows only the Intent values.
		String str_userid = LoginState.getUserId(this);
		if (str_userid != null && !"".equals(str_userid)) {
			userId = str_userid;
			HashMap<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("userId", userId);
			hashmap.put("orderId", orderId);
			MakeOrderHelper helper = new MakeOrderHelper(
					NetHeaderHelper.getInstance(), this, hashmap,
					new MakeOrderHelper.getBean() {
						@Override
						public void toGetBean(MakeOrderBean bean) {
							if (bean != null) {
								String resultCode = bean.getResult();

								// A result of "0" means success. Any other code shows the server's
								// message in a dialog, and a null bean is ignored.
								if ("0".equals(resultCode)) {
									getMakeOrder(bean);
								} else {
									Utils.showDialog(PaySuccessActivity.this,
											bean.getMessage());
								}
							}
						}
					});

			requestNetData(helper);
		}
	}

	/**
	 * 显示下单数据
	 *
	 * @param bean 下单数据
	 */
	public void getMakeOrder(MakeOrderBean bean) {

		all_lay.setVisibility(View.VISIBLE);
		if (bean != null && bean.getOrderInfo() != null) {
			procuctNum.setText(bean.getOrderInfo().getOrderId());
			// The order status arrives as a string and is parsed to choose the label in
			// changeState, e.g. "4" shows 配送中.
			int state = Integer.parseInt(bean.getOrderInfo().getOrderStatus());
			changeState(state);
			productTime.setText(bean.getOrderInfo().getOrderTime());
			productApily.setText(bean.getOrderInfo().getPaymentName());
		}

		if (bean != null && bean.getReceiverInfo() != null) {
			personName.setText(bean.getReceiverInfo().getReceiverName());
			// The address joins province, city, area and street with no separators, e.g. A省, B市,
			// C区, 1号 becomes A省B市C区1号.
			productAdress.setText(bean.getReceiverInfo().getProvinceName()
					+ bean.getReceiverInfo().getCityName()
					+ bean.getReceiverInfo().getAreaName()
					+ bean.getReceiverInfo().getAddress());
			productEmail.setText(bean.getReceiverInfo().getZipCode());
			productPhone.setText(bean.getReceiverInfo().getMobile());
		}

		if (bean != null && bean.getSummaryInfo() != null) {
			subTotal.setText("¥" + bean.getSummaryInfo().getTotalPrice());
			// The discount gets a leading minus sign, e.g. 5 becomes -¥5, while the other amounts
			// get only ¥.
			discount.setText("-¥" + bean.getSummaryInfo().getDiscountFee());
			freight.setText("¥" + bean.getSummaryInfo().getDeliveryFreight());
			orderTotal.setText("¥"
					+ bean.getSummaryInfo().getTotalPayablePrice());
		}

		// An adapter is set only for a non-empty product array. Otherwise the divider is hidden
		// and the list keeps no adapter.
		if (bean != null && bean.getProductList() != null
				&& bean.getProductList().length > 0) {
			MakeOrderAdapter adapter = new MakeOrderAdapter(this,
					bean.getProductList());
			productList.setAdapter(adapter);
		} else {
			line_a.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// close_lay and open_lay swap visibility: tapping one hides it and shows the other.
		case R.id.close_lay: // 不显示购买商品
			close_lay.setVisibility(View.GONE);
			open_lay.setVisibility(View.VISIBLE);
			break;
		case R.id.open_lay:// 显示购买商品
			close_lay.setVisibility(View.VISIBLE);
			open_lay.setVisibility(View.GONE);
			break;
		case R.id.nowApily_btn:// 立即应用
			// Opens HomeActivity and records position 6 through saveCurrentPosition. The page
			// itself is not finished here.
			startActivityToBars(HomeActivity.class);
			TommyTools.saveCurrentPosition(6,this);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 改变状体
	 */
	private void changeState(int state) {

		// Codes 1 to 6 map to awaiting payment, awaiting review, stocking, delivering, completed
		// and cancelled. Any other value leaves the label unchanged.
		switch (state) {
		case 1:
			productState.setText("待支付");
			break;
		case 2:
			productState.setText("待审核");
			break;
		case 3:
			productState.setText("备货中");
			break;
		case 4:
			productState.setText("配送中");
			break;
		case 5:
			productState.setText("已完成");
			break;
		case 6:
			productState.setText("已取消");
			break;
		default:
			break;
		}
	}

	private void toIntent() {

	}

	@Override
	public void onBackPressed() {
		// Back records position 5 and does not call super, so this handler does not close the
		// activity.
		toIntent();
		TommyTools.saveCurrentPosition(5,this);
	}
}
