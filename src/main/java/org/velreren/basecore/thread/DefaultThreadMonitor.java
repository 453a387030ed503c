package org.velreren.basecore.thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups the process's live threads by name: each key added is a thread-name prefix with the
 * category it belongs to (added without one, the key is its own category); a thread matching no
 * key is counted under "Unknown" unless unknown threads are ignored. Each refresh takes a new
 * snapshot; the draw-up methods report the last snapshot, and the Diff ones what changed from the
 * snapshot before it.
 */
public class DefaultThreadMonitor implements IThreadMonitor {

    static final String UNKNOWN_CATEGORY = "Unknown";

    /** prefix -> category, in the order the keys were added (the first matching key wins) */
    private final Map<String, String> mKeys = new LinkedHashMap<>();
    private boolean mIgnoreUnknown = false;

    /** category -> thread names of the last and the previous snapshot */
    private Map<String, List<String>> mCurrent = new TreeMap<>();
    private Map<String, List<String>> mPrevious = new TreeMap<>();
    private final StringBuilder mTrack = new StringBuilder();
    private int mRefreshCount = 0;

    @Override
    public IThreadMonitor add(String threadName, String category) {
        if (threadName != null && threadName.length() > 0) {
            mKeys.put(threadName, category == null || category.length() == 0 ? threadName : category);
        }
        return this;
    }

    @Override
    public IThreadMonitor add(String threadName) {
        return add(threadName, threadName);
    }

    @Override
    public IThreadMonitor ignoreUnknownCategory() {
        mIgnoreUnknown = true;
        return this;
    }

    /** The category of a thread name, or null for an unknown thread that is ignored. */
    private String categoryOf(String threadName) {
        for (Map.Entry<String, String> key : mKeys.entrySet()) {
            if (threadName.startsWith(key.getKey())) {
                return key.getValue();
            }
        }
        return mIgnoreUnknown ? null : UNKNOWN_CATEGORY;
    }

    @Override
    public synchronized void refresh() {
        List<String> names = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            names.add(thread.getName());
        }
        refresh(names);
    }

    /** Takes a snapshot of the given thread names. */
    private synchronized void refresh(List<String> threadNames) {
        Map<String, List<String>> snapshot = new TreeMap<>();
        for (String name : threadNames) {
            String category = categoryOf(name);
            if (category == null) {
                continue;
            }
            List<String> list = snapshot.get(category);
            if (list == null) {
                list = new ArrayList<>();
                snapshot.put(category, list);
            }
            list.add(name);
        }
        for (List<String> list : snapshot.values()) {
            Collections.sort(list);
        }
        mPrevious = mCurrent;
        mCurrent = snapshot;
        mRefreshCount++;
        if (mRefreshCount > 1 && isChanged()) {
            mTrack.append("#").append(mRefreshCount).append(' ').append(drawUpEachThreadInfoDiff()).append('\n');
        }
    }

    @Override
    public synchronized String drawUpEachThreadInfo() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : mCurrent.entrySet()) {
            sb.append(entry.getKey()).append('(').append(entry.getValue().size()).append("): ")
                    .append(join(entry.getValue())).append('\n');
        }
        return sb.toString();
    }

    @Override
    public synchronized String drawUpEachThreadSize() {
        StringBuilder sb = new StringBuilder();
        int total = 0;
        for (Map.Entry<String, List<String>> entry : mCurrent.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue().size()).append('\n');
            total += entry.getValue().size();
        }
        sb.append("total=").append(total).append('\n');
        return sb.toString();
    }

    /** Threads that appeared (+) or went (-) since the snapshot before, by category. */
    @Override
    public synchronized String drawUpEachThreadInfoDiff() {
        StringBuilder sb = new StringBuilder();
        TreeMap<String, Boolean> categories = new TreeMap<>();
        for (String c : mPrevious.keySet()) {
            categories.put(c, true);
        }
        for (String c : mCurrent.keySet()) {
            categories.put(c, true);
        }
        for (String category : categories.keySet()) {
            List<String> before = listOf(mPrevious, category);
            List<String> now = listOf(mCurrent, category);
            List<String> added = minus(now, before);
            List<String> removed = minus(before, now);
            if (added.isEmpty() && removed.isEmpty()) {
                continue;
            }
            sb.append(category).append(':');
            for (String name : added) {
                sb.append(" +").append(name);
            }
            for (String name : removed) {
                sb.append(" -").append(name);
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /** Categories whose thread count changed: "category before->now". */
    @Override
    public synchronized String drawUpEachThreadSizeDiff() {
        StringBuilder sb = new StringBuilder();
        TreeMap<String, Boolean> categories = new TreeMap<>();
        for (String c : mPrevious.keySet()) {
            categories.put(c, true);
        }
        for (String c : mCurrent.keySet()) {
            categories.put(c, true);
        }
        for (String category : categories.keySet()) {
            int before = listOf(mPrevious, category).size();
            int now = listOf(mCurrent, category).size();
            if (before != now) {
                sb.append(category).append(' ').append(before).append("->").append(now).append('\n');
            }
        }
        return sb.toString();
    }

    /** Every change seen since the monitor started, one line group per refresh that changed. */
    @Override
    public synchronized String drawThreadTrack() {
        return mTrack.toString();
    }

    @Override
    public synchronized String drawUpUnknownInfo() {
        List<String> unknown = listOf(mCurrent, UNKNOWN_CATEGORY);
        return unknown.isEmpty() ? "" : UNKNOWN_CATEGORY + "(" + unknown.size() + "): " + join(unknown);
    }

    @Override
    public synchronized boolean isSizeChanged() {
        return drawUpEachThreadSizeDiff().length() > 0;
    }

    @Override
    public synchronized boolean isChanged() {
        return !mCurrent.equals(mPrevious);
    }

    private static List<String> listOf(Map<String, List<String>> map, String category) {
        List<String> list = map.get(category);
        return list == null ? new ArrayList<String>() : list;
    }

    /** a without one occurrence of each element of b (thread names may repeat). */
    private static List<String> minus(List<String> a, List<String> b) {
        List<String> result = new ArrayList<>(a);
        for (String name : b) {
            result.remove(name);
        }
        return result;
    }

    private static String join(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(names.get(i));
        }
        return sb.toString();
    }
}
