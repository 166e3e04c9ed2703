/*
 * A write-only report body: fields are set through setters and never read here. fromWhere is an
 * Integer, so it can stay null when unset, while adId and the two times default to 0.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * Body of the ad show and ad click reports.
 */
public class BannerAdClickModel implements Serializable{
	private int adId;
	private long createTime;
	private long endTime;
	private Integer fromWhere;
	public void setAdId(int adId) {
		this.adId = adId;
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
}
