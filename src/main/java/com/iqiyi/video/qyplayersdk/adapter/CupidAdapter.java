/*
 * Host hook that CupidHelper forwards showAd calls to.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.dispatch.CupidAdSessionInfo;

public interface CupidAdapter {
	void showAd(Context context, String step, CupidAdSessionInfo extend, boolean mIsFocusPlayWindow);

}
