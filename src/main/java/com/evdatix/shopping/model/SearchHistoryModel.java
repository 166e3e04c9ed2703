/*
 * Maps one history row: id and content can be read and written, while createDate and r1 have
 * setters only.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * A row of the search history table.
 */
public class SearchHistoryModel implements Serializable{
	private int id;
	private String content;
	private long createDate;
	private String r1;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	public void setR1(String r1) {
		this.r1 = r1;
	}
}
