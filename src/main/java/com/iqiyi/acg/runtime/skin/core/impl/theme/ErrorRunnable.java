/*
 * Main-thread failure step: marks the theme skin not loaded and passes the error on.
 */
package com.iqiyi.acg.runtime.skin.core.impl.theme;

class ErrorRunnable implements Runnable {
    final LoadCallback loadCallback;
    final Exception error;

    ErrorRunnable(LoadCallback loadCallback, Exception e) {
        this.loadCallback = loadCallback;
        this.error = e;
    }

    @Override
    public void run() {
        loadCallback.themeSkin.loaded = false;
        // The outer callback may be null; the loaded flag is still cleared.
        if (loadCallback.callback != null) loadCallback.callback.onError(error);
    }
}
