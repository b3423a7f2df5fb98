/*
 * Supplies the rows of a pop-up list of strings and styles each row's background by its place in
 * the list, so the rows join into one panel. The first row, or a lone row, gets a top background
 * whose side follows setTopLeft, plus a larger top margin and a visible spacer. The last row gets
 * a bottom background, and any other row a middle one. The row whose text equals the string from
 * setSelectText shows its marker layout and green text, while the other rows hide the marker and
 * use the default color. Both setters take effect at the next bind.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 弹出的popwindo适配器
 */
public class PopAdapter extends BaseAdapter {
	private  LayoutInflater lin;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	ViewHolder holder;
	private String[] all;
	private Activity context;
	private boolean isLeft=false;
	/**
	 * An empty value means no row is highlighted.
	 */
	private String selectText="";
	private DisplayMetrics mDisplayMetrics;

	public PopAdapter(Activity context, String[] all) {

		this.context = context;
		lin = LayoutInflater.from(context);
		this.all = all;
		mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	}

	@Override
	public int getCount() {
		return all.length;
	}

	@Override
	public Object getItem(int position) {
		return all[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lin.inflate(R.layout.brandstory_pop_item, null);
			holder.pop_item_lay = (RelativeLayout) convertView.findViewById(R.id.pop_item_lay);
			holder.pop_item_la = (LinearLayout) convertView.findViewById(R.id.pop_item_la);
			holder.pop_item_text = (TextView) convertView.findViewById(R.id.pop_item_text);
			holder.jianju = (TextView) convertView.findViewById(R.id.jianju);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With three entries, position 0 gets the top background, a top margin of 17 and the
		// spacer; position 2 gets the bottom background and a margin of 4; position 1 gets the
		// middle background and a margin of 2. An empty array leaves the styling untouched.
		if (all.length > 1) {
			if (position == 0) {
				holder.pop_item_lay.setBackgroundResource(isLeft?R.drawable.pop_top_left_selector:R.drawable.pop_top_right_selector);
				// Each branch builds new layout params, so a recycled view never keeps the margins
				// from its earlier position.
				RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
				par.setMargins(1, 17, 0, 0);
				holder.pop_item_la.setLayoutParams(par);
				holder.jianju.setVisibility(View.VISIBLE);
			}else if (position==all.length-1) {
				holder.pop_item_lay.setBackgroundResource(R.drawable.pop_buttom_selector);
				RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
				par.setMargins(1, 4, 0, 0);
				holder.pop_item_la.setLayoutParams(par);
				holder.jianju.setVisibility(View.GONE);
			}else {
				holder.pop_item_lay.setBackgroundResource(R.drawable.pop_middle_selector);
				RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
				par.setMargins(1, 2, 0, 0);
				holder.pop_item_la.setLayoutParams(par);
				holder.jianju.setVisibility(View.GONE);
			}
		}else if (all.length==1) {
			// A lone row uses the single-row background and a wrap-content width instead of
			// match-parent.
			holder.pop_item_lay.setBackgroundResource(isLeft?R.drawable.pop_one__selector:R.drawable.pop_one_selector);
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
			par.setMargins(1, 17, 0, 0);
			holder.pop_item_la.setLayoutParams(par);
			holder.jianju.setVisibility(View.VISIBLE);
		}
		for (int i=0;i<all.length;i++) {
			// The match is exact string equality, and a null or empty selection highlights
			// nothing. INVISIBLE keeps the marker's space, so highlighted and plain rows stay
			// aligned.
			if (selectText!=null&&!"".equals(selectText)&&selectText.equals(all[position])) {
				holder.pop_item_la.setVisibility(View.VISIBLE);
				holder.pop_item_text.setTextColor(context.getResources().getColor(R.color.green));
			}else {
				holder.pop_item_la.setVisibility(View.INVISIBLE);
				holder.pop_item_text.setTextColor(context.getResources().getColor(R.color.deongaree));
			}
		}
		holder.pop_item_text.setText(all[position]);
		return convertView;
	}
	class ViewHolder {
		RelativeLayout pop_item_lay;
		LinearLayout pop_item_la;
		TextView pop_item_text;
		TextView jianju;
	}
	public void setTopLeft(boolean t){
		isLeft=t;
	}

	public void setSelectText(String selectText) {
		this.selectText = selectText;
	}

}
