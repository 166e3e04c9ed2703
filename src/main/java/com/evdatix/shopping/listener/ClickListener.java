/*
 * Callback with no arguments that a caller runs when a click happens.
 */
package com.evdatix.shopping.listener;

public interface ClickListener {
	void onClick();
}
