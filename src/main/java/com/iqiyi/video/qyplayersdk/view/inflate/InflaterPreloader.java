package com.iqiyi.video.qyplayersdk.view.inflate;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Warms the application's LayoutInflater (the system service and its factory) when the player's
 * layout helper is made, so that the first player layout inflates without that cost.
 */
class InflaterPreloader {

    private final LayoutInflater inflater;

    InflaterPreloader(Context appContext) {
        inflater = appContext == null ? null : LayoutInflater.from(appContext);
    }

    LayoutInflater getInflater() {
        return inflater;
    }
}
