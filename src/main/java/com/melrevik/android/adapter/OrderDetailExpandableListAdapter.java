/*
 * Feeds an expandable list where each group is one shipment of an order, showing its tracking code
 * and a logistics button, and each child is one product of that shipment. The shipment array set
 * through setShopList is the only data source. Group count, child count and every bound field are
 * read from it by index, so it must be set before the list first asks for counts. Rows reuse their
 * views through holder objects kept in each row's tag. Taps are routed to the hosting
 * OrderDetailsActivity, so that must be the Activity passed in, and each clickable view's tag
 * carries the positions it belongs to.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.OrderDetailsActivity;
import com.melrevik.android.bean.OrderDetailsBean;

public class OrderDetailExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Shipments as groups, each holding its own product array as children; null until setShopList
     * is called, so any count or bind before that throws.
     */
    private OrderDetailsBean.ShipmentInfo[] shipmentInfo;
    /**
     * Holder of the child row most recently bound; reassigned on each getChildView call and only
     * used within that call.
     */
    private ChildItemHolder item;
    /**
     * Flag string compared with "1" to hide the buy button; it must not be null, since equals is
     * called on it.
     */
    private String isSpikeOrder = "0";
    /**
     * Hosting screen, used to inflate rows and, cast to OrderDetailsActivity, as the click
     * listener.
     */
    private Activity activity;

    public OrderDetailExpandableListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shipmentInfo[groupPosition].getProductList().length;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A new row is inflated and its views looked up once; a recycled row brings its holder
        // back from the tag, so scrolling skips the lookups.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_orderdetails,
                    null);
            item = new ChildItemHolder();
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
            item = (ChildItemHolder) convertView.getTag();
        }

        // Positions captured by the row click listener below.
        final int group_pos = groupPosition;
        final int chlid_pos = childPosition;

        // Each clickable view gets a "group,child" tag, e.g. "1,0" for the first product of the
        // second shipment, so the shared activity listener can tell which product was tapped. The
        // tags are reset on every bind because the view may be recycled from another position.
        item.ll_product.setTag(groupPosition + "," + childPosition);
        item.ratingBtn.setTag(groupPosition + "," + childPosition);
        item.goBuyBtn.setTag(groupPosition + "," + childPosition);

        // Only the value "1" changes the buy button; since the flag is adapter-wide, every row of
        // the order gets the same treatment.
        if (isSpikeOrder.equals("1")) {
            item.goBuyBtn.setVisibility(View.GONE);
        }

        item.productName
                .setText(shipmentInfo[groupPosition].getProductList()[childPosition]
                        .getProductName());
        item.styleId.setText("款号: " + shipmentInfo[groupPosition].getProductList()[childPosition]
                .getProductId());
        // Attribute lines are built as HTML so the label is grey (#5e5e5e) and the value dark blue
        // (#00174f); the labels read colour, size and quantity.
        item.colorName.setText(Html.fromHtml("<font color=#5e5e5e>" + "颜色: " + "</font>" + "<font color=#00174f>" + shipmentInfo[groupPosition].getProductList()[childPosition]
                .getColorName() + "</font>"));
        item.sizeName.setText(Html.fromHtml("<font color=#5e5e5e>" + "尺码: " + "</font>" + "<font color=#00174f>" + shipmentInfo[groupPosition].getProductList()[childPosition]
                .getSizeName() + "</font>"));
        item.quantity
                .setText(Html.fromHtml("<font color=#5e5e5e>"
                        + "数量: " + "</font>" + "<font color=#00174f>"
                        + shipmentInfo[groupPosition].getProductList()[childPosition]
                        .getQuantity() + "</font>"));
        // The unitPrice view shows the discount, labelled as a discount and prefixed with "-¥",
        // while subtotalPrice below shows the unit price with "¥"; a discount of 20 reads "-¥20".
        item.unitPrice
                .setText(Html.fromHtml("<font color=#5e5e5e>"
                        + "优惠: " + "</font>" + "<font color=#00174f>" + "-¥"
                        + shipmentInfo[groupPosition].getProductList()[childPosition]
                        .getDiscountPrice() + "</font>"));

        item.subtotalPrice
                .setText(Html.fromHtml("<font color=#5e5e5e>"
                        + "单价: " + "</font>" + "<font color=#00174f>" + "¥"
                        + shipmentInfo[groupPosition].getProductList()[childPosition]
                        .getUnitPrice() + "</font>"));
        // The rating button is visible only when isRating is exactly "1". Null or any other value
        // hides it, and calling equals on the constant keeps a null value from throwing.
        if ("1".equals(shipmentInfo[groupPosition]
                .getProductList()[childPosition].getIsRating())) {
            item.ratingBtn.setVisibility(View.VISIBLE);
        } else {
            item.ratingBtn.setVisibility(View.GONE);
        }

        // The activity serves as one listener for all three views; the tags set above carry the
        // row positions.
        item.ll_product.setOnClickListener(((OrderDetailsActivity) activity));
        item.goBuyBtn.setOnClickListener(((OrderDetailsActivity) activity));
        item.ratingBtn.setOnClickListener(((OrderDetailsActivity) activity));
        // A tap elsewhere on the row calls itemProductOnclick with both positions. A new listener
        // is attached on every bind, so a recycled row reports its current positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderDetailsActivity) activity).itemProductOnclick(
                        group_pos, chlid_pos);
            }
        });


        return convertView;
    }

    /**
     * Child count is the length of the shipment's product array; an empty array gives a group with
     * no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return shipmentInfo[groupPosition].getProductList().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shipmentInfo[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return shipmentInfo.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group rows use the same holder reuse, and each shows its shipment's tracking code.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_order_group_view,
                    null);
            holder.courier_Id = (TextView) convertView
                    .findViewById(R.id.courier_Id);
            holder.item_lookIogisticsBtn = (TextView) convertView
                    .findViewById(R.id.item_lookIogisticsBtn);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.courier_Id.setText(shipmentInfo[groupPosition].getTrackCode());
        // The logistics button is tagged with the plain group index as an Integer, unlike the
        // "group,child" strings on child views.
        holder.item_lookIogisticsBtn.setTag(groupPosition);
        holder.item_lookIogisticsBtn
                .setOnClickListener(((OrderDetailsActivity) activity));
        return convertView;
    }

    /**
     * Ids are only positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable list items; taps are handled by the listeners set in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches a child row's views so findViewById runs only when the row is first inflated.
     */
    class ChildItemHolder {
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

    class GroupViewHolder {
        TextView courier_Id;
        TextView item_lookIogisticsBtn;
    }

    /**
     * Replaces the data source without notifying the list.
     */
    public void setShopList(OrderDetailsBean.ShipmentInfo[] shipmentInfo) {
        this.shipmentInfo = shipmentInfo;
    }

    /**
     * Read in getChildView, so it applies to rows bound after the call.
     */
    public void setIsSpikeOrder(String isSpikeOrder) {
        this.isSpikeOrder = isSpikeOrder;
    }
}
