/*
 * Builds the text for the debug panels and shows them in a container on the player. The core panel
 * is created through the handler, then refreshed once a second by a self-rescheduling runnable
 * that rebuilds its text from the invoker. The system-core or big-core layout is chosen per
 * refresh. A player state observer, registered in the constructor, cancels the pending refresh
 * when playback stops or the player is released. release frees every view, unregisters the
 * observer and nulls the handler, which ends the refresh loop and stops the show methods that post
 * through the handler.
 */
package com.iqiyi.video.qyplayersdk.debuginfo.presenter;

import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.debuginfo.DebugFlags;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugInfoInvoker;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugView;
import com.iqiyi.video.qyplayersdk.debuginfo.view.DebugEntryView;
import com.iqiyi.video.qyplayersdk.debuginfo.view.DebugInfoPanel;
import com.iqiyi.video.qyplayersdk.debuginfo.view.RecordEndAlarmView;
import com.iqiyi.video.qyplayersdk.debuginfo.view.TabTextOverlay;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListener;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;

public class DebugPresenterImpl implements DebugPresenter
{
    /**
     * Parent passed to every view created here; release sets it to null.
     */
    private ViewGroup                container;
    /**
     * The four views are created on first use: coreInfoView, coreTimingView and liveInfoView in
     * runnables posted to the handler, sdkInfoView directly on the caller's thread. release frees
     * and nulls each, and a null coreInfoView also ends the refresh loop.
     */
    private DebugView                coreInfoView;
    private DebugView                coreTimingView;
    private DebugView                sdkInfoView;
    private DebugView                liveInfoView;
    private final DebugInfoInvoker   invoker;
    /**
     * Null after release. start, showCoreTiming, showLiveInfo and the refresh loop all check it
     * before posting, so nothing new is scheduled once released.
     */
    private MainThreadScheduler      handler;
    private PlayerStateListenerRegistry stateManager;
    /**
     * The same instance is used for every reschedule, so the observer can cancel it by reference.
     */
    private final Runnable           updateRunnable;
    /**
     * Set by setSystemCore. When true it forces the short system-core layout whatever the loader
     * reports.
     */
    private boolean                  useSystemCore;
    private PlayerStateListener      stateObserver;
    
    /**
     * Registers the observer at once, so the registry must be non-null. The observer stays
     * registered until release removes it.
     */
    public DebugPresenterImpl(final ViewGroup container, final DebugInfoInvoker invoker, final MainThreadScheduler handler, final PlayerStateListenerRegistry playerStateListenerRegistry) {
        // refreshes the core info view and schedules itself again after one second
        this.updateRunnable = new Runnable() {
            @Override
            public void run() {
                DebugLog.i("PLAY_SDK", new Object[] { "DebugInfoPresenter", "updateBufferLength" });
                // release nulls coreInfoView, so the first run after release neither updates nor
                // reschedules, and the loop ends.
                if (DebugPresenterImpl.this.coreInfoView != null) {
                    DebugPresenterImpl.this.coreInfoView.show(DebugPresenterImpl.this.buildCoreInfo());
                    if (DebugPresenterImpl.this.handler != null) {
                        DebugPresenterImpl.this.handler.postDelayed(this, 1000L);
                    }
                }
            }
        };
        this.useSystemCore = false;
        this.stateObserver = (PlayerStateListener)new BasePlayStateObserver() {
            // Removes the pending refresh so the overlay stops updating. It is skipped once
            // release has nulled the handler.
            private void cancelUpdate() {
                if (DebugPresenterImpl.this.handler != null) {
                    DebugPresenterImpl.this.handler.removeDelayedCallbacks(DebugPresenterImpl.this.updateRunnable, 1000L);
                }
            }
            
            @Override
            public String getObserverName() {
                return "STATE_OBSERVER_DEBUGINFO";
            }
            
            @Override
            public boolean isStateChangeAllowed(final BaseState baseState) {
                baseState.getStateType();
                // This observer accepts only stopped and preload-success states.
                return baseState.isOnStopped() || baseState.isOnPreloadSuccess();
            }
            
            @Override
            public void onReleased() {
                this.cancelUpdate();
            }
            
            @Override
            public void onStopped(final Stopped stopped) {
                this.cancelUpdate();
            }
        };
        this.container = container;
        this.invoker = invoker;
        this.handler = handler;
        playerStateListenerRegistry.addPlayerStateListener(this.stateObserver);
        this.stateManager = playerStateListenerRegistry;
    }
    
    /**
     * Lists core type, library versions, codec, stream details, channel layout and buffered
     * length, then appends the statistics report.
     */
    private String buildBigCoreInfo(final DebugInfoInvoker debugInfoInvoker) {
        final StringBuilder sb = new StringBuilder(200);
        final String s = DLController.getInstance().checkIsBigCore() ? "BigCore" : "BigSimpleCore";
        sb.append("core_type");
        sb.append("\t");
        sb.append(s);
        sb.append('\n');
        final String mctoPlayerVersion = PumaPlayer.GetMctoPlayerVersion();
        // The version lines come from a JSON string. If the string is empty or fails to parse, the
        // three lines are left out. A key missing from valid JSON prints as null, because opt
        // returns null and StringBuilder appends it as text.
        if (!TextUtils.isEmpty((CharSequence)mctoPlayerVersion)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mctoPlayerVersion);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (jsonObject != null) {
                sb.append("puma_version");
                sb.append("\t");
                sb.append(jsonObject.opt("puma_version"));
                sb.append('\n');
                sb.append("hcdn_version");
                sb.append("\t");
                sb.append(jsonObject.opt("hcdn_version"));
                sb.append('\n');
                sb.append("livenet_version");
                sb.append("\t");
                sb.append(jsonObject.opt("livenet_version"));
                sb.append('\n');
            }
        }
        sb.append("cupid_version");
        sb.append("\t");
        sb.append(Cupid.getSdkVersion());
        sb.append('\n');
        // Only added when player info exists. A null getPlayerInfo leaves the line out and does
        // not throw.
        if (debugInfoInvoker.getPlayerInfo() != null) {
            final int codecType = debugInfoInvoker.getPlayerInfo().getCodecType();
            sb.append("codec_type");
            sb.append("\t");
            sb.append(codecType);
            sb.append('\n');
        }
        final QYVideoInfo videoInfo = debugInfoInvoker.getVideoInfo();
        // All stream lines, including the channel type, need video info. Buffered length and the
        // report below are added either way.
        if (videoInfo != null) {
            final int streamType = videoInfo.getStreamType();
            sb.append("stream_type");
            sb.append("\t");
            sb.append(this.getStreamTypeName(streamType));
            sb.append('\n');
            sb.append("original_resolution");
            sb.append("\t");
            sb.append(videoInfo.getWidth());
            sb.append("X");
            sb.append(videoInfo.getHeight());
            sb.append('\n');
            sb.append("frameRate");
            sb.append("\t");
            sb.append(videoInfo.getFrameRate());
            sb.append("fps");
            sb.append('\n');
            sb.append("droppedFrames");
            sb.append("\t");
            sb.append(videoInfo.getDroppedFrames());
            sb.append("fps");
            sb.append('\n');
            final AudioTrack audioTrack = debugInfoInvoker.getAudioTrack();
            int soundChannel;
            // With no audio track the channel defaults to 1. Values 2 and 3 map to 5.1 and 7.1, 4
            // has its own label, and 1 and all other values share the last label.
            if (audioTrack == null) {
                soundChannel = 1;
            }
            else {
                soundChannel = audioTrack.getSoundChannel();
            }
            sb.append("channel_type");
            sb.append("\t");
            sb.append((soundChannel == 2) ? "5.1" : ((soundChannel == 3) ? "7.1" : ((soundChannel == 4) ? "\u5168\u666f\u58f0" : "\u7acb\u4f53\u58f0")));
            sb.append('\n');
        }
        sb.append("bufferedLength");
        sb.append("\t");
        sb.append(debugInfoInvoker.getBufferLength());
        sb.append("ms");
        sb.append('\n');
        // The statistics report comes last. Building it rewrites the onstart cost on each refresh.
        final DebugStatistics statistics = debugInfoInvoker.getStatistics();
        if (statistics != null) {
            sb.append(statistics.getReport());
        }
        return sb.toString();
    }
    
    /**
     * Returns an empty string when there is no invoker, so the overlay shows nothing rather than
     * failing.
     */
    private String buildCoreInfo() {
        String buildSystemCoreInfo;
        if (this.invoker == null) {
            DebugLog.w("PLAY_SDK", new Object[] { "DebugInfoPresenter", "; construct core debug info, but IDebugInfoInvoker = null." });
            buildSystemCoreInfo = "";
        }
        else if (this.useSystemCore || DLController.getInstance().checkIsSystemCore()) {
            buildSystemCoreInfo = this.buildSystemCoreInfo(this.invoker);
        }
        else {
            buildSystemCoreInfo = this.buildBigCoreInfo(this.invoker);
        }
        return  buildSystemCoreInfo;
    }
    
    /**
     * Sends three separate queries to the player core. The lines are printed in the order
     * clear_cache, live_info, live_detail, not in query order.
     */
    private String buildLiveInfo() {
        final StringBuilder sb = new StringBuilder(100);
        final String fetchLiveNetInfo = this.fetchLiveNetInfo("live_info");
        final String fetchLiveNetInfo2 = this.fetchLiveNetInfo("clear_cache");
        final String fetchLiveNetInfo3 = this.fetchLiveNetInfo("live_detail");
        sb.append("clear_cache = ").append(fetchLiveNetInfo2).append('\n').append("live_info = ").append(fetchLiveNetInfo).append('\n').append("live_detail = ").append(fetchLiveNetInfo3).append('\n');
        return sb.toString();
    }
    
    /**
     * Dereferences the invoker without a check, so it must be non-null. The PlayerInfoHelper
     * getters receive playerInfo even when it is null.
     */
    private String buildSdkInfo() {
        final PlayerInfo playerInfo = this.invoker.getPlayerInfo();
        final String albumId = PlayerInfoHelper.getAlbumId(playerInfo);
        final String videoId = PlayerInfoHelper.getVideoId(playerInfo);
        final int albumCtype = PlayerInfoHelper.getAlbumCtype(playerInfo);
        final StringBuilder sb = new StringBuilder(300);
        sb.append("albumId = ");
        sb.append(albumId);
        sb.append('\n');
        sb.append("tvId = ");
        sb.append(videoId);
        sb.append('\n');
        sb.append("ctype = ");
        sb.append(albumCtype);
        sb.append('\n');
        // playRate only appears when both player info and its bit-rate info are present.
        if (playerInfo != null && playerInfo.getBitRateInfo() != null) {
            final PlayerRate currentBitRate = playerInfo.getBitRateInfo().getCurrentBitRate();
            sb.append("playRate = ");
            sb.append(currentBitRate);
            sb.append('\n');
        }
        sb.append(this.buildLiveInfo());
        return sb.toString();
    }
    
    private String buildSystemCoreInfo(final DebugInfoInvoker debugInfoInvoker) {
        final StringBuilder sb = new StringBuilder(200);
        sb.append("core_type");
        sb.append("\t");
        sb.append("SystemCore");
        sb.append('\n');
        final DebugStatistics statistics = debugInfoInvoker.getStatistics();
        if (statistics != null) {
            sb.append(statistics.getReport());
        }
        return sb.toString();
    }
    
    /**
     * Sends a JSON command with cmd GET_LIVENET_PARAMS and the given value to the player core. It
     * logs the reply and returns it unchanged.
     */
    private String fetchLiveNetInfo(final String value) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "GET_LIVENET_PARAMS");
            jsonObject.put("value", value);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        final String mctoPlayerInfo = PumaPlayer.GetMctoPlayerInfo(jsonObject.toString());
        DebugLog.i("PLAY_SDK", "DebugInfoPresenter", "; get bigcore livenet info, params=", value, ", result=", mctoPlayerInfo);
        return mctoPlayerInfo;
    }
    
    /**
     * Maps a stream code to a label: 23 gives 265TS and 8 gives MP4. 40 is not an outer case, so
     * it falls to the inner switch and gives widevine-drm sdr-h264.
     */
    private String getStreamTypeName(final int n) {
        String s;
        switch (n) {
            // Codes outside the outer cases reach this inner switch, which covers only 38 to 42.
            // The rest, e.g. 1, 13 to 19, 36, 37 and above 42, give an empty string.
            default: {
                switch (n) {
                    default: {
                        s = "";
                        break;
                    }
                    case 42: {
                        s = "\u5728\u7ebf\u7eaf\u97f3\u9891\u8282\u76ee";
                        break;
                    }
                    case 41: {
                        s = "widevine-drm sdr-h265";
                        break;
                    }
                    case 40: {
                        s = "widevine-drm sdr-h264";
                        break;
                    }
                    case 39: {
                        s = "\u5c0f\u89c6\u9891\u5728\u7ebf\u751f\u4ea7mp4";
                        break;
                    }
                    case 38: {
                        s = "\u5c0f\u89c6\u9891\u65e0\u751f\u4ea7mp4";
                        break;
                    }
                }
                break;
            }
            case 35: {
                s = "Dolby Vision TS";
                break;
            }
            case 34: {
                s = "drmq-hdr10, china drm";
                break;
            }
            case 33: {
                s = "drmt-hdr10, intertrust";
                break;
            }
            case 32: {
                s = "cloud-offline-265TS-QSV";
                break;
            }
            case 31: {
                s = "local-offline-265TS-QSV";
                break;
            }
            case 30: {
                s = "drmt-h265, intertrust";
                break;
            }
            case 29: {
                s = "Dolby Vision";
                break;
            }
            case 28: {
                s = "drmq-h265, china drm";
                break;
            }
            case 27: {
                s = "h265-hdr10";
                break;
            }
            case 26: {
                s = "drmq-h264, china drm";
                break;
            }
            case 25: {
                s = "Irdeto DRM";
                break;
            }
            case 24: {
                s = "264TS";
                break;
            }
            case 23: {
                s = "265TS";
                break;
            }
            case 22: {
                s = "DRM encrypt by f4v";
                break;
            }
            case 21: {
                s = "Intertrust DRM";
                break;
            }
            case 20: {
                s = "encrypt MP4";
                break;
            }
            case 12: {
                s = "HLS live";
                break;
            }
            case 11: {
                s = "RTMP live";
                break;
            }
            case 10: {
                s = "p2p live";
                break;
            }
            case 9: {
                s = "QSV4";
                break;
            }
            case 8: {
                s = "MP4";
                break;
            }
            case 7: {
                s = "mobile pfv";
                break;
            }
            case 2: {
                s = "local file";
                break;
            }
            case 0: {
                s = "f4v";
                break;
            }
        }
        return s;
    }
    
    /**
     * Each view and the observer are released only if present and then nulled, so a second call
     * finds every field null and does nothing.
     */
    @Override
    public void release() {
        if (this.coreInfoView != null) {
            this.coreInfoView.release();
            this.coreInfoView = null;
        }
        if (this.sdkInfoView != null) {
            this.sdkInfoView.release();
            this.sdkInfoView = null;
        }
        if (this.coreTimingView != null) {
            this.coreTimingView.release();
            this.coreTimingView = null;
        }
        if (this.liveInfoView != null) {
            this.liveInfoView.release();
            this.liveInfoView = null;
        }
        // Unregisters the observer so the registry drops its reference to this presenter.
        if (this.stateManager != null) {
            if (this.stateObserver != null) {
                this.stateManager.removePlayerStateListener(this.stateObserver);
                this.stateObserver = null;
            }
            this.stateManager = null;
        }
        // With the handler null, start, showCoreTiming and showLiveInfo return without posting.
        this.container = null;
        this.handler = null;
    }
    
    @Override
    public void setSystemCore(final boolean useSystemCore) {
        // Takes effect on the next buildCoreInfo, within about a second while the refresh loop is
        // running.
        this.useSystemCore = useSystemCore;
    }
    
    @Override
    public void showCoreTiming() {
        // Does nothing after release. Otherwise it creates and binds the view on the handler's
        // thread on first use and reuses it later.
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DebugPresenterImpl.this.coreTimingView == null) {
                        DebugPresenterImpl.this.coreTimingView = new DebugEntryView(DebugPresenterImpl.this.container);
                        DebugPresenterImpl.this.coreTimingView.bind(DebugPresenterImpl.this);
                    }
                    // Passes null, so the view chooses what to display.
                    DebugPresenterImpl.this.coreTimingView.show(null);
                }
            });
        }
    }
    
    
    @Override
    public void showLiveInfo() {
        // Gated by the global flag: when debugLogEnabled is false, no view is created or shown.
        if (!DebugFlags.debugLogEnabled) {
            return;
        }
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DebugPresenterImpl.this.liveInfoView == null) {
                        // Unlike the other views, this one is created without bind.
                        DebugPresenterImpl.this.liveInfoView = new RecordEndAlarmView(DebugPresenterImpl.this.container);
                    }
                    DebugPresenterImpl.this.liveInfoView.show(null);
                }
            });
        }
    }
    
    /**
     * Runs on the caller's thread, which must be the UI thread, and does not use the handler. The
     * text is a snapshot taken on each call and is not refreshed.
     */
    @UiThread
    @Override
    public void showSdkInfo() {
        if (this.sdkInfoView == null) {
            this.sdkInfoView = new DebugInfoPanel(this.container);
            this.sdkInfoView.bind(this);
        }
        this.sdkInfoView.show(this.buildSdkInfo());
    }
    
    
    @Override
    public void start() {
        if (this.handler == null) {
            return  ;
        }
        // The first text is built on the calling thread before posting. Only the view creation,
        // the first show and the loop start happen on the handler.
        final String buildCoreInfo = this.buildCoreInfo();
        // The handler is held in a local so this runnable can schedule the first refresh. Each
        // later refresh reads the field and stops once release has nulled coreInfoView.
        final MainThreadScheduler handler = this.handler;
        handler.post(new Runnable() {
            @Override
            public  void run() {
                if (DebugPresenterImpl.this.coreInfoView == null) {
                    DebugPresenterImpl.this.coreInfoView = new TabTextOverlay(DebugPresenterImpl.this.container);
                }
                DebugPresenterImpl.this.coreInfoView.show(buildCoreInfo);
                // Starts the one-second loop. Each run of updateRunnable rebuilds the text and
                // posts itself again.
                handler.postDelayed(DebugPresenterImpl.this.updateRunnable, 1000L);
            }
        });
    }
}
