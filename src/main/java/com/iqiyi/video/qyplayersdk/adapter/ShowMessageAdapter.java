/*
 * Host hook that displays a message text; both context and message must be non-null.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

public interface ShowMessageAdapter {

	void showMessage(@NonNull Context context, @NonNull String message);
}
