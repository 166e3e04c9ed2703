/*
 * Holds a member's token and profile fields; every field has a getter and a setter except age,
 * which can only be set.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * A member's profile. Sent as the body of the profile changes, which read the token from it.
 */
public class UserInfoModel implements Serializable{
	/**
	 * Sent with each profile change; UserInfoRespModel returns this same type, so a reply's info
	 * carries these fields too.
	 */
	private String token;
	private String nickName;
	/**
	 * 1 female, 2 male
	 */
	private int sex;
	private String signature;
	/**
	 * Epoch milliseconds
	 */
	private long birthday;
	/**
	 * Carried alongside birthday but set separately; nothing here derives one from the other.
	 */
	private int age;
	private String internationalCode;
	private String phone;
	private String email;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public long getBirthday() {
		return birthday;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getInternationalCode() {
		return internationalCode;
	}
	public void setInternationalCode(String internationalCode) {
		this.internationalCode = internationalCode;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
