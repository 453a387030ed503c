/*
 * Writes log text to files on a background worker and reads files back. appendLine only queues the
 * file and text; a WriteThread runnable, started on the RxJava io scheduler, takes entries one by
 * one and passes them to doWrite, which keeps one Okio appending sink open for the current file
 * and reopens it when the target path changes. readFile sets the shared reading flag while it
 * reads, and doWrite drops entries that arrive during that time.
 */
package com.iqiyi.acg.runtime.baseutils.logtofile.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogFileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * 文件读写封装操作实现类
 */
public class LogFileEngineImpl implements LogFileEngine {

    /**
     * Sink state shared by doWrite, ensureOpen and closeWriter, used from the worker that drains
     * the queue.
     */
    private Sink sink;
    private BufferedSink bufferedSink = null;
    private File currentFile;
    /**
     * Set by readFile for the duration of a read; writes seen while it is true are discarded, not
     * delayed.
     */
    private boolean reading = false;
    private WriteThread writeThread;
    public LogFileEngineImpl() {
        writeThread = new WriteThread();
    }

    private void doWrite(File file, String data) {
        if (reading)
            return;
        if (!ensureOpen(file, false))
            return;

        if ((bufferedSink == null || !bufferedSink.isOpen())) {
            return;
        }

        // Empty text is skipped without touching the file.
        if (!TextUtils.isEmpty(data)) {
            try {
                bufferedSink.writeUtf8(data);
                bufferedSink.flush();
            } catch (IOException e) {
                Log.e("LogToFileEngineImpl", "Sink.writeUtf8 Error and retry once", e);
                // A single retry; the stream is reopened before the retry.
                if (!ensureOpen(file, true))
                    return;
                if (bufferedSink == null || !bufferedSink.isOpen()) {
                    return;
                }
                // If this second attempt also fails, the error is only logged and the text of this
                // entry is not written.
                try {
                    bufferedSink.writeUtf8(data);
                    bufferedSink.flush();
                } catch (IOException ignore1) {
                    Log.e("LogToFileEngineImpl", ignore1.getMessage(), ignore1);
                }

            }
        }
    }

    @Override
    public void appendLine(File file, String msg) {
        // The worker is started lazily on first append; after an interrupt stops it, the next
        // append starts it again.
        if (!writeThread.isRunning()) {
            writeThread.start();
        }
        writeThread.enqueue(new LogFileInfo(file, msg));
    }

    /**
     * A Runnable, not a Thread: it runs as one long task on an io-scheduler thread and blocks on
     * the queue between entries.
     */
    public class WriteThread implements Runnable {
        private BlockingQueue<LogFileInfo> queue;
        private volatile boolean running;

        public WriteThread() {
            // The queue is unbounded, so put does not wait for space and callers of appendLine do
            // not wait on the writer.
            queue = new LinkedBlockingQueue<>();
        }

        void enqueue(LogFileInfo info) {
            try {
                queue.put(info);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        void start() {
            // running is checked and set under the same lock, so concurrent first appends schedule
            // the worker only once.
            synchronized (this) {
                if (running)
                    return;
                io.reactivex.schedulers.Schedulers.io()
                        .scheduleDirect(this);
                running = true;
            }
        }

        @Override
        public void run() {
            try {
                LogFileInfo entry;
                // take blocks until an entry exists and never returns null, so this loop ends only
                // through interruption, which clears running so start can schedule it again.
                while ((entry = queue.take()) != null) {
                    doWrite(entry.getFile(), entry.getName());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                synchronized (this) {
                    running = false;
                }
            }
        }

        boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }
    }

    @Override
    public String readFile(@NonNull File file) throws IOException {
        // The flag is raised before opening and cleared in the inner finally, so it drops back
        // even when reading throws.
        reading = true;
        StringBuilder result = new StringBuilder();
        String tempStr;
        Source sourceFile = null;
        BufferedSource bufferedSource = null;
        try {
            sourceFile =  Okio.source(file);
            bufferedSource = Okio.buffer(sourceFile);
            // readUtf8Line strips each line terminator and a "\n" is appended in its place, so
            // CRLF endings become LF and any non-empty result ends with a newline.
            while ((tempStr = bufferedSource.readUtf8Line()) != null) {
                result.append(tempStr).append("\n");
            }
            bufferedSource.close();
        } finally {
            try {
                if (bufferedSource != null)
                    bufferedSource.close();
                if (sourceFile != null)
                    sourceFile.close();
            } finally {
                reading = false;
            }
        }
        return result.toString();
    }

    /**
     * 确保文件打开输出流
     * @return 成功则返回true，否则返回false
     */
    private boolean ensureOpen(File file, boolean forceOpen) {
        if (file == null)
            return false;
        // Missing parent directories are created before opening; the file itself is created by the
        // appending sink.
        if (!file.exists() && file.getParentFile() != null) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        if (forceOpen) {
            currentFile = null;
        }
        // The sink is reopened when forced, when the target path differs from the current file, or
        // when either stream is null; otherwise the open stream is reused across writes.
        if (currentFile == null || !(currentFile.getPath().equals(file.getPath())) || sink == null || bufferedSink == null) {
            currentFile = file;
            closeWriter();
            try {
                // appendingSink opens the file in append mode, so existing content is kept.
                sink = Okio.appendingSink(file);
                bufferedSink = Okio.buffer(sink);
            } catch (FileNotFoundException e) {
                Log.e("LogToFileEngineImpl", e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    /**
     * Closes both streams and sets them to null before a new file is opened.
     */
    private void closeWriter() {
        try {
            if (sink != null) {
                sink.close();
                sink = null;
            }
            if (bufferedSink != null) {
                bufferedSink.close();
                bufferedSink = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
