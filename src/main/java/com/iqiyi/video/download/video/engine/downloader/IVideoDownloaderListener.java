package com.iqiyi.video.download.video.engine.downloader;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * What a downloader tells its owner: the task list loading, each task's start, progress, pause,
 * error and end, tasks added, updated and deleted, and the network and storage changes that stop
 * or allow downloads. The download service's listener holds its locks by these calls, the
 * controllers keep their task lists by them.
 */
public interface IVideoDownloaderListener<B extends XTaskBean> {

    /** The downloader begins loading its task records. */
    void onPrepare();

    /** The task records are loaded. */
    void onLoad();

    void onAdd(List<B> tasks);

    /** type: the kind of delete that removed the tasks. */
    void onDelete(List<B> tasks, int type);

    /** key: which field of the tasks changed. */
    void onUpdate(List<B> tasks, int key);

    void onStart(B task);

    void onDownloading(B task);

    void onPause(B task);

    void onPauseAll();

    void onError(B task);

    void onComplete(B task);

    /** Every task is done. */
    void onFinishAll();

    /** No task is left downloading. */
    void onNoDowningTask();

    /** The storage the task writes to is full. */
    void onSDFull(B task);

    void onMountedSdCard();

    /** isPauseAllTask: whether the tasks were paused because their storage went away. */
    void onUnmountedSdCard(boolean isPauseAllTask);

    void onNoNetwork();

    void onNetworkWifi();

    void onNetworkNotWifi();
}
