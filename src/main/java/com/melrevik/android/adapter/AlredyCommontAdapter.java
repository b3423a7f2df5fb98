/*
 * Shows the reviews the user has already posted, from an array supplied when the adapter is built.
 * Each row shows the product image through the activity's loader, the product name, a star rating
 * parsed from the score text, quality and size descriptions, the review text and its time.
 */
package com.melrevik.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyCommontActivity;
import com.melrevik.android.bean.AlredyCommontBean;

public class AlredyCommontAdapter extends BaseAdapter {
	private LayoutInflater lin;
	/**
	 * Fixed at construction, with no setter, so showing different reviews needs a new adapter.
	 */
	private AlredyCommontBean.CommentList[] all;
	private MyCommontActivity context;
	/**
	 * Reused holder field. It refers to the row being bound only during getView.
	 */
	ViewHolder holder;

	public AlredyCommontAdapter(MyCommontActivity context, AlredyCommontBean.CommentList[] all) {
		this.all = all;
		lin = LayoutInflater.from(context);
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			// The holder is stored as the view's tag so recycled rows skip the findViewById
			// lookups.
			convertView = lin.inflate(R.layout.alredycommont_item, null);
			holder.pic_al = (ImageView) convertView.findViewById(R.id.pic_al);
			holder.title_al = (TextView) convertView.findViewById(R.id.title_al);
			holder.ratingBar_al = (RatingBar) convertView.findViewById(R.id.ratingBar_al);
			holder.quality_al = (TextView) convertView.findViewById(R.id.quality_al);
			holder.size_al = (TextView) convertView.findViewById(R.id.size_al);
			holder.review_content = (TextView) convertView.findViewById(R.id.review_content);
			holder.review_time = (TextView) convertView.findViewById(R.id.review_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Uses the activity's three-argument inflateImage overload, passing
		// R.drawable.default_list as the extra argument.
		context.inflateImage(all[position].getProductImage(), holder.pic_al , R.drawable.default_list);
		holder.title_al.setText(all[position].getProductName());
		// The score must be numeric text. For example, "4.5" gives four and a half stars.
		holder.ratingBar_al.setRating(Float.parseFloat(all[position].getScore()));
		holder.quality_al.setText(all[position].getQualityDesc());
		holder.size_al.setText(all[position].getSizeDesc());
		holder.review_content.setText(all[position].getContent());
		holder.review_time.setText(all[position].getReviewTime());
		return convertView;
	}

	class ViewHolder {
		ImageView pic_al;
		TextView title_al;
		RatingBar ratingBar_al;
		TextView quality_al;
		TextView size_al;
		TextView review_content;
		TextView review_time;
	}
}
