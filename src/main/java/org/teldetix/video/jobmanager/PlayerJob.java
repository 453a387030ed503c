package org.teldetix.video.jobmanager;

/**
 * A unit of background work of the player: run() calls onRun and hands its result to
 * onPostExecutor; a throwable is retried while shouldReRunOnThrowable says so (up to
 * MAX_RETRIES times); cancel() stops a job that has not run yet and calls onCancel.
 */
public abstract class PlayerJob implements Runnable {

    public static final int MAX_RETRIES = 3;

    /** The job's type (its priority in the queue it is added to). */
    private final int jobType;
    private volatile boolean cancelled;

    public PlayerJob(int jobType) {
        this.jobType = jobType;
    }

    public int getJobType() {
        return jobType;
    }

    public abstract Object onRun(Object... params) throws Throwable;

    public void onPostExecutor(Object result) {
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
                Object result = onRun();
                if (!cancelled) {
                    onPostExecutor(result);
                }
                return;
            } catch (Throwable t) {
                if (attempt >= MAX_RETRIES || !shouldReRunOnThrowable(t)) {
                    return;
                }
            }
        }
    }
}
