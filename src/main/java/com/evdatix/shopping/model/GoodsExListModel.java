/*
 * Pairs a parent goods cell with a list of child cells, the same header-and-children shape
 * BannerDetailExListModel uses for topic cells.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class GoodsExListModel implements Serializable {
	private List<GoodsComponentModel> child;
	private GoodsComponentModel parent;

	public List<GoodsComponentModel> getChild() {
		return child;
	}

	public GoodsComponentModel getParent() {
		return parent;
	}

	public void setChild(List<GoodsComponentModel> child) {
		this.child = child;
	}

	public void setParent(GoodsComponentModel parent) {
		this.parent = parent;
	}

}
