/*
 * Routes toast requests to a registered ToastAdapter. setToastAdapter ignores null, so once an
 * adapter is set it can be replaced but never cleared. showToast always uses Toast.LENGTH_SHORT.
 * showToastResource first resolves the string id through the context and does nothing when the
 * context is null.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	private static ToastAdapter toastAdapter;

	public static void setToastAdapter(ToastAdapter toastAdapter) {
		if (toastAdapter != null) {
			ToastHelper.toastAdapter = toastAdapter;
		}
	}

	public static void showToast(Context context, String message) {
		if (toastAdapter == null) {
			return;
		}
		toastAdapter.showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, String message,
			int duration) {
		if (toastAdapter == null) {
			return;
		}
		toastAdapter.showToast(context, message, duration);
	}

	public static void showToastResource(Context context, int stringId,
			int duration) {
		if (toastAdapter == null || context == null) {
			return;
		}
		// Resources.getString throws Resources.NotFoundException for an id that does not exist.
		String message = context.getResources().getString(stringId);
		toastAdapter.showToast(context, message, duration);
	}
}
