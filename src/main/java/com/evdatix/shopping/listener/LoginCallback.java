/*
 * Login callbacks in three stages: before the request, on success with the response model, on
 * failure with a message.
 */
package com.evdatix.shopping.listener;

import com.evdatix.shopping.model.LoginRespModel;

public interface LoginCallback {
	// 准备登录
	public void preLogin();
	// 获取到登录信息
	public void success(LoginRespModel loginResp);
	// 获取登录信息失败
	public void failure(String msg);
}
