/*
 * Turns player activity into statistics events. It listens to player state changes, business
 * events and activity lifecycle through listeners that hold it weakly. For each occurrence it
 * reads current values from playerSource and durationTracker and wraps them in a StatisticsEvent.
 * notifyObservers hands each event to a fixed list of five observers on the player's idle
 * scheduler. Property writes travel the same way as UpdateVVStatisticsEvent, and reads come back
 * from vvStats, except key 43. release clears references on that scheduler, after which
 * vvStats-backed reads return empty strings.
 */
package com.iqiyi.video.qyplayersdk.playback.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerStatsProxy;
import com.iqiyi.video.qyplayersdk.event.EventManager;
import com.iqiyi.video.qyplayersdk.event.PlayEndEvent;
import com.iqiyi.video.qyplayersdk.event.PlayStartEvent;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.pingback.PingbackDispatcher;
import com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics.QiyiStatisticsController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvDecorator;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatistics;
import com.iqiyi.video.qyplayersdk.player.BaseActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleRegistry;
import com.iqiyi.video.qyplayersdk.player.BusinessEventRegistry;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.stats.cache.StartStatisticsCache;
import com.iqiyi.video.qyplayersdk.stats.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.ActivityStopStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.BeginRequestPlayAddressStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.BeginRequestVPlayDetailStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.FetchPlayAddressSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.FetchVPlayDetailSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnAdStateChangeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnBufferStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnPausedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnPlayingStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnPlayingVideoTypeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnPreparedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.OnStoppedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.SendNotYetUpLoadStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.UpdateVVStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.UserSeekStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.ir.IRStatisticsController;
import com.iqiyi.video.qyplayersdk.util.ResolutionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

import com.velreren.baselib.utils.NumberParser;
import com.velreren.baselib.utils.StringUtils;

/**
 * The constructor registers this controller with three registries. Each registry holds a listener
 * that references the controller only weakly, so the registries alone do not keep it alive.
 */
public class StatisticsController implements PlayerController {

    private BusinessEventRegistry playerEvents;
    private Context context;
    private PlayerStateListenerRegistry player;
    /**
     * Set by setDataListener. prepare sends its extra OnPlayingStatisticsEvent only while this is
     * non-null and reports valid.
     */
    private Validator observer;
    private ActivityLifecycleRegistry lifecycle;
    private PlayerInfoProvider playerSource;
    /**
     * Set by setVvParamProvider. While it is null, prepare starts its VV map from an empty
     * SparseArray.
     */
    private VvParamProvider vvSender;
    private PlayDurationRecord durationTracker;
    /**
     * Becomes true only inside the runnable posted by release. It is volatile so that setProperty
     * and setPlayerInfo, called on other threads, see the change and stop emitting events.
     */
    private volatile boolean released;
    /**
     * Copy-on-write, so notifyObservers can copy it safely from any thread. It is filled once in
     * the constructor, and that insertion order is the order in which every event is delivered.
     */
    private List<AdStateListener> observers;
    private StartStatisticsCache timingStats;
    private QiyiStatisticsController qiyiStats;
    private IRStatisticsController sessionStats;
    private PingbackDispatcher pingbackStats;
    /**
     * Volatile because release nulls it on the scheduler thread. Readers copy it into a local
     * before checking for null, so it cannot turn null between the check and the use.
     */
    private volatile VvStatistics vvStats;

    public StatisticsController(Context context, @NonNull PlayerStateListenerRegistry player,
                                @NonNull BusinessEventRegistry playerEvents,
                                @NonNull ActivityLifecycleRegistry lifecycle,
                                @NonNull PlayerInfoProvider playerSource) {
        QYPlayerStatisticsConfig.getDefault();
        this.observers = new CopyOnWriteArrayList<>();
        this.context = context;
        this.player = player;
        this.player.addPlayerStateListener(new StateEventListener(this));
        this.playerEvents = playerEvents;
        this.playerEvents.addBusinessEventObserver(new PlayerEventListener(this));
        this.lifecycle = lifecycle;
        this.lifecycle.addActivityLifecycleObserver(new ActivityEventListener(this));
        this.playerSource = playerSource;
        this.released = false;

        // The decorated VV statistics object is also cast to AdStateListener below, so it must
        // implement that interface or construction throws ClassCastException.
        this.vvStats = new VvDecorator(new VVController());
        this.qiyiStats = new QiyiStatisticsController(context);
        // Delivery order follows these adds: the first statistics controller, the session
        // controller, vvStats, the pingback dispatcher, then the start-timing cache.
        observers.add(qiyiStats);
        this.sessionStats = new IRStatisticsController(context);
        observers.add(sessionStats);
        observers.add((AdStateListener) vvStats);
        this.pingbackStats = new PingbackDispatcher();
        observers.add(pingbackStats);
        this.timingStats = new StartStatisticsCache();
        observers.add(timingStats);
        // durationTracker reads positions from playerSource itself. It is never replaced;
        // startPlay only resets its counters.
        this.durationTracker = new PlayDurationRecord(playerSource);
    }

    /**
     * Snapshots position, duration and played movie time when the activity pauses. The values are
     * read on the caller's thread, but observers receive them later on the idle scheduler.
     */
    private void onActivityPaused() {
        PlayerInfo info = playerSource.getPlayerInfo();
        long time = playerSource.getCurrentPosition();
        long total = playerSource.getDuration();
        int playedTime = durationTracker.getMovieDuration();
        durationTracker.getTotalDuration();
        notifyObservers(new ActivityPauseStatisticsEvent(info, time, total, playedTime));
    }

    /**
     * Takes the same snapshot as onActivityPaused and adds the current statistics config for the
     * stop event.
     */
    private void onActivityStopped() {
        PlayerInfo info = playerSource.getPlayerInfo();
        long time = playerSource.getCurrentPosition();
        long total = playerSource.getDuration();
        int playedTime = durationTracker.getMovieDuration();
        QYPlayerStatisticsConfig config = playerSource.getStatisticsConfig();
        durationTracker.getTotalDuration();
        notifyObservers(new ActivityStopStatisticsEvent(info, time, total, playedTime, config));
    }

    /**
     * durationTracker.onMovieStart runs first so movie-time counting begins before the start event
     * is queued. Resolution and HDR state then go out as separate property updates, posted after
     * the start event.
     */
    private void onMovieStarted() {
        durationTracker.onMovieStart();
        BitRateInfo rate = playerSource.getBitRateInfo();
        PlayerInfo info = playerSource.getPlayerInfo();
        int videoType = playerSource.getVideoHeight();
        AudioTrack track = playerSource.getAudioTrack();
        Subtitle subtitle = playerSource.getSubtitle();
        MovieJsonEntity book = playerSource.getMovieInfo();
        long duration = playerSource.getCurrentPosition();
        int curVideoIndex = playerSource.getVideoIndex();
        notifyObservers(new OnMovieStartStatisticsEvent(info, rate, track, subtitle, duration, book, videoType, curVideoIndex));
        reportResolution();
        reportHdrState();
    }

    private void onPlayerPrepared() {
        PlayerInfo info = playerSource.getPlayerInfo();
        int videoType = playerSource.getVideoHeight();
        int curVideoIndex = playerSource.getVideoIndex();
        notifyObservers(new OnPreparedStatisticsEvent(videoType, info, curVideoIndex));
    }

    /**
     * Writes the two durations kept by durationTracker into vvStats as string VV pairs under dbtm
     * and dbhtm. prepare calls this before it builds the VV map.
     */
    private void reportDownloadTimes() {
        if (durationTracker == null) {
            return;
        }
        long dolbyAudioTime = durationTracker.getDolbyAudioDuration();
        vvStats.putVvIdPair("dbtm", String.valueOf(dolbyAudioTime));
        long dolbyVisionTime = durationTracker.getDolbyVisionDuration();
        vvStats.putVvIdPair("dbhtm", String.valueOf(dolbyVisionTime));
    }

    /**
     * Does nothing when playerSource or its video info is missing. vvStats gets the dolbyh pair
     * only when isDolbyVision is true, but durationTracker is told the flag either way so it can
     * start or stop its timer.
     */
    private void reportDolbyVision() {
        if (playerSource == null) {
            return;
        }
        QYVideoInfo videoInfo = playerSource.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.isDolbyVision()) {
            vvStats.putVvIdPair("dolbyh", "1");
            durationTracker.onDolbyVisionChanged(true);
        } else {
            durationTracker.onDolbyVisionChanged(false);
        }
    }

    /**
     * Only video types 1 and 5 report anything, and for them the first matching check wins.
     * Example: a stream with both isHDR10 and isDolbyVision true reports only hdr under property
     * 36 and adds no dolbyh pair.
     */
    private void reportHdrState() {
        int videoType = playerSource.getVideoHeight();
        if (videoType == 1 || videoType == 5) {
            QYVideoInfo info = playerSource.getVideoInfo();
            if (info == null) {
                return;
            }
            if (info.isHDR10()) {
                setProperty(36, "hdr");
            } else if (info.isDolbyVision()) {
                setProperty(36, "dolbyvision");
                vvStats.putVvIdPair("dolbyh", "1");
            } else if (info.isWideVine()) {
                setProperty(36, "widevine");
            }
        }
    }

    /**
     * Builds a width*height string from the video info, such as 1920*1080 for a 1920 by 1080
     * stream. ResolutionUtils.formatResolution combines it with the device display info, and the
     * result is stored as property 8. Nothing is sent when the video info is null.
     */
    private void reportResolution() {
        QYVideoInfo info = playerSource.getVideoInfo();
        if (info != null) {
            setProperty(8,
                    ResolutionUtils.formatResolution(playerSource.getAdapter().getDisplayInfo(context),
                            info.getWidth() + "*" + info.getHeight()));
        }
    }

    @Override
    public void resume() {
        // setMode and setPlayerError also write property 49. prepare reads back as behaviorRecord
        // whichever of these updates observers applied last.
        setProperty(49, "-101-5");
    }

    @Override
    public boolean isPlaying() {
        return released;
    }

    /**
     * Cleanup is posted to the same scheduler that notifyObservers uses rather than run
     * immediately. Nothing is released when playerSource is null. playerSource itself is never
     * cleared, so later calls can still post events; only setProperty and setPlayerInfo check
     * released.
     */
    @Override
    public void release() {
        if (playerSource != null) {
            playerSource.getPlayer().postIdle(new Runnable() {
                @Override
                public void run() {
                    context = null;
                    player = null;
                    playerEvents = null;
                    lifecycle = null;
                    released = true;
                    // vvStats is released and nulled last. After that, resolveUrl and
                    // getPropertyValue return an empty string instead of reading it.
                    if (vvStats != null) {
                        vvStats.release();
                        vvStats = null;
                    }
                }
            });
        }
    }

    /**
     * Builds the end-of-play statistics. It merges start-up costs into the timing cache, completes
     * and queues the VV map, then queues the end-play event and, when the validator agrees, a
     * playing event. Every value is read from playerSource at call time.
     */
    @Override
    public void prepare() {
        DebugStatistics debug = playerSource.getVideoSource();
        ConcurrentHashMap<String, Long> costs = debug.getCosts();
        // Cost entries from the video source are merged into timingStats before any event is
        // queued.
        timingStats.mergeStartStatistics(costs);
        reportDownloadTimes();

        SparseArray<String> sender = null;
        if (vvSender != null) {
            // The provider is asked for its map keyed by the current value of property 61. With no
            // provider, or a null result, an empty SparseArray is used so the fixed keys below are
            // always added.
            sender = vvSender.getStatisticMap(getPropertyValue(61));
        }
        if (sender == null) {
            sender = new SparseArray<String>();
        }
        sender.put(34, PlayerStatsProxy.getPlayerVVStat() + "");
        sender.put(81, PlayerStatsProxy.getInitLoginValue() + "");
        // getVrDuration is divided by 1000 with integer division, so 2500 becomes 2 and anything
        // under 1000 reports 0.
        sender.put(76, durationTracker.getVrDuration() / 1000 + "");
        sender.put(83,
                buildExtraInfo());
        // The whole map goes to observers as one UpdateVVStatisticsEvent, posted before the end
        // event built below.
        notifyObservers(new UpdateVVStatisticsEvent(sender));

        PlayerInfo playerInfo = playerSource.getPlayerInfo();
        long currentTime = playerSource.getCurrentPosition();
        long total = playerSource.getDuration();
        int playedTime = durationTracker.getMovieDuration();
        String tvId = playerSource.getTvId();
        boolean isPlayingAd = playerSource.isPlayingAd();
        ExtraInfoListener listener = playerSource.getPlaybackInfo();
        QYPlayerStatisticsConfig config = playerSource.getStatisticsConfig();
        // A behavior record is sent only when the config exists and asks for one. The tv id from
        // playerSource is passed as the session id.
        if (config != null && config.needBehaviorRecord()) {
            sendBehaviorRecord(playerInfo, tvId, config.getBehaviorRecorderTag(), playedTime, currentTime);
        }
        // Property 20 is parsed as a long, with 0 on failure. A value of 0 or less is replaced by
        // the debug source's pre-movie cost and written back, so a positive stored value is kept.
        // Example: a stored empty string parses to 0, so getPreMovieCost is used. The write-back
        // only queues an event, so vvStats sees it later.
        long preMovieCost = NumberParser.parseLongOrDefault(getPropertyValue(20), 0L);
        if (preMovieCost <= 0) {
            preMovieCost = debug.getPreMovieCost();
            setProperty(20, preMovieCost + "");
        }
        // True only when property 22 is exactly the string 1.
        boolean autoSent = StringUtils.isEqual(getPropertyValue(22), "1");
        String behaviorRecord = getPropertyValue(49);
        notifyObservers(new EndPlayVideoStatisticsEvent(playerInfo, currentTime, total, playedTime, config, autoSent, preMovieCost, isPlayingAd, behaviorRecord, listener));
        // The extra playing event reuses the snapshot values taken for the end event.
        if (observer != null && observer.isValid()) {
            notifyObservers(new OnPlayingStatisticsEvent(playerInfo, currentTime, total, playedTime, config));
        }
    }

    @Override
    public void reload() {
        // Only announces that a detail request is starting. The matching success event is queued
        // by setPlayerInfo.
        notifyObservers(new BeginRequestVPlayDetailStatisticsEvent());
    }

    @Override
    public void reset() {
        // Pairs with setUrl, which queues the success event for the play address.
        notifyObservers(new BeginRequestPlayAddressStatisticsEvent());
    }

    @Override
    public void clearState() {
        // Carries no data; it only signals observers to send what they have not uploaded yet.
        notifyObservers(new SendNotYetUpLoadStatisticsEvent());
    }

    /**
     * durationTracker is reset first so time from the previous video is not carried into the new
     * one. When the config asks for behavior records, a PlayStartEvent tagged with sessionId goes
     * straight to EventManager, bypassing the observers.
     */
    @Override
    public void startPlay(PlayData data, boolean autoPlay, String sessionId) {
        durationTracker.reset();
        PlayerInfo info = playerSource.getPlayerInfo();
        long plantime = playerSource.getDuration();
        DeviceIdAdapter adapter = playerSource.getAdapter();
        IPassportAdapter passportAdapter = playerSource.getPassportAdapter();
        notifyObservers(new BeginPlayVideoStatisticsEvent(
                data, info, plantime, autoPlay, adapter, passportAdapter));
        if (playerSource.getStatisticsConfig() != null
                && playerSource.getStatisticsConfig().needBehaviorRecord()) {
            String behaviorRecord = playerSource.getStatisticsConfig().getBehaviorRecorderTag();
            EventManager.getInstance().addEvent(new PlayStartEvent(sessionId, behaviorRecord));
        }
    }

    @Override
    public void setPlayerInfo(PlayerInfo info) {
        // Dropped once release has run. setUrl and the request events have no such check.
        if (released) {
            return;
        }
        notifyObservers(new FetchVPlayDetailSuccessStatisticsEvent(info));
    }

    @Override
    public void setUrl(String url) {
        notifyObservers(new FetchPlayAddressSuccessStatisticsEvent(url));
    }

    /**
     * durationTracker sees the ad change before the event is queued. Ad type 0 also triggers a
     * fresh resolution report.
     */
    private void onAdStateChanged(@NonNull AdModel model) {
        durationTracker.onAdEvent(model);
        int videoType = playerSource.getVideoWidth();
        notifyObservers(new OnAdStateChangeStatisticsEvent(model, videoType));
        if (model != null && model.getAdType() == 0) {
            reportResolution();
        }
    }

    /**
     * The tracker is updated first. The event carries both the state's own video type and the
     * getVideoWidth value from playerSource.
     */
    private void onPlaying(Playing playing) {
        durationTracker.onPlaying(playing);
        int videoType = playerSource.getVideoWidth();
        notifyObservers(new OnPlayingVideoTypeStatisticsEvent(playing.getVideoType(), videoType));
    }

    /**
     * The tracker sees the pause before observers get the state object.
     */
    private void onPaused(Pause pause) {
        durationTracker.onPause(pause);
        notifyObservers(new OnPausedStatisticsEvent(pause));
    }

    /**
     * Looks the key up as a string value in vvStats. After release it returns an empty string.
     */
    @Override
    public String resolveUrl(String key) {
        VvStatistics stats = vvStats;
        return stats != null ? stats.getStringValue(key) : "";
    }

    /**
     * Example: mode 3 stores -101-4-3 in property 49.
     */
    @Override
    public void setMode(int mode) {
        setProperty(49,
                "-101-4-" + mode);
    }

    /**
     * The tracker stops first; the stop event itself carries no data.
     */
    private void onStopped(Stopped stopped) {
        durationTracker.onStop(stopped);
        notifyObservers(new OnStoppedStatisticsEvent());
    }

    /**
     * totalTime comes from the video info's duration string, or 0 when it is missing or
     * unparsable. It is multiplied by 1000, so "120" becomes 120000. PlayEndEvent receives the
     * current position (playTime) before the played time.
     */
    private void sendBehaviorRecord(PlayerInfo info,
                                    String sessionId, String behaviorRecord,
                                    long playedTime, long playTime) {
        String aid = PlayerInfoHelper.getAlbumId(info);
        String tid = PlayerInfoHelper.getVideoId(info);
        long totalTime = info != null && info.getVideoInfo() != null
                ? StringUtils.toLongOrDefault(info.getVideoInfo().getDuration(), 0L) : 0;
        EventManager.getInstance().addEvent(new PlayEndEvent(sessionId, behaviorRecord,
                aid, tid, totalTime * 1000, playTime, playedTime));
    }

    /**
     * Merges two session values into the JSON stored under property 83 and keeps its other keys.
     * An empty fakenum becomes an empty string, while an empty pnoper becomes the text null. If
     * the stored text is not valid JSON, the exception is printed and the unchanged stored value
     * is returned. Example: a stored {"a":1} keeps a and gains fakenum and pnoper.
     */
    protected String buildExtraInfo() {
        String origin = getPropertyValue(83);
        JSONObject object;
        try {
            if (!TextUtils.isEmpty(origin)) {
                object = new JSONObject(origin);
            } else {
                object = new JSONObject();
            }
            String fakeNum = PlayerStatsProxy.getSessionId();
            String pnoper = PlayerStatsProxy.getPingbackParam();
            object.put("fakenum", TextUtils.isEmpty(fakeNum) ? "" : fakeNum);
            object.put("pnoper", TextUtils.isEmpty(pnoper) ? "null" : pnoper);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPropertyValue(83);
    }

    /**
     * The flag always goes to durationTracker.onVrChanged. Only true adds key 74 with value 1, so
     * passing false leaves any earlier 1 in place.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {
        durationTracker.onVrChanged(autoPlay);
        if (autoPlay) {
            notifyObservers(new UpdateVVStatisticsEvent(74, "1"));
        }
    }

    /**
     * Stores the new rate under key 26, then re-reports resolution, HDR state and the vision flag,
     * so these stream-based properties are refreshed after a rate change.
     */
    @Override
    public void setRate(PlayerRate rate) {
        setProperty(26, rate.getRate() + "");
        reportResolution();
        reportHdrState();
        reportDolbyVision();
    }

    /**
     * Copies the observer list on the calling thread, then posts a runnable to the player's idle
     * scheduler that delivers the event to each entry in the copy. Observers therefore run on that
     * scheduler, not on the caller's thread. With no observers the event is logged and dropped;
     * with no scheduler it is dropped without a log.
     */
    private void notifyObservers(final StatisticsEvent event) {
        if (observers.isEmpty()) {
            DebugLog.e("PLAY_SDK_ST", "{StatisticsController}", " StatisticsEventObservers is empty. ignore evnt = ", event);
            return;
        }
        final List<AdStateListener> snapshot = new ArrayList<>(observers);
        MainThreadScheduler player = playerSource.getPlayer();
        if (player != null) {
            player.postIdle(new Runnable() {
                @Override
                public void run() {
                    DebugLog.v("PLAY_SDK_ST", "{StatisticsController}", " notify statistics evnt = ", event);
                    for (AdStateListener observer : snapshot) {
                        if (observer != null) {
                            observer.onAdStateChanged(event);
                        }
                    }
                }
            });
        }
    }

    /**
     * The value is not stored here. It travels as an UpdateVVStatisticsEvent through the
     * observers, so getPropertyValue called right afterwards can still return the old value until
     * the posted runnable runs.
     */
    @Override
    public void setProperty(int key, String value) {
        if (released) {
            return;
        }
        notifyObservers(new UpdateVVStatisticsEvent(key, value));
    }

    @Override
    public String getPropertyValue(int key) {
        // Key 43 is answered live from durationTracker's movie time. Every other key reads
        // vvStats. An empty string is returned when the needed source is gone.
        if (key == 43) {
            if (durationTracker != null) {
                return durationTracker.getMovieDuration() + "";
            }
        } else {
            VvStatistics stats = vvStats;
            if (stats != null) {
                return stats.getStatisticValue(key);
            }
        }
        return "";
    }

    /**
     * Sends the stall time straight to the pingback dispatcher, on the caller's thread, without
     * going through the event queue.
     */
    private void updatePlaybackTime(long forwardTime) {
        if (pingbackStats != null) {
            pingbackStats.onCatonTime(forwardTime);
        }
    }

    @Override
    public void setVvParamProvider(VvParamProvider vvSender) {
        this.vvSender = vvSender;
    }

    @Override
    public void setPlayerError(PlayerErrorV2 errorV2) {
        // A null error stores 0 in property 49; otherwise the error's built key is stored. The
        // pingback dispatcher is told directly, without waiting for the queue.
        setProperty(49,
                errorV2 == null ? "0" : errorV2.buildKey());
        if (pingbackStats != null) {
            pingbackStats.onError(errorV2);
        }
    }

    @Override
    public void setDataListener(Validator observer) {
        this.observer = observer;
    }

    /**
     * Writes directly into the timing cache, which prepare later merges with the debug costs.
     */
    @Override
    public void putTimestamp(String key, Long value) {
        if (timingStats != null) {
            timingStats.updateStartStatistics(key, value);
        }
    }

    @Override
    public void setSubtitle(Subtitle subtitle) {
        VvStatistics stats = vvStats;
        if (stats != null) {
            stats.setSubtitle(subtitle);
        }
    }

    /**
     * A null track changes nothing. Any other track updates durationTracker either way and is
     * handed to vvStats if vvStats still exists.
     */
    @Override
    public void setAudioTrack(AudioTrack track) {
        if (track != null) {
            // Track type 1 marks Dolby audio. The VV pair is skipped once vvStats has been released.
            VvStatistics stats = vvStats;
            if (track.getType() == 1) {
                setProperty(59, "1");
                if (stats != null) {
                    stats.putVvIdPair("duby", "1");
                }
                durationTracker.onDolbyAudioChanged(true);
            } else {
                durationTracker.onDolbyAudioChanged(false);
            }
            if (stats != null) {
                stats.setAudioTrack(track);
            }
        }
    }

    /**
     * vvStats must still be non-null here, which means this has to be called before release has
     * run. The other two targets are null-checked.
     */
    @Override
    public void onStatisticsConfigChanged(QYPlayerStatisticsConfig config) {
        vvStats.setConfig(config);
        if (qiyiStats != null) {
            qiyiStats.setConfig(config);
        }
        if (sessionStats != null) {
            sessionStats.setStatisticsConfig(config);
        }
    }

    /**
     * Bridges business events to the controller through a weak reference. Each callback first
     * calls the base class, then does nothing if the controller has been collected.
     */
    private static class PlayerEventListener extends BasePlayerBusinessEventObserver {

        private WeakReference<StatisticsController> contrller;

        public PlayerEventListener(StatisticsController contrller) {
            this.contrller = new WeakReference<StatisticsController>(contrller);
        }

        @Override
        public void onAdStateChange(AdModel ad) {
            super.onAdStateChange(ad);
            StatisticsController c = contrller.get();
            // Null ads are filtered out here, so the controller never receives a null model from
            // this path.
            if (c != null && ad != null) {
                c.onAdStateChanged(ad);
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            StatisticsController c = contrller.get();
            if (c != null) {
                c.onMovieStarted();
            }
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            StatisticsController c = contrller.get();
            if (c != null) {
                // Seek begin and seek complete send the same event type, with true and false
                // respectively.
                c.notifyObservers(new UserSeekStatisticsEvent(true));
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            StatisticsController c = contrller.get();
            if (c != null) {
                c.notifyObservers(new UserSeekStatisticsEvent(false));
            }
        }

        @Override
        public void onCaton(long playableTime) {
            super.onCaton(playableTime);
            StatisticsController c = contrller.get();
            if (c != null) {
                // Stall time goes to updatePlaybackTime, which calls the pingback dispatcher
                // directly.
                c.updatePlaybackTime(playableTime);
            }
        }

        @Override
        protected String getObserverName() {
            return "{StatisticsController}";
        }

        /**
         * Returns true for exactly the codes 1, 2, 3 and 4; every other code returns false.
         */
        @Override
        public boolean onEventIntercepted(int event) {
            return event == 3 ||
                    event == 2 ||
                    event == 1 ||
                    event == 4;
        }
    }

    /**
     * Bridges player state changes to the controller through a weak reference, in the same way as
     * PlayerEventListener.
     */
    private static class StateEventListener extends BasePlayStateObserver {

        private WeakReference<StatisticsController> contrller;

        public StateEventListener(StatisticsController c) {
            this.contrller = new WeakReference<StatisticsController>(c);
        }

        /**
         * Six kinds of state are allowed. Preload success has no override here, so such states
         * reach only the base class.
         */
        @Override
        public boolean isStateChangeAllowed(BaseState state) {
            return state.isOnPrepared() || state.isOnPlaying() || state.isOnPaused()
                    || state.isOnBuffer() || state.isOnPreloadSuccess() || state.isOnStopped();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            StatisticsController c = contrller.get();
            if (c != null) {
                c.onPlayerPrepared();
            }
        }

        @Override
        public void onBuffer(Buffer buffer) {
            super.onBuffer(buffer);
            StatisticsController c = contrller.get();
            if (c != null) {
                c.notifyObservers(new OnBufferStatisticsEvent(buffer));
            }
        }

        @Override
        public void onPlaying(Playing playing) {
            super.onPlaying(playing);
            StatisticsController c = contrller.get();
            if (c != null) {
                c.onPlaying(playing);
            }
        }

        @Override
        public void onPaused(Pause pause) {
            super.onPaused(pause);
            StatisticsController c = contrller.get();
            if (c != null) {
                c.onPaused(pause);
            }
        }

        @Override
        public void onStopped(Stopped stopped) {
            super.onStopped(stopped);
            StatisticsController c = contrller.get();
            if (c != null) {
                c.onStopped(stopped);
            }
        }

        @Override
        public String getObserverName() {
            return "{StatisticsController}";
        }
    }

    /**
     * Forwards activity pause and stop to the controller while it is still reachable through the
     * weak reference.
     */
    private static class ActivityEventListener extends BaseActivityLifecycleObserver {

        private WeakReference<StatisticsController> controller;

        public ActivityEventListener(StatisticsController c) {
            this.controller = new WeakReference<StatisticsController>(c);
        }

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            StatisticsController c = controller.get();
            if (c != null) {
                c.onActivityPaused();
            }
        }

        @Override
        public void onActivityStop() {
            super.onActivityStop();
            StatisticsController c = controller.get();
            if (c != null) {
                c.onActivityStopped();
            }
        }

        @Override
        public boolean onActivityKeyEvent(int keyCode) {
            // Returns true only for key codes 4 and 5.
            return keyCode == 4 || keyCode == 5;
        }

        @Override
        protected String getObserverName() {
            return "{StatisticsController}";
        }
    }
}
