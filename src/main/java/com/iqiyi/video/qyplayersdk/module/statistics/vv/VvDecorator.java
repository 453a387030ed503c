/*
 * Wraps another VvStatistics and forwards every call to it, adding debug log lines at the playback
 * milestones. Statistics events enter through onAdStateChanged(StatisticsEvent), which posts a
 * task to the shared VvExecutor. That task reads the event's integer type in dispatchEvent, casts
 * the event to the matching class and calls the forwarding method with the event's fields. Direct
 * calls to the VvStatistics methods skip the executor and reach the delegate on the caller's
 * thread. When the delegate is null, every void method does nothing and both string getters return
 * an empty string.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.playback.control.AdStateListener;
import com.iqiyi.video.qyplayersdk.playback.control.ExtraInfoListener;
import com.iqiyi.video.qyplayersdk.stats.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.ActivityStopStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.FetchPlayAddressSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.FetchVPlayDetailSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnAdStateChangeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnBufferStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnPlayingStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnPreparedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.UpdateVVStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.UserSeekStatisticsEvent;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

public class VvDecorator implements VvStatistics, AdStateListener {
    /**
     * The wrapped implementation. Only the constructor sets it, yet each method still checks it
     * for null before forwarding.
     */
    private VvStatistics delegate;
    /**
     * Singleton fetched once at construction; only onAdStateChanged(StatisticsEvent) posts work to
     * it.
     */
    private VvExecutor scheduler = VvExecutor.getInstance();

    public VvDecorator(@NonNull VvStatistics delegate) {
        this.delegate = delegate;
    }

    // Routes a statistics event by its type code to the matching handler.
    private void dispatchEvent(StatisticsEvent event) {
        // Each case casts to a fixed event class, so an event whose type code does not match its
        // class throws ClassCastException inside the posted task. Codes with no case fall to
        // default and are ignored.
        switch (event.getType()) {
            case 100:
                sendPendingVv();
                break;
            case 200:
                BeginPlayVideoStatisticsEvent e1 = (BeginPlayVideoStatisticsEvent) event;
                // The event's auto-play flag becomes shouldPlay, and its player adapter fills the
                // DeviceIdAdapter parameter.
                onBeginPlay(e1.isAutoPlay(), e1.getPlayerAdapter(), e1.getPassportAdapter(), e1.getPlayData(), e1.getPlayerInfo());
                break;
            case 300:
                requestVPlayDetail();
                break;
            case 400:
                FetchVPlayDetailSuccessStatisticsEvent e2 = (FetchVPlayDetailSuccessStatisticsEvent) event;
                onVPlayDetailSuccess(e2.getPlayerInfo());
                break;
            case 500:
                requestPlayAddress();
                break;
            case 600:
                FetchPlayAddressSuccessStatisticsEvent e3 = (FetchPlayAddressSuccessStatisticsEvent) event;
                onRealPlayAddress(e3.getPlayAddress());
                break;
            case 700:
                OnPreparedStatisticsEvent e4 = (OnPreparedStatisticsEvent) event;
                onPrepared(e4.getPlayerInfo(), e4.getResult(), e4.getFlags());
                break;
            case 800:
                OnMovieStartStatisticsEvent e5 = (OnMovieStartStatisticsEvent) event;
                // Arguments are matched by position: the event's play mode goes into the
                // elapsedTime slot and its elapsed millis into rawDuration.
                onMovieStart(e5.getPlayerInfo(), e5.getBitRateInfo(), e5.getAudioTrack(), e5.getSubtitle(), e5.getMovieJsonEntity(), e5.getPlayMode(), e5.getElapsedMillis(), e5.getIndex());
                break;
            case 1100:
                OnBufferStatisticsEvent e6 = (OnBufferStatisticsEvent) event;
                onBuffer(e6.getBuffer().isBuffering());
                break;
            case 1200:
                UserSeekStatisticsEvent e7 = (UserSeekStatisticsEvent) event;
                onSeek(e7.isSeekStart());
                break;
            case 1300:
                OnAdStateChangeStatisticsEvent e8 = (OnAdStateChangeStatisticsEvent) event;
                onAdStateChanged(e8.getAdModel());
                break;
            case 1400:
                ActivityPauseStatisticsEvent e9 = (ActivityPauseStatisticsEvent) event;
                // Pause, stop and end events all take the current position and real play duration
                // from the event; stop and end also pass its statistics config.
                saveOnPause(e9.getPlayerInfo(), e9.getCurrentPosition(), e9.getRealPlayDuration());
                break;
            case 1500:
                ActivityStopStatisticsEvent e10 = (ActivityStopStatisticsEvent) event;
                saveOnStop(e10.getPlayerInfo(), e10.getCurrentPosition(), e10.getRealPlayDuration(), e10.getStatisticsConfig());
                break;
            case 2200:
                handleStatisticsEvent((UpdateVVStatisticsEvent) event);
                break;
            case 2300:
                EndPlayVideoStatisticsEvent e11 = (EndPlayVideoStatisticsEvent) event;
                // The event's completion flag is passed as autoSniff, and its statistics state as
                // the ExtraInfoListener.
                uploadOnEnd(e11.getPlayerInfo(), e11.getCurrentPosition(), e11.getRealPlayDuration(), e11.getStatisticsConfig(), e11.isCompleted(), e11.getStatisticsState());
                break;
            case 2500:
                OnPlayingStatisticsEvent e12 = (OnPlayingStatisticsEvent) event;
                // The event's duration fills the realPlayDuration parameter of onLazyCatPlay.
                onLazyCatPlay(e12.getPlayerInfo(), e12.getCurrentPosition(), e12.getDuration(), e12.getStatisticsConfig());
                break;
            default:
                break;
        }
    }

    @Override
    public void requestVPlayDetail() {
        // The request-phase callbacks only log and forward; they carry no data of their own. This
        // one is reached from type-300 events, and requestPlayAddress from type-500.
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "on Begin Request VPlay Detail Event.");
            delegate.requestVPlayDetail();
        }
    }

    @Override
    public void requestPlayAddress() {
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "on Begin Request Play Address Event.");
            delegate.requestPlayAddress();
        }
    }

    @Override
    public void sendPendingVv() {
        // Reached from type-100 events. Which records count as pending is decided by the delegate.
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "send not yet upload VVStatistics.");
            delegate.sendPendingVv();
        }
    }

    @Override
    public void release() {
        // Forwarded without logging. The decorator keeps its delegate reference after release, so
        // later calls still reach it.
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    public void onAdStateChanged(final StatisticsEvent event) {
        // The event is captured as final so the posted Runnable can read it later. Dispatch
        // happens inside that Runnable, so its timing depends on VvExecutor.
        scheduler.post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(event);
            }
        });
    }

    @Override
    public void onBeginPlay(boolean shouldPlay, DeviceIdAdapter deviceIdAdapter, IPassportAdapter passportAdapter, PlayData playData, PlayerInfo playerInfo) {
        // Reached from type-200 events after dispatchEvent unpacks them, or by direct call.
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "VV handle BeginPlayVideo event, init VV Data.");
            delegate.onBeginPlay(shouldPlay, deviceIdAdapter, passportAdapter, playData, playerInfo);
        }
    }

    @Override
    public void onPrepared(PlayerInfo playerInfo, int hasNext, int videoIndex) {
        // In type-700 dispatch, hasNext and videoIndex come from the event's result and flags.
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "VV handle onPrepardEvent.");
            delegate.onPrepared(playerInfo, hasNext, videoIndex);
        }
    }

    @Override
    public void onAdStateChanged(AdModel adModel) {
        // Unlike the StatisticsEvent overload, this one forwards an AdModel straight to the
        // delegate without using the executor. Type-1300 events end up here after dispatch.
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "VV handle onAdStateChangeEvent.");
            delegate.onAdStateChanged(adModel);
        }
    }

    @Override
    public void onVPlayDetailSuccess(PlayerInfo playerInfo) {
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "on fetch VPlay Detail Success Event.");
            delegate.onVPlayDetailSuccess(playerInfo);
        }
    }

    @Override
    public void onRealPlayAddress(String playAddress) {
        // Type-600 events carry the resolved address that is passed here.
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "on Fetch Real Play address Event.");
            delegate.onRealPlayAddress(playAddress);
        }
    }

    @Override
    public void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrack audioTrack, Subtitle subtitle, MovieJsonEntity movieJsonEntity, int elapsedTime, long rawDuration, int index) {
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", " on MovieStart Event.");
            delegate.onMovieStart(playerInfo, bitRateInfo, audioTrack, subtitle, movieJsonEntity, elapsedTime, rawDuration, index);
        }
    }

    @Override
    public void setSubtitle(Subtitle subtitle) {
        // The setters and putVvIdPair forward without logging, and dispatchEvent never calls them.
        if (delegate != null) {
            delegate.setSubtitle(subtitle);
        }
    }

    @Override
    public void setAudioTrack(AudioTrack audioTrack) {
        if (delegate != null) {
            delegate.setAudioTrack(audioTrack);
        }
    }

    @Override
    public void putVvIdPair(String tvId, String ctxId) {
        if (delegate != null) {
            delegate.putVvIdPair(tvId, ctxId);
        }
    }

    @Override
    public void onSeek(boolean seeking) {
        if (delegate != null) {
            // When debug logging is off, the log call is skipped, but the delegate is still called
            // either way.
            if (DebugLog.isDebug()) {
                DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", " on SeekEvent, ", seeking ? "start Seek." : "stop Seek.");
            }

            delegate.onSeek(seeking);
        }
    }

    private void handleStatisticsEvent(UpdateVVStatisticsEvent event) {
        // Handles type-2200 events. A non-empty array is applied first, then a single key-value
        // pair, and an event may carry either or both.
        SparseArray<String> array = event.getValueArray();
        if (array != null && array.size() > 0) {
            putStatisticArray(array);
        }

        int key = event.getKey();
        // A key of zero or below means there is no single value, so with key 0 the event's value
        // is ignored even if it is set.
        if (key > 0) {
            putStatisticValue(key, event.getValue());
        }

    }

    @Override
    public void putStatisticValue(int key, String value) {
        if (delegate != null) {
            delegate.putStatisticValue(key, value);
        }
    }

    @Override
    public void putStatisticArray(SparseArray<String> array) {
        if (delegate != null) {
            delegate.putStatisticArray(array);
        }
    }

    @Override
    public void saveOnPause(PlayerInfo playerInfo, long currentPosition, long realPlayDuration) {
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "save VVData onActivityPause.");
            delegate.saveOnPause(playerInfo, currentPosition, realPlayDuration);
        }
    }

    @Override
    public void uploadOnEnd(PlayerInfo playerInfo, long currentPosition, long realPlayDuration, QYPlayerStatisticsConfig config, boolean autoSniff,
                            ExtraInfoListener listener) {
        if (delegate != null) {
            // Type-2300 end events arrive here.
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "upload VVdata on endPlayVideo.");
            delegate.uploadOnEnd(playerInfo, currentPosition, realPlayDuration, config, autoSniff, listener);
        }
    }

    @Override
    public void onBuffer(boolean buffering) {
        if (delegate != null) {
            // Same pattern as onSeek: logging depends on debug mode, forwarding does not.
            if (DebugLog.isDebug()) {
                DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", " on BufferEvent, ", buffering ? "start Buffering." : "stop Buffering.");
            }

            delegate.onBuffer(buffering);
        }
    }

    @Override
    public void onLazyCatPlay(PlayerInfo playerInfo, long currentPosition, long realPlayDuration, QYPlayerStatisticsConfig moduleStatus) {
        // Type-2500 playing events arrive here.
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "upload VVdata on LazyCatVideo Completion.");
            delegate.onLazyCatPlay(playerInfo, currentPosition, realPlayDuration, moduleStatus);
        }
    }

    @Override
    public void saveOnStop(PlayerInfo playerInfo, long currentPosition, long realPlayDuration, QYPlayerStatisticsConfig statisticsConfig) {
        if (delegate != null) {
            DebugLog.i("PLAY_SDK_VV", "{VVDecorator}", "save VVData onActivityStop.");
            delegate.saveOnStop(playerInfo, currentPosition, realPlayDuration, statisticsConfig);
        }
    }

    @Override
    public String getStatisticValue(int key) {
        // Returns an empty string, never null, when there is no delegate; otherwise it returns
        // whatever the delegate returns.
        return delegate != null ? delegate.getStatisticValue(key) : "";
    }

    @Override
    public void setConfig(QYPlayerStatisticsConfig config) {
        if (delegate != null) {
            delegate.setConfig(config);
        }
    }

    @Override
    public String getStringValue(String key) {
        // Same empty-string fallback as getStatisticValue, for string keys.
        return delegate != null ? delegate.getStringValue(key) : "";
    }
}
