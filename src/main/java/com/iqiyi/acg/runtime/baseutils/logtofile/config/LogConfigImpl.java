/*
 * Holds the file-logging settings and turns them into concrete paths: ensureDirectory resolves or
 * creates the log directory, listLogFiles lists and sorts its entries, and selectFileName uses
 * that list to prune old files and choose the file for the next write. Non-positive sizes fall
 * back to a default, and the directory and base-name setters ignore empty strings, so those values
 * cannot be cleared that way.
 */
package com.iqiyi.acg.runtime.baseutils.logtofile.config;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.DatePatternFormatter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

public class LogConfigImpl implements LogConfig {
    /* 是否enable 默认否*/
    private boolean enabled = false;
    /* 存放目录 */
    private String directory;
    /* 文件前缀基本名*/
    private String baseName;
    /* 最大文件大小 */
    private long maxFileSize;
    /* 文件操作器 */
    private LogFileEngine fileEngine;
    /* 日志文件记录层级 */
    private int level = 1;
    private LogFilter filter;


    @Override
    public LogConfig setEnabled(boolean enable) {
        this.enabled = enable;
        return this;
    }

    @Override
    public LogConfig setDirectory(String directory) {
        if (!TextUtils.isEmpty(directory))
            this.directory = directory;
        return this;
    }

    @Override
    public String selectFileName() {
        String result;
        List<File> files = listLogFiles();
        if (files != null && files.size() > 0) {
            // 只保留最新的两个文件
            if (files.size() > 2) {
                // Only the last two entries in sorted order are kept; with four entries a, b, c,
                // d, the loop runs for v = 0 and 1 and deletes a and b.
                for (int v = 0;v < (files.size() - 2);v++) {
                    files.get(v).delete();
                }
            }
            // Returns the first entry, in sorted order, whose size is within getMaxFileSize; when
            // all are larger a new name is generated, which starts a new file.
            for (int i = 0;i < files.size();i++) {
                File file = files.get(i);
                if (file == null)
                    continue;
                if (FileSizeUtils.isFileSizeWithin(file, getMaxFileSize())) {
                    result = file.getName();
                    return result;
                }
            }
            return createFileName();
        } else {
            return createFileName();
        }
    }

    @Nullable
    @Override
    public String ensureDirectory() {
        // Resolution order: an existing directory is used as is; a path naming an existing file
        // yields its parent, created if needed; otherwise the directory is created, and null means
        // that failed.
        if (TextUtils.isEmpty(directory))
            return null;
        File directoryFile = new File(directory);
        if (directoryFile.exists() && directoryFile.isDirectory())
            return directory;
        // 路径是文件时，使用其父目录
        if (directoryFile.isFile() && directoryFile.getParentFile() != null) {
            if (directoryFile.getParentFile().exists()) {
                return directoryFile.getParent();
            }
            if (directoryFile.getParentFile().mkdirs()) {
                return directoryFile.getParent();
            }
        }

        if (directoryFile.mkdirs()) {
            return directory;
        }

        return null;
    }

    @Override
    public LogFileEngine getFileEngine() {
        return fileEngine;
    }

    @Override
    public LogFilter getFilter() {
        return filter;
    }

    public long getMaxFileSize() {
        // A zero or negative size, including the unset default, means 256*1024 = 262,144 bytes.
        if (maxFileSize <= 0)
            return (256 * 1024l);
        return maxFileSize;
    }

    public String createFileName() {
        // The name comes from a DatePatternFormatter built with the base name, which is still null
        // when setBaseName was never given a non-empty value.
        return new DatePatternFormatter(baseName).format2();
    }

    @Override
    public boolean isEnable() {
        return enabled;
    }

    @Override
    public LogConfig setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    @Override
    public LogConfig setBaseName(String baseName) {
        if (!TextUtils.isEmpty(baseName))
            this.baseName = baseName;
        return this;
    }

    @Override
    public List<File> listLogFiles() {
        // ensureDirectory runs first, so listing may create the directory; null is returned for an
        // invalid path and also for an empty directory, and callers treat both as no files.
        if (TextUtils.isEmpty(ensureDirectory())) {
            Log.e("LogToFileConfigImpl", "Log2FilePath is an invalid path");
            return null; // invalid directory
        }
        if (TextUtils.isEmpty(directory)) return null;
        File rootDirectory = new File(directory);
        File[] files = rootDirectory.listFiles();
        if (files != null && files.length != 0) {
            // Arrays.asList wraps the array in a fixed-size list, which is sorted in place.
            List<File> result = Arrays.asList(files);
            Collections.sort(result, new Comparator<File>() {
                @Override
                public int compare(File o, File t1) {
                    // Directories sort before files; otherwise entries are ordered by name, so the
                    // last element is the entry with the greatest name.
                    if (o.isDirectory() && t1.isFile()) {
                        return -1;
                    }
                    if (o.isFile() && t1.isDirectory()) {
                        return 1;
                    }

                    return o.getName().compareTo(t1.getName());
                }
            });
            return result;
        }
        return null;
    }

    @Override
    public LogConfig setLevel(int level) {
        this.level = level;
        return this;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public LogConfig setFileEngine(LogFileEngine engine) {
        this.fileEngine = engine;
        return this;
    }
}
