/*
 * Settings for one release channel: carousel dwell time, channel id, category, home-page and video
 * counts, a start and end date, a count time, a start number and a status. Every field except _id
 * has both a getter and a setter; _id can only be set.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class ChannelInfoModel implements Serializable {
	/**
	 * 轮播图停留时间
	 */
	private int carouselTime;
	/**
	 * 发版渠道编号
	 */
	private String channelId;

	/**
	 * 	商品分类数量
	 */
	private int classifyNumber;
	/**
	 * countTime, startNumber and status carry no comment here; they are plain ints that read 0
	 * until set.
	 */
	private int countTime;
	/**
	 * 	结束日期
	 */
	private String endTime;

	/**
	 * 	首页商品数量
	 */
	private int homeNumber;

	private int _id;
	private int startNumber;

	/**
	 * 开始日期
	 */
	private String startTime;
	private int status;
	/**
	 * 	视频数量
	 */
	private int videoNumber;
	
	public int getCarouselTime() {
		return carouselTime;
	}
	public String getChannelId() {
		return channelId;
	}
	public int getClassifyNumber() {
		return classifyNumber;
	}
	public int getCountTime() {
		return countTime;
	}
	/**
	 * endTime and startTime stay raw strings; no date parsing or range check happens in this
	 * class, so any comparison has to parse them first.
	 */
	public String getEndTime() {
		return endTime;
	}
	public int getHomeNumber() {
		return homeNumber;
	}
	
	public int getStartNumber() {
		return startNumber;
	}
	public String getStartTime() {
		return startTime;
	}
	public int getStatus() {
		return status;
	}
	public int getVideoNumber() {
		return videoNumber;
	}
	public void setCarouselTime(int carouselTime) {
		this.carouselTime = carouselTime;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setClassifyNumber(int classifyNumber) {
		this.classifyNumber = classifyNumber;
	}
	public void setCountTime(int countTime) {
		this.countTime = countTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setHomeNumber(int homeNumber) {
		this.homeNumber = homeNumber;
	}
	public void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setVideoNumber(int videoNumber) {
		this.videoNumber = videoNumber;
	}
	/**
	 * set_id is the only accessor for _id, so the value cannot be read back through this class.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}
	
	
}
