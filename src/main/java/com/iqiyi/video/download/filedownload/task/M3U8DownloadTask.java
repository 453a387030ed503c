/*
 * Downloads an HLS playlist and its media segments for one download object. The outer executor
 * starts a single reusable main runnable on the shared thread pool. Its pre-execute step downloads
 * the playlist, moves it to the final path and parses it into lists of nested playlist URLs and
 * segment URLs. It then splits the segment URLs into four or five groups, each fetched by its own
 * SegmentTask on the same pool. The repeat step polls those tasks' volatile counters and flags,
 * reports summed progress and speed to the host, and post-execute ends the host with success or
 * error.
 */
package com.iqiyi.video.download.filedownload.task;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.engine.task.XBaseTaskExecutor;
import com.iqiyi.video.download.engine.task.runnable.XFiniteRetryRunnable;
import com.iqiyi.video.download.filedownload.executor.DownloadThreadPool;
import com.iqiyi.video.download.filedownload.util.DownloadQosReporter;
import com.iqiyi.video.download.filedownload.util.TaskLogger;
import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.http.AbstractFileDownload;
import com.iqiyi.video.download.filedownload.http.CommonFileDownload;
import com.iqiyi.video.download.filedownload.http.FileDownloadProxy;
import com.iqiyi.video.download.recom.db.task.TaskDbController;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class M3U8DownloadTask extends XBaseTaskExecutor<FileDownloadObject> {


    private static final String TAG = "M3U8DownloadTask";
    /**
     * Created on the first onStart and reused on later starts, so its lists and flags carry over
     * between runs.
     */
    private M3U8MainRunnable mRunable;

    private Context mContext;
    /**
     * Base number of segment groups; one more group is added when the segment count does not
     * divide evenly.
     */
    private int MAX_THREAD_COUNT = 4;
    private TaskDbController mDbController;

    public M3U8DownloadTask(Context context, FileDownloadObject bean, TaskDbController dbController) {
        super(bean);
        mContext = context;
        mDbController = dbController;
    }

    /**
     * Runs pre-execute, repeat and post-execute against the host executor. The host is the outer
     * task, and it receives progress and the final outcome.
     */
    class M3U8MainRunnable extends XFiniteRetryRunnable<FileDownloadObject> {

        private boolean preExcuteSuccess;
        private XBaseTaskExecutor<FileDownloadObject> mHost;
        private FileDownloadObject mTask;
        private List<String> mM3U8List = new ArrayList<>();
        private List<String> mTsList = new ArrayList<>();
        private File mCompleteFile;
        private File mDownloadingFile;
        private boolean preExcuteFailed;
        private boolean taskSuccess;
        private boolean taskFailed;

        public M3U8MainRunnable(XBaseTaskExecutor<FileDownloadObject> host, FileDownloadObject task) {
            super(3);
            mHost = host;
            mTask = task;
            mCompleteFile = new File(task.getDownloadPath());
            mDownloadingFile = new File(task.getDownloadingPath());
        }

        private String getM3U8Suffix(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            int index = url.lastIndexOf("/");
            if (index != -1) {
                return url.substring(index + 1).replace(".m3u8", "");
            } else {
                return "";
            }
        }

        private String getPrefix(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            int index = url.lastIndexOf("/");
            if (index != -1) {
                return url.substring(0, index + 1);
            } else {
                return "";
            }
        }

        private String getSuffix(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            int index = url.lastIndexOf("/");
            if (index != -1) {
                return url.substring(index + 1);
            } else {
                return "";
            }
        }


        @Override
        public FileDownloadObject getBean() {
            return mTask;
        }

        @Override
        public void onPostExecute(FileDownloadObject bean) {
            // taskSuccess is set only by onRepeatExecute; any other path, including a failed
            // pre-execute, ends the host with an error.
            if (taskSuccess) {
                mHost.endSuccess();
            } else {
                mHost.endError("", true);
            }
        }

        @Override
        public boolean onPreExecute(FileDownloadObject bean) {
            /**
             * 1.下载
             * 2.读内容并迭代处理
             * 3.获取ts列表
             */
            preExcuteSuccess = false;
            FileDownloadProxy downloadProxy = new FileDownloadProxy(mContext);
            if (isRunning()) {
                int result = downloadProxy.downloadFile(bean, 1000, new DownloadProgressCallback<FileDownloadObject>() {
                    @Override
                    public void onDataChanged(FileDownloadObject bean) {
                        TaskLogger.log(TAG, " progrss:", bean.getDownloadPercent(), "% speed：", StringUtils.formatByteSize(bean.speed), "/s");
                    }
                });
                // Code 1001 only logs. Only 1000 leads to renaming and parsing; any other code
                // leaves preExcuteSuccess false.
                if (result == 1001) {
                    DebugLog.log(TAG, "download error");
                } else if (result == 1000) {
                    // The rename result is only logged, and the playlist is then read from the
                    // complete path either way.
                    if (DownloadQosReporter.renameFile(mDownloadingFile, mCompleteFile)) {
                        DebugLog.log(TAG, "rename success");
                    }
                    DebugLog.log(TAG, "download success,read m3u8 content");
                    // Both lists are cleared before parsing so entries from an earlier run of this
                    // reused runnable are not counted twice.
                    mM3U8List.clear();
                    mTsList.clear();
                    stripUrl();
                    // With more than one nested playlist, the first one becomes the object's
                    // download URL and segment downloading is not started in this pass.
                    if (mM3U8List.size() > 1) {
                        bean.setDownloadUrl(mM3U8List.get(0));
                    } else if (!mTsList.isEmpty()) {
                        preExcuteSuccess = true;
                    }
                }
                if (preExcuteSuccess) {
                    DebugLog.log(TAG, "preExcureSuccess");
                    // Segments go into a subdirectory named after the playlist file, e.g.
                    // saveDir/index for ".../index.m3u8".
                    String saveDir = bean.getSaveDir() + File.separator + getM3U8Suffix(bean.getDownloadUrl());
                    if (mTsList.size() > 0) {
                        List<List<String>> allUrls = new ArrayList<>();
                        // Example with 10 segments: urlSetSize 2 and leftSize 2 give five groups,
                        // [0,2) [2,4) [4,6) [6,8) and [8,10). With 3 segments, urlSetSize is 0, so
                        // the first four groups are empty and the last takes [0,3).
                        int leftSize = mTsList.size() % MAX_THREAD_COUNT;
                        int urlSetSize = mTsList.size() / MAX_THREAD_COUNT;
                        int threadCount = MAX_THREAD_COUNT;
                        if (leftSize > 0) {
                            ++threadCount;
                        }
                        DebugLog.log(TAG, "ts size:" + mTsList.size());
                        DebugLog.log(TAG, "urlSetSize:" + urlSetSize);
                        DebugLog.log(TAG, "leftSize:" + leftSize);
                        for (int i = 0; i < threadCount; ++i) {
                            if (i == threadCount - 1) {
                                //最后一组 由于增加了leftSize
                                if (leftSize == 0) {
                                    // When there is no remainder, the last of the four groups is a
                                    // full slice ending exactly at the list size.
                                    allUrls.add(mTsList.subList(i * urlSetSize, (i + 1) * urlSetSize));
                                    DebugLog.log(TAG, "last thread:[" + i * urlSetSize + "," + (i + 1) * urlSetSize + "]");
                                } else {
                                    // When there is a remainder, the extra last group takes every
                                    // segment from i * urlSetSize to the end of the list.
                                    allUrls.add(mTsList.subList(i * urlSetSize, mTsList.size()));
                                    DebugLog.log(TAG, "last thread:[" + i * urlSetSize + "," + (mTsList.size()) + "]");
                                }
                            } else {
                                allUrls.add(mTsList.subList(i * urlSetSize, (i + 1) * urlSetSize));
                                DebugLog.log(TAG, "thread" + i + "[" + (i * urlSetSize) + "," + ((i + 1) * urlSetSize) + "]");
                            }
                        }
                        CommonFileDownload fileDownload = new CommonFileDownload(mContext);
                        // The total is estimated as the first segment's size times the segment
                        // count; 10 segments of 1 MB give 10 MB. onRepeatExecute compares progress
                        // against this estimate.
                        long singleSize = fileDownload.getFileSize(mTsList.get(0));
                        bean.totalSize = singleSize * mTsList.size();
                        // Tasks from an earlier run are dropped so that onRepeatExecute polls only
                        // this run's groups.
                        mTaskList.clear();
                        for (int i = 0; i < threadCount; ++i) {
                            // Each group's sublist is a view over mTsList, which is why the lists
                            // must not be cleared while these tasks run.
                            SegmentTask task = new SegmentTask(allUrls.get(i), i, saveDir);
                            mTaskList.add(task);
                            DownloadThreadPool.execute(task);
                        }
                    }
                }
            }
            // Returns true on every path; whether segments were started is recorded only in
            // preExcuteSuccess.
            return true;
        }

        /**
         * Written by onPreExecute and read by onRepeatExecute on the runnable's thread.
         */
        List<SegmentTask> mTaskList = new ArrayList<>();

        private void stripUrl() {
            String filePath = mCompleteFile.getAbsolutePath();
            int index = mTask.getDownloadUrl().lastIndexOf("/");
            String urlPrefix = "";
            if (index != -1) {
                urlPrefix = mTask.getDownloadUrl().substring(0, index + 1);
                DebugLog.log(TAG, "urlPrefix:" + urlPrefix);
            }
            BufferedReader bufferedReader = null;
            try {
                FileReader fileReader = new FileReader(new File(filePath));
                bufferedReader = new BufferedReader(fileReader);
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().endsWith(".m3u8")) {
                        // Relative playlist entries are resolved against the directory of the playlist URL,
                        // including its trailing slash. Only lines ending in .m3u8 or .ts are
                        // kept; tags and blank lines are ignored.
                        String m3u8 = resolveUrl(urlPrefix, line.trim());
                        mM3U8List.add(m3u8);
                    } else if (line.trim().endsWith(".ts")) {
                        String ts = resolveUrl(urlPrefix, line.trim());
                        mTsList.add(ts);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a read error only the segment list is emptied, so onPreExecute sees no
                // segments and does not mark success.
                mTsList.clear();
            } finally {
                FileUtils.silentlyCloseCloseable(bufferedReader);
            }

        }

        private String resolveUrl(String urlPrefix, String entry) {
            if (entry.startsWith("http://") || entry.startsWith("https://")) {
                return entry;
            }
            return urlPrefix + entry;
        }

        @Override
        public void onPreExecuteError(FileDownloadObject bean) {

        }

        @Override
        public long getRetryInterval(long errorCode) {
            // Returns 3000 whatever the error code.
            return 3000;
        }

        @Override
        public boolean onRepeatExecute(FileDownloadObject bean) {
            DebugLog.log(TAG, "onRepeatExecute");
            if (!preExcuteSuccess) {
                return true;
            }
            // Reset before polling so a failure flag from an earlier run does not end this one at
            // once.
            taskFailed = false;
            long oldL = System.currentTimeMillis();
            long old = 0;
            while (isRunning()) {
                long sum = 0;
                boolean allDone = true;
                // The byte counts, failure flags and done flags are volatile fields written by the
                // segment threads, so each pass sees their latest values.
                for (SegmentTask task : mTaskList) {
                    DebugLog.log(TAG, "runnable" + task.getIndex() + ">" + task.getDownloadedBytes());
                    sum += task.getDownloadedBytes();
                    if (task.failed) {
                        taskFailed = true;
                    }
                    allDone &= task.done;
                }
                bean.completeSize = sum;
                // A failure in any one group ends polling without success, and post-execute then
                // reports an error.
                if (taskFailed) {
                    break;
                }
                long now = System.currentTimeMillis();
                long timeGap = now - oldL;
                DebugLog.log(TAG, "timeGap:" + timeGap);
                // Checks again at once without waiting. Progress is pushed to the host only after
                // at least 500 ms since the last report.
                if (timeGap < 500) {
                    continue;
                }
                DebugLog.log(TAG, "notify progress:" + now);
                // The byte delta is scaled to bytes per second before it is divided by elapsed
                // milliseconds, so less than one byte per millisecond does not read as 0.
                bean.setSpeed(timeGap != 0 ? (bean.completeSize - old) * 1000 / timeGap : 0);
                // The baseline byte count and time are advanced only when a report is sent, so the
                // next speed covers the whole interval since then.
                old = bean.completeSize;
                oldL = now;
                mHost.notifyDoing(bean.completeSize);
                // The loop ends with success once the summed progress reaches this estimated
                // total or every segment task has finished. Until then it keeps polling while the
                // task is running.
                if (bean.completeSize >= bean.totalSize || allDone) {
                    taskSuccess = true;
                    break;
                }
            }
            return true;
        }

        @Override
        public void onCancelled(FileDownloadObject bean) {

        }


        /**
         * Downloads one group of segment URLs in order into the shared save directory. A single
         * thread writes the counters, and the polling thread reads them.
         */
        class SegmentTask implements Runnable {

            private List<String> urls;
            private String saveDir;
            private int index;

            public long getDownloadedBytes() {
                return downloadedBytes;
            }

            /**
             * Sum of bytes written across all of this group's segments, including partial data
             * from a failed segment.
             */
            private volatile long downloadedBytes;

            private volatile boolean failed;

            /**
             * Set once the loop over every URL has ended, whether or not any segment failed.
             */
            private volatile boolean done;

            public int getIndex() {
                return index;
            }

            public SegmentTask(List<String> urls, int pos, String saveDir) {
                this.urls = urls;
                this.saveDir = saveDir;
                index = pos;
            }

            @Override
            public void run() {
                // Each URL gets its own downloader and streams. An error on one segment is logged
                // and marks the task failed, and the loop moves on to the next URL.
                for (String url : urls) {
                    AbstractFileDownload fileDownload =
                            new CommonFileDownload(mContext);
                    FileOutputStream fileOutputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    InputStream inputStream = null;
                    try {
                        String dst = saveDir + File.separator + getSuffix(url);
                        File fileDir = new File(saveDir);
                        if (!fileDir.exists()) {
                            // Several groups may create the same directory at once; the result of
                            // mkdirs is not checked, and a missing directory surfaces as an
                            // exception when the file is opened.
                            fileDir.mkdirs();
                        }
                        File fileTs = new File(dst);
                        // Opening the stream truncates any existing file of the same name, so a
                        // rerun rewrites each segment from the start.
                        fileOutputStream = new FileOutputStream(fileTs);

                        inputStream = fileDownload.getInputStream(url, -1, -1);
                        long totalLen = fileDownload.getFileSize();
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        byte[] buffer = new byte[1024];
                        int readedBytes = 0;
                        int count;
                        while ((count = inputStream.read(buffer, 0, 1024)) != -1) {
                            bufferedOutputStream.write(buffer, 0, count);
                            readedBytes = count;
                            // The counter grows per chunk rather than per file, so the host sees
                            // progress while a segment is still in flight.
                            downloadedBytes += readedBytes;
                        }
                        bufferedOutputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    } finally {
                        // The buffered stream is closed first so its remaining bytes reach the
                        // file stream before that is closed.
                        FileUtils.silentlyCloseCloseable(bufferedOutputStream);
                        FileUtils.silentlyCloseCloseable(fileOutputStream);
                        FileUtils.silentlyCloseCloseable(inputStream);

                    }
                }
                done = true;
            }
        }
    }

    @Override
    protected boolean onStart() {
        if (mRunable == null) {
            mRunable = new M3U8MainRunnable(this, getBean());
        }
        // Each call submits the same runnable instance to the pool again.
        DownloadThreadPool.execute(mRunable);
        return true;
    }

    @Override
    public long getCompleteSize() {
        // Returns 0 regardless; progress reaches the host through notifyDoing instead.
        return 0;
    }

    @Override
    protected boolean onAbort() {
        // Returns true without stopping the runnable or its segment tasks.
        return true;
    }

    @Override
    protected boolean onEndError(String s, boolean b) {
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        return true;
    }

    @Override
    protected boolean onPause() {
        return true;
    }
}
