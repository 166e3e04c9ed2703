/*
 * Carries a reply's code and message plus a list of AdInfoModel entries; msg is the only field
 * with a setter, and the others are only read.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /ad/getAds: the ads of the asked position.
 */
public class AdResponseModel implements Serializable{
	private int code;
	private String msg;
	private List<AdInfoModel> ads;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<AdInfoModel> getAds() {
		return ads;
	}
}
