/*
 * Renders delivery addresses with per-row buttons, in one of two modes chosen by the id given to
 * setAddressId. When that id has text the list works as a picker: delete is hidden, and the button
 * reads selected only on the row whose address id matches. Otherwise it works as a manager: delete
 * is shown and the button marks or offers the default address. All three buttons send their clicks
 * to the hosting AddressListActivity, with the row position stored in each button's tag.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.AddressListActivity;
import com.melrevik.android.bean.AddressList;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;

/**
 * <p>
 * Title: MyAddressAdapter
 * <p>
 * Description: 已选地址列表适配器
 */
public class MyAddressAdapter extends BaseAdapter {

    // ==================Variable=======================================
    /** 上下文Activity **/
    private Activity activity;

    /**
     * Data source given by setAddressList; getCount and getView read it directly, so it must be
     * set before the adapter is attached.
     */
    private ArrayList<AddressList> addressList;
    private AddressList addressBean;
    private ItemHolder item;
    /**
     * Id of the currently chosen address; when it has text, the rows switch to picker mode.
     */
    private String addressId;

    // ==================Override=======================================
    public MyAddressAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return addressList.size();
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

        if (null == convertView) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_addresslist, null);
            item = new ItemHolder();

            item.name = (TextView) convertView.findViewById(R.id.name);

            item.address = (TextView) convertView.findViewById(R.id.address);
            item.zipCode = (TextView) convertView.findViewById(R.id.zipCode);
            item.mobile = (TextView) convertView.findViewById(R.id.mobile);

            item.btnLayout = (LinearLayout) convertView.findViewById(R.id.btnLayout);

            item.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            item.defaultText = (TextView) convertView.findViewById(R.id.defaultText);
            item.defaultBtn = (TextView) convertView.findViewById(R.id.defaultBtn);
            item.editBtn = (TextView) convertView.findViewById(R.id.editBtn);
            item.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);

            convertView.setTag(item);
        } else {
            item = (ItemHolder) convertView.getTag();
        }

        // The position goes into each button's tag on every bind, because a recycled row may now
        // stand for a different address, and the click handler only receives the clicked view.
        item.defaultBtn.setTag(position);
        item.editBtn.setTag(position);
        item.deleteBtn.setTag(position);

        addressBean = addressList.get(position);

        // Each field is built as HTML with the label and the value in two different font colours,
        // so a name shows as the label followed by the receiver name.
        item.name.setText(Html.fromHtml("<font color=#00174f>姓名: </font><font color=#808080>" + addressBean.getReceiverName()));

        // 地址由省、市、区和详细地址拼接而成
        item.address.setText(Html.fromHtml("<font color=#00174f>地址: </font><font color=#808080>" + addressBean.getProvince() + addressBean.getCity() + addressBean.getArea()
                + addressBean.getAddress()));

        item.zipCode.setText(Html.fromHtml("<font color=#00174f>邮编: </font><font color=#808080>" + addressBean.getZipCode()));
        item.mobile.setText(Html.fromHtml("<font color=#00174f>手机: </font><font color=#808080>" + addressBean.getMobile()));

        // The branch taken depends on TommyTools.hasText; the equals call on addressId inside it
        // means this branch needs addressId to be non-null.
        if (TommyTools.hasText(addressId)) {
            item.deleteBtn.setVisibility(View.GONE);
            // Matching is by the address id string; on a match the button turns green and reads
            // selected, and otherwise it is grey with a plain select label.
            if (addressId.equals(addressBean.getAddressId())) {
                item.defaultBtn.setBackgroundResource(R.drawable.btn_common_green_selector);
                item.defaultBtn.setText("已选择");
                item.defaultBtn.setTextColor(Color.WHITE);
            } else {
                item.defaultBtn.setBackgroundResource(R.drawable.btn_common_grey_selector);
                item.defaultBtn.setText("选择");
                item.defaultBtn.setTextColor(activity.getResources().getColor(R.color.darkgray));
            }
        } else {
            item.deleteBtn.setVisibility(View.VISIBLE);
            // Comparing with the literal first keeps a null default flag in the not-default
            // branch. The default address cannot be deleted, so its delete button is disabled.
            if ("1".equals(addressBean.getIsDefault())) {
                item.defaultBtn.setBackgroundResource(R.drawable.btn_common_green_selector);
                item.defaultBtn.setText("当前默认");
                item.defaultBtn.setTextColor(Color.WHITE);
                item.deleteBtn.setEnabled(false);
            } else {
                item.defaultBtn.setBackgroundResource(R.drawable.btn_common_grey_selector);
                item.defaultBtn.setText("设为默认");
                item.defaultBtn.setTextColor(activity.getResources().getColor(R.color.darkgray));
                // Enabled again explicitly, because a recycled row may have been disabled while it
                // showed the default address.
                item.deleteBtn.setEnabled(true);
            }
        }

        // The activity is cast here, so the adapter must be built with an AddressListActivity or
        // binding a row throws a ClassCastException.
        item.defaultBtn.setOnClickListener((AddressListActivity) activity);
        item.editBtn.setOnClickListener((AddressListActivity) activity);
        item.deleteBtn.setOnClickListener((AddressListActivity) activity);
        return convertView;
    }

    /**
     * 方法使用说明:设置数据源
     * 
     * @param addressList
     */
    public void setAddressList(ArrayList<AddressList> addressList) {
        this.addressList = addressList;
    }

    public void setPos(int _pos) {

    }

    /**
     * Only stores the id; the rows change mode the next time the list redraws them, since no
     * refresh is triggered here.
     */
    public void setAddressId(String inAdId) {
        addressId = inAdId;
    }

    // ==================Java Bean=======================================
    class ItemHolder {
        // 收件人
        public TextView name;
        // 收件人 联系方式
        public TextView mobile;
        // 地址
        public TextView address;
        // 邮编
        public TextView zipCode;

        // =======================地址列表展示==========================================
        // 操作按钮的布局
        public LinearLayout btnLayout;
        // 查询箭头
        public ImageView arrow;
        // 默认按钮状态查询
        public TextView defaultText;
        // 设为默认按钮
        public TextView defaultBtn;
        // 编辑按钮
        public TextView editBtn;
        // 删除按钮
        public TextView deleteBtn;
    }
}
