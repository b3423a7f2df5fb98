/*
 * Describes one colour variant of a product: names, colour details, two prices, flash-sale fields,
 * a tag, a colour SKU and a catwalk flag, plus arrays of small, second and big images and of
 * sizes. Every scalar value is a plain string, so flags, prices and dates are neither parsed nor
 * checked here, and callers decide their format. Being Serializable, the variant is written out
 * with its arrays.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

public class DetailsSkuList implements Serializable {

	private String fullName;
	private String colorId;
	private String colorName;
	private String colorUrl;
	/**
	 * Both prices are strings, so any arithmetic or comparison needs the caller to parse them
	 * first.
	 */
	private String marketPrice;
	private String tommyPrice;
	/**
	 * A string rather than a boolean, and nothing here limits its values, so the reading code
	 * decides which strings mark a flash sale.
	 */
	private String isSpike;
	private String spikePrice;
	private String spikeDesc;
	/**
	 * The start and end of the flash sale are unparsed strings, and no order between them is
	 * enforced.
	 */
	private String spikeFromDate;
	private String spikeToDate;
	private String tag;
	private String colorSku;
	/**
	 * Like isSpike, a string flag that this class never checks or converts.
	 */
	private String isCatwalk;

	public String getIsCatwalk() {
		return isCatwalk;
	}

	public void setIsCatwalk(String isCatwalk) {
		this.isCatwalk = isCatwalk;
	}

	public String getColorSku() {
		return colorSku;
	}

	public void setColorSku(String colorSku) {
		this.colorSku = colorSku;
	}

	/**
	 * The four arrays start empty, so their getters return zero-length arrays rather than null
	 * unless a setter is given null. Although declared after the first accessors, they are
	 * initialised with the other fields when an instance is built.
	 */
	private ImageSmallList[] imageSmallList = {};
	private ImageSecondList[] imageSecondList = {};
	private ImageBigList[] imageBigList = {};
	private SizeList[] sizeList = {};

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getColorUrl() {
		return colorUrl;
	}

	public void setColorUrl(String colorUrl) {
		this.colorUrl = colorUrl;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getTommyPrice() {
		return tommyPrice;
	}

	public void setTommyPrice(String tommyPrice) {
		this.tommyPrice = tommyPrice;
	}

	public String getIsSpike() {
		return isSpike;
	}

	public void setIsSpike(String isSpike) {
		this.isSpike = isSpike;
	}

	public String getSpikePrice() {
		return spikePrice;
	}

	public void setSpikePrice(String spikePrice) {
		this.spikePrice = spikePrice;
	}

	public String getSpikeDesc() {
		return spikeDesc;
	}

	public void setSpikeDesc(String spikeDesc) {
		this.spikeDesc = spikeDesc;
	}

	public String getSpikeFromDate() {
		return spikeFromDate;
	}

	public void setSpikeFromDate(String spikeFromDate) {
		this.spikeFromDate = spikeFromDate;
	}

	public String getSpikeToDate() {
		return spikeToDate;
	}

	public void setSpikeToDate(String spikeToDate) {
		this.spikeToDate = spikeToDate;
	}

	public ImageSmallList[] getImageSmallList() {
		return imageSmallList;
	}

	public void setImageSmallList(ImageSmallList[] imageSmallList) {
		this.imageSmallList = imageSmallList;
	}

	public ImageSecondList[] getImageSecondList() {
		return imageSecondList;
	}

	public void setImageSecondList(ImageSecondList[] imageSecondList) {
		this.imageSecondList = imageSecondList;
	}

	public ImageBigList[] getImageBigList() {
		return imageBigList;
	}

	public void setImageBigList(ImageBigList[] imageBigList) {
		this.imageBigList = imageBigList;
	}

	public SizeList[] getSizeList() {
		return sizeList;
	}

	public void setSizeList(SizeList[] sizeList) {
		this.sizeList = sizeList;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
