/*
 * Reports a clicked item together with its position, typed by T.
 */
package com.evdatix.shopping.listener;

public interface ItemClickListener<T> {
	public void onItemClick (int position, T item);
}
