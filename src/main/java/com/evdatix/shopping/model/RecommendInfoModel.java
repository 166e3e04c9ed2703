/*
 * Response listing recommended shops with a code, a message, a total and a list of RecommendInfo
 * entries. Each entry gives a shop id, name, shop and picture URLs, a status, a shop type, a
 * recommend type and whether it is collected. Entries are read-only here.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class RecommendInfoModel implements Serializable{
	private int code;
	private String msg;
	private int total;
	private List<RecommendInfo> recommend;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getTotal() {
		return total;
	}
	public List<RecommendInfo> getRecommend() {
		return recommend;
	}
	
	public class RecommendInfo implements Serializable{
		private int id;
		private String shopName;
		private String shopUrl;
		private String pictUrl;
		private int status;
		private int shopType;
		private int recommendType;
		/**
		 * collected is a primitive boolean, so an entry that was never filled reads as false.
		 */
		private boolean collected;
		public int getId() {
			return id;
		}
		public String getPictUrl() {
			return pictUrl;
		}
		public int getRecommendType() {
			return recommendType;
		}
		public String getShopName() {
			return shopName;
		}
		public int getShopType() {
			return shopType;
		}
		public String getShopUrl() {
			return shopUrl;
		}
		public int getStatus() {
			return status;
		}
		public boolean isCollected() {
			return collected;
		}
		
		
		
	}
	
}
