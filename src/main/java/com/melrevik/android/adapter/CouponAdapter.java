/*
 * Lists a user's coupons: each row shows the coupon number, amount, validity time, description and
 * usage limit, then colours the whole row by coupon state. getView reuses rows through a
 * ViewHolder kept in the view tag and reads every value from the list passed to the constructor.
 * How the amount is written depends on the coupon type, and the limit text falls back to a fixed
 * label when no condition is given.
 */
package com.melrevik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.MyCouponBean;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter{

	private ArrayList<MyCouponBean.CouponList> list;
	private LayoutInflater lin;
	ViewHolder holder;
	/**
	 * Used to resolve the colour resources that mark a coupon's state.
	 */
	private Context context;

	public CouponAdapter(Context context,ArrayList<MyCouponBean.CouponList> list) {
		super();
		lin = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = lin.inflate(R.layout.mycoupon_item, null);
			holder.couponNum = (TextView) convertView.findViewById(R.id.couponNum);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.userdate = (TextView) convertView.findViewById(R.id.userdate);
			holder.explain = (TextView) convertView.findViewById(R.id.explain);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.ll_limit_that = (LinearLayout) convertView.findViewById(R.id.ll_limit_that);
			holder.tv_limit_that = (TextView) convertView.findViewById(R.id.tv_limit_that);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.couponNum.setText(list.get(position).getCouponId());
		String str = list.get(position).getCouponPrice();
		// Type "by_percent" shows the price as a percentage, so "85" becomes "85%"; any other type
		// adds ¥ in front and ".00" after, so "50" becomes "¥50.00".
		if("by_percent".equals(list.get(position).getCouponType())){
			holder.money.setText(str+"%");
		}else{
			holder.money.setText("¥"+str+".00");
		}
		
		holder.userdate.setText(list.get(position).getCouponTime());
		holder.explain.setText(list.get(position).getCouponInstruction());
		String couponCondition = list.get(position).getCouponCondition();
		// A null condition and an empty condition both show the all-products label; any other text
		// is shown as given.
		if(couponCondition != null) {
			if(couponCondition.equals("")) {
				holder.tv_limit_that.setText("全场通用");
			}else {
				holder.tv_limit_that.setText(couponCondition);
			}
		}else {
			holder.tv_limit_that.setText("全场通用");
		}
		
		// State "0" gets a green badge with deongaree text, and "1" and "2" get darkgray badge and
		// text with their own labels; any other value sets no style, so a recycled row keeps the
		// badge and colours from its previous binding.
		if("0".equals(list.get(position).getCouponState())){
			holder.state.setBackgroundResource(R.color.green);
			holder.state.setText("未使用");
			holder.couponNum.setTextColor(context.getResources().getColor(R.color.deongaree));
			holder.money.setTextColor(context.getResources().getColor(R.color.deongaree));
			holder.userdate.setTextColor(context.getResources().getColor(R.color.deongaree));
			holder.explain.setTextColor(context.getResources().getColor(R.color.deongaree));
			holder.tv_limit_that.setTextColor(context.getResources().getColor(R.color.deongaree));
			
		}else if("1".equals(list.get(position).getCouponState())){
			holder.state.setBackgroundResource(R.color.darkgray);
			holder.state.setText("已使用");
			holder.couponNum.setTextColor(context.getResources().getColor(R.color.darkgray));
			holder.money.setTextColor(context.getResources().getColor(R.color.darkgray));
			holder.userdate.setTextColor(context.getResources().getColor(R.color.darkgray));
			holder.explain.setTextColor(context.getResources().getColor(R.color.darkgray));
			holder.tv_limit_that.setTextColor(context.getResources().getColor(R.color.darkgray));
		}else if("2".equals(list.get(position).getCouponState())){
			holder.state.setBackgroundResource(R.color.darkgray);
			holder.state.setText("已过期");
			holder.couponNum.setTextColor(context.getResources().getColor(R.color.darkgray));
			holder.money.setTextColor(context.getResources().getColor(R.color.darkgray));
			holder.userdate.setTextColor(context.getResources().getColor(R.color.darkgray));
			holder.explain.setTextColor(context.getResources().getColor(R.color.darkgray));
			holder.tv_limit_that.setTextColor(context.getResources().getColor(R.color.darkgray));
		}
		return convertView;
	}
	
    /**
     * ll_limit_that is looked up when the row is created, but getView only writes tv_limit_that.
     */
    class ViewHolder {
    	TextView couponNum;//券编号
    	TextView money;//金额
    	TextView userdate;//时间
    	TextView explain;//说明
    	TextView state;//状态
    	LinearLayout ll_limit_that;
    	TextView tv_limit_that;
	}
	
}
