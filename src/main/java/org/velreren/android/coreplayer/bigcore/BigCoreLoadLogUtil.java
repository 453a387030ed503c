/*
 * Times the named steps of player core loading and reports them once as a startup QoS pingback. A
 * caller logs a tag twice, once when a step starts and once when it ends. The second call turns
 * the gap into whole milliseconds and stores it in sDurationMap. sendStartupQos sends every stored
 * duration together, then clears both maps so the next round starts empty. A tag that is logged
 * only once never produces a duration.
 */
package org.velreren.android.coreplayer.bigcore;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.biz.PingbackMaker;

public class BigCoreLoadLogUtil {

    private static final String TAG = "BigCoreLoadLogUtil";
    private static final String BEGIN_SUFFIX = "begin";
    private static final String END_SUFFIX = "end, ";

    /**
     * Holds the first event seen for each tag and is touched only under the class lock, in log and
     * reset. sDurationMap is concurrent because sendStartupQos reads it without that lock.
     */
    private static final Map<String, BigCoreLoadEvent> sEventMap = new HashMap<>();
    private static final ConcurrentHashMap<String, String> sDurationMap = new ConcurrentHashMap<>();

    public static final String TAG_DLCONTROLLER_INIT_POOL = "diy_init_pool";
    public static final String TAG_VERIFY_CURRENT_KERNEL = "diy_verify";
    public static final String TAG_PLAYER_LOAD_LIB_THREAD = "diy_load_lib";
    public static final String TAG_INITIALIZE_IQIYI_PLAYER = "diy_init_core";
    public static final String TAG_SET_STATE_AFTER_LOAD = "diy_set_state";

    public static final String TAG_LOAD_AND_INIT_CUPID = "diy_cupid";
    public static final String TAG_LIBS_VER_MANAGER = "diy_init_lvm";

    //1ms=10的6次方纳秒
    private static final long NS_PER_MS = 1000000L;

    /**
     * The first call for a tag records its start time and logs "begin"; every later call for the
     * same tag logs and stores the time since that first call, so repeated calls measure
     * cumulative time, not intervals. sEventMap is a plain HashMap, so calls are synchronized on
     * the class.
     */
    public static synchronized void log(String tag) {
        // The event is built before the lookup, so its nanoTime marks the moment of this call
        // whichever branch runs.
        BigCoreLoadEvent event = new BigCoreLoadEvent(tag);
        if (!sEventMap.containsKey(tag)) {
            PlayerLog.log(tag, BEGIN_SUFFIX);
            sEventMap.put(tag, event);
        } else {
            BigCoreLoadEvent prevEvent = sEventMap.get(tag);
            if (prevEvent != null) {
                long durationInNs = event.nanoTime - prevEvent.nanoTime;
                // Integer division truncates, so 2,700,000 ns becomes 2 ms and anything under 1 ms
                // is reported as 0.
                long duration = durationInNs / NS_PER_MS;
                PlayerLog.log(tag, END_SUFFIX + duration);
                // Each end call overwrites the tag's earlier duration, so only the latest value is
                // sent.
                sDurationMap.put(tag, String.valueOf(duration));
            }
        }
    }

    private static void printAllEvents() {
        if (PlayerLog.isDebug()) {
            // Iterates a HashMap snapshot of the durations, so entries print in no fixed order.
            Set<Map.Entry<String, String>> entrySet = new HashMap<>(sDurationMap).entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                PlayerLog.log(TAG, entry.getKey(), " : ", entry.getValue(), "\n");
            }
        }
    }

    private static synchronized void reset() {
        sEventMap.clear();
        sDurationMap.clear();
    }

    public static void sendStartupQos() {
        if (!com.velreren.baselib.utils.CollectionUtils.isEmpty(sDurationMap)) {
            printAllEvents();
            // Sends the duration map keyed by tag, with a fixed t parameter added.
            PingbackMaker.qos("player_stp", sDurationMap,0).addParam("t", "9")
                    .setGuaranteed(true).send();
        }
        // Runs even when nothing was sent, so tags that only ever logged a begin are dropped as
        // well.
        reset();
    }

    /**
     * log reads only nanoTime; the tag and thread fields serve toString alone.
     */
    private static class BigCoreLoadEvent {
        public final String tag;
        public final long nanoTime;
        public final long threadId;
        public final String threadName;

        public BigCoreLoadEvent(String tag) {
            this.tag = tag;
            this.nanoTime = System.nanoTime();
            Thread current = Thread.currentThread();
            this.threadId = current.getId();
            this.threadName = current.getName();
        }

        @Override
        public String toString() {
            return "Event{"
                    + "tag='" + tag + '\''
                    + ", nanoTime=" + nanoTime
                    + ", threadId=" + threadId
                    + ", threadName='" + threadName + '\''
                    + '}';
        }
    }
}
