/*
 * Delete callbacks: a per-position request that returns a boolean, plus success and failure
 * notices.
 */
package com.evdatix.shopping.listener;

public interface DeleteCallback {
	public void onSuccess();
	public void onFailure();
	public boolean onDelete(int position);
}
