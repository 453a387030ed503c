/*
 * Receives callbacks from the native playback core through three handler interfaces and replays
 * each one on a MainThreadScheduler. The replayed events go to a PlayerCoreEventListener and, for
 * live events, to a LiveStreamListener. Most callbacks check the executor when the core calls them
 * and check the target again when the posted task runs. So after release, new events are dropped
 * and tasks already queued do nothing. OnNotifyStreamState compares the old and new movie settings
 * on the calling thread and posts only the parts that differ. OnWaiting reads a shared BufferState
 * to hold back buffering events.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreEventListener;
import com.iqiyi.video.qyplayersdk.util.PlayerSwitchUtils;
import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.mctoplayer.IMctoPlayerDataListener;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAudioFormat;
import com.norvabex.player.mctoplayer.MctoPlayerAudioMeta;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideoPicture;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorConverter;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;

public class BigCoreCallback implements IMctoPlayerHandler, IMctoLiveHandler, IMctoPlayerDataListener {
    /**
     * Main event target. It can become null through release or setPlayerCallback(null), so every
     * posted task checks it again before use.
     */
    private PlayerCoreEventListener playerCallback;
    /**
     * Target for live events such as status, episode data and live stream commands. release also
     * clears it.
     */
    private LiveStreamListener listener;
    /**
     * Each event is posted to this scheduler. The constructor takes it from the callback, and
     * while it is null every incoming event is dropped without being posted.
     */
    private MainThreadScheduler executor;
    /**
     * The constructor does not set this field. It stays null until setBufferState, and while it is
     * null OnWaiting forwards every event.
     */
    private BufferState bufferState; // 视频缓冲状态控制

    /**
     * Ad commands reach the generic onPlayerEvent with their command and params unchanged. They
     * are logged when the task runs, not when the core calls.
     */
    @Override
    public void OnAdCallback(final int command, final String params) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    DebugLog.d("PLAY_SDK", "{BigCoreCallBack} onAdCallback; command:" + command + "; params:" + params);
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onPlayerEvent(command, params);
                    }
                }
            });
        }
    }

    /**
     * Live status 1 is sent only when the player switch for PlayerSettings.appContext is enabled.
     * The playerCallback notification below does not depend on that switch.
     */
    @Override
    public void OnAdPrepared() {
        if(executor != null) {
            executor.postIdle(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", "PLAY_SDK_AD_CORE", "{BigCoreCallBack}", "; OnAdPrepared.");
                    if (listener != null && PlayerSwitchUtils.isEnabled(PlayerSettings.appContext)) {
                        listener.onLiveStatusChanged(1);
                    }
                    if (playerCallback != null) {
                        playerCallback.onPlayComplete();
                    }
                }
            });
        }
    }


    /**
     * Goes only to the live listener. The flag, the three times and the string are passed on
     * unchanged, and logging happens on the scheduler's thread.
     */
    @Override
    public void OnEpisodeDataReady(final boolean canPlay, final long startPlayTime, final long programStartTime, final long programEndTime, final String vrsData) {
        if(this.executor != null)
            this.executor.postIdle(new Runnable() {
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", "OnEpisodeDataReady", "can_play = ", Boolean.valueOf(canPlay), " start_play_time=", Long.valueOf(startPlayTime), " program_start_time=", Long.valueOf(programStartTime), " proram_end_time=", Long.valueOf(programEndTime), " vrs_vd_data=", vrsData);
                    if (BigCoreCallback.this.listener != null) {
                        BigCoreCallback.this.listener.onLiveInfoUpdated(canPlay, startPlayTime, programStartTime, programEndTime, vrsData);
                    }
                }
            });
    }

    /**
     * The message is forwarded with a fixed type of 4 in front of it, because the core gives no
     * type of its own for this callback.
     */
    @Override
    public void OnEpisodeMessage(final String message) {
        if (this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onEpisodeMessage(4, message);
                    }
                }
            });
        }
    }

    /**
     * The error is logged on the core's thread before posting, so it is recorded even if the
     * executor has already been cleared.
     */
    @Override
    public void OnError(final MctoPlayerError e) {
        if (e != null) {
            DebugLog.d("PLAY_SDK_CORE", "{BigCoreCallBack}", " onError: type=", Integer.valueOf(e.type), " business=", Integer.valueOf(e.business), " detail=", e.details, " ext=", e.extend_info);
        }
        if (this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    PlayerEventListener playerEventListener = BigCoreCallback.this.playerCallback;
                    if (playerEventListener != null && e != null) {
                        // The first object carries a converted code and a detail string built as
                        // business-type-details, so business 1, type 2 and details x give "1-2-x".
                        // onErrorV2 then gets the same core error wrapped in PlayerErrorV2.
                        playerEventListener.onError(new PlayerError(PlayerErrorConverter.convertError(e),e.business+"-"+e.type+"-"+e.details));
                        playerEventListener.onErrorV2(new PlayerErrorV2(e));
                    }
                }
            });
        }
    }

    /**
     * Runs on the core's thread and reads format and meta before any null check, so both must be
     * non-null. deliverAudioData then posts the values to the listener.
     */
    @Override
    public void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta) {
        deliverAudioData(format.type, format.data, format.size, meta.decode_pts, meta.clock_pts);

    }

    /**
     * The byte array is captured by reference in the posted task, so the listener sees whatever
     * the array holds when the task runs, not when the core called.
     */
    @Override
    public void OnGotCommonUserData(final int type, final byte[] data, final int size, final String extra) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onGotCommonUserData(type, data, size, extra);
                    }
                }
            });
        }
    }


    @Override
    public void OnGotVideoPicture(MctoPlayerVideoPicture mctoPlayerVideoPicture) {
    }

    /**
     * Both targets get the same command and params, the live listener first. Each target is
     * checked on its own, so either one can be missing.
     */
    @Override
    public void OnLiveStreamCallback(final int command, final String params) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.listener != null) {
                        BigCoreCallback.this.listener.onLiveStreamCallback(command, params);
                    }
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onLiveStreamCallback(command, params);
                    }
                }
            });
        }
    }

    /**
     * Command and params are logged and passed on unchanged when the task runs.
     */
    @Override
    public void OnMctoPlayerCallback(final int command, final String params) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", "{BigCoreCallBack}", ", OnMctoPlayerCallback command=", Integer.valueOf(command), " data=", params);
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onPlayerMessage(command, params);
                    }
                }
            });
        }
    }

    /**
     * Runs directly on the core's thread and posts at most one video notification and one audio
     * notification. State 0 leads to calls with the flag false, and state 1 to calls with the flag
     * true. A negative state is forwarded along with its value, and any other positive state is
     * ignored. od, nd and their audiotrack_lang.extend_info must be non-null, because they are
     * read before any check.
     */
    @Override
    public void OnNotifyStreamState(int state, MctoPlayerMovieSetting od, MctoPlayerMovieSetting nd) {

        if (state == 0) {
            // A change in the bitstream value or in hdr_type alone counts as a video difference.
            // For example, the same bitstream with a different hdr_type still notifies.
            if (od.bitstream.bitstream != nd.bitstream.bitstream || od.bitstream.hdr_type != nd.bitstream.hdr_type) {
                notifyStreamChanged(od.bitstream.bitstream, nd.bitstream.bitstream, -1);
            }
            // The audio track counts as changed if type, lang, channel_type or extend_info differ.
            // extend_info is compared with equals and the other fields with !=.
            if (od.audiotrack_lang.type != nd.audiotrack_lang.type || od.audiotrack_lang.lang != nd.audiotrack_lang.lang || od.audiotrack_lang.channel_type != nd.audiotrack_lang.channel_type || !od.audiotrack_lang.extend_info.equals(nd.audiotrack_lang.extend_info)) {
                notifyAudioTrackChanged(od.audiotrack_lang, nd.audiotrack_lang, -1);
            }
        } else if (state == 1) {
            if (od.bitstream.bitstream != nd.bitstream.bitstream || od.bitstream.hdr_type != nd.bitstream.hdr_type) {
                notifyStreamReady(od.bitstream.bitstream, nd.bitstream.bitstream);
            }
            if (od.audiotrack_lang.type != nd.audiotrack_lang.type || od.audiotrack_lang.lang != nd.audiotrack_lang.lang || od.audiotrack_lang.channel_type != nd.audiotrack_lang.channel_type || !od.audiotrack_lang.extend_info.equals(nd.audiotrack_lang.extend_info)) {
                notifyAudioTrackSwitched(od.audiotrack_lang, nd.audiotrack_lang);
            }
        } else if (state < 0) {
            // For negative states the whole old and new stream objects are passed along with the
            // state, instead of the bare bitstream values used for states 0 and 1.
            if (od.bitstream.bitstream != nd.bitstream.bitstream || od.bitstream.hdr_type != nd.bitstream.hdr_type) {
                notifyVideoStreamChanged(state, od.bitstream, nd.bitstream);
            }
            if (od.audiotrack_lang.type != nd.audiotrack_lang.type || od.audiotrack_lang.lang != nd.audiotrack_lang.lang || od.audiotrack_lang.channel_type != nd.audiotrack_lang.channel_type || !od.audiotrack_lang.extend_info.equals(nd.audiotrack_lang.extend_info)) {
                notifyAudioTrackChangedAt(state, od.audiotrack_lang, nd.audiotrack_lang);
            }
        }

    }

    @Override
    public void OnPlayerStateChanged(final int state) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    // Only the low 16 bits are kept as the state. For example, 0x10010 & 65535
                    // gives 16, which is logged as MPS_MoviePlaying.
                    int playerState = state & 65535;
                    DebugLog.d("PLAY_SDK_CORE", "{BigCoreCallBack}", "; OnPlayerStateChanged: ", BigCoreCallback.this.describeState(playerState));
                    // The negated chain is true only when playerState is exactly 32 and
                    // playerCallback is set. Any of 0, 1, 2, 4, 8 or 16, or any value other than
                    // 32, makes the inner OR true. So only MPS_Completed leads to onPause, and
                    // every other state is only logged.
                    if (!(playerState == 0 || playerState == 1 || playerState == 2 || playerState == 4 || playerState == 8 || playerState == 16 || playerState != 32 || BigCoreCallback.this.playerCallback == null)) {
                        BigCoreCallback.this.playerCallback.onPause();
                    }
                }
            });
        }
    }

    @Override
    public void OnPrepared() {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", new Object[]{"{BigCoreCallBack}", ", OnPrepared"});
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onPrepared();
                    }
                }
            });
        }
    }

    /**
     * Posted like the other events, so the listener learns the new position only when the
     * scheduler runs the task.
     */
    @Override
    public void OnSeekSuccess(final long position) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onTimeChanged(position);
                    }
                }
            });
        }
    }

    @Override
    public void OnSendPingback(final int type, final long value) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onProgressUpdate(type, value);
                    }
                }
            });
        }
    }

    /**
     * Subtitle type -1 is dropped before posting, so the listener never receives it. Every other
     * type is forwarded with its text.
     */
    @Override
    public void OnShowSubtitle(final String subtitle, final int stitleType) {
        if (stitleType != -1 && this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onShowSubtitle(subtitle, stitleType);
                    }
                }
            });
        }
    }

    /**
     * The snapshot array and its size, width and height go to the listener as they are, with the
     * same array reference the core passed in.
     */
    @Override
    public void OnSnapShot(final byte[] data, final int size, final int width, final int height) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onRawDataReceived(data, size, width, height);
                    }
                }
            });
        }
    }

    /**
     * On one task, the player is notified first, then live status 0 is set and the live start is
     * signalled. OnAdPrepared, by contrast, reports status 1.
     */
    @Override
    public void OnStart() {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", new Object[]{"{BigCoreCallBack}", ", OnStart"});
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onMovieStart();
                    }
                    if (BigCoreCallback.this.listener != null) {
                        BigCoreCallback.this.listener.onLiveStatusChanged(0);
                        BigCoreCallback.this.listener.onLiveStart();
                    }
                }
            });
        }
    }



    @Override
    public void OnSubtitleLanguageChanged(final int language) {
        if(this.executor != null)
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onPlayStateChanged(language);
                    }
                }
            });
    }

    @Override
    public void OnTrialWatching(final int eventCode, final long param1, final long param2, final String param3) {
        if(this.executor != null)
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onAdEvent(eventCode, param1, param2, param3);
                    }
                }
            });
    }

    @Override
    public void OnVideoSizeChanged(final int width1, final int height1, final int width2, final int height2) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onVideoSizeChanged(width2, height2);
                    }
                }
            });
        }
    }

    /**
     * While bufferState is ready, buffering events are held back. For example, with ready true,
     * OnWaiting(true) is dropped. OnWaiting(false) clears ready and is also not forwarded. The
     * next OnWaiting(true) then reaches the listener. Without a bufferState, every event is
     * forwarded.
     */
    @Override
    public void OnWaiting(final boolean waiting) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", "{BigCoreCallBack}", " OnWaiting isWaiting=", Boolean.valueOf(waiting));
                    if (BigCoreCallback.this.bufferState != null) {
                        if (BigCoreCallback.this.bufferState.isReady()) {
                            if (!waiting) {
                                BigCoreCallback.this.bufferState.setReady(false);
                            }
                        } else if (BigCoreCallback.this.playerCallback != null) {
                            BigCoreCallback.this.playerCallback.onBufferingUpdate(waiting);
                        }
                    } else if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onBufferingUpdate(waiting);
                    }
                }
            });
        }
    }

    /**
     * Returns null after release, or when the callback passed to the constructor gave no
     * scheduler.
     */
    public MainThreadScheduler getExecutor() {
        return executor;
    }


    /**
     * Clears both targets and the scheduler, so later core callbacks are dropped and queued tasks
     * find no target. bufferState is kept. The setters, including setExecutor, can attach targets
     * again afterwards.
     */
    public void release() {
        listener = null;
        playerCallback = null;
        this.executor = null;
    }


    public BufferState getBufferState() {
        return bufferState;
    }

    public LiveStreamListener getListener() {
        return listener;
    }

    public void setListener(LiveStreamListener listener) {
        this.listener = listener;
    }

    public PlayerCoreEventListener getPlayerCallback() {
        return playerCallback;
    }

    public void setPlayerCallback(PlayerCoreEventListener playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setExecutor(MainThreadScheduler executor) {
        this.executor = executor;
    }

    public void setBufferState(BufferState bufferState) {
        this.bufferState = bufferState;
    }

    /**
     * Both arguments must be non-null, because the scheduler is read from callback. If that
     * scheduler is null, every event is dropped until setExecutor supplies one.
     */
    public BigCoreCallback(@NonNull PlayerCoreEventListener callback, @NonNull LiveStreamListener streamListener) {
        this.playerCallback = callback;
        this.listener = streamListener;
        this.executor = callback.getScheduler();
    }

    /**
     * Sends flag false for the state-0 video report. notifyStreamReady is its counterpart and
     * sends true for state 1.
     */
    private void notifyStreamChanged(final int from, final int to, final int position) {
        if (this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onBufferStateChanged(false, from, to);
                    }
                }
            });
        }
    }

    private void notifyStreamReady(final int from, final int to) {
        if (this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onBufferStateChanged(true, from, to);
                    }
                }
            });
        }

    }

    /**
     * Sends flag false for the state-0 audio report. notifyAudioTrackSwitched is its counterpart
     * and sends true for state 1.
     */
    private void notifyAudioTrackChanged(final MctoPlayerAudioTrackLanguage from, final MctoPlayerAudioTrackLanguage to2, final int position) {
        if (this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onAudioTrackSwitched(false, from, to2);
                    }
                }
            });
        }
    }

    private void notifyAudioTrackSwitched(final MctoPlayerAudioTrackLanguage from, final MctoPlayerAudioTrackLanguage to) {
        if (this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onAudioTrackSwitched(true, from, to);
                    }
                }
            });
        }

    }

    /**
     * position carries the negative state from OnNotifyStreamState, together with the old and new
     * audio track settings.
     */
    private void notifyAudioTrackChangedAt(final int position, final MctoPlayerAudioTrackLanguage from, final MctoPlayerAudioTrackLanguage to2) {
        if (this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onAudioTrackChanged(position, from, to2);
                    }
                }
            });
        }
    }

    /**
     * position carries the negative state from OnNotifyStreamState, together with the old and new
     * video stream settings.
     */
    private void notifyVideoStreamChanged(final int position, final MctoPlayerVideostream from, final MctoPlayerVideostream to) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null)
                        BigCoreCallback.this.playerCallback.onVideoStreamChanged(position, from, to);
                }
            });
        }
    }

    /**
     * Public. OnGotAudioData calls it with format type, data and size, then meta's decode_pts and
     * clock_pts, in that order. Posting keeps audio delivery on the scheduler's thread, like the
     * other events.
     */
    public void deliverAudioData(final int type, final byte[] data, final int size, final double presentationTimestampUs, final double clockTimestampUs) {
        if(this.executor != null) {
            this.executor.postIdle(new Runnable() {
                public void run() {
                    if (BigCoreCallback.this.playerCallback != null) {
                        BigCoreCallback.this.playerCallback.onFrameDataReceived(type, data, size, presentationTimestampUs, clockTimestampUs);
                    }
                }
            });
        }
    }

    /**
     * Turns the single-bit state codes into names, for logging only. A value that is not exactly
     * one of these codes, such as 48, gives an empty string.
     */
    private String describeState(int state) {
        if (state == 0) {
            return "MPS_Idle";
        }
        if (state == 1) {
            return "MPS_Initialized";
        }
        if (state == 2) {
            return "MPS_Preparing";
        }
        if (state == 4) {
            return "MPS_Prepared";
        }
        if (state == 8) {
            return "MPS_ADPlaying";
        }
        if (state == 16) {
            return "MPS_MoviePlaying";
        }
        if (state == 32) {
            return "MPS_Completed";
        }
        if (state == 64) {
            return "MPS_Error";
        }
        return state == 128 ? "MPS_End" : "";
    }
}
