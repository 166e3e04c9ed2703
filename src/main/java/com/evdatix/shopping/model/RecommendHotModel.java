/*
 * Holds a recommendation response nested as response, then data, then a list of items. Each item
 * has height and width strings and a component holding a picture URL and a title. Only getters are
 * defined, so the values are set by code that writes the fields directly.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * 热搜推荐banner实体
 *
 */
public class RecommendHotModel implements Serializable {
	private RecommendHotResp response;

	public RecommendHotResp getResponse() {
		return response;
	}

	/**
	 * Adds one level of nesting between the outer model and the item list.
	 */
	public class RecommendHotResp implements Serializable {

		private RecommendHotData data;

		public RecommendHotData getData() {
			return data;
		}

	}

	public class RecommendHotData implements Serializable {
		private List<RecommendHotItem> items;

		public List<RecommendHotItem> getItems() {
			return items;
		}

	}

	public class RecommendHotItem implements Serializable {
		private String height;
		private String width;
		private RecommendHotComponent component;

		public String getHeight() {
			return height;
		}

		public String getWidth() {
			return width;
		}

		public RecommendHotComponent getComponent() {
			return component;
		}

	}

	public class RecommendHotComponent implements Serializable {
		private String picUrl;
		private String title;

		public String getPicUrl() {
			return picUrl;
		}

		public String getTitle() {
			return title;
		}

	}
}
