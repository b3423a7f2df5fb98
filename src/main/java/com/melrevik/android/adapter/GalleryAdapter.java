/*
 * Supplies image views for a Gallery that appears endless: it reports Integer.MAX_VALUE rows and
 * maps each position onto the URL array with a modulo, so position 7 with three images loads
 * images[1]. Each row is a MyImageView whose bitmap is fetched asynchronously through
 * AsyncLoaderImage. The first view created is cached, so a repeated request for the first position
 * returns it without reloading.
 */
package com.melrevik.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.melrevik.android.tools.AsyncLoaderImage;
import com.melrevik.android.view.MyImageView;

/**
 * 图片轮转效果
 */
public class GalleryAdapter extends BaseAdapter {
     
    private Context context;
     
    private String[] images;
    ViewHolder holder; 
    private AsyncLoaderImage imageLoad = new AsyncLoaderImage();
	private boolean first = true;
	private View temp;  
	private int firstPosition = 0;

    public GalleryAdapter(Context context, String [] images){
        this.context = context;
        this.images = images;
    }
     
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
    @Override
    public Object getItem(int position) {
        // An empty images array makes this modulo, and the one in getView, throw
        // ArithmeticException.
        return images[position%images.length];
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {   
		// The first call records its position; later, while temp still holds the first view, a
		// request for that position returns it unchanged, and a request for any other position
		// drops the cache for good.
		if (first) {
			firstPosition = position;
		} else if (null != temp && firstPosition == position) {
			return temp;
		} else {
			temp = null;
		}
		if(convertView==null){
			holder = new ViewHolder();
			holder.imageView = new MyImageView(context);
			convertView = holder.imageView;
			convertView.setTag(holder);
			// Only a newly created view is cached, and first is cleared only here, so if the first
			// call reused a convertView, the recorded position is replaced on every call until a
			// view is created.
			if (first) {
				temp = convertView;
				first = false;
			}
			
		}else{
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageBitmap(null);//防止残影问题
		}
		holder.imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		
		// The callback writes to the view captured here, not to the shared holder field.
		final MyImageView targetView = holder.imageView;
		imageLoad.loaderImage(context, images[position%images.length],
						new AsyncLoaderImage.ImageCallBack() {
							@Override
							public void retuanBitmap(Bitmap bitmap) {
								// A null bitmap leaves the view blank, because any old bitmap was
								// already cleared above.
								if (bitmap != null) {
									targetView.setImageBitmap(bitmap);
									if (bitmap != null && !bitmap.isRecycled()) {
									}
								}
							}
						});
            return convertView;
        }

	class ViewHolder {
		MyImageView imageView;
	}
    
}
