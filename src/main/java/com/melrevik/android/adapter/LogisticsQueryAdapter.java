/*
 * Shows shipment tracking steps from a Route array, one row each with scan text and time, and
 * styles the last row as the in-progress step with its br and line views shown. Rows reuse an
 * ItemHolder held in the view's tag, and setRoute must be called before drawing.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.Route;

public class LogisticsQueryAdapter extends BaseAdapter {
	
	private Route[] route;
	private Activity activity;
	private ItemHolder item;
	
	public LogisticsQueryAdapter(Activity ac){
		this.activity = ac;
	}
	@Override
	public int getCount() {
		return route.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = activity.getLayoutInflater().inflate(R.layout.item_logisticsquery, null);
			item = new ItemHolder();
			item.br = (TextView)convertView.findViewById(R.id.br);
			item.image = (ImageView)convertView.findViewById(R.id.image);
			item.scan = (TextView)convertView.findViewById(R.id.scan);
			item.datetime = (TextView)convertView.findViewById(R.id.datetime);
			item.line = (ImageView)convertView.findViewById(R.id.line);
			convertView.setTag(item);
		}else{
			item = (ItemHolder)convertView.getTag();
		}
		item.scan.setText(route[position].getScan());
		item.datetime.setText(route[position].getDatetime());
		// The last-row check comes first, so a single route is styled as last even though it is
		// also position 0; with three routes, position 2 is last, position 0 only shows br, and
		// position 1 hides br and line.
		if(position==(getCount()-1)){
			item.image.setBackgroundResource(R.drawable.wuliu_img_jinxingzhong);
			item.br.setVisibility(View.VISIBLE);
			item.line.setVisibility(View.VISIBLE);
		}else if(position==0){
			item.br.setVisibility(View.VISIBLE);
		}else{
			item.image.setBackgroundResource(R.drawable.wuliu_img_yiwancheng);
			item.br.setVisibility(View.GONE);
			item.line.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setRoute(Route[] route) {
		this.route = route;
	}
	class ItemHolder{
		public TextView br;
		public TextView scan;
		public TextView datetime;
		public ImageView image;
		public ImageView line;
	}
}
