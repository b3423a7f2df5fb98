/*
 * Holds a home navigation response: result and message, a page URL, a share URL with its flag, two
 * arrays of HomeBean.Topic and an array of announcements. All three arrays start empty. The nested
 * Announcement type carries an id, a status, a name and a page URL for each entry.
 */
package com.melrevik.android.bean;

public class HomeNavigationBean {
	private String result;
	private String message;
	private String url;
	private String shareUrl;
	/**
	 * A string rather than a boolean, and its accepted values are not checked here.
	 */
	private String isshareUrl;
	/**
	 * Both topic arrays are public as well as having accessors, so code can read or replace them
	 * directly without the setters.
	 */
	public HomeBean.Topic[] topicList = {};
	public HomeBean.Topic[] hoticList = {};
	private Announcement[] annList = {};

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getIsshareUrl() {
		return isshareUrl;
	}

	public void setIsshareUrl(String isshareUrl) {
		this.isshareUrl = isshareUrl;
	}

	public HomeBean.Topic[] getTopicList() {
		return topicList;
	}

	public void setTopicList(HomeBean.Topic[] topicList) {
		this.topicList = topicList;
	}

	public HomeBean.Topic[] getHoticList() {
		return hoticList;
	}

	public void setHoticList(HomeBean.Topic[] hoticList) {
		this.hoticList = hoticList;
	}

	public Announcement[] getAnnList() {
		return annList;
	}

	public void setAnnList(Announcement[] annList) {
		this.annList = annList;
	}

	/**
	 * Static, so an instance needs no enclosing HomeNavigationBean. Unlike the outer arrays, its
	 * fields have no defaults and stay null until set.
	 */
	public static class Announcement {
		private String annId;
		private String status;
		private String annName;
		private String pageurl;

		public String getAnnId() {
			return annId;
		}

		public void setAnnId(String annId) {
			this.annId = annId;
		}

		public String getAnnName() {
			return annName;
		}

		public void setAnnName(String annName) {
			this.annName = annName;
		}

		public String getPageurl() {
			return pageurl;
		}

		public void setPageurl(String pageurl) {
			this.pageurl = pageurl;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}

}
