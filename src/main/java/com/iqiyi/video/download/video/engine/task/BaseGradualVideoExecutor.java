package com.iqiyi.video.download.video.engine.task;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * An executor whose start completes later, once its downloader has taken the task (startFinish);
 * until then the task is starting (4), not downloading.
 */
public abstract class BaseGradualVideoExecutor<B extends XTaskBean> extends BaseVideoExecutor<B> {

    public BaseGradualVideoExecutor(B bean, int status) {
        super(bean, status);
    }
}
