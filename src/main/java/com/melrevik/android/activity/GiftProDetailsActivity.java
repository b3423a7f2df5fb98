/*
 * Shows a gift or exchange product and lets the user pick a colour and size and add one unit to
 * the cart. process reads the product fields from the launching intent and requests the details;
 * response fills the views and builds colour chips, and each colour chip rebuilds the size chips,
 * whose taps set sku. The add button requires sku and sends a cart request. Its success dialog
 * either returns result 2 or continues to checkout, where the address list is fetched and a
 * default address is chosen before SettlementCentreActivity opens.
 */
package com.melrevik.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.bean.AddressListBean;
import com.melrevik.android.bean.DetailsSkuList;
import com.melrevik.android.bean.ProductDetailsBean;
import com.melrevik.android.bean.ShoppingCarBean;
import com.melrevik.android.bean.SizeList;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ProductDeatailsNetHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼品详情页
 *
 */
public class GiftProDetailsActivity extends TommyBaseActivity implements View.OnClickListener {

	private ImageView pic_img;// 商品图片
	private TextView product_name;// 商品名称
	private TextView product_price;// 商品价格
	private TextView market_price;// 商品市场价格

	private LinearLayout color_scroll;// 颜色列表
	private LinearLayout size_scroll;// 尺码列表

	private Button addCar_btn; // 添加购物车
	private Button back_btn;// 返回按钮

	private RelativeLayout contentLayout;// 数据内容区域
	private TextView colorName;// 颜色名称
	private TextView sizeName;// 尺码
	private TextView priceText;
	private TextView styleNum_text;
	private TextView product_details_btn;//商品详情

	private String productId;// 商品id
	/**
	 * Sent as productType when adding to the cart unless type is 1; the value 2 also selects the
	 * price display in response.
	 */
	private int productType = 0;// 商品类型
	private int type = 0;//是否换购 1代表换购，0代表非换购商品
	private String tommyPrice, marketPrice;// Tommy价格、市场价格
	private String imageurl;

	private RelativeLayout leftBtn;
	private TextView titleText;

	/**
	 * 所选的sku
	 */
	private String sku;

	@Override
	protected String screenName() {
		return "购物详情";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_giftprodetails;
	}


	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();

		pic_img = (ImageView)findViewById(R.id.pic_img);
		product_name = (TextView)findViewById(R.id.product_name);
		product_price = (TextView)findViewById(R.id.product_price);
		market_price = (TextView)findViewById(R.id.market_price);

		color_scroll = (LinearLayout)findViewById(R.id.color_scroll);
		size_scroll = (LinearLayout)findViewById(R.id.size_scroll);

		back_btn = (Button)findViewById(R.id.back_btn);
		addCar_btn = (Button)findViewById(R.id.addCar_btn);
		contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
		priceText = (TextView)findViewById(R.id.priceText);
		colorName = (TextView)findViewById(R.id.colorName);
		sizeName = (TextView)findViewById(R.id.sizeName);
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		styleNum_text = (TextView)findViewById(R.id.styleNum_text);
		product_details_btn = (TextView)findViewById(R.id.product_details_btn);

		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		back_btn.setOnClickListener(this);
		addCar_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		product_details_btn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Extras are read once; productType and type default to 0 when absent, and the details
		// request carries only productId, so prices and image come from the launching intent.
		if(getIntent() != null){
			productId = getIntent().getStringExtra("productId");
			productType = getIntent().getIntExtra("productType", 0);
			tommyPrice = getIntent().getStringExtra("tommyPrice");
			marketPrice = getIntent().getStringExtra("marketPrice");
			imageurl = getIntent().getStringExtra("imageurl");
			type = getIntent().getIntExtra("type",0);
			ProductDeatailsNetHelper netHelper = new ProductDeatailsNetHelper(NetHeaderHelper.getInstance(), GiftProDetailsActivity.this,"giftProDet");
			netHelper.setProductId(productId);
			requestNetData(netHelper);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.product_details_btn://商品详情
				Intent intent = new Intent(this, ProductDetailsActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
				break;
			// back_btn falls through into left_btn, so both close the screen.
			case R.id.back_btn:
				// 返回
			case R.id.left_btn:
				finish();
				break;
			case R.id.addCar_btn:
				// sku is set only by tapping an in-stock size and is cleared when a colour is
				// tapped, so the cart request goes out only after a size is picked for the
				// highlighted colour.
				if (TommyTools.hasText(sku)) {
					addCar();
				} else {
					showSimpleAlertDialog("您没有选择尺码，请选择尺码");
				}
				break;
		}
	}

	/**
	 * 添加购物车返回
	 * @param shoppingCarBean
	 */
	public void addCarResponse(ShoppingCarBean shoppingCarBean) {
		if (shoppingCarBean != null) {
			// Only result "0" counts as success; any other result shows the server message, and a
			// null bean is ignored without feedback.
			if ("0".equals(shoppingCarBean.getResult())) {
				Map<String, Object> kv = new HashMap<String, Object>();
				kv.put("商品Id", "商品Id:" + productId);
				TCAgent.onEvent(this, "加入购物车","换购",kv);
				// The returned quote id is stored through ShoppingCarState, the same class addCar
				// reads quoteId from.
				if (shoppingCarBean.getCartInfo() != null)
					ShoppingCarState.saveQuoteId(this, shoppingCarBean.getCartInfo()
							.getQuoteId());

				Utils.showDialogNoClick(this, "成功加入购物车", "返回购物车",
						"继续结算", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Result code 2 goes back to whichever screen started this one for
								// a result.
								setResult(2);
								finish();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {


								// The address request needs the user id, so a logged-out user goes
								// to the login screen and this screen closes instead.
								if (LoginState.isLogin(GiftProDetailsActivity.this)) {
									addressListFromNet();
								} else {

									Intent intent = new Intent(
											GiftProDetailsActivity.this,
											SettlementLoginActivity.class);
									startActivity(intent);
									finish();
								}

							}
						});
			} else {
				showSimpleAlertDialog(shoppingCarBean.getMessage());
			}
		}
	}

	/**
	 * 添加到购物车，数量默认是1
	 */
	public void addCar() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginState.getUserId(GiftProDetailsActivity.this));
		params.put("quoteId",ShoppingCarState.getQuoteId(GiftProDetailsActivity.this));
		params.put("productSku", sku);
		params.put("productNum", "1");

		// Exchange items (type 1) are always sent as product type 3, overriding the intent value;
		// for example type 1 with productType 2 sends "3", while type 0 with productType 2 sends
		// "2".
		if(1 == type){
			params.put("productType", "3");
		}else{
			params.put("productType", productType + "");
		}

		CommonNetHelper netHelper = new CommonNetHelper(
				GiftProDetailsActivity.this,
				getString(R.string.cartAdd_url),
				params, new ShoppingCarBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						addCarResponse((ShoppingCarBean) obj);
					}
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * 网络访问成功
	 *
	 * @param detailsBean
	 */
	public void response(ProductDetailsBean detailsBean) {

		if (detailsBean != null) {

			if ("0".equals(detailsBean.getResult())) {

				// The image URL comes from the intent, not from the details response.
				inflateImage(imageurl, pic_img);

				product_name.setText(detailsBean.getProductName());

				// Only productType 2 shows the intent prices, with the market price struck
				// through; other types hide the style-number label and put the product id in
				// priceText instead.
				if (2 == productType) {
					String price = "¥" + TommyTools
							.numberFormat(tommyPrice);
					product_price.setText(price);
					market_price.setText("¥"
							+ TommyTools
							.numberFormat(
									marketPrice));
					market_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					styleNum_text.setText("款号 :  "
							+ detailsBean.getProductId());

				} else {
					styleNum_text.setVisibility(View.GONE);
					priceText.setText("款号：" + productId);
				}

				// This passes getSkuList() in only when it is present, since addColorChildView()
				// reads its length without a null check.
				if (detailsBean.getSkuList() != null) {
					addColorChildView(detailsBean.getSkuList());
				}

				contentLayout.setVisibility(View.VISIBLE);
			} else {
				showSimpleAlertDialog(detailsBean.getMessage());
			}
		}
	}

	private void addColorChildView(final DetailsSkuList[] arrays) {

		// Old chips are removed first so a repeated response does not duplicate colours.
		color_scroll.removeAllViews();
		boolean isDefaultColor = false;
		for (int i = 0; i < arrays.length; i++) {

			final DetailsSkuList detailsSkuList = arrays[i];
			View child = getLayoutInflater().inflate(
					R.layout.shopping_car_detail_item, null);

			final TextView content = (TextView) child.findViewById(R.id.content);
			content.setText(detailsSkuList.getColorName());

			// The first colour is preselected: its sizes are shown and its name goes to colorName,
			// but sku stays unset until a size is tapped.
			if(!isDefaultColor){
				isDefaultColor = true;
				addSizeView(detailsSkuList.getSizeList());
				content.setTextColor(getResources().getColor(R.color.green));
				content.setBackgroundResource(R.drawable.common_input_shuru_selected);
				colorName.setText(detailsSkuList.getColorName());
			}else{
				content.setTextColor(getResources().getColor(R.color.darkgray));
				content.setBackgroundResource(R.drawable.common_input_shuru_normal);
			}

			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 单击控件时，改变所有控件的状态
					for (int i = 0; i < color_scroll.getChildCount(); i++) {
						TextView colorName = (TextView) color_scroll
								.getChildAt(i).findViewById(R.id.content);
						colorName
								.setBackgroundResource(R.drawable.common_input_shuru_normal);
						colorName.setTextColor(getResources().getColor(
								R.color.darkgray));
					}

					content.setTextColor(getResources().getColor(R.color.green));
					content.setBackgroundResource(R.drawable.common_input_shuru_selected);

					// Clearing sku forces a fresh size choice, since any earlier sku came from
					// another colour's size list.
					sku = null;
					addSizeView(detailsSkuList.getSizeList());

				}
			});

			color_scroll.addView(child);

		}

	}

	/**
	 * 添加尺码数据
	 *
	 * @param arrays
	 */
	private void addSizeView(final SizeList[] arrays) {

		// A null size list skips the rebuild, leaving the previous sizes on screen.
		if (arrays != null) {
			size_scroll.removeAllViews();
			for (int i = 0; i < arrays.length; i++) {

				final SizeList sizeList = arrays[i];
				View child = getLayoutInflater().inflate(
						R.layout.shopping_car_detail_item, null);
				final TextView content = (TextView) child.findViewById(R.id.content);
				content.setText(sizeList.getSizeName());

				// Stock "0" marks a sold-out size: it is struck through and disabled, so its click
				// listener does not fire.
				if ("0".equals(sizeList.getStock())) {
					content.setTextColor(getResources().getColor(R.color.darkgray));
					content.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					content.setBackgroundResource(R.drawable.common_input_shuru_unable);
					content.setEnabled(false);

				} else {
					content.setTextColor(getResources().getColor(R.color.darkgray));
					content.setBackgroundResource(R.drawable.common_input_shuru_normal);
				}

				// The index tag lets the listener find its entry in arrays; children are added in
				// the same order, so child i matches arrays[i].
				content.setTag(i);
				content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = Integer.parseInt(v.getTag().toString());
						for (int i = 0; i < size_scroll.getChildCount(); i++) {
							TextView colorName = (TextView) size_scroll
									.getChildAt(i).findViewById(R.id.content);

							// Sold-out chips keep their disabled look while every other chip is
							// reset; the size name and sku always come from the tapped position
							// pos, not from i.
							if ("0".equals(arrays[i].getStock())) {
								// 库存为0时，禁止选择该Item
							} else {
								sizeName.setText(arrays[pos].getSizeName());
								colorName
										.setBackgroundResource(R.drawable.common_input_shuru_normal);
								colorName
										.setTextColor(getResources().getColor(
												R.color.darkgray));
								sku = arrays[pos].getSku();
							}
						}
						// Highlighting the tapped chip last overrides the reset it just got inside
						// the loop.
						content.setTextColor(getResources().getColor(R.color.green));
						content.setBackgroundResource(R.drawable.common_input_shuru_selected);
					}
				});

				size_scroll.addView(child);
			}
		}

	}

	/***************************** 跳转界面 所需访问网络的对象及函数 *********************/

	/**
	 * 跳转结算中心，添加地址 请求地址列表数据
	 */
	private void addressListFromNet() {
		String url = "myAddress/index";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginState.getUserId(GiftProDetailsActivity.this));
		// One page of up to 100 addresses is requested, and only that page is searched for a
		// default.
		map.put("pageSize", "100");
		map.put("pageIndex", "1");

		CommonNetHelper netHelper = new CommonNetHelper(this, url, map,
				new AddressListBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				// 地址列表
				if (obj instanceof AddressListBean) {
					AddressListBean addressListBean = (AddressListBean) obj;
					// A null or empty list sends the user to the new-address screen with pageType
					// 2 instead of checkout.
					if (addressListBean != null
							&& (addressListBean.getAddressList() == null || (addressListBean
							.getAddressList() != null && addressListBean
							.getAddressList().length < 1))) {
						Intent intent = new Intent(
								GiftProDetailsActivity.this,
								NewAddressActivity.class);
						intent.putExtra("pageType", 2);

						startActivity(intent);
					} else {
						addressList(addressListBean);
					}

				}
			}
		}, true);

		requestNetData(netHelper);
	}

	/**
	 *  根据网络返回请求到的地址列表判断，判断处理后跳转到结算中心
	 * @param addressListBean
	 */
	private void addressList(AddressListBean addressListBean) {

		// 收货地址列表
		AddressListBean.Address[] addresses = addressListBean.getAddressList();

		// defaultAddress is looked up again from the freshly fetched list on every call. In the
		// loop, the last entry marked "1" wins.
		defaultAddress = null;
		if (defaultAddress == null && addresses != null
				&& addresses.length > 0) {// 默认地址为空，读取地址列表，查询默认地址
			for (int i = 0; i < addresses.length; i++) {
				if ("1".equals(addresses[i].getIsDefault())) {
					defaultAddress = addresses[i];
				}
			}

		}

		// 如果地址列表没有默认地址，则任选一个地址为默认地址
		if (defaultAddress == null && addresses != null && addresses.length > 0) {
			// For example, flags "0","0" find no default, so the first address is used.
			defaultAddress = addresses[0];
		}

		// 跳转结算中心
		Intent intent = new Intent(GiftProDetailsActivity.this,
				SettlementCentreActivity.class);
		// addressList is reached only with a non-empty list, so defaultAddress is never null here;
		// passing it as an extra requires the Address type to be Serializable or Parcelable.
		intent.putExtra("defaultAddress", defaultAddress);

		startActivity(intent);
	}

	/**
	 * 默认Address
	 */
	private AddressListBean.Address defaultAddress;


}
