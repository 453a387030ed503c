/*
 * Host hook that shows a toast message for a given duration.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public interface ToastAdapter {
	void showToast(Context context, String message, int duration);
}
