/*
 * Notifies a listener when an item index is selected or deselected.
 */
package com.evdatix.shopping.listener;

public interface IndexCallback {
	/**
	 * 当选中某一项时
	 */
	public void onIndexSelected(int index);
	
	/**
	 * 当取消选择某项时
	 */
	public void onIndexDeselected(int index);
}
