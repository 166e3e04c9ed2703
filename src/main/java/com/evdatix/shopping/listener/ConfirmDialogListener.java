/*
 * Pair of callbacks a confirm dialog invokes for its cancel and confirm choices.
 */
package com.evdatix.shopping.listener;

public interface ConfirmDialogListener {
	/**
	 * 点击取消时回调所调用的方法
	 */
	public void onClickCancel();
	
	/**
	 * 点击确定时回调所调用的方法
	 */
	public void onClickConfirm();
}
