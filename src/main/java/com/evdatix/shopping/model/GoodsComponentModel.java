/*
 * Holds one goods cell: width and height strings plus a GoodsInfoModel with the item's details.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * 商品组件类
 *
 */
public class GoodsComponentModel implements Serializable {
	private String width;
	private String height;
	private GoodsInfoModel component;

	public GoodsInfoModel getComponent() {
		return component;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

}
