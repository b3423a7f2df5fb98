/*
 * Binds the cart's Product array to rows that show the image, name, unit price, quantity, colour,
 * size, discount and subtotal, along with quantity, edit and delete controls. Clicks on all six
 * controls go to the NewShoppingCarActivity, which is the listener for each one; every control is
 * tagged with its row index so the activity can tell which product was tapped. Control visibility
 * is set first from the quantity and then overridden by the product type code, so the order of
 * those two blocks matters. setProductList must be called before getCount runs.
 */
package com.melrevik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.activity.NewShoppingCarActivity;
import com.melrevik.android.bean.ShoppingCarBean;
import com.melrevik.android.tools.TommyTools;

public class ShoppingcarAdapter extends BaseAdapter{
    private NewShoppingCarActivity activity;
    private ShoppingCarBean.CartInfo.Product[] productList;
    /**
     * Holder of the row being bound; each getView call overwrites it.
     */
    private ItemHolder item;

    public ShoppingcarAdapter(NewShoppingCarActivity activity){
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return productList.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_shoppingcar_product, null);
            item = new ItemHolder();

            item.product_img = (ImageView) view.findViewById(R.id.product_img);
            item.product_name = (TextView)view.findViewById(R.id.product_name);

            item.product_price = (TextView)view.findViewById(R.id.product_price);

            item.quantity_text = (TextView)view.findViewById(R.id.quantity_text);

            item.color_text = (TextView) view.findViewById(R.id.color_text);
            item.size_text = (TextView) view.findViewById(R.id.size_text);


            item.edit_layout = (LinearLayout)view.findViewById(R.id.edit_layout);
            item.minus_btn = (ImageView)view.findViewById(R.id.minus_btn);
            item.add_btn = (ImageView)view.findViewById(R.id.add_btn);
            item.number_text = (TextView) view.findViewById(R.id.number_text);
            item.sold_out_text = (TextView) view.findViewById(R.id.sold_out_text);
            item.edit_btn = (Button) view.findViewById(R.id.edit_btn);
            item.delete_btn = (Button) view.findViewById(R.id.delete_btn);
            item.product_tag= (TextView) view.findViewById(R.id.product_tag);

            item.item_ll= (LinearLayout) view.findViewById(R.id.item_ll);

            item.couponprice_text = (TextView) view.findViewById(R.id.couponprice_text);
            item.totalprice_text = (TextView) view.findViewById(R.id.totalprice_text);

            view.setTag(item);
        } else {
            item = (ItemHolder) view.getTag();
        }


        activity.inflateImage(productList[i].getProductImage(), item.product_img);


        item.product_name.setText(productList[i].getProductName());


        // Unit price goes through TommyTools.numberFormat and gets a yen sign in front.
        item.product_price.setText("¥"+ TommyTools.numberFormat(productList[i].getProductNewPrice()));

        item.quantity_text.setText("x" + productList[i].getProductNum());
        item.number_text.setText(productList[i].getProductNum());
        //颜色和size

        item.color_text.setText(productList[i].getColorName());
        item.size_text.setText(productList[i].getSizeName());

        //优惠券和小计
        item.couponprice_text.setText("优惠: -¥" + TommyTools.numberFormat(productList[i].getDiscountMount()));
        item.totalprice_text.setText("小计: ¥" + TommyTools.numberFormat(productList[i].getProductPrice()));

        // Tags are set again on every bind because recycled views move to other positions; the
        // activity's listener reads them to index productList.
        item.minus_btn.setTag(i);
        item.add_btn.setTag(i);
        item.delete_btn.setTag(i);
        item.edit_btn.setTag(i);
        item.item_ll.setTag(i);
        item.number_text.setTag(i);

        // A quantity of exactly "0" marks the product sold out: the stepper and edit button are
        // hidden, while delete and the sold-out label are shown. Any other value, such as "2",
        // shows the normal controls.
        if ("0".equals(productList[i].getProductNum())){
            item.minus_btn.setVisibility(View.GONE);
            item.add_btn.setVisibility(View.GONE);
            item.number_text.setVisibility(View.GONE);

            item.edit_btn.setVisibility(View.GONE);
            item.delete_btn.setVisibility(View.VISIBLE);

            item.sold_out_text.setVisibility(View.VISIBLE);

        } else {
            item.minus_btn.setVisibility(View.VISIBLE);
            item.add_btn.setVisibility(View.VISIBLE);
            item.number_text.setVisibility(View.VISIBLE);

            item.edit_btn.setVisibility(View.VISIBLE);
            item.delete_btn.setVisibility(View.VISIBLE);
            item.sold_out_text.setVisibility(View.GONE);
        }



        // Type "1" is labelled as a gift: the stepper and edit button become INVISIBLE, which
        // keeps their space, and delete stays visible whatever the stock step set.
        if ("1".equals(productList[i].getProductType())) {
            item.product_tag.setVisibility(View.VISIBLE);
            item.product_tag.setText("赠品");
            item.product_tag.setBackgroundColor(0xffdf2a00);

            item.edit_btn.setVisibility(View.INVISIBLE);

            item.minus_btn.setVisibility(View.INVISIBLE);
            item.add_btn.setVisibility(View.INVISIBLE);
            item.number_text.setVisibility(View.INVISIBLE);

            item.edit_btn.setVisibility(View.INVISIBLE);
            item.delete_btn.setVisibility(View.VISIBLE);

        } else if ("2".equals(productList[i].getProductType())) {
            item.product_tag.setVisibility(View.VISIBLE);
            item.product_tag.setText("换购");
            item.product_tag.setBackgroundColor(activity.getResources().getColor(R.color.deongaree));

        } else if ("3".equals(productList[i].getProductType())) {
            item.product_tag.setVisibility(View.VISIBLE);
            item.product_tag.setText("专享");
            item.product_tag.setBackgroundColor(activity.getResources().getColor(R.color.deongaree));


        } else if ("4".equals(productList[i].getProductType())) {
            item.product_tag.setVisibility(View.VISIBLE);
            item.product_tag.setText("抢购款");
            item.product_tag.setBackgroundColor(activity.getResources().getColor(R.color.deongaree));

            item.minus_btn.setVisibility(View.GONE);
            item.add_btn.setVisibility(View.GONE);
            item.number_text.setVisibility(View.GONE);

            item.edit_btn.setVisibility(View.GONE);

        } else if ("appExclusive".equals(productList[i].getProductType())) {
            item.product_tag.setVisibility(View.VISIBLE);
            item.product_tag.setText("手机专享");
            item.product_tag.setBackgroundColor(0xff005293);

        } else {
            item.product_tag.setVisibility(View.GONE);

        }


        // One listener, the activity, handles every control; it has to tell them apart by the
        // clicked view and find the row through the tag set above.
        item.add_btn.setOnClickListener(activity);
        item.minus_btn.setOnClickListener(activity);
        item.edit_btn.setOnClickListener(activity);
        item.delete_btn.setOnClickListener(activity);
        item.item_ll.setOnClickListener(activity);
        item.number_text.setOnClickListener(activity);
        return view;
    }

    public void setProductList(ShoppingCarBean.CartInfo.Product[] productList) {
        this.productList = productList;
    }

    class ItemHolder{
        public ImageView product_img;
        public TextView product_name;

        public TextView product_price;
        public TextView couponprice_text;
        public TextView totalprice_text;

        public TextView quantity_text;

        public TextView color_text;
        public TextView size_text;

        public ImageView add_btn;
        public ImageView minus_btn;
        public TextView number_text;
        public LinearLayout edit_layout;
        public Button edit_btn;
        public Button delete_btn;
        public TextView sold_out_text;

        public TextView product_tag;

        public LinearLayout item_ll;
    }
}
