/*
 * Samples native memory statistics on a fixed schedule and queues each positive value as a
 * MemoryStats task. One cached enable decision gates both registerNative and start. Until
 * registerNative succeeds, each scheduled tick only advances the time counter. A registered tick
 * parses "name:value" lines from NativeMemoryMonitor.dump. Any failure turns the memory-monitor
 * switch off.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.app.ActivityManager;
import android.content.Context;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.jni.NativeLoader;
import com.velreren.qyapm.agent.android.jni.NativeMemoryMonitor;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description: mem stats collect
 */
public class MemoryMonitor {

	/**
	 * Class initialization creates the instance on the first getInstance call.
	 */
	private static class MemoryMonitorHolder {
		private static final MemoryMonitor instance = new MemoryMonitor();
	}

	public static MemoryMonitor getInstance() {
		return MemoryMonitorHolder.instance;
	}

	private boolean isStarted = false;
	private boolean isRegistered = false;
    /**
     * Holds -1 while undecided, then 0 (off) or 1 (on) once isEnabled has run.
     */
    private int isEnabled;

	private ScheduledThreadPoolExecutor scheduledExecutor;
    private Random random;

	/**
	 * Counted in seconds from the schedule rather than read from a clock.
	 */
	private long timePoint; 	//采样时间点
	private String processName;
	
	public MemoryMonitor() {
        isEnabled = -1;

        scheduledExecutor = new ScheduledThreadPoolExecutor(1);
        random = new Random();

        timePoint = 0L;
        processName = null;
	}
	
	/**
	 * Matches this pid against the running processes. Returns null when there is no match, the
	 * list is null, or any error occurs.
	 */
	public static String getProcessName() {
	    try {
	        int pid = android.os.Process.myPid();   
	        ActivityManager mActivityManager = (ActivityManager) QyApm.getContext()
	                .getSystemService(Context.ACTIVITY_SERVICE);    
	        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
	        if (runningAppProcesses != null) {
	            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {    
	                if (appProcess.pid == pid) {
	                    return appProcess.processName;
	                }
	            }
	        }
	    } catch (Throwable e) {
            e.printStackTrace();
        }
	    return null;
	}
	
    /**
     * The roll happens once and is cached. With rate 30 and base 100, nextInt gives 0..99, so the
     * result is on about 30% of the time. Debug always enables, and a rate of 0 disables without
     * rolling.
     */
    public synchronized boolean isEnabled() {
        if (isEnabled < 0) {
            if (QyApm.isDebug()
                    || (QyApm.isStarted()
                            && QyApm.isQyapmSwitch()
                            && QyApm.isMemMonitorSwitch()
                            && QyApm.getMemMonitorUserSamplingRate() != 0
                            && random.nextInt(QyApm.getMemMonitorUserSamplingRateBase())
                            < QyApm.getMemMonitorUserSamplingRate())) {
                isEnabled = 1;
            } else {
                isEnabled = 0;
            }
        }
        return isEnabled == 1;
    }
	
	
	public synchronized boolean isRegistered() {
		return isRegistered;
	}
	
	/**
	 * Returns false when disabled or when native load or init fails, and isRegistered then stays
	 * false. A thrown error also switches memory monitoring off.
	 */
	public synchronized boolean registerNative(int sampleInterval) {
    	boolean ret = false;
        try {
        	AgentLog.debug("[mem_monitor]: register ..");
        	if (!isEnabled()) {
        		return ret;
        	}
            if (NativeLoader.load() 
                && NativeMemoryMonitor.init(sampleInterval)) {
                isRegistered = true;
                ret = true;
    			AgentLog.debug("[mem_monitor]: register ok!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            QyApm.setMemMonitorSwitch(false);
        }
        return ret;
    }
	
	/**
	 * This instance is separate from the singleton, and the given name spares start the process
	 * lookup.
	 */
	public MemoryMonitor(String processName) {
		this();
		this.processName = processName;
	}
	
	public void start() {
		if (!isEnabled()) {
		    return;
		}
		// isStarted stops later calls from scheduling a second task.
		if (!isStarted) {
			AgentLog.debug("[mem_monitor]: start");
			if (processName == null) {
				processName = getProcessName();
			}
			
			scheduledExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
				    // The first tick sets the counter to 1 or 10, matching the initial delay in
				    // seconds.
				    timePoint = (timePoint == 0L) ?
				           (QyApm.isDebug() ? 1L : 10L) :
				               timePoint;
					try {
					    if (!isRegistered()) {
					        // This advances the counter here because the early return skips the
					        // increment at the end.
					        timePoint += (QyApm.isDebug() ? 10L : 60L);
					        return;
					    }
	                    // The post-sampling roll is repeated on every tick, unlike the cached user
	                    // roll.
	                    if (QyApm.isDebug()
                                || (QyApm.isStarted()
                                        && QyApm.isQyapmSwitch()
                                        && QyApm.isMemMonitorSwitch()
                                        && QyApm.getMemMonitorPostSamplingRate() != 0
                                        && random.nextInt(QyApm.getMemMonitorPostSamplingRateBase())
                                        < QyApm.getMemMonitorPostSamplingRate())) {
    			        AgentLog.debug("================================= memstats ================================");
    			        String ret = NativeMemoryMonitor.dump();
    					if (ret != null) {
    						// For "heap:2048", t is ["heap","2048"] and 2048 is queued. Lines
    						// without exactly one colon, and values of 0 or below, are dropped. A
    						// non-numeric value throws and is caught below.
    						String s[] = ret.split("\n");
    						for (int i = 0; s != null && i < s.length; i++) {
    							String t[] = s[i].split(":");
    							if (t != null && t.length == 2) {
    								long val = Long.parseLong(t[1]);
    								if (val > 0) {
    									AgentLog.debug(t[0] + ": " + val);
    									TaskQueue.getInstance().queue(new MemoryStats(processName, t[0], val, timePoint));
    								}
    							}
    						}
    					}
	                    }
					} catch (Throwable e) {
						e.printStackTrace();
						QyApm.setMemMonitorSwitch(false);
					}
					timePoint += (QyApm.isDebug() ? 10L : 60L); //10s or 60s
				}
			}, 
			(QyApm.isDebug() ? 1000L : 10 * 1000L),
			(QyApm.isDebug() ? 10 * 1000L : 60 * 1000L),
			TimeUnit.MILLISECONDS);
			
			isStarted = true;
		}
	}
}
