package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.acg.videocomponent.iface.VideoComponentHost;
import com.iqiyi.acg.videocomponent.listenerAux.ActivityLifecycleCallback;

/**
 * A piece of a video screen (capture, comment cloud config) kept by the screen, its host: it
 * follows the screen's lifecycle and hears its configuration changes.
 */
public abstract class BaseVideoController implements ActivityLifecycleCallback {
    protected Context context;
    protected VideoComponentHost host;

    public BaseVideoController(Context context, VideoComponentHost host) {
        this.context = context;
        this.host = host;
    }

    abstract void onConfigurationChanged(Configuration configuration);
}
