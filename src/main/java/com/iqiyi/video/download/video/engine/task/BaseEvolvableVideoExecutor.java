package com.iqiyi.video.download.video.engine.task;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * An executor that finds out how to download its task first and then evolves into the executor
 * that does it (evolve): from then on that executor runs the task, and what it reports reaches
 * this executor's owner as this one's steps.
 */
public abstract class BaseEvolvableVideoExecutor<B extends XTaskBean> extends BaseVideoExecutor<B> {

    private BaseVideoExecutor<B> mEvolvedTask;

    public BaseEvolvableVideoExecutor(B bean, int status) {
        super(bean, status);
    }

    protected void evolve(BaseVideoExecutor<B> task) {
        mEvolvedTask = task;
        if (task == null) {
            return;
        }
        task.setListener(new TaskListener<B>() {
            @Override
            public void onStart(B bean) {
                startFinish();
            }

            @Override
            public void onDoing(B bean, long completeSize) {
                notifyDoing(completeSize);
            }

            @Override
            public void onPause(B bean) {
            }

            @Override
            public void onAbort(B bean) {
            }

            @Override
            public void onComplete(B bean) {
                endSuccess();
            }

            @Override
            public void onError(B bean, String errorCode, boolean retry) {
                endError(errorCode, retry);
            }
        });
    }

    public BaseVideoExecutor<B> getEvolvedTask() {
        return mEvolvedTask;
    }

    @Override
    public long getCompleteSize() {
        return mEvolvedTask != null ? mEvolvedTask.getCompleteSize() : getBean().getCompleteSize();
    }
}
