/*
 * Runs LogFileCleaner.cleanOldLogs on a temporary folder of day-named log files, with a check
 * callback that either accepts or rejects the report the cleaner hands it, and then compares the
 * names left in the folder. When the check accepts, every old day file is deleted and only today's
 * stays. When it rejects, only the newest file is left.
 */
package app.stats.collect.log.file.writer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The stats log folder is cleaned of old day files; today's file always stays. */
public class LogFileCleanerTest {

    /**
     * TemporaryFolder gives each test a fresh root, so the fixed folder name "logs" in dirWith
     * never meets a folder left by another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dirWith(String... names) throws Exception {
        File dir = folder.newFolder("logs");
        for (String name : names) {
            // createNewFile returns false when the file already exists, so a duplicate name in the
            // arguments fails the setup here.
            assertTrue(new File(dir, name).createNewFile());
        }
        return dir;
    }

    private static String[] sorted(File dir) {
        String[] left = dir.list();
        // File.list does not promise any order, so the names are sorted before the array
        // comparison.
        Arrays.sort(left);
        return left;
    }

    @Test
    public void acceptedCheckDeletesEveryDayButToday() throws Exception {
        // Built from the current date in the same yyyyMMdd pattern as the fixed files, so it names
        // a different file from the three dated ones.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
        File dir = dirWith("20200101.log", "20200102.log", "20200103.log", today);
        // A one-slot array lets the lambda keep the report it was given, because a captured local
        // must be effectively final.
        final String[] checked = new String[1];

        new LogFileCleaner(dir.getAbsolutePath(), report -> {
            checked[0] = report;
            return true;
        }).cleanOldLogs();

        assertArrayEquals(new String[] {today}, sorted(dir));
        // The report is used as the failure message, so a report that does not name the newest old
        // file is shown in full.
        assertTrue(checked[0], checked[0].contains("20200103.log"));
    }

    @Test
    public void rejectedCheckKeepsTheNewestFile() throws Exception {
        File dir = dirWith("20200101.log", "20200102.log", "20200103.log");

        new LogFileCleaner(dir.getAbsolutePath(), report -> false).cleanOldLogs();

        assertArrayEquals(new String[] {"20200103.log"}, sorted(dir));
    }
}
