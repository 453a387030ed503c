/*
 * The danmakuManager field is the state every method shares: onInit builds it at most once, and
 * onViewReady builds it lazily if needed. While it is null, every settings, seek, pause and
 * release call returns without doing anything. Segments reach onSuccess on the fetching thread.
 * They are parsed there, and only the hand-off to the manager is posted to the main looper. The
 * cloud config presenter is created on first use, and onDestroy cancels it before resetting the
 * manager.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.barrage.BarrageConfigHolder;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager2;
import com.iqiyi.acg.videocomponent.barrage.BarrageStyleManager;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.acg.videocomponent.presenter.BarrageCloudConfigPresenter;
import com.iqiyi.acg.videoview.panelservice.barrage.BarrageSettings;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.velreren.danmaku.control.callback.DanmakuCallback;
import com.velreren.danmaku.core.model.DanmakuClickEvent;
import com.velreren.danmaku.core.model.DanmakuEvent;
import com.velreren.danmaku.core.model.DanmakuItemEvent;
import com.velreren.danmaku.core.model.DanmakuStyle;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.engine.model.DanmakuCollection;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import org.teldetix.video.mode.PlayData;

import app.danmaku.control.DanmakuManager;
import app.danmaku.control.DanmakuSettings;
import app.danmaku.control.PlayerState;
import app.danmaku.control.StyleStrategy;
import barrage.sdk.request.callback.IRequestCallBack;
import danmaku.parser.xml.QiyiDanmakuParser;
import danmaku.parser.xml.StreamHolder;

/**
 * The danmaku layer of a full-screen player: set up on the player's barrage view when the user's
 * danmaku switch is on, it runs with the player (started at its position when the view is ready
 * and on resume, paused on pause, moved to the player's time after a seek), takes the user's
 * settings, and is cleared when the video ends. At each movie start it asks the barrage cloud
 * config of the video (whether its danmakus are shown); the danmaku segments fetched for the
 * screen come to it, are parsed and shown on the layer at their times.
 */
public class BarrageController extends AbstractVideoComponent
        implements BarrageConfigHolder.BarrageCallback, DanmakuCallback,
        BarrageCloudConfigPresenter.BarrageCloudConfigView, IRequestCallBack {
    /** No danmaku layer (the switch is off or the view is not there yet). */
    public static final int STATE_NONE = 0;
    /**
     * The manager exists and reports isShown.
     */
    public static final int STATE_SHOWN = 1;
    /**
     * The manager exists but is hidden, either by the user's switch or by a cloud config that
     * disables display.
     */
    public static final int STATE_HIDDEN = 2;

    /**
     * The layer used only when the player has no video view at all.
     */
    private final ViewGroup playerContainer;
    /**
     * Null until onInit finds the switch on and a layer to draw on.
     */
    private DanmakuManager danmakuManager;
    /**
     * Created on first use by getPresenter and reused afterwards.
     */
    private BarrageCloudConfigPresenter cloudConfigPresenter;

    public BarrageController(Context context, VideoPlayerCallback videoPlayer, ViewGroup playerContainer) {
        super(context, videoPlayer);
        this.playerContainer = playerContainer;
    }

    /**
     * Read fresh on each call, so a switch changed in settings counts at once; null settings count
     * as off.
     */
    boolean isSwitchOn() {
        BarrageSettings settings = BarrageConfigManager.getInstance().getConfig(context);
        return settings != null && settings.isSystemSwitch();
    }

    private QiyiVideoView getVideoView() {
        return videoPlayer == null ? null : videoPlayer.getVideoView();
    }

    public void onInit() {
        // A second call is a no-op, and a switch that is off leaves the manager null, so
        // getBarrageState keeps returning STATE_NONE.
        if (danmakuManager != null || !isSwitchOn()) {
            return;
        }
        QiyiVideoView videoView = getVideoView();
        // If a video view exists but its barrage view is null, layer is null and init stops; the
        // container is used only when the video view itself is null.
        ViewGroup layer = videoView != null ? videoView.getBarrageView() : playerContainer;
        if (layer == null) {
            return;
        }
        danmakuManager = new DanmakuManager();
        // The player state reads the view and position on every query instead of capturing them
        // now.
        danmakuManager.init(layer, new BarrageConfigHolder(this), new PlayerState() {
            @Override
            public boolean isPlaying() {
                QiyiVideoView view = getVideoView();
                return view != null && view.isPlaying();
            }

            @Override
            public long getCurrentPosition() {
                // 0 when there is no player, so the danmakus start from the beginning.
                return videoPlayer == null ? 0L : videoPlayer.getCurrentPosition();
            }
        }, this);
        // The style for each danmaku type comes from the BarrageStyleManager singleton.
        danmakuManager.setStyleStrategy(new StyleStrategy() {
            @Override
            public DanmakuStyle getStyle(int type) {
                return BarrageStyleManager.getInstance().getStyle(type);
            }
        });
        danmakuManager.setTouchEnabled(false);
        danmakuManager.setTrackTypes(new int[] {0});
        // Stored font, speed and other settings apply before the first start.
        applyBarrageSettings();
    }

    public void onViewReady() {
        if (danmakuManager == null) {
            // This may still leave the manager null, when the switch is off or no layer is found.
            onInit();
        }
        // The switch is checked again because a manager built earlier survives after the user
        // turns the switch off.
        if (danmakuManager != null && isSwitchOn()) {
            danmakuManager.show();
            danmakuManager.start(videoPlayer == null ? 0L : videoPlayer.getCurrentPosition());
        }
        // The cloud config is requested on every call, even when no layer was built.
        PlayData playData = videoPlayer == null ? null : videoPlayer.getPlayData();
        if (playData != null) {
            getPresenter().loadBarrageConfig(playData.getAlbumId(), playData.getTvId());
        }
    }

    @Override
    public BarrageCloudConfigPresenter getPresenter() {
        if (cloudConfigPresenter == null) {
            cloudConfigPresenter = new BarrageCloudConfigPresenter(context, this);
        }
        return cloudConfigPresenter;
    }

    /** The cloud config can hide the danmakus of the video; the segments are fetched only under it. */
    @Override
    public void onBarrageConfigLoaded(BarrageCloudConfigBean bean) {
        BarrageConfigManager2.getInstance().setConfig(bean);
        // Only hides: a config that allows display leaves the current visibility as it is.
        if (!BarrageConfigManager2.getInstance().isContentDisplayEnabled() && danmakuManager != null) {
            danmakuManager.hide();
        }
    }

    /** A danmaku segment fetched (on the fetch's thread): the danmaku XML, zlib-compressed. */
    @Override
    public void onSuccess(InputStream inputStream) {
        // Parsing runs on the fetch's thread; only adding to the manager moves to the main thread.
        QiyiDanmakuParser parser = new QiyiDanmakuParser();
        parser.setConfig(DanmakuContext.create(context));
        // InflaterInputStream with its default inflater reads the zlib format.
        parser.load(new StreamHolder(new InflaterInputStream(inputStream)));
        final DanmakuCollection danmakus = parser.parse();
        // The parsed collection is kept after the parser is released.
        parser.release();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the post runs on the main thread.
                if (danmakuManager != null) {
                    danmakuManager.addDanmakus(danmakus);
                }
            }
        });
    }

    /**
     * A failed segment is dropped, so that stretch of video has no danmakus.
     */
    @Override
    public void onFail() {
    }

    /** Moves the danmakus to the player's time (after a seek). */
    public void setDanmakuTime(long position) {
        if (danmakuManager != null) {
            // Before init, a seek does nothing.
            danmakuManager.seekTo(position);
        }
    }

    public int getBarrageState() {
        if (danmakuManager == null) {
            return STATE_NONE;
        }
        // A manager built and then hidden by the switch being turned off gives STATE_HIDDEN (2),
        // not STATE_NONE.
        return danmakuManager.isShown() ? STATE_SHOWN : STATE_HIDDEN;
    }

    /** Applies the user's danmaku settings; a switch turned off hides the layer. */
    public void applyBarrageSettings() {
        if (danmakuManager == null) {
            return;
        }
        BarrageSettings barrageSettings = BarrageConfigManager.getInstance().getConfig(context);
        if (barrageSettings == null) {
            return;
        }
        DanmakuSettings settings = new DanmakuSettings(1023);
        settings.setBlockColours(barrageSettings.isColorized());
        settings.setBlockSubtitle(barrageSettings.isSubtitleBlock());
        settings.setFont(barrageSettings.getFontSize());
        settings.setQuantity(barrageSettings.getQuantity());
        settings.setSpeed(barrageSettings.getSpeed());
        settings.setTransparency(barrageSettings.getTransparency());
        // The new settings are pushed first; visibility is decided after, from the switch.
        danmakuManager.changeSettings(settings);
        if (!barrageSettings.isSystemSwitch()) {
            danmakuManager.hide();
        } else if (!danmakuManager.isShown()) {
            danmakuManager.show();
        }
    }

    /** The video ended: the danmakus go. */
    public void releaseDanmaku() {
        if (danmakuManager != null) {
            // The manager is cleared and reset but stays non-null, so later start and seek calls
            // still reach it.
            danmakuManager.clear();
            danmakuManager.reset();
        }
    }

    @Override
    public void onDanmakuEvent(DanmakuEvent event) {
    }

    @Override
    public void onDanmakuStart() {
    }

    @Override
    public void onDanmakuStop() {
    }

    @Override
    public void onDanmakuItemClick(DanmakuItemEvent danmakuItemEvent) {
    }

    @Override
    public void onDanmakuClick(DanmakuClickEvent danmakuClickEvent) {
    }

    @Override
    public int getPriority() {
        // 0 is the priority this component reports to the lifecycle dispatcher.
        return 0;
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        QiyiVideoView videoView = getVideoView();
        // Restarts only a shown layer while the video plays; a paused video or a hidden layer
        // stays paused. videoPlayer is non-null here because the view came from it.
        if (danmakuManager != null && danmakuManager.isShown() && videoView != null && videoView.isPlaying()) {
            danmakuManager.start(videoPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        if (danmakuManager != null) {
            // Pauses even a hidden layer so it does not keep running in the background.
            danmakuManager.pause();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (cloudConfigPresenter != null) {
            // The presenter exists only if a config was ever requested.
            cloudConfigPresenter.cancelRequest();
        }
        if (danmakuManager != null) {
            // Resets without clearing and keeps the reference non-null.
            danmakuManager.reset();
        }
    }

    @Override
    void onConfigurationChanged2(Configuration newConfig) {
    }
}
