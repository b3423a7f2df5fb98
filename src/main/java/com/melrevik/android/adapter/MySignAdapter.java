/*
 * Binds an array of sign records into rows showing name, content, an optional picture and time.
 * Rows reuse a ViewHolder kept in the view's tag. Pictures are loaded through the hosting
 * MySignActivity, which is given a default banner drawable along with the URL. The array length
 * sets the row count.
 */
package com.melrevik.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.MySignActivity;
import com.melrevik.android.bean.MySignBean;

public class MySignAdapter extends BaseAdapter {

	/**
	 * Holder for the row being bound; it is overwritten on every getView call.
	 */
	ViewHolder hold;
	private LayoutInflater lin;
	private MySignBean.SignList[] sign;
	private MySignActivity context;

	public MySignAdapter(MySignActivity con, MySignBean.SignList[] list1) {
		lin = LayoutInflater.from(con);
		sign = list1;
		context = con;
	}

	@Override
	public int getCount() {
		return sign.length;
	}

	@Override
	public Object getItem(int position) {
		return sign[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			hold = new ViewHolder();
			convertView = lin.inflate(R.layout.mysign_item, null);
			hold.name_mysign = (TextView) convertView.findViewById(R.id.name_mysign);
			hold.con_mysign = (TextView) convertView.findViewById(R.id.con_mysign);
			hold.pic_mysign = (ImageView) convertView.findViewById(R.id.pic_mysign);
			hold.time_mysign = (TextView) convertView.findViewById(R.id.time_mysign);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		hold.name_mysign.setText(sign[position].getName());
		hold.con_mysign.setText(sign[position].getContent());

		// A null or empty image URL hides the picture with GONE, so the row shrinks to its text.
		if(sign[position].getImageUrl()==null||"".equals(sign[position].getImageUrl())){
			hold.pic_mysign.setVisibility(View.GONE);
		}
		else{
			// 复用的视图可能之前被隐藏
			hold.pic_mysign.setVisibility(View.VISIBLE);
			context.inflateImage(sign[position].getImageUrl(), hold.pic_mysign,R.drawable.default_barner);
		}
		
		// The time is set on every bind, so a recycled row never shows the time of an earlier
		// record.
		hold.time_mysign.setText(sign[position].getTime());

		return convertView;
	}

	class ViewHolder {
		TextView name_mysign;
		TextView con_mysign;
		ImageView pic_mysign;
		TextView time_mysign;
	}
}
