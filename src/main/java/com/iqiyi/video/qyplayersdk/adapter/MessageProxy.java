/*
 * Routes user-facing messages to one static ShowMessageAdapter; until setDelegate gets a non-null
 * adapter, or after it is given null, sendMessage does nothing.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

public class MessageProxy {
    private static ShowMessageAdapter delegate;

    public static void setDelegate(ShowMessageAdapter adapter) {
        delegate = adapter;
    }

    public static void sendMessage(@NonNull Context context, @NonNull String message) {
        if (delegate != null) {
            delegate.showMessage(context, message);
        }
    }
}
