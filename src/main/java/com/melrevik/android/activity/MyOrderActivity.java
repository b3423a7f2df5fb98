/*
 * Lists the user's orders, filtered by a status chosen from a title drop-down, and refreshes a
 * countdown on each visible row once a second. Every onResume and every drop-down pick clears list
 * and calls getOrderData, which sends the status index and the user id. responseData appends the
 * returned orders, creates the adapter once and starts the countdown. A Timer posts a message each
 * second to mHandler, which calls adapter.setTime for the visible rows. onStart restarts the
 * countdown when rows are already loaded and onStop cancels it, so ticks run only while the screen
 * is visible.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.MyOrderListAdapter;
import com.melrevik.android.bean.MyOrderListBean;
import com.melrevik.android.bean.OrderList;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.MyOrderNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyOrderActivity extends TommyBaseActivity implements View.OnClickListener {

	private RelativeLayout leftBtn;
	private RelativeLayout rightBtn;
	private ListView listView;
	private TextView nullMsg;

	/**
	 * Created in process and afterwards only cleared or appended, never reassigned. onResume calls
	 * clear on it, so process must have run first.
	 */
	private ArrayList<OrderList> list;

	private TextView titleText;
	private LinearLayout titleBtn;
	private ImageView title_img;
	private PopupWindow popupWindow;

	private MyOrderListAdapter adapter;

	private MyOrderNetHelper netHelper;

	/**
	 * Labels for the drop-down. The chosen index is stored in typeStr and sent as the order
	 * status, so indexes 0 to 6 match these seven entries in order.
	 */
	private String[] statusStr = new String[] { "全部订单", "待付款订单", "待审核订单", "备货中订单", "配送中订单", "已完成订单", "已取消订单" };
	private int typeStr = 0;
	private int pageType = -1;

	//倒计时
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Built on the main thread with the activity, so its messages are handled there and setTime
	 * can touch the list views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && adapter != null && adapter.getCount() > 0) {//定时到期
				//获取list可视部分的位置首尾
				int first = listView.getFirstVisiblePosition();
				int last = listView.getLastVisiblePosition();
				// Covers first to last inclusive. With first 3 and last 7, visible_count is 4 and
				// i runs 0 to 4, updating positions 3 to 7.
				int visible_count = last - first;
				for (int i = 0; i <= visible_count; i++) {
					adapter.setTime(first + i);
				}
			}
		}
	};

	@Override
	protected String screenName() {
		return "我的订单";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_myorder;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		listView = (ListView) findViewById(R.id.listView);
		nullMsg = (TextView) findViewById(R.id.nullMsg);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleBtn = (LinearLayout) findViewById(R.id.title_btn);
		title_img = (ImageView) findViewById(R.id.title_img);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);

		titleText.setText("全部订单");
		title_img.setVisibility(View.VISIBLE);
		findViewById(R.id.right_img).setBackgroundResource(R.drawable.topbar_ordersearch);
		findViewById(R.id.right_img).setVisibility(View.VISIBLE);

		// Picking entry i stores it, empties list and refreshes the adapter at once, so old orders
		// disappear before the filtered request returns.
		popupWindow = Utils.setPopupWindow(this, statusStr, titleText, false, false, new Utils.DoPopupWindow() {
			@Override
			public void getPop(int i) {
				typeStr = i;
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getOrderData();
			}
		});
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		titleBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
				// Positions map straight to list indices because no header views are added. The
				// extra joins the order id and passcode with a dash.
				intent.putExtra("orderId", list.get(position).getOrderId() + "-" + list.get(position).getPasscode());
				startActivityForResult(intent, 0);
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		list = new ArrayList<OrderList>();
		if (getIntent() != null) {
			pageType = getIntent().getIntExtra("pageType", -1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			if (pageType == 0) {
				Intent intent = new Intent(this, MyAccountActivity2.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this, OrderSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.title_btn://点击弹出popwindow
			// Shifts the drop-down 45 dp to the left of titleText, converted with the screen
			// density. At density 2 that is -90 px.
			popupWindow.showAsDropDown(titleText, (int) (-45 * mDisplayMetrics.density), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * A null bean is ignored. Result "0" takes the data branch, and any other result shows the
	 * bean's message in an alert. Orders are appended to list, which was cleared before the
	 * request, so each response replaces the rows shown. Each non-empty response also calls
	 * startCountDown(true), which schedules another task on the shared timer.
	 */
	public void responseData(MyOrderListBean orderBean) {
		if (orderBean != null) {
			if ("0".equals(orderBean.getResult())) {
				if (orderBean.getOrderList() != null && orderBean.getOrderList().length > 0) {
					nullMsg.setVisibility(View.GONE);
					addOrderList(orderBean.getOrderList());
					//adapter 为null 表示第一次加载，放置adapter
					if (adapter == null) {
						adapter = new MyOrderListAdapter(this);
						adapter.setList(list);
						adapter.setStatus(typeStr);
						listView.setAdapter(adapter);
					} else {
						adapter.setStatus(typeStr);
						adapter.notifyDataSetChanged();
					}
					startCountDown(true);
				} else {
					// The list was already cleared before the request, so notifying here removes
					// the rows left from before, and nullMsg is shown.
					nullMsg.setVisibility(View.VISIBLE);
					// 列表已清空，通知列表刷新
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				showSimpleAlertDialog(orderBean.getMessage());
			}
		}
	}

	public void getOrderData() {
		netHelper = new MyOrderNetHelper(NetHeaderHelper.getInstance(), this);
		// typeStr is sent as its decimal string. For example, index 3, the fourth label, becomes
		// "3".
		netHelper.setOrderStatus(new StringBuilder(String.valueOf(typeStr)).toString());
		netHelper.setUserId(LoginState.getUserId(this));
		requestNetData(netHelper);
	}

	public void addOrderList(OrderList[] orderList) {
		for (int i = 0; i < orderList.length; i++) {
			list.add(orderList[i]);
		}
	}

	/**
	 * Also runs on first display, so this is where the first request goes out. Returning from
	 * order details or search refetches the current filter.
	 */
	@Override
	protected void onResume() {//返回更新当前页面
		super.onResume();
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getOrderData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
				dismissLoadingDialog();
			} else {
				if (pageType == 0) {
					Intent intent = new Intent(this, MyAccountActivity2.class);
					startActivity(intent);
					finish();
				} else {
					this.finish();
				}
			}
		}
		return false;
	}

	/**
	 * Schedules only when rows are already loaded. On first launch onStart does nothing, and the
	 * timer is started by responseData instead.
	 */
	private void startCountDown() {
		if (adapter != null && list != null && list.size() > 0) {
			startCountDown(true);
		}
	}

	private void startCountDown(boolean flag) {
		try {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			};

			if (timer == null) {
				timer = new Timer();
			}
			// The first tick comes after one second, then every second. Each call adds a new task
			// to the same Timer and overwrites timerTask, so this field holds only the newest
			// task.
			timer.schedule(timerTask, 1 * 1000, 1 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopCountDown() {
		// timer.cancel() discards every task scheduled on that Timer, earlier ones included. A
		// cancelled Timer cannot schedule again, so both fields are nulled and the next start
		// builds a new Timer.
		if (timer != null) {
			timerTask.cancel();
			timer.cancel();
			timerTask = null;
			timer = null;
		}
	}

	@Override
	protected void onStart() {
		startCountDown();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopCountDown();
	}

}
