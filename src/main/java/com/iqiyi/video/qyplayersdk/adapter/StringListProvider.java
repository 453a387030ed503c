/*
 * Single-method source of a string array, implemented by the host.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface StringListProvider {

	String[] getStringList();
}
