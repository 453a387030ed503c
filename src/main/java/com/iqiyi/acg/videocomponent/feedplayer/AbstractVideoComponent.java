package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.videocomponent.listenerAux.ActivityLifecycleCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;

/**
 * A piece of a video screen's player (mask, toggles, capture, share, cloud config, the controller
 * itself): it follows the screen's lifecycle, hears its configuration changes and activity
 * results, and reports its events under the screen's statistics page.
 */
public abstract class AbstractVideoComponent implements ActivityLifecycleCallback {
    protected Context context;
    protected VideoPlayerCallback videoPlayer;
    /** The screen's class name, the tag of the component's log lines. */
    protected String activityName;
    /** The statistics page (rpage) the screen is registered under. */
    protected String statTag;

    public AbstractVideoComponent(Context context, VideoPlayerCallback videoPlayer) {
        this.context = context;
        this.videoPlayer = videoPlayer;
        activityName = context == null ? "" : context.getClass().getSimpleName();
        statTag = RPageRegistry.getRpage(activityName);
    }

    abstract void onConfigurationChanged2(Configuration newConfig);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The screen's video type as it was opened (the VIDEO_TYPE extra): 1 a vertical video, 0 the
     * others.
     */
    public int getVideoType() {
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            return ((Activity) context).getIntent().getIntExtra("VIDEO_TYPE", 0);
        }
        return 0;
    }

    /** Reports an event through the player the component belongs to. */
    public void reportEvent(String page, String block, String rseat) {
        if (videoPlayer != null) {
            videoPlayer.reportEvent(page, block, rseat);
        }
    }
}
