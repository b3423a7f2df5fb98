/*
 * Fills a filter grid with buttons for one of five option groups at a time, picked by type: 0
 * category, 1 color, 2 size, 3 pattern, 4 price. Each group gets an extra leading cell at position
 * 0, so row n maps to array index n-1. The first four groups draw from bean arrays whose entries
 * carry their own selected and disabled state, while price uses a fixed string array and one
 * selected index. The setters do not notify the list, so a redraw must be requested after changing
 * state through them.
 */
package com.melrevik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.CategoryList;
import com.melrevik.android.bean.ColorSeries;
import com.melrevik.android.bean.PatternList;
import com.melrevik.android.bean.Sizes;

public class FilterAdapter extends BaseAdapter {

	/**
	 * Option arrays for groups 0 to 3; getCount and getView read only the one that matches type,
	 * so the others may stay null while another group is shown.
	 */
	private	CategoryList[] categoryList;
	private	ColorSeries[] colorSeries;
	private	Sizes[] sizes;
	private	PatternList[] patternList;
	private Activity activity;
	private int type = 0;
	/**
	 * Per-group flags for the leading cell: true draws it with gray text on the normal background,
	 * false draws it with green text on the selected background.
	 */
	private boolean categorySel = false;
	private boolean colorSel = false;
	private boolean sizeSel = false;
	private boolean patternSel = false;
	private boolean priceSel = false;
	/**
	 * Zero-based index into priceStr of the highlighted price range; the default -1 matches no
	 * row, so no price row is highlighted.
	 */
	private int priceSelTag = -1;
	private String[] priceStr = {"0-1000","1000-2000","2000-3000","3000-5000","5000以上"};
	public FilterAdapter(Activity activity){
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// Each group yields its array length plus one for the leading cell; for example type 1
		// with four color series gives 5 rows, and a type outside 0 to 4 gives 0 rows. The nested
		// conditional evaluates only the branch for the current type, so only that array must be
		// non-null.
		return type==0?categoryList.length+1:(1==type?colorSeries.length+1:(2==type?sizes.length+1:(3==type?patternList.length+1:(4==type?priceStr.length+1:0))));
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = activity.getLayoutInflater().inflate(R.layout.item_filter, null);
		}
		// The views are looked up again on every call instead of being kept in a tag, and each
		// branch below sets text and background so that a recycled row shows the current option.
		TextView btnName = (TextView)convertView.findViewById(R.id.btnName);
		RelativeLayout btnBg = (RelativeLayout)convertView.findViewById(R.id.btn_bg);
		if(type==0){
			if(position==0){
				if(this.categorySel){
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_normal);
				}else{
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.green));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_selected);
				}
			}else{
				// Position 0 is the leading cell, so position 3 shows categoryList[2].
				btnName.setText(categoryList[position-1].getSubName());
				// A subType of "0" gives the disabled background and skips the selected check;
				// otherwise isSelectType chooses green text on the selected background or gray
				// text on the normal one.
				if("0".equals(categoryList[position-1].getSubType())){
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_unable);
				}else{
					if(categoryList[position-1].isSelectType()){
						btnName.setTextColor(activity.getResources().getColor(R.color.green));
						btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_selected);
					}else{
						btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
						btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_normal);
					}
				}
			}
		}else if(1==type){
			if(position==0){
				if(this.colorSel){
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_yanse_normal);
				}else{
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.green));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_yanse_selected);
				}
			}else{
				btnName.setText(colorSeries[position-1].getSubName());
				if("0".equals(colorSeries[position-1].getSubType())){
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_yanse_unable);
				}else{
					if(colorSeries[position-1].isSelectType()){
						btnName.setTextColor(activity.getResources().getColor(R.color.green));
						btnBg.setBackgroundResource(R.drawable.shaixuan_btn_yanse_selected);
					}else{
						btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
						btnBg.setBackgroundResource(R.drawable.shaixuan_btn_yanse_normal);
					}
				}
			}
		}else if(2==type){
			// Size follows the same rules but uses the common input drawables; pattern below
			// reuses the category drawables.
			if(position==0){
				if(this.sizeSel){
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
					btnBg.setBackgroundResource(R.drawable.common_input_shuru_normal);
				}else{
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.green));
					btnBg.setBackgroundResource(R.drawable.common_input_shuru_selected);
				}
			}else{
				btnName.setText(sizes[position-1].getSubName());
				if("0".equals(sizes[position-1].getSubType())){
					btnBg.setBackgroundResource(R.drawable.common_input_shuru_unable);
				}else{
					if(sizes[position-1].isSelectType()){
						btnName.setTextColor(activity.getResources().getColor(R.color.green));
						btnBg.setBackgroundResource(R.drawable.common_input_shuru_selected);
					}else{
						btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
						btnBg.setBackgroundResource(R.drawable.common_input_shuru_normal);
					}
				}
				
			}
		}else if(3==type){
			if(position==0){
				if(this.patternSel){
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_normal);
				}else{
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.green));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_selected);
				}
			}else{
				btnName.setText(patternList[position-1].getSubName());
				if("0".equals(patternList[position-1].getSubType())){
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_unable);
				}else{
					if(patternList[position-1].isSelectType()){
						btnName.setTextColor(activity.getResources().getColor(R.color.green));
						btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_selected);
					}else{
						btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
						btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_normal);
					}
				}
				
			}
		}else if(4==type){
			if(position==0){
				if(this.priceSel){
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_normal);
				}else{
					btnName.setText("不限");
					btnName.setTextColor(activity.getResources().getColor(R.color.green));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_selected);
				}
			}else{
				btnName.setText(priceStr[position-1]);
				// Price rows have no disabled state; a row is highlighted only when its index
				// equals priceSelTag, so priceSelTag 2 turns position 3, the "2000-3000" row,
				// green.
				if(this.priceSelTag==(position-1)){
					btnName.setTextColor(activity.getResources().getColor(R.color.green));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_selected);
				}else{
					btnName.setTextColor(activity.getResources().getColor(R.color.light_gray));
					btnBg.setBackgroundResource(R.drawable.shaixuan_btn_banxing_normal);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * 类型，0种类，1颜色，2尺寸，3版型,4价格
	 * @param i
	 */
	public void setType(int i){
		// Changing the type changes both the row count and which array is read, so the array for
		// the new type must be set before the next redraw.
		this.type = i;
	}
	/**
	 * The array is kept by reference, so changes to its beans' selected state appear on the next
	 * redraw.
	 */
	public void setCategoryList(CategoryList[] categoryList) {
		this.categoryList = categoryList;
	}
	public void setColorSeries(ColorSeries[] colorSeries) {
		this.colorSeries = colorSeries;
	}
	public void setSizes(Sizes[] sizes) {
		this.sizes = sizes;
	}
	public void setPatternList(PatternList[] patternList) {
		this.patternList = patternList;
	}
	/**
	 * Each of these flags affects only the leading cell of its own group.
	 */
	public void setCategorySel(boolean categorySel) {
		this.categorySel = categorySel;
	}
	public void setColorSel(boolean colorSel) {
		this.colorSel = colorSel;
	}
	public void setSizeSel(boolean sizeSel) {
		this.sizeSel = sizeSel;
	}
	public void setPatternSel(boolean patternSel) {
		this.patternSel = patternSel;
	}
	public void setPriceSel(boolean priceSel) {
		this.priceSel = priceSel;
	}
	public void setPriceSelTag(int priceSelTag) {
		this.priceSelTag = priceSelTag;
	}
}
