/*
 * Record of one product view: product and shop ids, create and end times, and the source, set only
 * through setters.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class GoodsBrowseInfo implements Serializable{
	private int commodityId;
	private long createTime;
	private long endTime;
	/**
	 * fromWhere is boxed, so null means unset; the two long times start at 0.
	 */
	private Integer fromWhere;
	private int shopId;
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setFromWhere(Integer fromWhere) {
		this.fromWhere = fromWhere;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	
}
