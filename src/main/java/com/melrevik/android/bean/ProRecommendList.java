/*
 * The id, title and image URL of one recommended topic, as read-only strings.
 */
package com.melrevik.android.bean;

/**
 * 促销页的推荐专题。
 */
public class ProRecommendList {
	private String id;
	private String title;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
