/*
 * Holds fixed thread name strings: three prefix markers, seven alias labels and four lists of
 * known thread names grouped as open source, system, base library and component threads. The
 * static initializer fills the lists once, and the JVM runs it before any getter can return, so
 * callers always see them populated.
 */
package org.velreren.basecore.thread;

import java.util.ArrayList;
import java.util.List;

public class CommonThreadKey {
    /**
     * Prefix markers for thread names; only the values are defined here, and no code in this class
     * reads them.
     */
    public static final String TASK_MANAGER_THREAD_PREFIX = "TM_";
    public static final String TASK_MANAGER_THREAD_IDLE = "TM#";
    public static final String TASK_MANAGER_THREAD_BINDER = "Binder_";

    /**
     * Category labels; the first four match the four lists below, while TaskManager, Binder and
     * FileDownload have no list in this class.
     */
    public static final String ALIAS_OPEN_SOURCE_THREAD = "OpenSource";
    public static final String ALIAS_SYSTEM_THREAD = "SystemThread";
    public static final String ALIAS_BASELIB_THREAD = "BaseLib";
    public static final String ALIAS_COMPONENT_THREAD = "ComponentThread";
    public static final String ALIAS_TASK_MANAGER_THREAD = "TaskManager";
    public static final String ALIAS_BINDER_THREAD = "Binder";
    public static final String ALIAS_FILE_DOWNLOAD_THREAD = "FileDownload";

    /**
     * Each list is a plain ArrayList, so it keeps insertion order and would accept duplicate
     * names. volatile only makes a replaced reference visible across threads, and this class never
     * replaces these fields.
     */
    private volatile static List<String> sOpenSourceThreadList = new ArrayList<>();
    private volatile static List<String> sSystemThreadList = new ArrayList<>();
    private volatile static List<String> sBaseLibThreadList = new ArrayList<>();
    private volatile static List<String> sComponentThreadList = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so a change made through it is seen by every
     * caller. The lock covers only fetching the reference, not later use of the list.
     */
    public synchronized static List<String> getOpenSourceThreadList() {
        return sOpenSourceThreadList;
    }

    public synchronized static List<String> getSystemThreadList() {
        return sSystemThreadList;
    }

    public synchronized static List<String> getBaseLibThreadList() {
        return sBaseLibThreadList;
    }

    public synchronized static List<String> getComponentThreadList() {
        return sComponentThreadList;
    }

    static {
        //OKHTTP
        //OkHttpClient
        sOpenSourceThreadList.add("OkHttp ConnectionPool");
        sOpenSourceThreadList.add("Okio Watchdog");
        sOpenSourceThreadList.add("OkHttp Dispatcher");

        //SYSTEM
        sSystemThreadList.add("FinalizerWatchdogDaemon");
        // Fifteen runtime and framework thread names in all, kept in the order of these calls.
        sSystemThreadList.add("ReferenceQueueDaemon");
        sSystemThreadList.add("HeapTaskDaemon");
        sSystemThreadList.add("FinalizerDaemon");
        sSystemThreadList.add("FileObserver");
        sSystemThreadList.add("ConnectivityThread");
        sSystemThreadList.add("TcmReceiver");
        sSystemThreadList.add("main");
        sSystemThreadList.add("process reaper");
        sSystemThreadList.add("GC");
        sSystemThreadList.add("Signal Catcher");
        sSystemThreadList.add("Compiler");
        sSystemThreadList.add("WifiManager");
        sSystemThreadList.add("JDWP");
        sSystemThreadList.add("java.lang.ProcessManager");


        // Five names for the base library group.
        sBaseLibThreadList.add("NetworkDispatcher");
        sBaseLibThreadList.add("CacheDispatcher");
        sBaseLibThreadList.add("OtherBusinessDispatcher");
        sBaseLibThreadList.add("LegacyImageLoaderImpl");
        sBaseLibThreadList.add("ParserThreadPool");

        // Seventeen names for the component group, the largest of the four lists.
        sComponentThreadList.add("PingBackThreadPool");
        sComponentThreadList.add("PingbackExecutor");
        sComponentThreadList.add("PingbackDispatcher");
        sComponentThreadList.add("CommonThreadPool");
        sComponentThreadList.add("ThreadMonitor");
        sComponentThreadList.add("MessageDelivery_singlePool");
        sComponentThreadList.add("sessionWorker");
        sComponentThreadList.add("JobManager-TimeExcutor");
        sComponentThreadList.add("PbReq");
        sComponentThreadList.add("PbDb");
        sComponentThreadList.add("PbScheduler");
        sComponentThreadList.add("BIQueueThread");
        sComponentThreadList.add("AntiHijackEngine_Worker");
        sComponentThreadList.add("AsyncDBTaskQueue");
        sComponentThreadList.add("GlobalCubeTask");
        sComponentThreadList.add("AsyncRecomDBTaskQueue");
        sComponentThreadList.add("QiyiKeyManager");
    }
}
