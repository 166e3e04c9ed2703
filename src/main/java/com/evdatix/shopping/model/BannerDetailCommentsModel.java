/*
 * Holds the comments response: data carries an appApi string and a list of items, each wrapping
 * one comment with floor, publish date, user avatar and user name. The activity logs the item
 * count and appApi, then appends the items to its comments adapter's list.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * 专题评论
 *
 */
public class BannerDetailCommentsModel implements Serializable {

	private BannerCommentsData data;

	public BannerCommentsData getData() {
		return data;
	}

	public class BannerCommentsData implements Serializable {
		private String appApi;
		private List<BannerCommentComponent> items;

		public String getAppApi() {
			return appApi;
		}

		public List<BannerCommentComponent> getItems() {
			return items;
		}
	}

	public class BannerCommentComponent implements Serializable {
		private BannerComment component;

		public BannerComment getComponent() {
			return component;
		}

	}

	public class BannerComment implements Serializable {
		private String floor;
		private String publishDate;
		private String userAvatar;
		private String userName;

		public String getFloor() {
			return floor;
		}

		public String getPublishDate() {
			return publishDate;
		}

		public String getUserAvatar() {
			return userAvatar;
		}

		public String getUserName() {
			return userName;
		}

	}
}
