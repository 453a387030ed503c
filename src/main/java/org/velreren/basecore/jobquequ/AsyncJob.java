package org.velreren.basecore.jobquequ;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * A background job with a typed result: run() calls onRun and hands its result to onPostExecutor;
 * a throwable is run again while shouldReRunOnThrowable asks (at most MAX_RETRIES times); cancel()
 * stops a job that has not finished and calls onCancel. JobManagerUtils.addJob queues it.
 */
public abstract class AsyncJob<Params, Result> implements Runnable {
    public static final int MAX_RETRIES = 3;

    private final Class<Result> resultType;
    private int priority;
    private String jobTag;
    private volatile boolean cancelled;
    private Params[] params;

    public AsyncJob(Class<Result> resultType) {
        this.resultType = resultType;
    }

    public Class<Result> getResultType() {
        return resultType;
    }

    public AsyncJob<Params, Result> priority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Names the job's group (the kernel library file tasks share one). */
    public AsyncJob<Params, Result> jobTag(String tag) {
        this.jobTag = tag;
        return this;
    }

    public String getJobTag() {
        return jobTag;
    }

    public int getPriority() {
        return priority;
    }

    public AsyncJob<Params, Result> setParams(Params... params) {
        this.params = params;
        return this;
    }

    public abstract Result onRun(Params... params) throws Throwable;

    public void onAdded() {
    }

    public void onPostExecutor(Result result) {
    }

    protected void onCancel() {
    }

    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            onCancel();
        }
    }

    @Override
    public void run() {
        for (int attempt = 0; !cancelled; attempt++) {
            try {
                Result result = onRun(params);
                if (!cancelled) {
                    onPostExecutor(result);
                }
                return;
            } catch (Throwable t) {
                if (attempt >= MAX_RETRIES || !shouldReRunOnThrowable(t)) {
                    ExceptionUtils.printStackTrace(jobTag, t);
                    return;
                }
            }
        }
    }
}
