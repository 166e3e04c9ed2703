/*
 * Ad record in which every field has a setter and all except isShow have a getter. It shares most
 * fields with AdInfoModel, uses adId where that class has id, and adds localDetailUrl, isShow and
 * _id.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class LocalAdInfoModel implements Serializable {
	/**
	 * 内置广告ID
	 */
	private int adId;

	private int adModule;
	/**
	 * 广告标题
	 */
	private String adTitle;
	
	private int adType;
	
	/**
	 * 详情地址或者内容
	 */
	private String content;
	private int contentType;
	/**
	 * 详情地址
	 */
	private String detailUrl;
	/**
	 * 图片地址
	 */
	private String imageUrl;
	/**
	 * 本地详情地址
	 */
	private String localDetailUrl;
	/**
	 * _id is separate from adId, and each has its own getter and setter.
	 */
	private int _id;
	/**
	 * 广告展示排序
	 */
	private int sort;
	/**
	 * 是否展示
	 */
	private int isShow;

	public int getAdId() {
		return adId;
	}

	public int getAdModule() {
		return adModule;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public int getAdType() {
		return adType;
	}

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	/**
	 * localDetailUrl sits next to detailUrl, so one ad can hold both a remote and a local detail
	 * address.
	 */
	public String getLocalDetailUrl() {
		return localDetailUrl;
	}

	public int getSort() {
		return sort;
	}

	public int get_id() {
		return _id;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public void setAdModule(int adModule) {
		this.adModule = adModule;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * isShow can be written here but has no getter, so it cannot be read back through this class.
	 */
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
	
	public void setLocalDetailUrl(String localDetailUrl) {
		this.localDetailUrl = localDetailUrl;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void set_id(int _id) {
		this._id = _id;
	}


	
}
