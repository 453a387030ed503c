/*
 * Main-thread success step: marks the theme skin loaded and hands it to the outer callback.
 */
package com.iqiyi.acg.runtime.skin.core.impl.theme;

class SuccessRunnable implements Runnable {
    final LoadCallback loadCallback;

    SuccessRunnable(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        // Set before the callback, so a load call made from inside it skips reloading.
        loadCallback.themeSkin.loaded = true;
        if (loadCallback.callback != null)
            loadCallback.callback.onSkinLoaded(loadCallback.themeSkin);
    }
}
