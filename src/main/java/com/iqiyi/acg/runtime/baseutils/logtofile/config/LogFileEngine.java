/*
 * Declares the file I/O used for logs: appending text to a given file and reading a whole file
 * back as text.
 */
package com.iqiyi.acg.runtime.baseutils.logtofile.config;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

/**
 * 文件读写封装操作接口
 */
public interface LogFileEngine {
    void appendLine(File file, String msg);
    String readFile(@NonNull File file) throws IOException;
}
