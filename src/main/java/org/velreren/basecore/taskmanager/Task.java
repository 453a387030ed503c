package org.velreren.basecore.taskmanager;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * A named unit of work in the app's task graph. It runs on the UI thread (postUI) or on a worker
 * (postAsync) once every task it depends on has finished; a task bound to an activity is dropped
 * when that activity is finishing by the time it would run.
 */
public abstract class Task implements Runnable {

    private final String mName;
    private final int mTaskId;
    private final Set<Integer> mDependencies = new HashSet<>();
    private WeakReference<Context> mBoundContext;
    private boolean mRunOnUi;

    public Task(String name) {
        this(name, 0);
    }

    /**
     * @param taskId the id other tasks name in dependOn; 0 for a task nobody waits on
     */
    public Task(String name, int taskId) {
        mName = name;
        mTaskId = taskId;
    }

    public abstract void doTask();

    public String getName() {
        return mName;
    }

    public int getTaskId() {
        return mTaskId;
    }

    /**
     * Ties the task to the context's lifetime: a finishing activity drops it.
     */
    public Task bind(Context context) {
        mBoundContext = context == null ? null : new WeakReference<>(context);
        return this;
    }

    public Task dependOn(int... taskIds) {
        if (taskIds != null) {
            for (int id : taskIds) {
                mDependencies.add(id);
            }
        }
        return this;
    }

    Set<Integer> getDependencies() {
        return mDependencies;
    }

    boolean isRunOnUi() {
        return mRunOnUi;
    }

    public void postUI() {
        mRunOnUi = true;
        TM.post(this);
    }

    public void postAsync() {
        mRunOnUi = false;
        TM.post(this);
    }

    boolean isCancelled() {
        if (mBoundContext == null) {
            return false;
        }
        Context context = mBoundContext.get();
        if (context == null) {
            return true;
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    @Override
    public final void run() {
        try {
            if (!isCancelled()) {
                doTask();
            }
        } finally {
            TM.onTaskFinished(this);
        }
    }

    @Override
    public String toString() {
        return "Task{" + mName + ", id=" + mTaskId + ", dependOn=" + mDependencies + '}';
    }
}
