/*
 * Carries a reply's code and message plus one ChannelInfoModel; only msg has a setter, and the
 * others are only read.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * Reply of /channel/info.
 */
public class ChannelRespModel implements Serializable{
	private int code;
	private String msg;
	private ChannelInfoModel channel;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public ChannelInfoModel getChannel() {
		return channel;
	}
}
