package org.velreren.basecore.thread;

public interface IThreadMonitor {
    /**
     * Returns the monitor itself so calls can be chained.
     */
    IThreadMonitor add(String threadName, String category);

    IThreadMonitor ignoreUnknownCategory();

    IThreadMonitor add(String threadName);

    //refresh thread's info
    void refresh();

    //print last thread's info
    String drawUpEachThreadInfo();

    //return thread-num changed number info
    String drawUpEachThreadSize();

    //compare with previous method invoke, return what info has been changed
    String drawUpEachThreadInfoDiff();

    //compare with previous method invoke, return what info has been changed
    String drawUpEachThreadSizeDiff();

    String drawThreadTrack();

    //return whether unclassified information
    String drawUpUnknownInfo();

    //whether thread number has been changed, compare with last method invoke
    boolean isSizeChanged();

    /**
     * Whether anything changed since the last refresh; ThreadMonitor calls it right after refresh
     * to decide on the callback.
     */
    boolean isChanged();

}
