/*
 * Drives the logger through QyXlog.init and deinit over per-test temporary folders, and reads back
 * what was written through QyXlogManager.getLastLogData, keyed by today's date. Free space is
 * faked with ShadowStatFs before each init, so the same folder first fails for lack of space and
 * then succeeds. tearDown calls deinit after every test so that a ready logger never carries over
 * into the next test.
 */
package com.velreren.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import host.HostRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowStatFs;

/** The log SDK over the xlog stand-in: set up, levels, and the last log of a day read back. */
@RunWith(HostRunner.class)
public class QyXlogTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Both folders are new for each test and are removed by the rule afterwards.
     */
    private File logDir;
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        logDir = folder.newFolder("xlog");
        cacheDir = folder.newFolder("xlog-cache");
    }

    @After
    public void tearDown() {
        QyXlog.deinit();
    }

    private String lastLog() {
        // The lookup key is the current date as eight digits, year first, formatted with Locale.US
        // so the digits are ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String data = QyXlogManager.getLastLogData(today);
        // Null is passed back unchanged so that a caller can assert on it.
        if (data == null) {
            return null;
        }
        // The stored data is the "xlog@" prefix followed by unwrapped Base64, which is decoded
        // below as UTF-8 text.
        assertTrue(data.startsWith("xlog@"));
        return new String(Base64.decode(data.substring("xlog@".length()), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    @Test
    public void aSetUpLoggerKeepsWhatIsAtOrAboveItsLevel() {
        // nothing is logged before the set-up
        QyXlog.e("Player", "before init");
        // the logger needs 30 MB free where it writes
        ShadowStatFs.registerStats(logDir, 1000, 1000, 1000);
        // With 1000 available blocks registered the space check fails; with 100000, two lines
        // down, it passes.
        assertEquals(QyXlogManager.ERROR_CODE_NO_SPACE,
                QyXlog.init(new QyXlogParameters(logDir.getPath(), cacheDir.getPath(), "app")));
        ShadowStatFs.registerStats(logDir, 100000, 100000, 100000);
        assertEquals(QyXlogManager.ERROR_CODE_SUCCESS,
                QyXlog.init(new QyXlogParameters(logDir.getPath(), cacheDir.getPath(), "app")));
        assertTrue(QyXlogManager.isReady());

        QyXlog.d("Player", "a debug line");
        QyXlog.e("Player", "an error line");
        String log = lastLog();
        assertTrue(log, log.contains("an error line"));
        assertFalse(log.contains("a debug line"));
        assertFalse(log.contains("before init"));

        // Once the level is lowered to debug, debug lines are kept as well as error lines.
        QyXlogManager.setLogLevel(QyXlogManager.LEVEL_DEBUG);
        QyXlog.d("Player", "now debug");
        assertTrue(lastLog().contains("now debug"));

        QyXlog.deinit();
        QyXlog.e("Player", "after deinit");
        // lastLog must still return data after deinit, since contains is called on it; only the
        // line logged after deinit is absent.
        assertFalse(lastLog().contains("after deinit"));
    }

    @Test
    public void aSetUpWithoutItsPathsIsRefused() {
        // Each required parameter is checked on its own: an empty log path, a null cache path and
        // an empty prefix each give a distinct error code.
        assertEquals(QyXlogManager.ERROR_CODE_LOG_PATH,
                QyXlog.init(new QyXlogParameters("", cacheDir.getPath(), "app")));
        assertEquals(QyXlogManager.ERROR_CODE_CACHE_PATH,
                QyXlog.init(new QyXlogParameters(logDir.getPath(), null, "app")));
        assertEquals(QyXlogManager.ERROR_CODE_PREFIX,
                QyXlog.init(new QyXlogParameters(logDir.getPath(), cacheDir.getPath(), "")));
        assertFalse(QyXlogManager.isReady());
        // No init in this test succeeds, so nothing is ready and no day's data exists.
        assertNull(QyXlogManager.getLastLogData("20200101"));
    }
}
