/*
 * Accumulates per-page frame statistics: frame count, frozen frame count and frozen time in
 * milliseconds. They are keyed by page name in a concurrent map. Pages are opened with
 * `addAndActivePageTrace`; `addFrameStats` adds the same totals to every active page, and
 * `addFrameStatsAndLeave` credits one page and closes it. The copy constructor builds a finished
 * snapshot holding only pages with frames, plus plugin name and version. `clear` zeroes the live
 * counts while keeping each page and its active flag, so pages still open carry into the next
 * period.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrozenFrameTrace {
    /**
     * Inner (non-static) class, so instances are tied to the enclosing trace. Counts are
     * cumulative until `clear` zeroes them.
     */
    public class PageTrace{
        private String pageName = "";
        private long frozenFrameCount = 0;
        private long frozenFrameTime = 0;
        private long frameCount = 0;
        /**
         * True while the page is open; only active pages receive counts from `addFrameStats`.
         */
        private boolean active = false;

        PageTrace(String pageName){
            this.pageName = pageName;
        }

        PageTrace(String pageName, long frozenFrameCount, long frozenFrameTime, long frameCount){
            this.pageName = pageName;
            this.frozenFrameCount = frozenFrameCount;
            this.frozenFrameTime = frozenFrameTime;
            this.frameCount = frameCount;
        }

        public long getFrameCount() {
            return frameCount;
        }

        public long getFrozenFrameCount() {
            return frozenFrameCount;
        }

        public long getFrozenFrameTime() {
            return frozenFrameTime;
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * A page with no frames counted is left out of snapshots and of `isTraceAvailable`.
         */
        public boolean isValid(){
            return (frameCount > 0);
        }

    }

    /**
     * Filled from `QyApm` by `markFinished` or the copy constructor when still null.
     */
    private String pluginName = null;
    private String pluginVersion = null;

    private boolean finished = false;
    /**
     * Keyed by page name, so one page name has at most one entry.
     */
    private ConcurrentHashMap<String, PageTrace> frozenFrameTraceMap = new ConcurrentHashMap<>();

    FrozenFrameTrace(){

    }

    /**
     * Re-entering a known page reuses its entry and keeps its counts; a new name gets an empty
     * entry.
     */
    public void addAndActivePageTrace(String pageName){
        PageTrace pageTrace = frozenFrameTraceMap.get(pageName);
        if(null == pageTrace){
            pageTrace = new PageTrace(pageName);
            frozenFrameTraceMap.put(pageName, pageTrace);
        }
        pageTrace.active = true;
    }

    /**
     * Each active page gets the full totals, so overlapping pages double-count. For example, with
     * A and B active, 3 frozen frames add 3 to both.
     */
    public void addFrameStats(long frozenFrameCount, long frozenFrameTime, long frameCount){
        Iterator<Map.Entry<String, PageTrace>> iterator = frozenFrameTraceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PageTrace> entry = iterator.next();
            PageTrace pageTrace = entry.getValue();
            if (null != pageTrace &&pageTrace.active) {
                pageTrace.frozenFrameCount += frozenFrameCount;
                pageTrace.frozenFrameTime += frozenFrameTime;
                pageTrace.frameCount += frameCount;
            }
        }
    }

    /**
     * Only the matching page is credited and deactivated; other active pages receive nothing from
     * this call.
     */
    public void addFrameStatsAndLeave(String pageName, long frozenFrameCount, long frozenFrameTime, long frameCount){
        boolean isInMap = false;
        // ACTIVE trace 字段作用范围
        Iterator<Map.Entry<String, PageTrace>> iterator = frozenFrameTraceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PageTrace> entry = iterator.next();
            PageTrace pageTrace = entry.getValue();
            if (null != pageTrace &&pageTrace.active) {
                if(pageTrace.pageName.equals(pageName)) {
                    pageTrace.frozenFrameCount += frozenFrameCount;
                    pageTrace.frozenFrameTime += frozenFrameTime;
                    pageTrace.frameCount += frameCount;
                    pageTrace.active = false;
                    isInMap = true;
                }
            }
        }
        // No active trace for this page: keep its stats in a new inactive trace
        if(!isInMap && frameCount > 0){
            PageTrace pageTrace = new PageTrace(pageName);
            pageTrace.frozenFrameCount += frozenFrameCount;
            pageTrace.frozenFrameTime += frozenFrameTime;
            pageTrace.frameCount += frameCount;
            pageTrace.active = false;
            frozenFrameTraceMap.put(pageName, pageTrace);
        }
    }

    /**
     * Entries and active flags survive, so pages open across a submit keep receiving counts
     * afterward.
     */
    public void clear(){
        Iterator<Map.Entry<String, PageTrace>> iterator = frozenFrameTraceMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, PageTrace> entry = iterator.next();
            PageTrace pageTrace = entry.getValue();
            if (null != pageTrace) {
                pageTrace.frozenFrameCount = 0;
                pageTrace.frozenFrameTime = 0;
                pageTrace.frameCount = 0;
            }
        }
    }

    /**
     * Unknown pages report 0 rather than null.
     */
    public long getFrameCount(String pageName) {
        PageTrace pageTrace = frozenFrameTraceMap.get(pageName);
        return (pageTrace == null) ? 0 : pageTrace.frameCount;
    }

    public long getFrozenFrameCount(String pageName) {
        PageTrace pageTrace = frozenFrameTraceMap.get(pageName);
        return (pageTrace == null) ? 0 : pageTrace.frozenFrameCount;
    }

    public long getFrozenFrameTime(String pageName) {
        PageTrace pageTrace = frozenFrameTraceMap.get(pageName);
        return (pageTrace == null) ? 0 : pageTrace.frozenFrameTime;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    /**
     * Returns the live map itself; changes made through it affect this trace.
     */
    public ConcurrentHashMap<String, PageTrace> getTraceMap(){
        return frozenFrameTraceMap;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * True once any page has at least one frame; an empty map gives false.
     */
    public boolean isTraceAvailable(){
        Iterator<Map.Entry<String, PageTrace>> iterator = frozenFrameTraceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PageTrace> entry = iterator.next();
            PageTrace pageTrace = entry.getValue();
            if (null != pageTrace && pageTrace.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plugin info is filled only if the name is still null. Once finished, later calls change
     * nothing.
     */
    public void markFinished(){
        if(!isFinished()) {
            if(null == pluginName) {
                pluginName = QyApm.getPluginName();
                pluginVersion = QyApm.getPluginVersion();;
            }
            finished = true;
        }
    }

    /**
     * Logs every entry, including inactive and zero-count pages.
     */
    public void printDebug(String TAG){
        Iterator<Map.Entry<String, PageTrace>> iterator = frozenFrameTraceMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, PageTrace>  entry = iterator.next();
            PageTrace pageTrace = entry.getValue();
            if (null != pageTrace) {
                AgentLog.debug(String.format("[%s]: page(%s), frozen frame count: %d, frozen frame time: %d, frame count: %d.",
                        TAG, pageTrace.getPageName(), pageTrace.frozenFrameCount, pageTrace.frozenFrameTime, pageTrace.frameCount));
            }
        }
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    /**
     * Makes new `PageTrace` objects for valid pages only; they start inactive. A later `clear` on
     * the source therefore leaves this snapshot intact. Plugin info comes from the source if it
     * has a name, else from `QyApm`; the result is marked finished.
     */
    FrozenFrameTrace(FrozenFrameTrace frozenFrameTrace){
        Iterator<Map.Entry<String, PageTrace>> iterator = frozenFrameTrace.getTraceMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PageTrace> entry = iterator.next();
            PageTrace pageTrace = entry.getValue();

            if (null != pageTrace && pageTrace.isValid()) {
                PageTrace pageTraceNew = new PageTrace(
                        pageTrace.pageName,
                        pageTrace.frozenFrameCount,
                        pageTrace.frozenFrameTime,
                        pageTrace.frameCount);
                frozenFrameTraceMap.put(pageTrace.pageName, pageTraceNew);
            }
        }

        if(null == frozenFrameTrace.pluginName) {
            pluginName = QyApm.getPluginName();
            pluginVersion = QyApm.getPluginVersion();
        }else{
            pluginName = frozenFrameTrace.getPluginName();
            pluginVersion = frozenFrameTrace.getPluginVersion();
        }
        markFinished();
    }
}
