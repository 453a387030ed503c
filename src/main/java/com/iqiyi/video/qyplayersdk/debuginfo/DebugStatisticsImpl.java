/*
 * Stores the first event of each type and, from pairs of stored timestamps, works out elapsed
 * milliseconds for init, set-window, prepare, start, release, stop and surface creation. onEvent
 * stores the event before logEvent runs, so logEvent can read the gap that ends at that event. The
 * cost getters write some results into the costs map as a side effect, so the map fills as events
 * are logged or a report is built. The second and every later clearStatistics call empties both
 * maps for a new playback.
 */
package com.iqiyi.video.qyplayersdk.debuginfo;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class DebugStatisticsImpl implements DebugStatistics
{
    /**
     * Starts true in the constructor and, once the first clearStatistics sets it to false, nothing
     * sets it back.
     */
    private boolean  skipFirstClear;
    /**
     * Keyed by event type and holds only the first event of each type since the last clear, so a
     * repeated type never moves the timestamp used in the maths.
     */
    private Map<Integer, PlayerEvent2> events;
    /**
     * Milliseconds under the keys onstart, startv, premovie, setwin and sfcreate. Only the cost
     * getters fill it, not onEvent directly.
     */
    private ConcurrentHashMap<String, Long> costs;
    
    public DebugStatisticsImpl() {
        this.skipFirstClear = true;
        this.events = (Map<Integer, PlayerEvent2>)new ConcurrentHashMap();
        this.costs = new ConcurrentHashMap<String, Long>();
    }
    
    /**
     * Only types 3, 4, 6, 7, 9, 10, 13 and 15 are logged, each with the gap that ends at that
     * type. Type 7 logs two gaps. The getters called for types 7 and 10 write onstart and startv,
     * and the one called for 15 writes sfcreate only if absent.
     */
    private void logEvent(@NonNull final PlayerEvent2 playerEvent2) {
        final int eventType = playerEvent2.getEventType();
        if (eventType == 3) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; bigCore init spend Time: ", this.getInitCost());
        }
        else if (eventType == 4) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; bigCore setWindow spend Time: ", this.getSetWindowCost());
        }
        else if (eventType == 6) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; doPlay----prepareMove spend time:", this.getPrepareMoveCost());
        }
        else if (eventType == 7) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; prepareMove----onStart spend time:", this.getCoreCostText());
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; doPlay----onStart spend time:", this.getStartCostText());
        }
        else if (eventType == 9) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; bigCore release spend time:", this.getReleaseCost());
        }
        else if (eventType == 13) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; stopplayback before doPlay spend time: ", this.getStopCost());
        }
        else if (eventType == 15) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; surface view create time: ", Long.valueOf(this.getSurfaceCreateCost()));
        }
        else if (eventType == 10) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl", "; doPlay----core.start spend time:", Long.valueOf(this.getCoreStartCost()));
        }
    }
    
    /**
     * Gap from type 1 to type 6. Each getter computes (end - start) / 1,000,000 with integer
     * division, so 1,000,000,000 ns to 1,250,900,000 ns gives 250ms. If the end event was stored
     * before the start event, the result is negative.
     */
    private String getPrepareMoveCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(1));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(6));
        if (playerEvent2 == null) {
            return "-1ms(Reason: BeginPlayEvent=null)";
        }
        if (playerEvent3 == null) {
            return "-1ms(Reason: PrepareMoveEvent=null)";
        }
        return (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L + "ms";
    }
    
    /**
     * Same 1 to 7 gap as getStartCost, as text. It overwrites onstart on every successful call,
     * including each report build.
     */
    private String getStartCostText() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(1));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(7));
        if (playerEvent2 == null) {
            return "-1ms(Reason: BeginPlayEvent=null).";
        }
        if (playerEvent3 == null) {
            return "-1ms(Reason: StartEvent=null).";
        }
        final long n = (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L;
        this.costs.put("onstart", n);
        return n + "ms.";
    }
    
    /**
     * Gap from type 1 to type 10. It returns -1 for either missing event, so a caller can't tell
     * which one is absent. Each success overwrites startv.
     */
    private long getCoreStartCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(1));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(10));
        if (playerEvent2 == null) {
            return -1L;
        }
        if (playerEvent3 == null) {
            return -1L;
        }
        final long n = (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L;
        this.costs.put("startv", n);
        return n;
    }
    
    /**
     * Gap from type 2 to type 3, as text only; nothing is written to costs.
     */
    private String getInitCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(2));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(3));
        if (playerEvent2 == null) {
            return "-1ms(Reason: InitBegin=null).";
        }
        if (playerEvent3 == null) {
            return "-1ms(Reason: InitEnd=null).";
        }
        return (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L + "ms.";
    }
    
    /**
     * Gap from type 6 to type 10, used only as the bracketed part of getCoreCostText.
     */
    private String getCoreBeginCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(6));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(10));
        if (playerEvent2 == null) {
            return "-1ms(Reason: PrepareMoveEvent=null).";
        }
        if (playerEvent3 == null) {
            return "-1ms(Reason: CoreBeginPlay=null).";
        }
        return (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L + "ms";
    }
    
    /**
     * Gap from type 6 to type 7 followed by the 6 to 10 gap in brackets: types 6, 10 and 7 at 0,
     * 120 and 300 ms give 300ms[120ms]. If either end event is missing, only the reason text is
     * returned.
     */
    private String getCoreCostText() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(6));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(7));
        if (playerEvent2 == null) {
            return "-1ms(Reason: PrepareMoveEvent=null).";
        }
        if (playerEvent3 == null) {
            return "-1ms(Reason: StartEvent=null).";
        }
        return (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L + "ms" + "[" + this.getCoreBeginCost() + "]";
    }
    
    /**
     * Gap from type 8 to type 9, as text only.
     */
    private String getReleaseCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(8));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(9));
        if (playerEvent2 == null) {
            return "-1ms(Reason: ReleaseBeginEvent=null).";
        }
        if (playerEvent3 == null) {
            return "-1ms(Reason: ReleaseEndEvent=null).";
        }
        return (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L + "ms.";
    }
    
    /**
     * The 1 to 6 gap with the 12 to 13 stop gap in brackets, e.g. 250ms[40ms], or 250ms[-1ms] when
     * no type 12 event is stored.
     */
    private String getSdkCost() {
        return this.getPrepareMoveCost() + "[" + this.getStopCost() + "]";
    }
    
    /**
     * Measures from type 1 to type 4. It stores setwin only when absent, so the first value stays
     * until the maps are cleared.
     */
    private String getSetWindowCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(1));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(4));
        if (playerEvent2 == null) {
            return "-1ms(Reason: SetWindowBegin=null).";
        }
        if (playerEvent3 == null) {
            return "-1ms(Reason: SetWindowEnd=null).";
        }
        final long n = (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L;
        if (!this.costs.containsKey("setwin")) {
            this.costs.put("setwin", n);
        }
        return n + "ms.";
    }
    
    /**
     * It marks a missing event only by the number: -1ms when type 12 is absent and -2ms when type
     * 13 is absent.
     */
    private String getStopCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(12));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(13));
        if (playerEvent2 == null) {
            return "-1ms";
        }
        if (playerEvent3 == null) {
            return "-2ms";
        }
        return (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L + "ms";
    }
    
    /**
     * Gap from type 1 to type 15. It returns -1 for either missing event and writes sfcreate only
     * if absent.
     */
    private long getSurfaceCreateCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(1));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(15));
        if (playerEvent2 == null) {
            return -1L;
        }
        if (playerEvent3 == null) {
            return -1L;
        }
        final long n = (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L;
        if (!this.costs.containsKey("sfcreate")) {
            this.costs.put("sfcreate", n);
        }
        return n;
    }
    
    /**
     * Four lines of key, tab and value: init_puma, sdk_cost, core_cost and total_cost. The last
     * line has no trailing newline.
     */
    private String buildReport() {
        final StringBuilder sb = new StringBuilder(200);
        final String initCost = this.getInitCost();
        // Computed before the builder chain; as a side effect this overwrites onstart in costs
        // each time a report is built.
        final String startCostText = this.getStartCostText();
        sb.append("init_puma").append("\t").append(initCost).append('\n').append("sdk_cost").append("\t").append(this.getSdkCost()).append('\n').append("core_cost").append("\t").append(this.getCoreCostText()).append('\n').append("total_cost").append("\t").append(startCostText);
        return sb.toString();
    }
    
    @Override
    public void clearStatistics() {
        // the first call only arms clearing; later calls drop the collected data
        if (this.skipFirstClear) {
            this.skipFirstClear = false;
        }
        else {
            DebugLog.d("PLAY_SDK", new Object[] { "DebugInfoStatisticsImpl", "clearStatistics!" });
            this.events.clear();
            this.costs.clear();
        }
    }
    
    /**
     * Returns the live map itself, so callers see later writes, and a later clearStatistics
     * empties it under them.
     */
    @Override
    public ConcurrentHashMap<String, Long> getCosts() {
        return this.costs;
    }
    
    /**
     * Numeric form of the 1 to 6 gap: -1 when type 1 is missing, -2 when type 6 is missing. A
     * success overwrites premovie.
     */
    @Override
    public long getPreMovieCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(1));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(6));
        if (playerEvent2 == null) {
            return -1L;
        }
        if (playerEvent3 == null) {
            return -2L;
        }
        final long n = (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L;
        this.costs.put("premovie", n);
        return n;
    }
    
    @Override
    public String getReport() {
        return this.buildReport();
    }
    
    @Override
    public void onEvent(final PlayerEvent2 playerEvent2) {
        if (playerEvent2 == null) {
            return;
        }
        // A duplicate type is not stored but is still logged, and its logged cost comes from the
        // stored first event.
        if (!this.events.containsKey(playerEvent2.getEventType())) {
            this.events.put(playerEvent2.getEventType(), playerEvent2);
        }
        this.logEvent(playerEvent2);
    }
    
    /**
     * Numeric 1 to 7 gap: -1 when type 1 is missing, -2 when type 7 is missing. Unlike
     * getStartCostText, it leaves costs untouched.
     */
    @Override
    public long getStartCost() {
        final PlayerEvent2 playerEvent2 = this.events.get(Integer.valueOf(1));
        final PlayerEvent2 playerEvent3 = this.events.get(Integer.valueOf(7));
        if (playerEvent2 == null) {
            return -1L;
        }
        if (playerEvent3 == null) {
            return -2L;
        }
        return (playerEvent3.getTimestampNanos() - playerEvent2.getTimestampNanos()) / 1000000L;
    }
}
