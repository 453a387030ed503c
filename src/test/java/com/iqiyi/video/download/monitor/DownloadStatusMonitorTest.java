/*
 * Drives the singleton DownloadStatusMonitor through start and end pairs, then reads the
 * monitor.log file it writes into each task's downloadFileDir. Only one session is open at a time:
 * starting the same task twice is refused, ending with nothing open returns false, and starting a
 * second task ends the first as a pause. Each test first ends any session an earlier test left
 * open.
 */
package com.iqiyi.video.download.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.HostRunner;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The download monitor writes one record per download session into the task's folder
 * (monitor.log): how it ended, and the bytes got since it started.
 */
@RunWith(HostRunner.class)
public class DownloadStatusMonitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DownloadStatusMonitor monitor;

    @Before
    public void setUp() {
        monitor = DownloadStatusMonitor.getInstance();
        // ABORT closes a leftover session without writing a record. Its result is ignored because
        // there may be nothing open.
        monitor.endMonitor2(DownloadStatusMonitor.EndMonitorType.ABORT);
    }

    private DownloadObject task(String id, File dir) {
        DownloadObject task = new DownloadObject("album", id, "v");
        task.downloadFileDir = dir.getAbsolutePath();
        // fileSize 10000 is the base for the byte count. Progress is a percent, so going from 10
        // to 40 is 30% of 10000 = 3000 bytes, the "3000b" field checked below.
        task.fileSize = 10000;
        return task;
    }

    @Test
    public void aPausedSessionIsRecordedWithItsBytes() throws Exception {
        File dir = new File(folder.getRoot(), "t1");
        DownloadObject task = task("t1", dir);
        task.progress = 10f;
        assertTrue(monitor.startMonitor2(task));
        assertFalse(monitor.startMonitor2(task));

        task.progress = 40f;
        assertTrue(monitor.endMonitor2(DownloadStatusMonitor.EndMonitorType.PAUSE));

        List<String> lines = Files.readAllLines(new File(dir, "monitor.log").toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        // Fields are split on "@". The first is the end type in lower case, and the fourth is the
        // byte count with a "b" suffix.
        String[] parts = lines.get(0).split("@");
        assertEquals("pause", parts[0]);
        assertEquals("3000b", parts[3]);
        // The PAUSE above already closed the only session, so a second end finds nothing open and
        // returns false.
        assertFalse(monitor.endMonitor2(DownloadStatusMonitor.EndMonitorType.SUCCESS));
    }

    @Test
    public void anAbortedSessionLeavesNoRecord() {
        File dir = new File(folder.getRoot(), "t2");
        assertTrue(monitor.startMonitor2(task("t2", dir)));
        assertTrue(monitor.endMonitor2(DownloadStatusMonitor.EndMonitorType.ABORT));
        assertFalse(new File(dir, "monitor.log").exists());
    }

    @Test
    public void startingAnotherTaskClosesTheFirstAsPaused() throws Exception {
        File first = new File(folder.getRoot(), "a");
        assertTrue(monitor.startMonitor2(task("a", first)));
        assertTrue(monitor.startMonitor2(task("b", new File(folder.getRoot(), "b"))));
        List<String> lines = Files.readAllLines(new File(first, "monitor.log").toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.get(0).startsWith("pause@"));
    }
}
