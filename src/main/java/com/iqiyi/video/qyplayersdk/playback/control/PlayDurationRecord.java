/*
 * Tracks how long each kind of content plays, in milliseconds, by keeping a start time per content
 * key while it plays and adding the elapsed time to a running total when it stops. Player state
 * callbacks (onPlaying, onPause, onStop, onMovieStart) and ad events drive the begin and end
 * pairs. Movie time is suspended during mid-roll and post-roll ads, while the VR and Dolby keys
 * follow the movie and their own toggles. While the main feature plays and recording is enabled, a
 * task that reschedules itself on the player's scheduler reports one minute of play every sixty
 * seconds; pause or stop cancels it.
 */
package com.iqiyi.video.qyplayersdk.playback.control;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 播放时长统计
 * <p>
 * 播放统计(暂停时不计时)，分为正片；前贴、中插、后贴广告
 */
public class PlayDurationRecord {
    /**
     * Keys 1 to 7 index both beginTimes and durations. Keys 1 to 4 are summed by getTotalDuration,
     * while keys 5 to 7 overlap movie time and are read separately.
     */
    private static final int KEY_PRE_ROLL_AD = 1;//前贴广告
    private static final int KEY_MID_ROLL_AD = 2;//中插广告
    private static final int KEY_POST_ROLL_AD = 3;//后贴广告
    private static final int KEY_VIDEO_DURATION = 4;
    private static final int KEY_VR_DURATION = 5;//VR播放时长
    private static final int KEY_DOLBY_AUDIO_DURATION = 6;//杜比音频时长
    private static final int KEY_DOLBY_VISION_DURATION = 7;//杜比视界时长
    /**
     * Delay between per-minute reports; each report passes 1 to the listener, whatever time
     * actually elapsed.
     */
    private static final long ONE_MIN_TIME_MS = 60 * 1000;
    //各种key上次开始播放的时间
    private SparseArray<Long> beginTimes = new SparseArray<>(8);
    //各种key的累积播放时长
    private SparseIntArray durations = new SparseIntArray(8);

    //存放加锁对象数组
    private Object[] locks = new Object[8];

    /**
     * Supplies the scheduler, listener, statistics config and media details; the scheduler,
     * listener and config are fetched on first use and cached in the fields below.
     */
    private PlayerInfoProvider infoProvider;
    /**
     * A single task instance is reused for every post, so removeCallbacks can always find and
     * cancel the pending one.
     */
    private PlayTimeUpdateTask updateTask;
    private MainThreadScheduler player;

    //play record
    private IPlayRecordTimeListener playTimeListener;
    private QYPlayerStatisticsConfig statisticsConfig;

    /**
     * Builds the one update task bound to this record and fills the lock array. The synchronized
     * blocks below lock the array object itself, so a single monitor guards both beginTimes and
     * durations.
     */
    public PlayDurationRecord(PlayerInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
        this.updateTask = new PlayTimeUpdateTask(this);

        for (int i = 0, size = locks.length; i < size; i++) {
            locks[i] = new Object();
        }
    }

    /**
     * Holds its owner only weakly, so a task still queued on the scheduler does not keep the
     * record alive; once the owner is collected, run does nothing and the cycle ends. Otherwise
     * each run reports a minute and posts itself again sixty seconds later.
     */
    public static class PlayTimeUpdateTask implements Runnable {
        private WeakReference<PlayDurationRecord> ownerRef;

        public PlayTimeUpdateTask(PlayDurationRecord owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            PlayDurationRecord owner = ownerRef.get();
            if (owner != null) {
                owner.reportPlayTimePerMinute();
                owner.schedulePlayTimeUpdate(ONE_MIN_TIME_MS);
            }
        }
    }

    /**
     * A null provider means no recording. A config still null after the fetch means recording is
     * on by default. Once a config is found it is cached, so later changes to the provider's
     * config are not seen here.
     */
    private boolean needRecordPlayTime() {
        if (infoProvider == null) {
            return false;
        }

        if (statisticsConfig == null) {
            statisticsConfig = infoProvider.getStatisticsConfig();
        }

        if (statisticsConfig == null) {
            return true;
        }

        return statisticsConfig.isNeedRecordPlayTime();
    }

    /**
     * Resolves the listener on first use and caches it. With no listener the tick is skipped, but
     * run still reschedules the task.
     */
    private void reportPlayTimePerMinute() {
        if (infoProvider == null) {
            return;
        }

        if (playTimeListener == null) {
            playTimeListener = infoProvider.getPlayRecordTimeListener();
        }

        if (playTimeListener == null) {
            return;
        }

        playTimeListener.updatePlayTimePerMinute(1);

        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", "{PlayDurationRecord}", "; play record time : ", ONE_MIN_TIME_MS / 1000, " seconds");
        }
    }

    /**
     * 重置任务状态
     */
    public void reset() {
        // Clears start times and totals together under the same monitor; the scheduled per-minute
        // task is not cancelled here.
        synchronized (locks) {
            beginTimes.clear();
            durations.clear();
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", String.format("%s reset duration record; mBeginRecords=%d, durations=%d", "{PlayDurationRecord}",
                    beginTimes.size(), durations.size()));
        }
    }

    /**
     * Includes any movie segment still in progress; see getRecordedDuration.
     */
    public int getMovieDuration() {
        return getRecordedDuration(KEY_VIDEO_DURATION);
    }

    public int getVrDuration() {
        return getRecordedDuration(KEY_VR_DURATION);
    }

    public int getDolbyAudioDuration() {
        return getRecordedDuration(KEY_DOLBY_AUDIO_DURATION);
    }

    public int getDolbyVisionDuration() {
        return getRecordedDuration(KEY_DOLBY_VISION_DURATION);
    }

    public void onPlaying(@NonNull Playing playing) {
        // Any other video type is ignored. Because beginRecord keeps an existing start time, a
        // repeated Playing for the same type does not reset its clock.
        int videoType = playing.getVideoType();
        if (videoType == 1) {
            // 播放前贴广告
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdPlaying");
        } else if (videoType == 4) {
            // 播放后贴广告
            beginRecord(KEY_POST_ROLL_AD, "postRollAdPlaying");
        } else if (videoType == 2) {
            // 播放中插广告
            beginRecord(KEY_MID_ROLL_AD, "midRollAdPlaying");
        } else if (videoType == 3) {
            // 播放正片
            beginRecord(KEY_VIDEO_DURATION, "moviePlaying");
            // The VR and Dolby keys start only if the current render effect, audio track or video
            // info qualifies.
            beginVrRecord("moviePlaying");
            beginDolbyAudioRecord("moviePlaying");
            beginDolbyVisionRecord("moviePlaying");
            // Restarts the sixty-second countdown. For example, a Playing 40 s after the previous
            // one pushes the next report to 100 s after the first.
            if (needRecordPlayTime()) {
                schedulePlayTimeUpdate(ONE_MIN_TIME_MS);
            }
        }
    }

    /**
     * Removing before posting keeps at most one pending update, so each call restarts the delay
     * rather than stacking tasks. Without a provider or scheduler nothing is posted.
     */
    private void schedulePlayTimeUpdate(long delayMs) {
        if (infoProvider == null) {
            return;
        }

        if (player == null) {
            player = infoProvider.getPlayer();
        }

        if (player == null) {
            return;
        }

        if (player != null) {
            player.removeCallbacks(updateTask);
            player.postDelayed(updateTask, delayMs);
        }
    }

    public void onPause(@NonNull Pause pause) {
        int videoType = pause.getVideoType();
        if (videoType == 1) {
            // 前贴广告
            endRecord(KEY_PRE_ROLL_AD, "preRollAdPause");
        } else if (videoType == 4) {
            // 后贴广告
            endRecord(KEY_POST_ROLL_AD, "postRollAdPause");
        } else if (videoType == 2) {
            // 中插广告
            endRecord(KEY_MID_ROLL_AD, "midRollAdPause");
        } else if (videoType == 3) {
            // 正片
            endRecord(KEY_VIDEO_DURATION, "moviePause");
            endVrRecord("moviePause");
            endDolbyAudioRecord("moviePause");
            endDolbyVisionRecord("moviePause");
            // Cancellation and the pause report happen only when recording is enabled, matching
            // the condition used for scheduling in onPlaying.
            if (needRecordPlayTime()) {
                onPauseOrStop();
            }
        }
    }

    /**
     * Ends the same keys as onPause. Either call closes the open segment, and a later Playing
     * opens a fresh one.
     */
    public void onStop(@NonNull Stopped stopped) {
        int videoType = stopped.getVideoType();
        if (videoType == 1) {
            // 前贴广告
            endRecord(KEY_PRE_ROLL_AD, "preRollAdStop");
        } else if (videoType == 4) {
            // 后贴广告
            endRecord(KEY_POST_ROLL_AD, "postRollAdStop");
        } else if (videoType == 2) {
            // 中插广告
            endRecord(KEY_MID_ROLL_AD, "midRollAdStop");
        } else if (videoType == 3) {
            // 正片
            endRecord(KEY_VIDEO_DURATION, "movieStop");
            endVrRecord("movieStop");
            endDolbyAudioRecord("movieStop");
            endDolbyVisionRecord("movieStop");
            if (needRecordPlayTime()) {
                onPauseOrStop();
            }
        }
    }

    /**
     * Uses only the cached scheduler and listener. If neither was fetched earlier by scheduling or
     * reporting, this does nothing.
     */
    public void onPauseOrStop() {
        if (player != null) {
            player.removeCallbacks(updateTask);
        }

        if (playTimeListener != null) {
            playTimeListener.updatePlayTimeOnPauseOrStop();
        }
    }

    /**
     * Starts the same movie-side keys as onPlaying does for video type 3, for callers that signal
     * the feature start directly.
     */
    public void onMovieStart() {
        beginRecord(KEY_VIDEO_DURATION, "movieStart");
        beginVrRecord("movieStart");
        beginDolbyAudioRecord("movieStart");
        beginDolbyVisionRecord("movieStart");
        if (needRecordPlayTime()) {
            schedulePlayTimeUpdate(ONE_MIN_TIME_MS);
        }
    }

    /**
     * 累积各种类型的播放时长
     *
     * @return 总毫秒数
     */
    public int getTotalDuration() {
        // Sums only the four content keys; VR and Dolby time runs alongside movie time and is left
        // out. Example: movie 120000 plus pre-roll 15000, with no mid-roll or post-roll, gives
        // 135000 ms.
        int movieDuration = getRecordedDuration(KEY_VIDEO_DURATION);
        int preAdDuration = getRecordedDuration(KEY_PRE_ROLL_AD);
        int midAdDuration = getRecordedDuration(KEY_MID_ROLL_AD);
        int postAdDuration = getRecordedDuration(KEY_POST_ROLL_AD);
        int playDuration = preAdDuration + midAdDuration + postAdDuration + movieDuration;
        if (DebugLog.isDebug()) {
            DebugLog.v("PLAY_SDK", new Object[]{"{PlayDurationRecord}",
                    String.format("play duration with ad, duration=%dms{preAd=%d,midAd=%d,postAd=%d,video=%d}",
                            playDuration,
                            preAdDuration,
                            midAdDuration,
                            postAdDuration,
                            movieDuration)});
        }
        return playDuration;
    }

    /**
     * Ad types 0, 2 and 4 map to pre-roll, mid-roll and post-roll; a null model or any other type
     * is ignored. In the handlers, ad state 1 begins a segment and 0 ends it.
     */
    public void onAdEvent(AdModel cupidAdState) {
        if (cupidAdState == null) {
            return;
        }
        int adType = cupidAdState.getAdType();
        if (adType == 0) {
            handlePreRollAd(cupidAdState);
        } else if (adType == 2) {
            handleMidRollAd(cupidAdState);
        } else if (adType == 4) {
            handlePostRollAd(cupidAdState);
        }
    }

    /**
     * 处理前贴广告
     */
    private void handlePreRollAd(AdModel cupidAdState) {
        // Only the pre-roll key is touched; the movie clock is started later by onPlaying or
        // onMovieStart.
        int type = cupidAdState.getAdState();
        if (type == 1) {
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdBegin");
        } else if (type == 0) {
            endRecord(KEY_PRE_ROLL_AD, "preRollAdEnd");
        }
    }

    /**
     * 处理中插广告
     */
    private void handleMidRollAd(AdModel cupidAdState) {
        int type = cupidAdState.getAdState();
        if (type == 1) {
            // 开始播放中插广告时缓存正片的播放时长
            endRecord(KEY_VIDEO_DURATION, "midRollAdBegin");
            endVrRecord("midRollAdBegin");
            endDolbyAudioRecord("midRollAdBegin");
            endDolbyVisionRecord("midRollAdBegin");
            // The movie and its feature keys are closed before the ad key opens, so mid-roll time
            // is never counted as movie time.
            beginRecord(KEY_MID_ROLL_AD, "midRollAdBegin");
        } else if (type == 0) {
            endRecord(KEY_MID_ROLL_AD, "midRollAdEnd");
            // Resuming the movie re-evaluates the VR, Dolby audio and Dolby Vision conditions at
            // this moment.
            beginRecord(KEY_VIDEO_DURATION, "midRollAdEnd");
            beginVrRecord("midRollAdEnd");
            beginDolbyAudioRecord("midRollAdEnd");
            beginDolbyVisionRecord("midRollAdEnd");
        }
    }

    /**
     * 处理后贴广告
     */
    private void handlePostRollAd(AdModel cupidAdState) {
        int type = cupidAdState.getAdState();
        if (type == 1) {
            // 开始播放后贴广告时缓存正片的播放时长
            endRecord(KEY_VIDEO_DURATION, "postRollAdBegin");
            endVrRecord("postRollAdBegin");
            endDolbyAudioRecord("postRollAdBegin");
            endDolbyVisionRecord("postRollAdBegin");
            beginRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
        } else if (type == 0) {
            // Ending a post-roll does not restart the movie clock, unlike the mid-roll end.
            endRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
        }
    }

    /**
     * The toggles track a key independently of movie state. Opening while already open keeps the
     * original start time; closing while closed does nothing.
     */
    public void onVrChanged(boolean open) {
        if (open) {
            beginRecord(KEY_VR_DURATION, "openVR");
        } else {
            endRecord(KEY_VR_DURATION, "closeVR");
        }
    }

    public void onDolbyAudioChanged(boolean isDolbyAudio) {
        if (isDolbyAudio) {
            beginRecord(KEY_DOLBY_AUDIO_DURATION, "openDolbyAudio");
        } else {
            endRecord(KEY_DOLBY_AUDIO_DURATION, "closeDolbyAudio");
        }
    }

    public void onDolbyVisionChanged(boolean open) {
        if (open) {
            beginRecord(KEY_DOLBY_VISION_DURATION, "opeDolbyVision");
        } else {
            endRecord(KEY_DOLBY_VISION_DURATION, "closeDolbyVision");
        }
    }

    private void beginVrRecord(String source) {
        // Requires a non-null provider and render state.
        int renderEffect = infoProvider.getPlayState().getRenderEffect();
        // 仅渲染效果为2或4时计入VR时长
        boolean isVRPlayback = (renderEffect == 2 || renderEffect == 4);
        if (isVRPlayback) {
            beginRecord(KEY_VR_DURATION, source);
        }
    }

    /**
     * The end helpers need no condition, since endRecord ignores keys that never began.
     */
    private void endVrRecord(String source) {
        endRecord(KEY_VR_DURATION, source);
    }

    private void beginDolbyAudioRecord(String source) {
        AudioTrack audioTrack = infoProvider.getAudioTrack();
        // Audio track type 1 counts as Dolby audio; a missing track does not start the key.
        boolean isDolbyAudio = audioTrack != null && audioTrack.getType() == 1;
        if (isDolbyAudio) {
            beginRecord(KEY_DOLBY_AUDIO_DURATION, source);
        }
    }

    private void endDolbyAudioRecord(String source) {
        endRecord(KEY_DOLBY_AUDIO_DURATION, source);
    }

    private void beginDolbyVisionRecord(String source) {
        QYVideoInfo videoInfo = infoProvider.getVideoInfo();
        // Missing video info is treated as not Dolby Vision.
        boolean isDolbyVisionVideo = videoInfo != null && videoInfo.isDolbyVision();
        if (isDolbyVisionVideo) {
            beginRecord(KEY_DOLBY_VISION_DURATION, source);
        }
    }

    private void endDolbyVisionRecord(String source) {
        endRecord(KEY_DOLBY_VISION_DURATION, source);
    }

    /**
     * Only the first begin sets the start time, and later begins before an end are ignored. So
     * overlapping triggers, such as onPlaying followed by a mid-roll end, cannot restart the
     * clock.
     */
    private void beginRecord(int key, String source) {
        synchronized (locks) {
            Long startTimeObj = beginTimes.get(key);
            if (startTimeObj == null) {
                long currentTime = System.currentTimeMillis();
                beginTimes.put(key, currentTime);

                if (DebugLog.isDebug()) {
                    DebugLog.v("PLAY_SDK", new Object[]{"{PlayDurationRecord}",
                            String.format("record begin; key=%s, source=%s",
                                    getRecordKeyName(key),
                                    source)});
                }
            }
        }
    }

    /**
     * Adds the elapsed wall-clock milliseconds to the key's total. SparseIntArray.get returns 0
     * for an absent key, so the first segment starts from zero. Example: start 1000, now 4000 and
     * prior total 2000 give a new total of 5000.
     */
    private void endRecord(int key, String source) {
        synchronized (locks) {
            Long startTimeObj = beginTimes.get(key);
            //未找对应开始记录，不用记录结束
            if (startTimeObj == null) {
                return;
            }

            long startTime = startTimeObj;
            int duration = (int) (System.currentTimeMillis() - startTime);
            // Deleting lets the next beginRecord set a fresh start, and it keeps a second
            // endRecord from counting the same span twice.
            beginTimes.delete(key);//必须删除
            int durationWithOld = durations.get(key) + duration;

            if (DebugLog.isDebug()) {
                DebugLog.v("PLAY_SDK", new Object[]{"{PlayDurationRecord}",
                        String.format("record end; key=%s, current=%dms, total=%dms, source=%s",
                                getRecordKeyName(key),
                                duration,
                                durationWithOld,
                                source
                        )});
            }

            // If the put throws, the stack trace is printed and this segment's time is lost,
            // because its start was already removed.
            try {
                durations.put(key, durationWithOld);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Used only as a log label; the two Dolby keys and any unknown key get an empty name.
     */
    private String getRecordKeyName(int key) {
        switch (key) {
            case KEY_PRE_ROLL_AD:
                return "KEY_PRE_ROLL_AD";
            case KEY_MID_ROLL_AD:
                return "KEY_MID_ROLL_AD";
            case KEY_POST_ROLL_AD:
                return "KEY_POST_ROLL_AD";
            case KEY_VIDEO_DURATION:
                return "KEY_VIDEO_DURATION";
            case KEY_VR_DURATION:
                return "KEY_VR_DURATION";
            default:
                return "";
        }
    }

    /**
     * Reads the saved total and any running segment under the lock, then adds them, so an open
     * segment counts up to now without being closed. Example: a total of 5000 with a start 2000 ms
     * ago returns 7000.
     */
    private int getRecordedDuration(int key) {
        int durationWithOld;
        int current = 0;
        synchronized (locks) {
            Long startTimeObj = beginTimes.get(key);
            durationWithOld = durations.get(key);
            if (startTimeObj != null) {
                long startTime = startTimeObj;
                current = (int) (System.currentTimeMillis() - startTime);
            }
        }
        int total = durationWithOld + current;
        if (DebugLog.isDebug()) {
            DebugLog.v("PLAY_SDK", new Object[]{"{PlayDurationRecord}",
                    String.format("retrieve key=%s, duration=%dms{%d+%d}",
                            getRecordKeyName(key), total, durationWithOld, current)});
        }
        return total;
    }
}
