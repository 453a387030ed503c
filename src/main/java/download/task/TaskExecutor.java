/*
 * Drives one download task bean through a small integer state machine. start, pause, stop, cancel
 * and endWithError each check the current status under the executor's lock and call the matching
 * subclass hook. When the hook succeeds they commit a new status; pause with an explicit status
 * commits regardless. The listener is notified only after the lock is released. setStatus2 writes
 * both this field and the bean, so the two stay in step.
 */
package download.task;

import com.iqiyi.video.download.filedownload.helper.DebugLogger;

import org.velreren.video.module.download.exbean.XTaskBean;

public abstract class TaskExecutor<B extends XTaskBean> implements TaskObserver<B> {
    private B task;
    private volatile int status;
    private TaskStateListener<B> listener;


    public TaskExecutor(B task) {
        this.task = task;
        status = task.getStatus();
    }

    /**
     * Starts from defaultStatus without writing it to the bean, so the bean keeps its own status
     * until the first setStatus2 or onProgress call.
     */
    public TaskExecutor(B task, int defaultStatus) {
        this.task = task;
        status = defaultStatus;
    }

    public synchronized void setStatus2(int status) {
        this.status = status;
        task.setStatus(status);
    }

    public B getTask() {
        return task;
    }

    public String getTaskId() {
        return task.getId();
    }

    public synchronized int getStatus2() {
        return status;
    }

    public void setListener(TaskStateListener<B> taskStateListener) {
        listener = taskStateListener;
    }

    /**
     * Accepted from 0 or 3, or from status[0] when a value is passed; extra varargs are ignored.
     * Returns 1 on success, 3 if already 4 or 1, 4 for any other status, 2 if onStart fails.
     */
    public int start(int... status) {
        synchronized (this) {
            int oldStateInfo = getStatus2();
            DebugLogger.log("XBaseTaskExecutor", getTaskId() + " start task old status:", oldStateInfo);
            if (oldStateInfo == 4 || oldStateInfo == 1) {
                DebugLogger.log("XBaseTaskExecutor", getTaskId() + " start failed,current task status is starting or doing");
                return 3;
            }
            if (!(getStatus2() == 0 || getStatus2() == 3 || (status.length != 0 && getStatus2() == status[0]))) {
                DebugLogger.log("XBaseTaskExecutor", getTaskId() + " start failed,current task status is illegal:", getStatus2());
                return 4;
            }
            // Status 4 is set on both field and bean before onStart runs, so onStart observes it;
            // a false result restores the status seen on entry.
            setStatus2(4);
            if (!onStart()) {
                setStatus2(oldStateInfo);
                return 2;
            }
            setStatus2(1);
        }
        // Read once into a local so the null check and the callback use the same listener even if
        // setListener runs concurrently.
        TaskStateListener<B> stateListener = listener;
        if (stateListener != null) {
            stateListener.onStarted(getTask());
        }
        DebugLogger.log("XBaseTaskExecutor", getTaskId() + " start task success:", getStatus2());
        return 1;
    }

    /**
     * Only -1 or 0 is accepted as an explicit new status; without one the task goes to 0. Returns
     * 8 on success, 10 from status 3, 5 for another explicit value, 9 if onPause2 fails with no
     * explicit value, 4 from any status other than 1 or 4.
     */
    public int pause(int... status) {
        synchronized (this) {
            if (getStatus2() == 3) {
                DebugLogger.log("XBaseTaskExecutor", getTaskId() + " pause failed,current task is in error status");
                return 10;
            } else if (status.length > 0 && status[0] != -1 && status[0] != 0) {
                DebugLogger.log("XBaseTaskExecutor", getTaskId() + " pause failed,specific status is illegal:", status[0]);
                return 5;
            } else if (getStatus2() == 1 || getStatus2() == 4) {
                // onPause2 is always called first; when an explicit status is given its false
                // result is not checked and the status is still set.
                if (!onPause2() && status.length == 0) {
                    DebugLogger.log("XBaseTaskExecutor", getTaskId() + " pause failed,onPause() return illegal status");
                    return 9;
                } else {
                    if (status.length > 0) {
                        setStatus2(status[0]);
                    } else {
                        setStatus2(0);
                    }
                }
            } else {
                DebugLogger.log("XBaseTaskExecutor", getTaskId() + " pause failed,current task status is illegal:", getStatus2());
                return 4;
            }
        }
        TaskStateListener<B> stateListener = listener;
        if (stateListener != null) {
            stateListener.onPaused(getTask());
        }
        DebugLogger.log("XBaseTaskExecutor", getTaskId() + " pause success:", getStatus2());
        return 8;
    }

    protected abstract boolean onPause2();

    protected abstract boolean onStop();

    /**
     * Only from status 1, and only if onStop returns true; ends in 2.
     */
    public boolean stop() {
        synchronized (this) {
            if (getStatus2() != 1)
                return false;
            if (!onStop())
                return false;
            setStatus2(2);
        }
        TaskStateListener<B> stateListener = listener;
        if (stateListener != null) {
            stateListener.onStopped(getTask());
        }
        return true;
    }

    /**
     * Allowed from 0 or 1 and, like stop, ends in 2 when onCancel succeeds.
     */
    public boolean cancel() {
        synchronized (this) {
            if (getStatus2() != 0 && getStatus2() != 1)
                return false;
            if (!onCancel())
                return false;
            setStatus2(2);
        }
        TaskStateListener<B> stateListener = listener;
        if (stateListener != null) {
            stateListener.onCancelled(getTask());
        }
        return true;
    }

    protected abstract boolean onCancel();

    /**
     * Allowed from 1 or 4; when onError returns false the status is kept and no listener call is
     * made.
     */
    public boolean endWithError(String reason, boolean retry) {
        synchronized (this) {
            if (getStatus2() != 1 && getStatus2() != 4) {
                DebugLogger.log("XBaseTaskExecutor", getTaskId() + " end error failed,current task status is illegal:", getStatus2());
                return false;
            }
            if (!onError(reason, retry))
                return false;
            setStatus2(3);
        }
        TaskStateListener<B> stateListener = listener;
        if (stateListener != null) {
            stateListener.onFailed(getTask(), reason, retry);
        }
        DebugLogger.log("XBaseTaskExecutor", getTaskId() + " end error success");
        return true;
    }

    protected abstract boolean onError(String reason, boolean retry);

    /**
     * Copies the executor status onto the bean before reporting, so the listener sees the current
     * value; nothing happens without a listener.
     */
    public void onProgress(long progress) {
        if (listener != null) {
            if (getStatus2() != getTask().getStatus()) {
                getTask().setStatus(getStatus2());
            }
            listener.onProgress(getTask(), progress);
        }
    }

    protected abstract boolean onStart();


}
