/*
 * Feeds an endless image strip on the product details screen. The count is Integer.MAX_VALUE, and
 * each position maps to an image by position modulo the list length, so the strip wraps around.
 * The first image of each cycle is laid out narrower than the rest. getImageListCount exposes the
 * real length so callers can turn a position back into an image index.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.bean.ImageSecondList;

public class ProDetTopAdapter extends BaseAdapter {
	private ProductDetailsActivity activity;
	private ImageSecondList[] imageSecondList;
    private ImageView imageView;

	public ProDetTopAdapter(ProductDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	public int getCount() {
		// Reports a huge count so scrolling never reaches an end. setImageSecondList must be given
		// a non-empty array, because an empty one makes the modulo below throw.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = activity.getLayoutInflater().inflate(R.layout.item_prodettopgallery, null);
        }
        imageView = (ImageView)convertView.findViewById(R.id.imageView);
        imageView.setScaleType(ScaleType.FIT_XY);
        // With four images, positions 0, 4 and 8 get 200 by 240 dp, and every other position gets
        // 240 by 240 dp.
        if((position % imageSecondList.length) == 0){
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int)(200*activity.mDisplayMetrics.density),(int)(240*activity.mDisplayMetrics.density)));
        }else {
        	imageView.setLayoutParams(new LinearLayout.LayoutParams((int)(240*activity.mDisplayMetrics.density),(int)(240*activity.mDisplayMetrics.density)));
		}

		// The same modulo maps any position back to a real image, and the placeholder drawable is
		// passed along with it.
		activity.inflateImage(imageSecondList[position % imageSecondList.length].getImage(),imageView, R.drawable.product_defaut);
        return convertView;
	}

    public void setImageSecondList(ImageSecondList[] imageSecondList) {
        this.imageSecondList = imageSecondList;
    }

    public int getImageListCount(){
        return imageSecondList.length;
    }
}
