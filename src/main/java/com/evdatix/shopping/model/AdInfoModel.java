/*
 * Describes one ad: module, type, title, content and its content type, detail and image URLs, id
 * and sort order. Only getters are defined, so values reach these fields by some means other than
 * these methods.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class AdInfoModel implements Serializable{
	/**
	 * adModule, adType, contentType and sort are plain ints that read 0 when unset.
	 */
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
	 * 广告id 
	 */
	private int id;
	
	private String imageUrl;
	
	private int sort;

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

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getSort() {
		return sort;
	}
	
	
}
