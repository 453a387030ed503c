/*
 * Wraps a QYVideoView inside this FrameLayout and forwards lifecycle and playback calls to it.
 * initPlayer creates the inner view lazily, first from the constructor, anchored to this layout
 * with a default config. Each public method checks videoView first. After release drops the view,
 * play, pause, resume and destroy do nothing until getQiyiVideoView creates a new one.
 */
package com.iqiyi.acg.purevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;

public class VideoPlayerView extends FrameLayout {
    private final Context context;

    private QYVideoView videoView;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPlayer();
    }

    /**
     * Forwards the host destroy event but keeps the videoView reference, unlike release.
     */
    public void destroy() {
        if (videoView == null) {
            return;
        }
        videoView.onActivityDestroyed();
    }

    /**
     * Maps to the player's stop callback, not a pause call.
     */
    public void pause() {
        if (videoView == null) {
            return;
        }
        videoView.onActivityStop();
    }

    public void resume() {
        if (videoView == null) {
            return;
        }
        videoView.onActivityStart();
    }

    /**
     * The playUrl argument is passed as the tvId of the play data, and start is called right after
     * doPlay.
     */
    public void play(String playUrl) {
        if (videoView == null) {
            return;
        }
        initPlayer();
        PlayData playData = buildPlayData(playUrl);
        videoView.doPlay(playData);
        videoView.start();
    }

    /**
     * Playback begins at time 0 with isSaveRC false. The other numbers are fixed values handed to
     * the SDK unchanged.
     */
    private PlayData buildPlayData(String playUrl) {
        PlayData playData = new PlayData.Builder().
                tvId(playUrl)
                .playTime(0)
                .ctype(0)
                .bitRate(16)
                .isSaveRC(false)
                .playSource(359)
                .audioType(0)
                .playerStatistics(new PlayerStatistics.Builder().fromType(71).build())
                .build();
        playData.setCurrentSpeed(100);
        return playData;
    }

    /**
     * Creates a view only when none exists, so repeated calls reuse the same instance.
     */
    private void initPlayer() {
        if (videoView == null) {
            QYPlayerConfig config = new QYPlayerConfig.Builder().build();
            videoView = new QYVideoView(context)
                    .setParentAnchor(this)
                    .setQYPlayerConfig(config);
        }
    }

    public QYVideoView getQiyiVideoView() {
        if (videoView == null) {
            initPlayer();
        }
        return videoView;
    }

    /**
     * Stops playback and clears the reference, so a later getQiyiVideoView builds a fresh player.
     */
    public void release() {
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback(true);
        videoView = null;
    }

}
