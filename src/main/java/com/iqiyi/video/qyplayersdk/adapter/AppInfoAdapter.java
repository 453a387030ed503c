/*
 * Host-supplied source of app-level values for the player SDK: keys, version and build strings,
 * user, channel, network, platform and language, plus session clearing and Cupid readiness
 * callbacks.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public interface AppInfoAdapter {
	Context getAppContext(Context context);

	String getAppKey();

	String getVersionName();

	void clearSession();

	void onCupidReady();

	String getUserIdentifier();

	String getChannelId();

	String getBuildNumber();

	String getNetworkName();

	String getPlatformName();

	String getSystemLanguage();

	void notifyCupidHasInit();

	void deliverDownloadQosForErrorCode(String errorCode);

	String getDfp();

	String getPlatformId();
}
