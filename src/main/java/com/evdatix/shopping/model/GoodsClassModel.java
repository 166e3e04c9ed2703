/*
 * Response listing goods categories with a code, a message and a total. Each GoodsClassInfo
 * carries an id, className, classNameEn, an icon and a class URL. getGoodsClassInfo returns a
 * fresh, empty category tied to this response that callers can fill through its setters.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class GoodsClassModel implements Serializable{
	private int code;
	private String msg;
	private int total;
	private List<GoodsClassInfo> goodsClass;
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
	public List<GoodsClassInfo> getGoodsClass() {
		return goodsClass;
	}
	/**
	 * GoodsClassInfo is a non-static inner class, so it can only be created through an outer
	 * instance; this supplies one. The new item is not added to goodsClass.
	 */
	public GoodsClassInfo getGoodsClassInfo(){
		return new GoodsClassInfo();
	}
	
	public class GoodsClassInfo implements Serializable{
		private int id;
		private String className;
		private String classNameEn;
		private String icon;
		private String classUrl;
		public int getId() {
			return id;
		}
		public String getClassName() {
			return className;
		}
		public String getClassNameEn() {
			return classNameEn;
		}
		public String getIcon() {
			return icon;
		}
		public String getClassUrl() {
			return classUrl;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public void setClassNameEn(String classNameEn) {
			this.classNameEn = classNameEn;
		}
		
	}
	
}
