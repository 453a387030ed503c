/*
 * Wraps one of two player engines behind a single player API, adds the on-screen render view, and
 * guards engine calls against use after disposal. The constructor picks the engine. setVideoConfig
 * then hands the video to that engine: it is queued as a command for the big core and passed
 * directly otherwise. It also asks the UI thread to create and attach a surface or texture view,
 * whose callbacks feed surfaces to the engine and dispose it when the surface is destroyed. Most
 * engine calls go through the shared callDepth counter, which markDisposed uses to shut off later
 * calls and isBusy reads to report calls in flight. release removes the view on the UI thread,
 * queues a release command and runs the command executor.
 */
package com.iqiyi.video.qyplayersdk.core.playcontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.core.ExtendedPlayerApi;
import com.iqiyi.video.qyplayersdk.core.TaskExecutor;
import com.iqiyi.video.qyplayersdk.core.command.InitCommand;
import com.iqiyi.video.qyplayersdk.core.command.ReleaseCommand;
import com.iqiyi.video.qyplayersdk.core.command.SetVideoPathCommand;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.core.view.QYSurfaceView;
import com.iqiyi.video.qyplayersdk.core.view.QYTextureView;
import com.iqiyi.video.qyplayersdk.core.view.RenderView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreEventListener;
import com.iqiyi.video.qyplayersdk.player.PlayerMarker;
import com.iqiyi.video.qyplayersdk.player.callback.IControlConfigListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.TraceUtils;

/**
 * Holds the engine, the render view and the UI scheduler for one player. The container and context
 * used for views come from bindContainer, which the constructor calls last.
 */
public class PlayerCoreWrapper implements ExtendedPlayerApi, PlayerMarker, IControlConfigListener
{
    /**
     * Context passed to the render view constructors; it is set only through bindContainer.
     */
    private Context context;
    /**
     * Parent view group that receives the render view at index 0 and loses it on release or when
     * the surface type changes.
     */
    private ViewGroup container;
    /**
     * Taken from the listener's scheduler. View creation, view removal and position changes are
     * posted through it; createSurfaceView and setVideoPosition do nothing when it is null.
     */
    private MainThreadScheduler uiPoster;
    private PlayerCoreEventListener listener;

    /**
     * Created lazily on the UI thread by createSurfaceView, so it stays null until a
     * setVideoConfig request has been processed there. The getters that read it fall back to 0 or
     * null in the meantime.
     */
    private RenderView renderView;
    /**
     * Chosen once in the constructor and never reassigned in this class.
     */
    private AbstractPlayer playerCore;
    /**
     * Queue of engine commands: InitCommand, SetVideoPathCommand and ReleaseCommand are added
     * here, and within this class only release calls execute.
     */
    private final TaskExecutor taskExecutor = new TaskExecutor();
    /**
     * Stays at the default until the constructor or onControlConfigChanged supplies a non-null
     * config. createSurfaceView reads it when its posted task runs, not when the task is posted.
     */
    private QYPlayerControlConfig controlConfig = QYPlayerControlConfig.getDefault();
    // number of calls in progress; set negative once the core is disposed
    private AtomicInteger callDepth = new AtomicInteger(0);

    /**
     * Selects PlayerProxy when the config forces the system core or when coreType is anything but
     * 1 or 5; otherwise it selects BigCorePlayer. For example, coreType 5 without forcing gives
     * BigCorePlayer, while coreType 2 gives PlayerProxy. A null config keeps the default.
     */
    public PlayerCoreWrapper(@NonNull Context context, @NonNull PlayerCoreEventListener listener, int coreType, @NonNull ViewGroup container,
                             QYPlayerControlConfig config) {
        if (config != null) {
            controlConfig = config;
        }
        DebugLog.e("PLAY_SDK_CORE", "{PlayerCoreWrapper}", " forceUseSystemCore:",
                controlConfig.isForceUseSystemCore(), " coreType:" + coreType);
        if (controlConfig.isForceUseSystemCore() || (coreType != 1 && coreType != 5)) {
            playerCore = new PlayerProxy(context, listener);
        } else {
            playerCore = new BigCorePlayer(context, listener, controlConfig);
        }
        uiPoster = listener.getScheduler();
        this.listener = listener;
        // The context parameter is not otherwise stored, so views are later built with the context
        // kept here.
        bindContainer(container, context);
    }

    /**
     * 是否有外部接口在调用
     *
     * @return callDepth>0 返回true 否则false
     */
    public boolean isBusy() {
        // This is positive only while at least one guarded call is running. After markDisposed the
        // counter is negative, so this returns false even while calls are still in flight.
        return callDepth.get() > 0;
    }

    /**
     * 释放资源
     */
    public void disposeCore() {
        try {
            // Guarded like the other engine calls, so it does nothing once markDisposed has run.
            // It is also invoked from the render view's surface-destroyed callback.
            if (callDepth.getAndIncrement() >= 0) {
                if (playerCore != null) {
                    playerCore.releaseResources();
                }
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void enterFullScreen() {
        // Like pause2, release2, capturePicture and skipAd, this only checks for null and skips
        // the counter, so it still reaches the engine after markDisposed.
        if (playerCore != null) {
            playerCore.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (playerCore != null) {
            playerCore.exitFullScreen();
        }
    }

    @Override
    public int getVideoHeight() {
        // The height comes from the render view, not the engine, and is 0 until createSurfaceView
        // has built the view.
        if (renderView != null) {
            return renderView.getRenderHeight();
        } else {
            return 0;
        }
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        AudioTrackInfo audioTrackInfo = null;
        try {
            // Counter trace: from 0, getAndIncrement returns 0, the engine runs with the counter
            // at 1 (so isBusy is true), and finally restores 0. After markDisposed it returns
            // -1073741824, the engine is skipped and null is returned.
            if (callDepth.getAndIncrement() >= 0) {
                audioTrackInfo = playerCore.getAudioTrackInfo();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return audioTrackInfo;
    }

    @Override
    public int getBufferLength() {
        int length = 0;
        try {
            // Returns 0 when the engine is skipped after disposal.
            if (callDepth.getAndIncrement() >= 0) {
                length = playerCore.getBufferLength();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return length;
    }

    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                currentPosition = playerCore.getCurrentPosition();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return currentPosition;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                duration = playerCore.getDuration();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return duration;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        // Answered by the render view; null before the view exists.
        if (renderView != null) {
            return renderView.getFullScrrenSurfaceLayoutParameter();
        } else {
            return null;
        }
    }

    @Override
    public int getScaleType() {
        // 0 before the render view exists, whatever scale type the config holds.
        if (renderView != null) {
            return renderView.getScaleType();
        } else {
            return 0;
        }
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        SubtitleInfo subtitleInfo = null;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                subtitleInfo = playerCore.getSubtitleInfo();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return subtitleInfo;
    }

    @Override
    public boolean isPaused() {
        boolean isPaused = false;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                isPaused = playerCore.isPaused();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return isPaused;
    }

    @Override
    public void start2() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Not null-checked, unlike pause2; it relies on the engine chosen in the
                // constructor.
                playerCore.start2();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void pause2() {
        if (playerCore != null) {
            playerCore.pause2();
        }
    }

    @Override
    public boolean isBuffering() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Returning inside try still runs the finally block, so the counter is restored on
                // this path too.
                return playerCore.isBuffering();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return false;
    }

    @Override
    public int getCurrentPosition2() {
        int currentPosition2 = 0;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                currentPosition2 = playerCore.getCurrentPosition2();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return currentPosition2;
    }

    @Override
    public boolean isPrepared() {
        boolean isPrepared = false;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                isPrepared = playerCore.isPrepared();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return isPrepared;
    }

    @Override
    public long getDuration2() {
        long duration2 = 0;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                duration2 = playerCore.getDuration2();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return duration2;
    }

    @Override
    public void stop2() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.stop2();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void release2() {
        if (playerCore != null) {
            playerCore.release2();
        }
    }

    @Override
    public void pause() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.pause();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public List<PlayerRate> getPlayerRates() {
        List<PlayerRate> rates = null;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Null when skipped after disposal.
                rates = playerCore.getPlayerRates();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return rates;
    }

    @Override
    public JSONArray getRateJson() {
        JSONArray rateJson = null;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                rateJson = playerCore.getRateJson();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return rateJson;
    }

    @Override
    public void release() {

        //remove views.
        uiPoster.post(new Runnable() {
            @Override
            public void run() {
                if (renderView != null) {
                    container.removeView(renderView.getView());
                }
            }
        });

        // ReleaseCommand receives this wrapper as well as the engine. This is the only place in
        // this class that calls execute.
        taskExecutor.add(new ReleaseCommand(playerCore, this));
        taskExecutor.execute();
    }

    @Override
    public boolean isMuted() {
        if (playerCore != null) {
            // Null-checked only, so it still answers after markDisposed.
            return playerCore.isMuted();
        } else {
            return false;
        }
    }

    @Override
    public void seekTo(long l) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // The position passes straight to the engine; this layer does no range check.
                playerCore.seekTo(l);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> pair) {
        if (renderView != null) {
            renderView.setFullScreenTopBottomMargin(pair);
        }
    }

    @Override
    public void setVideoSize(int width, int height, int orien, int scaleType, boolean isreset, int taskId) {
        DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "; setVideoSize:width=", width, " height=", height, " orien=", orien, " scaleType=", scaleType);
        // Sent to both the render view and the engine, each skipped when null. The render view
        // call here is made on the caller's thread, not posted.
        if (renderView != null) {
            renderView.setVideoSize(width, height, orien, scaleType, isreset, taskId);
        }
        if (playerCore != null) {
            playerCore.setVideoSize(width, height, orien, scaleType, isreset, taskId);
        }
    }

    @Override
    public void setVideoViewOffset(Integer height, Integer width) {
        if (renderView != null) {
            renderView.setVideoViewOffset(height, width);
        }
    }

    @Override
    public void start() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // start, stop and pause use the same guard, so after disposal they return silently
                // without error.
                playerCore.start();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void stop() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.stop();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void capturePicture() {
        if (playerCore != null) {
            playerCore.capturePicture();
        }
    }

    @Override
    public void skipAd() {
        if (playerCore != null) {
            playerCore.skipAd();
        }
    }

    @Override
    public List<PlayerRate> getSupportedRates() {
        if (playerCore != null) {
            return playerCore.getSupportedRates();
        }

        // Returns an empty list rather than null when there is no engine; this call is not
        // counter-guarded.
        return new ArrayList<>();
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        if (playerCore != null) {
            return playerCore.getWaterMarkInfo();
        }
        return null;
    }

    @Override
    public String getCurrentUrl() {
        // Returns an empty string when skipped after disposal.
        String url = "";
        try {
            if (callDepth.getAndIncrement() >= 0) {
                url = playerCore.getCurrentUrl();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return url;
    }

    @Override
    public BigCoreBitRate getBitRate() {
        BigCoreBitRate rate = null;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                rate = playerCore.getBitRate();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return rate;
    }

    @Override
    public void refresh() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.refresh();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    public void markDisposed() {
        // -1 << 30 is -1073741824. Each guarded call adds 1 before checking and removes it
        // afterwards, so the counter stays far below zero and every later guarded call skips the
        // engine. Calls already in flight still decrement in finally, which only pushes the value
        // lower.
        callDepth.set(-1 << 30);
        DebugLog.i("PLAY_SDK_CORE", new Object[]{"{PlayerCoreWrapper}", " dispose the playcore."});
    }

    @Override
    public void setLooping(boolean loop) {
        // Looping is applied only as the render view's same-surface flag. The engine is not told,
        // and the call has no effect before the view exists.
        if (renderView != null) {
            renderView.setUseSameSurface(loop);
        }
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        QYVideoInfo videoInfo = null;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Null when skipped after disposal.
                videoInfo = playerCore.getVideoInfo();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return videoInfo;
    }

    @Override
    public void setVolume(int vol) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // The volume value is passed through unchanged; no clamping happens here.
                playerCore.setVolume(vol);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    public void bindContainer(@NonNull ViewGroup viewGroup, Context context) {
        // Replacing the container does not move an existing render view, because createSurfaceView
        // adds the view only when it has no parent.
        this.container = viewGroup;
        this.context = context;
    }

    @Override
    public void setDisplaySize(int mVideoWidth, int mVideoHeight) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.setDisplaySize(mVideoWidth, mVideoHeight);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    private void createSurfaceView(final Context context) {
        // Without a scheduler nothing happens; otherwise all view work runs later on the
        // scheduler's thread.
        if (null != uiPoster) {
            uiPoster.post(new Runnable() {
                @Override
                public void run() {
                    TraceUtils.beginSection("{PlayerCoreWrapper}.createSurfaceView");
                    DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "; createSurfaceView:" + controlConfig.getSurfaceType());

                    // The view is rebuilt only when it is missing or when the configured surface
                    // type differs from the current view's type. Otherwise the existing view and
                    // its callback are kept.
                    if (renderView == null
                            || renderView.getType() != controlConfig.getSurfaceType()) {
                        if (renderView != null) {
                            container.removeView(renderView.getView());
                        }
                        // Type 1 gives a QYSurfaceView; any other value gives a QYTextureView,
                        // which alone receives the same-surface and keep-surface settings.
                        if (controlConfig.getSurfaceType() == 1) {
                            renderView = new QYSurfaceView(context, controlConfig.getVideoScaleType());
                        } else {
                            renderView = new QYTextureView(context, controlConfig.getVideoScaleType());
                            renderView.setUseSameSurface(controlConfig.isUseSameSurfaceTexture());
                            renderView.setKeepSurface(controlConfig.isNeedReleaseSurface4TextureView());
                        }
                        renderView.setZOrderTop(controlConfig.getSurfaceZOrderOnTop());
                        // The callback ties the surface lifecycle to the engine. A new surface
                        // goes to the engine before the listener hears the size, size changes go
                        // to the engine before the listener, and destruction disposes the engine
                        // before the listener is notified.
                        renderView.addSurfaceCallback(new RenderView.SurfaceCallback() {
                            @Override
                            public void onSurfaceAvailable(@NonNull RenderView.SurfaceProvider surfaceProvider, int width, int height) {
                                DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "; onSurfaceCreated:");
                                onSurfaceCreated(surfaceProvider.getSurface(), width, height);
                                if (null != listener) {
                                    listener.onVideoSizeChanged2(width, height);
                                }
                            }

                            @Override
                            public void onSurfaceChanged(@NonNull RenderView.SurfaceProvider surfaceProvider, int pixelFormat, int width, int height) {
                                DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "; onSurfaceChanged: width=",
                                        width, " height=", height);
                                PlayerCoreWrapper.this.onSurfaceChanged(surfaceProvider.getSurface(), pixelFormat, width, height);
                                if (null != listener) {
                                    listener.onSurfaceChanged(width, height);
                                }
                            }

                            @Override
                            public void onSurfaceDestroyed(@NonNull RenderView.SurfaceProvider surfaceProvider) {
                                DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "; onSurfaceDestroyed:");
                                // Disposal here is counter-guarded, so a surface destroyed after
                                // markDisposed does not release the engine again.
                                disposeCore();
                                if (null != listener) {
                                    listener.onSurfaceDestroy();
                                }
                            }
                        });
                    }

                    // A null parent means the view is new or has been removed; a view that is
                    // already attached is left where it is.
                    ViewGroup parent = (ViewGroup) ((View) renderView).getParent();
                    if (parent == null) {
                        // A positive configured size gives a square layout; for example, 300 gives
                        // 300 by 300. Otherwise the view is added with the container's default
                        // layout parameters. Index 0 places it first among the container's
                        // children.
                        if (controlConfig.getCreateSurfaceViewSize() > 0) {
                            int size = controlConfig.getCreateSurfaceViewSize();
                            container.addView(renderView.getView(), 0, new ViewGroup.LayoutParams(size, size));
                        } else {
                            container.addView(renderView.getView(), 0);
                        }
                    }

                    TraceUtils.endSection();
                }
            });
        }
    }

    @Override
    public void setUserInfo(PlayerRequest request, MctoPlayerUserInfo userInfo) {
        // The init command is only queued here; nothing in this method runs the executor.
        taskExecutor.add(new InitCommand(playerCore, request, userInfo));
    }


    @Override
    public void seekTo2(int i) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Seeks with an int position, unlike seekTo, which takes a long; both pass the
                // value through unchanged.
                playerCore.seekTo2(i);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public MovieJsonEntity getMovieInfo() {
        MovieJsonEntity movieJsonEntity = null;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                movieJsonEntity = playerCore.getMovieInfo();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return movieJsonEntity;
    }

    @Override
    public void setVideoConfig(VideoInfo videoInfo) {
        DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "add message SetVideoPath");
        // For BigCorePlayer the video is queued as a SetVideoPathCommand; the proxy engine
        // receives it directly through the guarded path.
        if (playerCore instanceof BigCorePlayer) {
            taskExecutor.add(new SetVideoPathCommand(playerCore, videoInfo));
        } else {
            try {
                if (callDepth.getAndIncrement() >= 0) {
                    playerCore.setVideoConfig(videoInfo);
                }
            } finally {
                callDepth.getAndDecrement();
            }
        }
        // Surface creation is requested for both engines but inside the guard, so no view is
        // created after markDisposed.
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // createSurfaceView only posts its work, so the size reset on the next line
                // reaches the engine before the view exists. It sends width, height and
                // orientation of 0 and a taskId of -1, together with the configured scale type.
                createSurfaceView(context);
                //force refresh videosize.
                playerCore.setVideoSize(0, 0, 0, controlConfig.getVideoScaleType(), false, -1);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void setBitRateInfo(VideoInfo videoInfo) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.setBitRateInfo(videoInfo);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public String queryProperty(int i, String s) {
        // Returns an empty string when skipped; the engine's answer is returned unchanged
        // otherwise.
        String queryProperty = "";
        try {
            if (callDepth.getAndIncrement() >= 0) {
                queryProperty = playerCore.queryProperty(i, s);
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return queryProperty;
    }

    @Override
    public AudioTrack getAudioTrack() {
        AudioTrack audioTrack = null;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Null when skipped after disposal.
                audioTrack = playerCore.getAudioTrack();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return audioTrack;
    }

    @Override
    public void selectTrack(int i) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.selectTrack(i);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public AudioTrack getAudioTrackAt(int i) {
        AudioTrack audioTrackAt = null;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                audioTrackAt = playerCore.getAudioTrackAt(i);
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return audioTrackAt;
    }

    @Override
    public void setBitRate(BigCoreBitRate bitRate) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.setBitRate(bitRate);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void sendMessage(int i, String message) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // The message id and text pass through unchanged to the engine.
                playerCore.sendMessage(i, message);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo userInfo) {
        try {
            // Unlike the two-argument overload, this reaches the engine directly instead of going
            // through the command queue.
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.setUserInfo(userInfo);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void setSubtitle(Subtitle subtitle) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.setSubtitle(subtitle);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void setAudioTrack(AudioTrack audioTrack) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.setAudioTrack(audioTrack);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    //---------------------- for surfaceView---------------------//
    public void onSurfaceCreated(Surface surface, int width, int height) {
        // Not counter-guarded, so a new surface is handed to the engine even after markDisposed.
        if (playerCore != null) {
            playerCore.setSurface(surface, width, height);
        }
    }

    public void onSurfaceChanged(Surface surface, int pixelFormat, int width, int height) {
        try {
            // Guarded and also null-checked, unlike most guarded calls in this class.
            if (callDepth.getAndIncrement() >= 0) {
                if (playerCore != null) {
                    playerCore.setSurfaceSize(surface, pixelFormat, width, height);
                }
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public int getVolume() {
        int volume = 0;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Returns 0 when skipped, which cannot be told apart from a real volume of 0.
                volume = playerCore.getVolume();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return volume;
    }

    @Override
    public void setVideoPosition(final int top, final int bottom) {
        if (null == uiPoster) {
            return;
        }

        // Runs later on the UI thread. top and bottom go to the render view's onVideoSizeChanged,
        // and nothing happens if the view does not exist by then.
        uiPoster.post(new Runnable() {
            @Override
            public void run() {
                if (renderView != null) {
                    renderView.onVideoSizeChanged(top, bottom);
                }
            }
        });
    }
    //---------------------- for surfaceView---------------------//

    //---------------------- other config---------------------//
    @Override
    public void onControlConfigChanged(QYPlayerControlConfig config) {
        // Null configs and configs equal to the current one are ignored; a new config is stored
        // and pushed to the engine. The render view is not rebuilt here: a changed surface type
        // takes effect at the next createSurfaceView.
        if (config != null && !config.equals(controlConfig)) {
            controlConfig = config;
            if (null != playerCore) {
                playerCore.setControlConfig(controlConfig);
            }
        }
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        // Null-checked only, so it still reaches the engine after markDisposed.
        if (null != playerCore) {
            playerCore.setAutoPlay(isAutoPlay);
        }
    }
    //---------------------- other config---------------------//

    @Override
    public void pausePlayback() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // pausePlayback, startLoad, stopLoad and releaseSlot share the guard and become
                // no-ops after disposal.
                playerCore.pausePlayback();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void startLoad() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.startLoad();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void stopLoad() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.stopLoad();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public boolean checkPlayable() {
        // false when skipped, so a disposed wrapper reports the content as not playable.
        boolean result = false;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                result = playerCore.checkPlayable();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return result;
    }

    @Override
    public void releaseSlot() {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.releaseSlot();
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void setNextMovieInfo(VideoInfo videoInfo) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // The next video is handed directly to the engine, not queued like the first video
                // on the big core.
                playerCore.setNextMovieInfo(videoInfo);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public int getCoreMode() {
        int result = 0;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Returns 0 when skipped after disposal.
                result = playerCore.getCoreMode();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return result;
    }

    @Override
    public int getCoreState() {
        int result = 0;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                result = playerCore.getCoreState();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return result;
    }

    @Override
    public void setMute(boolean mute) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                playerCore.setMute(mute);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void updateVideoLayout(int width, int height) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Goes to the engine only; the render view's layout is not changed here.
                playerCore.updateVideoLayout(width, height);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public void setSpeed(int speed) {
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // The speed value is passed through unchanged.
                playerCore.setSpeed(speed);
            }
        } finally {
            callDepth.getAndDecrement();
        }
    }

    @Override
    public long getTimeshiftDuration() {
        long result = 0L;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                // Returns 0 when skipped after disposal.
                result = playerCore.getTimeshiftDuration();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return result;
    }

    @Override
    public List<PlayerRate> getLiveDolbyRates() {
        // Starts as an empty list, so a disposed wrapper returns an empty list; otherwise the
        // engine's own list replaces it and is returned as is.
        List<PlayerRate> result = new ArrayList<>();
        try {
            if (callDepth.getAndIncrement() >= 0) {
                result = playerCore.getLiveDolbyRates();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return result;
    }

    @Override
    public boolean isSupportDolbyForLive() {
        // false when skipped after disposal.
        boolean result = false;
        try {
            if (callDepth.getAndIncrement() >= 0) {
                result = playerCore.isSupportDolbyForLive();
            }
        } finally {
            callDepth.getAndDecrement();
        }
        return result;
    }
}
