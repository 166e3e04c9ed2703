/*
 * Holds a third-party account's id, token, nickname, icon and gender as strings. userID is the
 * only field read back here; the rest are only set, and any field left unset stays null.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * Body of a third-party login: the platform's user data.
 */
public class FastLoginModel implements Serializable{
	private String userID;
	private String token;
	private String nickname;
	private String icon;
	private String gender;
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
}
