/*
 * Drives a three-level category browser. Each outer category gets exactly one child row holding a
 * nested MyExpandableListView, whose ProductChildAdapter shows its second-level entries and their
 * third-level ones. This adapter is the click listener of every nested list. A second-level entry
 * without subcategories, or any third-level entry, is copied into Constant's static fields and
 * opens ProductListActivity with all three levels' ids and names. The fields it sets are then
 * cleared. groupOf recovers the outer category from a tag on the clicked nested list.
 */
package com.melrevik.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductClassifyActivity;
import com.melrevik.android.activity.ProductListActivity;
import com.melrevik.android.bean.ProductClassify;
import com.melrevik.android.common.Constant;
import com.melrevik.android.view.MyExpandableListView;

public class ProductParentAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private LayoutInflater lin;
    private ProductClassify bean;
    private ProductClassifyActivity context;
    /**
     * Holds the group whose child was bound most recently. The nested click handlers read the
     * group tagged on the clicked list and fall back to this field only when no tag is present.
     */
    private int group;

    /**
     * Returns the outer group stored under R.id.exlistview_child; for example a list bound for
     * group 2 returns 2 even after a later bind has set group to 5.
     */
    private int groupOf(ExpandableListView parent) {
        Object tag = parent.getTag(R.id.exlistview_child);
        return tag instanceof Integer ? (Integer) tag : group;
    }

    public ProductParentAdapter(ProductClassifyActivity context,
                                ProductClassify bean) {
        lin = LayoutInflater.from(context);
        this.bean = bean;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh view and, when subcategories
        // exist, builds a fresh nested adapter.
        View view = lin.inflate(R.layout.product_child_item, null);
        final MyExpandableListView exlistview_child = (MyExpandableListView) view.findViewById(R.id.exlistview_child);
        // A category with null or empty subcategories gets a nested list with no adapter and no
        // listeners.
        if (bean.getCategory()[groupPosition].getSubCategory() != null
                && bean.getCategory()[groupPosition].getSubCategory().length > 0) {
            final ProductChildAdapter adapter = new ProductChildAdapter(context, bean.getCategory()[groupPosition].getSubCategory());
            exlistview_child.setAdapter(adapter);
            group = groupPosition;
            // Tags the nested list with its outer group so groupOf can tell lists apart when
            // several are on screen.
            exlistview_child.setTag(R.id.exlistview_child, groupPosition);
            exlistview_child.setOnGroupClickListener(this);
            exlistview_child.setOnChildClickListener(this);
            exlistview_child.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    //当展开一个元素的时候，收缩其它元素
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        // Keeps one nested group open: expanding group 1 of three collapses groups
                        // 0 and 2.
                        if (i != groupPosition) {
                            exlistview_child.collapseGroup(i);
                        }
                    }
                }
            });
        }
        return view;
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        int group = groupOf(parent);
        // ERJIID and ERJITEXT are set before the check and cleared only when the list opens, so
        // for an entry with its own subcategories they remain for a later onChildClick to send.
        Constant.ERJIID = bean.getCategory()[group].getSubCategory()[groupPosition].getCid();
        Constant.ERJITEXT = bean.getCategory()[group].getSubCategory()[groupPosition].getName();
        if (bean.getCategory()[group].getSubCategory()[groupPosition].getSubCategory() == null
                || bean.getCategory()[group].getSubCategory()[groupPosition].getSubCategory().length == 0) {
            // A second-level entry without subcategories opens the product list directly.
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("pageType", 3);
            // YIJIID and YIJITEXT are sent as they are; this adapter never writes them.
            intent.putExtra("yijiid", Constant.YIJIID);
            intent.putExtra("erjiid", Constant.ERJIID);
            intent.putExtra("sanjiid", Constant.SANJIID);
            intent.putExtra("yijitext", Constant.YIJITEXT);
            intent.putExtra("erjitext", Constant.ERJITEXT);
            intent.putExtra("sanjitext", Constant.SANJITEXT);
            intent.putExtra("categoryId", bean.getCategory()[group].getSubCategory()[groupPosition].getCid());
            intent.putExtra("title", bean.getCategory()[group].getSubCategory()[groupPosition].getName());
            context.startActivity(intent);
            Constant.ERJIID = "";
            Constant.ERJITEXT = "";
        }
        // Returning false lets the nested list handle the click itself, so an entry with
        // subcategories expands.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Reads the outer group tagged on the list that was clicked.
        int group = groupOf(parent);
        // The third-level entry's cid and name fill the SANJI fields before the intent is built
        // from Constant.
        Constant.SANJIID = bean.getCategory()[group].getSubCategory()[groupPosition].getSubCategory()[childPosition].getCid();
        Constant.SANJITEXT = bean.getCategory()[group].getSubCategory()[groupPosition].getSubCategory()[childPosition].getName();
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("pageType", 3);
        intent.putExtra("yijiid", Constant.YIJIID);
        intent.putExtra("erjiid", Constant.ERJIID);
        intent.putExtra("sanjiid", Constant.SANJIID);
        intent.putExtra("yijitext", Constant.YIJITEXT);
        intent.putExtra("erjitext", Constant.ERJITEXT);
        intent.putExtra("sanjitext", Constant.SANJITEXT);
        intent.putExtra("categoryId", bean.getCategory()[group].getSubCategory()[groupPosition].getSubCategory()[childPosition].getCid());
        intent.putExtra("title", bean.getCategory()[group].getSubCategory()[groupPosition].getSubCategory()[childPosition].getName());
        context.startActivity(intent);
        // Only the third-level fields are cleared; the second-level ones left by the earlier group
        // click stay set.
        Constant.SANJIID = "";
        Constant.SANJITEXT = "";
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each category has exactly one child row, which hosts the nested list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bean.getCategory()[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return bean.getCategory().length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    ViewHolder holder;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lin.inflate(R.layout.product_parent_item, null);
            holder.productName_p = (TextView) convertView
                    .findViewById(R.id.productName_p);
            holder.tag_p = (ImageView) convertView.findViewById(R.id.tag_p);
            holder.arrow_p = (ImageView) convertView.findViewById(R.id.arrow_p);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled group row clears its arrow so a category without subcategories shows
            // none.
            holder.arrow_p.setBackgroundResource(R.color.nullbg);
        }
        holder.productName_p.setText(bean.getCategory()[groupPosition].getName());
        holder.productName_p.setTextColor(context.getResources().getColor(R.color.deongaree));
        context.inflateImage(bean.getCategory()[groupPosition].getCatIcon(),
                holder.tag_p);
        // The arrow appears only for categories with subcategories, pointing down when collapsed
        // and up when expanded.
        if (bean.getCategory()[groupPosition].getSubCategory().length > 0) {
            if (!isExpanded) {
                holder.arrow_p.setBackgroundResource(R.drawable.common_img_xiajiantou);
            } else {
                holder.arrow_p.setBackgroundResource(R.drawable.common_img_shangjiantou);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        TextView productName_p;
        ImageView tag_p;
        ImageView arrow_p;
    }
}
