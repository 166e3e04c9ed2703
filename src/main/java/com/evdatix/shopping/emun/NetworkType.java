/*
 * Names the kind of network a device is on, as three constants with no further behaviour.
 */
package com.evdatix.shopping.emun;

/**
 * The kind of network the device is on; UNKNOWN when it has none.
 */
public enum NetworkType {
	NETWORK_TYPE_WIFI,
	NETWORK_TYPE_MOBILE,
	NETWORK_TYPE_UNKNOWN
}
