/*
 * Holds one group of the topic's expandable list: a header cell as parent and the cells that
 * follow it as child. The activity sets parent when the group is created and child once the next
 * header or the end of the data is reached.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class BannerDetailExListModel implements Serializable {
	private List<BannerDetailCell> child;
	private BannerDetailCell parent;

	public List<BannerDetailCell> getChild() {
		return child;
	}

	public BannerDetailCell getParent() {
		return parent;
	}

	public void setChild(List<BannerDetailCell> child) {
		this.child = child;
	}

	public void setParent(BannerDetailCell parent) {
		this.parent = parent;
	}

}
