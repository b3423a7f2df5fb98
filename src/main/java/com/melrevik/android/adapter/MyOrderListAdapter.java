/*
 * Lists the user's orders and keeps a countdown on unpaid flash-sale orders. getView binds the
 * order id with its passcode, the price, time and payment method, and a status badge whose label
 * and colours depend on the server status code. It also records in the holder map which holder
 * currently shows which position. setTime(position) uses that map to refresh only the countdown of
 * a row still bound to that position, without rebinding the row. setList must supply data before
 * the list asks for its count.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.OrderList;
import com.melrevik.android.tools.TimeCompareClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * Title: MyOrderListAdapter
 * <p>
 * Description: 我的订单列表适配器
 */
public class MyOrderListAdapter extends BaseAdapter {

    // =================Variable=======================================
    /** 上下文对象 **/
    private Activity activity;

    /**
     * Data source from setList; getCount, getView and setTime read it directly.
     */
    private ArrayList<OrderList> list;
    private ItemHolder item;

    private OrderList order;

    // 按列表位置记录已绑定的条目，用于刷新倒计时
    private HashMap<Integer, ItemHolder> holder;

    // =================Init=======================================
    public MyOrderListAdapter(Activity inActivity) {
        activity = inActivity;
        holder = new HashMap<Integer, ItemHolder>();
    }

    // =================Override=======================================
    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_orderlist, null);
            item = new ItemHolder();

            item.orderId = (TextView) convertView.findViewById(R.id.orderId);
            item.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
            item.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
            item.paymentMethod = (TextView) convertView.findViewById(R.id.paymentMethod);
            item.orderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
            item.order_ll_paytime = (LinearLayout) convertView.findViewById(R.id.payment_ll_paytime);
            item.order_tv_paytime = (TextView) convertView.findViewById(R.id.paymentpaytime);

            convertView.setTag(item);
        } else {
            item = (ItemHolder) convertView.getTag();
        }

        // Binding is skipped when the position lies past the list, which leaves the recycled row
        // showing its earlier contents.
        if (position < list.size()) {
            // Removing the holder by value first drops its old key. A holder moved from position 0
            // to position 7 is then mapped only under 7, so setTime(0) finds nothing to update.
            holder.values().remove(item);
            holder.put(position, item);
            order = list.get(position);
            // Shown as the order id, a hyphen, then the passcode, for example 1001-8842.
            item.orderId.setText(order.getOrderId() + "" + "-" + order.getPasscode());
            item.orderPrice.setText("\u00a5" + order.getOrderPrice());
            item.paymentMethod.setText(order.getPaymentMethod());
            item.orderTime.setText(order.getOrderTime());
            // The raw status is shown first with default colours. The branches below replace it
            // with a Chinese label for known codes, so an unknown code appears exactly as the
            // server sent it.
            item.orderStatus.setText(order.getOrderStatus());
            item.orderStatus.setTextColor(activity.getResources().getColor(R.color.deongaree));
            item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.green));
            // 秒杀订单倒计时
            item.order_ll_paytime.setTag(position);
            item.order_tv_paytime.setTag(position);
            // The countdown area is hidden on every bind and shown again only for pending-payment
            // flash-sale orders, so a recycled row does not keep an old timer.
            item.order_ll_paytime.setVisibility(View.GONE);
            if ("pending".equals(order.getOrderStatus())) {
                // 待审核
                item.orderStatus.setText("待审核");
                item.orderStatus.setTextColor(activity.getResources().getColor(R.color.deongaree));
                item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.green));
            } else if ("pending_payment".equals(order.getOrderStatus())) {
                // 待付款
                item.orderStatus.setText("待付款");
                item.orderStatus.setTextColor(activity.getResources().getColor(R.color.deongaree));
                item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.green));

                // 秒杀订单倒计时
                if (order.getIsSpikeOrder().equals("1")) {
                    item.order_ll_paytime.setVisibility(View.VISIBLE);
                }

            } else if ("processing".equals(order.getOrderStatus())) {
                // 备货中
                item.orderStatus.setText("备货中");
                item.orderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.green));
            } else if ("shipping".equals(order.getOrderStatus())) {
                // 配送中
                item.orderStatus.setText("配送中");
                item.orderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.green));
            } else if ("complete".equals(order.getOrderStatus())) {
                // 已完成
                item.orderStatus.setText("已完成");
                // Finished, cancelled and closed orders get a dark grey badge, while the active
                // states keep green.
                item.orderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.darkgray));
            } else if ("canceled".equals(order.getOrderStatus())) {
                // 已取消
                item.orderStatus.setText("已取消");
                item.orderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.darkgray));
            } else if ("已关闭".equals(order.getOrderStatus())) {
                // 已关闭
                item.orderStatus.setText(order.getOrderStatus());
                item.orderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.darkgray));
            } else if ("purchased".equals(order.getOrderStatus())) {
                // 换货中
                item.orderStatus.setText("换货中");
                item.orderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                item.orderStatus.setBackgroundColor(activity.getResources().getColor(R.color.green));
            }

        }

        return convertView;
    }

    /**
     * 方法使用说明:设置数据源
     * 
     * @param list
     */
    public void setList(ArrayList<OrderList> list) {
        this.list = list;
    }

    public void setStatus(int _status) {

    }

    /**
     * 根据orderTime算出剩余的付款时间
     */
    public void setTime(int position) {
        // 秒杀相关
        if (holder.containsKey(position)) {
            // Any exception while refreshing is caught and printed, for example when the position
            // is no longer in the list, so it does not reach the caller.
            try {
                // 秒杀订单特殊处理
                if (list.get(position).getOrderStatus().equals("pending_payment") && list.get(position).getIsSpikeOrder().equals("1")) {
                    holder.get(position).order_ll_paytime.setVisibility(View.VISIBLE);
                    // The remaining time is worked out from the order time by TimeCompareClass,
                    // and its end marker is replaced with a payment-timed-out message.
                    String time = TimeCompareClass.getCountDownTimeFromServer(list.get(position).getOrderTime());
                    if (time.equals("已结束")) {
                        holder.get(position).order_tv_paytime.setText("付款已超时");
                    } else {
                        holder.get(position).order_tv_paytime.setText(time);
                    }

                } else {
                    holder.get(position).order_ll_paytime.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // =================Java Bean=======================================
    class ItemHolder {
        /**
         * 订单编号
         */
        public TextView orderId;
        /**
         * 订单金额
         */
        public TextView orderPrice;
        /**
         * 服务器返回订单日期
         */
        public TextView orderTime;
        /**
         * 服务器返回支付方式
         */
        public TextView paymentMethod;
        /**
         * 当前订单状态
         */
        public TextView orderStatus;

        // 秒杀 倒计时布局
        public LinearLayout order_ll_paytime;
        // 秒杀 倒计时
        public TextView order_tv_paytime;
    }

}
