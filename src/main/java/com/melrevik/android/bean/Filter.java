/*
 * Holds the choices for a product filter: arrays of categories, colour series, sizes and patterns,
 * a minimum and maximum price, one selected flag per group and a price position. The arrays start
 * empty, the three int fields start at -1, and the flags start false.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

public class Filter implements Serializable {

	private CategoryList[] categoryList = {};
	private ColorSeries[] colorSeries = {};
	private Sizes[] sizes = {};
	private PatternList[] patternList = {};
	/**
	 * Both bounds start at -1, a value distinct from any zero or positive price.
	 */
	private int priceMin = -1;
	private int priceMax = -1;

	/**
	 * Each flag is set on its own, and nothing here keeps a flag in step with its array or with
	 * the price fields.
	 */
	private boolean categorySel;
	private boolean colorSel;
	private boolean sizeSel;
	private boolean patternSel;
	private boolean priceSel;
	/**
	 * Starts at -1 like the price bounds, and its setter accepts any int without a range check.
	 */
	private int pricePos = -1;

	public CategoryList[] getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(CategoryList[] categoryList) {
		this.categoryList = categoryList;
	}

	public ColorSeries[] getColorSeries() {
		return colorSeries;
	}

	public void setColorSeries(ColorSeries[] colorSeries) {
		this.colorSeries = colorSeries;
	}

	public Sizes[] getSizes() {
		return sizes;
	}

	public void setSizes(Sizes[] sizes) {
		this.sizes = sizes;
	}

	public PatternList[] getPatternList() {
		return patternList;
	}

	public void setPatternList(PatternList[] patternList) {
		this.patternList = patternList;
	}

	public int getPriceMin() {
		return priceMin;
	}

	public void setPriceMin(int priceMin) {
		this.priceMin = priceMin;
	}

	public int getPriceMax() {
		return priceMax;
	}

	public void setPriceMax(int priceMax) {
		this.priceMax = priceMax;
	}

	public boolean isCategorySel() {
		return categorySel;
	}

	public void setCategorySel(boolean categorySel) {
		this.categorySel = categorySel;
	}

	public boolean isColorSel() {
		return colorSel;
	}

	public void setColorSel(boolean colorSel) {
		this.colorSel = colorSel;
	}

	public boolean isSizeSel() {
		return sizeSel;
	}

	public void setSizeSel(boolean sizeSel) {
		this.sizeSel = sizeSel;
	}

	public boolean isPatternSel() {
		return patternSel;
	}

	public void setPatternSel(boolean patternSel) {
		this.patternSel = patternSel;
	}

	public boolean isPriceSel() {
		return priceSel;
	}

	public void setPriceSel(boolean priceSel) {
		this.priceSel = priceSel;
	}

	public int getPricePos() {
		return pricePos;
	}

	public void setPricePos(int pricePos) {
		this.pricePos = pricePos;
	}

}
