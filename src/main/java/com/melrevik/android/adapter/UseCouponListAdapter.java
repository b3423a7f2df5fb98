/*
 * Lists coupons from CouponBean.Coupon records for UseCouponActivity, showing the code, value,
 * time, description, usage condition and a select button. setCouponCode records the chosen code:
 * the row whose coupon id equals it gets the green selected styling, and every other row gets the
 * grey one. setCouponList must be called before display, because getCount reads its size. The item
 * field is reassigned on each bind and only refers to the row currently being filled.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.UseCouponActivity;
import com.melrevik.android.bean.CouponBean;

import java.util.ArrayList;

/**
 * 添加优惠码
 * 
 */
public class UseCouponListAdapter extends BaseAdapter {

	private UseCouponActivity activity;

	private String couponCode;

	private ArrayList<CouponBean.Coupon> couponList;

	private ItemHolder item;

	public UseCouponListAdapter(UseCouponActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return couponList.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_usecouponlist, null);
			item = new ItemHolder();
			item.couponId = (TextView) convertView
					.findViewById(R.id.couponId);// 优惠券码
			item.couponpPrice = (TextView) convertView
					.findViewById(R.id.couponpPrice);// 优惠的价格
			item.couponTime = (TextView) convertView.findViewById(R.id.couponTime);// 优惠的时间
			item.couponInstruction = (TextView) convertView
					.findViewById(R.id.couponInstruction);// 优惠的说明
			item.select_btn = (TextView) convertView.findViewById(R.id.select_btn);
			item.tv_limit_that = (TextView) convertView
					.findViewById(R.id.tv_limit_that);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}

		item.couponId.setText(couponList.get(position).getCouponId());
		
		// Percent coupons show the raw value followed by %, so 15 becomes "15%". Any other type is
		// shown as a currency amount with ".00" appended, so 20 becomes "¥20.00".
		if("by_percent".equals(couponList.get(position).getCouponType())){
			item.couponpPrice.setText(couponList.get(position).getCouponPrice()+"%");
		}else{
			item.couponpPrice.setText("¥" + couponList.get(position).getCouponPrice()+".00");
		}
		
		item.couponTime.setText(couponList.get(position).getCouponTime());
		item.couponInstruction.setText(couponList.get(position)
				.getCouponInstruction());

		// Null and empty conditions both fall back to the same general-use label, so only a
		// non-empty condition is shown as given.
		String couponCondition = couponList.get(position).getCouponCondition();
		if (couponCondition != null) {
			if (couponCondition.equals("")) {
				item.tv_limit_that.setText("全场通用");
			} else {
				item.tv_limit_that.setText(couponCondition);
			}
		} else {
			item.tv_limit_that.setText("全场通用");
		}

		// The position is stored on the button on every bind, because recycled views keep the tag
		// of the row they showed before.
		item.select_btn.setTag(position);
		// While couponCode is null neither style is applied, so the button keeps the styling from
		// its layout or from the row it last showed. Each branch sets the background, text color
		// and text together, so a recycled button is fully restyled.
		if (couponCode != null) {
			if (couponCode.equals(couponList.get(position).getCouponId())) {
				item.select_btn
						.setBackgroundResource(R.drawable.btn_common_green_selector);
				item.select_btn.setTextColor(activity.getResources().getColor(
						R.color.white));
				item.select_btn.setText("已选择");
			} else {
				item.select_btn
						.setBackgroundResource(R.drawable.btn_common_grey_selector);
				item.select_btn.setTextColor(activity.getResources().getColor(
						R.color.darkgray));
				item.select_btn.setText("选择");
			}
		}

		return convertView;
	}

	public void setCouponList(ArrayList<CouponBean.Coupon> couponList) {
		this.couponList = couponList;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	class ItemHolder {
		public TextView couponId;// 优惠券码
		public TextView couponpPrice;// 优惠的价格
		public TextView couponTime;// 优惠的时间
		public TextView couponInstruction;// 优惠的说明
		public TextView select_btn;
		TextView tv_limit_that;// 限制优惠券使用条件
		LinearLayout ll_limit_that;
	}
}
