/*
 * Holds a recommended-posts response nested as response, then data, which carries a flag and a
 * list of items. Each item has height and width strings and a component with pics, content text, a
 * collect count and the posting user. All values are strings and have only getters.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户推荐信息实体
 *
 */
public class RecommendShopsModel implements Serializable {
	private RecommendShopsResp response;

	public RecommendShopsResp getResponse() {
		return response;
	}

	public class RecommendShopsResp implements Serializable {
		private RecommendShopsData data;

		public RecommendShopsData getData() {
			return data;
		}

	}

	public class RecommendShopsData implements Serializable {
		private String flag;
		private List<RecommendShopsItem> items;

		public String getFlag() {
			return flag;
		}

		public List<RecommendShopsItem> getItems() {
			return items;
		}

	}

	public class RecommendShopsItem implements Serializable {
		private String height;
		private String width;

		public String getHeight() {
			return height;
		}

		public String getWidth() {
			return width;
		}

		/**
		 * Declared after the size getters, but it belongs to the item like width and height.
		 */
		private RecommendShopsComponent component;

		public RecommendShopsComponent getComponent() {
			return component;
		}

	}

	public class RecommendShopsComponent implements Serializable {
		/**
		 * Holds pictures as a single string, not a list.
		 */
		private String pics;
		private RecommendShopsUser user;
		private String content;
		private String collect_count;

		public String getCollect_count() {
			return collect_count;
		}

		public String getContent() {
			return content;
		}

		public String getPics() {
			return pics;
		}

		public RecommendShopsUser getUser() {
			return user;
		}

	}

	/**
	 * Carries the posting user's avatar and username for a component.
	 */
	public class RecommendShopsUser implements Serializable {
		private String userAvatar;
		private String username;

		public String getUserAvatar() {
			return userAvatar;
		}

		public String getUsername() {
			return username;
		}

	}
}
