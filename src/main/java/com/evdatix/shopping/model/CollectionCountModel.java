/*
 * Response holding a code, a message and a nested count of collected goods and collected shops.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class CollectionCountModel implements Serializable{
	private int code;
	private String msg;
	private CollectionCount collect;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public CollectionCount getCollect() {
		return collect;
	}
	/**
	 * Both counts are read-only here and read 0 when not filled; collect itself is null until set.
	 */
	public class CollectionCount implements Serializable{
		private int countCommodity;
		private int countShop;
		public int getCountCommodity() {
			return countCommodity;
		}
		public int getCountShop() {
			return countShop;
		}
		
		
	}
	
}
