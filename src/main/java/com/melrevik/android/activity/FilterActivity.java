/*
 * Shows a product filter screen for a Filter object passed in the intent extra "filter". It builds
 * a FilterAdapter grid for color, size, pattern and category only when that list is non-null and
 * non-empty, and always builds a price grid when a Filter is present. Grid taps change the select
 * flags on the Filter's own entries and the matching adapter's section flag, so the Filter
 * instance is the state shared by the listeners, reset and confirm. On confirm, the price boxes
 * are parsed, getFilter joins the selected names with "|", and the values go back through
 * setResult(1, intent) before the screen finishes.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.FilterAdapter;
import com.melrevik.android.bean.Filter;
import com.lanvevan.android.tools.Tools;

public class FilterActivity extends TommyBaseActivity implements View.OnClickListener {

	private TextView confirmBtn;
	
	private GridView modelGridView;
	private FilterAdapter modelGridAdapter;
	private RelativeLayout modelLayout;
	
	private GridView colorGridView;
	private FilterAdapter colorGridAdapter;
	/**
	 * Holds the chosen color names joined by "|", rebuilt by getFilter on each confirm and sent as
	 * the "colorSeries" extra.
	 */
	private StringBuffer colorSeries = new StringBuffer();
	private RelativeLayout colorLayout;
	
	private GridView sizeGridView;
	private FilterAdapter sizeGridAdapter;
	private StringBuffer size = new StringBuffer();
	private RelativeLayout sizeLayout;
	
	private GridView priceGridView;
	private FilterAdapter priceGridAdapter;
	
	private GridView categoryGridView;
	private FilterAdapter categoryGridAdapter;
	/**
	 * Pattern names joined by "|" for the "pattern" extra, filled in the same way as colorSeries.
	 */
	private StringBuffer pattern = new StringBuffer();
	/**
	 * Category sub-ids joined by "|" by getFilter; unlike the other three buffers it is not
	 * cleared by the grid's position 0 or by reset, only at the start of getFilter.
	 */
	private StringBuffer categoryId = new StringBuffer();
	private RelativeLayout categoryLayout;
	
	private RelativeLayout leftBtn;
	private TextView titleText;
	private TextView resetBtn;
	
	/**
	 * These are the values sent on confirm when a price box is empty, so they act as the defaults;
	 * position 0 of the price grid and reset set them to 0 and 10000.
	 */
	private int priceMin = 1 ;                          //最低价
	private int priceMax = 10000;                       //最高价
	private EditText minPriceEdit;
	private EditText maxPriceEdit;
	
	private Filter filter;
	
	/**
	 * Price grid position p (1..5) maps to row p-1, so p=3 gives {2000,3000}; position 0 is the
	 * clear cell, so the grid is expected to show at most five ranges after it.
	 */
	private int[][] priceRange = {{0,1000},{1000,2000},{2000,3000},{3000,5000},
				{5000,10000}};
	        

	private RelativeLayout rightBtn;
	private TextView right_text;
	
	
	@Override
	protected String screenName() {
		return "商品筛选";
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_filter;
	}
	
	@Override
	protected void initPageView() {
		super.initPageView();
		
		confirmBtn = (TextView)findViewById(R.id.confirmBtn);
		modelLayout = (RelativeLayout) findViewById(R.id.modelLayout);
		colorGridView = (GridView) findViewById(R.id.colorGridView);
		sizeGridView = (GridView) findViewById(R.id.sizeGridView);
		modelGridView = (GridView) findViewById(R.id.modelGridView);
		sizeLayout = (RelativeLayout) findViewById(R.id.sizeLayout);
		colorLayout = (RelativeLayout) findViewById(R.id.colorLayout);
		categoryGridView = (GridView) findViewById(R.id.categoryGridView);
		categoryLayout = (RelativeLayout) findViewById(R.id.categoryLayout);
		leftBtn = (RelativeLayout)findViewById(R.id.left_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		resetBtn = (TextView)findViewById(R.id.resetBtn);
		priceGridView = (GridView) findViewById(R.id.priceGridView);
		minPriceEdit = (EditText) findViewById(R.id.minPriceEdit);
		maxPriceEdit = (EditText) findViewById(R.id.maxPriceEdit);
		rightBtn = (RelativeLayout)findViewById(R.id.right_btn);
		right_text = (TextView)findViewById(R.id.right_text);
		// The right button is shown with the confirm text and is handled the same as confirmBtn in
		// onClick.
		rightBtn.setVisibility(View.VISIBLE);
		right_text.setText("确定");
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		confirmBtn.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
		// In every section grid, position 0 is a clear cell and position n refers to array entry
		// n-1 of the Filter list. Entries whose subType is "0" ignore taps.
		colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(arg2 == 0) {
					filter.setColorSel(false);
					colorGridAdapter.setColorSel(false);
					colorSeries.setLength(0);
					
					for (int i=0; i<filter.getColorSeries().length; i++) {
						filter.getColorSeries()[i].setSelectType(false);
					}
				} else if(!"0".equals(filter.getColorSeries()[arg2-1].getSubType())){
					if(filter.getColorSeries()[arg2-1].isSelectType()) {
						filter.getColorSeries()[arg2-1].setSelectType(false);
						int isMoreZero=0;
						for (int i=0; i<filter.getColorSeries().length; i++) {
							if(filter.getColorSeries()[i].isSelectType()) {
								isMoreZero++;
								break;
							}
						}
						// Only the adapter's section flag is cleared here when nothing is left
						// selected; the Filter's color flag keeps its value.
						if(isMoreZero==0) {
							colorGridAdapter.setColorSel(false);
						}
					} else {
						// Selecting adds to any earlier choices, so several colors can be active
						// at once.
						filter.getColorSeries()[arg2-1].setSelectType(true);
						filter.setColorSel(true);
						colorGridAdapter.setColorSel(true);
					}
				}
				colorGridAdapter.notifyDataSetChanged();
			}
		});
		
		sizeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Same handling as the color grid, applied to the sizes array and the size buffer.
				if(arg2 == 0) {
					filter.setSizeSel(false);
					sizeGridAdapter.setSizeSel(false);
					size.setLength(0);
					
					for (int i=0; i<filter.getSizes().length; i++) {
						filter.getSizes()[i].setSelectType(false);
					}
				} else if(!"0".equals(filter.getSizes()[arg2-1].getSubType())){
					if(filter.getSizes()[arg2-1].isSelectType()) {
						filter.getSizes()[arg2-1].setSelectType(false);
						int isMoreZero=0;
						for (int i=0; i<filter.getSizes().length; i++) {
							if(filter.getSizes()[i].isSelectType()) {
								isMoreZero++;
								break;
							}
						}
						if(isMoreZero==0) {
							sizeGridAdapter.setSizeSel(false);;
						}
					} else {
						filter.getSizes()[arg2-1].setSelectType(true);
						filter.setSizeSel(true);
						sizeGridAdapter.setSizeSel(true);
					}
				}
				sizeGridAdapter.notifyDataSetChanged();
			}
		});

		modelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Same handling as the color grid, applied to the pattern list and the pattern
				// buffer.
				if(arg2 == 0) {
					filter.setPatternSel(false);
					modelGridAdapter.setPatternSel(false);
					pattern.setLength(0);
					
					for (int i=0; i<filter.getPatternList().length; i++) {
						filter.getPatternList()[i].setSelectType(false);
					}
				} else if (!"0".equals(filter.getPatternList()[arg2-1].getSubType())){
					if(filter.getPatternList()[arg2-1].isSelectType()) {
						filter.getPatternList()[arg2-1].setSelectType(false);
						int isMoreZero=0;
						for (int i=0; i<filter.getPatternList().length; i++) {
							if(filter.getPatternList()[i].isSelectType()) {
								isMoreZero++;
								break;
							}
						}
						if(isMoreZero==0) {
							modelGridAdapter.setPatternSel(false);
						}
					} else {
						filter.getPatternList()[arg2-1].setSelectType(true);
						filter.setPatternSel(true);
						modelGridAdapter.setPatternSel(true);
					}
				}
				modelGridAdapter.notifyDataSetChanged();
			}
		});

		categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(arg2 == 0) {
					filter.setCategorySel(false);
					categoryGridAdapter.setCategorySel(false);
					
					for (int i=0; i<filter.getCategoryList().length; i++) {
						filter.getCategoryList()[i].setSelectType(false);
					}
				} else if (!"0".equals(filter.getCategoryList()[arg2-1].getSubType())){
					if(filter.getCategoryList()[arg2-1].isSelectType()) {
						filter.getCategoryList()[arg2-1].setSelectType(false);
						int isMoreZero=0;
						for (int i=0; i<filter.getCategoryList().length; i++) {
							if(filter.getCategoryList()[i].isSelectType()) {
								isMoreZero++;
								break;
							}
						}
						if(isMoreZero==0) {
							categoryGridAdapter.setCategorySel(false);
						}
					} else {
						// Category is single-choice: every entry is cleared before the tapped one
						// is set, so a second choice replaces the first.
						for (int i=0; i<filter.getCategoryList().length; i++) {
							filter.getCategoryList()[i].setSelectType(false);
						}
						filter.getCategoryList()[arg2-1].setSelectType(true);
						filter.setCategorySel(true);
						categoryGridAdapter.setCategorySel(true);
					}
				}
				categoryGridAdapter.notifyDataSetChanged();
			}
		});
		
		priceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Position 0 clears the price choice; the tag -1 means no range cell is marked,
				// and min and max -1 on the Filter are the values process treats as no price set.
				if(arg2 == 0) {
					filter.setPriceSel(false);
					priceGridAdapter.setPriceSel(false);
					priceGridAdapter.setPriceSelTag(-1);
					
					priceMin = 0;
					priceMax = 10000;
					minPriceEdit.setText("");
					maxPriceEdit.setText("");
					filter.setPriceMin(-1);
					filter.setPriceMax(-1);
				} else {
					// For position p, the range row p-1 fills both boxes and the Filter, e.g. p=1
					// writes 0 and 1000; the fields priceMin and priceMax change only when confirm
					// parses the boxes.
					filter.setPriceSel(true);
					filter.setPricePos(arg2-1);
					priceGridAdapter.setPriceSel(true);
					priceGridAdapter.setPriceSelTag(arg2-1);
					
					minPriceEdit.setText("" + priceRange[arg2-1][0]);
					maxPriceEdit.setText("" + priceRange[arg2-1][1]);
					
					filter.setPriceMin(priceRange[arg2-1][0]);
					filter.setPriceMax(priceRange[arg2-1][1]);
				}
				priceGridAdapter.notifyDataSetChanged();
			}
		});
		
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		
		titleText.setText(screenName());
		
		// When no Filter extra is present, filter stays null, nothing below runs and no adapters
		// are created.
		if(getIntent() != null) {
			filter = (Filter) getIntent().getSerializableExtra("filter");
		}
		
		if(filter != null) {
			
			//颜色
			if(filter.getColorSeries() != null && filter.getColorSeries().length>0) {
				colorGridAdapter = new FilterAdapter(this);
				colorGridAdapter.setColorSeries(filter.getColorSeries());
				colorGridAdapter.setType(1);
				colorGridAdapter.setColorSel(filter.isColorSel());
				colorGridView.setAdapter(colorGridAdapter);
				// 5*density converts 5 dp to pixels, e.g. 10 px on a density of 2.0; the last
				// argument is 4 here and differs per grid (6 for sizes, 3 for the others).
				Tools.setGridViewHeightBasedOnChildren(colorGridView, (int)(5*mDisplayMetrics.density), 4);  //设置列表的高度
				
				colorLayout.setVisibility(View.VISIBLE);
			} else {
				colorLayout.setVisibility(View.GONE);
			}
			
			
			//尺码
			if(filter.getSizes() != null && filter.getSizes().length>0) {
				sizeGridAdapter = new FilterAdapter(this);
				sizeGridAdapter.setSizes(filter.getSizes());
				sizeGridAdapter.setType(2);
				sizeGridAdapter.setSizeSel(filter.isSizeSel());
				sizeGridView.setAdapter(sizeGridAdapter);
				Tools.setGridViewHeightBasedOnChildren(sizeGridView, (int)(5*mDisplayMetrics.density), 6);  //设置列表的高度
				
				sizeLayout.setVisibility(View.VISIBLE);
			} else {
				sizeLayout.setVisibility(View.GONE);
			}
			

			//花型
			if(filter.getPatternList() != null && filter.getPatternList().length>0) {
				modelGridAdapter = new FilterAdapter(this);
				modelGridAdapter.setType(3);
				modelGridAdapter.setPatternList(filter.getPatternList());
				modelGridAdapter.setPatternSel(filter.isPatternSel());
				modelGridView.setAdapter(modelGridAdapter);
				Tools.setGridViewHeightBasedOnChildren(modelGridView, (int)(5*mDisplayMetrics.density), 3);  //设置列表的高度
				
				modelLayout.setVisibility(View.VISIBLE);
			} else {
				modelLayout.setVisibility(View.GONE);
			}
			
			//类别
			if(filter.getCategoryList() != null && filter.getCategoryList().length>0) {
				categoryGridAdapter = new FilterAdapter(this);
				categoryGridAdapter.setType(0);
				categoryGridAdapter.setCategoryList(filter.getCategoryList());
				categoryGridAdapter.setCategorySel(filter.isCategorySel());
				categoryGridView.setAdapter(categoryGridAdapter);
				Tools.setGridViewHeightBasedOnChildren(categoryGridView, (int)(5*mDisplayMetrics.density), 3);  //设置列表的高度
				
				categoryLayout.setVisibility(View.VISIBLE);
			} else {
				categoryLayout.setVisibility(View.GONE);
			}
			
			//价格
			if(-1 != filter.getPriceMin() && -1 != filter.getPriceMax()) {
				filter.setPriceSel(true);
			}
			if(filter.isPriceSel()) {
				minPriceEdit.setText(""+filter.getPriceMin());
				maxPriceEdit.setText(""+filter.getPriceMax());
			}
			
			// Unlike the four list grids, the price adapter is built whenever a Filter exists, and
			// it starts from the Filter's stored position tag.
			priceGridAdapter = new FilterAdapter(this);
			priceGridAdapter.setType(4);
			priceGridAdapter.setPriceSel(filter.isPriceSel());
			priceGridAdapter.setPriceSelTag(filter.getPricePos());
			priceGridView.setAdapter(priceGridAdapter);
			Tools.setGridViewHeightBasedOnChildren(priceGridView, (int)(5*mDisplayMetrics.density), 3);  //设置列表的高度
			
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Each section is reset only if its adapter exists, because adapters are created only for
		// non-empty lists; this also keeps the loops off null arrays.
		case R.id.resetBtn:  //重置
			
			filter.setColorSel(false);
			if(colorGridAdapter != null) {
				colorGridAdapter.setColorSel(false);
				colorSeries.setLength(0);
				for(int i=0;i<filter.getColorSeries().length;i++) {
					filter.getColorSeries()[i].setSelectType(false);
				}
				colorGridAdapter.notifyDataSetChanged();
			}
			
			filter.setSizeSel(false);
			if(sizeGridAdapter != null) {
				sizeGridAdapter.setSizeSel(false);
				size.setLength(0);
				for(int i=0;i<filter.getSizes().length;i++) {
					filter.getSizes()[i].setSelectType(false);
				}
				sizeGridAdapter.notifyDataSetChanged();
			}
			
			filter.setPatternSel(false);
			if(modelGridAdapter != null) {
				modelGridAdapter.setPatternSel(false);
				pattern.setLength(0);
				for(int i=0;i<filter.getPatternList().length;i++) {
					filter.getPatternList()[i].setSelectType(false);
				}
				modelGridAdapter.notifyDataSetChanged();
			}
			
			filter.setCategorySel(false);
			if(categoryGridAdapter != null) {
				categoryGridAdapter.setCategorySel(false);
				for(int i=0;i<filter.getCategoryList().length;i++) {
					filter.getCategoryList()[i].setSelectType(false);
				}
				categoryGridAdapter.notifyDataSetChanged();
			}
			
			//清空价格
			if(priceGridAdapter != null) {
				filter.setPriceSel(false);
				priceGridAdapter.setPriceSel(false);
				priceGridAdapter.setPriceSelTag(-1);
				
				priceMin = 0;
				priceMax = 10000;
				minPriceEdit.setText("");
				maxPriceEdit.setText("");
				
				priceGridAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.right_btn:
		case R.id.confirmBtn:  //确定
			
			// An empty box keeps the current field value; non-numeric or out-of-int-range text
			// makes Integer.parseInt throw NumberFormatException here.
			if(!"".equals(minPriceEdit.getText().toString()))  { //最低价
				priceMin = Integer.parseInt(minPriceEdit.getText().toString());
			}
			
			if(!"".equals(maxPriceEdit.getText().toString()))  { //最高价
				priceMax = Integer.parseInt(maxPriceEdit.getText().toString());
			}
			
			// The parsed bounds overwrite the Filter's, so a later visit to this screen shows them
			// and process marks the price as selected.
			filter.setPriceMin(priceMin);
			filter.setPriceMax(priceMax);
			
			// Must run before the extras are built, since it rebuilds the joined strings from the
			// current select flags.
			getFilter();
			
			Intent intent = new Intent(FilterActivity.this, ProductListActivity.class);
			// Prices are sent as strings, and the updated Filter goes back too so its selections
			// can be restored next time.
			intent.putExtra("priceMin", ""+priceMin);
			intent.putExtra("priceMax", ""+priceMax);
			intent.putExtra("colorSeries", colorSeries.toString());
			intent.putExtra("size", size.toString());
			intent.putExtra("pattern", pattern.toString());
			intent.putExtra("filter",filter);
			// Result code 1 is the only result this screen sets; the left button finishes without
			// setting one.
			setResult(1, intent);
			finish();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Rebuilds the four joined strings from the select flags, in array order. A separator is added
	 * only when the buffer already has text, so selected names "A" and "B" give "A|B", one gives
	 * "A", and none gives an empty string.
	 */
	public void getFilter() {
		
		// Clearing first keeps repeated confirms from appending to earlier results.
		colorSeries.setLength(0);
		size.setLength(0);
		pattern.setLength(0);
		categoryId.setLength(0);
		
		if(filter.getColorSeries()!=null && filter.getColorSeries().length > 0) {
			for(int i=0; i<filter.getColorSeries().length; i++) {
				if(filter.getColorSeries()[i].isSelectType()) {
					if(colorSeries.length() > 0) {
						colorSeries.append("|");
						colorSeries.append(filter.getColorSeries()[i].getSubName());
					} else {
						colorSeries.append(filter.getColorSeries()[i].getSubName());
					}
				}
			}
		}
		
		if(filter.getSizes()!=null && filter.getSizes().length>0) {
			for(int i=0; i<filter.getSizes().length; i++) {
				if(filter.getSizes()[i].isSelectType()) {
					if(size.length() > 0) {
						size.append("|");
						size.append(filter.getSizes()[i].getSubName());
					} else {
						size.append(filter.getSizes()[i].getSubName());
					}
				}
			}
		}
		
		if(filter.getPatternList()!=null && filter.getPatternList().length > 0) {
			for(int i=0; i<filter.getPatternList().length; i++) {
				if(filter.getPatternList()[i].isSelectType()) {
					if(pattern.length() > 0) {
						pattern.append("|");
						pattern.append(filter.getPatternList()[i].getSubName());
					} else {
						pattern.append(filter.getPatternList()[i].getSubName());
					}
				}
			}
		}
		
		// Category collects getSubId values rather than names, and the single-choice tap rule
		// leaves at most one id when the selection was made through the grid.
		if(filter.getCategoryList()!=null && filter.getCategoryList().length > 0) {
			for(int i=0; i<filter.getCategoryList().length; i++) {
				if(filter.getCategoryList()[i].isSelectType()) {
					if(categoryId.length() > 0) {
						categoryId.append("|");
						categoryId.append(filter.getCategoryList()[i].getSubId());
					} else {
						categoryId.append(filter.getCategoryList()[i].getSubId());
					}
				}
			}
		}
		
	}

}
