/*
 * Shows the exchange or exclusive product list for the shopping cart and lets the user move on to
 * settlement. process reads the "type" extra, picks the matching URL and notice, then requestData
 * fetches the list with the cart's quote id and user id. responseData shows a single group in a
 * flat ListView and several groups in an ExpandableListView. The settle button checks login,
 * fetches the user's addresses and opens settlement with a chosen default address, while back
 * actions and a result code of 2 from the detail page return to the cart with
 * FLAG_ACTIVITY_CLEAR_TOP and finish this page.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.ExpandableAdapter;
import com.melrevik.android.adapter.GiftListAdapter;
import com.melrevik.android.bean.AddressListBean;
import com.melrevik.android.bean.GiftProductListBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.ShoppingCarState;

import java.util.HashMap;

/**
 * 换购/专享商品列表
 */
public class GiftProductListActivity extends TommyBaseActivity implements
		View.OnClickListener {
	/**
	 * 换购商品的page和view
	 */
	private Button back_btn;
	private Button settle_btn;
	private ExpandableListView giftListView;
	private ExpandableAdapter adapter;
	/**
	 * 换购或者专享商品的Url
	 */
	private String url;
	/**
	 * 请求的商品类型。0，换购商品；其他，专享商品；
	 */
	private int type = 0;

	/** 只有一组商品时使用的列表 **/
	private ListView listView;
	private GiftListAdapter listAdapter;
	private TextView topTitle;
	private TextView titleText;

	/**
	 * 购买提示
	 */
	private RelativeLayout addPromptLayout;
	private Animation up_Translate;
	private AddressListBean.Address defaultAddress;
	/**
	 * On a message whose what is 1, plays the up animation on the purchase prompt and then hides
	 * it; any other message code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				addPromptLayout.startAnimation(up_Translate);
				addPromptLayout.setVisibility(View.GONE);
			}
		};
	};
	private RelativeLayout leftBtn;

	@Override
	protected String screenName() {
		return "换购商品列表";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_giftproductlist;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		
		hideBottomLayout();

		back_btn = (Button) findViewById(R.id.back_btn);
		settle_btn = (Button) findViewById(R.id.settle_btn);
		giftListView = (ExpandableListView) findViewById(R.id.expandableListView);
		
		addPromptLayout = (RelativeLayout) findViewById(R.id.addPromptLayout);
		up_Translate = AnimationUtils.loadAnimation(this, R.anim.up_animation);
		listView = (ListView) findViewById(R.id.listView);
		topTitle = (TextView) findViewById(R.id.topTitle);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		back_btn.setOnClickListener(this);
		settle_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {

		if (getIntent() != null) {
			
			getIntent().getStringExtra("is");
			// A missing "type" extra falls back to 0, which selects the exchange list below.
			type = getIntent().getIntExtra("type", 0);
		}
		if (type == 0) {
			url = getString(R.string.exchangeList_url);
			topTitle.setText("友情提示: 换购商品不与其他活动同享");
		} else {
			url = getString(R.string.superExch_url);
			topTitle.setText("友情提示: 专享商品不参加其他活动");
		}
		// requestData reads the url field, so it must run only after one of the branches above has
		// set it.
		requestData();
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {
		// The title bar's left area and the back button share one path: reopen the cart with
		// CLEAR_TOP so activities above it are cleared, then close this page.
		case R.id.left_btn:
		case R.id.back_btn:

			intent = new Intent(GiftProductListActivity.this,
					NewShoppingCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.settle_btn:
			// Settlement needs a logged-in user; otherwise this page is replaced by the settlement
			// login screen.
			if (LoginState.isLogin(this)) {
				addressListFromNet();
			} else {
				intent = new Intent(this, SettlementLoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		// shoppingBtn and addShaoCarBtn are not registered in initPageViewListener; they reach
		// this switch only through views that use this activity as their click listener.
		case R.id.shoppingBtn:
			startActivityToBars(ProductCategoryActivity.class);
			finish();
			break;
		case R.id.addShaoCarBtn:
			// The clicked view's tag must carry the product style id, since toString is called on
			// it; request code 1 is not checked later, as onActivityResult looks only at the
			// result code.
			String styleId = v.getTag().toString();
			intent = new Intent(this, GiftProDetailsActivity.class);
			intent.putExtra("productId", styleId);
			intent.putExtra("productType", 2);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first Back press acts, not auto-repeats, and it returns to the cart the same
		// way the back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(GiftProductListActivity.this,
					NewShoppingCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return false;
	}

	public void responseData(GiftProductListBean giftProListBean) {

		// A null bean is ignored, a result other than "0" shows the server's message in a dialog,
		// and a null exchange list leaves both lists as they were.
		if (giftProListBean != null) {

			if ("0".equals(giftProListBean.getResult())) {
				if (giftProListBean.getExchangeList() != null) {

					/**
					 * 如果请求商品分类只有一组数据 ，则直接显示商品列表。
					 */
					if (giftProListBean.getExchangeList().length == 1) {

						giftListView.setVisibility(View.GONE);
						listAdapter = new GiftListAdapter(this);
						listAdapter.setProducts(giftProListBean
								.getExchangeList()[0].getProducts());
						listView.setAdapter(listAdapter);

						// Only type 3 gives product type 3; every other type, such as the exchange
						// type 0 or 1, gives product type 2.
						if (3 == type) {
							listAdapter.setProductType(3);
						} else {
							listAdapter.setProductType(2);
						}
						listView.setVisibility(View.VISIBLE);

					} else {

						// Zero groups or two and more land here: the expandable list takes the
						// whole array, one group per category.
						listView.setVisibility(View.GONE);
						adapter = new ExpandableAdapter(this);
						adapter.setExchangeList(giftProListBean
								.getExchangeList());
						giftListView.setAdapter(adapter);
						giftListView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				showSimpleAlertDialog(giftProListBean.getMessage());
			}
		}

	}

	public void requestData() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quoteId", ShoppingCarState.getQuoteId(this));
		params.put("userId", LoginState.getUserId(this));

		CommonNetHelper netHelper = new CommonNetHelper(this, url, params,
				new GiftProductListBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object object) {

						// The parsed response arrives as an Object and is cast to the bean type
						// that was passed to the helper.
						GiftProductListBean gpListBean = (GiftProductListBean) object;
						responseData(gpListBean);
					}

				},
				true);
		requestNetData(netHelper);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from the detail page sends the user straight back to the cart, whatever
		// the request code.
		if(2 == resultCode){
			Intent intent = new Intent(GiftProductListActivity.this,
					NewShoppingCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		
	}
	
	private void addressListFromNet() {
		String url = "myAddress/index";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(this));
		// Asks for the first page with up to 100 addresses, so one call is expected to cover the
		// whole list.
		map.put("pageSize", "100");
		map.put("pageIndex", "1");
		
		CommonNetHelper netHelper = new CommonNetHelper(this, url, map,
				new AddressListBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object object) {
						if (object instanceof AddressListBean) {
							AddressListBean addressListBean = (AddressListBean) object;
							
							// A null or empty address list sends the user to create an address
							// with pageType 2 and keeps this page open; otherwise a default is
							// picked from the list.
							if (addressListBean != null
									&& (addressListBean.getAddressList() == null 
									|| (addressListBean.getAddressList() != null
											&& addressListBean.getAddressList().length < 1))) {
								Intent intent=new Intent(GiftProductListActivity.this,NewAddressActivity.class);
								intent.putExtra("pageType",2);
								startActivity(intent);
							}
							else{
								addressList(addressListBean);
							}
							
						}
					}
				}, true);
		requestNetData(netHelper);
	}
	
	private void addressList(AddressListBean addressListBean) {
		AddressListBean.Address[] addArr = addressListBean.getAddressList();
		// defaultAddress is looked up again from the freshly fetched list on every click.
		defaultAddress = null;
		if (defaultAddress == null){
			if(addArr != null && addArr.length > 0){
				// The loop does not stop at the first match, so with several addresses flagged "1"
				// the last wins: flags "0","1","1" choose index 2.
				for (int i = 0; i < addArr.length; i++) {
					if ("1".equals(addArr[i].getIsDefault())) {
						defaultAddress = addArr[i];
					}
				}
			}
		}

		// When no address is flagged default, the first one in the list is used.
		if(defaultAddress== null){
			if(addArr!=null && addArr.length>0){
			defaultAddress=addArr[0];
			}
		}
		
		Intent intent = new Intent(GiftProductListActivity.this,
				SettlementCentreActivity.class);
		// The chosen address travels as an intent extra, and this page stays beneath settlement.
		intent.putExtra("defaultAddress", defaultAddress);
		startActivity(intent);
		
	}


}
