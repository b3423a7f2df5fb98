/*
 * Shows one product, either a line already in the cart or a product being added, with its colour
 * and size choices, and lets the user set a quantity and then add it to the cart, update the cart
 * line, or move it to favourites. process reads the product from the intent and requests its
 * details. detail fills the page and builds the colour chips, which in turn build the size chips;
 * these chips set the shared sku, stoke and colorSku fields that the cart requests send.
 * productNum is shared by the plus and minus buttons, the quantity dialog and the requests.
 * isShoppingCar chooses between preselecting the cart line's colour and size and sending cartMod,
 * or defaulting to the first colour and size, capping the count at 9 and sending cartAdd.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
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
 * Every successful cart or favourite request ends by calling setResult(500) and finish, so the
 * calling screen can tell that the cart changed.
 */
public class ShoppingCarProductDetailActivity extends TommyBaseActivity implements View.OnClickListener {

    private ImageView pic_img;
    private TextView product_name;
    private TextView product_mode;
    private TextView product_price;
    private TextView product_size;
    private TextView product_color;
    private TextView product_num;
    private TextView color_tv;
    private ViewGroup color_scroll;
    private TextView size_tv;
    private ViewGroup size_scroll;
    private TextView num_tv;
    private TextView decreaseBtn;
    private TextView numberText;
    private TextView addNumBtn;
    private Button submit;
    private String productId;
    /**
     * SKU of the chosen size, sent as productSku to cartMod and cartAdd. It starts as the
     * product's own SKU and is replaced once a size chip is selected.
     */
    private String sku;
    /**
     * Stock of the chosen size as a numeric string. It stays null until addSizeView selects an
     * in-stock size, and the plus button ignores taps while it is null.
     */
    private String stoke;
    private RelativeLayout leftBtn;
    private TextView titleText;
    private TextView color_price_text;
    private TextView product_details_btn;
    /**
     * Set by detail even when null; getDetailUrl reads it to build the web page address.
     */
    private ProductDetailsBean detailsBean;
    private StringBuffer detailUrl = new StringBuffer();
    /**
     * Index of the last tapped colour chip, sent as the si parameter of the detail URL. It stays 0
     * until a colour is tapped.
     */
    private int colorPos = 0;
    private Button collect_btn;
    private ShoppingCarBean.CartInfo.Product product;
    /**
     * SKU of the product as it arrived in the intent; moveToFavorite sends this value rather than
     * the currently chosen sku.
     */
    private String productSku;
    private boolean isShoppingCar;
    /**
     * Quantity the user is choosing. It is parsed from the intent and changed by the buttons and
     * the dialog, and it is the productNum sent to the cart requests.
     */
    private int productNum;
    private String productPrice;
    private String imageurl;
    /**
     * Colour SKU sent to the favourites request. It stays empty unless detail finds a first SKU
     * with small images or a colour chip is tapped.
     */
    private String colorSku = "";

    @Override
    protected String screenName() {

        return "购物详情";
    }

    @Override
    protected int initPageLayoutID() {

        return R.layout.shopping_car_product_detail;
    }

    @Override
    protected void initPageView() {
        super.initPageView();

        pic_img = (ImageView) findViewById(R.id.pic_img);
        product_name = (TextView) findViewById(R.id.product_name);
        product_mode = (TextView) findViewById(R.id.product_mode);
        product_price = (TextView) findViewById(R.id.product_price);
        product_size = (TextView) findViewById(R.id.product_size);
        product_color = (TextView) findViewById(R.id.product_color);
        product_num = (TextView) findViewById(R.id.product_num);
        color_tv = (TextView) findViewById(R.id.color_tv);
        color_scroll = (ViewGroup) findViewById(R.id.color_scroll);
        size_tv = (TextView) findViewById(R.id.size_tv);
        size_scroll = (ViewGroup) findViewById(R.id.size_scroll);
        num_tv = (TextView) findViewById(R.id.detail_num_tv);
        decreaseBtn = (TextView) findViewById(R.id.decreaseBtn);
        numberText = (TextView) findViewById(R.id.numberText);
        addNumBtn = (TextView) findViewById(R.id.addNumBtn);
        submit = (Button) findViewById(R.id.submit);
        leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        color_price_text = (TextView) findViewById(R.id.color_price_text);
        product_details_btn = (TextView) findViewById(R.id.product_details_btn);
        collect_btn = (Button) findViewById(R.id.collect_btn);

        titleText.setText(screenName());

    }

    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();

        decreaseBtn.setOnClickListener(this);
        addNumBtn.setOnClickListener(this);
        submit.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        collect_btn.setOnClickListener(this);
        product_details_btn.setOnClickListener(this);
        numberText.setOnClickListener(this);

    }

    @Override
    protected void process(Bundle savedInstanceState) {

        // A missing product extra is replaced by an empty Product below, so later getters return
        // their defaults instead of failing on a null product.
        product = (ShoppingCarBean.CartInfo.Product) getIntent().getSerializableExtra("product");
        isShoppingCar = getIntent().getBooleanExtra("isShoppingCar", false);
        imageurl = getIntent().getStringExtra("imageurl");
        if (product == null) {
            product = new ShoppingCarBean.CartInfo.Product();
        }
        productSku = product.getProductSku();
        // For product type "2" the details request is keyed by the colour SKU, and for every other
        // type by the product id. A null value becomes "" in both cases.
        if ("2".equals(product.getProductType())) {
            productId = product.getColorSku() == null ? "" : product.getColorSku();
        } else {
            productId = product.getProductId() == null ? "" : product.getProductId();
        }

        sku = product.getProductSku() == null ? "" : product.getProductSku();
        // The count is parsed from the product: "3" gives 3, while null or "" gives 0. Non-numeric
        // text makes parseInt throw.
        productNum = Integer.parseInt((!"".equals(product.getProductNum()) && product.getProductNum() != null) ? product.getProductNum() : "0");
        // 商品详情,下级界面
        ProductDeatailsNetHelper netHelper = new ProductDeatailsNetHelper(NetHeaderHelper.getInstance(), this, "shopingCar");
        // The id chosen above decides which product's details are requested.
        netHelper.setProductId(productId);
        this.requestNetData(netHelper);
    }

    /**
     * 获取商品详情信息
     *
     * @param detailsBean
     */
    public void detail(ProductDetailsBean detailsBean) {

        // The bean is stored before the null check, so getDetailUrl sees whatever arrived last,
        // including null. A null bean leaves the page unchanged.
        this.detailsBean = detailsBean;
        if (detailsBean != null) {
            // Result "0" means success; any other result shows the server's message in an alert
            // and fills nothing.
            if ("0".equals(detailsBean.getResult())) {
                // The image loads only when TommyTools.hasText(imageurl) returns true.
                if (TommyTools.hasText(imageurl)) {
                    inflateImage(imageurl, pic_img, R.drawable.default_list);
                }
                // colorSku takes the first SKU's colour only when that SKU exists and has at least
                // one small image; otherwise it keeps its previous value.
                if (detailsBean.getSkuList() != null && detailsBean.getSkuList().length > 0 && detailsBean.getSkuList()[0].getImageSmallList() != null && detailsBean.getSkuList()[0].getImageSmallList().length > 0) {
                    colorSku = detailsBean.getSkuList()[0].getColorSku();
                }
                product_name.setText(product.getProductName());
                product_mode.setText("款号：" + product.getProductId());
                // The price is formatted by TommyTools.numberFormat and shown twice, as the
                // product price and as the unit price.
                String price = "¥" + TommyTools.numberFormat(product.getProductPrice());
                product_price.setText(price);
                color_price_text.setText("单价: " + price);// 颜色select
                String size = product.getSizeName();
                product_size.setText(size);
                String color = product.getColorName();
                product_color.setText(color);
                String num = product.getProductNum() + "件";
                product_num.setText(num);
                // In cart mode the colour and size labels come from the cart line. Otherwise
                // addColorChildView and addSizeView write them from the default chips.
                if (isShoppingCar) {
                    String selectColor = "颜色 ：" + product.getColorName();
                    color_tv.setText(TommyTools.setTextStyle(this, selectColor, 3, R.color.darkgray));
                    String selectSize = "尺码：" + product.getSizeName();
                    size_tv.setText(TommyTools.setTextStyle(this, selectSize, 3, R.color.darkgray));
                }
                String selectNum = "数量 ：" + product.getProductNum() + "件";
                num_tv.setText(TommyTools.setTextStyle(this, selectNum, 3, R.color.darkgray));
                // numberText shows the raw count string from the product, and the quantity dialog
                // later reads its starting value from here.
                numberText.setText(product.getProductNum());
                // The chips are built last, so their defaults may overwrite the colour and size
                // labels set above and set sku and stoke.
                addColorChildView(detailsBean.getSkuList());
            } else {
                this.showSimpleAlertDialog(detailsBean.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_details_btn: {// 商品详情
                Intent intent = new Intent(this, ProductDetailsWebActivity.class);
                intent.putExtra("url", this.getDetailUrl());
                startActivity(intent);
                break;
            }
            case R.id.decreaseBtn:
                // The count never drops below 1 here. For example, 1 stays 1, and a count of 0
                // parsed from an empty product also stays unchanged.
                if (productNum > 1) {
                    productNum--;
                    String selectNum = "数量 ：" + String.valueOf(productNum) + "件";
                    num_tv.setText(TommyTools.setTextStyle(this, selectNum, 3, R.color.darkgray));
                    numberText.setText(String.valueOf(productNum));
                }
                break;
            case R.id.numberText:
                updateNum();
                break;
            case R.id.addNumBtn:
                // Without a selected in-stock size there is no stock to check against, so the tap
                // does nothing.
                if (stoke == null) {
                    break;
                }

                if (isShoppingCar) {
                    // In cart mode only stock limits the count. With stock "5", the count rises to
                    // 5, and a further tap shows an alert that only 5 remain.
                    if (Integer.parseInt(stoke) > productNum) {
                        productNum++;
                        String selectNum = "数量 ：" + String.valueOf(productNum) + "件";
                        num_tv.setText(TommyTools.setTextStyle(this, selectNum, 3, R.color.darkgray));
                        numberText.setText(String.valueOf(productNum));
                    } else {
                        this.showSimpleAlertDialog("库存仅剩" + stoke + "件");
                    }
                } else {
                    // When adding a new item, the count is raised first and then undone if it
                    // passes 9, so the largest reachable value is 9. For example, 9 with stock 20
                    // becomes 10, goes back to 9, and the alert asks the user to contact service.
                    if (Integer.parseInt(stoke) > productNum) {
                        productNum++;
                        if (productNum > 9) {
                            productNum--;
                            this.showSimpleAlertDialog("购买超过10件请联系客服人员");
                        } else {
                            String selectNum = "数量 ：" + String.valueOf(productNum) + "件";
                            num_tv.setText(TommyTools.setTextStyle(this, selectNum, 3, R.color.darkgray));
                            numberText.setText(String.valueOf(productNum));
                        }
                    } else {
                        this.showSimpleAlertDialog("库存仅剩" + stoke + "件");
                    }
                }
                break;
            case R.id.collect_btn: {// 收藏
                moveToFavorite(product);
                break;
            }
            case R.id.submit: {// 加入购物车、 更新购物车
                // In cart mode the existing line is modified, with a confirmation shown on
                // success; otherwise a new line is added.
                if (isShoppingCar) {
                    updateShoppingCarNum(true);
                } else {
                    addShoppingCar();
                }
                break;
            }
            case R.id.left_btn: {// 返回
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Logged-in users send the cart line to the favourites endpoint with the current quote, colour
     * SKU and original product SKU; the result goes to moveToFavoriteResult. Guests get a dialog
     * that can open LoginActivity instead.
     */
    private void moveToFavorite(final ShoppingCarBean.CartInfo.Product product) {
        if (LoginState.isLogin(this)) {
            String url = "cartToCollect/index/";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", LoginState.getUserId(this));
            map.put("productId", product.getProductId());
            map.put("quoteId", ShoppingCarState.getQuoteId(this));
            map.put("colorSku", colorSku);
            map.put("productSku", productSku);
            map.put("productType", product.getProductType());
            CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {

                @Override
                public void success(Object obj) {
                    moveToFavoriteResult(obj, product);
                }
            }, true);
            this.requestNetData(netHelper);
        } else {// 去登陆
            new AlertDialog.Builder(this).setIcon(new BitmapDrawable()).setTitle("温馨提示").setMessage("您尚未登录，是否登录?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityToBars(LoginActivity.class);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    /**
     * Runs on the request's success callback. When the server returns result "0" it saves the
     * quote id it sends back, because later cart requests read the quote from ShoppingCarState.
     * Only after the user dismisses the confirmation does the screen finish.
     */
    private void moveToFavoriteResult(Object obj, final ShoppingCarBean.CartInfo.Product product) {
        if (obj instanceof ShoppingCarBean) {
            ShoppingCarBean Shoppi = (ShoppingCarBean) obj;
            if (Shoppi != null) {
                if ("0".equals(Shoppi.getResult())) {
                    // The quote id is saved only when both the cart info and its id are present,
                    // so an absent value keeps the stored quote.
                    if (Shoppi.getCartInfo() != null && Shoppi.getCartInfo().getQuoteId() != null) {
                        ShoppingCarState.saveQuoteId(this, Shoppi.getCartInfo().getQuoteId());
                    }
                    Utils.showDialogNoConfirmClick(ShoppingCarProductDetailActivity.this, "移入收藏夹成功！", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(500);
                            finish();
                        }
                    });
                } else {
                    // A non-zero result shows the server's message and leaves the screen open.
                    this.showSimpleAlertDialog(Shoppi.getMessage());
                }
            }
        }
    }

    /**
     * 删除商品
     */
    private void deleteProduct(final ShoppingCarBean.CartInfo.Product product) {
        // Removes the product's SKU from the stored quote through cartDel and passes the parsed
        // reply to resultInfo. Guests get the same login prompt as moveToFavorite.
        if (LoginState.isLogin(this)) {
            String url = "cartDel/index";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", LoginState.getUserId(this));
            map.put("quoteId", ShoppingCarState.getQuoteId(this));
            map.put("productSku", product.getProductSku());
            map.put("productType", product.getProductType());
            CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {

                @Override
                public void success(Object obj) {
                    // The callback casts the reply straight to ShoppingCarBean because the helper
                    // was built with that bean type.
                    resultInfo((ShoppingCarBean) obj);
                }
            }, true);
            this.requestNetData(netHelper);
        } else {// 去登陆
            new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您尚未登录，是否登录?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityToBars(LoginActivity.class);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    /**
     * Only a non-null reply with result "0" reacts, by showing a dialog whose confirm sets result
     * 500 and finishes. Any other reply is ignored without a message.
     */
    public void resultInfo(ShoppingCarBean shoppingCarBean) {
        if (shoppingCarBean != null && "0".equals(shoppingCarBean.getResult())) {
            // 删除
            Utils.showDialogNoConfirmClick(ShoppingCarProductDetailActivity.this, "移入收藏夹成功！", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(500);
                    finish();
                }
            });

        }
    }

    /**
     * 添加颜色分类
     */
    private void addColorChildView(final DetailsSkuList[] skus) {
        // Existing colour views are cleared so that repeated calls do not stack duplicates. A
        // null skus array leaves the colour row empty.
        color_scroll.removeAllViews();
        // Tracks whether the first colour has already been made the default when adding a new
        // item.
        boolean isDefaultColor = false;
        // The null check sits in the loop condition, so a null array adds no chips.
        for (int i = 0; skus != null && i < skus.length; i++) {
            final DetailsSkuList detailsSkuList = skus[i];
            final int pos = i;
            View child = getLayoutInflater().inflate(R.layout.shopping_car_detail_item, null);
            final TextView content = (TextView) child.findViewById(R.id.content);
            content.setText(detailsSkuList.getColorName());
            // In cart mode the chip whose colour name matches the cart line is highlighted and its
            // sizes are built. If no name matches, no chip is selected and the size row is not
            // rebuilt.
            if (isShoppingCar) {
                if (product.getColorName() != null && product.getColorName().equals(detailsSkuList.getColorName())) {
                    addSizeView(detailsSkuList.getSizeList());
                    content.setTextColor(getResources().getColor(R.color.green));
                    content.setBackgroundResource(R.drawable.common_input_shuru_selected);
                } else {
                    content.setTextColor(getResources().getColor(R.color.darkgray));
                    content.setBackgroundResource(R.drawable.common_input_shuru_normal);
                }
            } else {

                // Outside cart mode the first colour is the default. Its sizes are built and its
                // name is written into both colour labels.
                if (isDefaultColor == false) {
                    isDefaultColor = true;
                    String selectColor = "颜色 ：" + detailsSkuList.getColorName();
                    color_tv.setText(TommyTools.setTextStyle(this, selectColor, 3, R.color.darkgray));
                    product_color.setText(TommyTools.setTextStyle(this, selectColor, 3, R.color.darkgray));
                    addSizeView(detailsSkuList.getSizeList());
                    content.setTextColor(getResources().getColor(R.color.green));
                    content.setBackgroundResource(R.drawable.common_input_shuru_selected);
                } else {
                    content.setTextColor(getResources().getColor(R.color.darkgray));
                    content.setBackgroundResource(R.drawable.common_input_shuru_normal);
                }
            }

            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every colour chip is reset to the normal look before the tapped one is
                    // highlighted, so exactly one stays selected.
                    for (int i = 0; i < color_scroll.getChildCount(); i++) {
                        TextView colorName = (TextView) color_scroll.getChildAt(i).findViewById(R.id.content);
                        colorName.setBackgroundResource(R.drawable.common_input_shuru_normal);
                        colorName.setTextColor(getResources().getColor(R.color.darkgray));
                    }
                    // Remembers the tapped index for the si parameter of getDetailUrl.
                    colorPos = pos;
                    content.setTextColor(getResources().getColor(R.color.green));
                    content.setBackgroundResource(R.drawable.common_input_shuru_selected);
                    // Rebuilding the sizes also picks a new default size outside cart mode, which
                    // changes sku and stoke.
                    addSizeView(detailsSkuList.getSizeList());
                    String selectColor = "颜色 ：" + detailsSkuList.getColorName();
                    color_tv.setText(TommyTools.setTextStyle(ShoppingCarProductDetailActivity.this, selectColor, 3, R.color.darkgray));
                    // The colour's price string is shown as it comes from the SKU, without the ¥
                    // sign and numberFormat used in detail.
                    color_price_text.setText(detailsSkuList.getTommyPrice());
                    product_price.setText(detailsSkuList.getTommyPrice());
                    colorSku = detailsSkuList.getColorSku();
                }
            });
            color_scroll.addView(child);
        }

    }

    /**
     * 添加尺码
     *
     * @param sizeLists
     */
    private void addSizeView(final SizeList[] sizeLists) {
        // A null size list leaves the size chips from the previous colour in place, along with the
        // current sku and stoke.
        if (sizeLists != null) {
            size_scroll.removeAllViews();
            boolean isDefaultSize = false;
            for (int i = 0; i < sizeLists.length; i++) {
                final SizeList sizeList = sizeLists[i];
                View child = getLayoutInflater().inflate(R.layout.shopping_car_detail_item, null);
                final TextView content = (TextView) child.findViewById(R.id.content);
                content.setText(sizeList.getSizeName());
                // Sizes with stock "0" are struck through and disabled, so their click listener
                // does not fire, and they can never become the default.
                if ("0".equals(sizeList.getStock())) {
                    content.setTextColor(getResources().getColor(R.color.darkgray));
                    content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    content.setBackgroundResource(R.drawable.common_input_shuru_unable);
                    content.setEnabled(false);
                } else {
                    if (isShoppingCar) {
                        // In cart mode the size matching the cart line's size name is selected and
                        // its SKU and stock are taken. The cart line must have a size name,
                        // because equals is called on it.
                        if (product.getSizeName().equals(sizeList.getSizeName())) {
                            content.setTextColor(getResources().getColor(R.color.green));
                            content.setBackgroundResource(R.drawable.common_input_shuru_selected);
                            sku = sizeList.getSku();
                            stoke = sizeList.getStock();
                        } else {
                            content.setTextColor(getResources().getColor(R.color.darkgray));
                            content.setBackgroundResource(R.drawable.common_input_shuru_normal);
                        }
                    } else {
                        // Outside cart mode the first in-stock size becomes the default. For
                        // example, with stocks "0", "3", "2" the second chip is selected and stoke
                        // becomes "3".
                        if (isDefaultSize == false) {
                            isDefaultSize = true;
                            content.setTextColor(getResources().getColor(R.color.green));
                            content.setBackgroundResource(R.drawable.common_input_shuru_selected);
                            sku = sizeList.getSku();
                            stoke = sizeList.getStock();
                            String selectSize = "尺码：" + sizeList.getSizeName();
                            size_tv.setText(TommyTools.setTextStyle(this, selectSize, 3, R.color.darkgray));
                            product_size.setText(TommyTools.setTextStyle(this, selectSize, 3, R.color.darkgray));
                        } else {
                            content.setTextColor(getResources().getColor(R.color.darkgray));
                            content.setBackgroundResource(R.drawable.common_input_shuru_normal);
                        }
                    }
                }
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only in-stock chips are reset; sold-out chips keep their struck-through
                        // look. The index i works for both children and sizeLists because one chip
                        // was added per entry.
                        for (int i = 0; i < size_scroll.getChildCount(); i++) {
                            TextView colorName = (TextView) size_scroll.getChildAt(i).findViewById(R.id.content);
                            if (!"0".equals(sizeLists[i].getStock())) {
                                colorName.setBackgroundResource(R.drawable.common_input_shuru_normal);
                                colorName.setTextColor(getResources().getColor(R.color.darkgray));
                                sku = sizeList.getSku();
                                stoke = sizeList.getStock();
                            }
                        }
                        // After the loop, sku and stoke always hold the tapped size's values.
                        sku = sizeList.getSku();
                        stoke = sizeList.getStock();
                        // The quantity goes back to 1 whenever a size is chosen, so a count picked
                        // for another size cannot exceed this size's stock.
                        productNum = 1;
                        String selectNum = "数量 ：" + String.valueOf(productNum) + "件";
                        num_tv.setText(TommyTools.setTextStyle(ShoppingCarProductDetailActivity.this, selectNum, 3, R.color.darkgray));
                        numberText.setText(String.valueOf(productNum));
                        content.setTextColor(getResources().getColor(R.color.green));
                        content.setBackgroundResource(R.drawable.common_input_shuru_selected);
                        String selectSize = "尺码：" + content.getText().toString();
                        size_tv.setText(TommyTools.setTextStyle(ShoppingCarProductDetailActivity.this, selectSize, 3, R.color.darkgray));
                    }
                });
                size_scroll.addView(child);
            }
        }

    }

    /**
     * 更新购物车数量
     */
    private void updateShoppingCarNum(final boolean isShow) {
        // Modifies an existing cart line. oldSku identifies the line as it was, falling back to
        // the chosen sku when the product has none, and productSku carries the size now chosen, so
        // a size change replaces the line's SKU. Guests send an empty userId.
        String url = "cartMod/index";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", (LoginState.isLogin(this)) ? LoginState.getUserId(this) : "");
        map.put("quoteId", ShoppingCarState.getQuoteId(this));
        map.put("oldSku", product.getProductSku() == null ? sku : product.getProductSku());
        map.put("productSku", sku);
        map.put("productNum", String.valueOf(productNum));
        map.put("productType", product.getProductType());
        CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {

            @Override
            public void success(Object obj) {
                if (obj != null && obj instanceof ShoppingCarBean) {
                    ShoppingCarBean shoppingCarBean = (ShoppingCarBean) obj;
                    if (!"0".equals(shoppingCarBean.getResult())) {
                        ShoppingCarProductDetailActivity.this.showSimpleAlertDialog(shoppingCarBean.getMessage());
                    } else {
                        // With isShow false a successful update gives no feedback and the screen
                        // stays open. With true, confirming the dialog sets result 500 and
                        // finishes.
                        if (isShow) {
                            new AlertDialog.Builder(ShoppingCarProductDetailActivity.this).setIcon(new BitmapDrawable()).setTitle("温馨提示")
                                    .setMessage("修改成功!")

                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            setResult(500);
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                }
            }
        }, true);
        this.requestNetData(netHelper);

    }

    /**
     * 加入购物车
     */
    private void addShoppingCar() {
        // Adds the chosen size SKU and count to the stored quote. Guests send an empty userId, and
        // a missing product type is sent as "0".
        String url = "cartAdd/index";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", (LoginState.isLogin(this)) ? LoginState.getUserId(this) : "");
        map.put("quoteId", ShoppingCarState.getQuoteId(this));
        map.put("productSku", sku);
        map.put("productNum", String.valueOf(productNum));
        map.put("productType", product.getProductType() == null ? "0" : product.getProductType());
        CommonNetHelper netHelper = new CommonNetHelper(this, url, map, new ShoppingCarBean(), new CommonNetHelper.SuccessListener() {

            @Override
            public void success(Object obj) {
                if (obj != null && obj instanceof ShoppingCarBean) {
                    ShoppingCarBean shoppingCarBean = (ShoppingCarBean) obj;
                    if (!"0".equals(shoppingCarBean.getResult())) {
                        ShoppingCarProductDetailActivity.this.showSimpleAlertDialog(shoppingCarBean.getMessage());
                    } else {// 统计分析
                        // After a successful add, the product id is logged as a TalkingData event
                        // through TCAgent before the confirmation dialog is shown.
                        Map<String, Object> kv = new HashMap<String, Object>();
                        kv.put("商品Id", "商品Id:" + productId);
                        TCAgent.onEvent(ShoppingCarProductDetailActivity.this, "放入购物车", "我的收藏", kv);
                        new AlertDialog.Builder(ShoppingCarProductDetailActivity.this).setIcon(new BitmapDrawable()).setTitle("温馨提示")
                                .setMessage("已添加到购物车!")

                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        setResult(500);
                                        finish();
                                    }
                                }).show();
                    }
                }
            }
        }, true);
        this.requestNetData(netHelper);

    }

    /**
     * A new buffer is built on each call, so repeated taps do not append twice. For example, with
     * product id 123 and colorPos 2 the result is the details URL followed by
     * "?productId=123&si=2&type=app". detailsBean must be non-null here.
     */
    public String getDetailUrl() {
        detailUrl = new StringBuffer();
        detailUrl.append(detailsBean.getDetailUrl());
        detailUrl.append("?productId=");
        detailUrl.append(productId);
        detailUrl.append("&si=");
        detailUrl.append(colorPos);
        detailUrl.append("&type=app");
        return detailUrl.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The quantity dialog and its views are created afresh on every updateNum call; these fields
     * let the shared listener reach them.
     */
    private Dialog dialogLogin;
    private EditText dialogEdit;
    private ImageView dialogJian, dialogJia;
    private TextView dialogCancle, dialogSubmit;

    /**
     * Opens a dialog for typing the quantity, seeded from the count on the page. Touches outside
     * it do not close it, but the back key can.
     */
    public void updateNum() {
        dialogLogin = new Dialog(this, R.style.loginDialogTheme);
        dialogLogin.setCanceledOnTouchOutside(false);
        dialogLogin.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_shoppingcart_pronum, null);
        dialogEdit = (EditText) view.findViewById(R.id.i_s_et_product_pronum);
        dialogJian = (ImageView) view.findViewById(R.id.i_s_iv_pronum_jian);
        dialogJia = (ImageView) view.findViewById(R.id.i_s_iv_pronum_jia);
        dialogCancle = (TextView) view.findViewById(R.id.i_s_bt_quxiao);
        dialogSubmit = (TextView) view.findViewById(R.id.i_s_bt_queding);

        dialogLogin.setContentView(view);

        dialogJia.setOnClickListener(onClickListener);
        dialogJian.setOnClickListener(onClickListener);
        dialogCancle.setOnClickListener(onClickListener);
        dialogSubmit.setOnClickListener(onClickListener);

        dialogEdit.setText(numberText.getText().toString());
        // The cursor is placed after the first character, or at the start when the text is
        // empty.
        dialogEdit.setSelection(Math.min(1, dialogEdit.getText().length()));
        dialogLogin.show();
    }

    // 监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        // The dialog's plus and minus buttons change only productNum and the dialog's field. The
        // page's labels change only when confirm accepts the number.
        @Override
        public void onClick(View v) {
            // Each dialog button except cancel first adopts the typed number when the field is not
            // empty. An empty field keeps the previous productNum, and non-numeric text throws.
            if (v.getId() != R.id.i_s_bt_quxiao && !"".equals(dialogEdit.getText().toString())) {
                productNum = Integer.parseInt(dialogEdit.getText().toString());
            }
            switch (v.getId()) {
                case R.id.i_s_iv_pronum_jian:
                    // As on the page, minus stops at 1.
                    if (productNum > 1) {
                        productNum--;
                    }
                    dialogEdit.setText(String.valueOf(productNum));

                    break;
                case R.id.i_s_iv_pronum_jia:
                    if (!"".equals(dialogEdit.getText().toString())) {
                        productNum = Integer.parseInt(dialogEdit.getText().toString());
                    }
                    // Plus follows the page's rules: in cart mode only stock limits it, and when
                    // adding the count cannot pass 9. stoke must already hold a number from
                    // addSizeView, because it is parsed here.
                    if (isShoppingCar) {

                        if (Integer.parseInt(stoke) > productNum) {
                            productNum++;
                            dialogEdit.setText(String.valueOf(productNum));
                        } else {
                            showSimpleAlertDialog("库存仅剩" + stoke + "件");
                        }
                    } else {

                        if (Integer.parseInt(stoke) > productNum) {
                            productNum++;
                            if (productNum > 9) {
                                productNum--;
                                showSimpleAlertDialog("购买超过10件请联系客服人员");
                            } else {
                                dialogEdit.setText(String.valueOf(productNum));
                            }
                        } else {
                            showSimpleAlertDialog("库存仅剩" + stoke + "件");
                        }
                    }

                    break;
                case R.id.i_s_bt_quxiao:

                    // Cancel puts back the number the page shows, dropping the dialog's taps.
                    if (!"".equals(numberText.getText().toString())) {
                        productNum = Integer.parseInt(numberText.getText().toString());
                    }
                    dialogLogin.cancel();

                    break;
                case R.id.i_s_bt_queding:
                    // An empty field does nothing and keeps the dialog open. Otherwise the typed
                    // number is accepted only when it is strictly below the stock, and when
                    // adding, only when it is 9 or less. An accepted number is written to both
                    // page labels before the dialog closes.
                    if (!"".equals(dialogEdit.getText().toString())) {
                        if (isShoppingCar) {
                            if (Integer.parseInt(stoke) > productNum) {
                                String selectNum = "数量 ：" + String.valueOf(productNum) + "件";
                                num_tv.setText(TommyTools.setTextStyle(ShoppingCarProductDetailActivity.this, selectNum, 3, R.color.darkgray));
                                numberText.setText(String.valueOf(productNum));
                                dialogLogin.cancel();
                            } else {
                                showSimpleAlertDialog("库存仅剩" + stoke + "件");
                            }
                        } else {
                            if (Integer.parseInt(stoke) > productNum) {
                                // A typed number above 9 is lowered by one and an alert is shown.
                                // The dialog stays open and the page labels keep their old count.
                                if (productNum > 9) {
                                    productNum--;
                                    showSimpleAlertDialog("购买超过10件请联系客服人员");
                                } else {
                                    String selectNum = "数量 ：" + String.valueOf(productNum) + "件";
                                    num_tv.setText(TommyTools.setTextStyle(ShoppingCarProductDetailActivity.this, selectNum, 3, R.color.darkgray));
                                    numberText.setText(String.valueOf(productNum));
                                    dialogLogin.cancel();
                                }
                            } else {
                                showSimpleAlertDialog("库存仅剩" + stoke + "件");
                            }
                        }
                    }
                    break;
            }
        }
    };
}
