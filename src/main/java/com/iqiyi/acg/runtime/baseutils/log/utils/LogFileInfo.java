/*
 * Pairs a log File with a name; both are set in the constructor and only read afterwards.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import java.io.File;

public class LogFileInfo {
    private File file;
    private String name;

    public LogFileInfo(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
