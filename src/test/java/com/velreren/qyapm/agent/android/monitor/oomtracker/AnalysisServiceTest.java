/*
 * Drives the OOM tracker's analysis service end to end on a generated heap dump. Each test writes
 * a dump into a per-test cache directory, starts the service through its public entry point and
 * runs the intent service on the test thread for the start intent it finds. It then collects the
 * Report objects the service left on the shared TaskQueue singleton. setUp and tearDown both drain
 * that queue, so a report from an earlier test or from the app's own start never counts. tearDown
 * deletes the directory's files before the directory, because a directory that still holds files
 * is not removed.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.qyapm.agent.android.monitor.OutOfMemoryMonitor;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import host.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The OOM tracker's analysis service, started as the tracker starts it for a dump left by the last
 * run (AnalysisService.startActionAnalysis): off Wi-Fi and with no leak watcher's save, it parses
 * the dump, finds the objects that retain most and reports each one's path from a GC root and size,
 * then deletes the dump.
 */
@RunWith(HostRunner.class)
public class AnalysisServiceTest {

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is made the active one, so the service finds itself off
        // Wi-Fi, which is the condition under which it analyses.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        dir = new File(app.getCacheDir(), "oom-test");
        dir.mkdirs();
        TaskQueue.getInstance().dequeueAll();
    }

    @After
    public void tearDown() {
        TaskQueue.getInstance().dequeueAll();
        File[] left = dir.listFiles();
        if (left != null) {
            for (File file : left) {
                file.delete();
            }
        }
        dir.delete();
    }

    /** Starts the analysis as the tracker does and runs the service for the intent it sent. */
    private List<OutOfMemoryMonitor.Report> analyse(String path) {
        AnalysisService.startActionAnalysis(app, path);
        // The app's own start may start other services meanwhile (the IM client's, from its pool).
        Intent started;
        // Started-service intents are taken in order. Any whose component is missing or names
        // another service is dropped. The loop stops at the first AnalysisService intent, or at
        // null when none are left, and the null then fails the next assertion.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !AnalysisService.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull("the tracker's start reaches the service", started);
        // The service is built around the exact intent that was sent, and handleIntent runs its
        // work here on the test thread instead of on a service worker thread.
        Robolectric.buildIntentService(AnalysisService.class, started).create().handleIntent();

        List<OutOfMemoryMonitor.Report> reports = new ArrayList<OutOfMemoryMonitor.Report>();
        // Only Report tasks are kept and anything else drained from the queue is discarded. A run
        // that queued none returns an empty list, as the missing-dump test expects.
        for (Object task : TaskQueue.getInstance().dequeueAll()) {
            if (task instanceof OutOfMemoryMonitor.Report) {
                reports.add((OutOfMemoryMonitor.Report) task);
            }
        }
        return reports;
    }

    /**
     * Precondition: the run produced exactly one report, otherwise the test fails here before any
     * field is read.
     */
    private OutOfMemoryMonitor.Report analyse(File dump) {
        List<OutOfMemoryMonitor.Report> reports = analyse(dump.getPath());
        assertEquals(1, reports.size());
        return reports.get(0);
    }

    @Test
    public void aDumpIsAnalysedAndTheBiggestRetainerReportedWithItsPathFromARoot() throws Exception {
        File dump = new File(dir, "com.iqiyi.comic#p7#4200.hprof");
        // Three entries of 10000 bytes each put 30000 bytes of byte arrays under the Cache root,
        // and Small's 16-byte array gives the second retainer.
        SmallHprof.write(dump, 3, 10000);

        OutOfMemoryMonitor.Report report = analyse(dump);

        assertEquals(OutOfMemoryMonitor.TYPE_ANALYSIS, report.type);
        assertEquals(OutOfMemoryMonitor.TSTAT_SUCCESS, report.tstat);
        assertEquals("both roots' retainers", 2, report.count);
        // The two retainers' sizes are summed: 30028 for the Cache chain plus Small's 16 gives
        // 30044 bytes, which the first report line shows as 29kb.
        assertEquals(30028 + 16, report.leakSize);
        assertEquals(30028L + 16, report.params.get("totalSize"));
        String[] lines = report.leakInfo.split("\n");
        assertEquals("Total Retain Size: 29kb", lines[0]);
        assertEquals("Leak Size:29kb", lines[1]);
        // The cache's entries array is where its bytes spread out (each entry holds a third).
        assertEquals("* GC ROOT com.example.Cache class", lines[2]);
        assertEquals("* references static com.example.Cache.sInstance (com.example.Cache)", lines[3]);
        assertEquals("* references com.example.Cache.entries (java.lang.Object[])", lines[4]);
        assertEquals("------", lines[5]);
        assertEquals("Leak Size:0kb", lines[6]);
        assertEquals("* GC ROOT com.example.Small class", lines[7]);
        // The dump's file name is split at each '#' into process name, patch id and the dump time,
        // read as a long.
        assertEquals("com.iqiyi.comic", report.params.get("pName"));
        assertEquals("p7", report.params.get("patchId"));
        assertEquals(4200L, report.params.get("dtm"));
        assertTrue((Long) report.params.get("hSize") > 30000);
        assertFalse("the dump is deleted", dump.exists());
    }

    @Test
    public void aDumpThatCannotBeParsedIsReportedFailedAndDeleted() throws Exception {
        // The file holds only the format's name text, without the terminator, id size and
        // timestamp that follow it in a real header, so parsing cannot get past the header.
        File dump = new File(dir, "com.iqiyi.comic#p7#10.hprof");
        FileOutputStream out = new FileOutputStream(dump);
        out.write("JAVA PROFILE 1.0.3".getBytes("US-ASCII"));
        out.close();

        OutOfMemoryMonitor.Report report = analyse(dump);

        assertEquals(OutOfMemoryMonitor.TSTAT_FAIL, report.tstat);
        assertEquals("", report.leakInfo);
        assertEquals(0, report.count);
        assertFalse(((String) report.params.get("terror")).isEmpty());
        assertFalse(dump.exists());
    }

    @Test
    public void aMissingDumpIsNotAnalysed() {
        // No file is ever written at this path, so the service still runs for the intent but
        // queues no report.
        assertTrue(analyse(new File(dir, "gone#p#1.hprof").getPath()).isEmpty());
    }
}
