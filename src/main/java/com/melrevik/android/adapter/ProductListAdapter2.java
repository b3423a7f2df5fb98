/*
 * Binds a product list where row 0 is a header showing the title text and each later row shows the
 * product at index position - 1 through its selected SKU: name, tag and pattern labels, prices,
 * main image and one color swatch per SKU. posList holds each product's selected SKU index at the
 * same index as productList. A swatch tap writes its index there and calls notifyDataSetChanged,
 * which rebinds the row. A tap on the main image opens ProductDetailsActivity for that SKU. flog
 * picks the host activity that inflates rows, loads images and starts activities, and both setters
 * must run before the list asks for rows.
 */
package com.melrevik.android.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.activity.ProductListActivity2;
import com.melrevik.android.activity.TogetherProductActivity;
import com.melrevik.android.bean.ProColorPosBean;
import com.melrevik.android.bean.ProductList;
import com.melrevik.android.bean.SkuList;
import com.melrevik.android.tools.TommyTools;
import com.lanvevan.android.tools.ykLog;

import java.util.ArrayList;

public class ProductListAdapter2 extends BaseAdapter {
    /**
     * Set only by the ProductListActivity2 constructor and used wherever flog is 1.
     */
    private ProductListActivity2 activity;
    /**
     * Set only by the TogetherProductActivity constructor and used wherever flog is 2.
     */
    private TogetherProductActivity activity2;
    private ArrayList<ProductList> productList;
    /**
     * Product of the row bound most recently; every getView call for a product row overwrites it.
     */
    private ProductList proList;
    private ArrayList<ProColorPosBean> posList;
    /**
     * Scratch reference to the swatch being built; each loop pass replaces it after the previous
     * swatch was added to the row.
     */
    private View colorView;
    /**
     * Swatch index of the last tap, parsed from the tapped view's tag before it is stored in
     * posList.
     */
    private int colorPos = 0;
    /**
     * Selects the host: 1 uses activity, 2 uses activity2; it starts at 1, which the
     * ProductListActivity2 constructor leaves unchanged.
     */
    private int flog = 1;



    // 标题
    private String name;
    /**
     * Category id that picks the middle image when flog is 1; null falls to the same image as any
     * value other than "532".
     */
    private String cid = "";

    /**
     * Sets activity2 and takes flog from the caller; name is never set here, so the header row's
     * title text is null.
     */
    public ProductListAdapter2(TogetherProductActivity activity, int flog) {
        this.activity2 = activity;
        this.flog = flog;
        layoutInflater = activity.getLayoutInflater();
        // 缺省图片
        defaultBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.product_defaut);
    }

    /**
     * Sets activity, name and cid; flog keeps its default of 1, so every flog switch in getView
     * takes the activity branch.
     */
    public ProductListAdapter2(ProductListActivity2 activity, String name, String cid) {
        this.activity = activity;
        this.name = name;
        this.cid = cid;
        layoutInflater = activity.getLayoutInflater();
        // 缺省图片
        defaultBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.product_defaut);
    }

    /**
     * Host activity's inflater, used for the color swatch views; rows themselves are inflated
     * through the host chosen by flog.
     */
    LayoutInflater layoutInflater;
    // 缺省图片对象
    Bitmap defaultBitmap;

    @Override
    public int getCount() {
        // One extra row for the header at position 0; for example 3 products give 4 rows, with
        // positions 1 to 3 mapping to product indexes 0 to 2.
        return productList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are raw row positions, so the header is id 0 and product index i is id i + 1.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder item = null;
        if (convertView == null) {
            // A new row is inflated through whichever host flog selects.
            switch (flog) {
                case 1:
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.item_productlist2, null);
                    break;
                case 2:
                    convertView = activity2.getLayoutInflater().inflate(
                            R.layout.item_productlist2, null);
                    break;
            }

            // Each child view is looked up once and kept in the holder stored as the row's tag.
            item = new ItemHolder();
            item.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            item.tv_productType = (TextView) convertView
                    .findViewById(R.id.tv_productType);

            item.productType = (LinearLayout) convertView
                    .findViewById(R.id.productType);

            item.tv_productLine = (TextView) convertView
                    .findViewById(R.id.tv_productLine);

            item.tv_productVersionType = (TextView) convertView
                    .findViewById(R.id.tv_productVersionType);
            item.proName = (TextView) convertView.findViewById(R.id.proName);
            item.salePrice = (TextView) convertView
                    .findViewById(R.id.salePrice);
            item.marketPrice = (TextView) convertView
                    .findViewById(R.id.marketPrice);
            item.colorLayout = (LinearLayout) convertView
                    .findViewById(R.id.colorlayout);
            item.tv_first = (TextView) convertView
                    .findViewById(R.id.tv_first);
            item.center_layout = (RelativeLayout) convertView.findViewById(R.id.center_layout);
            item.middle_img = (ImageView) convertView.findViewById(R.id.middle_img);

            // The header row gets -1.
            item.pos = position - 1;
            // Clears the main image so a recycled row doesn't show the previous product's picture
            // before the new one is loaded.
            item.imageView.setImageBitmap(null);

            convertView.setTag(item);
        } else {
            item = (ItemHolder) convertView.getTag();
            item.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            item.pos = position - 1;
            item.imageView.setImageBitmap(null);
        }
        // Header row: shows only the title and hides the product block that a recycled product row
        // may have left visible.
        if (position == 0) {
            item.tv_first.setVisibility(View.VISIBLE);
            item.center_layout.setVisibility(View.GONE);
            item.tv_first.setText(name);

        } else {
            item.tv_first.setVisibility(View.GONE);
            item.center_layout.setVisibility(View.VISIBLE);
            proList = productList.get(position - 1);
            int length = proList.getSkuList().length;
            // A product with no SKUs shows only its name; returning here skips the posList and
            // skuList lookups below, and removing the image click handler stops a tap from opening
            // details for it.
            if (length == 0) {
                item.proName.setText(proList.getProductName());
                item.productType.setVisibility(View.GONE);
                item.tv_productLine.setVisibility(View.GONE);
                item.tv_productVersionType.setVisibility(View.GONE);
                item.imageView.setOnClickListener(null);
                return convertView;
            }
            SkuList[] skuList = proList.getSkuList();
            // 取得当前sku的对象
            int skuPosition = posList.get(position - 1).getPos();
            SkuList skuBean = skuList[skuPosition];

            ykLog.i("posList", posList + "");
            ykLog.i("skuBean", skuBean + "");
            // 产品名称
            if (TommyTools.hasText(skuBean.getFullName())) {
                ykLog.i("getFullName", skuBean.getFullName());
                item.proName.setText(skuBean.getFullName());
            } else {
                ykLog.i("getProductName", productList.get(position - 1)
                        .getProductName());
                item.proName.setText(productList.get(position - 1)
                        .getProductName());
            }

            // The outer test needs both hasText calls false, so the inner first branch can never
            // match; in that case only the second branch runs and both views are hidden.
            if (!TommyTools.hasText(skuBean.getTag())
                    && !TommyTools.hasText(skuBean.getPattern())) {
                if (TommyTools.hasText(skuBean.getTag())
                        && TommyTools.hasText(skuBean.getPattern())) {
                    item.productType.setVisibility(View.VISIBLE);
                    item.tv_productLine.setVisibility(View.VISIBLE);
                }else if (!TommyTools.hasText(skuBean.getTag())
                        && !TommyTools.hasText(skuBean.getPattern())) {
                    item.productType.setVisibility(View.GONE);
                    item.tv_productLine.setVisibility(View.GONE);
                }
            } else {
                item.productType.setVisibility(View.VISIBLE);
            }

            // Tag text goes into tv_productType and turns on tv_productLine; without a tag both
            // are hidden.
            if (TommyTools.hasText(skuBean.getTag())) {
                item.tv_productType.setVisibility(View.VISIBLE);
                item.tv_productType.setText(skuBean.getTag());
                item.tv_productLine.setVisibility(View.VISIBLE);
            }else {
                item.tv_productType.setVisibility(View.GONE);
                item.tv_productLine.setVisibility(View.GONE);
            }

            // The last of the three writes to tv_productLine, so its result is the one that shows.
            // Besides passing hasText, a pattern equal to "0" also hides the version text.
            if (TommyTools.hasText(skuBean.getPattern())) {
                // Calls equals on the pattern, so a true hasText result must mean the value is
                // non-null.
                if (!skuBean.getPattern().equals("0")){

                    item.tv_productVersionType.setVisibility(View.VISIBLE);
                    item.tv_productVersionType.setText(skuBean.getPattern());
                    item.tv_productLine.setVisibility(View.VISIBLE);
                }else {
                    item.tv_productVersionType.setVisibility(View.GONE);
                    item.tv_productLine.setVisibility(View.GONE);
                }

            }else {
                item.tv_productVersionType.setVisibility(View.GONE);
                item.tv_productLine.setVisibility(View.GONE);
            }

            // Always true here, since a product with zero SKUs returned earlier.
            if (length > 0) {
                // 售价
                item.salePrice.setText("￥"
                        + TommyTools.numberFormat(skuBean.getSalePrice()));
                // 市场价
                // 如果sku中售价和默认的售价一样，则不显示了
                if (!skuList[0].getSalePrice().equals(
                        skuBean.getMarketPrice())
                        ) {
                    // Compares the first SKU's sale price with the selected SKU's market price:
                    // "199" and "199" clear the text, while "199" and "259" show ￥ with the
                    // formatted 259. setFlags replaces every paint flag instead of adding one, and
                    // the strike flag stays on a recycled row's paint.
                    item.marketPrice
                            .setText("￥"
                                    + TommyTools.numberFormat(skuBean
                                    .getMarketPrice()));
                    // 设置中间画线
                    item.marketPrice.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    item.marketPrice.setText("");
                }
                // The main image and the middle overlay come from the host selected by flog.
                switch (flog) {

                    case 1:
                        // 产品图
                        activity.inflateImage(skuBean.getImageUrl(), item.imageView, 0, 0);
                        // cid "532" selects middle_img2; any other value, or null, selects
                        // middle_img16.
                        if(cid != null){
                            if(cid.equals("532")){
                                item.middle_img.setImageResource(R.drawable.middle_img2);
                            }else {
                                item.middle_img.setImageResource(R.drawable.middle_img16);
                            }
                        }else {
                            item.middle_img.setImageResource(R.drawable.middle_img16);
                        }
                        break;
                    case 2:
                        activity2.inflateImage(skuBean.getImageUrl(), item.imageView, 0, 0);
                        // This branch sets middle_img16 as the view's background rather than its
                        // image source.
                        item.middle_img.setBackgroundResource(R.drawable.middle_img16);
                        break;
                }
                // Swatches are rebuilt on every bind, so those left by a recycled row are removed
                // first to stop them piling up.
                item.colorLayout.removeAllViews();
                for (int i = 0; i < length; i++) {
                    colorView = layoutInflater.inflate(
                            R.layout.item_productcolor, null);
                    ImageView colorImage = (ImageView) colorView
                            .findViewById(R.id.colorImg);
                    RelativeLayout selectBg = (RelativeLayout) colorView
                            .findViewById(R.id.selectBg);
                    // Both views carry the SKU index as an Integer, which the click handler turns
                    // back into an int through toString and parseInt.
                    colorImage.setTag(Integer.valueOf(i));
                    selectBg.setTag(Integer.valueOf(i));
                    // The swatch for the selected SKU gets the highlight frame; all others get the
                    // nullbg color.
                    if (i == skuPosition) {
                        selectBg
                                .setBackgroundResource(R.drawable.prolist_color_bg);

                    } else {
                        switch (flog) {

                            case 1:
                                selectBg.setBackgroundColor(activity
                                        .getResources().getColor(
                                                R.color.nullbg));
                                break;
                            case 2:
                                selectBg.setBackgroundColor(activity2
                                        .getResources().getColor(
                                                R.color.nullbg));
                                break;
                        }

                    }
                    // 颜色图
                    switch (flog) {

                        case 1:
                            activity.inflateImage(skuList[i].getColorUrl(), colorImage);
                            break;
                        case 2:
                            activity2.inflateImage(skuList[i].getColorUrl(), colorImage);
                            break;
                    }
                    // Stores the tapped index for this product and rebinds, so the row redraws
                    // with that SKU's name, labels, prices, image and highlight; tapping the third
                    // swatch at position 2 sets posList entry 1 to 2.
                    colorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorPos = Integer.parseInt(v.getTag().toString());
                            posList.get(position - 1).setPos(colorPos);
                            notifyDataSetChanged();
                        }
                    });
                    item.colorLayout.addView(colorView);
                }
            }

            // Tagged with the product index, which the click handler reads back.
            item.imageView.setTag(Integer.valueOf(position - 1));
            item.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // ProductDetailsActivity in the task before the intent is delivered.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    switch (flog) {
                        case 1:
                            intent.setClass(activity,
                                    ProductDetailsActivity.class);
                            intent.putExtra("productId", productList.get(pos)
                                    .getProductId());
                            // Color name of the SKU selected in posList at tap time, not at bind
                            // time.
                            intent.putExtra("colorName",
                                    productList.get(pos).getSkuList()[posList
                                            .get(pos).getPos()].getColorName());
                            activity.startActivity(intent);
                            break;
                        case 2:
                            intent.setClass(activity2,
                                    ProductDetailsActivity.class);
                            intent.putExtra("productId", productList.get(pos)
                                    .getProductId());
                            intent.putExtra("colorName",
                                    productList.get(pos).getSkuList()[posList
                                            .get(pos).getPos()].getColorName());
                            activity2.startActivity(intent);
                            break;
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * View references found once per inflated row and kept as that row's tag.
     */
    class ItemHolder {
        public ImageView imageView;
        public TextView tv_first;
        public TextView tv_productType;
        public LinearLayout productType;
        public TextView tv_productLine;
        public TextView tv_productVersionType;

        public TextView proName;
        public TextView salePrice;
        public TextView marketPrice;
        public RelativeLayout center_layout;
        public ImageView middle_img;

        /**
         * Product index the row was last bound to, -1 for the header.
         */
        public int pos;
        public LinearLayout colorLayout;
    }

    /**
     * Keeps the caller's list itself; getCount and getView read it, so it must be set before the
     * list is shown, and later changes appear after notifyDataSetChanged.
     */
    public void setProductList(ArrayList<ProductList> productList) {
        this.productList = productList;
    }

    /**
     * Needs one entry per product at the same index as productList; swatch taps write their
     * selection into these entries.
     */
    public void setPosList(ArrayList<ProColorPosBean> posList) {
        this.posList = posList;
    }
}
