package org.velreren.net.leakcanary;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The APM's join to a leak watcher (LeakCanary in a debug build): before an OOM dump the watcher's
 * retained objects are saved for the process; on the next launch, a dump with such a save is
 * analysed by the watcher for their leak paths instead of the tracker's big-object analysis. The
 * watcher plugs in through {@link #setLeakWatcher}; this app plugs none in, so nothing is saved and
 * every dump goes to the tracker's own analysis.
 */
public final class LeakCanaryAdapter {

    /** A leak watcher as the APM uses it. */
    public interface LeakWatcher {
        /** Saves the objects it watches and still sees retained, for {@code processName}. */
        void saveLeakFile(String processName);

        /** Whether a save for {@code processName} waits. */
        boolean existLeakFile(Context context, String processName);

        /** The leak paths of the saved objects in {@code dumpFile}, one string each. */
        List<String> analyzeDumpFile(Context context, File dumpFile, String processName);
    }

    private static volatile LeakWatcher sWatcher;

    private LeakCanaryAdapter() {
    }

    public static void setLeakWatcher(LeakWatcher watcher) {
        sWatcher = watcher;
    }

    public static void saveLeakFile(String processName) {
        LeakWatcher watcher = sWatcher;
        if (watcher != null) {
            watcher.saveLeakFile(processName);
        }
    }

    public static boolean existLeakFile(Context context, String processName) {
        LeakWatcher watcher = sWatcher;
        return watcher != null && watcher.existLeakFile(context, processName);
    }

    public static List<String> analyzeDumpFile(Context context, File dumpFile, String processName) {
        LeakWatcher watcher = sWatcher;
        if (watcher == null) {
            return Collections.emptyList();
        }
        List<String> paths = watcher.analyzeDumpFile(context, dumpFile, processName);
        return paths == null ? Collections.<String>emptyList() : paths;
    }
}
