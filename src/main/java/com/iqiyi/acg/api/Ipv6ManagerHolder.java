/*
 * Keeps one shared IPv6 manager behind synchronized accessors; refreshing does nothing while no
 * manager is held.
 */
package com.iqiyi.acg.api;

import org.velreren.android.network.share.ipv6.OkHttpIPv6Manager;

public class Ipv6ManagerHolder {
	private static OkHttpIPv6Manager manager;

	public static synchronized OkHttpIPv6Manager getManager() {
		return manager;
	}

	public static synchronized void refreshManager() {
		if (manager != null) {
			manager.updateData();
		}
	}
}
