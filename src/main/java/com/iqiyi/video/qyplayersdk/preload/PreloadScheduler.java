/*
 * Runs a preloader's doPreload either at once or after a delay on the given handler. Cancelling
 * removes the posted run and also flags any request that is still in progress.
 */
package com.iqiyi.video.qyplayersdk.preload;

import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;

final class PreloadScheduler
{
    private BasePreloader preloader;
    private MainThreadScheduler handler;

    /**
     * The delayed run goes through runNow, so it also removes pending posts and resets the cancel
     * flag before starting.
     */
    private Runnable preloadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            runNow();
        }
    };

    PreloadScheduler(BasePreloader preloader, MainThreadScheduler handler)
    {
        this.preloader = preloader;
        this.handler = handler;
    }

    private void runPreload()
    {
        if (preloader != null)
        {
            preloader.cancelled = false;
            preloader.doPreload();
        }
    }


    void schedule(long delay)
    {
        handler.postDelayed(preloadRunnable, delay);
    }


    /**
     * Also marks the preloader cancelled, so a response still in flight is discarded.
     */
    void cancelScheduled()
    {
        if (handler != null)
        {
            handler.removeCallbacks(preloadRunnable);
        }
        if (preloader != null)
        {
            preloader.cancel();
        }
    }


    /**
     * cancelScheduled sets cancelled and runPreload then resets it before doPreload runs.
     */
    void runNow()
    {
        cancelScheduled();
        runPreload();
    }

    /**
     * Quits the handler, so nothing scheduled later runs on it.
     */
    public void release()
    {
        cancelScheduled();
        if (handler != null)
        {
            handler.quit();
        }
        handler = null;
        preloader.release();
        preloader = null;
        preloadRunnable = null;
    }


}
