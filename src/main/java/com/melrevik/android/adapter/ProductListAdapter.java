/*
 * Renders product rows for either ProductListActivity (flog 1, the default) or
 * TogetherProductActivity (flog 2). flog chooses which activity inflates views, loads images and
 * starts the detail screen; the other activity field stays null. Each row shows the SKU picked by
 * the posList entry at the same index: its name, tag and pattern labels, prices, main image and a
 * strip of colour swatches. Tapping a swatch stores its index in posList and calls
 * notifyDataSetChanged, so the row redraws with that SKU. Tapping the main image opens
 * ProductDetailsActivity for the product and its selected colour.
 */
package com.melrevik.android.adapter;

import android.annotation.SuppressLint;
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
import com.melrevik.android.activity.ProductListActivity;
import com.melrevik.android.activity.TogetherProductActivity;
import com.melrevik.android.bean.ProColorPosBean;
import com.melrevik.android.bean.ProductList;
import com.melrevik.android.bean.SkuList;
import com.melrevik.android.tools.TommyTools;
import com.lanvevan.android.tools.ykLog;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ProductListAdapter extends BaseAdapter{
	private ProductListActivity activity;
	private ProductList proList;
	private ArrayList<ProductList> productList;
	/**
	 * One ProColorPosBean per product, at the same index as productList; getPos is an index into
	 * that product's skuList. The list is kept by reference, so swatch clicks change the caller's
	 * list.
	 */
	private ArrayList<ProColorPosBean> posList;
	private View colorView;
	LayoutInflater layoutInflater;
	private int colorPos=0;//点击的颜色位置
	Bitmap defaultBitmap;
	private TogetherProductActivity activity2;
	/**
	 * 1 selects activity and 2 selects activity2; the ProductListActivity constructor leaves it at
	 * 1.
	 */
	private int flog = 1;
	/**
	 * Read only to choose the middle image; the TogetherProductActivity constructor leaves it
	 * empty.
	 */
	private String cid = "";
	public ProductListAdapter(ProductListActivity activity,String cid){
		this.activity=activity;
		this.layoutInflater=activity.getLayoutInflater();
		defaultBitmap=BitmapFactory.decodeResource(activity.getResources(),R.drawable.product_defaut);
		this.cid = cid;
	}
	public ProductListAdapter(TogetherProductActivity activity, int flog) {
		this.activity2 = activity;
		this.flog = flog;
		layoutInflater=activity.getLayoutInflater();
		defaultBitmap=BitmapFactory.decodeResource(activity.getResources(),R.drawable.product_defaut);
	}
	@Override
	public int getCount() {
		return productList.size();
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
		ItemHolder item;
		if (convertView == null) {
			switch (flog) {
			case 1:
				convertView = activity.getLayoutInflater().inflate(R.layout.item_productlist, null);
				break;
			case 2:
				convertView = activity2.getLayoutInflater().inflate(R.layout.item_productlist, null);
				break;
			}
			item=new ItemHolder();
			item.imageView=(ImageView)convertView.findViewById(R.id.imageView);
			item.tv_productType=(TextView)convertView.findViewById(R.id.tv_productType);
			item.productType=(LinearLayout)convertView.findViewById(R.id.productType);
			item.tv_productLine=(TextView)convertView.findViewById(R.id.tv_productLine);
			item.tv_productVersionType=(TextView)convertView.findViewById(R.id.tv_productVersionType);
			item.proName=(TextView)convertView.findViewById(R.id.proName);
			item.salePrice=(TextView)convertView.findViewById(R.id.salePrice);
			item.marketPrice=(TextView)convertView.findViewById(R.id.marketPrice);
			item.colorLayout=(LinearLayout)convertView.findViewById(R.id.colorlayout);
			item.middle_img=(ImageView)convertView.findViewById(R.id.middle_img);
			item.pos=position;
			item.imageView.setImageBitmap(null);
			convertView.setTag(item);
		}else{
			item = (ItemHolder)convertView.getTag();
			// On reuse, the image view is looked up again and cleared, so the previous product's
			// picture is not shown while the new one loads.
			item.imageView=(ImageView)convertView.findViewById(R.id.imageView);
			item.pos=position;
			item.imageView.setImageBitmap(null);
		}
		
		proList = productList.get(position);
		final int length = proList.getSkuList().length;
		// A product with no SKUs shows only its product name, hides the tag and pattern labels,
		// and loses its image click handler.
		if(length==0){
			item.proName.setText(proList.getProductName());
			item.productType.setVisibility(View.GONE);
			item.tv_productLine.setVisibility(View.GONE);
			item.tv_productVersionType.setVisibility(View.GONE);
			item.imageView.setOnClickListener(null);
			return convertView;
		}
		SkuList[] skuList= proList.getSkuList();
		// The stored selection must be within skuList's bounds; for example, pos 2 with three SKUs
		// picks the third.
		int skuPosition = posList.get(position).getPos();
		final SkuList skuBean= skuList[skuPosition];
		ykLog.i("posList",""+posList);
		ykLog.i("skuBean",""+skuBean);
		// Prefers the SKU's full name, falling back to the product name when the full name has no
		// text.
		if(TommyTools.hasText(skuBean.getFullName())){
			ykLog.i("getFullName", skuBean.getFullName());
			item.proName.setText(skuBean.getFullName());
		}else{
			ykLog.i("getProductName", productList.get(position).getProductName());
			item.proName.setText(productList.get(position).getProductName());
		}
		// Net effect on productType: it is hidden, along with tv_productLine, when neither tag nor
		// pattern has text, and shown when either has text.
		if((!TommyTools.hasText(skuBean.getTag()))&&(!TommyTools.hasText(skuBean.getPattern()))){
			if(TommyTools.hasText(skuBean.getTag())&&TommyTools.hasText(skuBean.getPattern())){
				item.productType.setVisibility(View.VISIBLE);
				item.tv_productLine.setVisibility(View.VISIBLE);
			}else if((!TommyTools.hasText(skuBean.getTag()))&&(!TommyTools.hasText(skuBean.getPattern()))){
				item.productType.setVisibility(View.GONE);
				item.tv_productLine.setVisibility(View.GONE);
			}
		}else{
			item.productType.setVisibility(View.VISIBLE);
		}
		// The pattern block below runs last, so tv_productLine's final visibility follows the
		// pattern check alone.
		if(TommyTools.hasText(skuBean.getTag())){
			item.tv_productType.setVisibility(View.VISIBLE);
			item.tv_productType.setText(skuBean.getTag());
			item.tv_productLine.setVisibility(View.VISIBLE);
		}else{
			item.tv_productType.setVisibility(View.GONE);
			item.tv_productLine.setVisibility(View.GONE);
		}
		// A pattern of "0" is treated like an empty one and hides the label.
		if((TommyTools.hasText(skuBean.getPattern()))&&(!skuBean.getPattern().equals("0"))){
			item.tv_productVersionType.setVisibility(View.VISIBLE);
			item.tv_productVersionType.setText(skuBean.getPattern());
			item.tv_productLine.setVisibility(View.VISIBLE);
		}else{
			item.tv_productVersionType.setVisibility(View.GONE);
			item.tv_productLine.setVisibility(View.GONE);
		}
		
		// A product with no SKUs has returned above, with its prices, images and swatches unchanged.
		if(length>0){
			item.salePrice.setText("￥"+TommyTools.numberFormat(skuBean.getSalePrice()));
			// Sale and market prices are compared as values returned by the getters, not as
			// formatted text; only differing values show the market price.
			if(!skuBean.getSalePrice().equals(skuBean.getMarketPrice())){
				item.marketPrice.setText("￥"+TommyTools.numberFormat(skuBean.getMarketPrice()));
				item.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
			}else{//如果亮价与市场价一样的话不能划线
				item.marketPrice.setText("");
			}
			// The two trailing 0 arguments are passed as given to the owning activity's
			// inflateImage.
			switch (flog) {
			case 1:
				activity.inflateImage(skuBean.getImageUrl(), item.imageView,0,0);
				// With flog 1, a cid equal to "532" selects middle_img2, and any other cid,
				// including null, selects middle_img16; flog 2 always uses middle_img16.
				if(cid != null){
					if(cid.equals("532")){
						item.middle_img.setImageResource(R.drawable.middle_img2);
					}else{
						item.middle_img.setImageResource(R.drawable.middle_img16);
					}
				}else {
					item.middle_img.setImageResource(R.drawable.middle_img16);
				}
				break;
			case 2:
				activity2.inflateImage(skuBean.getImageUrl(), item.imageView,0,0);
				item.middle_img.setImageResource(R.drawable.middle_img16);
				break;

			}
			// The swatch strip is rebuilt on each bind, one view per SKU (three SKUs give three
			// swatches); clearing it first keeps a recycled row from stacking the old swatches.
			item.colorLayout.removeAllViews();
			for(int i=0;i<length;i++){
				colorView=layoutInflater.inflate(R.layout.item_productcolor, null);
				ImageView colorImage=(ImageView)colorView.findViewById(R.id.colorImg);
				RelativeLayout selectBg=(RelativeLayout)colorView.findViewById(R.id.selectBg);
				// The swatch index goes into the tag, so the click handler can read which SKU was
				// tapped.
				colorImage.setTag(i);
				selectBg.setTag(i);
				if(i==skuPosition){
					selectBg.setBackgroundResource(R.drawable.prolist_color_bg);
				}else{
					switch (flog) {
					case 1:
						selectBg.setBackgroundColor(activity.getResources().getColor(R.color.nullbg));
						break;
					case 2:
						selectBg.setBackgroundColor(activity2.getResources().getColor(R.color.nullbg));
						break;
					}
					
				}
				
				switch (flog) {
				case 1:
					activity.inflateImage(skuList[i].getColorUrl(), colorImage);
					break;
				case 2:
					activity2.inflateImage(skuList[i].getColorUrl(), colorImage);
					break;
				}
				
				// The handler captures this row's final position, writes the tapped index into
				// that posList entry and then redraws, which rebinds the row's name, labels,
				// prices, image and highlight from the new SKU.
				colorImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						colorPos=Integer.parseInt(v.getTag().toString());
						ProColorPosBean posBea = posList.get(position);
						posBea.setPos(colorPos);
						notifyDataSetChanged();
					}
				});
				item.colorLayout.addView(colorView);
			}
		}
		// The position is stored in the image's tag and read back on click;
		// FLAG_ACTIVITY_CLEAR_TOP is added before the detail screen starts.
		item.imageView.setTag(position);
		item.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos=Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent();  
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				switch (flog) {
				case 1:
					intent.setClass(activity,ProductDetailsActivity.class);
					intent.putExtra("productId", productList.get(pos).getProductId());  
					// The colour name comes from whichever SKU posList selects at the moment of
					// the click, so it follows any earlier swatch taps.
					intent.putExtra("colorName",productList.get(pos).getSkuList()[posList.get(pos).getPos()].getColorName());
					activity.startActivity(intent);  
					break;
				case 2:
					intent.setClass(activity2,ProductDetailsActivity.class);
					intent.putExtra("productId", productList.get(pos).getProductId());  
					intent.putExtra("colorName",productList.get(pos).getSkuList()[posList.get(pos).getPos()].getColorName());
					activity2.startActivity(intent);  
					break;
				}
			}
		});
		return convertView;
	}
	/**
	 * Both setters store references; they must be called with lists of equal length before the
	 * list asks for getCount.
	 */
	public void setProductList(ArrayList<ProductList> productList) {
		this.productList = productList;
	}
	public void setPosList(ArrayList<ProColorPosBean> posList) {
		this.posList = posList;
	}
	class ItemHolder{
		public ImageView imageView;
		public TextView tv_productType;
		public LinearLayout productType;
		public TextView tv_productLine;
		public TextView tv_productVersionType;
		public TextView proName;
		public TextView salePrice;
		public TextView marketPrice;
		public LinearLayout colorLayout;
		public ImageView middle_img;
		public int pos;
	}
	
}
