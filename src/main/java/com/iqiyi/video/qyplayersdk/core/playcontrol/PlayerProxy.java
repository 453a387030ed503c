/*
 * Adapts the SDK's player API onto the Android system player. Nearly every call forwards to a
 * SystemPlayer, whose callbacks reach the core event listener through a
 * MediaPlayerListenerAdapter. Both are built in the constructor around the same listener, and the
 * listener's video status statistics go to the player. Features the system player lacks are empty
 * stubs or return defaults.
 */
package com.iqiyi.video.qyplayersdk.core.playcontrol;

import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.MediaPlayerListenerAdapter;
import com.iqiyi.video.qyplayersdk.core.SystemPlayer;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreEventListener;

public class PlayerProxy extends AbstractPlayer {
    private final PlayerCoreEventListener listener;
    private final Context context;
    private final SystemPlayer player;
    private final MediaPlayerListenerAdapter adapter;

    public PlayerProxy(@NonNull Context context, @NonNull PlayerCoreEventListener listener) {
        super(context, listener);
        this.context = context;
        this.listener = listener;
        // The adapter must exist before the SystemPlayer, which takes it as its callback sink.
        adapter = new MediaPlayerListenerAdapter(this.listener);
        DebugStatistics statistics = listener.getVideoStatus();
        player = new SystemPlayer(this.context, adapter, statistics);
    }

    @Override
    public void exitFullScreen() {

    }

    @Override
    public int getBufferLength() {
        // No buffer tracking here, so this always reports 0.
        return 0;
    }

    @Override
    public void setVideoConfig(VideoInfo paramVideoInfo) {
        // Type 5 is never played; instead the listener gets episode message 1 and no path is set.
        if (paramVideoInfo.getType() == 5) {
            listener.onEpisodeMessage(1, "");
        } else {
            player.setVideoPath(paramVideoInfo);
        }
    }

    /**
     * The system player needs no setting up (no kernel, no user info): it is ready as soon as the
     * player's init asks, which it tells the listener as the big core does when its init is done.
     */
    @Override
    public void setUserInfo(PlayerRequest playerRequest, MctoPlayerUserInfo userInfo) {
        listener.onInitFinish();
    }

    /** Volume 0-100 as the system player's 0-1 gain on both channels. */
    @Override
    public void setVolume(int volume) {
        float gain = Math.max(0, Math.min(100, volume)) / 100f;
        player.setVolume(gain, gain);
    }

    @Override
    public void setDisplaySize(int w, int h) {
        player.setDisplaySize(w, h);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release() {
        // Playback is stopped before the player's resources are freed.
        player.stopPlayback();
        player.release();
    }

    @Override
    public void seekTo(long paramLong) {
        // Positions above Integer.MAX_VALUE milliseconds wrap when narrowed to int.
        player.seekTo((int) paramLong);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stopPlayback();
    }

    @Override
    public void releaseResources() {
        // Only the surface is cleared; the player itself stays alive for reuse.
        player.clearSurface();
    }

    @Override
    public void selectTrack(int type) {
        // Track types 1 to 3 mute the player and any other type restores full gain. No track is
        // switched, and this overrides any earlier setVolume gain.
        if (type == 1 || type == 2 || type == 3) {
            player.setVolume(0f, 0f);
        } else {
            player.setVolume(1f, 1f);
        }
    }

    @Override
    public void setSurface(Surface paramSurface, int paramInt1, int paramInt2) {
        player.setSurface(paramSurface, paramInt1, paramInt2);
    }

    @Override
    public void setSurfaceSize(Surface paramSurface, int format, int paramInt1, int paramInt2) {
        // Forwards the new surface format and size so the system player can adapt its output.
        player.onSurfaceChanged(paramSurface, format, paramInt1, paramInt2);
    }
}
