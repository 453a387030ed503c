/*
 * Counts frames and frozen frames on the main thread's `Choreographer` and credits them to the
 * pages that are open. `doFrame` re-posts itself while `monitorRunning` is set, measuring the gap
 * between consecutive frame timestamps. `enterTrace` and `leaveTrace` move the running counters
 * into the shared `FrozenFrameTrace` and add or close page entries. A `Timer` periodically calls
 * `submitTraces`, which credits the counters, queues a finished copy of the trace and resets
 * everything. That `FrozenFrameTrace` object is also the lock guarding all counters across the
 * main thread and the timer thread.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.view.Choreographer;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.Timer;
import java.util.TimerTask;

public class FrozenFrameMonitorImpl implements Choreographer.FrameCallback{

    private Choreographer choreographer = null;
    private boolean isStarted = false;
    private boolean monitorRunning = false;

    /**
     * -1 means there is no previous frame yet, so the next frame only sets the baseline.
     */
    private long lastFrameTimeNanos = -1;
    /**
     * Frames seen since the last reset; `refreshInit` sets it to 0 before counting starts.
     */
    private long refreshingFrameCount = -1;

    private long frozenFrameCount = 0;
    private long frozenFrameTime = 0;
    /**
     * The configured gap is in milliseconds; multiplying by 1,000,000 gives nanoseconds to compare
     * with frame timestamps.
     */
    private long frozenFrameGapNanos = QyApm.getFrozenFrameGap() * 1000000;
    /**
     * 20 seconds in nanoseconds. Gaps this long are not counted as frozen frames.
     */
    private final long dirtGap = 20 * 1000*1000*1000l;


    /**
     * Shared accumulator and monitor lock. It is never replaced, only cleared, so synchronizing on
     * it stays consistent.
     */
    private FrozenFrameTrace frozenFrameTrace = new FrozenFrameTrace();
    Timer postTimer;

    /**
     * Holder idiom: the instance is created lazily, on the first `getInstance` call, by whichever
     * thread makes it.
     */
    private static class FrozenFrameMonitorHolder {
        private static final FrozenFrameMonitorImpl instance = new FrozenFrameMonitorImpl();
    }

    public FrozenFrameMonitorImpl(){
        choreographer = Choreographer.getInstance();
    }

    public static FrozenFrameMonitorImpl getInstance() {
        return FrozenFrameMonitorHolder.instance;
    }
    public static void enter(String traceName){
        getInstance().enterTrace(traceName);
    }
    public static void leave(String traceName){
        getInstance().leaveTrace(traceName);
    }

    /**
     * Runs on the Timer thread. It credits the counters to the open pages, then copies only the
     * pages with frames into a finished snapshot. It resets the counters and zeroes the live page
     * counts, keeping the entries, and queues the snapshot. All of this happens under the lock, so
     * no frame is counted between copy and reset.
     */
    private void submitTraces(){
        synchronized (frozenFrameTrace){
            frozenFrameTrace.addFrameStats(frozenFrameCount, frozenFrameTime, refreshingFrameCount);
            final FrozenFrameTrace frozenFrameTraceNew = new FrozenFrameTrace(frozenFrameTrace);

            refreshInit();
            frozenFrameTrace.clear();
            TaskQueue.getInstance().queue(frozenFrameTraceNew);
        }
    }

    /**
     * Frame callbacks are one-shot, so this re-posts itself after each frame. For example, with a
     * 100 ms gap, frames 250 ms apart give a 250,000,000 ns delta. That exceeds the gap and is
     * under the 20 s limit, so the frozen count rises by 1 and the frozen time by 250.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        if(!isStarted){
            return;
        }

        synchronized (frozenFrameTrace) {
            if (lastFrameTimeNanos > 0) {
                if ((frameTimeNanos - lastFrameTimeNanos) > frozenFrameGapNanos) {
                    if((frameTimeNanos - lastFrameTimeNanos) < dirtGap) {
                        frozenFrameCount++;
                        frozenFrameTime += (frameTimeNanos - lastFrameTimeNanos) / 1000000;
                        AgentLog.debug("[frozen_frame_monitor]: Above gap:" + (frameTimeNanos - lastFrameTimeNanos) / 1000000 + ", gap="+frozenFrameGapNanos/1000000);
                    }
                }
            }
            refreshingFrameCount++;
            lastFrameTimeNanos = frameTimeNanos;
            if (null != choreographer && monitorRunning) {
                choreographer.postFrameCallback(this);
            }
        }
    }

    /**
     * Ignored before `start` or for a null name. The callback is posted only if it is not already
     * running, so the chain is never doubled.
     */
    public void enterTrace(String traceName){
        if(!isStarted || null == traceName){
            return;
        }
        if(null != frozenFrameTrace){
            synchronized (frozenFrameTrace) {
                // Running counters are first credited to the pages already open, then restart on
                // entering a page, so frames from before the page are not charged to it.
                frozenFrameTrace.addFrameStats(frozenFrameCount, frozenFrameTime, refreshingFrameCount);
                refreshInit();
                frozenFrameTrace.addAndActivePageTrace(traceName );

                if (null != choreographer && !monitorRunning) {
                    choreographer.postFrameCallback(this);
                    monitorRunning = true;
                }
            }
        }
    }

    /**
     * Closes the named page and stops frame callbacks until the next `enterTrace`. The counters
     * are not reset here, so frames already counted are credited again to the pages still open at
     * the next credit.
     */
    public void leaveTrace(String traceName){
        if(!isStarted || null == traceName){
            return;
        }
        if(null != frozenFrameTrace){
            synchronized (frozenFrameTrace) {
                frozenFrameTrace.addFrameStatsAndLeave(traceName, frozenFrameCount, frozenFrameTime, refreshingFrameCount);
                if (null != choreographer && monitorRunning) {
                    choreographer.removeFrameCallback(this);
                    monitorRunning = false;
                }
            }
        }
    }

    /**
     * Does nothing while stopped. It clears the counters and re-reads the gap setting, so a
     * changed gap takes effect at the next reset.
     */
    public void refreshInit(){
        if(!isStarted){
            return;
        }
        AgentLog.debug("[frozen_frame_monitor]: refresh start ..");

        refreshingFrameCount = 0;

        frozenFrameTime = 0;
        frozenFrameCount = 0;
        lastFrameTimeNanos = -1;

        frozenFrameGapNanos = QyApm.getFrozenFrameGap()*1000000;
    }

    /**
     * The Timer's first run and its period are both the post gap in milliseconds. Setting
     * `isStarted` under the lock before posting the callback lets `doFrame` count from the first
     * frame.
     */
    public void start(){
        if(!isStarted) {
            synchronized (frozenFrameTrace){
                AgentLog.debug("[frozen_frame_monitor]: post timer schedule, frozenFramePostGap=" + QyApm.getFrozenFramePostGap());
                // Period and initial delay are the same post gap in milliseconds. A cancelled
                // Timer cannot be rescheduled, so each start uses a fresh Timer.
                postTimer = new Timer();
                postTimer.schedule(new PostTask(), QyApm.getFrozenFramePostGap(), QyApm.getFrozenFramePostGap());

                refreshInit();
                isStarted = true;
                if(null != choreographer && !monitorRunning){
                    choreographer.postFrameCallback(this);
                    monitorRunning = true;
                }
            }

            AgentLog.debug("[frozen_frame_monitor]: start");
        }
    }

    /**
     * Clearing `isStarted` first makes `doFrame`, `enterTrace` and `leaveTrace` return early even
     * before the lock is taken. The trace contents are kept, not submitted.
     */
    public void stop(){
        if(isStarted) {
            isStarted = false;
            synchronized (frozenFrameTrace) {
                if (null != choreographer && monitorRunning) {
                    choreographer.removeFrameCallback(this);
                    monitorRunning = false;
                }
                postTimer.cancel();
            }

            AgentLog.debug("[frozen_frame_monitor]: stop");
        }
    }

    /**
     * Runs on the Timer's background thread, not the main thread; `submitTraces` handles that
     * through the shared lock.
     */
    class PostTask extends TimerTask {
        public void run() {
            AgentLog.debug("[frozen_frame_monitor]: post time is up");
            submitTraces();
        }
    }
}
