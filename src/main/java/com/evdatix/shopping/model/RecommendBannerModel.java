/*
 * Declares only the nested types for a banner entry and holds no data of its own. Each item has
 * width and height strings and a component that holds a picture URL.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * 热门推荐banner实体
 *
 */
public class RecommendBannerModel implements Serializable {
	public class RecommendBannerComponent implements Serializable {
		private String picUrl;

		public String getPicUrl() {
			return picUrl;
		}

	}

	public class RecommendBannerItem implements Serializable {
		private String width;
		private String height;
		private RecommendBannerComponent component;

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}

		public RecommendBannerComponent getComponent() {
			return component;
		}
	}
}
