/*
 * Feeds a flat list of order products, one row per entry of the array set through setProductlist,
 * using the same row layout and bindings as the child rows of the expandable order-detail adapter.
 * getCount reads the array directly, so it must be set before the list is shown. Rows reuse their
 * views through a holder kept in the row tag. Row taps and the row's buttons are routed to the
 * hosting OrderDetailsActivity, so that must be the Activity passed in.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.OrderDetailsActivity;
import com.melrevik.android.bean.OrderDetailsBean;

public class OrderDetailsAdapter extends BaseAdapter {
    /**
     * Products shown one per row; null until setProductlist is called, and getCount would throw
     * before then.
     */
    private OrderDetailsBean.ProductList[] productlist;
    /**
     * Holder of the last bound row, reassigned on each getView call.
     */
    private ItemHolder item;
    /**
     * Compared with "1" to hide the buy button; it must stay non-null, since equals is called on
     * it.
     */
    private String isSpikeOrder = "0";

    private Activity activity;

    public OrderDetailsAdapter(Activity activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return productlist.length;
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
        // Views are inflated and looked up only for a new row; a recycled row supplies its holder
        // from the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_orderdetails,
                    null);
            item = new ItemHolder();
            item.productName = (TextView) convertView
                    .findViewById(R.id.productName);
            item.styleId = (TextView) convertView
                    .findViewById(R.id.styleId);
            item.colorName = (TextView) convertView
                    .findViewById(R.id.colorName);
            item.sizeName = (TextView) convertView
                    .findViewById(R.id.sizeName);
            item.quantity = (TextView) convertView
                    .findViewById(R.id.quantity);
            item.subtotalPrice = (TextView) convertView
                    .findViewById(R.id.subtotalPrice);
            item.unitPrice = (TextView) convertView
                    .findViewById(R.id.unitPrice);
            item.ratingBtn = (TextView) convertView
                    .findViewById(R.id.ratingBtn);
            item.ll_product = (LinearLayout) convertView
                    .findViewById(R.id.order_product_ll_view);
            item.goBuyBtn = (TextView) convertView
                    .findViewById(R.id.goBuyBtn);
            convertView.setTag(item);
        } else {
            item = (ItemHolder) convertView.getTag();
        }

        final int pos = position;

        // Views are tagged with the Integer position, unlike the "group,child" strings of the
        // expandable adapter, so the activity listener can read which product was tapped. They are
        // re-tagged on every bind because rows are recycled.
        item.ll_product.setTag(position);
        item.ratingBtn.setTag(position);
        item.goBuyBtn.setTag(position);

        if (isSpikeOrder.equals("1")) {
            item.goBuyBtn.setVisibility(View.GONE);
        }

        // Uses the same grey-label, dark-blue-value HTML as the expandable adapter. The unitPrice
        // view shows the discount after "-¥", and subtotalPrice shows the unit price, so a unit
        // price of 199 reads "¥199".
        item.productName.setText(productlist[position].getProductName());
        item.styleId.setText("款号: " + productlist[position].getProductId());
        item.colorName.setText(Html.fromHtml("<font color=#5e5e5e>" + "颜色: " + "</font>"
                + "<font color=#00174f>" + productlist[position].getColorName() + "</font>"));
        item.sizeName.setText(Html.fromHtml("<font color=#5e5e5e>" + "尺码: " + "</font>"
                + "<font color=#00174f>" + productlist[position].getSizeName() + "</font>"));
        item.quantity.setText(Html.fromHtml("<font color=#5e5e5e>" + "数量: " + "</font>"
                + "<font color=#00174f>" + productlist[position].getQuantity() + "</font>"));
        item.unitPrice.setText(Html.fromHtml("<font color=#5e5e5e>" + "优惠: " + "</font>"
                + "<font color=#00174f>" + "-¥" + productlist[position].getDiscountPrice() + "</font>"));
        item.subtotalPrice.setText(Html.fromHtml("<font color=#5e5e5e>" + "单价: " + "</font>"
                + "<font color=#00174f>" + "¥" + productlist[position].getUnitPrice() + "</font>"));

        // The rating button shows only for isRating exactly "1"; calling equals on the constant
        // keeps a null value from throwing.
        if ("1".equals(productlist[position].getIsRating())) {
            item.ratingBtn.setVisibility(View.VISIBLE);
        } else {
            item.ratingBtn.setVisibility(View.GONE);
        }

        item.ll_product.setOnClickListener(((OrderDetailsActivity) activity));
        item.goBuyBtn.setOnClickListener(((OrderDetailsActivity) activity));
        item.ratingBtn.setOnClickListener(((OrderDetailsActivity) activity));
        // A tap elsewhere on the row calls itemOnclick with this row's position. The listener is
        // replaced on each bind, so a recycled row never reports an old position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderDetailsActivity) activity).itemOnclick(pos);
            }
        });

        return convertView;
    }

    /**
     * Swaps the data source without notifying the list.
     */
    public void setProductlist(
            OrderDetailsBean.ProductList[] productlist) {
        this.productlist = productlist;
    }

    /**
     * Caches the row's views so lookups happen only at inflation.
     */
    class ItemHolder {
        public TextView productName;
        public TextView styleId;
        public TextView colorName;
        public TextView sizeName;
        public TextView quantity;
        public TextView subtotalPrice;
        public TextView unitPrice;
        public TextView ratingBtn;
        public TextView goBuyBtn;
        public LinearLayout ll_product;
    }

    /**
     * Read in getView, so it applies to rows bound after the call.
     */
    public void setIsSpikeOrder(String isSpikeOrder) {
        this.isSpikeOrder = isSpikeOrder;
    }

}
