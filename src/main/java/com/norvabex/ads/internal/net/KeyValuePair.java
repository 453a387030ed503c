/*
 * Holds a public, mutable string key and value pair.
 */
package com.norvabex.ads.internal.net;

class KeyValuePair {
	public String key;
	public String value;

	public KeyValuePair(String tag, String key, String value) {
		this.key = key;
		this.value = value;
	}
}
