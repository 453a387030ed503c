/*
 * Static access point for app-level info. setAppInfoAdapter stores one AppInfoAdapter, and every
 * other method forwards to it. With no adapter set, the string getters return an empty string, the
 * void methods do nothing, and getAppContext falls back to the given context's application
 * context. A later setAppInfoAdapter call replaces the adapter, and passing null brings the
 * fallbacks back.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public class AppInfoHelper {
	
	/**
	 * Read by every method and null until setAppInfoAdapter is called.
	 */
	private static AppInfoAdapter appInfoAdapter;
	
	public static void setAppInfoAdapter(AppInfoAdapter adapter) {
		appInfoAdapter = adapter;
	}
	
	public static String getPlatformName() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getPlatformName();
	}
	
	
	public static String getNetworkName() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getNetworkName();
	}

	public static String getChannelId() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getChannelId();
	}

	public static String getDfp() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getDfp();
	}

	public static String getAppKey() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getAppKey();
	}

	public static String getBuildNumber() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getBuildNumber();
	}

	public static String getUserIdentifier() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getUserIdentifier();
	}

	public static String getPlatformId() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getPlatformId();
	}

	public static String getSystemLanguage() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getSystemLanguage();
	}

	public static void clearSession() {
		if (appInfoAdapter == null) {
			return;
		}
		appInfoAdapter.clearSession();
	}

	public static void onCupidReady() {
		if (appInfoAdapter != null) {
			appInfoAdapter.onCupidReady();
		}
	}

	public static void notifyCupidHasInit() {
		if (appInfoAdapter != null) {
			appInfoAdapter.notifyCupidHasInit();
		}
	}

	/**
	 * Without an adapter this calls context.getApplicationContext(), so context must be non-null
	 * on that path. With an adapter, how context is handled is up to the adapter.
	 */
	public static Context getAppContext(Context context) {
		if (appInfoAdapter != null) {
			return appInfoAdapter.getAppContext(context);
		}
		return context.getApplicationContext();
	}

	public static String getVersionName() {
		if (appInfoAdapter == null) {
			return "";
		}
		return appInfoAdapter.getVersionName();
	}

	public static void deliverDownloadQosForErrorCode(String errorCode) {
		if (appInfoAdapter != null) {
			appInfoAdapter.deliverDownloadQosForErrorCode(errorCode);
		}
	}

}
