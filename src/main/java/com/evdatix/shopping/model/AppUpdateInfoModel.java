/*
 * Response to an app update check: a code, a message that setMsg can replace, and a nested
 * update_info. The nested object gives the target version code and name, a force flag, remarks and
 * the update path.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class AppUpdateInfoModel implements Serializable{
	private int code;
	private String msg;
	private AppUpdateInfo update_info;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public AppUpdateInfo getUpdate_info() {
		return update_info;
	}
	/**
	 * A non-static inner class, so each instance belongs to an enclosing AppUpdateInfoModel.
	 */
	public class AppUpdateInfo implements Serializable {
		private int appCode;
		private String appVersion;
		/**
		 * isForce is a boxed Integer, so it can be null, which is distinct from any number.
		 */
		private Integer isForce;
		private String remarks;
		private String updatePath;
		public int getAppCode() {
			return appCode;
		}
		public String getAppVersion() {
			return appVersion;
		}
		public Integer getIsForce() {
			return isForce;
		}
		public String getRemarks() {
			return remarks;
		}
		public String getUpdatePath() {
			return updatePath;
		}
		
	}
}
