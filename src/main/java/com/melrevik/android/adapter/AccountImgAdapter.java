/*
 * Builds the rows of an account menu from a list of maps, each holding a "name" and an "img"
 * resource id. The login state is read again on every bind. For a signed-in user, rows 1 and 3 can
 * show an animated red dot, each controlled by its own boolean in the "couponHint" preferences,
 * and row 5 shows a "new" image. setdata must be called before the list asks for the row count.
 */
package com.melrevik.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.view.GifView;

import java.util.HashMap;
import java.util.List;

public class AccountImgAdapter extends BaseAdapter {

	/**
	 * Every map needs a "name" key and an "img" key. The string form of "img" must parse as an
	 * int, where 0 means no icon.
	 */
	private List<HashMap<String, Object>> data;
	private LayoutInflater mInflater;
	private final Context mContext;

	boolean isLogin = false;
	private boolean isRedPoint = false;
	/**
	 * Preferences are read at each bind, so a flag changed elsewhere appears the next time the row
	 * is drawn.
	 */
	SharedPreferences couponSharePer;

	public AccountImgAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		couponSharePer = mContext.getSharedPreferences("couponHint",
				Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holderView = null;
		if (convertView == null) {
			holderView = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_acount_view, parent, false);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.item_tv_name);
			holderView.iv_img = (ImageView) convertView
					.findViewById(R.id.item_iv_img);
			holderView.red_point = (GifView) convertView
					.findViewById(R.id.redPoint);
			holderView.iv_new = (ImageView) convertView
					.findViewById(R.id.item_iv_new);

			convertView.setTag(holderView);
		} else {
			holderView = (ViewHolder) convertView.getTag();
		}
		holderView.tv_name.setText(data.get(position).get("name").toString());
		// The value is parsed from its string form. For example, an Integer resource id becomes
		// its digits and is then parsed back to the same int.
		int img = Integer.valueOf(data.get(position).get("img").toString());
		if (img == 0) {
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned with rows
			// that have an icon.
			holderView.iv_img.setVisibility(View.INVISIBLE);
		} else {
			holderView.iv_img.setVisibility(View.VISIBLE);
			holderView.iv_img.setBackgroundResource(img);
		}
		// Reset on every bind because a recycled view may still show the previous row's badge.
		// Only row 5 turns it back on.
		holderView.iv_new.setVisibility(View.GONE);

		isLogin = LoginState.isLogin(mContext);

		// Hidden by default for the same recycling reason. Only rows 1 and 3 of a signed-in user
		// can show it again.
		holderView.red_point.setVisibility(View.GONE);
		if ((isLogin && position == 1) || (isLogin && position == 3)) {
			// The GIF is loaded paused, and it runs only if the matching flag is set.
			holderView.red_point.setMovieResource(R.raw.red_point);
			holderView.red_point.setPaused(true);

			if (position == 1) {
				// Example: if "newCoupon" is true, row 1 shows a moving red dot. If it is false or
				// missing, the dot stays hidden and paused.
				isRedPoint = couponSharePer.getBoolean("newCoupon", false);
				if (isRedPoint) {
					holderView.red_point.setVisibility(View.VISIBLE);
					holderView.red_point.setPaused(false);
				} else {
					holderView.red_point.setVisibility(View.GONE);
					holderView.red_point.setPaused(true);
				}
			}

			if (position == 3) {
				// Row 3 uses the separate "newWallet" flag, with the same show-and-animate logic
				// as row 1.
				isRedPoint = couponSharePer.getBoolean("newWallet", false);
				if (isRedPoint) {
					holderView.red_point.setVisibility(View.VISIBLE);
					holderView.red_point.setPaused(false);
				} else {
					holderView.red_point.setVisibility(View.GONE);
					holderView.red_point.setPaused(true);
				}
			}
		}
		if (isLogin && position == 5) {
			holderView.iv_new.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void setdata(List<HashMap<String, Object>> data) {
		this.data = data;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_img;
		ImageView iv_new;
		GifView red_point;
	}
}
