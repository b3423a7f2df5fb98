/*
 * Fills a list where each row shows three product images taken from one ThreeBean, and a still tap
 * on any of them opens ProductDetailsActivity for that product. getView binds a row through a
 * ViewHolder kept as the view's tag, loads the three pictures, then sets a touch listener on each
 * of the three containers. Each listener also passes every event it receives to the FlingGallery,
 * so a drag that starts on a row still moves the gallery. The down position lives in the
 * adapter-wide startx and starty fields, which all listeners of all rows share.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.activity.TommyBaseActivity;
import com.melrevik.android.bean.ThreeBean;
import com.melrevik.android.view.FlingGallery;

import java.util.ArrayList;

public class CollectGAdapter extends BaseAdapter{

	/**
	 * The constructor casts the given Activity to this type, so any other Activity fails with
	 * ClassCastException when the adapter is built; its inflateImage loads each image URL into its
	 * view.
	 */
	private TommyBaseActivity context;//上下文
	private ArrayList<ThreeBean> list;//数据源
	private LayoutInflater lin;//布局加载工具
	private FlingGallery gallery;//广告条
	/**
	 * Holds the holder of whichever row getView bound last; it is only read inside getView.
	 */
	ViewHolder holder;
	/**
	 * Shared by the listeners of every row: written on ACTION_DOWN and compared against on the
	 * following ACTION_UP.
	 */
	private float startx;
	private float starty;


	public CollectGAdapter(Activity context, ArrayList<ThreeBean> list, FlingGallery gallery) {
		super();
		lin = LayoutInflater.from(context);
		this.list = list;
		this.context = (TommyBaseActivity) context;
		this.gallery = gallery;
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

	/**
	 * Each item must have non-null getNum1, getNum2 and getNum3, because their image URLs and
	 * product ids are read without checks.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = lin.inflate(R.layout.mycollect_g_item, null);
			holder.lay1 = (LinearLayout) convertView.findViewById(R.id.lay1);
			holder.lay2 = (LinearLayout) convertView.findViewById(R.id.lay2);
			holder.lay3 = (LinearLayout) convertView.findViewById(R.id.lay3);
			holder.pic1 = (ImageView) convertView.findViewById(R.id.pic1);
			holder.pic2 = (ImageView) convertView.findViewById(R.id.pic2);
			holder.pic3 = (ImageView) convertView.findViewById(R.id.pic3);
			convertView.setTag(holder);
		}else {
			// A recycled row still shows the previous position's pictures, so they are reset to
			// the placeholder before the new images start loading.
			holder = (ViewHolder) convertView.getTag();
			
			holder.pic1.setImageResource(R.drawable.collect_bg);
			holder.pic2.setImageResource(R.drawable.collect_bg);
			holder.pic3.setImageResource(R.drawable.collect_bg);
			
		}
		
		context.inflateImage(list.get(position).getNum1().getImageUrl(), holder.pic1);//加载图片
		context.inflateImage(list.get(position).getNum2().getImageUrl(), holder.pic2);//加载图片
		context.inflateImage(list.get(position).getNum3().getImageUrl(), holder.pic3);//加载图片
		
		// Returning gallery.onTouchEvent for every action, down included, hands the gallery the
		// whole gesture; the tap check runs alongside it rather than instead of it.
		holder.lay1.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						startx = event.getX();
						starty = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						return gallery.onTouchEvent(event);
					case MotionEvent.ACTION_UP:
						// A tap counts only when up lands at exactly the same x and y as down:
						// down at (40.0, 12.0) and up at (40.0, 12.0) opens details, while up at
						// (40.5, 12.0) does not.
						float endx = event.getX();
						float endy = event.getY();
						// 获取位移的距离
						float abs = Math.abs(endx-startx);
						float distance = abs;
						// 没有任何位移才视为点击
						if(0.0 == distance && 0.0 == Math.abs(endy-starty)){
							// The "productId" extra carries getNum1's id; the lay2 and lay3
							// listeners repeat this with getNum2 and getNum3.
							Intent intent = new Intent(context, ProductDetailsActivity.class);
							intent.putExtra("productId", list.get(position).getNum1().getProductId());
							context.startActivity(intent);
						}
						break;
					default:
						break;
				}
				return gallery.onTouchEvent(event);
			}
		});
		
		// Same gesture handling as lay1, but a tap opens the row's second product.
		holder.lay2.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						startx = event.getX();
						starty = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						return gallery.onTouchEvent(event);
					case MotionEvent.ACTION_UP:
						float endx = event.getX();
						float endy = event.getY();
						// 获取位移的距离
						float abs = Math.abs(endx-startx);
						float distance = abs;
						// 没有任何位移才视为点击
						if(0.0 == distance && 0.0 == Math.abs(endy-starty)){
							Intent intent = new Intent(context, ProductDetailsActivity.class);
							intent.putExtra("productId", list.get(position).getNum2().getProductId());
							context.startActivity(intent);
						}
						break;
					default:
						break;
				}
				return gallery.onTouchEvent(event);
			}
		});
		// Same gesture handling as lay1, for the row's third product.
		holder.lay3.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						startx = event.getX();
						starty = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						return gallery.onTouchEvent(event);
					case MotionEvent.ACTION_UP:
						float endx = event.getX();
						float endy = event.getY();
						// 获取位移的距离
						float abs = Math.abs(endx-startx);
						float distance = abs;
						// 没有任何位移才视为点击
						if(0.0 == distance && 0.0 == Math.abs(endy-starty)){
							Intent intent = new Intent(context, ProductDetailsActivity.class);
							intent.putExtra("productId", list.get(position).getNum3().getProductId());
							context.startActivity(intent);
						}
						break;
					default:
						break;
				}
				return gallery.onTouchEvent(event);
			}
		});
	
		
		
		
		return convertView;
	}
	/**
	 * Caches the three containers that receive the touch listeners and the three image views that
	 * receive the pictures.
	 */
	class ViewHolder {
		private LinearLayout lay1;
		private LinearLayout lay2;
		private LinearLayout lay3;
		private ImageView pic1;
		private ImageView pic2;
		private ImageView pic3;
		
	}

}
