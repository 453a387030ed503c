package app.stats.collect.log.file.util;

import java.io.File;

public final class LogFileName {

    private LogFileName() {
    }

    /**
     * The full path of a log file named fileName in the log directory dirPath.
     */
    public static String resolve(String dirPath, String fileName) {
        return new File(dirPath, fileName).getAbsolutePath();
    }
}
