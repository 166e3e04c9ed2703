/*
 * Holds client access-log values: version code and name, client time, network type and source. The
 * fields are set only through setters; the class defines no getters.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class AccessLogModel implements Serializable{
	/**
	 * 客户端版本号 应用的versionCode
	 */
	private int clientVersionCode;
	/**
	 * 客户端版本名：应用的versionName
	 */
	private String clientVersion;
	/**
	 * 客户端时间
	 */
	private long clientTime;
	/**
	 * 网络类型
	 */
	private String networkType;
	/**
	 * 来源
	 */
	private Integer fromWhere;
	
	public void setClientTime(long clientTime) {
		this.clientTime = clientTime;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public void setClientVersionCode(int clientVersionCode) {
		this.clientVersionCode = clientVersionCode;
	}
	/**
	 * fromWhere is a boxed Integer, so it stays null until set, while the int and long fields
	 * start at 0.
	 */
	public void setFromWhere(Integer fromWhere) {
		this.fromWhere = fromWhere;
	}
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	
	
	
}
