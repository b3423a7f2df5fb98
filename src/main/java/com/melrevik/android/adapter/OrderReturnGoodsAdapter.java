/*
 * Renders one row for each returned product on the return/exchange screen, reading from a
 * ProductInfo array that setProductList supplies before the list is shown. The exchange, return,
 * reason, quantity and bank controls in each row carry the row index as their tag and send clicks
 * to the hosting OrderReturnGoodsActivity, so the activity passed in must be that type because
 * getView casts to it. The row's stored mode ("change", "return" or unset) decides which sections
 * appear. In exchange mode a nested size grid writes the picked size index back into the
 * ProductInfo, so the choice survives view recycling. Login state and bank name are set from
 * outside and only affect rows in return mode.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.OrderReturnGoodsActivity;
import com.melrevik.android.bean.ProductInfo;
import com.melrevik.android.view.MyGridView;

public class OrderReturnGoodsAdapter  extends BaseAdapter{
    private Activity activity;
    private ProductInfo[] productList;
    /**
     * Holds the row currently being bound and is reassigned on every getView call, so it is only
     * meaningful during that call.
     */
    private ItemHolder item;
    private boolean isLoggedIn = false;
    /**
     * Last size index tapped in any row's size grid; it stays -1 until a size is tapped.
     */
    private int sizePos = -1;
    /**
     * Written to the bank field of return rows only when non-empty, so while it is empty the field
     * keeps whatever text it already shows.
     */
    private String bankName = "";

    public OrderReturnGoodsAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // setProductList must have been called first, because a null array here throws.
        return productList.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // A new row inflates the layout and caches its child views in the holder, which is
            // stored as the view tag so recycled rows skip the lookups.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_return_goods, null);
            item = new ItemHolder();
            item.product_img = (ImageView) convertView.findViewById(R.id.best_match_iv_product);
            item.product_name = (TextView) convertView.findViewById(R.id.productName);
            item.tv_colorId = (TextView) convertView.findViewById(R.id.colorId);
            item.tv_styleId = (TextView) convertView.findViewById(R.id.styleId);
            item.tv_payType = (TextView) convertView.findViewById(R.id.payType);
            item.btn_exchange_goods = (TextView) convertView.findViewById(R.id.btn_exchange_goods);
            item.btn_return_goods = (TextView) convertView.findViewById(R.id.btn_return_goods);
            item.ll_number_choose = (LinearLayout) convertView.findViewById(R.id.ll_number_choose);
            item.btn_choose_num = (TextView) convertView.findViewById(R.id.btn_choose_num);
            item.ll_size_choose = (LinearLayout) convertView.findViewById(R.id.ll_size_choose);
            item.sizeGridView = (MyGridView) convertView.findViewById(R.id.sizeGridView);
            item.ll_return_reason = (LinearLayout) convertView.findViewById(R.id.ll_return_reason);
            item.btn_return_reason = (TextView) convertView.findViewById(R.id.btn_return_reason);
            item.tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
            // Sizes the image at 120 by 140 density-independent pixels; at a density of 2.0 that
            // is 240 by 280 pixels.
            item.product_img.setLayoutParams(new LinearLayout.LayoutParams((int)(120*((OrderReturnGoodsActivity)activity).mDisplayMetrics.density),(int)(140*((OrderReturnGoodsActivity)activity).mDisplayMetrics.density)));
            convertView.setTag(item);
        }else{
            item = (ItemHolder)convertView.getTag();
        }
        // A fresh size adapter is built on each bind, so each row's grid keeps its own selection
        // and parent index instead of sharing them across recycled rows.
        final ReturnGoodsSizeAdapter sizeAdapter = new ReturnGoodsSizeAdapter(activity);
        ((OrderReturnGoodsActivity)activity).inflateImage(productList[position].getProductUrls(), item.product_img);
        item.product_name.setText(productList[position].getName());
        item.tv_colorId.setText(productList[position].getColor()+"  "+productList[position].getSize());
        item.tv_styleId.setText(Html.fromHtml("<font color=#5e5e5e>款号： </font><font color=#00174f>"+productList[position].getReturnSku() + "</font>"));
        item.tv_payType.setText(Html.fromHtml("<font color=#5e5e5e>支付：</font><font color=#00174f>"+productList[position].getReturnSku() + "</font>"));
        final int pos = position;

        // Tagging both buttons with the row index lets the activity's shared click handler tell
        // which product was tapped.
        item.btn_exchange_goods.setTag(pos);
        item.btn_return_goods.setTag(pos);
        item.btn_exchange_goods.setOnClickListener((OrderReturnGoodsActivity) activity);
        item.btn_return_goods.setOnClickListener((OrderReturnGoodsActivity) activity);


        // A null or empty type means no mode is chosen yet, so both buttons turn grey and the
        // reason and size sections are hidden.
        String type = productList[position].getType();
        if(type != null && !type.equals("")){
            if(type.equals("change")){
                item.btn_exchange_goods.setBackgroundResource(R.drawable.btn_common_green_selector);
                item.btn_return_goods.setBackgroundResource(R.drawable.btn_common_grey_selector);
                item.btn_exchange_goods.setTextColor(activity.getResources().getColor(R.color.white));
                item.btn_return_goods.setTextColor(activity.getResources().getColor(R.color.darkgray));
                item.ll_return_reason.setVisibility(View.VISIBLE);
                item.btn_return_reason.setTag(pos);
                item.btn_return_reason.setOnClickListener((OrderReturnGoodsActivity) activity);
                item.ll_size_choose.setVisibility(View.VISIBLE);
                item.tv_bank.setVisibility(View.GONE);
                // Restores the size stored on the product so a recycled view highlights the right
                // size.
                sizeAdapter.setPos(productList[position].getSelect_size());
                sizeAdapter.setParentPos(position);
                sizeAdapter.setSizeList(productList[position].getSizelists());
                item.sizeGridView.setAdapter(sizeAdapter);

                int sel_reason = productList[position].getSelect_reason();
                // A negative index means no reason has been picked yet, and the button then keeps
                // the text it already had.
                if(sel_reason >= 0){
                    item.btn_return_reason.setText(productList[position].getReasonlists()[sel_reason]);
                }
            }else if(type.equals("return")){
                item.btn_exchange_goods.setBackgroundResource(R.drawable.btn_common_grey_selector);
                item.btn_return_goods.setBackgroundResource(R.drawable.btn_common_green_selector);
                item.ll_return_reason.setVisibility(View.VISIBLE);
                item.btn_return_reason.setTag(pos);
                item.btn_return_reason.setOnClickListener((OrderReturnGoodsActivity) activity);
                item.ll_size_choose.setVisibility(View.GONE);
                item.btn_return_goods.setTextColor(activity.getResources().getColor(R.color.white));
                item.btn_exchange_goods.setTextColor(activity.getResources().getColor(R.color.darkgray));

                int sel_reason = productList[position].getSelect_reason();
                if(sel_reason >= 0){
                    item.btn_return_reason.setText(productList[position].getReasonlists()[sel_reason]);
                }

                // The bank field appears only for logged-in users in return mode, and its taps
                // reach the activity together with the row index.
                if(isLoggedIn){
                    item.tv_bank.setVisibility(View.VISIBLE);
                    item.tv_bank.setTag(pos);
                    item.tv_bank.setOnClickListener((OrderReturnGoodsActivity) activity);
                    if(!bankName.equals("")){
                        item.tv_bank.setText(bankName);
                    }
                }else{
                    item.tv_bank.setVisibility(View.GONE);
                }
            }
        }else{
            item.btn_exchange_goods.setBackgroundResource(R.drawable.btn_common_grey_selector);
            item.btn_return_goods.setBackgroundResource(R.drawable.btn_common_grey_selector);
            item.ll_return_reason.setVisibility(View.GONE);
            item.ll_size_choose.setVisibility(View.GONE);
        }

        // The quantity picker appears only when the count parses to more than one. For "3" it
        // shows the saved selection, or "3" if there is none. A null count or "1" hides it.
        String Str_changeNum = productList[position].getChangeNum();
        if(Str_changeNum != null){
            if(Integer.valueOf(Str_changeNum) > 1){
                item.ll_number_choose.setVisibility(View.VISIBLE);
                item.btn_choose_num.setTag(pos);
                item.btn_choose_num.setOnClickListener((OrderReturnGoodsActivity) activity);
                String selectNum = productList[position].getSelectNum();
                if(selectNum == null){
                    item.btn_choose_num.setText(Str_changeNum);
                }else{
                    item.btn_choose_num.setText(selectNum);
                }
            }else{
                item.ll_number_choose.setVisibility(View.GONE);
            }
        }else{
            item.ll_number_choose.setVisibility(View.GONE);
        }
        // Tapping a size highlights it in this row's grid and stores the index on the product at
        // the grid's parent position, so a later bind restores it through setPos.
        item.sizeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childposition, long id) {
                if (sizeAdapter != null) {
                    sizePos = childposition;
                    sizeAdapter.setPos(childposition);
                    sizeAdapter.notifyDataSetChanged();
                    productList[sizeAdapter.getParentPos()].setSelect_size(sizePos);
                }
            }
        });
        return convertView;
    }

    /**
     * The array is held by reference, and size picks are written straight into its elements.
     */
    public void setProductList(ProductInfo[] productList) {
        this.productList = productList;
    }

    /**
     * Affects only rows in return mode, at their next bind.
     */
    public void setOrderLogin(boolean isLoggedIn){
        this.isLoggedIn = isLoggedIn;
    }

    public void setBankName(String bankName){
        this.bankName = bankName;
    }

    class ItemHolder {
        public ImageView product_img;
        public TextView product_name;
        public TextView tv_colorId;
        public TextView tv_styleId;
        public TextView tv_payType;

        public TextView btn_exchange_goods;
        public TextView btn_return_goods;

        public LinearLayout ll_number_choose;
        public TextView btn_choose_num;
        public LinearLayout ll_size_choose;
        public MyGridView sizeGridView;
        public LinearLayout ll_return_reason;
        public TextView btn_return_reason;
        public TextView tv_bank;
    }
}
