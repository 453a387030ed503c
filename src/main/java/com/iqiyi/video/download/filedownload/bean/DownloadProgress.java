/*
 * Holds a download's name and its total and downloaded sizes, and turns the two sizes into a
 * percentage in getProgress.
 */
package com.iqiyi.video.download.filedownload.bean;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 下载进度信息
 */

public class DownloadProgress {
    private long totalSize;
    private long downloadedSize;
    private String name;
    private String filePath;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskList(List<FileDownloadObject> objList) {
    }

    public void setRetryLimit(int retryLimit) {
    }

    public void setPriority(int priority) {
    }

    public String getName(){
        return name;
    }

    /**
     * @return 下载进度百分比，范围0到100
     */
    public float getProgress() {
        // A zero or negative total returns 0 instead of dividing by zero.
        if (totalSize <= 0)
            return 0.0f;

        // Multiplying by 100.0f first makes this float math, so 50 of 200 gives 25.0 rather than
        // 0. A downloaded size above the total is capped at 100.
        float progress = downloadedSize * 100.0f / (totalSize * 1.0f);
        if (progress > 100)
            progress = 100;

        return progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setTask(FileDownloadObject task) {
    }
}
