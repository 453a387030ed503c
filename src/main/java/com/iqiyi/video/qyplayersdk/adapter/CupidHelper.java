/*
 * Static forwarder for showAd. It calls the registered CupidAdapter and does nothing when none has
 * been set, so an unset adapter means nothing is shown and no error is raised.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.dispatch.CupidAdSessionInfo;

public class CupidHelper {

	private static CupidAdapter cupidAdapter;
	
	public static void setCupidAdapter(CupidAdapter adapter) {
		cupidAdapter = adapter;
	}
	
	public static void showAd(Context context, String step, CupidAdSessionInfo extend, boolean mIsFocusPlayWindow) {
		if(cupidAdapter != null)
			cupidAdapter.showAd(context, step, extend, mIsFocusPlayWindow);
	}
}
