package com.iqiyi.video.download.video.engine.taskmgr;

import com.iqiyi.video.download.video.engine.task.BaseVideoExecutor;
import com.iqiyi.video.download.video.engine.task.VideoTaskBean;

/**
 * Makes the task manager's pieces for a downloader's task id: the bean it queues and the executor
 * that downloads it (null when the id is unknown or its download way has none).
 */
public interface IVideoTaskCreator<B> {

    BaseVideoExecutor createDownloadTask(String id);

    VideoTaskBean<B> createTaskBean(String id);
}
