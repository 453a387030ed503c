/*
 * Receives an online-device query's outcome: parsed result, failure text, network error, or
 * finish.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;

public interface OnlineDeviceCallback {

	void onSuccess(OnlineDeviceInfoNew info);

	void onFailed(String text);

	void onNetworkError();

	void onFinish();
}
