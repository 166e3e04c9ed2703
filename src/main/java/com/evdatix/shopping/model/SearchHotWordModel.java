/*
 * Response holding a code and a list of hot search keywords; msg can be set but not read back.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class SearchHotWordModel implements Serializable{
	private int code;
	private String msg;
	private List<SearchHotWord> hotWords;
	public int getCode() {
		return code;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<SearchHotWord> getHotWords() {
		return hotWords;
	}
	/**
	 * Each entry wraps one read-only keyword string, null until filled.
	 */
	public class SearchHotWord implements Serializable{
		private String keyword;

		public String getKeyword() {
			return keyword;
		}
	}
}
