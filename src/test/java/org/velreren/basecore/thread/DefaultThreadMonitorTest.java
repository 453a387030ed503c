/*
 * Keeps real named threads alive by parking them on latches, refreshes the monitor's snapshot and
 * checks its text reports. The reports checked are per-category groups with counts, unmatched
 * threads, and the differences after one thread ends. refresh must run before the reports are
 * read, and each later refresh is compared with the snapshot before it.
 */
package org.velreren.basecore.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.HostRunner;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The thread monitor the factory builds, over real threads of this process. */
@RunWith(HostRunner.class)
public class DefaultThreadMonitorTest {

    /**
     * The thread blocks until the latch reaches zero; an interrupt ends it quietly. The returned
     * thread lets the caller join it.
     */
    private static Thread park(String name, CountDownLatch release) {
        Thread thread = new Thread(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        }, name);
        thread.start();
        return thread;
    }

    @Test
    public void groupsThreadsByNamePrefixAndReportsWhatChanged() throws Exception {
        IThreadMonitor monitor = ThreadMonitorFactory.createWithCommonThreadKey();
        CountDownLatch release = new CountDownLatch(1);
        // The TaskManager worker gets a latch of its own so that it can end while the others stay
        // parked.
        CountDownLatch releaseWorker = new CountDownLatch(1);
        Thread tm = park("TM_worker-1", releaseWorker);
        Thread binder = park("Binder_7", release);
        Thread download = park("FileDownload-3", release);
        Thread stranger = park("zz-stranger", release);
        try {
            monitor.refresh();
            String info = monitor.drawUpEachThreadInfo();
            // The pattern needs the label, a count in parentheses, and then the thread name as a
            // whole word somewhere after it.
            assertTrue(info, java.util.regex.Pattern.compile("TaskManager\\(\\d+\\): .*\\bTM_worker-1\\b").matcher(info).find());
            assertTrue(info, java.util.regex.Pattern.compile("Binder\\(\\d+\\): .*\\bBinder_7\\b").matcher(info).find());
            assertTrue(info, java.util.regex.Pattern.compile("FileDownload\\(\\d+\\): .*\\bFileDownload-3\\b").matcher(info).find());
            assertTrue(monitor.drawUpUnknownInfo(), monitor.drawUpUnknownInfo().contains("zz-stranger"));

            // the task manager thread ends: the next snapshot reports it gone
            releaseWorker.countDown();
            // join makes sure the thread has terminated before the next refresh; otherwise it
            // could still be listed.
            tm.join();
            monitor.refresh();
            assertTrue(monitor.isChanged());
            assertTrue(monitor.isSizeChanged());
            // The info diff names the category and then the removed thread with a leading "-"; the
            // size diff gives the old and new counts as "1->0".
            assertTrue(monitor.drawUpEachThreadInfoDiff(), monitor.drawUpEachThreadInfoDiff().contains("TaskManager: -TM_worker-1"));
            assertTrue(monitor.drawUpEachThreadSizeDiff(), monitor.drawUpEachThreadSizeDiff().contains("TaskManager 1->0"));
            assertTrue(monitor.drawThreadTrack().contains("-TM_worker-1"));
        } finally {
            // Releasing both latches in finally lets the parked threads end even when an assertion
            // fails.
            release.countDown();
            releaseWorker.countDown();
        }
    }

    @Test
    public void ignoredUnknownThreadsAreNotCounted() throws Exception {
        // create() gives a monitor without the common keys; one prefix is mapped to one label, and
        // names that match no prefix are skipped.
        IThreadMonitor monitor = ThreadMonitorFactory.create().add("Alpha", "Greek").ignoreUnknownCategory();
        CountDownLatch release = new CountDownLatch(1);
        park("Alpha-1", release);
        park("zz-other", release);
        try {
            monitor.refresh();
            // "zz-other" is alive but ignored, so the unknown report is empty.
            assertEquals("", monitor.drawUpUnknownInfo());
            assertTrue(monitor.drawUpEachThreadSize().startsWith("Greek=1\n"));
            // A second refresh with the same threads alive must report no size change.
            monitor.refresh();
            assertFalse(monitor.isSizeChanged());
        } finally {
            release.countDown();
        }
    }
}
