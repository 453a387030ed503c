/*
 * Owns one preloader and its PreloadScheduler and decides from the playback position when the next
 * video should be preloaded. The preloader type is chosen once from videoType. The scheduler holds
 * the same instance, so cancels and runs act on the same flags. checkPreloadCondition schedules a
 * run for a configured number of seconds before the end. It runs the preload at once when that
 * point has passed, and cancels it when preloading is off.
 */
package com.iqiyi.video.qyplayersdk.preload;

import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlaybackInfoProvider;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

final class PreloadManager
{
    private BasePreloader preloader;
    private final PreloadScheduler scheduler;
    private PreloadParams preloadParams;

    PreloadManager(int videoType, @NonNull PlaybackInfoProvider player,
                   MainThreadScheduler handler, IPassportAdapter passportAdapter,
                   LinkInfo playerListener, LinkInfo nextPlayerListener) {
        // Video type 4 gets NextVideoPreloader with the next-player listener; every other type
        // gets BigCorePreloader with the current one.
        if(videoType==4)
        {
            preloader = new NextVideoPreloader(player, passportAdapter, nextPlayerListener);
        }else {
            preloader = new BigCorePreloader(player, passportAdapter, playerListener);
        }
        scheduler = new PreloadScheduler(preloader, handler);

    }

    private void cancelScheduledPreload() {
        scheduler.cancelScheduled();
    }

    private void triggerPreloadNow() {
        final PreloadScheduler scheduler = this.scheduler;
        scheduler.runNow();
    }

    void checkPreloadCondition(long currentPosition, long duration) {
        // A zero or negative duration cannot be measured against, so nothing changes.
        if (duration <= 0) {
            return;
        }
        DebugLog.i("PLAY_SDK_PRELOAD", new Object[]{"{PreLoadManager}", ", check preload condition; currentPosition = ",
                StringUtils.formatTime(currentPosition), ", duration = ", StringUtils.formatTime(duration)});
        final PreloadParams params = this.preloadParams;
        if (params == null || !params.isEnabled()) {
            cancelScheduledPreload();
            return;
        }

        final long distance = duration - currentPosition;

        // Within the last 3 seconds nothing is scheduled or cancelled, so a run that is already
        // posted stays in place.
        if (distance <= 3000L) {
            return;
        }

        // Example: a duration of 600,000 ms, position 100,000 and a delay of 30 s give a distance
        // of 500,000 and a lead of 30,000. A run is posted 470,000 ms later. At position 580,000
        // the distance of 20,000 is below the lead, so the preload runs now. Each check replaces
        // the run posted before it.
        final long leadTime = params.getDelaySeconds() * 1000L;
        final long delay = distance - leadTime;

        if (distance < leadTime) {
            triggerPreloadNow();
        } else {
            cancelScheduledPreload();
            scheduler.schedule(delay);
        }
    }

    public String getPreloadTvId() {
        if (preloader != null) {
            return preloader.getPreloadTvId();
        }

        return null;
    }

    public String getNextTvId() {
        if (preloader != null) {
            return preloader.getNextTvId();
        }

        return "";
    }

    public PlayerInfo getPlayerInfo() {
        if (preloader != null) {
            return preloader.getPlayerInfo();
        }
        return null;
    }

    public QYPlayerConfig getConfig() {
        if (preloader != null) {
            return preloader.getConfig();
        }
        return null;
    }

    void cancelPreload() {
        cancelScheduledPreload();
    }

    public void release() {
        scheduler.release();
        if (preloader != null)
        {
            preloader.release();
        }
        preloader = null;
        preloadParams = null;
    }

    public void setPlayerListener(LinkInfo playerListener)
    {
        if (preloader !=null)
        {
            preloader.setPlayerListener(playerListener);
        }
    }

    void preload(PlayData playData, IVPlay.IVPlayCallback callback) {
        // Cancelling sets cancelled, so the flag is cleared after it and before the preload
        // starts. In the reverse order the new result would be dropped.
        cancelScheduledPreload();
        if (preloader != null) {
            preloader.cancelled = false;
            preloader.preload(playData, callback);
        }
    }

    /**
     * Clears only the stored result; the provider, config and params stay.
     */
    void reset() {
        if (preloader != null) {
            preloader.clearPlayerInfo();
            preloader.clearPreloadTvId();
        }
    }

    void setPreloadParams(PreloadParams preloadParams) {
        this.preloadParams = preloadParams;
    }

    void setNextVideoProvider(NextVideoProvider provider) {
        if (preloader != null) {
            preloader.setNextVideoProvider(provider);
        }
    }

    public void updatePlayerListener(LinkInfo playerListener)
    {
        if (preloader != null)
        {
            preloader.setPlayerListener(playerListener);
        }
    }
}
