package com.iqiyi.video.download.downloader.taskmgr;

import android.content.Context;

import com.iqiyi.video.download.statistics.CubeStatistics;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;

/** The task manager of the native core's file downloads (the file downloader's). */
public class FileTaskManager extends VideoTaskManager<DownloadFileObjForCube> {

    public FileTaskManager(Context context) {
        super(CubeStatistics.getInstance());
    }
}
