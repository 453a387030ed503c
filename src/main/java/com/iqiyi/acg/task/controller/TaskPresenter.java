/*
 * Presenter for the task view, built on the module MVP base with two empty strings. It keeps a
 * Callback set through setCallback. Every reporting and pingback method returns without doing
 * anything.
 */
package com.iqiyi.acg.task.controller;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;

import java.util.Map;

public class TaskPresenter extends AcgBaseMvpModulePresenter<TaskPresenter.TaskView> {
    public TaskPresenter(Context context) {
        super(context, "", "");
    }

    @Override
    public void attachView(TaskView taskView) {
        super.attachView(taskView);
    }


    public interface TaskView extends PresenterHost<TaskPresenter> {
    }

    /** What the task manager is told by the presenter; it declares nothing it is told yet. */
    public interface Callback {
    }

    /**
     * Null until setCallback is called, and passing null clears it again.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Empty body. The same holds for each of the pingback methods below.
     */
    public void reportTaskClick(String outFr, String fr, String fc) {
    }

    public void reportTaskShow(String outFr, String fr, String fc) {
    }

    public void sendPingbackWithBlock(String evtId, String blockId, String rSeat, String outFr, String fr) {
    }

    public void sendPingback(String block, String rSeat, String outFr) {
    }

    public void sendFullPingback(String block, String rSeat, String currentR, String currentPage, String currentBlock, String outBlock, String fr, String outFr) {
    }

    public void sendPingbackParams(Map<String, String> params) {
    }
}
