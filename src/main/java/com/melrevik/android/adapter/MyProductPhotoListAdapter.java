/*
 * Shows users' product photo posts below a fixed first row. Position 0 shows the first-row layout,
 * and every later position p binds post p-1, so there is always one more row than there are posts.
 * A data row shows a square photo, the post text, its like count, and the poster's avatar and
 * name, with images loaded through the hosting ProductPhotoListActivity and TommyApplication. The
 * post list comes from setDisplayList and must be set before the list counts its rows.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductPhotoListActivity;
import com.melrevik.android.activity.TommyApplication;
import com.melrevik.android.bean.DisplayList;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.view.CircleImageView;

import java.util.ArrayList;

/**
 * <p>
 * Title: MyProductPhotoListAdapter
 * <p>
 * Description: 用户晒单列表适配器
 */
public class MyProductPhotoListAdapter extends BaseAdapter {

    // =================Variable=======================================
    /** 晒单列表 **/
    private ArrayList<DisplayList> displayList;
    /** 上下文对象 **/
    private ProductPhotoListActivity activity;
    /**
     * Holder for the row being bound; it is reassigned on every getView call.
     */
    private ItemHolder item;

    // =================Java Bean=======================================
    /**
     * <p>
     * Title: ItemHolder
     * <p>
     * Description: 列表项控件持有者
     * 
     * <br>
     */
    class ItemHolder {
        /** 晒单图片 **/
        public ImageView photo_img;
        /** 晒单内容 **/
        public TextView photo_content;
        /** 点赞数量 **/
        public TextView tv_praise_number;
        /** 点赞图片 **/
        public ImageView iv_praise;
        /** 第一项显示的布局 **/
        public LinearLayout ll_first_data;
        /** 数据项显示的布局 **/
        public LinearLayout ll_data_view;
        /** 用户头像 **/
        public CircleImageView photo_user_img;
        /** 用户名称 **/
        public TextView photo_user_name;
    }

    @Override
    public int getCount() {
        // The extra row is the first-row layout, so an empty post list still gives one row and
        // three posts give four.
        return displayList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_product_photo_view, null);
            item = new ItemHolder();

            // 商品展示图
            item.photo_img = (ImageView) convertView.findViewById(R.id.i_product_img);
            // 内容描述
            item.photo_content = (TextView) convertView.findViewById(R.id.i_tv_content);
            // 用户头像
            item.photo_user_img = (CircleImageView) convertView.findViewById(R.id.iv_photo);
            // 用户名称
            item.photo_user_name = (TextView) convertView.findViewById(R.id.i_tv_user_name);

            item.tv_praise_number = (TextView) convertView.findViewById(R.id.i_tv_praise_num);
            item.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            // 列表第一项显示内容
            item.ll_first_data = (LinearLayout) convertView.findViewById(R.id.ll_nodata_view);
            // 列表数据项显示内容
            item.ll_data_view = (LinearLayout) convertView.findViewById(R.id.ll_data_view);
            convertView.setTag(item);
        } else {
            item = (ItemHolder) convertView.getTag();
        }

        // 图片设置显示方形
        float w = TommyTools.getWidth(activity);
        // The same value is used for width and height, so the photo stays square; it is applied on
        // every bind, including the first row.
        LinearLayout.LayoutParams wH = new LinearLayout.LayoutParams((int)w, (int)w);
        item.photo_img.setLayoutParams(wH);

        if (position == 0) {

            item.ll_first_data.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the data layout in the first row.
            item.ll_data_view.setVisibility(View.INVISIBLE);

        } else {

            item.ll_first_data.setVisibility(View.GONE);
            item.ll_data_view.setVisibility(View.VISIBLE);

            // Only the first image of each post is shown; a post with no images shows none.
            if (displayList.get(position - 1).getImgs().length > 0) {
                activity.inflateImage(displayList.get(position - 1).getImgs()[0].getImage(), item.photo_img);
            } else {
                item.photo_img.setImageDrawable(null);
            }
            item.photo_content.setText(displayList.get(position - 1).getContent());

            DisplayList.AdmireInfo myAdmire = displayList.get(position - 1).getAdmire();
            // 点赞数量
            if (myAdmire != null){
                // The count is set only when like info exists.
                item.tv_praise_number.setText(myAdmire.getAdmireNum());
            }
            
            // 用户信息
            DisplayList.UserInfo uInfo = displayList.get(position - 1).getUserinfo();
            // Without user info the avatar and name are cleared.
            if (uInfo != null) {
                // The avatar is loaded through TommyApplication.
                TommyApplication.getInstance().setImgUrl(item.photo_user_img, uInfo.getUser_img(), 2);
                item.photo_user_name.setText(uInfo.getName());
            } else {
                item.photo_user_img.setImageDrawable(null);
                item.photo_user_name.setText("");
            }
        }

        return convertView;
    }

    /**
     * 方法使用说明:设置数据源
     * 
     * @param _displayList
     */
    public void setDisplayList(ArrayList<DisplayList> _displayList) {
        this.displayList = _displayList;
    }

    /**
     * 初始化获取上下文对象
     * 
     * @param _activity
     */
    public MyProductPhotoListAdapter(ProductPhotoListActivity _activity) {
        this.activity = _activity;
    }
}
