/*
 * Feeds the return and exchange screen as an expandable list: each group is a shipment, shown as a
 * 1-based package number, and each child is a product that can be marked for exchange or return.
 * The product's type string decides what the row shows. Choices (size, reason index, quantity)
 * live in the product model, so every bind redraws the row from it and recycled views stay
 * correct. Taps go to the hosting OrderReturnGoodsActivity, so that must be the Activity passed
 * in. The size grid writes its choice back into the model itself.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.OrderReturnGoodsActivity;
import com.melrevik.android.bean.OrderReturnBean;
import com.melrevik.android.view.MyGridView;

public class OrderReturnExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Shipments as groups, each with its product array as children; null until setShipmentInfo is
     * called, and counts read it directly.
     */
    private OrderReturnBean.ShipmentInfo[] shipmentInfo;
    /**
     * Holder of the last bound child row, reassigned on each getChildView call.
     */
    private ChildItemHolder item;
    private Activity activity;
    /**
     * Decides whether the bank field is offered on rows marked "return".
     */
    private boolean isLoggedIn = false;
    /**
     * Index of the size last tapped in any row's grid, -1 until a tap. The index is also written
     * to the product model, which is what rows are redrawn from.
     */
    private int sizePos = -1;
    /**
     * Text for the bank field; while empty, the field keeps its current text.
     */
    private String bankName = "";

    public OrderReturnExpandableListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shipmentInfo[groupPosition].getProductInfo().length;// 返回值 int
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // New rows are inflated once and fix the product image size; recycled rows bring their
        // holder back from the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_return_goods,
                    null);
            item = new ChildItemHolder();
            item.product_img = (ImageView) convertView
                    .findViewById(R.id.best_match_iv_product);
            item.product_name = (TextView) convertView
                    .findViewById(R.id.productName);
            item.tv_colorId = (TextView) convertView
                    .findViewById(R.id.colorId);
            item.tv_styleId = (TextView) convertView
                    .findViewById(R.id.styleId);//款号
            item.tv_payType = (TextView) convertView
                    .findViewById(R.id.payType);//支付方式
            item.btn_exchange_goods = (TextView) convertView
                    .findViewById(R.id.btn_exchange_goods);
            item.btn_return_goods = (TextView) convertView
                    .findViewById(R.id.btn_return_goods);
            item.ll_number_choose = (LinearLayout) convertView
                    .findViewById(R.id.ll_number_choose);
            item.btn_choose_num = (TextView) convertView
                    .findViewById(R.id.btn_choose_num);
            item.ll_size_choose = (LinearLayout) convertView
                    .findViewById(R.id.ll_size_choose);
            item.sizeGridView = (MyGridView) convertView
                    .findViewById(R.id.sizeGridView);
            item.ll_return_reason = (LinearLayout) convertView
                    .findViewById(R.id.ll_return_reason);
            item.btn_return_reason = (TextView) convertView
                    .findViewById(R.id.btn_return_reason);
            item.tv_bank = (TextView) convertView
                    .findViewById(R.id.tv_bank);
            // The image is sized to 120 by 140 density-independent pixels, so with density 2.0 it
            // is 240 by 280 pixels. This is done only at inflation, because recycled rows keep
            // these params.
            item.product_img.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (((OrderReturnGoodsActivity) activity).mDisplayMetrics.density * 120),
                    (int) (((OrderReturnGoodsActivity) activity).mDisplayMetrics.density * 140)));
            convertView.setTag(item);
        } else {
            item = (ChildItemHolder) convertView.getTag();
        }

        // A new size adapter is made on every bind but attached to the grid only for "change"
        // rows. Its selection is restored from the model's select_size, so the highlighted size
        // survives recycling.
        final ReturnGoodsSizeAdapter sizeAdapter = new ReturnGoodsSizeAdapter(
                activity);

        ((OrderReturnGoodsActivity) activity).inflateImage(
                shipmentInfo[groupPosition].getProductInfo()[childPosition]
                        .getProductUrls(), item.product_img);

        item.product_name.setText(shipmentInfo[groupPosition]
                .getProductInfo()[childPosition].getName());
        // Colour and size share one line, separated by two spaces.
        item.tv_colorId.setText(shipmentInfo[groupPosition].getProductInfo()[childPosition]
                .getColor() + "  " + shipmentInfo[groupPosition].getProductInfo()[childPosition]
                .getSize());
        // The style number is shown from getReturnSku, with a grey label and a dark-blue value.
        item.tv_styleId.setText(Html.fromHtml("<font color=#5e5e5e>" + "款号： " + "</font>" + "<font color=#00174f>"
                + shipmentInfo[groupPosition].getProductInfo()[childPosition].getReturnSku() + "</font>"));//款号
        item.tv_payType.setText(Html.fromHtml("<font color=#5e5e5e>" + "支付：" + "</font>" + "<font color=#00174f>"
                + shipmentInfo[groupPosition].getProductInfo()[childPosition].getReturnSku() + "</font>"));//支付方式

        // Each clickable view in the row is tagged "group,child", e.g. "0,2" for the third product
        // of the first package, so the shared activity listener knows which product it acts on.
        final String pos = groupPosition + "," + childPosition;
        item.btn_exchange_goods.setTag(pos);
        item.btn_return_goods.setTag(pos);

        item.btn_exchange_goods
                .setOnClickListener(((OrderReturnGoodsActivity) activity));
        item.btn_return_goods
                .setOnClickListener(((OrderReturnGoodsActivity) activity));
        // The type selects the row mode: null or empty means no choice yet, "change" is exchange
        // and "return" is return.
        String type = shipmentInfo[groupPosition].getProductInfo()[childPosition]
                .getType();
        // With no choice yet, both buttons are grey and the reason and size sections are hidden,
        // which resets a view recycled from a product that had a choice.
        if (type == null || type.equals("")) {
            item.btn_exchange_goods
                    .setBackgroundResource(R.drawable.btn_common_grey_selector);
            item.btn_return_goods
                    .setBackgroundResource(R.drawable.btn_common_grey_selector);
            item.ll_return_reason.setVisibility(View.GONE);
            item.ll_size_choose.setVisibility(View.GONE);
        } else {
            // In exchange mode the exchange button turns green with white text, and the reason
            // picker and size grid appear. The bank field is hidden because it only appears for
            // returns.
            if (type.equals("change")) {
                item.btn_exchange_goods
                        .setBackgroundResource(R.drawable.btn_common_green_selector);
                item.btn_return_goods
                        .setBackgroundResource(R.drawable.btn_common_grey_selector);
                item.btn_exchange_goods.setTextColor(activity.getResources().getColor(
                        R.color.white));
                item.btn_return_goods.setTextColor(activity.getResources().getColor(
                        R.color.darkgray));
                item.ll_return_reason.setVisibility(View.VISIBLE);
                item.btn_return_reason.setTag(pos);
                item.btn_return_reason
                        .setOnClickListener(((OrderReturnGoodsActivity) activity));
                item.ll_size_choose.setVisibility(View.VISIBLE);
                item.tv_bank.setVisibility(View.GONE);
                // The size adapter gets the saved selection plus this row's group and child
                // positions, which its grid listener later uses to store a new choice on the right
                // product.
                sizeAdapter.setPos(shipmentInfo[groupPosition].getProductInfo()[childPosition].getSelect_size());
                sizeAdapter.setParentPos(childPosition);
                sizeAdapter.setGroupPos(groupPosition);
                sizeAdapter.setSizeList(shipmentInfo[groupPosition]
                        .getProductInfo()[childPosition].getSizelists());
                item.sizeGridView.setAdapter(sizeAdapter);
                int sel_reason = shipmentInfo[groupPosition].getProductInfo()[childPosition]
                        .getSelect_reason();
                // A negative reason index means none has been chosen and leaves the button text
                // unchanged. Otherwise the index picks the text from the product's reason list, so
                // index 1 shows its second reason.
                if (sel_reason >= 0) {
                    item.btn_return_reason
                            .setText(shipmentInfo[groupPosition]
                                    .getProductInfo()[childPosition]
                                    .getReasonlists()[sel_reason]);
                }
            } else if (type.equals("return")) {
                // Return mode mirrors exchange: the return button is green, the reason picker
                // shows and the size grid is hidden.
                item.btn_exchange_goods
                        .setBackgroundResource(R.drawable.btn_common_grey_selector);
                item.btn_return_goods
                        .setBackgroundResource(R.drawable.btn_common_green_selector);
                item.ll_return_reason.setVisibility(View.VISIBLE);
                item.btn_return_reason.setTag(pos);
                item.btn_return_reason
                        .setOnClickListener(((OrderReturnGoodsActivity) activity));
                item.ll_size_choose.setVisibility(View.GONE);
                item.btn_return_goods.setTextColor(activity.getResources().getColor(
                        R.color.white));
                item.btn_exchange_goods.setTextColor(activity.getResources().getColor(
                        R.color.darkgray));
                int sel_reason = shipmentInfo[groupPosition].getProductInfo()[childPosition]
                        .getSelect_reason();
                if (sel_reason >= 0) {
                    item.btn_return_reason
                            .setText(shipmentInfo[groupPosition]
                                    .getProductInfo()[childPosition]
                                    .getReasonlists()[sel_reason]);
                }
                // The bank field is offered only to logged-in users. It is tagged like the buttons
                // so the activity knows the product, and it shows bankName once one is set.
                if (isLoggedIn) {//会员显示
                    item.tv_bank.setVisibility(View.VISIBLE);
                    item.tv_bank.setTag(pos);
                    item.tv_bank.setOnClickListener(((OrderReturnGoodsActivity) activity));
                    if (!bankName.equals("")) {
                        item.tv_bank.setText(bankName);
                    }

                } else {//非会员不显示
                    item.tv_bank.setVisibility(View.GONE);
                }
            }

        }
        // The quantity picker appears only when more than one unit can be returned. The string is
        // parsed as a float and truncated, so "3.0" gives 3 and shows the picker, while "1.0" or
        // "1.9" give 1 and hide it. A null value hides it, and a non-numeric value throws
        // NumberFormatException.
        String Str_changeNum = shipmentInfo[groupPosition].getProductInfo()[childPosition]
                .getQty_return();
        if (Str_changeNum != null) {
            int changeNum = (int) Float.valueOf(Str_changeNum).floatValue();
            if (changeNum > 1) {
                item.ll_number_choose.setVisibility(View.VISIBLE);
                item.btn_choose_num.setTag(pos);
                item.btn_choose_num
                        .setOnClickListener(((OrderReturnGoodsActivity) activity));
                // The picker shows the user's chosen number once one is set, otherwise the
                // maximum, e.g. "3" for a qty_return of "3.0".
                String selectNum = shipmentInfo[groupPosition]
                        .getProductInfo()[childPosition].getSelectNum();
                if (selectNum == null) {
                    item.btn_choose_num
                            .setText(String.valueOf(changeNum));
                } else {
                    item.btn_choose_num
                            .setText(selectNum);
                }
            } else {
                item.ll_number_choose.setVisibility(View.GONE);
            }
        } else {
            item.ll_number_choose.setVisibility(View.GONE);
        }

        // Tapping a size stores it in sizePos and redraws the grid with that highlight. It also
        // writes the index to the product addressed by the adapter's saved group and child
        // positions, so the choice outlives this view.
        item.sizeGridView.setOnItemClickListener(new MyGridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int childposition, long id) {
                if (sizeAdapter != null) {
                    sizePos = childposition;
                    sizeAdapter.setPos(sizePos);
                    sizeAdapter.notifyDataSetChanged();
                    shipmentInfo[sizeAdapter.getGroupPos()]
                            .getProductInfo()[sizeAdapter.getParentPos()].
                            setSelect_size(sizePos);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the shipment's products; an empty array gives an empty package.
        return shipmentInfo[groupPosition].getProductInfo().length;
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
     * Group rows show only the package number, counting from 1, so group 0 shows "1".
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_order_return_group_view,
                    null);
            holder.package_Num = (TextView) convertView
                    .findViewById(R.id.pakage_num);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.package_Num.setText(Integer.valueOf(groupPosition + 1).toString());

        return convertView;
    }

    /**
     * Ids are positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable list items; their controls handle taps through the listeners set
     * in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the child row's views so lookups happen only at inflation.
     */
    class ChildItemHolder {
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
        public ImageView product_img;
    }

    /**
     * Caches the group row's package-number view.
     */
    class GroupViewHolder {
        TextView package_Num;
    }

    /**
     * Replaces the data without notifying the list.
     */
    public void setShipmentInfo(OrderReturnBean.ShipmentInfo[] shipmentInfo) {
        this.shipmentInfo = shipmentInfo;
    }

    /**
     * Read only when binding "return" rows, so it applies to rows bound after the call.
     */
    public void setOrderLogin(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    /**
     * Text for the bank field; an empty string keeps the field's existing text.
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
