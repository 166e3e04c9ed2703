/*
 * Holds the topic detail response: data carries the title, the v value, comment and collection
 * counts, and an ordered list of items, each holding a list of cells. The activity shows the title
 * and counts, then walks every item's cells in order to build its expandable-list groups.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class BannerDetailRespModel implements Serializable {
	private BannerDetailData data;

	public BannerDetailData getData() {
		return data;
	}

	public class BannerDetailData implements Serializable {
		private String title;
		private String v;
		private String commentCount;
		private String collectionCount;
		private List<BannerDetailItem> items;

		public String getCollectionCount() {
			return collectionCount;
		}

		public String getCommentCount() {
			return commentCount;
		}

		public List<BannerDetailItem> getItems() {
			return items;
		}

		public String getTitle() {
			return title;
		}

		public String getV() {
			return v;
		}

	}

	public class BannerDetailItem implements Serializable {
		private List<BannerDetailCell> cells;

		public List<BannerDetailCell> getCells() {
			return cells;
		}

	}
}
