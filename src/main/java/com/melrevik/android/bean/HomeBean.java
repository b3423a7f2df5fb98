/*
 * Response whose fields are public, so they can be assigned directly without setters; the getters
 * only read them back.
 */
package com.melrevik.android.bean;

import java.util.ArrayList;

/**
 * 首页和分类专题的数据，由 HomeParser、CatogryTopicParser 填入。
 */
public class HomeBean {
	public String result;
	public String message;
	public String isShow;
	/**
	 * These lists are not initialized, so they stay null until assigned. Callers must check them
	 * before iterating, unlike the array fields in the other beans, which start empty.
	 */
	public ArrayList<Promotion> promotionList;
	public ArrayList<YKuHomeTopicBean> homeTopicBean;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<Promotion> getPromotionList() {
		return promotionList;
	}

	/**
	 * All fields are public. Only some have getters, so the rest are read directly as fields.
	 */
	public static class Promotion {
		public String proId;
		public String proUrl;
		public String title;
		public String usepage;
		public String pageurl;
		public String promotionType;
		public String promotionInfo;
		public String shareContent;
		public String shareImageUrl;
		public String shareUrl;

		public String getProId() {
			return proId;
		}

		public String getTitle() {
			return title;
		}

		public String getUsepage() {
			return usepage;
		}

		public String getPageurl() {
			return pageurl;
		}
	}

	/**
	 * Unlike Promotion, its fields are private with no setters, so nothing in this class assigns
	 * them.
	 */
	public static class Topic {
		private String topicId;
		private String topicName;
		private String type;
		private String cid;
		private String pageurl;

		public String getTopicId() {
			return topicId;
		}

		public String getTopicName() {
			return topicName;
		}

		public String getType() {
			return type;
		}

		public String getCid() {
			return cid;
		}

		public String getPageurl() {
			return pageurl;
		}
	}
}
