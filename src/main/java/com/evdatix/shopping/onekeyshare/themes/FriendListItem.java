/*
 * A bare LinearLayout base for list items, whose protected constructor passes a null Context to
 * its superclass.
 */
package com.evdatix.shopping.onekeyshare.themes;

import android.widget.LinearLayout;

/** 好友列表项的原型 */
public class FriendListItem extends LinearLayout {

	protected FriendListItem() {
		super(null);
	}
}
